/*
 * Serves a fixed, ordered list of pre-built fragments and their titles to a ViewPager through
 * FragmentStatePagerAdapter. All addFragment calls must come before the adapter is attached,
 * because getCount is simply the list size. getItem returns the stored instance, remembers it in
 * currentFragment and applies arguments when they are set.
 */
package mf.dashboard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    public Fragment currentFragment = null;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Bundle arguments;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns the stored instance without updating currentFragment, unlike getItem. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    public Fragment getFragment(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int pos) {
        currentFragment = fragments.get(pos);
        if (arguments != null)
            currentFragment.setArguments(arguments);
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are kept parallel to fragments by addFragment, so a position indexes both lists
        // alike.
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}

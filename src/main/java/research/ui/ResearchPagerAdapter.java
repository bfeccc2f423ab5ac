/*
 * Backs a fragment pager whose pages are added in pairs through addFragment, so page i shows the
 * i-th fragment under the i-th title. getCount reports how many pairs have been added.
 */
package research.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResearchPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    Fragment currentFragment = null;
    private Bundle arguments;

    public ResearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each fragment handed out is remembered as currentFragment, and the shared arguments
        // bundle, when it is non-null, is applied to that fragment before it is returned.
        currentFragment = fragments.get(i);
        if (arguments != null){
            currentFragment.setArguments(arguments);
        }
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}

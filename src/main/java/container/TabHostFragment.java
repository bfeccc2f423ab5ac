/*
 * Hosts the IPO, OFS and BOND screens as three pages of one ViewPager, with a TabLayout that shows
 * their titles. The pages are built lazily by a FragmentPagerAdapter on the child fragment
 * manager, so they live and die with this fragment.
 */
package container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.IPO.Controller.IpoMainFragment;
import com.zenmera.androidsharemobile.R;

import app.bond.BondMainFragment;
import ofsfragment.OfsMainFragment;

/**
 * The "IPO/OFS/BOND" screen: a pager whose pages are the IPO (0), OFS (1) and BOND (2) screens.
 * The pages read getCurrentPosition() and viewPager to set the title and track the shown page.
 */
public class TabHostFragment extends Fragment {
    public ViewPager viewPager;

    /**
     * Before onCreateView has run, viewPager is null and the IPO position 0 is reported.
     */
    public int getCurrentPosition() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_host, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        // With this behavior only the page on screen is resumed, and the other pages stop at
        // started, so code a page runs in onResume runs only while that page is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 and 1 gives BOND; getCount keeps the positions to 0
                // through 2.
                if (position == 0) return new IpoMainFragment();
                if (position == 1) return new OfsMainFragment();
                return new BondMainFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles must stay in the same order as getItem, because the tabs show them in
                // position order.
                return position == 0 ? "IPO" : position == 1 ? "OFS" : "BOND";
            }
        });
        TabLayout tabs = rootView.findViewById(R.id.tabs);
        // This comes after setAdapter, because the tabs are built from the adapter's count and
        // page titles.
        tabs.setupWithViewPager(viewPager);
        return rootView;
    }
}

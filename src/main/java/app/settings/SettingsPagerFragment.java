/*
 * Hosts a three-tab settings pager (general, security, research notifications) and keeps the tab
 * strip's highlight in step with the current page. onCreateView builds the pager, opens the tab
 * given in the "selectedTab" argument, and logs a "settings" analytics event. On resume it checks
 * the notification-closed flag and, when it finds no active notifications, sets the flag and asks
 * the general tab to redraw its shortcut switch. Activity results are passed on to the security
 * tab. The adapter remembers the fragments it creates so the host can reach the general tab later.
 */
package app.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.instamflibrary.MfResearch.View.CustomViewPager;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;

import app.service.AppHelper2;
import app.util.ExceptionLogger;

import analytics.FirebaseTracker;

import java.util.HashMap;
import java.util.List;

public class SettingsPagerFragment extends Fragment {
    private View rootView;
    private SmartTabLayout tabLayout;
    /**
     * Defaults to 0, the General tab, when no arguments are supplied; getInt also yields 0 if the
     * key is missing.
     */
    private int selectedTab = 0;

    public CustomViewPager viewPager;
    public SettingsPagerAdapter pagerAdapter;

    // ── Fragment lifecycle ─────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_pager, container, false);


        viewPager = rootView.findViewById(R.id.settingPager);
        tabLayout = rootView.findViewById(R.id.settingTabLayout);

        if (getArguments() != null) {
            selectedTab = getArguments().getInt("selectedTab");
        }

        tabLayout.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"), 0);
        pagerAdapter = new SettingsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so neighbouring tabs are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedTab);

        // Called once for the starting tab, because the listener added next fires only on later
        // page changes.
        AppHelper2.getInstance().highlightSelectedTab(getActivity(), selectedTab, tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPx) {
            }

            @Override
            public void onPageSelected(int pos) {
                AppHelper2.getInstance().highlightSelectedTab(getActivity(), pos, tabLayout);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        FirebaseTracker.getInstance(getActivity()).logEventWithParams("settings", null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only runs while the closed-notification flag is false; once set to true here, later
            // resumes skip the check.
            if (getActivity() != null && !SharedPrefs.getInstance(getActivity()).isCloseNotification()) {
                NotificationManager mNotificationManager =
                        (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                // getActiveNotifications needs API 23 (M), so older devices never set the flag
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mNotificationManager.getActiveNotifications().length == 0) {
                        SharedPrefs.getInstance(getActivity()).setCloseNotification(true);
                        // Lets the General tab redraw its shortcut switch now that the flag has
                        // changed.
                        refreshGeneralTab();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // ── Public helpers ─────────────────────────────────────────────────

    /** Refreshes the General tab. */
    public void refreshGeneralTab() {
        if (pagerAdapter != null) {
            // Position 0 is always the OverviewSettingsFragment in getItem, which makes this cast
            // hold.
            OverviewSettingsFragment general =
                    (OverviewSettingsFragment) pagerAdapter.getFragmentAt(0);
            if (general == null) {
                // After a restore the tab exists in the child manager but not in the map.
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    // If more than one match is present, the last one in the child manager's list
                    // is used.
                    if (f instanceof OverviewSettingsFragment) {
                        general = (OverviewSettingsFragment) f;
                    }
                }
            }
            if (general != null) {
                general.setupShortcutSwitch();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward results to the security tab
        List<Fragment> frags = getChildFragmentManager().getFragments();
        // Child fragments do not get these results on their own, so each AuthSettingsFragment is
        // called directly.
        for (Fragment f : frags) {
            if (f instanceof AuthSettingsFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // ── Pager adapter ──────────────────────────────────────────────────

    public class SettingsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled only from getItem, which the base adapter calls when a page's fragment is not
         * already in the manager.
         */
        HashMap<Integer, Fragment> fragments = new HashMap<>();

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getFragmentAt(int position) {
            // Returns null for a position whose fragment was never created through getItem on this
            // adapter instance.
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    OverviewSettingsFragment genFrag = new OverviewSettingsFragment();
                    fragments.put(0, genFrag);
                    return genFrag;
                case 1:
                    AuthSettingsFragment secFrag = new AuthSettingsFragment();
                    fragments.put(1, secFrag);
                    return secFrag;
                case 2:
                    ResearchNotificationSettingsFragment resFrag = new ResearchNotificationSettingsFragment();
                    fragments.put(2, resFrag);
                    return resFrag;
            }
            // Reached only for positions outside 0 to 2; this fragment is not stored in the map.
            return new OverviewSettingsFragment();
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1: return "SECURITY";
                case 2: return "RESEARCH SETTING";
                // Position 0 and any unknown position both show as GENERAL.
                default: return "GENERAL";
            }
        }
    }
}

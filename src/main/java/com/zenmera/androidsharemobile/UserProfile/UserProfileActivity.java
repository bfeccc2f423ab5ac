/*
 * Shows the profile on a three-page ViewPager: profile, bank accounts and DP details. loadProfile
 * asks UserProfileUploader for a fresh profile; its listener then walks every fragment this
 * activity's manager holds and hands each tab the one shared MFProfile instance. The listener's
 * boolean decides whether tabs get the profile, but every tab ends its spinner either way. The
 * pager keeps all pages created, so the listener finds each tab rather than only the visible one.
 */
package com.zenmera.androidsharemobile.UserProfile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.almerio.AlmeRioFragment;
import app.almerio.BankDetailsFragment;
import app.almerio.DpDetailsFragment;
import app.bankapi.UserProfileUploader;

/**
 * The user's profile, opened from the drawer header: trading profile, bank accounts and DP
 * details in three tabs. loadProfile fetches the profile again and hands it to the tabs.
 */
public class UserProfileActivity extends BaseActivity {

    private ProfilePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setTitle(getString(R.string.title_user_profile));
        ViewPager pager = findViewById(R.id.profilePager);
        adapter = new ProfilePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page created from any tab.
        pager.setOffscreenPageLimit(2);
        TabLayout tabs = findViewById(R.id.profileTabs);
        tabs.setupWithViewPager(pager);
    }

    /** Fetches the profile; each tab shows it and stops its refresh spinner when the call ends. */
    public void loadProfile() {
        new UserProfileUploader().uploadProfile(this, false, new UserProfileUploader.ProfileLoadListener() {
            @Override
            public void onProfileLoaded(boolean loaded) {
                // Drops a result that arrives while the screen is closing, so no tab is touched
                // then.
                if (isFinishing()) {
                    return;
                }
                MFProfile profile = MFProfile.getInstance();
                // Only fragments attached now are reached; a tab not yet created gets no update.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof AlmeRioFragment) {
                        if (loaded) {
                            ((AlmeRioFragment) fragment).showProfile(profile);
                        }
                        ((AlmeRioFragment) fragment).stopRefreshing();
                    } else if (fragment instanceof BankDetailsFragment) {
                        BankDetailsFragment bank = (BankDetailsFragment) fragment;
                        // With an adapter, a failed load passes null and this branch does not call
                        // stopRefreshing itself; without one only the spinner stops.
                        if (bank.adapter != null) {
                            bank.adapter.refreshProfile(loaded ? profile : null);
                        } else {
                            bank.stopRefreshing();
                        }
                    } else if (fragment instanceof DpDetailsFragment) {
                        // showDpDetails needs the tab's inflated view, so it waits for a non-null
                        // getView; stopRefreshing runs either way.
                        if (loaded && fragment.getView() != null) {
                            ((DpDetailsFragment) fragment).showDpDetails(profile, 0);
                        }
                        ((DpDetailsFragment) fragment).stopRefreshing();
                    }
                }
            }
        });
    }

    private class ProfilePagerAdapter extends FragmentPagerAdapter {
        ProfilePagerAdapter(FragmentManager fm) {
            // Only the visible tab is resumed; the others stay created but not resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 and 2 are bank and DP; any other position, including 0, gives the
            // profile tab, matching getPageTitle.
            switch (position) {
                case 1:
                    return new BankDetailsFragment();
                case 2:
                    return new DpDetailsFragment();
                default:
                    return new AlmeRioFragment();
            }
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getString(R.string.profile_tab_bank);
                case 2:
                    return getString(R.string.profile_tab_dp);
                default:
                    return getString(R.string.profile_tab_profile);
            }
        }
    }
}

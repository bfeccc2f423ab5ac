/*
 * Shows the customer's mutual fund profile as a two-tab screen, with profile and FATCA pages in a
 * ViewPager linked to a TabLayout. onCreate applies the app configuration, inflates the layout,
 * binds views, sets the toolbar and title, and shows the client name from the shared MFProfile
 * instance before building the pager. onResume and onPause pair up: resume refreshes the market
 * status dialog if it is showing and registers the sensor helper, and pause stops that refresh and
 * unregisters the listener. Back press pops a FeelItSayItFragment if one fills the frame
 * container, and otherwise closes the activity.
 */
package com.zenmera.instamflibrary.CustomerProfile.Controller;

import app.mf.fatca.FatcaDetailsFragment;
import app.mf.fatca.MfProfileFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import app.codec.AppConfig;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import feedback.FeelItSayItFragment;
import feedback.SensorHelper;

public class MFProfileActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TextView customerNameHeading;

    MfProfileFragment profileFragment;
    FatcaDetailsFragment fatcaFragment;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * leave these fields null before it.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(ResourceIds.view_container);
        tabLayout = (TabLayout) findViewById(ResourceIds.tabs);
        customerNameHeading = (TextView) findViewById(ResourceIds.txt_customerNameHeading);
    }

    /**
     * Tab order follows the addFragment calls, so position 0 is the profile page and position 1
     * the FATCA page; their titles become tab labels through getPageTitle.
     */
    public void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MfProfileFragment(), "MF PROFILE");
        adapter.addFragment(new FatcaDetailsFragment(), "MY FATCA DETAILS");
        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to a copy of the current Configuration before the layout is inflated; the same
        // call is repeated in onResume and onConfigurationChanged.
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        setContentView(LayoutRes.activity_mfprofile);
        bindViews();
        setupToolbar2(ResourceIds.app_bar);
        setTitle("MF Profile");
        // The heading shows whatever clientName the shared MFProfile instance holds at creation
        // time; this class never updates it afterwards.
        customerNameHeading.setText(MFProfile.getInstance().clientName);
        profileFragment = new MfProfileFragment();
        fatcaFragment = new FatcaDetailsFragment();

        setupViewPager(viewPager);
        // The indicator height is given in pixels.
        tabLayout.setSelectedTabIndicatorHeight(6);
        // Called after the adapter is set, so the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);


    }


    @Override
    public void onBackPressed() {
        setTitle("MF Profile");
        // If the feedback fragment is on screen, back removes only that fragment and the activity
        // stays open; otherwise the activity finishes.
        if (getSupportFragmentManager().findFragmentById(ResourceIds.frame_container) instanceof FeelItSayItFragment)
            getSupportFragmentManager().popBackStackImmediate();
        else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each link is null-checked, so the refresh runs only when a helper exists and its
            // dialog is visible.
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.refresh();
            }
            // Registration here is undone in onPause, so sensor listening is active only while the
            // activity is in the foreground.
            SensorHelper.getInstance().register(this,getSupportFragmentManager(),false,"");
        } catch (Exception e) {
            // Errors are logged, not rethrown, so the configuration step below still runs.
            new ErrorReporter(getApplicationContext()).logException("onResume()", "Error", e, "MFProfileActivity");
        }
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.stopRefresh();
            }
            // Unregisters through the helper's static manager and listener, matching the register
            // call in onResume.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            new ErrorReporter(getApplicationContext()).logException("onPause()", "Error", e, "MFProfileActivity");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position; addFragment
     * appends to both, so they stay the same length.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

/*
 * Hosts four mutual-fund sections (dashboard, research, NEO, NFO) in one of two layouts chosen by
 * AppConfig.useTabLayout. One layout is a CustomTabLayout that swaps fragments into a child frame;
 * the other is a CustomViewPager with a PagerSlidingTabStrip, fed by HomePagerAdapter.
 * onCreateView reads the tabToOpen argument, onViewCreated builds the views and tabs, and
 * onActivityCreated registers a local broadcast receiver that onDestroyView unregisters. Through
 * that receiver, other screens can switch tabs, refresh the title or recolour the footer item.
 * Every tab change updates the activity title, BaseActivity.pageProperties, the footer selection
 * and the analytics event prefix.
 */
package mf.dashboard;

import app.cheque.MfDashboardFragment;
import app.cheque.MfDashboardFragment2;
import app.melrera.MelreRaFragment;
import app.neo.NeoMainFragment;
import app.research.ResearchFragment;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.codec.AppConfig;
import common.BundleKeys;
import analytics.InhouseAnalytics;
import appguide.GuideListener;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.instamflibrary.MfResearch.View.CustomViewPager;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements GuideListener {

    public HomePagerAdapter pagerAdapter;
    public CustomViewPager viewPager;
    LinearLayout homeFrame;
    private PagerSlidingTabStrip tabStrip;
    private FrameLayout childFrame;
    private CustomTabLayout tabLayout;
    /**
     * Starts at -1; within this class it is set only by the pager listener, once a page has been
     * handled in pager mode.
     */
    public int currentPosition = -1;
    /**
     * Read from the tabToOpen argument in onCreateView before setupTabs uses it. With no arguments
     * it keeps the int default 0, so only an explicit -1 reaches the -1 branch in setupTabs.
     */
    private int initialTab;
    /**
     * Tab-layout mode only: one entry per tab position 0 to 3. showFragment overwrites the entry
     * at the selected position with a fresh instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private LocalBroadcastHelper localBroadcast;
    /**
     * Handles intents on the homeBroadcastReceiverActions action and acts on the first of three
     * extras present, checked in this order: NAVIGATETO, settitle, setFooterItemColor.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("NAVIGATETO")) {
                        // In pager mode, AppConfig is first asked to show HomeFragment itself, so
                        // the home screen is in front before the page is switched.
                        if (!AppConfig.getInstance().useTabLayout)
                            AppConfig.getInstance().showFragment(getActivity(), HomeFragment.class.getName(), null, 0);
                        // Action values map to tab positions: 1 opens research with a category, 0
                        // and 2 keep their index, 4 maps to research at index 1, and any other
                        // value is used as the index directly. For example, action 4 selects tab 1
                        // and sets the title to research.
                        final byte action = bundle.getByte("NAVIGATETO");
                        boolean isHomeFragment = bundle.getBoolean("IS_HOME_FRAGMENT");

                        if (AppConfig.getInstance().useTabLayout) {
                            if (action == 1) {
                                // The research fragment is looked up in fragments after select(),
                                // so it is whichever instance is stored at index 1 at that point.
                                // Note that position comes from KEY_SECOND and scripCode from
                                // KEY_FIRST.
                                tabLayout.getTabAt(action).select();
                                int scripCode = bundle.getInt(BundleKeys.KEY_FIRST);
                                int position = bundle.getInt(BundleKeys.KEY_SECOND);
                                ((ResearchFragment) fragments.get(action)).openCategory(position, scripCode);
                            } else {
                                byte tabPos = -1;
                                if (action == 0) {
                                    tabPos = action;
                                    getActivity().setTitle("overview");
                                    // When the dashboard tab is already selected, select() does
                                    // not create a visible new fragment: reselection reaches
                                    // showFragment, which keeps a same-class fragment in the
                                    // frame. The fragment actually in the frame is therefore
                                    // fetched and reloaded, unless the sender is the home fragment
                                    // itself.
                                    if (tabLayout.getSelectedTabPosition() == 0 && !isHomeFragment) {
                                        Fragment f = getChildFragmentManager().findFragmentById(ResourceIds.mf_child_frame);
                                        if (f != null && f instanceof MfDashboardFragment)
                                            ((MfDashboardFragment) f).loadDashboard(false);
                                    }
                                } else if (action == 2) {
                                    tabPos = action;
                                    // The module is opened only while the fragment is attached, so
                                    // getActivity() is non-null for the openModule call.
                                    if (isAdded()) {
                                        getActivity().setTitle("neo");
                                        AppConfig.getInstance().openModule(getActivity(), new Intent(), -3, false, false);
                                    }
                                } else if (action == 4) {
                                    tabPos = 1;
                                    getActivity().setTitle("research");
                                } else
                                    tabPos = action;
                                // With the stock TabLayout, an index with no tab makes getTabAt
                                // return null; the resulting exception is caught and logged below.
                                tabLayout.getTabAt(tabPos).select();
                            }
                        } else {
                            if (viewPager != null) {
                                if (action == 1) {
                                    viewPager.setCurrentItem(action);
                                    int scripCode = bundle.getInt(BundleKeys.KEY_FIRST);
                                    int position = bundle.getInt(BundleKeys.KEY_SECOND);
                                    ((ResearchFragment) pagerAdapter.getItem(action)).openCategory(position, scripCode);
                                } else {
                                    byte i = -1;
                                    if (action == 0) {
                                        i = action;
                                        getActivity().setTitle("mf overview");
                                    } else if (action == 2) {
                                        i = action;
                                        if (isAdded()) {
                                            getActivity().setTitle("neo");
                                            AppConfig.getInstance().openModule(getActivity(), new Intent(), -3, false, false);
                                        }
                                    } else if (action == 4) {
                                        i = 1;
                                        getActivity().setTitle("research");
                                    } else if (action == 3) {
                                        i = action;
                                        getActivity().setTitle("nfo");
                                    } else
                                        i = action;
                                    // The index is copied into a final local because the Runnable
                                    // captures it. Posting defers setCurrentItem to the view's
                                    // message queue, after the current broadcast handling returns.
                                    final byte index = i;
                                    viewPager.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewPager.setCurrentItem(index);
                                        }
                                    });
                                }
                            }
                        }
                    } else if (bundle.containsKey("settitle")) {
                        if (AppConfig.getInstance().useTabLayout) {
                            if (tabLayout != null) {
                                if (tabLayout.getSelectedTabPosition() == 0)
                                    getActivity().setTitle("overview");
                                else {
                                    getActivity().setTitle(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
                                }
                            }
                        } else {
                            if (viewPager != null) {
                                if (viewPager.getCurrentItem() == 0)
                                    getActivity().setTitle("mf overview");
                                else
                                    getActivity().setTitle(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
                            }
                        }
                    } else if (bundle.containsKey("setFooterItemColor")) {
                        // Maps the selected tab to a footer more-item index (0 to 0, 1 to 7, 2 to
                        // 6, 3 to 5), the same mapping that onTabSelected applies. Pager mode
                        // ignores this request.
                        if (AppConfig.getInstance().useTabLayout && tabLayout != null) {
                            switch (tabLayout.getSelectedTabPosition()) {
                                case 0:
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 0, true, false, true);
                                    break;
                                case 1:
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 7, true, false, true);
                                    break;
                                case 2:
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, true);
                                    break;
                                case 3:
                                    AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, true);
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here, such as a null activity or a missing tab, is logged to both
                // loggers and swallowed, so one bad broadcast does not crash the screen.
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("onReceive", "Error", e, "HomeFragment");
            }
        }
    };

    /**
     * Both the tab layout and the pager are looked up whatever the mode; setupTabs then hides the
     * one that is not used.
     */
    private void initViews(View v) {
        viewPager = (CustomViewPager) v.findViewById(ResourceIds.pager_home_fragment);
        tabLayout = v.findViewById(ResourceIds.customTabLayout);
        homeFrame = (LinearLayout) v.findViewById(ResourceIds.LLMFHomeFrame);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(ResourceIds.tab_home_frame);
        childFrame = (FrameLayout) v.findViewById(ResourceIds.mf_child_frame);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"), 0);
        setupTabs();
    }

    @Override
    public void onGuideShown() {
        if (viewPager != null)
            viewPager.setSwipeLocked(true);
    }

    @Override
    public void onGuideDismissed() {
        if (viewPager != null)
            viewPager.setSwipeLocked(false);
    }

    private void setupTabs() {
        // Only the label case differs between modes. The add order fixes positions 0 to 3, which
        // every index-based branch in this class relies on.
        ArrayList<String> tabs = new ArrayList<>();

        if (AppConfig.getInstance().useTabLayout) {
            tabs.add("Dashboard");
            tabs.add("Research");
        } else {
            tabs.add("DASHBOARD");
            tabs.add("RESEARCH");
        }
        tabs.add("NEO");
        tabs.add("NFO");

        if (AppConfig.getInstance().useTabLayout) {
            for (int i = 0; i < tabs.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i)));
            }

            tabLayout.setup(tabs, false);
            tabLayout.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.GONE);

            childFrame.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            // The size check stops duplicate entries when setupTabs runs again on a recreated view
            // of this retained fragment. showFragment uses set(), which needs the four entries to
            // exist already.
            if (fragments.size() < 4) {
                fragments.add(new MfDashboardFragment());
                fragments.add(new ResearchFragment());
                fragments.add(new NeoMainFragment());
                fragments.add(new MelreRaFragment());
            }

            tabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    final int position = tab.getPosition();
                    // The new fragment is stored before the pageProperties update below, so
                    // fragments.get(position) names the class of the instance just created.
                    showFragment(position, true);

                    try {
                        if (FeedbackUiState.getInstance().getDialog() != null) {
                            FeedbackUiState.getInstance().getDialog().cancel();
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    if (position == 0) {
                        // The dashboard title and page property are set only when the selected
                        // segment is MUTUAL FUNDS, compared case-insensitively.
                        if (AppConfig.getInstance().getSelectedSegment().equalsIgnoreCase("MUTUAL FUNDS")) {
                            getActivity().setTitle("Overview");
                            ((BaseActivity) getActivity()).pageProperties.put(MfDashboardFragment.class.getName(), "Overview");
                        }
                    } else {
                        getActivity().setTitle(tabLayout.getTabAt(position).getText().toString());
                        ((BaseActivity) getActivity()).pageProperties.put(fragments.get(position).getClass().getName(), tabLayout.getTabAt(position).getText().toString());
                    }
                    switch (tab.getPosition()) {
                        case 0:
                            // Marks the dashboard as needing a refresh through a static flag on
                            // MfDashboardFragment.
                            MfDashboardFragment.pendingRefresh = true;
                            AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, false);
                            break;
                        case 1:
                            AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, false);
                            AppConfig.getInstance().selectMoreItem(getActivity(), 7, true, false, true);
                            break;
                        case 2:
                            ((NeoMainFragment) fragments.get(position)).openAppGuide();
                            AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, false);
                            AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, true);
                            break;
                        case 3:
                            AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, false);
                            AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, true);
                            break;
                    }
                    AppConfig.getInstance().highlightSelectedTab(getActivity(), position, tabStrip);
                    InhouseAnalytics.getInstance().eventPrefix = "main menu";
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Only the dashboard reacts to reselection, and showFragment will not replace
                    // an MfDashboardFragment already in the frame.
                    if (tab.getPosition() == 0) {
                        showFragment(0, false);
                    }
                }
            });
            // With the stock TabLayout, the first added tab is already selected, so this fires
            // onTabReselected. Its position-0 branch then places the dashboard into the still
            // empty child frame.
            tabLayout.getTabAt(0).select();
        } else {
            childFrame.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            // Pager mode uses MfDashboardFragment2 for the dashboard and keeps its fragments in
            // the adapter, not in the fragments list.
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
            pagerAdapter.addFragment(new MfDashboardFragment2(), tabs.get(0));
            pagerAdapter.addFragment(new ResearchFragment(), tabs.get(1));
            pagerAdapter.addFragment(new NeoMainFragment(), tabs.get(2));
            pagerAdapter.addFragment(new MelreRaFragment(), tabs.get(3));

            viewPager.setAdapter(pagerAdapter);
            tabLayout.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
            tabStrip.setViewPager(viewPager);

            final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (FeedbackUiState.getInstance().getDialog() != null) {
                        FeedbackUiState.getInstance().getDialog().cancel();
                    }
                    // Inside this branch useTabLayout is false, so the footer calls guarded by
                    // useTabLayout below do not run here.
                    if (!AppConfig.getInstance().useTabLayout) {
                        if (position == 0) {
                            getActivity().setTitle("mf overview");
                            ((BaseActivity) getActivity()).pageProperties.put(pagerAdapter.getItem(position).getClass().getName(), "mf overview");
                        } else {
                            getActivity().setTitle(pagerAdapter.getPageTitle(position));
                            ((BaseActivity) getActivity()).pageProperties.put(pagerAdapter.getItem(position).getClass().getName(), pagerAdapter.getPageTitle(position).toString());
                        }

                        // FragmentHost's listener is told the newly selected position before the
                        // page-specific loading below.
                        FragmentHost.getInstance().getListener().onTabSelected(position);
                        if (position == 0) {
                            if (AppConfig.getInstance().useTabLayout)
                                AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, false);
                        } else if (position == 1) {
                            ((ResearchFragment) pagerAdapter.getFragment(position)).loadFundsOfMonth();
                            if (AppConfig.getInstance().useTabLayout) {
                                AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, true);
                                AppConfig.getInstance().selectMoreItem(getActivity(), 7, true, false, true);
                            }

                        } else if (position == 2) {
                            ((NeoMainFragment) pagerAdapter.getFragment(position)).openAppGuide();
                            if (AppConfig.getInstance().useTabLayout) {
                                AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, true);
                                AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, true);
                            }
                        } else if (position == 3) {
                            ((MelreRaFragment) pagerAdapter.getFragment(position)).fetchNfoData();
                            if (AppConfig.getInstance().useTabLayout) {
                                AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, true);
                                AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, true);
                            }
                        }

                        AppConfig.getInstance().highlightSelectedTab(getActivity(), position, tabStrip);
                        currentPosition = position;
                    }
                    InhouseAnalytics.getInstance().eventPrefix = "main menu";
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

            viewPager.addOnPageChangeListener(pageListener);
            try {
                // setCurrentItem calls onPageSelected only when the page actually changes. Because
                // the pager starts at 0, page 0 gets a posted manual call instead. For example,
                // tabToOpen 2 triggers the listener directly and opens the NEO guide, while a
                // missing argument (0) takes the posted path.
                if (initialTab != -1) {
                    viewPager.setCurrentItem(initialTab);
                    if (initialTab == 0)
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                pageListener.onPageSelected(0);
                            }
                        });
                } else {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            pageListener.onPageSelected(0);
                        }
                    });
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("setAdapter", "Error", e, "HomeFragment");
            }

            AppConfig.getInstance().highlightSelectedTab(getActivity(), 0, tabStrip);
        }
    }

    /**
     * Always creates a new instance for the position and stores it in fragments. The frame is
     * replaced only when it is empty or holds a different class, so after reselecting the
     * dashboard, fragments.get(0) can differ from the fragment on screen.
     */
    private void showFragment(int fragmentPosition, boolean addToBackStack) {
        Fragment fragment;
        switch (fragmentPosition) {
            case 0:
                fragment = new MfDashboardFragment();
                break;
            case 1:
                fragment = new ResearchFragment();
                break;
            case 2:
                fragment = new NeoMainFragment();
                break;
            case 3:
                fragment = new MelreRaFragment();
                break;
            default:
                fragment = new MfDashboardFragment();
        }
        fragments.set(fragmentPosition, fragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentById(ResourceIds.mf_child_frame);
        if (existingFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceIds.mf_child_frame, fragment);
            // commitAllowingStateLoss lets the swap run even after state has been saved; the cost
            // is that the transaction can be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // Only swap when a different fragment type is currently shown
            if (!existingFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(ResourceIds.mf_child_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The registration here pairs with the unregistration in onDestroyView. Both use the
        // receiver field, which is always non-null.
        localBroadcast = LocalBroadcastHelper.getInstance(getActivity());
        if (receiver != null)
            localBroadcast.registerReceiver(receiver, new IntentFilter("homeBroadcastReceiverActions"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as fragments and initialTab across configuration
        // changes. onCreateView and onViewCreated still run again for each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root view's layout parameters are not
        // resolved against a container here.
        View v = inflater.inflate(LayoutRes.mf_fragment_home, null);
        if (!AppConfig.getInstance().useTabLayout) {
            getActivity().setTitle("mf overview");
            ((BaseActivity) getActivity()).pageProperties.put(HomeFragment.class.getName(), "mf overview");
        }
        if (getArguments() != null)
            initialTab = getArguments().getInt("tabToOpen");
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            localBroadcast.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InhouseAnalytics.getInstance().eventPrefix = "main menu";

        initViews(view);

        // Focus is requested so that this view's key listener sees the back key. Returning false
        // lets the back press continue to normal handling.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (viewPager != null)
                        viewPager.setSwipeLocked(false);
                }
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (AppConfig.getInstance().useTabLayout) {
                if (InhouseAnalytics.getInstance().sendOnLaunch) {
                    boolean sendOnResume = InhouseAnalytics.getInstance().sendOnResume;
                }
            }
        }
    }


}

/*
 * Hosts the portfolio screen as three tabbed pages (summary, equity, mutual funds) in a swipe
 * pager. onCreateView publishes a static instance and registers two local broadcast receivers,
 * then builds the pager. One receiver switches tabs on request and the other starts or stops a
 * performance trace. Tab selection from the arguments is posted to the pager so it runs after the
 * adapter is attached. onAttach must run first because every later step uses the stored activity.
 * The receivers stay registered until onDestroy.
 */
package app.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomSwipeLockViewPager;

import app.util.ExceptionLogger;
import app.service.AppHelper2;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;
import app.performance.PerformanceTraceManager;

import java.util.ArrayList;
import java.util.List;

public class PortfolioFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroy or clearInstance, so getInstance returns null
     * before the first view or after destruction.
     */
    private static PortfolioFragment instance;

    /**
     * Assigned in onAttach. onCreateView also casts it to BaseActivity, so the host must be one.
     */
    private AppCompatActivity activity;
    private SmartTabLayout tabLayout;
    private CustomSwipeLockViewPager viewPager;
    private FrameLayout sortFrame;
    private LiveFolioFragment summaryFragment;
    private LocalBroadcastHelper localBroadcastManager;
    private BroadcastReceiver portfolioReceiver;
    private BroadcastReceiver traceReceiver;
    /**
     * Prevents double registration when onCreateView runs again. It also tells onDestroy whether
     * there is anything to unregister.
     */
    private boolean receiversRegistered = false;

    private TabPagerAdapter pagerAdapter;

    /**
     * Pages are added in a fixed order: index 0 is summary, 1 is equity and 2 is mutual funds. The
     * onPageSelected switch and every tabToOpen value rely on this order. The equity and mutual
     * fund pages share the same argument bundle, and the summary page gets none.
     */
    private void setupViewPager(ViewPager viewPager, Bundle args) {
        tabLayout.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);

        Fragment equityFragment = new PortfolioFragment2();
        equityFragment.setArguments(args);
        Fragment mfFragment = new app.fenrovel.PortfolioFragment();
        mfFragment.setArguments(args);
        summaryFragment = new LiveFolioFragment();

        // Child fragment manager, so the pages belong to this fragment rather than the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(summaryFragment, getString(R.string.title_pf_summary));
        pagerAdapter.addFragment(equityFragment, getString(R.string.title_pf_equity));
        pagerAdapter.addFragment(mfFragment, getString(R.string.title_pf_mutual_funds));

        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                AppHelper2.getInstance().highlightSelectedTab(activity, position, tabLayout);
                activity.setTitle("portfolio");

                switch (position) {
                    case 0:
                        trackScreen("summary_portfolio");
                        break;
                    case 1:
                        AppHelper2.getInstance().setSectionTitle("EQUITY", activity);
                        AppHelper2.getInstance().selectMoreItem(activity, 4, true, false, false);
                        trackScreen("equity_portfolio");
                        break;
                    case 2:
                        AppHelper2.getInstance().setSectionTitle("MUTUAL FUNDS", activity);
                        AppHelper2.getInstance().selectMoreItem(activity, 4, true, false, true);
                        break;
                    default:
                        AppHelper2.getInstance().setSectionTitle("EQUITY", activity);
                        AppHelper2.getInstance().selectMoreItem(activity, 4, true, false, false);
                        trackScreen("equity_portfolio");
                        break;
                }
            }
        });
    }

    /**
     * Analytics failures are caught and logged, so a tracking error cannot break tab switching.
     */
    private void trackScreen(final String screenName) {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams(screenName, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fragments and titles are parallel lists. addFragment appends to both, so index i of each
     * refers to the same page. All pages are added before the adapter is given to the pager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one; a position outside the list
            // throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public PortfolioFragment() {
        // Required empty public constructor
    }

    /**
     * May return null when no view has been created yet or after onDestroy or clearInstance.
     */
    public static PortfolioFragment getInstance() {
        return instance;
    }

    /**
     * Returns the arguments at once for setupViewPager, but defers the tab switch with post. This
     * method runs before setupViewPager attaches the adapter, so an immediate selectTab would hit
     * an empty pager. The pager already starts on page 0, so selecting it may not raise
     * onPageSelected. The summary event is therefore logged here explicitly.
     */
    private Bundle getArgumentsAndOpenTab() {
        final Bundle args = getArguments();
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (args != null && args.containsKey("tabToOpen")) {
                    int tabIndex = args.getInt("tabToOpen");
                    if (tabIndex == 0) {
                        trackScreen("summary_portfolio");
                    }
                    selectTab(tabIndex);
                }
            }
        });

        return args;
    }

    private void registerReceivers() {
        if (receiversRegistered) {
            return;
        }
        // Uses the activity as context, so onAttach must have run.
        localBroadcastManager = LocalBroadcastHelper.getInstance(activity);
        portfolioReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The tab request must arrive as a nested bundle under portfolioBundle holding
                // tabToOpen. For example, tabToOpen 1 selects equity, resets the title and
                // broadcasts a list refresh. tabToOpen 2 only selects the page and sets the title.
                if (intent.hasExtra("portfolioBundle")) {
                    Bundle portfolioBundle = intent.getExtras().getBundle("portfolioBundle");
                    if (portfolioBundle != null && portfolioBundle.containsKey("tabToOpen")) {
                        int tabIndex = portfolioBundle.getInt("tabToOpen");
                        selectTab(tabIndex);
                        activity.setTitle("portfolio");
                        if (tabIndex == 1)
                            refreshFolioList();
                    }
                }
            }
        };

        traceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status flag defaults to false and stops the trace. A missing page key
                // defaults to 11.
                boolean traceStatus = intent.getBooleanExtra("KEY_TRACE_STATUS", false);
                int key_page = intent.getIntExtra("KEY_TRACE", 11);

                if (traceStatus) {
                    PerformanceTraceManager.getInstance().startTrace(key_page);
                } else {
                    PerformanceTraceManager.getInstance().stopTrace(key_page);
                }
            }
        };
        // The flag is set only after both receivers are registered, which is the state onDestroy
        // checks before unregistering both.
        if (!receiversRegistered) {
            localBroadcastManager.registerReceiver(portfolioReceiver, new IntentFilter("portfolio_tab_action"));
            localBroadcastManager.registerReceiver(traceReceiver, new IntentFilter("ACTION_FIREBASE_PERFORMANCE"));
            receiversRegistered = true;
        }
    }

    /**
     * viewPager must be assigned before getArgumentsAndOpenTab runs, because that method posts its
     * tab switch to the pager.
     */
    private void initializeViews(View view) {
        tabLayout = (SmartTabLayout) view.findViewById(R.id.portfolioTab);
        viewPager = (CustomSwipeLockViewPager) view.findViewById(R.id.pagerFolio);
        sortFrame = (FrameLayout) view.findViewById(R.id.frame_sort);
        setupViewPager(viewPager, getArgumentsAndOpenTab());
    }

    /**
     * Sends a refreshFolio broadcast with refreshList true. This class never receives it itself.
     */
    private void refreshFolioList() {

        Intent intent = new Intent().setAction("refreshFolio");
        intent.putExtra("refreshList", true);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity rather than the context argument. onCreateView dereferences it
        // without a null check.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_eq_mf_main_pf, container, false);
        // Published before the views exist, so callers using getInstance during creation can see a
        // fragment whose pager is still null.
        instance = this;

        try {
            // Progress is hidden only while attached to a live activity. Any exception is logged
            // so view creation continues.
            if (isAdded() && activity != null && !activity.isFinishing()) {
                AppHelper2.getInstance().hideProgress();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        activity.setTitle("portfolio");
        ((BaseActivity) activity).pageProperties.put(PortfolioFragment.class.getName(), "portfolio");
        // Registration happens once per fragment instance because of receiversRegistered, even if
        // the view is rebuilt.
        registerReceivers();
        initializeViews(view);
        AppHelper2.getInstance().selectFooterTab(activity, 4, true, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (receiversRegistered) {
            localBroadcastManager.unregisterReceiver(portfolioReceiver);
            localBroadcastManager.unregisterReceiver(traceReceiver);
            receiversRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks listeners to reload the folio list every time this fragment resumes.
        refreshFolioList();
    }

    /**
     * Callable only after onCreateView, since viewPager is null until then.
     */
    public void setPagerChildId(int id) {
        viewPager.setChildId(id);
    }

    /**
     * Before the views exist this reports 0, the same index as the summary tab.
     */
    public int getCurrentTab() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Clears only the static reference; receivers and views are left as they are.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * On sets a partly opaque dark background and off sets a fully transparent one. This is a
     * no-op before the views are created.
     */
    public void setSortFrameOverlay(boolean on) {
        if (sortFrame != null) {
            if (on)
                sortFrame.setBackgroundColor(Color.parseColor("#bb000000"));
            else
                sortFrame.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Ignored before the pager exists. ViewPager clamps indices outside 0 to 2 to the nearest
     * page.
     */
    public void selectTab(int tabIndex) {
        if (viewPager != null)
            viewPager.setCurrentItem(tabIndex);
    }

}

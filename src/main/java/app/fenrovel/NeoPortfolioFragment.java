/*
 * Shows one goal portfolio as two pages, overview and investment, in a ViewPager whose two child
 * fragments both receive this fragment's own argument bundle. AppConfig's useNewUi flag decides
 * whether the PagerSlidingTabStrip or the CustomTabLayout is the visible tab control. Both are
 * wired to the pager, and the pager's page listener selects the matching CustomTabLayout tab so
 * the two stay in step. onCreateView must look up the views first, then give the pager its
 * adapter, then build the tabs, because building the tabs selects tab 0 and moves the pager. In
 * the old UI the activity title comes from the goal name in the arguments.
 */
package app.fenrovel;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;

import app.codec.AppConfig;
import app.mf.portfolio.TabPagerAdapter;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;

public class NeoPortfolioFragment extends Fragment {

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter adapter;
    private CustomTabLayout tabLayout;

    /**
     * Reads a CategoryViewFolioModel under "neo_model" and uses its goal name as the activity
     * title. It falls back to "portfolio" when the arguments or the model are absent or the name
     * is null or empty. The chosen title is also stored in BaseActivity's pageProperties under
     * this class's name. Nothing is set when useNewUi is true. Any exception, such as the activity
     * not being a BaseActivity, is logged and reported rather than thrown.
     */
    private void setTitleFromArgs() {
        try {
            if (getArguments() != null) {
                CategoryViewFolioModel model = getArguments().getParcelable("neo_model");
                if (model != null) {
                    String title = model.getGoalName();
                    if (TextUtils.isEmpty(title)) {
                        if (!AppConfig.getInstance().useNewUi) {
                            getActivity().setTitle("portfolio");
                            ((BaseActivity) getActivity()).pageProperties.put(NeoPortfolioFragment.class.getName(), "portfolio");
                        }
                    } else {
                        if (!AppConfig.getInstance().useNewUi) {
                            getActivity().setTitle(title);
                            ((BaseActivity) getActivity()).pageProperties.put(NeoPortfolioFragment.class.getName(), title);
                        }
                    }
                } else {
                    if (!AppConfig.getInstance().useNewUi) {
                        getActivity().setTitle("portfolio");
                        ((BaseActivity) getActivity()).pageProperties.put(NeoPortfolioFragment.class.getName(), "portfolio");
                    }
                }
            } else {
                if (!AppConfig.getInstance().useNewUi) {
                    getActivity().setTitle("portfolio");
                    ((BaseActivity) getActivity()).pageProperties.put(NeoPortfolioFragment.class.getName(), "portfolio");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            (new ErrorReporter(getActivity())).logException("getDetailsExtras", "Error", e, "FenroVelNeoDetailedFragment");
        }
    }

    private void initViews(View itemView) {
        pager = (ViewPager) itemView.findViewById(ResourceIds.pager_neo);
        tabStrip = (PagerSlidingTabStrip) itemView.findViewById(ResourceIds.neo_tabs);
        tabLayout = (CustomTabLayout) itemView.findViewById(ResourceIds.neo_custom_tabs);
        if (AppConfig.getInstance().useNewUi) {
            tabStrip.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
        // The strip's typeface is set in both UIs, including when the strip is hidden.
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"), 0);
    }

    private void setupTabs() {
        ArrayList<String> tabs = new ArrayList<>(Arrays.asList("OVERVIEW", "INVESTMENT"));
        for (String str : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(str));
        }
        tabLayout.setup(tabs, false);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selecting the first tab goes through the listener above and calls pager.setCurrentItem,
        // so the pager must already have its adapter; onCreateView calls setupViewPager before
        // this method.
        tabLayout.getTabAt(0).select();
    }

    private void setupViewPager(ViewPager pager, Bundle arguments) {
        adapter = new TabPagerAdapter(getChildFragmentManager());
        Fragment overviewFragment = new PortfolioNeoOverviewFragment();
        Fragment investmentFragment = new FenroVelNeoInvestmentFragment();
        // Both pages share the same Bundle instance, which is null when this fragment was given no
        // arguments.
        overviewFragment.setArguments(arguments);
        investmentFragment.setArguments(arguments);
        adapter.addFragment(overviewFragment, "OVERVIEW");
        adapter.addFragment(investmentFragment, "INVESTMENT");

        pager.setAdapter(adapter);
        tabStrip.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps both tab controls on the shown page: AppConfig restyles the strip, and the
                // custom tab at the same index is selected.
                AppConfig.getInstance().highlightSelectedTab(getActivity(), position, tabStrip);
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener only reacts to later page changes, so the first page is highlighted here
        // directly.
        AppConfig.getInstance().highlightSelectedTab(getActivity(), 0, tabStrip);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutRes.mf_fragment_portfolio_detailed_neo, container, false);
        initViews(view);
        setupViewPager(pager, getArguments());
        setupTabs();
        setTitleFromArgs();
        return view;
    }
}

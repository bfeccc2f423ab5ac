/*
 * Activity screen that shows recommended funds in two tab levels: a top TabLayout with one tab per
 * category model, and below it a pager of LargeCapFragment pages, one per scheme name in the
 * chosen category, labelled by a SmartTabLayout. The models come either from the scheme master's
 * research category map, when the intent carries the FROM_WELIKE key, or straight from the intent
 * extras together with a preselected tab. detailType 0 selects the "fundswelike" group and title,
 * and any other value selects "sipwelike". A sort/filter panel is added over the pager by
 * showDialogFragment and removed by closeSortFragment or back, with isSortFilterShown tracking it
 * for tab and page changes. onCreate must load the models before initializeViews, because
 * setupMainTabs builds the tabs from them.
 */
package com.zenmera.instamflibrary.MfResearch.Controller.researchfragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.instamflibrary.MfResearch.Model.MFFundWeLikeModel;
import com.zenmera.instamflibrary.MfResearch.View.CustomViewPager;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.codec.ToolbarTinter;
import app.master.SchemeMasterManager;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import feedback.SensorHelper;

import cydelix.ViewType;

import research.common.BundleKeys;
import research.common.SortState;

import research.ui.ResearchPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MfFundWeLikeDetailMainFragment extends BaseActivity implements
		LargeCapFragment.FragmentHost {

	private FrameLayout filterContainer;
	private CustomViewPager fundsViewPager;
	private ResearchPagerAdapter pagerAdapter;
	private TabLayout mainTabLayout;
	private SmartTabLayout smartTabLayout;
	/**
	 * -1 means no tab was chosen; it becomes 0 only after the map loads fully, or the extras value
	 * on the other path.
	 */
	private int selectedTabIndex = -1;
	/**
	 * Stays 0 when the intent has no extras, so the funds group and title are used.
	 */
	private int detailType;
	public LinearLayout tabsContainer;
	private FrameLayout homeFrame;
	/**
	 * One model per top tab, in HashMap key order when built from the map. On the extras path it
	 * is replaced by the extras list, which may be null; setupMainTabs checks for that.
	 */
	private ArrayList<MFFundWeLikeModel> welikeModels = new ArrayList<>();
	/**
	 * Page fragment last built or selected; onPageSelected overwrites it.
	 */
	Fragment currentFragment = null;
	/**
	 * Kept so each pager rebuild can detach the previous listener before attaching a new one.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;
	private boolean hasPageName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy of the current configuration is passed rather than the resources' own object.
		AppConfig.getInstance().applyConfiguration(MfFundWeLikeDetailMainFragment.this, new Configuration(getResources().getConfiguration()));
		ThemeManager.applyTheme(this);
		setContentView(LayoutRes.mf_fragment_funds_welike_detail_layout);

		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			detailType = extras.getInt(BundleKeys.DETAIL_TYPE, 0);
			if (extras.containsKey(BundleKeys.FROM_WELIKE)) {
				try {
					// If the expected group is missing, map.get returns null and keySet throws;
					// the catch below leaves selectedTabIndex at -1 and the models partly or
					// wholly empty.
					HashMap<String, HashMap<String, ArrayList<String>>> map = SchemeMasterManager.
							getInstance().getResearchCategoryMap(MfFundWeLikeDetailMainFragment.this);
					if (detailType == 0) {
						HashMap<String, ArrayList<String>> hashMap = map.get("fundswelike");
						for (String key : hashMap.keySet()) {
							ArrayList<String> list = hashMap.get(key);
							MFFundWeLikeModel model = new MFFundWeLikeModel(key, list);
							welikeModels.add(model);
						}
					} else {
						HashMap<String, ArrayList<String>> hashMap = map.get("sipwelike");
						for (String key : hashMap.keySet()) {
							ArrayList<String> list = hashMap.get(key);
							MFFundWeLikeModel model = new MFFundWeLikeModel(key, list);
							welikeModels.add(model);
						}
					}
					// Set last, so any failure above leaves -1.
					selectedTabIndex = 0;
				} catch (NullPointerException | IllegalStateException | IndexOutOfBoundsException e) {
					ExceptionLogger.logException(e);
					new ErrorReporter(MfFundWeLikeDetailMainFragment.this).logException("onCreate",
							"Error",e, "MfFundWeLikeDetailMainFragment");
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}

			} else {
				// For example, SELECTED_TAB 2 makes the third top tab get selected once the tab
				// strip is laid out.
				selectedTabIndex = extras.getInt(BundleKeys.SELECTED_TAB, 0);
				welikeModels = extras.getParcelableArrayList(BundleKeys.WELIKE_MODELS);
			}
            // Only the key's presence matters; its value is not read.
            if (extras.containsKey("pageName")){
                hasPageName = true;
            }else {
                hasPageName = false;
            }

		}
		// The toolbar must be set before showTitle, which writes the title into it.
		setupToolbar(ResourceIds.app_bar);
		if (detailType == 0) {
			showTitle("FUNDS WE LIKE ");
		} else {
			showTitle("SIP WE LIKE ");
		}

		initializeViews();
	}

	/**
	 * Builds a new adapter on each call, with one LargeCapFragment per scheme name in the category
	 * at position. Each page gets the category name, its scheme, the whole model list and
	 * detailType; a category listing "A", "B", "C" yields three pages titled A, B and C.
	 */
	private void setupViewPager(int position) {

		try {
			pagerAdapter = new ResearchPagerAdapter(getSupportFragmentManager());
			for (String schemeName : welikeModels.get(position).fundList) {
				Bundle args = new Bundle();
				currentFragment = new LargeCapFragment(fundsViewPager);
				args.putString(common.BundleKeys.CATEGORY_NAME, welikeModels.get(position).fundName);
				args.putString(common.BundleKeys.SUBCATEGORY_NAME, schemeName);
				args.putParcelableArrayList(BundleKeys.WELIKE_MODELS, welikeModels);
				args.putInt(common.BundleKeys.WE_LIKE_TYPE, detailType);
				currentFragment.setArguments(args);
				pagerAdapter.addFragment(currentFragment, schemeName);
			}
			fundsViewPager.setAdapter(pagerAdapter);
			smartTabLayout.setViewPager(fundsViewPager);
			// On the first call the field is still null. Later calls drop the old listener so a
			// rebuilt pager does not fire both.
			fundsViewPager.removeOnPageChangeListener(pageChangeListener);
			pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int i) {
					AppConfig.getInstance().highlightSelectedTab(MfFundWeLikeDetailMainFragment.this, i, smartTabLayout);
					ViewType viewType = SharedPrefs.getInstance(MfFundWeLikeDetailMainFragment.this).getViewType
							("RESEARCH_DETAIL_DEFAULT_VIEWTYPE");
					LogHelper.logError("ViewType",viewType + "");
					ResearchPagerAdapter pagerAdapter = 	(ResearchPagerAdapter)fundsViewPager.getAdapter();
					currentFragment=	pagerAdapter.getItem(i);
					if (currentFragment instanceof LargeCapFragment){
						((LargeCapFragment) currentFragment).detailViewType = viewType;
						((LargeCapFragment) currentFragment).loadPreferences();
						((LargeCapFragment) currentFragment).fetchSchemes();
						if (isSortFilterShown)((LargeCapFragment) currentFragment).refreshAdapters();
					}
					tabsContainer.setAlpha(1f);
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			};
			fundsViewPager.addOnPageChangeListener(pageChangeListener);
			// Setting an adapter does not report the first page as selected, so page 0 is loaded
			// by hand once the pager has run its layout.
			fundsViewPager.post(new Runnable() {
				@Override
				public void run() {
					if (pageChangeListener != null) {
						pageChangeListener.onPageSelected(0);
					}
				}
			});

			// A new pager starts at its first page, so tab 0 is highlighted right away.
			AppConfig.getInstance().highlightSelectedTab(this, 0, smartTabLayout);

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	private void setupMainTabs() {
		if (welikeModels == null) return;

		for (MFFundWeLikeModel mf : welikeModels) {
			TabLayout.Tab tab = mainTabLayout.newTab();
			tab.setText(mf.fundName);
			mainTabLayout.addTab(tab);
		}
		ViewUtils2.applyTabFont(mainTabLayout, this);
		// Each new selection closes any open panel and rebuilds the pager for that category.
		mainTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectedTabIndex = tab.getPosition();
				if (isSortFilterShown) closeSortFragment();
				setupViewPager(tab.getPosition());
				tabsContainer.setAlpha(1f);

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// Select previously selected tab
		if (selectedTabIndex != -1) {
			// The selection is posted so it runs after the tab strip is laid out. The first added
			// tab is already selected, so selecting index 0 again fires onTabReselected instead of
			// onTabSelected. Index 0 therefore builds the pager explicitly, while index 2 is built
			// through onTabSelected.
			mainTabLayout.post(new Runnable() {
				@Override
				public void run() {
					try {
						// An index beyond the tab count makes getTabAt return null. The exception
						// is caught and reported with that index.
						mainTabLayout.getTabAt(selectedTabIndex).select();
						if (selectedTabIndex == 0) setupViewPager(0);
					} catch (Exception e) {
						ExceptionLogger.logException(e);
						new ErrorReporter(MfFundWeLikeDetailMainFragment.this).logException("setMainHeaderTabs "
								+ selectedTabIndex + " tab Not found", "Error", e, "MfFundWeLikeDetailMainFragment");
					}
				}
			});
		} else {
			TabLayout.Tab firstTab = mainTabLayout.getTabAt(0);
			if (firstTab != null) firstTab.select();
			if (selectedTabIndex == 0) {
				setupViewPager(0);
			}
		}


	}

	/**
	 * The title image is shown even for an empty title; an empty title leaves currentTitle and the
	 * toolbar text unchanged.
	 */
	private void showTitle(String title) {
		findViewById(ResourceIds.img_mainTitle).setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(title)) {
			return;
		}
		currentTitle = title;
		ViewUtils2.setTitleSpaced(title, toolbar);
	}

	/**
	 * Every view is looked up before setupMainTabs, because the tab listeners and setupViewPager
	 * use them.
	 */
	private void initializeViews() {
		filterContainer = findViewById(ResourceIds.filterFragmentContainer);
		fundsViewPager = findViewById(ResourceIds.pager_fundswelike_detail);
		mainTabLayout = findViewById(ResourceIds.tab_fundswelike_detail_main);
		smartTabLayout = findViewById(ResourceIds.tab_fundswelike_detail);
		homeFrame = findViewById(ResourceIds.homeFrame);
		tabsContainer = findViewById(ResourceIds.llTabs);
		smartTabLayout.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);
		setupMainTabs();
	}

	private boolean isSortFilterShown =false;

    /**
     * Does nothing if the id is not found. Theme 0 tints the up icon black, and any other theme
     * tints it white smoke.
     */
    public void setupToolbar(int toolbarRes) {
        toolbar = findViewById(toolbarRes);
        if (null != toolbar) {
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                if (ThemeManager.currentTheme == 0){
					ToolbarTinter.tintNavigationIcon(Color.BLACK,this,actionBar,toolbar);
				}else {
							ToolbarTinter.tintNavigationIcon(ContextCompat.getColor(this,
                        ColorResources.whiteSmoke), this, actionBar, toolbar);
                }
            }
        }
    }

    @Override
    public void closeSortFragment() {
        try {
            if (isSortFilterShown) {
                Fragment filterFrag = getSupportFragmentManager().findFragmentById(ResourceIds.filterFragmentContainer);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(AnimRes.from_left, AnimRes.to_right);
                transaction.remove(filterFrag);
                filterContainer.setBackgroundColor(Color.parseColor("#00000000"));
                transaction.commit();
                // Without this pop, a later back press would pop the stale entry left by
                // showDialogFragment.
                getSupportFragmentManager().popBackStack();
                isSortFilterShown = false;
            }
        } catch (IllegalStateException | NullPointerException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onCloseSortFragment","Error",e,
                    "MfFundWeLikeDetailMainFragment");
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }


    @Override
	public void showDialogFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left);
		transaction.add(ResourceIds.filterFragmentContainer, fragment);
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		filterContainer.setBackgroundColor(Color.parseColor("#bb000000"));
		transaction.commit();
        isSortFilterShown = true;
	}
	@Override
	public void onBackPressed() {
		// The superclass runs first, which pops a pending back stack entry such as the panel.
		super.onBackPressed();
        if (isSortFilterShown) {
            // super.onBackPressed has already popped the panel; only the dimming and flag remain.
            filterContainer.setBackgroundColor(Color.parseColor("#00000000"));
            isSortFilterShown = false;
        }
		// Shared static flag. It is cleared, and the fab menu toggled, only when the fragment left
		// in the filter container is a LargeCapFragment.
		if (SortState.sortPending) {
			Fragment sortFrag = getSupportFragmentManager().findFragmentById(ResourceIds.filterFragmentContainer);
			if (sortFrag instanceof LargeCapFragment) {
				SortState.sortPending = false;
				((LargeCapFragment) sortFrag).fabMenu.toggle(true);
			}

		}
        // Restores the title after back navigation.
        if (detailType == 0) {
            showTitle("FUNDS WE LIKE ");
        } else {
            showTitle("SIP WE LIKE ");
        }
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		Configuration config =new Configuration(newConfig);
		AppConfig.getInstance().applyConfiguration(MfFundWeLikeDetailMainFragment.this,config);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and unregistered in onPause through SensorHelper's static
		// fields, so the two calls stay paired.
		SensorHelper.getInstance().register(MfFundWeLikeDetailMainFragment.this,getSupportFragmentManager(),false,"");
		AppConfig.getInstance().applyConfiguration(MfFundWeLikeDetailMainFragment.this, new Configuration(getResources().getConfiguration()));
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// A failure to unregister is logged so it does not interrupt pausing.
			SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}
}

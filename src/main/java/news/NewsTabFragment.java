/*
 * Hosts a swipeable tab strip of news categories, with one NewsListFragment page per category.
 * onCreateView reads the requested tab name from the 'TabSelected' argument set by newInstance and
 * loads categories from NewsCategoryRepository. setupViewPager then wires the adapter, tab strip
 * and page listener and jumps to the requested tab. selectTab can later move to another tab by
 * name; both paths use findTabIndex, which falls back to the first tab, and each page change
 * highlights its tab and records a landing event.
 */
package news;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.genericmodule.Utils.Masters;

import app.codec.AppConfig;
import app.download.NewsCategoryRepository;
import app.service.AppHelper2;
import app.trading.NamedCode;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends Fragment {

	private ViewPager newsViewPager;
	private SmartTabLayout smartTabLayout;
	private List<NamedCode> newsCategories;
	/**
	 * currentTab is the name of the page last recorded for analytics; selectedTab is the requested
	 * name, empty when none was given.
	 */
	private String currentTab = "";
	private String selectedTab = "";

	/**
	 * Load categories
	 */
	private void loadCategories() {
		NewsCategoryRepository repository = NewsCategoryRepository.getInstance();
		newsCategories = repository.getMasterCategories(getActivity(), Masters.NEWS.getValue());
	}

	/**
	 *
	 * Find Tab Index
	 */
	private int findTabIndex(String selection, List<NamedCode> newsCategories) {
		try {
			// A null or empty selection, or no categories, gives index 0. Otherwise category names
			// are trimmed and compared ignoring case, so 'World ' matches 'world', but the
			// selection itself is not trimmed. No match also gives 0.
			if (selection != null && selection.length() >= 1 && newsCategories != null
					&& newsCategories.isEmpty() == false) {
				for (int i = 0; i < newsCategories.size(); i++) {

					String title = newsCategories.get(i).getName();
					title = title.trim();
					if (title.equalsIgnoreCase(selection)) {
						return i;
					}

				}

			}
		} catch (IndexOutOfBoundsException e) {
		}
		return 0;
	}

	private void bindViews(View view) {
		newsViewPager = (ViewPager) view.findViewById(R.id.newpager);
		smartTabLayout = (SmartTabLayout) view.findViewById(R.id.news_tab_layout);
	}

	public static NewsTabFragment newInstance(String tabName) {
		NewsTabFragment myFragment = new NewsTabFragment();

		Bundle args = new Bundle();
		// Keeping the name in arguments means it is still there when the fragment is recreated.
		args.putString("TabSelected", tabName);
		myFragment.setArguments(args);

		return myFragment;
	}

	/**
	 * Setup View Pager
	 */
	private void setupViewPager() {
		// The adapter gets this same list object, so an empty list gains the placeholder category
		// here.
		NewsPagerAdapter mAdapter = new NewsPagerAdapter(getChildFragmentManager(), newsCategories);
		newsViewPager.setAdapter(mAdapter);
		// Keeps one page on each side of the current one alive.
		newsViewPager.setOffscreenPageLimit(1);
		Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		smartTabLayout.setTypeface(regularTypeface, Typeface.NORMAL);
		smartTabLayout.setViewPager(newsViewPager);
		// Tab 0 is highlighted up front because the listener below reacts only to later page
		// changes.
		AppHelper2.getInstance().highlightSelectedTab(getActivity(), 0, smartTabLayout);

		newsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				AppHelper2.getInstance().highlightSelectedTab(getActivity(), position, smartTabLayout);
				try {
					currentTab = newsCategories.get(position).getName();
					String category = currentTab;
					InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
							AnalyticsEvents.getInstance().getNewsLandingData(category, ""));
				} catch (Exception ex) {
					ExceptionLogger.logException(ex);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The listener is registered before this call, so jumping to a non-zero tab runs
		// onPageSelected and records its landing event; an unknown name stays on tab 0.
		newsViewPager.setCurrentItem(findTabIndex(selectedTab, newsCategories));

		try {

			// With no requested tab, the first category is recorded as a 'Default' landing; with
			// an empty list this is the placeholder's empty name.
			if (TextUtils.isEmpty(selectedTab))

			{
				currentTab = newsCategories.get(0).getName();
				InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
						AnalyticsEvents.getInstance().getNewsLandingData(currentTab, "Default"));

			}

		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ThemeManager.applyTheme(getActivity());
		AppConfig.getInstance().setSelectedTab(-1);
		AppHelper2.getInstance().selectFooterTab(getActivity(),0, true, true);
		View view = inflater.inflate(R.layout.activity_news_test, container, false);
		bindViews(view);
		Bundle args = getArguments();
		// Arguments are read before setupViewPager, which needs selectedTab.
		if (args != null) {
			selectedTab = args.getString("TabSelected", "");
		}
		newsCategories = new ArrayList<>();
		loadCategories();
		setupViewPager();
		getActivity().setTitle("News");
		((BaseActivity) getActivity()).pageProperties.put(this.getClass().getName(), "News");

		FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
		tracker.logEventWithParams("news", null);
		AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, false);
		return view;
	}

	/**
	 * Requires the host to be MainActivity, which is told to resume its visible fragments.
	 */
	@Override
	public void onDestroyView() {
		((MainActivity) getActivity()).resumeVisibleFragments();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only works after onCreateView has bound newsViewPager.
	 */
	public void selectTab(String name) {
		selectedTab = name;
		newsViewPager.setCurrentItem(findTabIndex(selectedTab, newsCategories));
	}

	/**
	 * One news list page per category; an empty list gets a single placeholder page.
	 */
	private class NewsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		List<NamedCode> categories = new ArrayList<NamedCode>();
		/**
		 * false means the list arrived empty and one placeholder entry was added, so the pager
		 * shows a single blank page.
		 */
		boolean hasCategories = true;

		public NewsPagerAdapter(FragmentManager fm, List<NamedCode> list) {
			super(fm);

			categories = list;
			if (categories.size() == 0) {
				hasCategories = false;
				categories.add(new NamedCode(1, ""));
			}
		}

		/**
		 * Get Page
		 *
		 * @param categoryId id of the news category
		 * @param categoryName name of the news category
         * @return the news list page for the category
         */
		public NewsListFragment createPage(int categoryId, String categoryName) {
			Bundle args = new Bundle();
			args.putInt("categoryId", categoryId);
			args.putString("categoryName", categoryName);
			NewsListFragment fragment = new NewsListFragment();
			fragment.setArguments(args);
			// Pages start marked not visible; the adapter marks the current one visible when it
			// becomes the primary item.
			fragment.setUserVisibleHint(false);
			return fragment;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The placeholder page is a plain empty Fragment, not a news list.
			if (this.hasCategories == true) {
				return createPage(categories.get(position).getCode(), categories.get(position).getName());
			} else {
				return new Fragment();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Tab labels come from category names; the placeholder's label is empty.
			return categories.get(position).getName();
		}
	}

}

/*
 * Shows a paged, pull-to-refresh list of news items for the category named in the fragment
 * arguments, with an optional subcategory dropdown. Every request goes through fetchNews, which
 * checks visibility, network and the loading flag before starting a NewsFetchTask. The task's
 * listener callbacks clear the loading flag, hide the spinner and footer, and merge results into
 * newsList, the one list the adapter shows and the detail screen receives on tap. New items are
 * also cached in MainActivity, keyed by category and subcategory name. Loading starts from
 * onCreateView or from setUserVisibleHint, whichever runs second; onPause cancels a running task
 * and onResume repeats it from lastFetch.
 */
package news;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynolin.uao.R;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.genericmodule.Utils.Masters;

import app.news.NewsItem;
import app.trading.NamedCode;
import app.download.NewsCategoryRepository;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import feedback.FeedbackUiState;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own fetch listener, row click handler, share callback and swipe refresh listener, so
 * all of these land on the fields below.
 */
public class NewsListFragment extends Fragment
    implements NewsFetchTask.NewsListener,
               AdapterView.OnItemClickListener,
               NewsShareListener,
               SwipeRefreshLayout.OnRefreshListener {

    /**
     * Single backing list that is cleared and refilled in place; the adapter's setItems and the
     * detail screen's arguments both receive this instance.
     */
    private final ArrayList<NewsItem> newsList = new ArrayList<>();
    private ListView newsListView;
    private TextView noRecordView;
    private TextView subCategoryView;
    private NewsAdapter newsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View footerView;
    /**
     * True from the start of a request until a listener callback or onPause; while it is set,
     * fetchNews drops new requests.
     */
    private boolean loading = false;
    /**
     * Holds the last setUserVisibleHint value; fetchNews does nothing while it is false.
     */
    private boolean viewShown;

    private ListPopupWindow subCategoryPopup;
    private List<NamedCode> subCategories = new ArrayList<>();
    private DropdownAdapter subCategoryAdapter;
    /**
     * Index into subCategories of the current choice; scroll paging and refresh read the
     * subcategory code from it.
     */
    private int selectedPosition;
    /**
     * Second cache key for MainActivity, next to the categoryName argument.
     */
    private String subCategoryName;

    private NewsFetchTask fetchTask;
    // The arguments of the last request started, so onResume can start it again.
    private String[] lastFetch;

    // ---------------- SHARE NEWS ----------------
    private void shareNewsItem(NewsItem newsItem) {
        // Builds one explicit SEND intent for each activity that accepts plain text, each carrying
        // the same title, link and download text.
        List<Intent> shareIntent = new ArrayList();
        Intent targetIntent = new Intent();
        targetIntent.setAction("android.intent.action.SEND");
        targetIntent.setType("text/plain");
        PackageManager pm = getActivity().getPackageManager();
        // Each matching activity becomes its own entry, even when two share a package.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(targetIntent, 0);
        if (!resInfo.isEmpty()) {
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                LogHelper.logInfo("Package Name", packageName);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", newsItem.getTitle());
                intent.putExtra("android.intent.extra.SUBJECT", newsItem.getTitle());
                // Message layout: title, blank line, link, blank line, then the app name and the
                // download URL from UserSession.
                String message = newsItem.getTitle() + "\n\n" + newsItem.getLink() + "\n\n via " +
                    getActivity().getResources().getString(R.string.app_name) + " App(Download Now): " + UserSession.getInstance().apkUrl;
                intent.putExtra("android.intent.extra.TEXT", message);
                intent.putExtra("newsId", newsItem.getSource());
                intent.setPackage(packageName);
                shareIntent.add(intent);
            }
            if (!shareIntent.isEmpty()) {
                // The first intent becomes the chooser's target and the rest are offered as extra
                // initial entries; remove(0) keeps the first from appearing twice.
                Intent chooserIntent = Intent.createChooser(shareIntent.remove(0), "Choose app to share");
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", shareIntent.toArray(new Parcelable[0]));
                startActivity(chooserIntent);
            }
        }
    }

    // ---------------- SUBCATEGORY DISPLAY ----------------
    private void displaySubCategory() {
        // Restores cached items for the current category and subcategory name, then loads the
        // subcategory list; any exception is logged and the screen keeps what it already had.
        try {
            if (((MainActivity) getActivity()).getCachedItems(getArguments().getString("categoryName"), subCategoryName) != null) {
                newsList.clear();
                newsList.addAll(((MainActivity) getActivity()).getCachedItems(getArguments().getString("categoryName"), subCategoryName));
            }

            // An empty categoryName stops here, leaving only the cached items, if any.
            if (!getArguments().getString("categoryName").isEmpty()) {
                subCategories = NewsCategoryRepository.getInstance()
                    .getSubCategories(getActivity(), Masters.NEWS.getValue(), getArguments().getInt("categoryId"));

                // With subcategories, the dropdown resets to the first entry and the list is
                // emptied, so loading starts over from a first page of 15 items.
                if (subCategories != null && subCategories.size() > 0) {
                    subCategoryView.setVisibility(View.VISIBLE);
                    subCategories = NewsCategoryRepository.getInstance().getSubCategories(getActivity(), Masters.NEWS.getValue(), getArguments().getInt("categoryId"));
                    subCategoryAdapter = new DropdownAdapter(getActivity(), subCategories);
                    subCategoryPopup.setAdapter(subCategoryAdapter);
                    subCategoryPopup.setAnchorView(subCategoryView);
                    subCategoryPopup.setModal(true);
                    subCategoryPopup.setSelection(0);
                    selectedPosition = 0;
                    subCategoryName = subCategories.get(0).getName();

                    subCategoryView.setText(subCategories.get(0).getName());
                    // Drops the old rows at once, before the adapter is told the list is empty.
                    newsListView.removeAllViewsInLayout();
                    newsList.clear();
                    newsAdapter.setItems(newsList);

                    if (newsList != null && newsList.size() > 0) {
                        LogHelper.logInfo("news", "subcategory not null... news not null ");
                    } else {
                        LogHelper.logInfo("news", "subcategory not null... news null ");
                        // tp is 0 for a first page; paging and refresh send an item timestamp
                        // instead.
                        fetchNews("", "0", String.valueOf(getArguments().getInt("categoryId")), String.valueOf(subCategories.get(0).getCode()), "15", "false");
                    }

                } else {
                    // Without subcategories, cached items are shown as they are and the server is
                    // asked only when there are none, with subcategory code 0.
                    if (newsList != null && newsList.size() > 0) {
                        LogHelper.logInfo("news", "subcategory null... news not null ");
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        LogHelper.logInfo("news", "subcategory null... news null ");
                        fetchNews("", "0", String.valueOf(getArguments().getInt("categoryId")), "0", "15", "false");
                    }
                    // The dropdown is hidden because there is nothing to choose.
                    subCategoryView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // ---------------- FETCH NEWS ----------------
    private void fetchNews(String filterCode, String tp, String catId, String subCatId, String pageSize, String refresh) {
        // Parameters follow the URL in this order: filter code, tp, category id, subcategory code,
        // page size, refresh flag, all as strings.
        try {
            // Three checks in order: the fragment is visible, the network is up, and no request is
            // in flight; a request that fails the last check is dropped, not queued.
            if (viewShown) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    if (!loading) {
                        // fetchTask and lastFetch are assigned together, so lastFetch is non-null
                        // whenever fetchTask is.
                        lastFetch = new String[] {filterCode, tp, catId, subCatId, pageSize, refresh};
                        fetchTask = new NewsFetchTask();
                        fetchTask.setListener(this);
                        // Set before execution so any call made while this request runs is
                        // refused.
                        loading = true;
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of waiting on the serial executor.
                        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "https://api.example/mobile/service/news/getNews", filterCode, tp, catId, subCatId, pageSize, refresh);
                    }
                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    // Offline, no callback will arrive, so the spinner and the load-more footer
                    // are cleared here.
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    if (newsListView.getFooterViewsCount() > 0) newsListView.removeFooterView(footerView);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // ---------------- SCROLL LISTENER ----------------
    private void attachScrollListener() {
        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Paging starts when the scroll state changes while the last adapter row is
                // visible and NewsAdapter's static isLastPosition flag is set; clearing the flag
                // stops repeat triggers until it is set again. For example, with 15 items a last
                // visible position of 14 equals getCount() - 1.
                if (absListView.getLastVisiblePosition() == newsAdapter.getCount() - 1 && NewsAdapter.isLastPosition) {
                    LogHelper.logInfo("News", "Loading more data");
                    NewsAdapter.isLastPosition = false;
                    // The load-more row stays until a listener callback or the offline branch of
                    // fetchNews removes it.
                    newsListView.addFooterView(footerView);

                    if (subCategories != null && subCategories.size() != 0) {
                        // Older items are requested with tp set to the timestamp of the last item
                        // in the list and a page size of 10.
                        fetchNews("", String.valueOf(newsList.get(newsList.size() - 1).getTimestamp()), String.valueOf(getArguments().getInt("categoryId")), String.valueOf(subCategories.get(selectedPosition).getCode()), "10", "false");
                    } else {
                        fetchNews("", String.valueOf(newsList.get(newsList.size() - 1).getTimestamp()), String.valueOf(getArguments().getInt("categoryId")), "0", "10", "false");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    // ---------------- NEWS LISTENER ----------------
    @Override
    public void onError(String message, String messageType) {
        // Clears the in-flight state as the success callbacks do, then shows the no-record text
        // only when nothing is listed.
        loading = false;
        if (newsList.size() > 0) noRecordView.setVisibility(View.GONE);
        else noRecordView.setVisibility(View.VISIBLE);

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // A failure here is logged so the session checks below still run.
        try {
            if (footerView != null && newsListView != null) {
                newsListView.removeFooterView(footerView);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // isAdded keeps the dialog from being built once the fragment has left its activity;
        // session_expired and aes_expired both show the same session-expired dialog, and other
        // types show nothing.
        if (isAdded()) {
            if (messageType.equals("session_expired")) {
                TradeDialogs dialogHelper = new TradeDialogs(getActivity());
                dialogHelper.showSessionExpired(getActivity());
            } else if (messageType.equals("aes_expired")) {
                TradeDialogs dialogHelper = new TradeDialogs(getActivity());
                dialogHelper.showSessionExpired(getActivity());
            }
        }
    }

    @Override
    public void onNewsPage(ArrayList<NewsItem> items) {
        // Adds a page at the end of the list; only the new items, not the whole list, are passed
        // to the cache.
        loading = false;
        try {
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            // getFooterViewsCount skips removeFooterView when no footer was added.
            if (newsListView.getFooterViewsCount() > 0) newsListView.removeFooterView(footerView);

            if (items != null && items.size() > 0) {
                noRecordView.setVisibility(View.GONE);
                newsList.addAll(items);

                // Caching sits inside the adapter check, so without an adapter nothing is cached.
                if (newsAdapter != null) {
                    newsAdapter.setItems(newsList);
                    ((MainActivity) getActivity()).cacheItems(items, getArguments().getString("categoryName"), subCategoryName);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onNewsAppended(ArrayList<NewsItem> items) {
        // Unlike onNewsPage, this inserts the items at index 0 and keeps their order: a list [c,
        // d] given items [a, b] becomes [a, b, c, d].
        loading = false;
        try {
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            if (newsListView.getFooterViewsCount() > 0) newsListView.removeFooterView(footerView);

            if (items != null && items.size() > 0) {
                noRecordView.setVisibility(View.GONE);
                newsList.addAll(0, items);

                if (newsAdapter != null) {
                    newsAdapter.setItems(newsList);
                    ((MainActivity) getActivity()).cacheItems(items, getArguments().getString("categoryName"), subCategoryName);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onNewsRefreshed(ArrayList<NewsItem> items) {
        // Same steps as onNewsPage; the items go to the end of the list.
        loading = false;
        try {
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            if (newsListView.getFooterViewsCount() > 0) newsListView.removeFooterView(footerView);

            if (items != null && items.size() > 0) {
                noRecordView.setVisibility(View.GONE);
                newsList.addAll(items);

                if (newsAdapter != null) {
                    newsAdapter.setItems(newsList);
                    ((MainActivity) getActivity()).cacheItems(items, getArguments().getString("categoryName"), subCategoryName);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // ---------------- VIEW CREATION ----------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        View view = inflater.inflate(com.zenmera.androidsharemobile.R.layout.fragment_news, container, false);

        newsListView = view.findViewById(com.zenmera.androidsharemobile.R.id.listViewNews);
        newsListView.setClickable(true);
        newsListView.setOnItemClickListener(this);
        swipeRefreshLayout = view.findViewById(com.zenmera.androidsharemobile.R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        noRecordView = view.findViewById(com.zenmera.androidsharemobile.R.id.textViewNoRecord);
        subCategoryView = view.findViewById(com.zenmera.androidsharemobile.R.id.subCategorySpinner);

        subCategoryPopup = new ListPopupWindow(getActivity());
        // Popup height is half the display height reported by AppHelper2.
        subCategoryPopup.setHeight(AppHelper2.getInstance().getDisplayHeight(getActivity()) / 2);
        subCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // show comes before setSelection so the popup's list exists when the saved
                    // index is applied.
                    subCategoryPopup.show();
                    subCategoryPopup.setSelection(selectedPosition);
                    FeedbackUiState.getInstance().setListPopup(subCategoryPopup);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        subCategoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a subcategory resets paging: the old rows and items are dropped and a
                // first page of 10 is fetched for the new code.
                subCategoryView.setText(subCategories.get(i).getName());
                subCategoryName = subCategories.get(i).getName();
                subCategoryPopup.setSelection(i);
                subCategoryPopup.dismiss();
                newsListView.removeAllViewsInLayout();
                newsList.clear();
                newsAdapter.setItems(newsList);
                // The adapter's highlight and selectedPosition follow the pick, so later paging
                // and refresh use this code.
                if (subCategoryAdapter != null) subCategoryAdapter.setSelectedPosition(i);
                selectedPosition = i;
                fetchNews("", "0", String.valueOf(getArguments().getInt("categoryId")), String.valueOf(subCategories.get(i).getCode()), "10", "false");
            }
        });

        // The adapter is built on newsList itself; later changes reach it through setItems or
        // notifyDataSetChanged.
        newsAdapter = new NewsAdapter(getActivity(), this, newsList);
        newsListView.setAdapter(newsAdapter);

        LayoutInflater systemInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the list view attaches it later as a footer.
        footerView = systemInflater.inflate(com.zenmera.androidsharemobile.R.layout.loadmore, null, false);

        LogHelper.logInfo("news", "onCreate isViewShown : " + viewShown);
        // Loading starts here only if the fragment is already marked visible; otherwise
        // setUserVisibleHint starts it once the views exist.
        if (viewShown) displaySubCategory();
        attachScrollListener();
        return view;
    }

    // ---------------- CLICK LISTENER ----------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Opens the detail screen with the whole list and the tapped position; add keeps this
            // fragment underneath, and the back stack entry returns to it.
            Fragment newsDetailFragment = new NewsDetailFragment();
            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("newsData", newsList);
            bundle.putInt("position", position);
            bundle.putBoolean("isFromNewsList", true);
            bundle.putString("categoryName", getArguments().getString("categoryName"));
            newsDetailFragment.setArguments(bundle);
            transaction.add(com.zenmera.androidsharemobile.R.id.frame_container, newsDetailFragment);
            transaction.addToBackStack(NewsDetailFragment.class.getName());
            transaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // A running request is cancelled when the fragment pauses, and onResume starts it again.
            if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
                fetchTask.cancel(true);
                // loading is reset so that the fetchNews call in onResume is not refused.
                loading = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRefresh() {
        try {
            // loading is cleared first so a pull-to-refresh goes out even while another request is
            // in flight.
            loading = false;
            if (subCategories != null && subCategories.size() != 0) {
                // With items listed, tp is the first item's timestamp and page size is 0; with
                // none, tp is 0 and page size 15. The refresh flag is true in all four cases, and
                // the subcategory code comes from selectedPosition, or is 0 without subcategories.
                if (newsList != null && newsList.size() > 0) {
                    fetchNews("", String.valueOf(newsList.get(0).getTimestamp()), String.valueOf(getArguments().getInt("categoryId")), String.valueOf(subCategories.get(selectedPosition).getCode()), "0", "true");
                } else {
                    fetchNews("", "0", String.valueOf(getArguments().getInt("categoryId")), String.valueOf(subCategories.get(selectedPosition).getCode()), "15", "true");
                }
            } else {
                if (newsList != null && newsList.size() > 0) {
                    fetchNews("", String.valueOf(newsList.get(0).getTimestamp()), String.valueOf(getArguments().getInt("categoryId")), "0", "0", "true");
                } else {
                    fetchNews("", "0", String.valueOf(getArguments().getInt("categoryId")), "0", "15", "true");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.appState.resumeCount++;
        // A request that onPause cancelled starts again.
        if (fetchTask != null && fetchTask.isCancelled()) {
            // The repeated request still passes through fetchNews, so it only runs when the
            // fragment is visible and online.
            fetchNews(lastFetch[0], lastFetch[1], lastFetch[2], lastFetch[3], lastFetch[4], lastFetch[5]);
        }
    }

    @Override
    public void onShareNews(NewsItem newsItem) {
        shareNewsItem(newsItem);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint sets viewShown; becoming visible after the views exist loads at once, while
        // before onCreateView subCategoryView is null and onCreateView does the loading.
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo("news", "isVisibleToUSer : " + isVisibleToUser);
        if (isVisibleToUser) {
            viewShown = true;
            if (subCategoryView != null) {
                LogHelper.logInfo("news", "displaySubCategory in setUserVisibleHint");
                displaySubCategory();
            }
        } else {
            // Hiding does not cancel a running task; it only stops new requests.
            viewShown = false;
        }
    }
}

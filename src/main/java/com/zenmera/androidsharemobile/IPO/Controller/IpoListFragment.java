/*
 * Screen that lists IPOs of one kind, chosen by the "ipoFlag" argument, either as a RecyclerView
 * of cards or as a ListView table, with both adapters fed the same data. onCreateView wires the
 * views and adapters, starts a FetchIpoAsyncTask when online and restores the saved view choice.
 * Results arrive in onIposLoaded, which sorts them newest listing date first and pushes them into
 * both adapters, or in onFetchError. The toggle's tag records which view is showing; onClick flips
 * it and persists the choice under "IPOType". Pausing cancels a running fetch, onResume restarts a
 * cancelled one, and swipe-to-refresh fetches again.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.dialog.TradeDialogs;
import app.ipo.IpoDetails;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IpoListFragment extends Fragment implements
        FetchIpoAsyncTask.IpoFetchListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        MarketWatchFragment.CardActionListener,
        AbsListView.OnScrollListener {


    private ListView listView;
    private IpoListAdapter listAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Both adapters start out holding this list. onIposLoaded hands them the fetched list instead
     * of filling this one.
     */
    private ArrayList<IpoDetails> ipos = new ArrayList<>();
    private IpoCardAdapter cardAdapter;
    private ProgressDialog progressDialog;
    private LinearLayout headerLayout, noDataLayout;
    private LinearLayout changeViewLayout, sortLayout;
    private TextView changeViewText;
    private ViewType viewType;
    /**
     * Read from the arguments (default 0) and passed to the task as its ipoType, so it has the
     * same 0/1/2 meaning.
     */
    private int ipoFlag;
    /**
     * The most recent task, kept so onPause can cancel it and onResume can tell that it was
     * cancelled.
     */
    private FetchIpoAsyncTask fetchTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listed_ipo, container, false);
        listView = v.findViewById(R.id.listViewListedIpos);
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        changeViewLayout = v.findViewById(R.id.ll_change_view);
        sortLayout = v.findViewById(R.id.llSort);
        changeViewText = v.findViewById(R.id.tv_changeView);
        recyclerView = v.findViewById(R.id.rvCardView);
        headerLayout = v.findViewById(R.id.llHeader);
        noDataLayout = v.findViewById(R.id.llNoData);


        changeViewLayout.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        ipoFlag = getArguments().getInt("ipoFlag", 0);

        cardAdapter = new IpoCardAdapter(requireActivity(), ipos, ipoFlag);
        cardAdapter.setListener(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);

        listAdapter = new IpoListAdapter(getActivity(), ipos, ipoFlag);
        listView.setAdapter(listAdapter);

        // When offline at creation, only the alert is shown and nothing is fetched; the list stays
        // empty until a swipe refresh.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            showProgress();
            fetchIpos();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

        }

        // List rows map positions directly onto listAdapter's current items.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                IpoDetails details = (IpoDetails) listAdapter.getItem(pos);

                openIpoDetail(details);
            }
        });

        // Runs after both adapters exist, because showListView and showCardView notify them.
        restoreViewType();
        return v;
    }


    /**
     * Failures are only logged, so a missing activity or window does not crash the screen. The
     * dialog is closed by dismissProgress from the fetch callbacks and from onPause.
     */
    private void showProgress() {
        try {
            progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each call starts a new task and overwrites fetchTask. An earlier task that is still running
     * is not cancelled here and can still call back.
     */
    private void fetchIpos() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            fetchTask = new FetchIpoAsyncTask(getActivity(), ipoFlag);
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Setting the listener after executing is enough, because onPostExecute is posted to
            // the main thread and cannot run until this method returns.
            fetchTask.setListener(this);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Shows the view saved under "IPOType" (cards when none is saved) and tags the toggle to match,
     * so a tap switches to the other view.
     */
    private void restoreViewType() {
        this.viewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("IPOType");
        if (viewType == ViewType.LISTVIEW) {
            showListView();
            changeViewLayout.setTag(getString(R.string.str_viewTag_list));
            changeViewText.setTag(getString(R.string.str_viewTag_list));
            changeViewText.setBackgroundResource(2131231529);
        } else {
            showCardView();
            changeViewLayout.setTag(getString(R.string.str_viewTag_card));
            changeViewText.setTag(getString(R.string.str_viewTag_card));
            changeViewText.setBackgroundResource(2131231528);
        }
    }

    /**
     * Passes ipoFlag to the card adapter, resets the scroll to the top and persists the card
     * choice.
     */
    private void showCardView() {
        cardAdapter.setViewType(ipoFlag);
        cardAdapter.notifyDataSetChanged();
        viewType = ViewType.CARDVIEW;
        recyclerView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);
        SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "IPOType");
    }

    /**
     * The header row is shown only together with the list view.
     */
    private void showListView() {
        listAdapter.notifyDataSetChanged();
        viewType = ViewType.LISTVIEW;
        headerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "IPOType");
    }

    private void hideRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Only session and AES expiry open dialogs. Other errors, including timeouts and the empty
     * string, only stop the swipe indicator and the progress dialog.
     */
    @Override
    public void onFetchError(String error) {
        hideRefreshing();
        dismissProgress();
        if (error.equals("session_expired"))
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        else if (error.equals("aes_expired"))
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());

    }

    /**
     * Card taps arrive here by position; only a non-null item opens the detail screen.
     */
    @Override
    public void onItemClicked(int itemPosition) {
        IpoDetails ipoDetails = cardAdapter.getItem(itemPosition);
        if (ipoDetails != null) {
            openIpoDetail(ipoDetails);
        }
    }

    /**
     * Both the sort and the adapter updates run only for a non-null list. The sort reorders the
     * passed list in place, comparing listing dates parsed with "dd MMM yyyy". Comparing l2 with
     * l1 reverses the order, so later dates come first. A null from parseDateToMillis would throw
     * inside the sort and land in the catch, leaving the adapters unchanged.
     */
    @Override
    public void onIposLoaded(ArrayList<IpoDetails> ipos) {

        try {
            hideRefreshing();
            dismissProgress();
            // A null list is ignored completely. An empty list shows the toast and the no-data
            // view, but the adapters keep whatever rows they held before.
            if (ipos != null) {
                if (ipos.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    Collections.sort(ipos, new Comparator<IpoDetails>() {
                        @Override
                        public int compare(final IpoDetails object1, final IpoDetails object2) {
                            Long l1 = AppHelper2.getInstance().parseDateToMillis(object1.getListingDate(), "dd MMM yyyy");
                            Long l2 = AppHelper2.getInstance().parseDateToMillis(object2.getListingDate(), "dd MMM yyyy");
                            return l2.compareTo(l1);
                        }
                    });
                    // updateItems and setItems only swap the adapters' list reference, so the
                    // notify calls right after are what redraw the rows.
                    listAdapter.updateItems(ipos);
                    listAdapter.notifyDataSetChanged();
                    cardAdapter.setItems(ipos);
                    cardAdapter.notifyDataSetChanged();

                } else {
                    AppHelper2.getInstance().showToast(getActivity(), "No Record Found", 0);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("IpoDataAdapter", "Error", e, "IpoListFragment");

        }

    }

    @Override
    public void onClick(View v) {
        // The tag is compared with the literal "card", so this depends on
        // R.string.str_viewTag_card resolving to "card"; otherwise every tap takes the else
        // branch. The branch chooses the opposite of the current view and updates the toggle's
        // tags and background to match.
        if (v.getId() == R.id.ll_change_view) {
            if ((v.getTag()).equals("card")) {
                viewType = ViewType.LISTVIEW;
                changeViewLayout.setTag(getString(R.string.str_viewTag_list));
                changeViewText.setTag(getString(R.string.str_viewTag_list));
                changeViewText.setBackgroundResource(2131231529);
            } else {
                viewType = ViewType.CARDVIEW;
                changeViewLayout.setTag(getString(R.string.str_viewTag_card));
                changeViewText.setTag(getString(R.string.str_viewTag_card));
                changeViewText.setBackgroundResource(2131231528);
            }
            if (viewType == ViewType.CARDVIEW) {
                showCardView();
            } else if (viewType == ViewType.LISTVIEW) {
                showListView();
            }
            // showCardView and showListView already persist the choice; this saves the same value
            // again.
            SharedPrefs.getInstance(getContext()).saveCardViewType(viewType, "IPOType");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideRefreshing();
    }

    /**
     * Only a task in RUNNING state is cancelled, with interruption. A cancelled AsyncTask skips
     * onPostExecute, so no callback reaches this fragment, and onResume re-fetches instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            dismissProgress();
            hideRefreshing();

            if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
                fetchTask.cancel(true);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void openIpoDetail(IpoDetails details) {
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            fetchIpos();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }


    /**
     * resumeCount goes up on every resume. A re-fetch happens only when the last task was
     * cancelled, for example by onPause, so the first resume after creation does not fetch a
     * second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.appState.resumeCount++;
        if (fetchTask != null && fetchTask.isCancelled()) {
            fetchIpos();
        }
    }

    @Override
    public void onScrolledTo(int firstVisibleItem) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Only acts once a row exists. At the top of the list, ViewUtils2 decides whether swipe
     * refresh is enabled. Further down it is disabled, so a downward drag scrolls the list instead
     * of refreshing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getChildAt(0) != null) {
            if (firstVisibleItem == 0) {
                ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
            } else {
                swipeRefresh.setEnabled(false);
            }
        }
    }

    /**
     * Holds a reference to a list owned by the fragment. updateItems does not notify, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    private class IpoListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<IpoDetails> items;
        private Context context;

        public IpoListAdapter(Context context, ArrayList<IpoDetails> items, int ipoType) {
            try {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.items = items;
                this.context = context;
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(this.context).logHandledError("IpoDataAdapter", "Error", ex.getMessage(), "IpoDataAdapter");

            }
        }

        public void updateItems(ArrayList<IpoDetails> items) {
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a row layout only when there is no recycled view, caches its child views in an
         * IpoRowHolder stored as the view's tag, and on reuse reads the holder back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            IpoRowHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_new_listing_ipo, parent, false);

                holder = new IpoRowHolder();

                holder.issueName = convertView.findViewById(R.id.tvIssueName);
                holder.ltp = convertView.findViewById(R.id.tvLtp);
                holder.issuePrice = convertView.findViewById(R.id.tvIssuePrice);
                holder.listPrice = convertView.findViewById(R.id.tvListPrice);
                holder.listingDate = convertView.findViewById(R.id.tvListingDate);
                holder.exchange = convertView.findViewById(R.id.tvExchange);
                holder.mainLayout = convertView.findViewById(R.id.llMain);

                convertView.setTag(holder);

            } else {
                holder = (IpoRowHolder) convertView.getTag();
            }


            IpoDetails details = items.get(position);

            holder.issueName.setText(details.getCompanyName());
            holder.ltp.setTextSize(16);
            holder.ltp.setText(details.getCurrentPrice());

            holder.issuePrice.setText(details.getIssuePrice());
            holder.listPrice.setText(details.getListPrice());
            holder.listingDate.setText(details.getListingDate());

            // Theme 0 alternates between light colors and any other theme between dark ones. Even
            // positions get the first color: under theme 0, row 0 is offWhite2 and row 1 is
            // whiteColor.
            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
                } else {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
                }
            } else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
                } else {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
                }
            }

            // The row's position is stored on its main layout so code handling that view can read
            // it back from the tag.
            holder.mainLayout.setTag(position);

            return convertView;
        }

        class IpoRowHolder {
            TextView issueName, ltp, issuePrice, listPrice, listingDate, exchange;
            LinearLayout mainLayout;
        }
    }
}

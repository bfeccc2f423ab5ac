/*
 * Shows the news list for one or two scrips inside a DetailQuoteFragment while polling live quotes
 * for the same scrips. Two flows share the fragment. A handler-driven loop calls fetchNews through
 * AsyncRequestTask and passes the returned quotes to the parent's updateQuotes. requestNews runs
 * NewsFetchTask, whose callbacks replace the list, prepend newer items or only clear the loading
 * indicators. The loading flag keeps the quote loop from sending overlapping requests. Becoming
 * visible or resuming restarts the loop; being hidden or paused stops it, and onPause also cancels
 * a running news task.
 */
package news2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import news.NewsAdapter;
import news.NewsDetailFragment;
import news.NewsFetchTask;
import news.NewsShareListener;

import com.cynolin.uao.R;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;

import app.news.NewsItem;
import app.network.AsyncRequestTask;
import app.network.ParcelableResultListener;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import quote2.MarketData;
import records.TradeRecord;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements NewsFetchTask.NewsListener, AdapterView.OnItemClickListener, NewsShareListener, SwipeRefreshLayout.OnRefreshListener,
		ParcelableResultListener, AsyncRequestTask.TaskCallback

{
	private NewsAdapter adapter;
	/**
	 * Newest items sit at index 0: refreshed items are inserted at the front, and paging uses the
	 * last item's timestamp as its cursor.
	 */
	private ArrayList<NewsItem> newsList = new ArrayList<>();
	private ListView listView;
	private TextView noRecordText;
	private SwipeRefreshLayout swipeRefreshLayout;
	private View footerView;
	private NewsFetchTask newsTask;
	/**
	 * Created only when the fragment is visible, in onCreateView or setUserVisibleHint; the
	 * refresh loop posts to it, so it must exist before restartAutoRefresh schedules a repeat.
	 */
	private Handler handler;
	private Runnable refreshRunnable;
	private String requestParams;

	private int scripType;
	private boolean loading;

	/**
	 * Builds one explicit ACTION_SEND intent per resolved share target and offers them all in one
	 * chooser. Example: with three resolved targets and one excluded by package name, two intents
	 * remain; the first becomes the chooser's base intent and the second goes into
	 * EXTRA_INITIAL_INTENTS. If nothing resolves, or every target is excluded, nothing is started.
	 */
	private void shareNews(NewsItem newsItem)
	{
		List<Intent> targetShareIntents = new ArrayList<>();

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		PackageManager p = getActivity().getPackageManager();
		List<ResolveInfo> resInfos = p.queryIntentActivities(shareIntent, 0);
		if (!resInfos.isEmpty())
		{
			for (int i = 0; i < resInfos.size(); i++)
			{
				ResolveInfo resInfo = resInfos.get(i);
				String packageName = resInfo.activityInfo.packageName;
				//exclude cleanmaster app from share options
				LogHelper.logInfo("Package Name", packageName);
				if (packageName.contains("cleanmaster"))
				{
					continue;
				}

				Intent targetShareIntent = new Intent();
				targetShareIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
				targetShareIntent.setAction(android.content.Intent.ACTION_SEND);
				targetShareIntent.setType("text/plain");
				targetShareIntent.putExtra(Intent.EXTRA_TITLE, newsItem.getTitle());
				targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, newsItem.getTitle());
				// The shared text is the title, a blank line, the description, another blank line,
				// then the app name and the download URL from UserSession.
				targetShareIntent.putExtra(Intent.EXTRA_TEXT, newsItem.getTitle() + "\n\n" + newsItem.getDescription() + "\n\n  via " + getActivity().getResources().getString(R.string.app_name) + " App(Download Now): " + UserSession.getInstance().apkUrl);
				targetShareIntent.putExtra("newsId", newsItem.getLink());
				targetShareIntent.setPackage(packageName);
				targetShareIntents.add(targetShareIntent);
			}
			if (!targetShareIntents.isEmpty())
			{
				// Taking the first intent out of the list keeps it from also appearing among the
				// initial intents and showing twice.
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
		}
	}


	/**
	 * Builds the live-feed request path from the news feed bits and the scrip identifiers, then
	 * starts AsyncRequestTask with this fragment as its callback.
	 */
	private void fetchNews()
	{
		try
		{
			if (NetworkUtils.isNetworkConnected(getActivity()))
			{
				String bitValue = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OPTION_NEWS));

				int newLength = bitValue.length();
				String bitSetStr = bitValue;

				long newBits = ByteConverter.parseBinary(bitSetStr);

				// The path receives the parsed bit value and then the character count of the
				// original bit string, each followed by a slash.
				requestParams = ServiceUrls.getLiveFeedUrl() + newBits + "/" + newLength + "/";
				// Each scrip adds its exchange value and quantity joined as text; for example,
				// exchange value 1 and quantity 25 give 125. A second scrip is appended after a
				// comma.
				requestParams += String.valueOf(scrip.getExchange().getValue()) + String.valueOf(scrip.getQuantity());
				if (secondScrip != null)
				{
					requestParams += "," + String.valueOf(secondScrip.getExchange().getValue()) + String.valueOf(secondScrip.getQuantity());
				}
				// Set before execute so that a refresh tick arriving before the response backs off
				// instead of sending a second request.
				loading = true;
				AsyncRequestTask task = new AsyncRequestTask(1, getActivity());
				task.setCallback(this);
				task.execute(requestParams);
			}
			else
			{
				TradeDialogs.showNoNetworkAlert(getActivity());
			}
		}
		catch (Exception e)
		{
			// Clearing the flag lets the next tick retry after a failure.
			loading = false;
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logHandledError("callAsyncTask", "Error", e.getMessage(), "FragmentMarketDepth");
		}
	}

	/**
	 * Stopping first leaves only one runnable chain pending; the new runnable then runs once,
	 * immediately, on the calling thread.
	 */
	private void restartAutoRefresh()
	{
		stopAutoRefresh();


		refreshRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// A non-null parent is cast to DetailQuoteFragment, so this fragment must be
				// hosted by one; once the parent reports it is not current, the loop ends without
				// rescheduling.
				if (getParentFragment() != null && ((DetailQuoteFragment) getParentFragment()).isNotCurrentFragment())
				{
					stopAutoRefresh();
					return;
				}
				if (!loading)
				{
					fetchNews();
					// autoRefreshMode is a delay in milliseconds, so a mode of 5000 fetches every
					// 5000 ms; the MANUAL value stops rescheduling, so only this one fetch runs.
					if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
						handler.postDelayed(this, UserSession.autoRefreshMode);
				}
				else
				{
					// While a request is outstanding, the tick checks again after a tenth of the
					// interval (500 ms for a 5000 ms mode) without fetching.
					if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) handler.postDelayed(this, UserSession.autoRefreshMode / 10);
				}
			}
		};

		refreshRunnable.run();
	}

	private void stopAutoRefresh()
	{
		if (handler != null)
		{
			handler.removeCallbacks(refreshRunnable);
		}
	}

	/**
	 * Runs NewsFetchTask on the thread-pool executor so it does not wait behind serially queued
	 * AsyncTasks; the arguments after the service URL reach the task in this order. When
	 * loadOnFooter is false, the blocking progress dialog is shown.
	 */
	private void requestNews(String scripCode, String fromDate, String toDate, String category, String noOfResult, String swipRefresh, boolean loadOnFooter)
	{
		if (NetworkUtils.isNetworkConnected(getActivity()))
		{
			if (!loadOnFooter)
				AppConfig.getInstance().showProgress(getActivity(), true);
			newsTask = new NewsFetchTask();
			newsTask.setListener(this);
			newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://dftmobile.zenmera.com/skmobtiger/service/news/getNews", scripCode, fromDate, toDate, category, noOfResult, swipRefresh);
		}
		else
		{
			// No callback will arrive to stop a running swipe indicator, so it is stopped here.
			TradeDialogs.showNoNetworkAlert(getActivity());
			// Stop the refresh indicator
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);
		}
	}

	private IScrip scrip;
	private IScrip secondScrip;

	private void attachScrollListener()
	{
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Paging starts only when the last adapter item is visible and
				// NewsAdapter.isLastPosition is set; clearing the flag first keeps later scroll
				// events from sending duplicate page requests.
				if (view.getLastVisiblePosition() == adapter.getCount() - 1 && NewsAdapter.isLastPosition)
				{
					NewsAdapter.isLastPosition = false; // restore the last position memory to default state
					listView.addFooterView(footerView);
					// Requests ten more items, using the oldest shown item's timestamp as the
					// cursor; the news and error callbacks remove the footer added above.
					requestNews(scrip.getScripCode(), String.valueOf(newsList.get(newsList.size() - 1).getTimestamp()), "0", "0", "10", "false", false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
	}

	@Override
	public void onOrdersReceived(ArrayList<MarketData> result)
	{
		// Any quote response ends the outstanding request, even an empty one, so the next tick can
		// fetch again.
		loading = false;
		if (result.size() > 0 && getParentFragment() instanceof DetailQuoteFragment)
		{
			((DetailQuoteFragment) getParentFragment()).updateQuotes(result);
		}
	}

	@Override
	public void onParcelableArrayResult(Parcelable[] results)
	{
		scrip = (IScrip) results[0];
		// A result of length two supplies a second scrip; any other length clears it.
		secondScrip = (results.length == 2) ? (IScrip) results[1] : null;

		if (getUserVisibleHint())
		{
			loading = false;
			restartAutoRefresh();
		}
	}

	@Override
	public void onError(String errorMsg, String status)
	{
		// Stop the refresh indicator
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
			swipeRefreshLayout.setRefreshing(false);
		if (isAdded())
		{
			AppConfig.getInstance().hideProgress();
		}
		if (footerView != null)
		{
			listView.removeFooterView(footerView);
		}
		// Only the message false, in any letter case, shows the no-records text; other errors just
		// clear the indicators.
		if (!errorMsg.isEmpty() &&
				(errorMsg.equalsIgnoreCase("false")))
		{
			if(getActivity()!=null)
				noRecordText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStringResponse(String text)
	{

	}

	@Override
	public void onBooleanResult(boolean result)
	{

		try
		{
			if (getUserVisibleHint())
			{
				loading = false;
				restartAutoRefresh();
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public void onContractInfoReceived(TradeRecord orderRecord)
	{
	}

	@Override
	public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> portfolioList, ArrayList<HoldingValueAlt> allocatedList, long totalInvestment, long currentValue, long totalPnL)
	{

	}

	@Override
	public void onError2(String errorCode)
	{
		loading = false;
		if(getActivity()!=null && isAdded())
		{
			// An expired session and an expired AES key both show the same session-expired dialog.
			if (errorCode.equals("session_expired"))
			{
				new TradeDialogs(getActivity()).showSessionExpired(getActivity());
			}
			else if (errorCode.equals("aes_expired"))
			{
				new TradeDialogs(getActivity()).showSessionExpired(getActivity());
			}
		}
	}

	@Override
	public void onNewsPage(ArrayList<NewsItem> news)
	{
		// Page results only clear the progress and swipe indicators; the list is left unchanged.
		if (isAdded())
		{
			AppConfig.getInstance().hideProgress();
		}
		// Stop the refresh indicator
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
			swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onNewsAppended(ArrayList<NewsItem> news)
	{
		try
		{
			// Stop the refresh indicator
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);
			AppConfig.getInstance().hideProgress();
			listView.removeFooterView(footerView);

			if (news != null)
			{
				// New items go to the front, keeping the newest first, and the same list object is
				// given back to the adapter.
				newsList.addAll(0, news);
				if (adapter != null)
				{
					adapter.setItems(newsList);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logHandledError("didReceivedNewsData", "Error", e.getMessage(), "NewsFragment");
		}
	}

	@Override
	public void onNewsRefreshed(ArrayList<NewsItem> news)
	{
		try
		{
			// Stop the refresh indicator
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);
			AppConfig.getInstance().hideProgress();
			listView.removeFooterView(footerView);

			// An empty, non-null result shows the no-records text; a null result leaves both the
			// text and the list unchanged.
			if (news != null && news.size() == 0)
			{
				noRecordText.setVisibility(View.VISIBLE);
			}
			else if (news != null)
			{
				noRecordText.setVisibility(View.GONE);
			}
			if (news != null)
			{
				// The fragment's list reference is replaced, so later paging and item clicks use
				// the refreshed items.
				newsList = news;
				if (adapter != null)
				{
					adapter.setItems(news);
					adapter.notifyDataSetChanged();// update the news adapter
				}
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logHandledError("didReceivedNewsData", "Error", e.getMessage(), "NewsFragment");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ThemeManager.applyTheme(getActivity());
		setHasOptionsMenu(true);
		View layout = inflater.inflate(com.zenmera.androidsharemobile.R.layout.fragment_news, container, false);
		listView = (ListView) layout.findViewById(com.zenmera.androidsharemobile.R.id.listViewNews);
		listView.setClickable(true);
		listView.setOnItemClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(com.zenmera.androidsharemobile.R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		noRecordText = (TextView) layout.findViewById(com.zenmera.androidsharemobile.R.id.textViewNoRecord);
		LayoutInflater systemInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = systemInflater.inflate(com.zenmera.androidsharemobile.R.layout.loadmore, null, false);
		adapter = new NewsAdapter(getActivity(), this, newsList);

		// The handler, the scrips and the refresh loop are set up here only if the fragment is
		// already visible; otherwise setUserVisibleHint sets them up. The arguments must hold
		// ISCRIP_OBJECT_ARRAY with one or two scrips.
		if (getUserVisibleHint())
		{
			if (handler == null)
				handler = new Handler();
			Bundle bundle = getArguments();
			Parcelable[] scripes = bundle.getParcelableArray("ISCRIP_OBJECT_ARRAY");
			scrip = (IScrip) scripes[0];
			secondScrip = (scripes.length == 2) ? (IScrip) scripes[1] : null;

			scripType = bundle.getInt("SCRIP_TYPE");
			loading = false;
			restartAutoRefresh();
		}

		listView.setAdapter(adapter);
		attachScrollListener();
		return layout;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		NewsDetailFragment fragment = new NewsDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsData", newsList);
		bundle.putInt("position", position);
		bundle.putBoolean("isFromNewsList", false);
		bundle.putString("categoryName", "Detail Quote");
		fragment.setArguments(bundle);
		String backStateName = NewsDetailFragment.class.getName();

		getActivity().setTitle(getString(com.zenmera.androidsharemobile.R.string.news_title));
		androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The detail fragment is added over the container and put on the back stack, so back
		// navigation returns to this list.
		fragmentTransaction.add(com.zenmera.androidsharemobile.R.id.frame_container, fragment);
		fragmentTransaction.addToBackStack(backStateName);
		fragmentTransaction.commit();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		stopAutoRefresh();
		try
		{
			if (newsTask != null)
			{
				AsyncTask.Status newsTaskStatus = newsTask.getStatus();
				if (newsTaskStatus == AsyncTask.Status.RUNNING)
				{
					newsTask.cancel(true);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public void onRefresh()
	{
		try
		{
			// A swipe refreshes both quotes and news; news newer than the first item's timestamp
			// is requested, or from 0 when the list is empty.
			fetchNews();
			if (newsList.size() > 0)
			{
				// loadOnFooter is true, so the blocking progress dialog is skipped while the swipe
				// indicator is showing.
				requestNews(scrip.getScripCode(), String.valueOf(newsList.get(0).getTimestamp()), "0", "0", "0", "true", true);
			}
			else
			{
				requestNews(scrip.getScripCode(), "0", "0", "0", "0", "true", true);
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logHandledError("onRefresh", "Error", e.getMessage(), "NewsFragment");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (getUserVisibleHint())
		{
			loading = false;
			restartAutoRefresh();
		}
	}

	@Override
	public void onShareNews(NewsItem newsItem)
	{
		shareNews(newsItem);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			if (handler == null)
				handler = new Handler();
			// Arguments are read only when no scrip is set yet; later visibility changes reuse the
			// current scrips, which onParcelableArrayResult may have replaced.
			if (scrip == null)
			{
				Bundle bundle = getArguments();
				Parcelable[] scripes = bundle.getParcelableArray("ISCRIP_OBJECT_ARRAY");
				scrip = (IScrip) scripes[0];
				secondScrip = (scripes.length == 2) ? (IScrip) scripes[1] : null;
				scripType = bundle.getInt("SCRIP_TYPE");
			}
			loading = false;
			restartAutoRefresh();
			// Each time the fragment becomes visible, the first ten news items are requested with
			// the blocking progress dialog.
			requestNews(scrip.getScripCode(), "0", "0", "0", "10", "false", false);
		}
		else
		{
			// Being hidden stops polling but does not cancel a running news task; only onPause
			// does that.
			stopAutoRefresh();
		}
	}
}

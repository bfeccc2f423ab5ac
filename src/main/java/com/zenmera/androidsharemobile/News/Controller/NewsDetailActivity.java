/*
 * Shows a single news article in a WebView. onCreate applies configuration and theme, builds the
 * toolbar and views, shows a progress dialog, and then fetches the article by id. The id comes
 * from the "newsId" extra when a "transCode" extra is present, and otherwise from the fourth path
 * segment of the launching URI. NewsDetailTask reports back through onNewsLoaded or onError, and
 * each dismisses the dialog. onNewsLoaded also stores the item that the share button later uses.
 * Font buttons adjust the WebView's default font size, and back navigation either finishes the
 * activity or restarts the main or login screen.
 */
package com.zenmera.androidsharemobile.News.Controller;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.news.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.TradeDialogs;

import app.codec.ToolbarTinter;

import app.service.AppHelper2;

import app.evradex.Validate2FaTask;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener, NewsDetailTask.NewsDetailListener, Validate2FaTask.ValidationListener {

	private final String logTag = getClass().getSimpleName();
	private WebView webView;
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	private TextView noRecordView, titleView, dateView;
	private NewsItem newsItem;
	private ArrayList<NewsItem> newsList = new ArrayList<>();
	/**
	 * Starting size, and the base from which changeFontSize steps up or down by one.
	 */
	private int fontSize = 15;
	/**
	 * Chooses the back behaviour. loadNewsFromIntent sets it to true, and the "transCode" path in
	 * onCreate sets it to false.
	 */
	private boolean fromDeepLink = false;

	/**
	 * Does not call super, so nothing is written to the bundle, not even view hierarchy state.
	 */
	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

    }


	/**
	 * Sends the title to the toolbar through ViewUtils2. This relies on toolbar already being
	 * assigned, which is why onCreate calls setupToolbar before setTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {

		ViewUtils2.setTitleSpaced(title.toString(),toolbar);

	}
	private class UrlOpeningWebViewClient extends WebViewClient {

		/**
		 * http and https links are handed to an external app through ACTION_VIEW, and returning
		 * true stops the WebView from loading them itself. For a null URL or any other scheme it
		 * returns false, so the WebView handles it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url == null) {
				return false;
			}
			if (url.startsWith("http://") || url.startsWith("https://")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}

	}

	/**
	 * Shrinking is refused below 18 and growing is refused above 25. From the starting 15, a
	 * decrease does nothing, and increases stop at 26 (25 passes the check and becomes 26). Once
	 * grown, decreases stop at 17, because 18 still passes and becomes 17.
	 */
	private void changeFontSize(int value) {

		try {
			if (fontSize < 18 && value == -1) {
				return;
			}
			if (fontSize > 25 && value == 1) {
				return;
			}

			fontSize += value;

			webView.getSettings().setDefaultFontSize(fontSize);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	/**
	 * Creates a new cancelable dialog and replaces the field, so only the latest dialog is
	 * reachable for dismissal.
	 */
	private void showProgressDialog() {

		progressDialog = new ProgressDialog(this, AppHelper2.getInstance().getProgressBarStyle());
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar_background));
		progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDialog.show();

	}

	/**
	 * When online, the task runs on the shared thread pool with the endpoint and the id as
	 * parameters, and its result arrives through the listener. When offline, no callback comes, so
	 * the dialog is dismissed here.
	 */
	private void fetchNewsById(String newsId) {

		if (NetworkUtils.isNetworkConnected(this)) {
			NewsDetailTask task = new NewsDetailTask();
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://mobile.broker.example/service/news/getNewsById", newsId);
		} else {
			dismissProgressDialog();
			TradeDialogs.showNoNetworkAlert(this);
		}

	}

	/**
	 * The article id is the fourth path segment. For a path /a/b/c/123 the segments are a, b, c,
	 * 123 and the id is "123". If there is no data URI or there are fewer than four segments, the
	 * error is logged and the fetch still runs with an empty id. fromDeepLink is set before
	 * parsing, so a failed parse still counts as a deep link.
	 */
	private void loadNewsFromIntent() {

		String newsId = "";
		try {
			fromDeepLink = true;
			Uri intentData = getIntent().getData();
			newsId = intentData.getPathSegments().get(3);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

		try {
			fetchNewsById(newsId);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	private void initViews() {

		titleView = (TextView) findViewById(R.id.newsTitle);
		dateView = (TextView) findViewById(R.id.textViewPubDateTime);
		TextView textViewLarge = (TextView) findViewById(R.id.textViewLarge);
		textViewLarge.setOnClickListener(this);
		TextView textViewSmall = (TextView) findViewById(R.id.textViewSmall);
		textViewSmall.setOnClickListener(this);
		final ImageView shareButton = (ImageView) findViewById(R.id.imageViewShare);
		shareButton.setOnClickListener(this);
		noRecordView = (TextView) findViewById(R.id.textViewNoRecord);
		webView = (WebView) findViewById(R.id.newsDetailWebView);

		// Routes link taps inside the article through the client above instead of the WebView's
		// default handling.
		webView.setWebViewClient(new UrlOpeningWebViewClient());

	}

	/**
	 * The description is first turned into plain text by Html.fromHtml(...).toString() and then
	 * loaded as text/html. If any step throws, the exception is logged and the remaining steps are
	 * skipped.
	 */
	private void displayNews(NewsItem item) {

		try {
			titleView.setText(item.getTitle());

			if (item.getDescription().isEmpty()) {
				webView.setVisibility(View.GONE);
				noRecordView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.VISIBLE);
				noRecordView.setVisibility(View.GONE);
			}

			webView.loadDataWithBaseURL(null, Html.fromHtml(item.getDescription()).toString(), "text/html", "utf-8", null);
			dateView.setText(AppHelper2.getInstance().formatTimestamp(item.getTimestamp()));
			// In the dark theme the article is loaded a second time, wrapped in a body with
			// white-smoke text and deep-sky-blue link colours. This load replaces the plain one
			// above.
			if (ThemeManager.currentTheme == 1) {
				webView.getSettings();
				webView.setBackgroundColor(Color.BLACK);
				int color_whiteSmoke = ContextCompat.getColor(this, R.color.whiteSmoke);
				int color_deepSkyBlue = ContextCompat.getColor(this, R.color.deepskyblue);
				String htmlHead = "<html><body text=\"" + AppHelper2.getInstance().toHexColor(color_whiteSmoke) + "\" link=\"" + AppHelper2.getInstance().toHexColor(color_deepSkyBlue) + "\">";
				String themedHtml = htmlHead + "" + Html.fromHtml(item.getDescription()).toString() + "</body></html>";
				webView.loadDataWithBaseURL(null, themedHtml, "text/html", "utf-8", null);

			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	private void shareNews(NewsItem item) {

		try {
			launchShareChooser(item);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	/**
	 * Lists every activity that accepts ACTION_SEND of plain text and builds one explicit intent
	 * per package with the title, the link and the app download URL. The first intent becomes the
	 * chooser's main target and the rest go in as EXTRA_INITIAL_INTENTS. If no handler is found,
	 * nothing is started. Only Resources.NotFoundException is caught here, and shareNews catches
	 * the rest.
	 */
	private void launchShareChooser(NewsItem item) {

		try {
			List<ResolveInfo> resolveInfos = new ArrayList<>();
			List<Intent> targetIntents = new ArrayList<>();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			if (getPackageManager() != null) {
				resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
			}
			if (!resolveInfos.isEmpty()) {
				for (int i = 0; i < resolveInfos.size(); i++) {
					ResolveInfo resolveInfo = resolveInfos.get(i);
					String packageName = resolveInfo.activityInfo.packageName;
					LogHelper.logInfo("Package Name", packageName);
					Intent targetIntent = new Intent();
					targetIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
					targetIntent.setAction(Intent.ACTION_SEND);
					targetIntent.setType("text/plain");
					targetIntent.putExtra(Intent.EXTRA_TITLE, item.getTitle());
					targetIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
					targetIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + "\n" + item.getLink() + "\n" + "\n" + "  via " + getResources().getString(R.string.app_name) + " App(Download Now): " + UserSession.getInstance().apkUrl);
					targetIntent.putExtra("newsId", item.getSource());
					targetIntent.setPackage(packageName);
					targetIntents.add(targetIntent);
				}
				if (!targetIntents.isEmpty()) {
					// remove(0) takes the first intent out of the list so it does not appear twice
					// in the chooser.
					Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "Choose app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
					startActivity(chooserIntent);
				}
			}
		} catch (Resources.NotFoundException e) {
			ExceptionLogger.logException(e);
		}

	}

	private void dismissProgressDialog() {

		// The null and isShowing checks let this be called from any callback, even after the
		// dialog was dismissed or cancelled.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	private void setupToolbar() {

		try {
			toolbar = (Toolbar) findViewById(R.id.app_bar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			// Theme 0 tints the navigation icon black, and any other theme tints it white smoke.
			if (ThemeManager.currentTheme == 0) {
				ToolbarTinter.tintNavigationIcon(Color.BLACK, NewsDetailActivity.this, getSupportActionBar(), toolbar);

			} else {
				int titleTextColor = ContextCompat.getColor(NewsDetailActivity.this, R.color.whiteSmoke);
				ToolbarTinter.tintNavigationIcon(titleTextColor, NewsDetailActivity.this, getSupportActionBar(), toolbar);
			}
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toolbar's up arrow takes the same path as the system back button.
					onBackPressed();
				}
			});
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	@Override
	public void onValidated(String errorCode, String errorMessage, String data, HashMap<String, Integer> exchangeSymbol,
							String symbolStatus, String symbolReason, long errorCount, long errorLimit,
							int otpGenerated, String deliveryType, int otpLimit, String userId, long lastMsgTimestamp) {

		// Integer.parseInt below throws on a non-numeric code, and nothing in this method catches
		// it.
		LogHelper.logInfo("abc", "Error Code : " + errorCode + "Error Message : " + errorMessage + "Data : " + data);
		dismissProgressDialog();
		// On success the stored session is cleared before the new user data is saved, so no values
		// from the old session remain.
		if (Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_SUCCESS.getValue()) {
			LogHelper.logError(logTag, " UserProfile.loginAs " + UserSession.getInstance().loginType);
			SharedPrefs.getInstance(this).clearSession();
			SharedPrefs.getInstance(this).saveUserDataMap(data);

		} else if (Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_PASSWORD_EXPIRED.getValue() ||
				Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_PASSWORD_CHANGED.getValue() ||
				Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_ACCOUNT_LOCK.getValue() ||
				Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_SUCCESS_DIFF_CHANNEL.getValue() ||
				Integer.parseInt(errorCode) == ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue()) {

			// For expired, changed or locked passwords, a different channel or an existing login,
			// the user drops to SKIPLOGIN and all saved session and login data is cleared. The
			// login screen then opens with the code and message. Any other code only dismisses the
			// dialog.
			UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
			SharedPrefs.getInstance(this).clearSession();
			SharedPrefs.getInstance(this).clearLoginData();
			Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
			intent.putExtra("errorCode", errorCode);
			intent.putExtra("errorMessage", errorMessage);
			startActivity(intent);
			finish();

		}

	}

	@Override
	public void onNewsLoaded(NewsItem item) {


		dismissProgressDialog();
		// Stored so the share button can use it. Until this runs, share taps are ignored.
		newsItem = item;
		displayNews(item);

	}

	@Override
	public void onError() {
		dismissProgressDialog();
		// Shows the no-record view in place of the article. The application context is used for
		// the toast.
		Toast.makeText(getApplicationContext(), "Error while retrieving data", Toast.LENGTH_LONG).show();
		webView.setVisibility(View.GONE);
		noRecordView.setVisibility(View.VISIBLE);


	}

	@Override
	public void onBackPressed() {

		// Checks run in order: a deep link, then an open AlertAndNotificationActivity, just
		// finish. Trading and registered users restart MainActivity on a cleared task, and
		// everyone else restarts LoginActivity the same way.
		if(fromDeepLink) {
			finish();
		} else if (AlertAndNotificationActivity.instance != null) {
			finish();
		} else if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER || UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
			Intent backIntent = new Intent(this, MainActivity.class);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(backIntent);
			finish();
		} else {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(loginIntent);
			finish();
		}
		// Runs after every branch, on an activity that is already finishing.
		super.onBackPressed();

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.textViewLarge:
				changeFontSize(1);
				break;
			case R.id.textViewSmall:
				changeFontSize(-1);
				break;
			// Last case, so the missing break has no effect.
			case R.id.imageViewShare:
				if (newsItem != null) {
					shareNews(newsItem);
				}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// we need to re-assign this new configuration
		AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Configuration and theme are applied before setContentView, so they are in place before
		// the layout is inflated.
		AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
		ThemeManager.applyTheme(this);
		setContentView(R.layout.activity_news_detail);


		setupToolbar();
		initViews();
		setTitle("News");
		showProgressDialog();
		// A "transCode" extra marks a launch from NewsReceiver, which supplies "newsId" directly.
		// Without it, the id is taken from the URI.
		if (getIntent().getStringExtra("transCode") != null) {
			String newsId = getIntent().getStringExtra("newsId");
			fromDeepLink = false;
			fetchNewsById(newsId);
		}
		else {
			loadNewsFromIntent();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		LogHelper.logInfo("skh", "onDestroy NewsDetail");
		// Dismisses any dialog still showing so its window is not left attached to the destroyed
		// activity.
		dismissProgressDialog();

	}

	@Override
	protected void onPause() {

		super.onPause();
		LogHelper.logInfo("skh", "onPause NewsDetail");

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Reapplies the configuration on every return to the foreground.
		AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

	}

	@Override
	public void onSettingsLoaded(String userId, String errorCode, short requestType) {

	}

	/**
	 * Only clears the progress dialog. No message is shown for this error.
	 */
	@Override
	public void onError(short requestType) {
		dismissProgressDialog();
	}

}

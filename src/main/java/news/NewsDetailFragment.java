/*
 * Shows one news item out of a list passed in the arguments, and lets the user step left and right
 * through the list, share the item, hear it read aloud and resize the web text. onCreateView binds
 * the views and reads newsData, position, isFromNewsList and categoryName from the arguments, then
 * calls updateArrows and loadNews. The arrow handlers change newsPosition and repeat those two
 * calls. The TextToSpeech engine is created in onCreate, stopped in onPause and shut down in
 * onDestroy, and toggleSpeech reads whatever text loadNews last put in detailTextView. Analytics
 * strings join categoryName, title and formatted timestamp with '|'.
 */
package news;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynolin.uao.R;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.news.NewsItem;
import app.codec.AppConfig;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.UserSession;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the large, small and share buttons wired in bindViews; the arrows
 * and the speech icon have their own anonymous listeners.
 */
public class NewsDetailFragment extends Fragment implements View.OnClickListener {

	private WebView webView;
	private TextView detailTextView, tvTitle, tvDateTime;
	private ImageView imageViewLeft, imageViewRight, imageViewSpeech;
	private TextToSpeech tts;
	/**
	 * The list and the index of the shown item; showNext and showPrevious only move newsPosition
	 * within 0 to size-1.
	 */
	private ArrayList<NewsItem> newsData;
	private int newsPosition;
	private boolean isFromNewsList;
	/**
	 * Default WebView font size, moved by one per click in changeTextSize.
	 */
	private int fontSize = 15;

	/**
	 * Category label put in front of every analytics string; it stays null when the argument is
	 * absent.
	 */
	private String categoryName;

	/**
	 * Share news in Android: offers every app that accepts plain text.
	 */
	private void shareNewsOnAndroid(NewsItem item) {
		// One explicit intent is built per app that accepts text/plain, so each carries the same
		// title, body and link extras.
		List<Intent> targetedShareIntents = new ArrayList<>();

		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("text/plain");
		// This probe intent is used only to find matching activities; an empty result means
		// nothing is shown or logged.
		List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			LogHelper.logInfo("news", "Have package");
			for (int i = 0; i < resInfo.size(); i++) {
				ResolveInfo ri = resInfo.get(i);
				String packageName = ri.activityInfo.packageName;
				LogHelper.logInfo("Package Name", packageName);
				Intent targetedShare = new Intent();
				targetedShare.setComponent(new ComponentName(packageName, ri.activityInfo.name));

				targetedShare.setAction(Intent.ACTION_SEND);
				targetedShare.setType("text/plain");
				targetedShare.putExtra(Intent.EXTRA_TITLE, item.getTitle());
				targetedShare.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
				// Example: title 'A' and description 'B' give 'A\n\nB\n\n  via <app name>
				// App(Download Now): <apkUrl>'.
				String shareBody = item.getTitle() + "\n\n" + item.getDescription() + "\n\n  via " + getActivity().getResources().getString(R.string.app_name)
						+ " App(Download Now): " + UserSession.getInstance().apkUrl;
				targetedShare.putExtra(Intent.EXTRA_TEXT, shareBody);
				targetedShare.putExtra("newsId", item.getLink());
				targetedShare.setPackage(packageName);
				targetedShareIntents.add(targetedShare);
			}
			if (!targetedShareIntents.isEmpty()) {
				LogHelper.logInfo("news", "Have Intent");
				// The first targeted intent becomes the chooser's main target and the rest are
				// added as initial intents, so every resolved app is listed.
				Intent chooserIntent = (Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share"));
				chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
				// Share analytics is recorded only after the chooser has been started.
				logEvent("Share");
			} else {
				LogHelper.logInfo("abc", "Do not Have Intent");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Size buttons move one step per click; share acts on the item currently shown at
		// newsPosition.
		int id = v.getId();
		if (id == com.zenmera.androidsharemobile.R.id.textViewLarge) {
			changeTextSize(1);
		} else if (id == com.zenmera.androidsharemobile.R.id.textViewSmall) {
			changeTextSize(-1);
		} else if (id == com.zenmera.androidsharemobile.R.id.imageViewShare) {
			if(newsData!=null){
				shareNews(newsData.get(newsPosition));
			}
		}
	}

	/**
	 * Log Event
	 * @param event action appended to the analytics data
     */
	private void logEvent(String event) {
		try {
			// Example: category 'Markets', title 'Rates up' and event 'Share' give 'Markets|Rates
			// up|<formatted timestamp>|Share'. Any failure, such as a null list, is logged and
			// tracking is skipped.
			String title = categoryName + "|" + newsData.get(newsPosition).getTitle() + "|" + AppHelper2.getInstance().formatTimestamp(newsData.get(newsPosition).getTimestamp());
			title = title + "|" + event;
			InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
					AnalyticsEvents.getInstance().getNewsDetailData(title));
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	/**
	 * Theme value that updateSpeechIcon reads again from shared preferences on each call; 1 picks
	 * one pair of icons, and any other value picks the other pair.
	 */
	private int currentTheme;

	/**
	 * 
	 * News Share
	 */
	private void shareNews(NewsItem item) {
		try {
			// Any exception from the share flow is logged instead of escaping the click handler.
			shareNewsOnAndroid(item);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine starts up asynchronously; onInit sets UK English or shows a toast on failure.
		// The getActivity checks cover the callback arriving after the fragment has detached.
		tts = new TextToSpeech(getActivity(),
				new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					int result = tts
							.setLanguage(Locale.UK);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						if (getActivity() != null)
							Toast.makeText(getActivity(), "Language not supported",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "Init failed", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ThemeManager.applyTheme(getActivity());
		
		View view = inflater.inflate(com.zenmera.androidsharemobile.R.layout.news_detail_fragment,
				container, false);
		try {
			bindViews(view);

			// Only a font scale other than 1.0 makes AppConfig reapply a copy of the current
			// configuration.
			if (getResources().getConfiguration().fontScale != 1.0) {
				AppConfig.getInstance().applyConfiguration(
						getActivity(),
						new Configuration(getResources().getConfiguration()));

			}
			/*****
			 * news details parsing starts here
			 *****/

			Bundle arguments = getArguments();
			// Argument parsing has its own catch, so a bad newsData extra leaves newsData null and
			// the view is still built.
			try {
				if (arguments != null) {
					newsData = (ArrayList<NewsItem>) arguments
							.getSerializable("newsData");
					newsPosition = arguments.getInt("position");
					isFromNewsList = arguments.getBoolean("isFromNewsList");
					categoryName = arguments.getString("categoryName");

				}

			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}

			// Arrows are set only when a list arrived. loadNews is still called, and with a null
			// list its failure is logged inside loadNews.
			if (newsData != null) {
				updateArrows(newsPosition, newsData.size());
			}
			loadNews(newsPosition);
		} catch (Exception ex) {
			// Any setup failure is logged and reported, but the inflated view is still returned.
			ExceptionLogger.logException(ex);
			ErrorReporter reporter = new ErrorReporter(getActivity());
			reporter.logHandledError("parseNews", "Error", ex.getMessage(),
					"NewsDeatilFragment");
		}

		return view;
	}


	private void bindViews(View view) {
		detailTextView = (TextView) view
				.findViewById(com.zenmera.androidsharemobile.R.id.newsDetailTextView);
		// Selectable text lets the user copy parts of the description.
		detailTextView.setTextIsSelectable(true);
		tvTitle = (TextView) view.findViewById(com.zenmera.androidsharemobile.R.id.newsTitle);
		tvDateTime = (TextView) view.findViewById(com.zenmera.androidsharemobile.R.id.textViewPubDateTime);

		((TextView) view.findViewById(com.zenmera.androidsharemobile.R.id.textViewLarge))
				.setOnClickListener(this);
		((TextView) view.findViewById(com.zenmera.androidsharemobile.R.id.textViewSmall))
				.setOnClickListener(this);
		((ImageView) view.findViewById(com.zenmera.androidsharemobile.R.id.imageViewShare))
				.setOnClickListener(this);

		imageViewLeft = (ImageView) view
				.findViewById(com.zenmera.androidsharemobile.R.id.imageViewLeft);
		imageViewRight = (ImageView) view
				.findViewById(com.zenmera.androidsharemobile.R.id.imageViewRight);

		imageViewLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrevious();
			}
		});
		imageViewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNext();
			}
		});

		imageViewSpeech = (ImageView) view
				.findViewById(com.zenmera.androidsharemobile.R.id.imageViewSpeech);
		imageViewSpeech.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing false means stop if speaking, otherwise start reading.
				toggleSpeech(false);
			}
		});

		webView = (WebView) view.findViewById(com.zenmera.androidsharemobile.R.id.newsDetailWebView);
		// Link taps are routed through NewsWebViewClient so that web links open outside the
		// fragment.
		webView.setWebViewClient(new NewsWebViewClient());

	}

	/**
	 * Reloads the current news in the web view with dark theme colours.
	 */
	public void applyWebTheme()
	{

		// Does nothing unless ThemeManager.currentTheme is 1. Otherwise it repeats the themed
		// branch of loadNews for newsPosition, wrapping the body in a body tag with text and link
		// colours.
		if(ThemeManager.currentTheme==1){

			webView.getSettings();
	        webView.setBackgroundColor(getResources().getColor(com.zenmera.androidsharemobile.R.color.blackRussian));
	        int textColor = ContextCompat.getColor(getActivity(), com.zenmera.androidsharemobile.R.color.whiteSmoke);
	        int linkColor = ContextCompat.getColor(getActivity(), com.zenmera.androidsharemobile.R.color.deepskyblue);
	        String css = "<html><body text=\"" + AppHelper2.getInstance().toHexColor(textColor) + "\" link=\"" + AppHelper2.getInstance().toHexColor(linkColor) + "\">";

	        String htmlBody = Html.fromHtml(newsData.get(newsPosition).getDescription()).toString();
	        // Inline white backgrounds in the description are swapped for #414042 so they blend
	        // with the themed page; other colours are left as they are.
	        if (Html.fromHtml(newsData.get(newsPosition).getDescription()).toString().contains("BACKGROUND-COLOR: white;")) {
	            htmlBody = Html.fromHtml(newsData.get(newsPosition).getDescription()).toString().replace("BACKGROUND-COLOR: white;", "BACKGROUND-COLOR: #414042;");
	        }

	        String text = css + htmlBody + "</body></html>";
	        // A null base URL loads the string as a standalone page.
	        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		}

	}

	/**
	 * Private class meant for handling webview
	 */
	private class NewsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			try {
				if(url!=null){
					// Web links open in an external ACTION_VIEW activity, and returning true keeps
					// the WebView from navigating. Other schemes return false so the WebView
					// handles them itself, and a null URL or a failed launch also returns false.
					if (url.startsWith("http://")||url.startsWith("https://")) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception ex) {
				ExceptionLogger.logException(ex);
			}
			return false;
		}

	}

	private void loadNews(int position) {
		try {
			// A position at or past the end leaves the screen unchanged; a null list throws here
			// and is logged below.
			if (position < newsData.size()) {
				tvTitle.setText(newsData.get(position).getTitle());

				// The same description feeds detailTextView, which speech reads, and the WebView,
				// whose font changeTextSize adjusts.
				detailTextView.setText(Html.fromHtml(newsData.get(position)
						.getDescription()));

				detailTextView.setClickable(true);
				// LinkMovementMethod makes links in the parsed HTML tappable in the TextView.
				detailTextView.setMovementMethod(LinkMovementMethod
						.getInstance());

				// Shows the formatted date followed by the time as HH:mm, e.g. '<date> 14:05'.
				tvDateTime.setText(AppHelper2.getInstance().formatTimestamp(newsData.get(position).getTimestamp())
						+ " " + AppHelper2.getInstance().formatDate(newsData.get(position).getTimestamp(), "HH:mm"));

				webView.loadDataWithBaseURL(null, Html.fromHtml(newsData
						.get(position).getDescription()).toString(), "text/html", "utf-8",
						null);
				// With theme 1, the plain load above is replaced by a second load that wraps the
				// body in the theme's text and link colours, the same steps as applyWebTheme.
				if(ThemeManager.currentTheme == 1){

					webView.getSettings();
					webView.setBackgroundColor(getResources().getColor(com.zenmera.androidsharemobile.R.color.blackRussian));
					int textColor = ContextCompat.getColor(getActivity(), com.zenmera.androidsharemobile.R.color.whiteSmoke);
					int linkColor = ContextCompat.getColor(getActivity(), com.zenmera.androidsharemobile.R.color.deepskyblue);
					String css = "<html><body text=\"" + AppHelper2.getInstance().toHexColor(textColor) + "\" link=\"" + AppHelper2.getInstance().toHexColor(linkColor) + "\">";

					String htmlBody = Html.fromHtml(newsData.get(position).getDescription()).toString();
					if (Html.fromHtml(newsData.get(position).getDescription()).toString().contains("BACKGROUND-COLOR: white;")) {
						htmlBody = Html.fromHtml(newsData.get(position).getDescription()).toString().replace("BACKGROUND-COLOR: white;", "BACKGROUND-COLOR: #414042;");
					}

					String text = css + htmlBody + "</body></html>";
					webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

				}
				// Every load, including arrow navigation, records a view event with category,
				// title and date.
				InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
						AnalyticsEvents.getInstance().getNewsDetailData(categoryName + "|" + newsData.get(position).getTitle()
								+ "|" + AppHelper2.getInstance().formatTimestamp(newsData.get(position).getTimestamp())));
			}

		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}

	@Override
	public void onResume() {
		MyApplication.appState.resumeCount++;
		// The title is set only when this fragment is the one currently in frame_container.
		String topFragmentClassName = getActivity().getSupportFragmentManager()
				.findFragmentById(com.zenmera.androidsharemobile.R.id.frame_container).getClass()
				.getName();
		Bundle arguments = getArguments();
		if (arguments != null) {
			isFromNewsList = arguments.getBoolean("isFromNewsList");
		}
		if (topFragmentClassName.equals(NewsDetailFragment.class.getName())) {
			getActivity().setTitle("News");
		}
		// Speech was stopped in onPause, so the icon goes back to its inactive form.
		updateSpeechIcon(false);
		
		super.onResume();
	}
	/**
	 * Stops speech if it is running; otherwise, unless only stopping was asked, reads the news aloud.
	 * @param updateSpeechIcon true to only stop speaking
	 */
	private void toggleSpeech(boolean updateSpeechIcon) {
		// The icon is reset first, so a stop leaves it inactive and only a fresh start sets it
		// active.
		updateSpeechIcon(false);
		// With true this only stops speech and never starts it; showNext and showPrevious use that
		// before changing item.
		if (tts.isSpeaking()) {
			tts.stop();
		} else if (updateSpeechIcon == false) {
			updateSpeechIcon(true);
			// Reads the text now in detailTextView as a plain string; QUEUE_FLUSH drops anything
			// still queued.
			CharSequence sequence = Html.fromHtml(detailTextView.getText()
					.toString());
			String buffer = sequence.toString();
			tts.speak(buffer, TextToSpeech.QUEUE_FLUSH, null);
			logEvent("Speaker");
		}
	}

	/**
	 * Shows or hides the previous/next arrows for the given position.
	 * @param position current news position
	 * @param newsListSize number of news items
	 */
	private void updateArrows(int position, int newsListSize) {
		// Examples: size 1 at position 0 hides both arrows; size 5 at position 0 shows only right,
		// at position 4 only left, and at position 2 both.
		if (position == 0) {
			if (newsListSize == 1) {
				imageViewRight.setVisibility(View.GONE);
			} else {
				imageViewRight.setVisibility(View.VISIBLE);
			}
			imageViewLeft.setVisibility(View.GONE);
		} else if (position == newsListSize - 1) {
			imageViewLeft.setVisibility(View.VISIBLE);
			imageViewRight.setVisibility(View.GONE);
		} else {
			imageViewLeft.setVisibility(View.VISIBLE);
			imageViewRight.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Sets the speech icon for the current theme.
	 * @param speechActive true while the news is being read aloud
	 */
	private void updateSpeechIcon(boolean speechActive) {
			// One of four drawables is chosen by theme (1 or other) and by active state, with the
			// theme read fresh on each call.
			currentTheme= SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
			if (speechActive) {
		        if (currentTheme == 1) {
		            imageViewSpeech.setImageDrawable(ContextCompat.getDrawable(getContext(), 2131231523));
		        } else {
		            imageViewSpeech.setImageDrawable(ContextCompat.getDrawable(getContext(), 2131231524));
		        }
		    } else {
		        if (currentTheme == 1) {
		            imageViewSpeech.setImageDrawable(ContextCompat.getDrawable(getContext(), 2131231521));
		        } else {
		            imageViewSpeech.setImageDrawable(ContextCompat.getDrawable(getContext(), 2131231522));
		        }
		    }
	}

	/**
	 * 
	 * For Next View Arrow
	 */
	private void showNext() {
		// Speech is stopped before moving, so it doesn't go on reading the old item; nothing moves
		// at the last item.
		toggleSpeech(true);
		if (newsPosition < newsData.size() - 1) {
			++newsPosition;
			loadNews(newsPosition);
			updateArrows(newsPosition, newsData.size());
		}
	}

	/**
	 * 
	 * For Previous View Arrow
	 */
	private void showPrevious() {
		// Same as showNext but toward index 0; nothing moves at the first item.
		toggleSpeech(true);
		if (newsPosition > 0) {
			--newsPosition;
			loadNews(newsPosition);
			updateArrows(newsPosition, newsData.size());
		}
	}

	/**
	 * 
	 * Change Text Size
	 */
	private void changeTextSize(int i) {

		try {
			// Decreasing is refused below 18 and increasing above 25. From the default 15, the
			// first smaller click does nothing, larger clicks reach at most 26, and smaller clicks
			// then go down to 17.
			if (fontSize < 18 && i == -1) {
				return;
			} else if (fontSize > 25 && i == 1) {
				return;
			}
			fontSize = fontSize + i;
			WebSettings settings = webView.getSettings();
			// Only the WebView font changes; detailTextView keeps its size.
			settings.setDefaultFontSize(fontSize);
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
			new ErrorReporter(getActivity()).logHandledError("changeTextSize", "Error", ex.getMessage(),
					"NewsDetailFragment");
		}
	}

	/**
	 * The host must be MainActivity, which is told to resume its visible fragments as this view
	 * goes away.
	 */
	@Override
	public void onDestroyView() {
		((MainActivity) getActivity()).resumeVisibleFragments();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releases the speech engine bound in onCreate.
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Stops speech when the screen is left; the engine itself stays until onDestroy.
		if (tts != null) {
			tts.stop();

		}
		super.onPause();
	}
}

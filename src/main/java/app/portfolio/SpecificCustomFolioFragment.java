/*
 * Shows the summary of one custom portfolio: net worth, investment, gains, equity and mutual-fund
 * worth, and a two-slice pie chart. On creation it inflates and binds views, then opens the
 * virtual equity detail fragment for a portfolio passed in its arguments. Each resume, and each
 * pull-to-refresh at least five seconds after the last, calls the summary service; the reply is
 * split into equity, mutual-fund and summary rows stored on a static shared portfolio model, which
 * updateSummary then renders. Content stays hidden behind a progress layout until the first reply
 * or error arrives.
 */
package app.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Portfolio.Model.Equity;
import com.zenmera.androidsharemobile.Portfolio.Model.Mf;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary1;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary2;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.MfChartEngine.Entry;
import com.zenmera.genericmodule.MfChartEngine.PieChart;
import com.zenmera.genericmodule.MfChartEngine.Highlight;
import com.zenmera.genericmodule.MfChartEngine.OnChartValueSelectedListener;

import app.dialog.TradeDialogs;
import quote2.MarketData;
import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecificCustomFolioFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

	private AppCompatActivity				activity;
	private View							rootView;
	private CustomSwipeRefresh				swipeRefresh;
	private List<Integer>			colors;
	/**
	 * Static, so every instance of this fragment reads and writes one model; fetchSummary sends
	 * its id and the reply replaces its detail parts.
	 */
	private static PortfolioModel	portfolioModel;
	private TextView				folioNameText, netWorthText, investmentText, realizedGainText, unrealizedGainText, equityWorthText, mfWorthText, eqCashWorthText;
	private FrameLayout				progressLayout;
	private ScrollView				contentScroll;
	private View					equityColorView, equityCashColorView, mfColorView;
	/**
	 * Starts at construction time, so a pull within five seconds of the fragment being created is
	 * refused.
	 */
	private long					lastRefreshTime	= System.currentTimeMillis();
	private PieChart				pieChart;
	/**
	 * Lets the first successful summary turn chart animation on after bindViews turned it off for
	 * the empty state.
	 */
	private boolean					firstLoad		= true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (AppCompatActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_specific_custom_folio_detail, container, false);
		// Colors must load before binding, because bindViews reads entries 0 to 2 of the list for
		// the legend swatches.
		loadColors();
		bindViews();
		swipeRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.pull_to_refresh_layout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Throttles refresh to one call per 5000 ms: a pull 3000 ms after the last fetch
				// only stops the spinner, while one 6000 ms after fetches and restarts the timer.
				if (System.currentTimeMillis() - lastRefreshTime >= 5000) {
					fetchSummary();
					lastRefreshTime = System.currentTimeMillis();
				} else {
					swipeRefresh.setRefreshing(false);
				}
			}
		});
		// The detail fragment is added only on a fresh creation; after recreation the saved back
		// stack already holds it.
		if (savedInstanceState == null) {
			loadPortfolioFromArguments();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume fetches fresh data, including the first, which is what reveals the content.
		fetchSummary();
	}

	// ----- Display the model fragment -----
	private void showDetailFragment(PortfolioModel portfolio) {
		// The detail fragment gets the model passed in and this fragment's own arguments, and is
		// stacked over the folio frame.
		Fragment detailFragment = new VirtualEquityFolioFragment();
		((VirtualEquityFolioFragment) detailFragment).withPortfolio(portfolio);
		replaceFragment(detailFragment, VirtualEquityFolioFragment.class.getName(), getArguments());
		if (pieChart != null) {
			// Clears any slice highlight so the chart is unselected when the user returns.
			pieChart.highlightValues(null);
		}

	}

	// ----- Load the portfolio model -----
	private void loadPortfolioFromArguments() {
		Bundle extras = getArguments();
		if (extras != null) {
			if (extras.containsKey("portfolioModel")) {
				// A missing or null parcelable leaves only the summary screen visible.
				PortfolioModel portfolio = (PortfolioModel) extras.getParcelable("portfolioModel");
				if (portfolio != null) {
					showDetailFragment(portfolio);
				}
			}

		}
	}

	// ----- Load all the colors to be used for the pie chart -----
	private void loadColors() {
		// Each string in the color array is parsed with Color.parseColor, which throws on an
		// invalid entry; index 0 is equity, 1 equity cash and 2 mutual fund.
		String[] colorStrings = getActivity().getResources().getStringArray(R.array.color);

		colors = new ArrayList<Integer>();
		for (String colorString : colorStrings) {
			int color = Color.parseColor(colorString);
			colors.add(color);
		}
	}

	// ----- Bind all the views before use -----
	private void bindViews() {
		progressLayout = (FrameLayout) rootView.findViewById(R.id.progressBarLayout);
		contentScroll = (ScrollView) rootView.findViewById(R.id.contentScroll);		
		folioNameText = (TextView) rootView.findViewById(R.id.txt_customFolioName);
		netWorthText = (TextView) rootView.findViewById(R.id.txt_folioNetWorth);
		investmentText = (TextView) rootView.findViewById(R.id.txt_investment);
		realizedGainText = (TextView) rootView.findViewById(R.id.txt_realizedGain);
		unrealizedGainText = (TextView) rootView.findViewById(R.id.txt_unrealizedGain);

		equityWorthText = (TextView) rootView.findViewById(R.id.txt_equityWorth);
		mfWorthText = (TextView) rootView.findViewById(R.id.txt_mfWorth);
		eqCashWorthText = (TextView) rootView.findViewById(R.id.txt_eq_cash_worth);

		RelativeLayout equityContainer = (RelativeLayout) rootView.findViewById(R.id.equity_container);
		RelativeLayout mfContainer = (RelativeLayout) rootView.findViewById(R.id.mf_container);

		pieChart = (PieChart) rootView.findViewById(R.id.pieChart);
		equityColorView = rootView.findViewById(R.id.view_eq);
		mfColorView = rootView.findViewById(R.id.view_mf);
		equityCashColorView = rootView.findViewById(R.id.view_eq_cash);

		// Both containers forward to onClick, though only the equity one is handled there.
		equityContainer.setOnClickListener(this);
		mfContainer.setOnClickListener(this);

		pieChart.setOnChartValueSelectedListener(this);

		// Content stays hidden until showContent runs after the first reply or error.
		contentScroll.setVisibility(View.GONE);
		folioNameText.setVisibility(View.VISIBLE);
		mfColorView.setBackgroundColor(colors.get(2));
		equityCashColorView.setBackgroundColor(colors.get(1));
		equityColorView.setBackgroundColor(colors.get(0));

		// Posted so the chart is emptied once it is attached, with animation off for that empty
		// state.
		pieChart.post(new Runnable() {

			@Override
			public void run() {
				pieChart.setAnimationEnabled(false);
				pieChart.setEmpty();
			}
		});

	}

	// ----- Update the summary section values ------
	private void updateSummary() {
		// Animation is enabled once, on the first rendered summary; the empty branch below turns
		// it off again.
		if (firstLoad) {
			pieChart.setAnimationEnabled(true);
			firstLoad = false;
		}
		folioNameText.setText(portfolioModel.getPortfolioName().trim());

		if (portfolioModel.getCustomPortfolioDetail() != null && portfolioModel.getCustomPortfolioDetail().getSummary1() != null) {
			// Summary1 values arrive as strings; a null or non-numeric one throws, and the
			// caller's catch turns that into the custom-portfolio error toast.
			float netWorth = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getSummary1().getTotalCurrentValue());
			float investment = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getSummary1().getTotalHoldingCost());
			float unrealizedGain = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getSummary1().getTotalUnrealizedGainLoss());

			investmentText.setText(getString(R.string.portfolio_placeholder_amount, ViewUtils2.formatFloat(investment, 2)));
			netWorthText.setText(getString(R.string.portfolio_placeholder_amount, ViewUtils2.formatFloat(netWorth, 2)));

			// Percentage is gain over investment times 100: a gain of 50 on 1000 gives 5 with two
			// decimals; zero investment yields an infinite or NaN result in float division rather
			// than an exception.
			unrealizedGainText.setText(getResources().getString(R.string.rupeeSymbol) + ViewUtils2.formatFloat(unrealizedGain, 2) + " ("
					+ ViewUtils2.formatFloat(((unrealizedGain / investment) * 100), 2) + "%" + ")");

			// Negative is red, positive the theme's green, and exactly zero a neutral color chosen
			// by the current theme.
			if (unrealizedGain < 0) {
				unrealizedGainText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.red));
			} else if (unrealizedGain > 0) {
				unrealizedGainText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
			} else {
				if (ThemeManager.currentTheme == 0) {
					unrealizedGainText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.blackRussian));
				} else {
					unrealizedGainText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.whiteSmoke));
				}
			}
		}

		float equityNetWorth = 0;
		if (portfolioModel.getCustomPortfolioDetail() != null && portfolioModel.getCustomPortfolioDetail().getEquity() != null) {
			// Equity worth stays 0 when the reply carried no equity row, because fetchSummary
			// clears equity before parsing.
			equityNetWorth = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getEquity().getCurrentValue());
		}

		equityWorthText.setText(getString(R.string.portfolio_placeholder_amount, ViewUtils2.formatFloat(equityNetWorth, 2)));
		// The equity-cash figure is always rendered as zero.
		eqCashWorthText.setText(getString(R.string.portfolio_placeholder_amount, ViewUtils2.formatFloat(0, 2)));

		float mutualfundNetWorth = 0;
		if (portfolioModel.getCustomPortfolioDetail() != null && portfolioModel.getCustomPortfolioDetail().getMf() != null) {
			// The mutual-fund figure is taken from the Mf row's investment value.
			mutualfundNetWorth = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getMf().getInvestment());
		}

		mfWorthText.setText(getString(R.string.portfolio_placeholder_amount, ViewUtils2.formatFloat(mutualfundNetWorth, 2)));

		if (portfolioModel.getCustomPortfolioDetail() != null && portfolioModel.getCustomPortfolioDetail().getSummary1() != null) {
			// This label shows today's profit total and percentage from Summary1, colored by the
			// sign of the total.
			float realizedGain = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getSummary1().getTotalTodaysProfit());
			float todaysProfit = Float.parseFloat(portfolioModel.getCustomPortfolioDetail().getSummary1().getPercentTodaysProfit());

			realizedGainText.setText(getResources().getString(R.string.rupeeSymbol) + ViewUtils2.formatFloat(realizedGain, 2) + " (" + ViewUtils2.formatFloat(todaysProfit, 2)
					+ "%" + ")");
			if (realizedGain < 0) {
				realizedGainText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.red));
			} else if (realizedGain > 0) {
				realizedGainText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
			} else {
				if (ThemeManager.currentTheme == 0) {
					realizedGainText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.blackRussian));
				} else {
					realizedGainText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.whiteSmoke));
				}
			}
		}
        // With both worths at zero the chart is blanked without animation instead of drawing two
        // empty slices.
        if (equityNetWorth == 0 && mutualfundNetWorth == 0) {
			pieChart.setAnimationEnabled(false);
            pieChart.setEmpty();
        } else {
            ArrayList<Integer> pieColors = new ArrayList<Integer>();
            pieColors.add(colors.get(0));
            pieColors.add(colors.get(2));

            ArrayList<Float> pieValues = new ArrayList<Float>();
			// Values are rounded through the two-decimal formatter and parsed back before
			// charting.
			pieValues.add(Float.parseFloat(ViewUtils2.formatFloat(equityNetWorth, 2)));
			pieValues.add(Float.parseFloat(ViewUtils2.formatFloat(mutualfundNetWorth, 2)));

            ArrayList<String> pieTitles = new ArrayList<String>();
            pieTitles.add("Equity");
            pieTitles.add("MF");

			// Negative slices are clamped to zero: equity -120.5 with MF 300 draws slices 0 and
			// 300.
			for (int i = 0; i < pieValues.size(); i++) {
				if (pieValues.get(i) <= 0) {
					pieValues.set(i, (float) 0);
				}
			}

			pieChart.setPieChartData(pieColors, pieValues, pieTitles);

        }
	}

	// ----- Call api for the summary of the the portfolio -----
	private void fetchSummary() {
		try {
			if (activity == null) {
				return;
			}
			if (!isAdded())
				return;
			// Without a network the alert is shown and the spinner stopped, but content stays
			// hidden if it never loaded.
			if (!NetworkUtils.isNetworkConnected(activity)) {
				TradeDialogs.showNoNetworkAlert(activity);
					stopRefreshing();
				return;
			}
			PortfolioAsync async = new PortfolioAsync(44, activity);
			// A null or "N/A" customer id is sent as an empty string.
			String customerId = UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A") ? UserSession.getInstance().customerId : "";
			async.setPortfolioIdForCustomer(portfolioModel.getPortfolioId(), customerId);
			async.fetch("https://api.example/mobile/service/portfolio/custom/getVirtualEquityMFSummary");
			async.setResponseListener(new PortfolioAsync.ResponseListener() {

				@Override
				public void onDataReceived(String result) {
					try {
						if (activity == null || !isAdded()) {
							return;
						}
						showContent();
						stopRefreshing();
						Equity equity;
						Mf mf;
						Summary1 detail;
						Summary2 summary;
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						// The reply must be a JSON array; anything else throws and ends in the
						// custom-portfolio error toast.
						JsonArray array = parser.parse(result.trim()).getAsJsonArray();
						JSONObject obj;
						// Equity is cleared so a reply without an equity row renders zero; mutual
						// fund and the summaries are not cleared, so earlier values remain when
						// their rows are missing.
						portfolioModel.getCustomPortfolioDetail().setEquity(null);
						for (int i = 0; i < array.size(); i++) {

							JsonElement element;
							element = array.get(i);
							obj = new JSONObject(element.toString());
							// Rows with an Investment key are sorted by its value
							// case-insensitively; values other than Mutual Fund and Equity are
							// dropped, and a later row of the same kind overwrites an earlier one.
							if (obj.has("Investment")) {
								if (obj.getString("Investment").equalsIgnoreCase("Mutual Fund")) {
									mf = gson.fromJson(element, Mf.class);
									portfolioModel.getCustomPortfolioDetail().setMf(mf);
								} else if (obj.getString("Investment").equalsIgnoreCase("Equity")) {
									equity = gson.fromJson(element, Equity.class);
									portfolioModel.getCustomPortfolioDetail().setEquity(equity);
								}
							} else if (obj.has("Asset Name")) {
								summary = gson.fromJson(element, Summary2.class);
								portfolioModel.getCustomPortfolioDetail().setSummary2(summary);
							} else {
								// Any row with neither key is taken as Summary1.
								detail = gson.fromJson(element, Summary1.class);
								portfolioModel.getCustomPortfolioDetail().setSummary1(detail);
							}
						}

						SharedPrefs sharedPrefs = SharedPrefs.getInstance(activity);
						ArrayList<PortfolioModel> portfolioList = sharedPrefs.getPortfolioList();
						if (portfolioList != null && portfolioList.size() > 0) {
							for (int index = 0; index < portfolioList.size(); index++) {
								// The cached portfolio list entry with the same id, compared
								// case-insensitively, is replaced in place by the refreshed model.
								if (portfolioList.get(index).getPortfolioId().equalsIgnoreCase(portfolioModel.getPortfolioId())) {
									portfolioList.remove(index);
									portfolioList.add(index, portfolioModel);
									break;
								}
							}
						}
						updateSummary();
					} catch (Exception ex) {
						// A parse or render failure is reported through onError, which shows the
						// custom-portfolio error toast, and is then logged.
						this.onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());
						ExceptionLogger.logException(ex);
						ErrorReporter errorReporter = new ErrorReporter(activity);

						errorReporter.logException("callGetVirtualEquityMfSummary", "Error", ex, "SpecificCustomFolioFragment");
					}
				}

				@Override
				public void onError(boolean isSessionExpired, int errorCode) {

					showContent();
					stopRefreshing();
					// An expired session shows the session dialog only while attached; an invalid
					// AES key code shows it regardless, and unlisted codes are silent.
					if (isSessionExpired && isAdded()) {
						new app.dialog.TradeDialogs(SpecificCustomFolioFragment.this.getActivity()).showSessionExpired(getActivity());
					} else if (errorCode==ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
						new app.dialog.TradeDialogs(SpecificCustomFolioFragment.this.getActivity()).showSessionExpired(getActivity());
					} else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
						AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
					} else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
						AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
					} else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
						AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onRecordsReceived(List<MarketData> items) {

				}
			});

		} catch (Exception ex) {
				// A failure while starting the request still reveals the content and stops the
				// spinner, so the screen does not stay on the progress layout.
				ExceptionLogger.logException(ex);
				showContent();
				stopRefreshing();

			ErrorReporter errorReporter = new ErrorReporter(activity);

			errorReporter.logException("callGetVirtualEquityMfSummary", "Error", ex, "SpecificCustomFolioFragment");

			}
	}

	private void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	private void showContent() {
		progressLayout.setVisibility(View.GONE);
		contentScroll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the equity container opens the detail fragment; other clicks, including the
		// mutual-fund container, fall through.
		switch (v.getId()) {
			case R.id.equity_container: {
				showDetailFragment(portfolioModel);
				break;
			}

		}

	}

    /**
     * Slice selection and deselection have no effect.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

	// ----- Put the fragment into the folio frame and add it to the back stack -----
	private void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
		fragment.setArguments(bundle);
		// The fragment is added on top of the folio frame rather than replacing it, and the
		// back-stack entry lets back remove it.
		FragmentTransaction schemeDetailTranscation = activity.getSupportFragmentManager().beginTransaction().add(R.id.folioFrame, fragment);
		schemeDetailTranscation.addToBackStack(tag);
		schemeDetailTranscation.commit();
	}
}

/*
 * Shows the live last traded price and change for one scrip, and optionally a second scrip in an
 * extra row, inside a fragment with two exchange toggle tabs. onCreateView reads the scrips and
 * toggle settings from the arguments. onResume starts a Handler loop (refreshRunnable) that calls
 * requestQuote. requestQuote builds a feed key and hands it to an AlertFetchTask, whose callbacks
 * onFeedLoaded and onError clear the loaded flag so the loop can request again. Tapping a toggle
 * looks up the same contract on the other exchange, swaps it in as the primary scrip and tells the
 * LtpListener.
 */
package app.alerts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.alerts3.AlertInfo;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import market.SegmentType;
import quote2.MarketData;

import java.util.ArrayList;

public class LtpUpdateFragment extends Fragment implements View.OnClickListener, AlertFetchTask.AlertListener {

    /**
     * Visibility, clickability, label and exchange string for each toggle tab all come from the
     * fragment arguments in onCreateView, and updateToggles applies them.
     */
    private boolean nseVisible;
    private boolean bseVisible;
    private boolean nseClickable;
    private boolean bseClickable ;
    /**
     * Segment code from the SCRIP_TYPE argument; requestQuote turns it into a SegmentType to
     * choose the feed.
     */
    private int scripType;
    private String nseExchange;
    private String bseExchange;
    private String nseText = "";
    private String bseText = "";
    private Handler handler;
    /**
     * Polling tick. When no request is in flight it starts one and checks again after
     * autoRefreshMode ms. Otherwise it checks again after a tenth of that time, until onFeedLoaded
     * or onError clears loaded. Example: with 5000, a request goes out, the next tick comes 5000
     * ms later, and while a response is still pending ticks repeat every 500 ms. In MANUAL mode
     * nothing is rescheduled, so each resume gives one request.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loaded) {
                loaded = true;
                requestQuote();
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                    handler.postDelayed(refreshRunnable,UserSession.autoRefreshMode);
            }else {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                    handler.postDelayed(refreshRunnable,UserSession.autoRefreshMode/10);
            }
        }
    };
    /**
     * True while a feed request is in flight; onFeedLoaded, onError and a failed requestQuote set
     * it back to false.
     */
    public boolean loaded;
    /**
     * Feed URL plus the exchange value and quantity of each scrip, rebuilt on every request, so a
     * scrip swapped in by onClick is used from the next poll on.
     */
    private String requestKey;
    private IScrip scrip;
    /**
     * Second scrip shown in the incash row; null when the arguments hold only one scrip.
     */
    private IScrip otherScrip;
    private AppCompatActivity activity;
    private View rootView;
    private CustomTextView scripName;
    private CustomTextView expiryText;
    private CustomTextView ltpText;
    private CustomTextView incashLtpText;
    private CustomTextView priceChangeText;
    private CustomTextView incashPriceChangeText;
    private CustomTextView nseToggle;
    private CustomTextView bseToggle;
    private CustomTextView lastTimeText;
    private LinearLayout incashLayout;
    private ImageView arrowImage;
    private ImageView incashArrowImage;
    /**
     * Optional callback target set through setListener; each call site checks it for null.
     */
    private LtpListener listener;

    /**
     * Clears any pending tick first so two resumes in a row never run two polling chains. handler
     * is null until onCreateView has run, and then nothing starts.
     */
    private void startRefresh() {
        stopRefresh();
        if (handler!=null) refreshRunnable.run();
    }

    private void stopRefresh() {
        if (handler!=null)
            handler.removeCallbacks(refreshRunnable);
    }

    /**
     * The BSE tab gets the selected look and the NSE tab the unselected look for the current
     * theme; highlightNseToggle is the mirror image.
     */
    private void highlightBseToggle() {
        bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right_selected);
        bseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange,null));
        // 0 is the light theme
        if (ThemeManager.currentTheme == 0) {
            nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left);
            nseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.eclipse2, null));
        }else {
            nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left_black);
            nseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.aluminium, null));
        }
    }

    private void bindViews() {
        nseToggle = rootView.findViewById(R.id.nseToggle);
        bseToggle = rootView.findViewById(R.id.bseToggle);
        scripName = rootView.findViewById(R.id.scripName);
        expiryText = rootView.findViewById(R.id.txtExpiryDetails);
        ltpText = rootView.findViewById(R.id.ltpTxtView);
        incashLtpText = rootView.findViewById(R.id.incash_ltpTxtView);
        priceChangeText = rootView.findViewById(R.id.priceChangeTxtView);
        incashPriceChangeText = rootView.findViewById(R.id.incash_priceChangeTxtView);
        lastTimeText = rootView.findViewById(R.id.lastTimeTxtView);
        arrowImage = rootView.findViewById(R.id.arrow_container);
        incashArrowImage = rootView.findViewById(R.id.incash_arrow_container);
        incashLayout = rootView.findViewById(R.id.incash_layout);
    }

    private void highlightNseToggle() {
        nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left_selected);
        nseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange,null));
        if (ThemeManager.currentTheme == 0) {
            bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right);
            bseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.eclipse2,null));
        }else  {
            bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right_black);
            bseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.aluminium,null));
        }
    }

    /**
     * Each packet is matched by token against getQuantity() of the primary scrip, then of the
     * other scrip. A packet for the primary fills the main row and is forwarded to the listener.
     * Any other packet shows the incash row when otherScrip exists, or hides it when there is
     * none.
     */
    private void updateQuotes(ArrayList<MarketData> packets) {
        for (MarketData m: packets) {
            if (m.getToken()==scrip.getQuantity()) {
                String txtLTP = m.formatLastPrice();
                ltpText.setText(txtLTP);
                try {
                    String change = m.formatChange();
                    String percent = m.formatChangePercent();
                    //Adding + sign if positive
                    if (!m.formatChange().equals("N/A") && Float.parseFloat(m.formatChange()) > 0) {
                        change = "+" + change;
                        percent = "+" + percent;
                    }
                    change = change + " (" + percent + ")";
                    priceChangeText.setText(change);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                // Packet timestamp shown as, for example, "As on 3 Jan 2020, 9:15:00".
                String lastTime = "As on " + AppHelper2.getInstance().formatDate(m.getTimestamp(), "d MMM yyyy, H:mm:ss");
                lastTimeText.setText(lastTime);
                // A last price of zero is treated as no trade and hides the arrow. Otherwise the
                // sign of last price minus previous close picks the up or down image, and an
                // unchanged price hides it.
                if (m.getLastPrice() == 0) {
                    arrowImage.setVisibility(View.GONE);
                } else if (m.getLastPrice() - m.getPreviousClose() > 0) {
                    arrowImage.setImageResource(2131230830);
                    arrowImage.setVisibility(View.VISIBLE);
                } else if (m.getLastPrice() - m.getPreviousClose() < 0) {
                    arrowImage.setImageResource(2131230826);
                    arrowImage.setVisibility(View.VISIBLE);
                } else arrowImage.setVisibility(View.GONE);
                colorizeText(ltpText, m.getLastPrice() - m.getPreviousClose(), m.getLastPrice());
                colorizeText(priceChangeText, m.getLastPrice() - m.getPreviousClose(), m.getLastPrice());
                if (listener != null) listener.onQuoteUpdated(m);
            } else if (otherScrip != null){
                // The row becomes visible on any non-primary packet, but its texts change only
                // when the token matches otherScrip.
                incashLayout.setVisibility(View.VISIBLE);
                if (m.getToken() == otherScrip.getQuantity()) {
                    String txtLTP = m.formatLastPrice();
                    try {
                        String change = m.formatChange();
                        String percent = m.formatChangePercent();
                        //Adding + sign if positive
                        if (!m.formatChange().equals("N/A") && Float.parseFloat(m.formatChange()) > 0) {
                            change = "+" + change;
                            percent = "+" + percent;
                        }
                        change = change + " (" + percent + ")";
                        incashPriceChangeText.setText(change);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    incashLtpText.setText(txtLTP);
                    // Same arrow choice as the main row, without the zero-price check.
                    if (m.getLastPrice() - m.getPreviousClose() > 0) {
                        incashArrowImage.setImageResource(2131230830);
                        incashArrowImage.setVisibility(View.VISIBLE);
                    } else if (m.getLastPrice() - m.getPreviousClose() < 0) {
                        incashArrowImage.setImageResource(2131230826);
                        incashArrowImage.setVisibility(View.VISIBLE);
                    } else incashArrowImage.setVisibility(View.GONE);
                    colorizeText(incashLtpText, m.getLastPrice() - m.getPreviousClose(), m.getLastPrice());
                    colorizeText(incashPriceChangeText, m.getLastPrice() - m.getPreviousClose(), m.getLastPrice());
                }
            } else if (otherScrip == null) incashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Text colour comes from ltp and diff (last price minus previous close). Zero ltp gets the
     * theme's neutral colour, a positive diff the theme's feed green, a negative diff red. A zero
     * diff with a non-zero price keeps the current colour. Nothing happens once the fragment is
     * detached, since getResources needs an attached fragment.
     */
    private void colorizeText(TextView view, double diff, float ltp) {

        if (activity!=null && isAdded()) {
            try {
                if (ltp == 0) {
                    if (ThemeManager.currentTheme == 0) {
                        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian,null));
                    } else {
                        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor,null));
                    }
                } else if (diff > 0)
                    view.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
                else if (diff < 0)
                    view.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.red, null));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Clickable tabs get this fragment as click listener and are highlighted; when both are
     * clickable the BSE highlight is applied last. Then the tab whose exchange number equals the
     * scrip's exchange is highlighted, overriding that. When only one tab is visible it gets the
     * single-tab background. Any failure, such as a null scrip, is logged and the rest is skipped.
     */
    private void updateToggles() {
        try {
            nseToggle.setVisibility(nseVisible ? View.VISIBLE : View.GONE);
            nseToggle.setClickable(nseClickable);
            nseToggle.setText(nseText);
            if (nseClickable) {
                nseToggle.setOnClickListener(this);
                highlightNseToggle();
            }
            bseToggle.setVisibility(bseVisible ? View.VISIBLE : View.GONE);
            bseToggle.setClickable(bseClickable);
            bseToggle.setText(bseText);
            if (bseClickable) {
                bseToggle.setOnClickListener(this);
                highlightBseToggle();
            }

            int exch = scrip.getExchange().getValue();
            if (exch == Exchanges.getExchangeNumber(nseExchange)) highlightNseToggle();
            else if (exch == Exchanges.getExchangeNumber(bseExchange))
                highlightBseToggle();
            if (nseVisible && !bseVisible)
                nseToggle.setBackgroundResource(R.drawable.scrip_search_only_nse_selected);
            if (!nseVisible && bseVisible)
                bseToggle.setBackgroundResource(R.drawable.scrip_search_only_nse_selected);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained rootView still attached to an old parent is detached before a new view is
        // inflated; the older view is then dropped.
        if (rootView!=null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent!=null) parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.layout_ltp_update,container,false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        try {
            bindViews();
            // The Handler is created here, so polling cannot start before the view exists.
            handler = new Handler();
            Bundle bundle = getArguments();
            if (bundle!=null) {
                nseVisible = bundle.getBoolean("isNSEVisible");
                bseVisible = bundle.getBoolean("isBSEVisible");
                nseClickable = bundle.getBoolean("isNSEClickable");
                bseClickable = bundle.getBoolean("isBSEClickable");
                nseText = bundle.getString("NSEtext");
                bseText = bundle.getString("BSEtext");
                nseExchange = bundle.getString("NSEExchange");
                bseExchange = bundle.getString("BSEExchange");
                Parcelable[] objects = bundle.getParcelableArray("ISCRIP_OBJECT_ARRAY");
                // The parcel array must hold at least one IScrip; index 0 is the primary and an
                // optional index 1 is the other scrip. A missing array throws and is caught below,
                // leaving scrip null.
                scrip = (IScrip) objects[0];
                otherScrip = objects.length == 2 ? (IScrip) objects[1] : null;
                scripType = bundle.getInt("SCRIP_TYPE");


            }
            if (scrip!=null) {
                scripName.setText(scrip.getScripCode());
                // Scrips on NC or BC get no expiry line. Every other scrip is cast to
                // DerivativesScripInfo, so a non-derivative there throws and is logged.
                if (scrip.getExchange() == Exchanges.NC || scrip.getExchange() == Exchanges.BC) {
                    expiryText.setVisibility(View.GONE);
                } else {
                    DerivativesScripInfo dScrip = (DerivativesScripInfo) scrip;
                    long expTime = dScrip.getExpiryTime(); String newTitle = "";
                    // The title is the expiry date, then the option type text, then the strike;
                    // the strike is added only when the option text is non-empty. A zero expiry
                    // leaves the title empty while the line stays visible.
                    if (expTime!=0) {
                        String option = ScripRepository.getInstance().optionTypeToString(Short.parseShort(dScrip.getOptionType().getValue() + ""));
                        if (!option.equals("")) newTitle = dScrip.getFormattedStrike();
                        newTitle = AppHelper2.getInstance().formatDate(expTime, "dd-MMM-yyyy")
                                + " " + option + " " + newTitle;
                    }
                    expiryText.setText(newTitle);
                    expiryText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Runs even if the setup above failed part way.
        updateToggles();
        return rootView;
    }

    /**
     * Polling stops while the fragment is paused and restarts on resume, so requests are made only
     * while it is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefresh();
    }

    /**
     * Each segment maps to one feed bit. The bit value, as text, is parsed by
     * ByteConverter.parseBinary into a number, and the URL becomes base + number + "/" + digit
     * count + "/". Example: a value of "101" gives 5 and length 3, so the suffix is "5/3/". Any
     * other segment leaves token empty and the method returns "".
     */
    private String getLiveFeedUrl(SegmentType segment) {

        String token  = "";
        int strLen = 0;

        switch (segment) {

            case CurrFut:
                token = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_CURRENCY_FUTURE));
                strLen = token.length();
                break;
            case CurrOpt:
            case StockOpt:
            case IndexOpt:
                token = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_INDEX_OPTION));
                strLen = token.length();
                break;
            case StockFut:
            case IndexFut:
                token = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_INDEX_FUTURE));
                strLen = token.length();
                break;
            case Stock:
                token = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_STOCK));
                strLen = token.length();
                break;
            case Index:
                token = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_INDEX));
                strLen = token.length();
                break;
        }
        if(!TextUtils.isEmpty(token)) {
            long base10Token = ByteConverter.parseBinary(token);
            String feedBaseUrl = ServiceUrls.getLiveFeedUrl();
            return (feedBaseUrl + base10Token + "/"+strLen +"/");
        }
        return "";
    }

    private void requestQuote() {
        try {

            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String feedUrl = getLiveFeedUrl(SegmentType.fromInteger(scripType));
                if (!TextUtils.isEmpty(feedUrl)) {
                    requestKey = feedUrl;
                    // Exchange value and quantity are joined with no separator; the second scrip's
                    // pair follows after a comma.
                    requestKey = requestKey + String.valueOf(scrip.getExchange().getValue()) + String.valueOf(scrip.getQuantity());
                    if (otherScrip!=null) {
                        requestKey = requestKey + ","+String.valueOf(otherScrip.getExchange().getValue()) + String.valueOf(otherScrip.getQuantity());
                    }
                    // The listener must be set before fetch so the results reach onFeedLoaded or
                    // onError.
                    AlertFetchTask task = new AlertFetchTask((byte) 0, getActivity());
                    task.setListener(this);
                    task.fetch(requestKey);
                } else {
                    // With no feed URL, loaded stays true, so later ticks reschedule without
                    // requesting.
                    loaded = true;
                }
            } else {
                // onError("") clears loaded and tells the listener the refresh is over, so the
                // next tick tries again.
                TradeDialogs.showNoNetworkAlert(getActivity());
                onError("");
            }
        } catch (Exception e) {
            // Clears the in-flight flag so the next tick can retry after an exception.
            loaded = false;
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("callAsyncTask", "Error", e, "FragmentMarketDepth");
        }
    }

    /**
     * Alert list and creation callbacks do nothing here; only feed results and errors are used.
     */
    @Override
    public void onAlertsLoaded(ArrayList<AlertInfo> alerts) {

    }

    @Override
    public void onAlertCreated(String alertId) {

    }

    @Override
    public void onFeedLoaded(ArrayList<MarketData> packets) {
        // A non-empty result clears loaded so the next tick requests again. An empty result stops
        // polling and leaves loaded true, so nothing is requested until the next resume.
        if (packets.size() > 0) {
            loaded = false;
            updateQuotes(packets);
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onError(String error) {
        loaded = false;
        if (isAdded()) {
            // Both "session_expired" and "aes_expired" open the same session-expired dialog; any
            // other error text only clears loaded and notifies the listener.
            if (error.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (error.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
        }
        if (listener!=null) listener.onRefreshFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The BSE counterpart is looked up by scrip code. For non-cash segments, expiry,
            // option type and premium must also match the derivative lookup. On success it becomes
            // the primary scrip, with its exchange set from bseExchange. The NSE tab becomes
            // clickable even when the lookup fails.
            case R.id.bseToggle:
                if (bseClickable) {
                    IScrip otherScrip;
                    if (ExchangeSegment.getSegment(scrip.getExchange())!= ExchangeSegment.CASH) {
                        DerivativesScripInfo d = (DerivativesScripInfo) scrip;
                        otherScrip = ScripRepository.getInstance().findDerivativeScrip(getActivity(),
                                Exchanges.getExchangeNumber(bseExchange), scrip.getScripCode(),
                                d.getExpiryTime(), (short) (d.getOptionType().getValue()), d.getPremium());
                    } else {
                        otherScrip = ScripRepository.getInstance().resolveScrip(getActivity()
                                , Exchanges.getExchangeNumber(bseExchange), scrip.getScripCode());
                    }

                    if (otherScrip!=null) {
                        highlightBseToggle();
                        scrip = otherScrip;
                        scrip.setExchange(Exchanges.fromShortString(bseExchange));
                        if (listener!=null) listener.onBseScripChanged(otherScrip);
                    } else
                        AppHelper2.getInstance().showToast(getActivity(), "Scrip not available in " +bseText, Toast.LENGTH_SHORT);
                    nseClickable = true;
                    nseToggle.setOnClickListener(this);
                }
                break;
            // Mirror of the BSE case for the NSE exchange. The exchange of the found scrip is left
            // as the repository returned it, and the BSE tab becomes clickable afterwards.
            case R.id.nseToggle:
                if (nseClickable) {
                    IScrip otherScrip;
                    if (ExchangeSegment.getSegment(scrip.getExchange())!= ExchangeSegment.CASH) {
                        DerivativesScripInfo d = (DerivativesScripInfo) scrip;
                        otherScrip = ScripRepository.getInstance().findDerivativeScrip(getActivity(),
                                Exchanges.getExchangeNumber(nseExchange), scrip.getScripCode(),
                                d.getExpiryTime(), (short) (d.getOptionType().getValue()), d.getPremium());
                    } else {
                        otherScrip = ScripRepository.getInstance().resolveScrip(getActivity()
                                , Exchanges.getExchangeNumber(nseExchange), scrip.getScripCode());
                    }

                    if (otherScrip!=null) {
                        highlightNseToggle();
                        scrip = otherScrip;
                        if (listener!=null) listener.onNseScripChanged(otherScrip);
                    } else
                        AppHelper2.getInstance().showToast(getActivity(), "Scrip not available in " +nseText, Toast.LENGTH_SHORT);
                    bseClickable = true;
                    bseToggle.setOnClickListener(this);
                }
                break;
        }
    }

    public void setListener(LtpListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: each primary-scrip quote, a primary scrip swapped by a toggle, and
     * the end of a refresh (raised from onError).
     */
    public interface LtpListener {
        void onQuoteUpdated(MarketData packet);
        void onNseScripChanged(IScrip scrip);
        void onBseScripChanged(IScrip scrip);
        void onRefreshFinished();
    }
}

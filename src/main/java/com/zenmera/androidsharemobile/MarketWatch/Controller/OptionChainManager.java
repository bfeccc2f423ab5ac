/*
 * Builds the option-chain request JSON and finds the at-the-money strike for NF index options.
 * Callers use one lazily created instance. buildOptionChainJson and fixExpiryDate read and update
 * the watchlist JSON kept in SharedPrefs, using CE expiries from ScripRepository turned into
 * dd-MMM-yyyy text. findAtmStrike shows a progress indicator and fetches the index's live quote
 * from a feed URL. It passes the quote's previous close to ScripRepository to get strike rows,
 * hides the progress and reports a strike through an AtmListener.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.FeedBit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.codec.AppConfig;
import app.codec.ByteConverter;

import org.json.JSONObject;

import app.master2.ScripRepository;
import app.trading.ServiceUrls;
import market.RateRecord;
import app.service.AppHelper2;
import quote2.MarketData;

public class OptionChainManager {

    private static OptionChainManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * callers also share the autoRefreshEnabled flag through it.
     */
    public static OptionChainManager getInstance() {
        if (instance == null) {
            instance = new OptionChainManager();
        }
        return instance;
    }

    public String callStatusOpen = "CALLSTATUSOPEN";
    public String callStatusClose = "CALLSTATUSCLOSE";

    public boolean autoRefreshEnabled = false;

    /**
     * Returns the inputs unchanged while getTimeUntil says the stored Expiry is still ahead.
     * Otherwise it replaces Expiry with the first CE expiry for the symbol in NF and saves the
     * whole JSON back to the watchlist preference. Any failure is logged and the object is
     * returned as far as it was changed; failures include a missing key or an empty expiry list at
     * get(0).
     */
    public JSONObject fixExpiryDate(Context context, JSONObject jInputs) {
        try {
            String expiryDate = jInputs.getString("Expiry");
            if (AppConfig.getInstance().getTimeUntil(expiryDate, "dd-MMM-yyyy") > 0) return jInputs;
            List<Long> expiryList = ScripRepository.getInstance().getExpiryList(context, Exchanges.NF.getValue(), jInputs.getString("Symbol"), OptionType.CE.getValue(), 0);
            long expiry = expiryList.get(0);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            // Expiry values are scaled by 1000 before formatting, the same conversion
            // getExpiryDates uses.
            expiryDate = AppConfig.getInstance().formatDate(expiry*1000, sdf);
            jInputs.put("Expiry", expiryDate);
            SharedPrefs.getInstance(context).saveEzyWatchlist(jInputs.toString());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return jInputs;
    }

    /**
     * An empty or null symbol falls back to NIFTY and a fixed default request, and the saved
     * watchlist is not read. A given symbol edits the saved watchlist JSON instead. The first
     * entry of getExpiryDates is taken as the expiry, so the symbol needs at least one expiry.
     */
    public String buildOptionChainJson(Context context, String symbol) {
        boolean userSelected = false;
        if (TextUtils.isEmpty(symbol)) {
            symbol = "NIFTY";
        } else {
            userSelected = true;
        }

        List<String> expiryDates = getExpiryDates(context, symbol);
        String expiryDate = expiryDates.get(0);
        String jParams;
        if (userSelected) {
            JSONObject jInputs = SharedPrefs.getInstance(context).getEzyWatchlist(context);
            try {
                String oldSymbol = jInputs.getString("Symbol");
                // Only a change of symbol resets the refresh flag, the strike gap and the expiry.
                // Switching from NIFTY to BANKNIFTY gives StrikePriceDiff 100 and the first
                // BANKNIFTY expiry, while reselecting NIFTY keeps the saved settings.
                if (!oldSymbol.equalsIgnoreCase(symbol)) {
                    jInputs.put("IsAutoRefresh", true);
                    if (symbol.equalsIgnoreCase("NIFTY")) {
                        jInputs.put("StrikePriceDiff", 50);
                    } else {
                        jInputs.put("StrikePriceDiff", 100);
                    }
                    jInputs.put("Expiry", expiryDate);
                }
                jInputs.put("Symbol", symbol);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            jParams = jInputs.toString();
        } else {
            jParams = "{\"Symbol\":\"" + symbol + "\",\"Expiry\":\"" + expiryDate + "\",\"IsAutoRefresh\":true,\"StrikePrice\":\"18000\",\"IsShowCallPutAbove\":true,\"AboveRange\":4,\"IsShowCallAbove\":true,\"IsShowPutAbove\":true,\"IsShowCallPutBelow\":true,\"BelowRange\":4,\"IsShowCallBelow\":true,\"IsShowPutBelow\":true,\"IsShowSameStrikeCallPut\":false,\"IsShowSpot\":true,\"IsShowFuture\":true,\"IsShowStrikePriceDiff\":true,\"StrikePriceDiff\":50,\"SetType\":213}";
        }
        return jParams;
    }

    /**
     * Converts each CE expiry of the NF segment into dd-MMM-yyyy text in US locale, keeping the
     * repository's order; an empty repository list yields an empty result.
     */
    public List<String> getExpiryDates(Context context, String indexSymbol) {
        List<Long> expiryList = ScripRepository.getInstance().getExpiryList(context, Exchanges.NF.getValue(), indexSymbol, OptionType.CE.getValue(), 0);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        List<String> expiryDates = new ArrayList<>();
        for (long expiry : expiryList) {
            String expiryDate = AppConfig.getInstance().formatDate(expiry*1000, sdf);
            expiryDates.add(expiryDate);
        }
        return expiryDates;
    }

    public List<String> getIndexSymbols() {
        List<String> symbols = new ArrayList<String>(3);
        symbols.add("NIFTY");
        symbols.add("BANKNIFTY");
        symbols.add("FINNIFTY");
        return symbols;
    }

    public interface AtmListener {
        void onAtmResult(String atmStrike);
    }

    public void findAtmStrike(Activity activity, long expiry, String symbol, AtmListener listener) {
        try {
            AppConfig.getInstance().showProgress(activity, true, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Feed token of the selected index
        String token = "1120000";
        // Matching ignores case, and any other symbol keeps the initial token.
        if (symbol.equalsIgnoreCase("nifty")) {
            token = "1120000";
        } else if (symbol.equalsIgnoreCase("banknifty")) {
            token = "1126009";
        } else if (symbol.equalsIgnoreCase("finnifty")) {
            token = "1126039";
        }

        // The returned instance is discarded; this call comes before the static network flag is
        // read, and that flag picks which bit string is used.
        AppHelper2.getInstance();
        String encryptBits = AppHelper2.isNetworkAvailable ? FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED) : FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
        // The bit string is parsed as binary into the key, and its length becomes the mod segment
        // of the URL, so both path values come from the same string.
        long key = ByteConverter.parseBinary(encryptBits);
        int modValue = encryptBits.length();

        String url = ServiceUrls.getLiveFeedUrl() + key + "/" + modValue + "/" + token;
        MarketWatchFetchTask fetcher = new MarketWatchFetchTask(activity);
        fetcher.setListener(new MarketWatchFetchTask.FetchListener() {
            @Override
            public void onListFetched(List<MarketData> responseLst) {
                try {
                    LogHelper.logInfo("abc", "feed complete zali " + responseLst.size());
                    if (responseLst.size() > 0) {
                        // The previous close of the first quote is the reference price for the ATM
                        // lookup. The strike text is taken from the second returned row, at index
                        // 1, so at least two rows are needed.
                        List<RateRecord> rateLst = ScripRepository.getInstance().getAtTheMoney2(activity, Exchanges.NF.getValue(), symbol, OptionType.CE.getValue(), expiry, responseLst.get(0).getPreviousClose());
                        AppConfig.getInstance().hideProgress();
                        LogHelper.logInfo("abc", "atm calculated " + rateLst.size());

                        if (rateLst.size() > 1) {
                            String strikePrice = rateLst.get(1).rateText;
                            listener.onAtmResult(strikePrice);
                        }
                    } else {
                        AppConfig.getInstance().hideProgress();
                        listener.onAtmResult(null);
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    AppConfig.getInstance().hideProgress();
                    listener.onAtmResult(null);
                }
            }

            @Override
            public void onFetchFailed() {
                AppConfig.getInstance().hideProgress();
                listener.onAtmResult(null);
            }
        });
        fetcher.fetch(url);
    }
}

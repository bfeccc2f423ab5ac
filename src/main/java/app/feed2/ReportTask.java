/*
 * Fetches one report from a server in the background and turns its binary payload into model
 * objects for a caller-supplied callback. A caller builds the task with an OrderRecord, may set a
 * ReportCallback, then calls start3 with a URL. doInBackground builds a request map whose keys
 * depend on request.segment and sends it through ApiClient. onPostExecute sorts out empty and
 * sentinel replies and hands any other reply to parseResponse, which checks errorCode,
 * Base64-decodes resData, reads a record count and switches on segment to one parser. Each parser
 * reads the shared ByteReader in order and reports through onList, onObject or onResult.
 */
package app.feed2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.widget.Toast;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.model.DerivativeTrade;
import app.model.EquityEmfCollateralModel;
import app.model.EquityEmfHoldingsModel;
import app.model.EquityIntradayLimitReportModel;
import app.model.EquityNetPositionReportModel;
import app.model.EquityOrder;
import app.model.EquityTradeReportModel;
import app.model.OhlcQuote;
import app.model.OrderBook;
import app.model.OrderDetail3;
import app.model.OrderHistory;
import app.model.OrderRecord;
import app.model.OrderSummary2;
import app.model.PositionSummary;
import app.model.QuoteSnapshot;
import app.order2.ProductType;
import app.process.OrderModelUpdater;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;

import com.zenmera.androidsharemobile.NewReports.Model.EquityDpsrReportModel;
import com.zenmera.androidsharemobile.NewReports.Model.InvestTigerHoldingModel;
import com.zenmera.androidsharemobile.NewReports.Model.InvetTigerModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String result is the raw response body from ApiClient. The varargs passed to doInBackground
 * are ignored; the URL comes from start3 instead.
 */
public class ReportTask extends AsyncTask<String, Void, String> {

    /**
     * Supplies both the request fields and the segment that picks the parser, so it must be
     * non-null before the task runs: doInBackground and onPostExecute both read request.segment.
     */
    private OrderRecord request;
    private Context context;
    /**
     * Receiver of results, set through setCallback; while it is null, parsed results are built but
     * never delivered.
     */
    private ReportCallback callback;
    /**
     * response is assigned only in doInBackground and returned from it; it stays at its
     * constructor value if sendRequest throws.
     */
    private String url, response;
    /**
     * Read only to log elapsed times after parsing.
     */
    private long startTime;

    public ReportTask(Context context, OrderRecord orderRecord) {
        this.context = context;
        this.request = orderRecord;
        this.url = "";
        this.response = "";
        this.startTime = 0;
    }

    /**
     * onList carries multi-record reports, onObject single-value reports (a String, an OhlcQuote,
     * a QuoteSnapshot or a holdings model), and onResult status strings, where "" signals failure
     * or no data and other values are messages such as session_expired.
     */
    public interface ReportCallback<T> {

        void onList(ArrayList<T> responses);
        void onObject(T response);
        void onResult(String message);
    }

    /**
     * An empty result also shows the generic unknown-error toast before being forwarded; non-empty
     * strings such as session_expired go to onResult with no toast.
     */
    private void deliverResult(String result) {

        if (result.isEmpty()) {

            AppHelper2.getInstance().showToast(context, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),
                    Toast.LENGTH_SHORT);
        }

        if (callback != null) {

            callback.onResult(result);
        }
    }

    /**
     * Returns the entries of isinFromReport that no scrip in the first query matches. Entries
     * arrive wrapped in single quotes, as built in parseDpsrReport, so each scrip code is quoted
     * the same way before a case-insensitive compare. Example: {"'AB1'","'AB2'"} with one scrip
     * whose code is AB1 yields {"'AB2'"}. A null or empty scrip list returns every entry, a null
     * or empty input returns an empty set, and an exception mid-loop returns what was collected so
     * far.
     */
    private HashSet<String> filterNotIn(HashSet<String> isinFromReport, List<IScrip> scripsFromFirstQuery) {

        HashSet<String> isinsToQuery = new HashSet<>(0);

        try {

            if (isinFromReport != null && isinFromReport.size() > 0) {

                for (String isin : isinFromReport) {

                    // With no first-query results there is nothing to match against, so every ISIN
                    // goes to the second query.
                    if (scripsFromFirstQuery != null && scripsFromFirstQuery.size() > 0) {

                        boolean alreadyQueried = false;

                        for (int i = 0; i < scripsFromFirstQuery.size(); i++) {

                            String symbol = scripsFromFirstQuery.get(i).getScripCode();

                            // Without the added quotes no entry could ever match, and every ISIN
                            // would be queried again.
                            if (isin.equalsIgnoreCase("'" + symbol + "'")) {

                                alreadyQueried = true;

                                break;
                            }
                        }

                        if (!alreadyQueried) {

                            isinsToQuery.add(isin);
                        }
                    }

                    else {

                        isinsToQuery.add(isin);
                    }
                }
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }

        return isinsToQuery;
    }

    /**
     * Expects a JSON object with resData and an integer errorCode. A missing key throws
     * JSONException, which is only logged, so the caller gets no callback at all.
     */
    private void parseResponse(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);
            String res = jsonObject.get("resData").toString();
            int errorCode = jsonObject.getInt("errorCode");

            // No record found, system not reachable and any other non-success code each send a
            // different onResult value: the no-record description, "", and "Something went wrong."
            // respectively.
            if (errorCode == ErrorCode.ERR_CODE_NO_RECORD_FOUND.getValue()) {

                if (callback != null) {

                    callback.onResult(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription());
                }

                return;
            }

            else if (errorCode == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()) {

                if (callback != null) {

                    callback.onResult("");
                }

                // Like the other error codes, this one returns before resData is decoded.
                return;
            }

            else if (errorCode != ErrorCode.ERR_CODE_SUCCESS.getValue()) {

                if (callback != null) {

                    callback.onResult("Something went wrong.");
                }

                return;
            }

            // resData holds Base64; an empty decoded payload reaches the else branch below and
            // delivers "".
            byte[] data = Base64.decode(res, Base64.DEFAULT);

            if (data.length > 0) {

                ByteReader reader = new ByteReader(data);

                // The first int is the record count; multi-record parsers take it as their loop
                // bound, while the single-value parsers ignore it.
                reader.setPosition(0);

                try {

                    int totalRecords = reader.readInt();

                    LogHelper.logError("qwerty", "total record  - " + totalRecords);

                    // Dispatch on the requested report type
                    switch (request.segment) {

                        case 201:
                            parseTradeReports(totalRecords, reader);
                            break;

                        case 1010:
                            parseOhlcQuote(reader);
                            break;

                        case 5011:
                            parsePositionSummaries(totalRecords, reader);
                            break;

                        case 9014:
                            parseTextResult(reader);
                            break;

                        case 10001:
                            parseInvestTigerHoldings(reader);
                            break;

                        case 905:
                            parseDpsrReport(totalRecords, reader);
                            break;

                        case 906:
                            parseOrderDetails(totalRecords, reader);
                            break;

                        case 908:
                            parseIntradayLimits(totalRecords, reader);
                            break;

                        case 909:
                            parseOrderSummaries(totalRecords, reader);
                            break;

                        case 9043:
                            parseFnoTrades(totalRecords, reader);
                            break;

                        case 9044:
                            parseCurrencyTrades(totalRecords, reader);
                            break;

                        case 9078:
                        case 9079:
                            parseQuoteSnapshot(reader);
                            break;

                        case 901:
                            parseEquityOrderBook(totalRecords, reader);
                            break;

                        case 902:
                            parseNetPositions(totalRecords, reader);
                            break;

                        case 903:
                            parseDerivativeOrderBook(totalRecords, reader);
                            break;

                        case 1102:
                            parseEmfHoldings(totalRecords, reader);
                            break;

                        case 1103:
                            parseEmfCollateral(totalRecords, reader);
                            break;

                        case 1104:
                            parseLedgerBalance(reader);
                            break;

                        default:
                            break;
                    }
                }

                catch (Exception e) {

                    ExceptionLogger.logException(e);
                }
            }

            else {

                if (callback != null) {

                    callback.onResult("");
                }
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Skips a short and one prefixed string, then delivers the second prefixed string as a String
     * through onObject.
     */
    private void parseTextResult(ByteReader byteReader) {

        byteReader.readShort();

        byteReader.readPrefixedString();

        String response = byteReader.readPrefixedString();

        if (callback != null) {

            callback.onObject(response);
        }
    }

    /**
     * After the header short, a record count of zero delivers "" and stops. Otherwise only the
     * first record is read: a short, three longs, two strings and an int are skipped to reach the
     * closing-balance string. The reads must keep this exact order, because each one moves the
     * reader and a change would shift every later field.
     */
    private void parseLedgerBalance(ByteReader byteReader) {

        byteReader.readShort();

        int nbrOfLedgerRecords = byteReader.readInt();

        if (nbrOfLedgerRecords == 0) {

            if (callback != null) {

                callback.onResult("");
            }

            return;
        }

        byteReader.readShort();

        byteReader.readLong();

        byteReader.readLong();

        byteReader.readLong();

        byteReader.readPrefixedString();

        byteReader.readPrefixedString();

        byteReader.readInt();

        String closingBalance = byteReader.readPrefixedString();

        if (callback != null) {

            callback.onObject(closingBalance);
        }
    }

    /**
     * OhlcQuote reads its own fields from the reader positioned just past the leading short.
     */
    private void parseOhlcQuote(ByteReader byteReader) {

        byteReader.readShort();

        OhlcQuote latestData = new OhlcQuote(byteReader);

        if (callback != null) {

            callback.onObject(latestData);
        }
    }

    /**
     * Each record starts with a short that is read and discarded before DerivativeTrade reads the
     * rest with its flag false. A record is kept only when its scrip resolved and its segment is
     * CURRENCY, yet every record is still read so the reader stays aligned. An empty list is still
     * delivered; an exception stops the loop and delivers nothing.
     */
    private void parseCurrencyTrades(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<DerivativeTrade> derivativeTrades = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                DerivativeTrade derivativeTrade = new DerivativeTrade(context, byteReader, false);

                if (derivativeTrade.scrip != null) {

                    if (derivativeTrade.scrip.getPriceData() == ExchangeSegment.CURRENCY) {

                        derivativeTrades.add(derivativeTrade);
                    }
                }
            }

            if (callback != null) {

                callback.onList(derivativeTrades);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Records whose scrip did not resolve are dropped after being read.
     */
    private void parsePositionSummaries(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<PositionSummary> positionSummaries = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                PositionSummary positionSummary = new PositionSummary(context, byteReader);

                if (positionSummary.scrip != null) {

                    positionSummaries.add(positionSummary);
                }
            }

            if (callback != null) {

                callback.onList(positionSummaries);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * request.tradingSymbol picks the filter. "DERIVATIVES", compared case-insensitively, keeps
     * summaries whose statusText contains NSEFO or BSEFO, compared case-sensitively. Any other
     * symbol keeps those whose statusText contains CURR in any case. Every record is read either
     * way, and a null tradingSymbol throws into the catch, so nothing is delivered.
     */
    private void parseOrderSummaries(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<OrderSummary2> orderSummaries = new ArrayList<>(0);

            if (request.tradingSymbol.equalsIgnoreCase("DERIVATIVES")) {

                for (int i = 0; i < totalRecords; i++) {

                    byteReader.readShort();

                    final OrderSummary2 orderSummary = new OrderSummary2(byteReader);

                    if (orderSummary.statusText.contains("NSEFO") || orderSummary.statusText.contains("BSEFO")) {

                        orderSummaries.add(orderSummary);
                    }
                }
            }

            else {

                for (int i = 0; i < totalRecords; i++) {

                    byteReader.readShort();

                    final OrderSummary2 orderSummary = new OrderSummary2(byteReader);

                    if (orderSummary.statusText.toUpperCase(Locale.US).contains("CURR")) {

                        orderSummaries.add(orderSummary);
                    }
                }
            }

            if (callback != null) {

                callback.onList(orderSummaries);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * tradingSymbol exactly equal to "DERIVATIVES" (case-sensitive here, unlike
     * parseOrderSummaries) takes the derivative branch; anything else takes the currency branch.
     * Both parse on a new Thread, resolve scrips through ScripRepository, then post an empty
     * message to a Handler that delivers the list. The surrounding try covers only setup;
     * exceptions inside the threads are not caught by it.
     */
    private void parseDerivativeOrderBook(final int totalRecords, final ByteReader byteReader) {

        try {

            if (request.tradingSymbol.equals("DERIVATIVES")) {

                final ArrayList<OrderHistory> openOrders = new ArrayList<>(0);

                final ArrayList<OrderHistory> coverOrders = new ArrayList<>(0);

                // The Handler binds to the thread that creates it; parseResponse runs from
                // onPostExecute, so handleMessage and onList run on the main thread.
                final Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        LogHelper.logError("qwerty", "complete derivative order book");

                        if (callback != null) {

                            callback.onList(openOrders);
                        }
                    }
                };

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Keying on (updateTime, productCode) pairs means each distinct pair is
                        // looked up once, and LinkedHashSet keeps first-seen order. updateTime,
                        // cast to int, is passed as the numeric key to getScripInfo2.
                        final LinkedHashSet<Pair<Integer, String>> uniqueProductCodes = new LinkedHashSet<>();

                        for (int i = 0; i < totalRecords; i++) {

                            byteReader.readShort();

                            OrderHistory orderHistory = new OrderHistory(context, byteReader);

                            // Only records with one of these four product codes, in any case, are
                            // kept; the rest are read and dropped.
                            if (orderHistory.productCode.equalsIgnoreCase("NSEFO") || orderHistory.productCode.equalsIgnoreCase("NF")
                                    || orderHistory.productCode.equalsIgnoreCase("BSEFO") || orderHistory.productCode.equalsIgnoreCase("BF")) {

                                // COV records go to coverOrders and the rest to openOrders, but
                                // both add their pair to the lookup set.
                                if (orderHistory.orderCode.toUpperCase(Locale.US).equalsIgnoreCase("COV")) {

                                    coverOrders.add(orderHistory);
                                }

                                else {

                                    openOrders.add(orderHistory);
                                }

                                uniqueProductCodes.add(new Pair<>((int) orderHistory.updateTime, orderHistory.productCode));
                            }
                        }

                        Iterator<Pair<Integer, String>> iterator = uniqueProductCodes.iterator();

                        ArrayList<IScrip> scrips = new ArrayList<>();

                        while (iterator.hasNext()) {

                            Pair<Integer, String> temp = iterator.next();

                            // Pairs with a non-positive key are skipped and get no lookup.
                            if (temp.first > 0) {

                                IScrip scrip = ScripRepository.getInstance().getScripInfo2(context,
                                        Exchanges.fromReportString(temp.second).getValue(), temp.first);

                                if (scrip != null) {

                                    scrips.add(scrip);
                                }
                            }
                        }

                        // Scrips are assigned to openOrders only; coverOrders are left as parsed.
                        new OrderModelUpdater().assignScripToDpsrOrders(openOrders, scrips);

                        // If callback is null at this point, no message is sent and the Handler
                        // never fires.
                        if (callback != null) {

                            if (openOrders.size() > 0) {

                                // Cover orders are mapped onto open orders only when at least one
                                // open order exists.
                                new OrderModelUpdater().mapChildOrderBooks(openOrders, coverOrders);
                            }

                            LogHelper.logError("qwerty", "de order book - " + (System.currentTimeMillis() - startTime));

                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }

            else {

                // The currency branch builds OrderBook entries and resolves scrips from updateTime
                // and clientCode.
                final ArrayList<OrderBook> orderBooks = new ArrayList<>(0);

                final Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        LogHelper.logError("qwerty", "complete currency order book");

                        if (callback != null) {

                            callback.onList(orderBooks);
                        }
                    }
                };

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        final LinkedHashSet<String> uniqueProductCodes = new LinkedHashSet<>();

                        for (int i = 0; i < totalRecords; i++) {

                            // Unlike the other loops, this one keeps the record length so that
                            // non-currency records can be skipped.
                            short recordLength = byteReader.readShort();

                            // The position is taken just after the length short, so the length
                            // counts the bytes after it. Example: at position 102 with length 40,
                            // a skipped record ends with the reader set to 142.
                            int currentReaderPos = byteReader.getPosition();

                            byteReader.readLong();
                            String orderCode = byteReader.readPrefixedString(); // Order Code
                            String exchange = byteReader.readPrefixedString(); // Exchange

                            // For a currency record, OrderBook continues from after the exchange
                            // field and is given the orderCode and exchange already read.
                            if (exchange.toUpperCase(Locale.US).contains("CURR")) {

                                OrderBook orderBook = new OrderBook(context, byteReader, orderCode, exchange);

                                orderBooks.add(orderBook);

                                // The key joins updateTime and clientCode with ':'; below it is
                                // split again, and clientCode is passed to getExchangeNumber as
                                // the exchange.
                                uniqueProductCodes.add(orderBook.updateTime + ":" + orderBook.clientCode);
                            }

                            else {

                                // Skip the rest of a non-currency record
                                byteReader.setPosition(recordLength + currentReaderPos);
                            }

                        }

                        Iterator<String> iterator = uniqueProductCodes.iterator();

                        ArrayList<IScrip> scrips = new ArrayList<>();

                        while (iterator.hasNext()) {

                            String compoundString = iterator.next();

                            String update_time;

                            if (compoundString != null && compoundString.contains(":")) {

                                update_time = compoundString.split(":")[0];

                                // Only keys whose first part parses to a positive int get a
                                // lookup.
                                if (!TextUtils.isEmpty(update_time) && Integer.parseInt(update_time) > 0) {

                                    String exchange = compoundString.split(":")[1];

                                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(context,
                                            Exchanges.getExchangeNumber(exchange), Integer.parseInt(update_time));

                                    if (scrip != null) {

                                        scrips.add(scrip);
                                    }
                                }
                            }
                        }

                        // Unlike the derivative branch, the message is posted whether or not
                        // callback is set; handleMessage checks for null itself.
                        new OrderModelUpdater().assignScripToCurrencies(orderBooks, scrips);

                        LogHelper.logError("qwerty", "cu order book - " + (System.currentTimeMillis() - startTime));

                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }

        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same flow as parseCurrencyTrades, but DerivativeTrade reads with its flag true and only
     * FNO-segment trades are kept.
     */
    private void parseFnoTrades(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<DerivativeTrade> derivativeTrades = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final DerivativeTrade derivativeTrade = new DerivativeTrade(context, byteReader, true);

                if (derivativeTrade.scrip != null) {

                    if (derivativeTrade.scrip.getPriceData() == ExchangeSegment.FNO) {

                        derivativeTrades.add(derivativeTrade);
                    }
                }
            }

            if (callback != null) {

                callback.onList(derivativeTrades);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }


    /**
     * Keeps every record and has no try of its own, so a failed read reaches the catch in
     * parseResponse and nothing is delivered.
     */
    private void parseEmfCollateral(int totalRecords, ByteReader byteReader) {

        ArrayList<EquityEmfCollateralModel> equityTradeBookList = new ArrayList<>();

        for (int i = 0; i < totalRecords; i++) {

            byteReader.readShort();
            final EquityEmfCollateralModel availableModel = new EquityEmfCollateralModel(context, byteReader);
            equityTradeBookList.add(availableModel);
        }

        if (callback != null) {

            callback.onList(equityTradeBookList);
        }
    }

    /**
     * Keeps every record; an exception is logged and delivers nothing.
     */
    private void parseEmfHoldings(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<EquityEmfHoldingsModel> limitUtilizedList = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final EquityEmfHoldingsModel limitUtilizedModel = new EquityEmfHoldingsModel(context, byteReader);
                limitUtilizedList.add(limitUtilizedModel);
            }

            if (callback != null) {

                callback.onList(limitUtilizedList);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * QuoteSnapshot reads its fields from the reader just past the leading short.
     */
    private void parseQuoteSnapshot(final ByteReader byteReader) {

        byteReader.readShort();

        final QuoteSnapshot quoteSnapshot = new QuoteSnapshot(byteReader);

        if (callback != null) {

            callback.onObject(quoteSnapshot);
        }
    }

    /**
     * Reads all records first, collecting their quoted ISINs. It then runs up to three scrip
     * queries: NC for all ISINs, BC for the ISINs NC did not match, and BC again for those NC did
     * match. Example: ISINs 'A','B','C' where NC finds A and B send 'C' to the second query and
     * 'A','B' to the third. assignScripToDpsrReports runs with the third query's results before
     * assignScripWithExchangeToDpsrReports runs with the NC plus BC fallback list.
     */
    private void parseDpsrReport(final int totalRecords, final ByteReader byteReader) {

        try {

            // Responses
            final ArrayList<EquityDpsrReportModel> responses = new ArrayList<>(0);

            // Isins used to query NC for details, them some of them has to be queried using BC
            final HashSet<String> isins = new HashSet<>();

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final EquityDpsrReportModel dpsrReportModel = new EquityDpsrReportModel(byteReader);
                responses.add(dpsrReportModel);

                // Quoting each ISIN makes the joined string a comma list of quoted values such as
                // 'A','B'; the set also drops duplicate ISINs.
                isins.add("'" + dpsrReportModel.isinCode + "'");
            }

            final String isinString = TextUtils.join(",", isins);

            // Data queried using NC
            List<IScrip> scripsFromFirstQuery;

            // Final scrips list that to be used to update securities
            List<IScrip> allScrips = new ArrayList<>(0);

            // Try querying with NC exchange
            scripsFromFirstQuery = ScripRepository.getInstance().getScripsByCodes(context, Exchanges.NC.getValue(), isinString, false);

            // Add it to the main scrip list
            if (scripsFromFirstQuery != null && scripsFromFirstQuery.size() > 0) {

                allScrips.addAll(scripsFromFirstQuery);
            }

            // Create isin list to query using BC scrip
            final HashSet<String> isinsForSecondQuery = filterNotIn(isins, scripsFromFirstQuery);

            // If there is such scrip
            if (isinsForSecondQuery.size() > 0) {

                // Create isin string
                final String notFoundNCIsin = TextUtils.join(",", isinsForSecondQuery);

                List<IScrip> scripsFromSecondQuery = ScripRepository.getInstance().getScripsByCodes(context, Exchanges.BC.getValue(), notFoundNCIsin, false);

                if (scripsFromSecondQuery != null && scripsFromSecondQuery.size() > 0) {

                    allScrips.addAll(scripsFromSecondQuery);
                }
            }

            /* for isins that were found under NC, also look them up under BC */

            final OrderModelUpdater orderModelUpdater = new OrderModelUpdater();

            // removeAll changes isins in place, leaving only the ISINs that NC matched.
            isins.removeAll(isinsForSecondQuery);

            final String scripsFromAllQuery = TextUtils.join(",", isins);

            // This query runs without checking whether any ISINs remain.
            final List<IScrip> lastScripsList = ScripRepository.getInstance().getScripsByCodes(context, Exchanges.BC.getValue(), scripsFromAllQuery, false);

            if (lastScripsList != null && lastScripsList.size() > 0) {

                orderModelUpdater.assignScripToDpsrReports(responses, lastScripsList);
            }

            /* assign the scrips found by the first or second query */

            orderModelUpdater.assignScripWithExchangeToDpsrReports(responses, allScrips);

            LogHelper.logError("qwerty", "dpsr report - " + (System.currentTimeMillis() - startTime));

            if (callback != null) {

                callback.onList(responses);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each record can add up to four entries: the record itself, then copies tagged BIGTRADE,
     * BIGTRADE+ and MTF. Each is added when any of its three fields is nonzero. Example:
     * openBalance, closeBalance and marginUsed all 0 with payin 500 adds only the BIGTRADE copy; a
     * record with all twelve fields zero adds nothing.
     */
    private void parseIntradayLimits(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<EquityIntradayLimitReportModel> equityIntradayLimitReportModels = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final EquityIntradayLimitReportModel equityIntradayLimitReportModel = new EquityIntradayLimitReportModel(byteReader);

                if (equityIntradayLimitReportModel.openBalance != 0 ||
                        equityIntradayLimitReportModel.closeBalance != 0 ||
                        equityIntradayLimitReportModel.marginUsed != 0) {

                    equityIntradayLimitReportModels.add(equityIntradayLimitReportModel);
                }

                if (equityIntradayLimitReportModel.payin != 0 ||
                        equityIntradayLimitReportModel.payout != 0 ||
                        equityIntradayLimitReportModel.brokerage != 0) {

                    equityIntradayLimitReportModels.add(new EquityIntradayLimitReportModel(equityIntradayLimitReportModel, "BIGTRADE"));
                }

                if (equityIntradayLimitReportModel.grossExposure != 0 ||
                        equityIntradayLimitReportModel.netExposure != 0 ||
                        equityIntradayLimitReportModel.spanMargin != 0) {

                    equityIntradayLimitReportModels.add(new EquityIntradayLimitReportModel(equityIntradayLimitReportModel, "BIGTRADE+"));
                }

                if (equityIntradayLimitReportModel.ledgerDebit != 0 ||
                        equityIntradayLimitReportModel.ledgerCredit != 0 ||
                        equityIntradayLimitReportModel.limitAmount != 0) {

                    equityIntradayLimitReportModels.add(new EquityIntradayLimitReportModel(equityIntradayLimitReportModel, "MTF"));
                }
            }

            if (callback != null) {

                callback.onList(equityIntradayLimitReportModels);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * As with intraday limits, one record can add up to four entries (base, BIGTRADE, BIGTRADE+,
     * MTF). Each group tests its first field for nonzero and the other two for positive. Example:
     * netQty -5 adds the base entry, but lotSize -1 alone with netQty and buyQty at 0 does not.
     */
    private void parseNetPositions(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<EquityNetPositionReportModel> equityNetPositionReportModels = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final EquityNetPositionReportModel equityNetPositionReportModel = new EquityNetPositionReportModel(byteReader, context);

                if (equityNetPositionReportModel.netQty != 0 ||
                        equityNetPositionReportModel.lotSize > 0 ||
                        equityNetPositionReportModel.buyQty > 0) {

                    equityNetPositionReportModels.add(equityNetPositionReportModel);
                }

                if (equityNetPositionReportModel.sellQty != 0 ||
                        equityNetPositionReportModel.openQty > 0 ||
                        equityNetPositionReportModel.openTime > 0) {

                    equityNetPositionReportModels.add(new EquityNetPositionReportModel(equityNetPositionReportModel, "BIGTRADE"));
                }

                if (equityNetPositionReportModel.bigQty != 0 ||
                        equityNetPositionReportModel.hedgeQty > 0 ||
                        equityNetPositionReportModel.spreadQty > 0){

                    equityNetPositionReportModels.add(new EquityNetPositionReportModel(equityNetPositionReportModel, "BIGTRADE+"));
                }

                if (equityNetPositionReportModel.carryNet != 0 ||
                        equityNetPositionReportModel.carryQty > 0 ||
                        equityNetPositionReportModel.carryBuy > 0) {

                    equityNetPositionReportModels.add(new EquityNetPositionReportModel(equityNetPositionReportModel, "MTF"));
                }
            }

            if (callback != null) {

                callback.onList(equityNetPositionReportModels);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Parses on a new Thread and delivers openOrders through a Handler bound to the calling
     * thread. A record with productCode other than "0" and trigger text "Normal" goes to
     * bracketOrders; every other record goes to openOrders. Scrips are resolved by ISIN, and child
     * orders are mapped only when both lists are non-empty.
     */
    private void parseEquityOrderBook(final int totalRecords, final ByteReader byteReader) {

        try {

            final ArrayList<EquityOrder> openOrders = new ArrayList<>(0);

            final ArrayList<EquityOrder> bracketOrders = new ArrayList<>(0);

            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    callback.onList(openOrders);
                }
            };

            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Keys are isin:series, so each distinct pair is resolved once; series is
                    // later passed to fromReportString as the exchange.
                    final LinkedHashSet<String> uniqueProductCodes  = new LinkedHashSet<>();

                    for (int i = 0; i < totalRecords; i++) {

                        byteReader.readShort();

                        final EquityOrder order = new EquityOrder(byteReader, context);

                        if (!order.productCode.equals("0") && order.trigger.toString().equals("Normal")) {

                            bracketOrders.add(order);
                        }

                        else {

                            openOrders.add(order);

                            // Open orders with an empty ISIN stay in the list but trigger no scrip
                            // lookup and so get no scrip.
                            if (!TextUtils.isEmpty(order.isin)) {

                                uniqueProductCodes.add(order.isin + ":" + order.series);
                            }
                        }
                    }

                    LogHelper.logError("qwerty", "unique scrip count -" + uniqueProductCodes.size());

                    Iterator<String> iterator = uniqueProductCodes.iterator();

                    ArrayList<IScrip> scrips = new ArrayList<>();

                    while (iterator.hasNext()) {

                        String compoundString = iterator.next();

                        if (compoundString != null && compoundString.contains(":")) {

                            String isinCode = compoundString.split(":")[0];

                            String exchange = compoundString.split(":")[1];

                            // Unlike the order-book branches, this lookup goes through
                            // resolveScrip, keyed by ISIN rather than a numeric key.
                            IScrip scrip = ScripRepository.getInstance().resolveScrip(context,
                                    Exchanges.fromReportString(exchange).getValue(), isinCode);

                            if (scrip != null) {

                                scrips.add(scrip);
                            }
                        }
                    }

                    new OrderModelUpdater().assignScripToEquityOrders(openOrders, scrips);

                    // The message is sent only when callback is non-null at this point, so
                    // handleMessage is reached only in that case.
                    if (callback != null) {

                        if (openOrders.size() > 0 && bracketOrders.size() > 0) {

                            new OrderModelUpdater().mapEquityChildOrders(openOrders, bracketOrders);
                        }

                        LogHelper.logError("qwerty", "eq order book - " + (System.currentTimeMillis() - startTime));

                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Every record is kept as read, with no filtering.
     */
    private void parseTradeReports(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<EquityTradeReportModel> equityTradeReportModels = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final EquityTradeReportModel equityTradeReportModel = new EquityTradeReportModel(byteReader);
                equityTradeReportModels.add(equityTradeReportModel);
            }

            if (callback != null) {

                callback.onList(equityTradeReportModels);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }

    /**
     * Unlike the other parsers, this one skips no leading short. It reads an int length, then a
     * fixed string of that length, and parses it as JSON. INV_summary and INV_scrips are strings
     * that hold JSON arrays; only the first summary element is used. Any failure, including a
     * missing key, is logged and reported as "" through onResult.
     */
    private void parseInvestTigerHoldings(ByteReader reader) {

        try {

            InvestTigerHoldingModel tradeBookModel = new InvestTigerHoldingModel();

            int textLength = reader.readInt();

            String response = reader.readFixedString(textLength);

            if (TextUtils.isEmpty(response)) {

                if (callback != null) {

                    callback.onResult("");
                }

                return;
            }

            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonSummaryArray = new JSONArray(jsonObject.getString("INV_summary"));

            JSONObject jsonSummary = jsonSummaryArray.getJSONObject(0);

            // netWorth is taken from TotalInvestment and changePercent from CurrentPortfolioValue.
            tradeBookModel.netWorth = jsonSummary.getDouble("TotalInvestment");
            tradeBookModel.changePercent = jsonSummary.getDouble("CurrentPortfolioValue");

            JSONArray jsonScripArray = new JSONArray(jsonObject.getString("INV_scrips"));

            int count = jsonScripArray.length();

            tradeBookModel.holdings = new ArrayList<>(0);

            for (int i = 0; i < count; i++) {

                InvetTigerModel holdingModel = new InvetTigerModel();

                JSONObject jsonScrip = jsonScripArray.getJSONObject(i);

                // opt reads fall back to defaults for missing keys: "" for Symbol and 0 for Token,
                // OSQty and BuyPrice. Token fills marketValue.
                holdingModel.stockName = jsonScrip.optString("Symbol");
                holdingModel.marketValue = jsonScrip.optLong("Token",0);
                holdingModel.quantity = jsonScrip.optLong("OSQty",0);
                holdingModel.price = jsonScrip.optDouble("BuyPrice",0);

                tradeBookModel.holdings.add(holdingModel);
            }

            if (callback != null) {

                callback.onObject(tradeBookModel);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);

            if (callback != null) {

                callback.onResult("");
            }

        }
    }

    /**
     * Every record is kept; an exception is logged and delivers nothing.
     */
    private void parseOrderDetails(int totalRecords, ByteReader byteReader) {

        try {

            ArrayList<OrderDetail3> orderDetails = new ArrayList<>(0);

            for (int i = 0; i < totalRecords; i++) {

                byteReader.readShort();

                final OrderDetail3 orderDetail3 = new OrderDetail3(byteReader);

                orderDetails.add(orderDetail3);
            }

            if (callback != null) {

                callback.onList(orderDetails);
            }
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);

        }
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so the task can run in parallel with other AsyncTasks instead
     * of waiting in the serial queue. An AsyncTask executes only once, so calling start3 a second
     * time on the same instance throws IllegalStateException.
     */
    public void start3(String url) {

        this.url = url;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Read on the main thread when results are delivered, so the callback only has to be set
     * before the response arrives; results that come in while it is null are dropped.
     */
    public void setCallback(ReportCallback callback) {

        this.callback = callback;
    }

    /**
     * Builds an insertion-ordered map in one of four shapes, picked by segment: 1104, 10001, 1102
     * or 1103, and a default shape with P-prefixed keys. It then sends the map through ApiClient.
     * If this throws, the exception is logged and the task cancelled, so AsyncTask skips
     * onPostExecute and the callback hears nothing.
     */
    @Override
    protected String doInBackground(String... strings) {

        ApiClient apiClient = new ApiClient();

        try {

            LinkedHashMap<String, Object> requestObject = new LinkedHashMap<>();
            if (request.segment == 1104) {

                requestObject.put("req", request.timestamp);
                requestObject.put("digit", request.status);
                requestObject.put("ptype", request.segment);
                requestObject.put("custId", request.sequence);
                requestObject.put("qty", request.filledQuantity);
                requestObject.put("exchange", request.flags);
                requestObject.put("scripSymbol", request.exchange);
                // The account value for a NORMAL product in the CASH segment is sent narrowed to a
                // short.
                requestObject.put("buySellType", (short) request.account.getValue(ProductType.NORMAL, ExchangeSegment.CASH));
                requestObject.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
                requestObject.put("channelUser", request.symbol);
            }

            else if (request.segment == 10001) {

                requestObject.put("req", request.timestamp);
                requestObject.put("digit", request.status);
                requestObject.put("custId", request.sequence);
            }

            else if (request.segment == 1102
                    || request.segment == 1103) {

                requestObject.put("req", request.timestamp);
                requestObject.put("digit", request.status);
                requestObject.put("ptype", request.segment);
                requestObject.put("S2kid", request.separator);
            }
            
            else {

                requestObject.put("PADMIN_ID", request.separator);
                requestObject.put("PLOGIN_ID", request.symbol);
                requestObject.put("PCUST_ID", request.sequence);
                requestObject.put("PEXCHANGE_CODE", request.flags);

                requestObject.put("PDATETIME", "");

                requestObject.put("PSCRIP", request.exchange);
                requestObject.put("PTYPE", request.segment);
                requestObject.put("PORDERID", request.reason);
                requestObject.put("req", request.timestamp);
                requestObject.put("digit", request.status);
                // Sent as a Short rather than an Integer.
                requestObject.put("CompressType", Short.parseShort("0"));
            }

            LogHelper.logError("websocketReport", "api called - " + request.segment);

            response = apiClient.sendRequest(context, url, 3008,
                    requestObject, false, true, false);
        }

        catch (Exception e) {

            ExceptionLogger.logException(e);
            cancel(true);
        }

        return response;
    }

    /**
     * Runs on the main thread. An empty reply goes through deliverResult, which shows the
     * unknown-error toast. connection_timeout shows the timeout toast instead and sends ""
     * straight to onResult. session_expired and aes_expired are forwarded unchanged, and any other
     * reply is parsed as JSON.
     */
    @Override
    protected void onPostExecute(String res) {

        super.onPostExecute(res);

        LogHelper.logError("qwerty", "api respose - " + request.segment);

        if (TextUtils.isEmpty(res)) {

            deliverResult("");
        }

        else if (res.equals("connection_timeout")) {

            AppHelper2.getInstance().showToast(context, ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(),
                    Toast.LENGTH_SHORT);

            if (callback != null) {

                callback.onResult("");
            }
        }

        else if (res.equals("session_expired")) {

            deliverResult("session_expired");
        }

        else if (res.equals("aes_expired")) {

            deliverResult("aes_expired");
        }

        else {

            parseResponse(res);
        }
    }
}

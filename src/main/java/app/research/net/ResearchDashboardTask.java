/*
 * Runs one of two research requests, chosen by the constructor that built the task. Mode 0 loads
 * the research dashboard for an exchange and product, and mode 1 posts caller parameters to the
 * research-scrips service. Both modes share one response path: transport markers and caught
 * exceptions go to the callback of the current mode, and otherwise resData is Base64-decoded and a
 * length-prefixed string is read from it. In mode 0 that string is a JSON array turned into
 * LongTermResearchModel or ResearchModel items, each resolved to a scrip through ScripRepository
 * and given display dates and millisecond dates. In mode 1 the string is stored in SharedPrefs.
 */
package app.research.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;

import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.master2.ScripRepository;

import org.json.JSONObject;

public class ResearchDashboardTask extends AsyncTask<Void, Void, String> {
    private WeakReference<Context> contextRef;
    private int productId;
    private short exchange;
    /**
     * Picks both the model class and the server date pattern for dashboard items; it is only read
     * in mode 0.
     */
    private boolean longTerm;
    private DashboardCallback callback;
    private ScripsCallback scripsCallback;
    /**
     * Selects both the request and the callback: 0 pairs the dashboard request with callback, and
     * 1 pairs the scrips request with scripsCallback. Each constructor sets only the fields of its
     * own mode, so the other mode's fields stay null or zero.
     */
    private int mode = 0;
    private LinkedHashMap<String, Object> params;

    public ResearchDashboardTask(Context context,
                                 short exchange,
                                 int productId,
                                 boolean longTerm,
                                 DashboardCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.exchange = exchange;
        this.productId = productId;
        this.longTerm = longTerm;
        this.callback = callback;
        this.mode = 0;
    }

    public ResearchDashboardTask(Context context, LinkedHashMap<String, Object> p, ScripsCallback scripsCallback) {
        this.contextRef = new WeakReference<>(context);
        this.params = p;
        this.mode = 1;
        this.scripsCallback = scripsCallback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();

        if (contextRef.get() != null) {
            String rsp;
            if (mode == 0) {
                // In mode 0 the request map is built here from exchange and productId. This local
                // shadows the params field, which only the mode-1 constructor sets.
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("ex", exchange);
                params.put("productId", productId);
                rsp = apiClient.sendRequest(contextRef.get(), "https://dftmobile.broker.example/skmobtiger/service/research/researchDashboard",
                        3025, params, false, true, false);
                return rsp;
            } else {
                rsp = apiClient.sendRequest(contextRef.get(), "https://dftmobile.broker.example/skmobtiger/service/research/researchScripsINFO",
                        3025, params, false, true, false);
                return rsp;
            }

        }

        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            ArrayList<ResearchModel> researchDashboardModels = new ArrayList<>();
            ArrayList<LongTermResearchModel> longTermResearchModels = new ArrayList<>();

            // Each transport marker sends onError to the callback of the current mode. The two
            // expiry markers pass their own name, while an empty reply and a timeout both pass "".
            if (TextUtils.isEmpty(s)) {
                if (mode == 0) {
                    if (callback != null) {
                        callback.onError("");
                    }
                } else {
                    if (scripsCallback != null) {
                        scripsCallback.onError("");
                    }
                }
                return;
            } else if (s.equals("connection_timeout")) {
                if (mode == 0) {
                    if (callback != null) {
                        callback.onError("");
                    }
                } else {
                    if (scripsCallback != null) {
                        scripsCallback.onError("");
                    }
                }
                return;
            } else if (s.equals("session_expired")) {
                if (mode == 0) {
                    if (callback != null) {
                        callback.onError("session_expired");
                    }
                } else {
                    if (scripsCallback != null) {
                        scripsCallback.onError("session_expired");
                    }
                }
                return;
            } else if (s.equals("aes_expired")) {
                if (mode == 0) {
                    if (callback != null) {
                        callback.onError("aes_expired");
                    }
                } else {
                    if (scripsCallback != null) {
                        scripsCallback.onError("aes_expired");
                    }
                }
                return;
            }

            JSONObject rsp = new JSONObject(s);
            int errorCode = rsp.getInt("errorCode");
            // A no-record code skips decoding entirely. In mode 0, onLoaded then still fires with
            // both lists empty.
            if (errorCode != ErrorCode.ERR_CODE_NO_RECORD_FOUND.getValue()) {
                String resDataStr = rsp.getString("resData");
                byte[] resData = Base64.decode(resDataStr, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(resData);

                if (mode == 0) {
                    int respLen = byteReader.readInt();
                    String data = byteReader.readFixedString(respLen);
                    if (!TextUtils.isEmpty(data)) {
                        JsonArray jsonArray = JsonParser.parseString(data.trim()).getAsJsonArray();
                        Gson gson = new Gson();

                        // Long-term items carry 12-hour dates with a month abbreviation and an
                        // AM/PM marker, and the others carry 24-hour numeric dates. Both are
                        // parsed in the fixed GMT+5:30 zone and shown as day/month and time in
                        // that same zone, so the device's own zone never shifts the displayed
                        // values.
                        SimpleDateFormat serverDateFormat;
                        if (longTerm) {
                            serverDateFormat = new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US);
                        } else {
                            serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        }
                        serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                        SimpleDateFormat sdfToShow = new SimpleDateFormat("dd/MM | HH:mm", Locale.US);
                        sdfToShow.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                        // index counts only the items that are kept, so positions run
                        // consecutively from 1 even when items are skipped. For example, if the
                        // second of three items is dropped, the kept items get positions 1 and 2.
                        int index = 0;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            if (longTerm) {
                                LongTermResearchModel item = gson.fromJson(jsonArray.get(i), LongTermResearchModel.class);
                                // Long-term items whose reco equals "reduce" in any letter case
                                // are dropped. A null reco throws, and the whole load then ends in
                                // onError("").
                                if (!item.getReco().equalsIgnoreCase("reduce")) {
                                    item.position = ++index;

                                    item.upDateToShow = app.service.AppHelper2.getInstance().convertDateFormat(item.getUpDate(), serverDateFormat, sdfToShow);
                                    item.rDateToShow = app.service.AppHelper2.getInstance().convertDateFormat(item.getRDate(), serverDateFormat, sdfToShow);

                                    item.upDateInLong = app.service.AppHelper2.getInstance().parseDateToMillis(item.getUpDate(), serverDateFormat);
                                    item.rDateInLong = app.service.AppHelper2.getInstance().parseDateToMillis(item.getRDate(), serverDateFormat);
                                    // scpName is trimmed before the lookup, and the result is
                                    // stored without a null check. This differs from the
                                    // short-term branch, which drops items that have no scrip.
                                    item.iScrip = ScripRepository.getInstance().getScripByName(contextRef.get(), exchange, item.getScpName().trim());
                                    longTermResearchModels.add(item);
                                }
                            } else {
                                ResearchModel item = gson.fromJson(jsonArray.get(i), ResearchModel.class);
                                // Without a scrip name, the lookup uses only the numeric code.
                                // With a name it also passes the first space-separated word, so
                                // "ABC EQ" gives "ABC". A non-numeric scripcode throws
                                // NumberFormatException, and the whole load reports onError("").
                                if (TextUtils.isEmpty(item.getScripname()))
                                    item.iScrip = ScripRepository.getInstance().getScripInfo2(contextRef.get(), exchange, Integer.parseInt(item.getScripcode()));
                                else {
                                    String scripName = item.getScripname().split(" ")[0];
                                    item.iScrip = ScripRepository.getInstance().getScripInfo3(contextRef.get(), exchange, Integer.parseInt(item.getScripcode()), scripName);
                                }
                                // Short-term items that resolve to no scrip are skipped and take
                                // no position number.
                                if (item.iScrip != null) {
                                    item.position = ++index;

                                    item.updDnTToShow = app.service.AppHelper2.getInstance().convertDateFormat(item.getUpdateddatetime(), serverDateFormat, sdfToShow);
                                    item.intDnTToShow = app.service.AppHelper2.getInstance().convertDateFormat(item.getInitiateddatetime(), serverDateFormat, sdfToShow);

                                    item.uDateInLong = app.service.AppHelper2.getInstance().parseDateToMillis(item.getUpdateddatetime(), serverDateFormat);
                                    item.intDateInLong = app.service.AppHelper2.getInstance().parseDateToMillis(item.getInitiateddatetime(), serverDateFormat);

                                    researchDashboardModels.add(item);
                                }
                            }
                        }
                    }
                } else {  // research scrips
                    // Uses the same length-prefixed layout as mode 0, read in one expression, and
                    // saves the string raw without parsing it. If the Context is gone, the data is
                    // silently discarded.
                    String data = byteReader.readFixedString(byteReader.readInt());
                    if (contextRef.get() != null) {
                        SharedPrefs.getInstance(contextRef.get()).saveSkScrips(data);
                    }
                }
            }

            // Only mode 0 reports success. A mode-1 run that completes normally calls nothing,
            // because ScripsCallback has only onError.
            if (mode == 0) {
                if (callback != null) {
                    callback.onLoaded(researchDashboardModels, longTermResearchModels, productId, exchange);
                }
            }
        } catch (Exception e) {
            // Any failure here is logged and reported to the current mode's callback as onError("").
            ExceptionLogger.logException(e);
            if (mode == 0) {
                if (callback != null) {
                    callback.onError("");
                }
            } else {
                if (scripsCallback != null) {
                    scripsCallback.onError("");
                }
            }
        }
    }

    /**
     * Callback for mode 1. Its outcome can only be seen through the data saved in SharedPrefs.
     */
    public interface ScripsCallback {
        void onError(String error);
    }

    public interface DashboardCallback {
        void onError(String error);

        /**
         * product_id and exchange echo the values the task was built with, and exchange is widened
         * from short to int.
         */
        void onLoaded(ArrayList<ResearchModel> list, ArrayList<LongTermResearchModel> list_l, int product_id, int exchange);
    }
}

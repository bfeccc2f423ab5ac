/*
 * Requests order-book data for one OrderRecord on a background thread and decodes the binary reply
 * into model objects for an OrderBookListener. fetch stores the URL and starts the task;
 * doInBackground posts the record's fields to ApiClient.sendRequest. onPostExecute maps sentinel
 * replies to onError or hands the body to parseResponse. parseResponse reads the error code,
 * Base64-decodes resData and picks a parser by request.segment. Each parser reads records from one
 * shared ByteReader and reports a list through onRecords, or a single object through onRecord, and
 * segment 903 decodes on a separate thread and reports back through a Handler.
 */
package app.feed2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.model.OrderCharges;
import app.model.OrderDetail2;
import app.model.OrderRecord;
import app.model.QuoteInfo;
import app.model.ScripDetails;
import app.model.ScripInfo;
import app.master2.ScripRepository;
import app.process.OrderModelUpdater;
import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;

import org.json.JSONObject;

public class OrderBookFetchTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private String url = "";
    private OrderRecord request;
    /**
     * Holds the last reply from doInBackground and stays empty if sendRequest threw.
     */
    private String response = "";
    private OrderBookListener listener;

    public OrderBookFetchTask(Context context, OrderRecord request) {
        this.request = request;
        this.context = context;
    }

    private void notifyStatus(String status) {
        if (listener != null) {
            listener.onError(status);
        }
    }

    private void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String data = json.get("resData").toString();
            int errorCode = json.getInt("errorCode");

            // For the no-record and generic failure codes the listener gets onError, yet decoding
            // of resData still continues below; only the unreachable code returns here.
            if (errorCode == ErrorCode.ERR_CODE_NO_RECORD_FOUND.getValue()) {
                if (this.listener != null) {
                    this.listener.onError(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription());
                }
            } else if (errorCode == ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getValue()) {
                if (this.listener != null) {
                    this.listener.onError("");
                }
                return;
            } else if (errorCode != ErrorCode.ERR_CODE_SUCCESS.getValue()) {
                if (this.listener != null) {
                    this.listener.onError("Something went wrong.");
                }
            }

            byte[] buf = Base64.decode(data, Base64.DEFAULT);
            // An empty decoded buffer reports onError through notifyStatus instead of parsing.
            if (buf.length > 0) {
                ByteReader reader = new ByteReader(buf);
                reader.setPosition(0);
                int totalRecords = reader.readInt();

                LogHelper.logError("qwerty", "total record  - " + totalRecords);
                // Segments other than the five listed fall through with no callback.
                switch (request.segment) {
                    case 9043:
                        parseExchangeRecords(totalRecords, reader);
                        break;
                    case 5011:
                        parseBasicRecords(totalRecords, reader);
                        break;

                    case 903:
                        parseScripsAsync(totalRecords, reader);

                        break;
                    case 909:
                        parseCommodityRecords(totalRecords, reader);
                        break;
                    case 9073: //single orderbook
                        parseSingleRecord(reader);
                        break;
                }
            } else {
                notifyStatus("");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            notifyStatus("");
        }
    }


    private void parseSingleRecord(ByteReader reader) {
        // The leading short is skipped, as in the list parsers, before the single OrderCharges is
        // read.
        reader.readShort();
        OrderCharges info = new OrderCharges(reader);
        if (listener != null) {
            listener.onRecord(info);
        }
    }

    private void parseScripsAsync(int totalRecords, ByteReader reader) {
        try {
            ArrayList<OrderDetail2> orders = new ArrayList<>();
            // Created with no Looper argument, this Handler binds to the thread that calls
            // parseScripsAsync. That is the UI thread when reached from onPostExecute, so
            // onRecords runs there after the worker posts its message.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (listener != null) {
                        listener.onRecords(orders);
                    }
                }
            };
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LinkedHashSet<String> set = new LinkedHashSet<>();
                    OrderDetail2 order;
                    for (int i = 0; i < totalRecords; i++) {
                        // Each record starts with its size, and remembering the position after it
                        // lets a skipped record be jumped over exactly. For example, recSize 40
                        // read with the position then at 100 moves the reader to 140.
                        short recSize = reader.readShort();
                        int recordStart = reader.getPosition();
                        reader.readLong();
                        String symbol = reader.readPrefixedString();
                        String exchangeStr = reader.readPrefixedString();

                        short exchange = Exchanges.getExchangeNumber(exchangeStr);
                        // Only MX and NX records are kept; unknown exchanges (number 0) and all
                        // others are skipped by size without decoding.
                        if (exchange == 0 || (exchange != Exchanges.MX.getValue() && exchange != Exchanges.NX.getValue())) {
                            reader.setPosition(recordStart + recSize);
                            continue;
                        }

                        order = new OrderDetail2(context, reader, symbol, exchange);
                        orders.add(order);

                        // The LinkedHashSet keeps one key per distinct pair, in first-seen order,
                        // so each is looked up once below.
                        String sid = order.updateTime + ":" + order.orderSide;//set for symbols
                        set.add(sid);
                    }
                    Iterator<String> iterator = set.iterator();
                    ArrayList<IScrip> list = new ArrayList<>();
                    while (iterator.hasNext()) {
                        String scrip = iterator.next();
                        if (scrip != null && scrip.contains(":")) {
                            // The first half of the key is taken as the exchange number and the
                            // second as the code for getScripInfo2. Keys whose first half is empty
                            // or not positive are skipped, and lookups that return null are
                            // dropped.
                            String exchange = scrip.split(":")[0];
                            if (!TextUtils.isEmpty(exchange) && Integer.parseInt(exchange) > 0) {
                                String code = scrip.split(":")[1];
                                IScrip scrip1 = ScripRepository.getInstance().getScripInfo2(context, Integer.parseInt(code), Integer.parseInt(exchange));
                                if (scrip1 != null)
                                    list.add(scrip1);
                            }
                        }
                    }

                    // Scrips are attached to the orders before the message is sent, so the
                    // listener sees the filled-in list.
                    new OrderModelUpdater().assignScripToCommodities(orders, list);
                    // lastUpdateTime is set in onPostExecute before parsing, so this logs the time
                    // since the reply arrived.
                    LogHelper.logError("qwerty", "comm order book " + (System.currentTimeMillis() - lastUpdateTime));
                    handler.sendEmptyMessage(0);
                }
            });
            thread.start();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void parseBasicRecords(int totalRecords, ByteReader reader) {
        ArrayList<ScripInfo> records = new ArrayList<>();
        ScripInfo scripInfo;
        for (int i = 0; i < totalRecords; i++) {
            reader.readShort();
            scripInfo = new ScripInfo(reader);
            records.add(scripInfo);
        }
        if (listener != null) {
            listener.onRecords(records);
        }
    }

    private void parseExchangeRecords(int totalRecords, ByteReader reader) {
        ArrayList<ScripDetails> records = new ArrayList<>();
        ScripDetails details;
        for (int i = 0; i < totalRecords; i++) {
            reader.readShort();
            details = new ScripDetails(context, reader);
            // Records with no resolved scrip or an exchange other than MX or NX are dropped,
            // though each is still read to keep the reader aligned.
            if (details.scrip != null && (details.scrip.getExchange() == Exchanges.MX ||
                    details.scrip.getExchange() == Exchanges.NX)) {
                records.add(details);
            }
        }
        if (listener != null) {
            listener.onRecords(records);
        }
    }

    private void parseCommodityRecords(int totalRecords, ByteReader reader) {
        ArrayList<QuoteInfo> records = new ArrayList<>();
        QuoteInfo info;
        for (int i = 0; i < totalRecords; i++) {
            reader.readShort();
            info = new QuoteInfo(reader);
            // A request whose tradingSymbol is COMMODITY keeps every quote; otherwise only quotes
            // whose description contains MCXFO are kept.
            if (request.tradingSymbol.equalsIgnoreCase("COMMODITY") || info.description.contains("MCXFO")) {
                records.add(info);
            }
        }
        if (listener != null) {
            listener.onRecords(records);
        }
    }


    public void fetch(String url) {
        this.url = url;
        this.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Read by the worker thread in parseScripsAsync for its timing log.
     */
    long lastUpdateTime = 0;

    @Override
    protected String doInBackground(String... params) {
        ApiClient apiClient = new ApiClient();
        try {
            // LinkedHashMap keeps these parameters in insertion order when iterated.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("PADMIN_ID", request.separator);
            map.put("PLOGIN_ID", request.symbol);
            map.put("PCUST_ID", request.sequence);
            map.put("PEXCHANGE_CODE", request.flags);
            Objects.requireNonNull(request);
            map.put("PDATETIME", "");
            map.put("PSCRIP", request.exchange);
            map.put("PTYPE", request.segment);
            map.put("PORDERID", request.reason);
            map.put("req", request.timestamp);
            map.put("digit", request.status);
            // CompressType is sent as a short, not an int.
            map.put("CompressType", Short.parseShort("0"));

            response = apiClient.sendRequest(context, url, 3008, map, false, true, false);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // cancel makes AsyncTask skip onPostExecute for this task.
            cancel(true);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        lastUpdateTime = System.currentTimeMillis();
        // connection_timeout and empty replies map to an empty status, while session_expired and
        // aes_expired are passed through unchanged so the listener can tell them apart.
        if (TextUtils.isEmpty(s) || s.equals("connection_timeout")) {
            notifyStatus("");
        } else if (s.equals("session_expired")) {
            notifyStatus("session_expired");
        } else if (s.equals("aes_expired")) {
            notifyStatus("aes_expired");
        } else {
            parseResponse(s);
        }
    }

    public void setListener(OrderBookListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    /**
     * The element type depends on the segment: ScripDetails, ScripInfo, OrderDetail2 or QuoteInfo
     * lists, or a single OrderCharges.
     */
    public interface OrderBookListener<T> {
        void onError(String status);

        void onRecords(ArrayList<T> records);

        void onRecord(T record);
    }
}

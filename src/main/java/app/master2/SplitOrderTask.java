/*
 * Asks the server for split-order freeze quantities for each exchange that has a stored
 * split-order version. The reply is written into SplitOrderMaster and versionmaster.
 * doInBackground builds one numbered group of request keys per stored record. onPostExecute
 * classifies the reply and passes the decoded payload to saveSplitOrders, which runs on the main
 * thread. Every outcome reaches the optional listener as onComplete or onError.
 */
package app.master2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.database.EquityDbHelper;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import market.StatusRecord;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SplitOrderTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final SplitOrderListener listener;

    public SplitOrderTask(Context context, SplitOrderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {

        // With no stored records nothing is sent and null is returned. onPostExecute treats null
        // as empty and reports onError("").
        List<StatusRecord> recordList = ScripRepository.getInstance().getSplitOrderVersions(context);
        if (recordList.size() == 0)
            return null;

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("req", ByteConverter.parseBinary("111"));
        params.put("digits", 3);
        // Sent as a short and equal to the number of numbered groups that follow.
        params.put("exchangeCount", (short) recordList.size());

        for (int i = 0; i < recordList.size(); i++) {
            StatusRecord record = recordList.get(i);
            // The record's max count is compared against the split-order master types to choose
            // the exchange code sent. Any other value falls back to the NF code.
            short bitField = (short) Masters.NF.getValue();
            if (record.getMaxCount() == Masters.SPLITORDERBF.getValue()) {
                bitField = (short) Masters.BF.getValue();
            } else if (record.getMaxCount() == Masters.SPLITORDERRN.getValue())
                bitField = (short) Masters.RN.getValue();
            else if (record.getMaxCount() == Masters.SPLITORDERMX.getValue())
                bitField = (short) Masters.MX.getValue();
            // Keys are numbered from 1: the first record gives ex1, ver1, secReq1 and secRigits1.
            // The record's min count is sent as that exchange's version, and LinkedHashMap keeps
            // the groups in list order.
            params.put("ex" + (i + 1), bitField);
            params.put("ver" + (i + 1), record.getMinCount());
            params.put("secReq" + (i + 1), ByteConverter.parseBinary("111"));
            params.put("secRigits" + (i + 1), 3);

        }

        ApiClient client = new ApiClient();
        return client.sendRequest(context, "https://mobile.example/mobiletrade/service/master/v1/getSplitOrderFreezedQty", 3002, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (TextUtils.isEmpty(s)) {
                if (listener != null)
                    listener.onError("");
            } else if (s.equals("connection_timeout")) {
                if (listener != null)
                    listener.onError("");
            } else if (s.equals("session_expired")) {
                if (listener != null)
                    listener.onError("session_expired");
            } else if (s.equals("aes_expired")) {
                if (listener != null)
                    listener.onError("aes_expired");
            } else {

                JSONObject jsonObject = new JSONObject(s);
                String resData = jsonObject.getString("resData");
                // An empty resData skips saving but still reports onComplete.
                if (!TextUtils.isEmpty(resData)) {
                    byte[] source = Base64.decode(resData, Base64.DEFAULT);
                    // A RuntimeException thrown while saving is caught below and turns into
                    // onError("").
                    saveSplitOrders(new ByteReader(source));
                }
                if (listener != null)
                    listener.onComplete();
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onError("");
        }
    }


    /**
     * Replaces SplitOrderMaster rows per exchange and sets both local and server versions in
     * versionmaster. Everything runs in one transaction, which is marked successful only after all
     * statements succeed; on failure nothing is committed and the error is rethrown.
     */
    private void saveSplitOrders(ByteReader reader) {
        // Used only for the timing log at the end.
        long startTime = System.currentTimeMillis();


        // An empty buffer skips all database work; only the timing is logged.
        if (reader.getBuffer().capacity() > 0) {

            // The header is an int count of exchange blocks followed by a short that only advances
            // the reader. A count of zero or less returns before the database is opened.
            int count = reader.readInt();

            short sch = reader.readShort();


            if (count <= 0) {
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = EquityDbHelper.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                int insertcount = 0;
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < count; j++) {

                    short exchange;
                    int versionNo;

                    // Each block is a short exchange, an int version and an int row count,
                    // followed by that many rows.
                    exchange = reader.readShort();

                    versionNo = reader.readInt();

                    int dataCount = reader.readInt();

                    long futQty;
                    long opzQty;

                    // The exchange's old rows are deleted inside the same transaction, so a later
                    // failure restores them.
                    db.execSQL("DELETE FROM SplitOrderMaster WHERE exchange=" + exchange);


                    for (int i = 0; i < dataCount; i++) {
                        // Each row starts with a short that is read only to move past it; a
                        // prefixed symbol and two longs follow.
                        short messageLength = reader.readShort();

                        // rows are inserted in batches of 250
                        if (insertcount == 250) {

                            // The flush runs before the 251st row is appended. For 600 rows,
                            // batches of 250 are sent at rows 251 and 501, and the last 100 after
                            // the loop. substring drops the trailing comma.
                            String mainQuery = "INSERT INTO SplitOrderMaster(exchange,symbol,futFreezedQty,opFreezedQty) values " + builder.substring(0, builder.length() - 1);
                            db.execSQL(mainQuery);
                            builder = new StringBuilder();
                            insertcount = 0;
                        }

                        // The builder and counter carry across exchange blocks, so one batch can
                        // mix rows from several exchanges.
                        insertcount++;
                        String symbol = reader.readPrefixedString();


                        futQty = reader.readLong();

                        opzQty = reader.readLong();

                        builder.append(" (");
                        builder.append(exchange);
                        builder.append(",");
                        // Embedded double quotes are doubled so the symbol stays a single quoted
                        // value in the statement.
                        builder.append("\"").append(symbol.replace("\"", "\"\"")).append("\"");
                        builder.append(",");
                        builder.append(futQty);
                        builder.append(",");
                        builder.append(opzQty);
                        builder.append("),");


                    }

                    // Maps the exchange code back to its split-order master type, the reverse of
                    // the mapping in doInBackground. Unknown exchanges use the NF master type.
                    int masterType = Masters.SPLITORDERNF.getValue();

                    if (exchange == Exchanges.BF.getValue())
                        masterType = Masters.SPLITORDERBF.getValue();
                    else if (exchange == Exchanges.RN.getValue())
                        masterType = Masters.SPLITORDERRN.getValue();
                    else if (exchange == Exchanges.MX.getValue())
                        masterType = Masters.SPLITORDERMX.getValue();


                    String query = "UPDATE versionmaster set LOCAL_VERSION= " + versionNo + ",SERVER_VERSION=" + versionNo + "  where exchange=" + masterType;

                    db.execSQL(query);

                }
                // Queued rows left over after the last block (between 1 and 250) are written here.
                if (insertcount > 0) {
                    LogHelper.logError("abc", "inserte data at the end");
                    String mainQuery = "INSERT INTO SplitOrderMaster(exchange,symbol,futFreezedQty,opFreezedQty) values " + builder.substring(0, builder.length() - 1);
                    db.execSQL(mainQuery);


                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                // After logging, the rethrow lets the finally end the transaction without success,
                // so everything is rolled back.
                throw new RuntimeException(e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

        // Not reached when the header count is zero or less, since that path returns early.
        LogHelper.logError("abc", "Time for solit order data insert " + (System.currentTimeMillis() - startTime));

    }


    /**
     * onError gets "", "session_expired" or "aes_expired".
     */
    public interface SplitOrderListener {
        void onError(String msg);

        void onComplete();
    }
}

/*
 * Downloads the surveillance master in the background and, back on the main thread, rebuilds the
 * SurveillanceMaster table from it. doInBackground sends a request only when ScripRepository
 * reports a surveillance version. onPostExecute drops ApiClient's failure strings, Base64-decodes
 * the resData field and hands the bytes to saveSurveillanceMaster. That method replaces all rows
 * and sets the local version of this master equal to the server version.
 */
package app.master2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.Utils.Masters;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.database.EquityDbHelper;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SurveillanceMasterLoader extends AsyncTask<Void, Void, String> {
    private Context context;

    public SurveillanceMasterLoader(Context context) {
        this.context = context;
    }

    // Doubles embedded quotes so a value cannot end its double-quoted SQL literal early
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * Reads an int row count, then for each row a short that is discarded and two length-prefixed
     * strings, code and description. Rows are written as multi-row INSERT statements built as
     * text.
     */
    private void saveSurveillanceMaster(ByteReader reader) {
        int rows = reader.readInt();
        SQLiteDatabase db = null;

        try {
            db = EquityDbHelper.getInstance(context).getWritableDatabase();
            // The DELETE runs before beginTransaction, so it stays in effect even if a later
            // insert fails and the transaction rolls back. With zero rows the method returns here,
            // leaving the table empty and the version row unchanged.
            db.execSQL("DELETE FROM SurveillanceMaster");

            if (rows == 0) {
                return;
            }

            db.beginTransaction();
            int i = 0, count = 0;
            StringBuilder query = new StringBuilder();
            for (i = 0; i < rows; i++) {
                reader.readShort();
                String code = reader.readPrefixedString();
                String desc = reader.readPrefixedString();

                // At row index 250 the 250 rows gathered so far go out in one INSERT and the
                // buffer restarts. Every later row goes into the final INSERT, so 600 rows give
                // one statement of 250 rows and one of 350.
                if (i == 250) {
                    db.execSQL("INSERT INTO SurveillanceMaster(scode,sdesc) values " + query.substring(0, query.length() - 1));
                    query = new StringBuilder();
                    count = 0;
                }
                count++;

                // Each row adds ("code","desc") followed by a comma. The substring calls cut the
                // trailing comma before execution.
                query.append(" (\"" + escapeSql(code) + "\",\"" + escapeSql(desc) + "\"),");
            }

            if (count > 0) {
                LogHelper.logError("abc", "inserte data at the end");
                db.execSQL("INSERT INTO SurveillanceMaster(scode,sdesc) values " + query.substring(0, query.length() - 1));
            }

            db.execSQL("UPDATE versionmaster set LOCAL_VERSION = SERVER_VERSION where exchange=" + Masters.SURVELLIENCE_MASTER.getValue());
            // Marked successful only after the version update. Any exception skips this line, and
            // endTransaction then rolls back both the inserts and the version change.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // No request is sent when no surveillance version is known. Returning null makes
        // onPostExecute stop at its empty check.
        if (ScripRepository.getInstance().getSurveillanceVersion(context) == null) {
            return null;
        }

        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("Ex", (short) Masters.SURVELLIENCE_MASTER.getValue()); //surveillance
        data.put("req", ByteConverter.parseBinary("11"));
        data.put("digits", 2);
        data.put("version", 0);

        ApiClient apiClient = new ApiClient();
        return apiClient.sendRequest(context, "https://dftmobile.example/mobtiger/service/scripMaster/getMaster/", 3002, data, false, false, true);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            // These strings are ApiClient failure results, not JSON. Parse and database errors
            // below are logged rather than thrown.
            if (TextUtils.isEmpty(response) || response.equals("connection_timeout") || response.equals("session_expired") || response.equals("aes_expired"))
                return;
            JSONObject jsonObject = new JSONObject(response);
            String res = jsonObject.getString("resData");
            if (!TextUtils.isEmpty(res)) {
                byte[] data = Base64.decode(res, Base64.DEFAULT);
                saveSurveillanceMaster(new ByteReader(data));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}

/*
 * Posts caller-supplied parameters to the menu endpoint, then applies the reply to the
 * HamburgerMaster table on the main thread. The reply's errorCode field is Base64 binary whose
 * first int is the status. Its resData field holds a count followed by menu entries; each entry
 * either deletes or inserts a row. All rows are written in one transaction, after which the menu
 * master version is updated. The listener is read only in onPostExecute, so it must be set before
 * the task finishes.
 */
package app.master2;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.Utils.Masters;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.database.DatabaseManager;
import app.codec.ByteReader;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

public class HamburgerMenuTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    /**
     * Sent to the server unchanged; the task never modifies it.
     */
    private final LinkedHashMap<String, Object> params;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    String response;

    public HamburgerMenuTask(Context context, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        ApiClient apiClient = new ApiClient();
        response = apiClient.sendRequest(context, "https://mobile.example/mobiletrade/service/menu/retrieveHambMenuList", 3002, params, false, false, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // An empty reply or a timeout reports onFailure(false); only "session_expired" reports
        // onFailure(true). With no listener set, these outcomes are silent.
        if (TextUtils.isEmpty(response)) {
            if (listener != null) {
                listener.onFailure(false);
            }
        } else if (response.equals("connection_timeout")) {
            if (listener != null) {
                listener.onFailure(false);
            }
        } else if (response.equals("session_expired")) {
            if (listener != null) {
                listener.onFailure(true);
            }
        } else {

            SQLiteDatabase database = null;
            boolean imported = false;
            boolean failureReported = false;
            try {
                // The handle is taken before parsing, and the finally below releases it on every
                // path through this block, including parse errors.
                database = DatabaseManager.getInstance().getWritableDb();
                JSONObject object = new JSONObject(response);
                String errorCode = object.getString("errorCode");
                String resData = object.getString("resData");
                // The status is decoded from errorCode, not from resData; resData is decoded
                // separately below.
                byte[] source = Base64.decode(errorCode, Base64.NO_WRAP);
                ByteReader reader = new ByteReader(source);

                int errCode = reader.readInt();

                // Only status 100 continues. Any other value leaves imported false, so the finally
                // reports onFailure(false).
                if (errCode == 100) {
                    if (resData.isEmpty()) {
                        // Setting this flag stops the finally from reporting a second failure for
                        // the same reply.
                        failureReported = true;
                        if (listener != null)
                            listener.onFailure(false);
                    } else {

                        byte[] dataToDecode = Base64.decode(resData, Base64.NO_WRAP);

                        reader = new ByteReader(dataToDecode);

                        int count = reader.readInt();
                        // A count of zero or less counts as a completed import with no rows. For
                        // example, count 0 sets imported true, and the finally updates the version
                        // and calls onSuccess.
                        imported = count <= 0;
                        if (count > 0) {
                            database.beginTransaction();

                            // a failing entry stops the import; rows written so far are rolled back
                            try {
                                for (int i = 0; i < count; i++) {
                                    // Field order per entry: short, int menuId, prefixed name, int
                                    // parentId, int position, prefixed action, one-character flag,
                                    // prefixed icon, int navFlag. The leading short only advances
                                    // the reader.
                                    short sch = reader.readShort();

                                    int menuId = reader.readInt();
                                    String menuName = reader.readPrefixedString();

                                    int parentId = reader.readInt();

                                    int position = reader.readInt();

                                    String callToAction = reader.readPrefixedString();

                                    // The flag is uppercased, so both 'y' and 'Y' select deletion.
                                    // An empty flag string makes charAt(0) throw, which rolls back
                                    // the whole batch.
                                    char flag = reader.readFixedString(1).toUpperCase(Locale.US).charAt(0);

                                    String menuIcon = reader.readPrefixedString();
                                    int navFlag = reader.readInt();


                                    // A 'Y' flag removes the row with this menuId; any other flag
                                    // inserts a new row. Numeric values are bound as their decimal
                                    // strings.
                                    if (flag == 'Y') {
                                        SQLiteStatement eqBaseTokenStatement = database.compileStatement("DELETE FROM HamburgerMaster WHERE menuId = ?");
                                        eqBaseTokenStatement.bindString(1, String.valueOf(menuId));

                                        eqBaseTokenStatement.execute();
                                        eqBaseTokenStatement.clearBindings();
                                        eqBaseTokenStatement.close();
                                    } else {

                                        SQLiteStatement eqBaseTokenStatement = database.compileStatement("INSERT INTO HamburgerMaster (menuId,menuName,parentId, position, callToAction, menuIcon, navFlag) values (?,?,?,?,?,?,?)");
                                        eqBaseTokenStatement.bindString(1, String.valueOf(menuId));
                                        eqBaseTokenStatement.bindString(2, menuName);
                                        eqBaseTokenStatement.bindString(3, String.valueOf(parentId));
                                        eqBaseTokenStatement.bindString(4, String.valueOf(position));
                                        eqBaseTokenStatement.bindString(5, callToAction);
                                        eqBaseTokenStatement.bindString(6, menuIcon);
                                        eqBaseTokenStatement.bindString(7, String.valueOf(navFlag));

                                        eqBaseTokenStatement.execute();
                                        eqBaseTokenStatement.clearBindings();
                                        eqBaseTokenStatement.close();
                                    }
                                }
                                // Marked successful only after every entry is written, and
                                // imported becomes true only here, so a mid-list failure leads to
                                // onFailure(false).
                                database.setTransactionSuccessful();
                                imported = true;
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            } finally {
                                database.endTransaction();
                            }


                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            } finally {
                // This runs for every parsed response, even after a parse error or a status other
                // than 100. It releases the database; only a completed import updates the local
                // version and calls onSuccess, and any other outcome reports onFailure(false) once.
                DatabaseManager.getInstance().release();
                if (imported) {
                    try {
                        // A failure to update the version is logged, but onSuccess is still called
                        // because the rows are already committed.
                        new MasterDataLoader().updateLocalVersion(context, Masters.HAMMBURGERMANU.getValue());
                    } catch (SQLException | NullPointerException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (!failureReported && listener != null) {
                    listener.onFailure(false);
                }
            }


        }
    }

    /**
     * The flag passed to onFailure is true only for a "session_expired" reply.
     */
    public interface HamburgerMenuListener {
        void onFailure(boolean isSessionExpired);

        void onSuccess();
    }

    HamburgerMenuListener listener;

    /**
     * Stored as a plain field, so a listener set after onPostExecute has run receives nothing.
     */
    public void setListener(HamburgerMenuListener listener) {
        this.listener = listener;
    }
}

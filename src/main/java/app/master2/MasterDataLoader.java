/*
 * Downloads one master data set from the server as an AsyncTask and writes it into local SQLite
 * tables. doInBackground builds the request map and posts it through ApiClient. It then
 * Base64-decodes the resData field and passes a ByteReader, positioned after the leading record
 * count, to the parser that the Masters value of exchange selects. Each parser reads binary fields
 * in a fixed order, groups deletes and multi-row inserts into SQL run inside a transaction, then
 * calls onParseCompleted or notifyFailure. Static counters are shared by all running loaders, so
 * progress, completion and first-failure callbacks describe the whole group of tasks rather than
 * one.
 */
package app.master2;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenmera.genericmodule.Utils.Masters;

import app.codec.ByteReader;
import app.codec.SessionData;
import app.database.DatabaseManager;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import market.StatusRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance loads one master. It takes no parameters, reports Integer progress through
 * onProgressUpdate and returns no result, so outcomes reach callers only through the two listener
 * interfaces and the static counters. Listeners must be set before execute(), because the parsers
 * read progressListener on the worker thread to decide whether to delete rows before reinserting
 * them.
 */
public class MasterDataLoader extends AsyncTask<Void, Integer, Void> {

    /**
     * This class used for Downloading the different type of Masters
     * from the server with the specific request parameters
     */

    protected static int pendingTaskCount;
    /**
     * Number of loaders that reached onParseCompleted since the last reset. onPostExecute divides
     * it by totalTaskCount to get a percentage.
     */
    protected static int completedCount;
    /**
     * Gates progressListener.onComplete2 so that it fires only while this is 0. onPostExecute
     * raises it to 1 and nothing in this class lowers it again, so later groups of loaders in the
     * same process do not call onComplete2.
     */
    protected static byte reloginAttempts;
    /**
     * Counts failed or timed-out responses. The timeout and session callbacks fire only when it
     * equals 1, so several loaders failing together report once. doInBackground clears it when the
     * network is up, and the completion resets in onPostExecute clear it too.
     */
    protected static int failureCount;
    protected static int syncCounter;
    /**
     * Counts parse failures across loaders. notifyFailure reports only when it is exactly 1, so
     * only the first failing master reaches the listeners until onPostExecute resets it.
     */
    protected static int errorCount;
    /**
     * Snapshot of pendingTaskCount, taken by the first onParseCompleted after a reset and used as
     * the denominator for progress. For example, five queued loaders give 5, and the first
     * completion then reports 20 percent.
     */
    protected static int totalTaskCount;
    /**
     * SQL prefixes that initSqlStatements fills for the current exchange. parseCommScripMaster
     * appends placeholder groups or an escaped symbol list plus ')', or binds three arguments, so
     * for MX and NX these must end in 'values ' or 'in ('.
     */
    private String insertMasterSql = "", deleteMasterSql = "";
    private String insertIndicesSql = "", deleteIndicesSql = "";
    private String insertDetailSql = "", deleteDetailSql = "";
    /**
     * Callbacks for a screen that tracks overall download progress. onProgress receives a 1 to 100
     * percentage computed from the static counters, and onComplete2 fires once when the pending
     * count reaches 0. onFailure fires for the first failed parse, and onConnectionTimeout for the
     * first failed response. Attaching this listener also makes the parsers delete existing rows
     * before reinserting them.
     */
    public interface MasterProgressListener {
        void onProgress(int progressValue);
        void onConnectionTimeout();
        void onComplete2(byte value);
        void onFailure(boolean status, int exchange);
    }
    /**
     * Callbacks keyed by exchange. onProgress is driven by publishProgress(100) after each parse,
     * and onResult is called from notifyFailure with hasError. onSessionExpired and
     * onConnectionTimeout come from onPostExecute. onAllCompleted fires from finishIfDone on the
     * worker thread once pendingTaskCount reaches 0.
     */
    public interface MasterResultListener {
        void onSessionExpired(boolean flag);
        void onConnectionTimeout();
        void onResult(boolean status, int exchange);
        void onProgress(int progress, int exchange);
        void onAllCompleted();
    }
    /**
     * Set by a parser's catch blocks and never cleared. It decides between onParseCompleted and
     * notifyFailure for this instance.
     */
    private boolean hasError = false;
    private Context context = null;
    /**
     * Raw webservice reply. It stays null when the network check fails, and onPostExecute reads it
     * again to classify the outcome, so it must keep the value doInBackground saw.
     */
    private String response;
    private int exchange;
    private long request;
    private int digit;
    private int version;
    private long secondRequest;
    private int digit2;
    private long thirdRequest;
    private int digit3;
    /**
     * Only the value 1 makes doInBackground run a parser. Any other value downloads without
     * writing to the database, and onParseCompleted is then never called for this task.
     */
    private int parseFlag;
    private MasterProgressListener progressListener;
    private String logTag;
    private MasterResultListener resultListener;

    /**
     * Leaves exchange, the request fields and context at their defaults, so doInBackground would
     * send zeros and pass a null context to the network check.
     */
    public MasterDataLoader() {
        context = null;
        logTag = getClass().getSimpleName();
    }

    /**
     * Stores the values that doInBackground sends. The second and third request/digit pairs are
     * sent only for the derivative, currency and commodity masters, and the byte parseFlag is
     * widened to int.
     */
    public MasterDataLoader(int exchange, long request, int digit, int version, long secondRequest, int digit2, long thirdRequest, int digit3, byte parseFlag, Context context) {
        this.logTag = getClass().getSimpleName();
        this.exchange = exchange;
        this.request = request;
        this.digit = digit;
        this.version = version;
        this.secondRequest = secondRequest;
        this.digit2 = digit2;
        this.thirdRequest = thirdRequest;
        this.digit3 = digit3;
        this.parseFlag = parseFlag;
        this.context = context;
    }

    /**
     * Runs on the worker thread: it sends the request, decodes the payload and dispatches to a
     * parser. It always returns null, so success or failure shows only through the response field,
     * hasError, the static counters and the listeners. An early return skips onParseCompleted, so
     * the parse path does not undo this task's increment of pendingTaskCount.
     */
    @Override
    protected Void doInBackground(Void... params) {
        LogHelper.logError(this.logTag, "Downloading Start::EX::" + Masters.getMasterName(exchange));
        ApiClient callWebservice = new ApiClient();

        LinkedHashMap<String, Object> objRequest = new LinkedHashMap<>();
        // Ex is boxed as a Short and the other values keep their declared types. LinkedHashMap
        // iterates in insertion order, so the keys reach ApiClient in the order written here.
        objRequest.put("Ex", (short) exchange);
        objRequest.put("Request", request);
        objRequest.put("Digit", digit);
        objRequest.put("Version", version);
        // Only NF, BF, RN, RM, MX and NX requests carry the second and third request/digit pairs;
        // the other masters send just the first four keys.
        if (exchange == Masters.NF.getValue() || exchange == Masters.BF.getValue()
                || exchange == Masters.RN.getValue() || exchange == Masters.RM.getValue()
                || exchange == Masters.MX.getValue() || exchange == Masters.NX.getValue()) {
            objRequest.put("SecondRequest", secondRequest);
            objRequest.put("Digit2", digit2);
            objRequest.put("ThirdRequest", thirdRequest);
            objRequest.put("Digit3", digit3);
        }

        ByteReader reader;
        int recordCount;
        Masters master;

        // Without a connection no request is made and response keeps its previous value, which is
        // null for a fresh instance. The method then logs and returns below, and onPostExecute
        // takes the timeout path.
        if (NetworkUtils.isNetworkConnected(context)) {

            // A connected attempt clears earlier failure counts, so the next failure again counts
            // as the first and is reported.
            if (failureCount != 0) {
                failureCount = 0;
            }
            response = callWebservice.sendRequest(context, "https://masters.example/service/scripMaster/getMaster/", 3002, objRequest, false, false, true);

        }
        try {

            // Covers both the offline case and an empty body.
            if (response == null || response.equals("")) {
                LogHelper.logError(this.logTag, "Response may be Null (or) Empty");
                return null;
            }
            // Plain-text replies such as the connection_timeout or session_expired markers make
            // this constructor throw JSONException. The catch below logs it and returns, and
            // onPostExecute then recognises those markers itself.
            JSONObject objWSResponse = new JSONObject(response);
            String base64Response = objWSResponse.getString("resData");

            if (base64Response.isEmpty()) {
                return null;
            }

            // resData carries the binary payload as Base64 text, decoded here with the DEFAULT
            // flags.
            byte[] bArray = Base64.decode(base64Response, Base64.DEFAULT);

            if (bArray == null) return null;

            reader = new ByteReader(bArray);

            // The payload starts with a record count. Each parser gets the reader positioned after
            // it and reads that many records in sequence, so a wrong count shifts every later
            // field.
            recordCount = reader.readInt();
            // On a full download (version 1) with at least one record and a result listener
            // attached, one StatusRecord is built with closed flag true, max count set to the
            // exchange and current count 1. It is passed to ScripRepository.resetLocalVersions3
            // before parsing starts.
            if (recordCount > 0 && resultListener != null && version == 1) {
                List<StatusRecord> statusRecordList = new ArrayList<>(1);
                StatusRecord statusRecord = new StatusRecord();
                statusRecord.setClosedFlag(true);
                statusRecord.setMaxCount(exchange);
                statusRecord.setCurrentCount(1);
                statusRecordList.add(statusRecord);
                ScripRepository.getInstance().resetLocalVersions3(context, statusRecordList, true);
            }
            master = Masters.fromInteger(exchange);
        } catch (JSONException error) {
            // Malformed JSON or a missing resData key ends the task here with nothing written; the
            // error goes to both loggers.
            ExceptionLogger.logException(error);
            new ErrorReporter(context).logException("doInBackground()", "Error", error, "AsyncMasterData");
            return null;
        }

        try {
            // Must run before the switch, because parseCommScripMaster builds its SQL from the
            // prefixes set here for MX or NX.
            initSqlStatements();
            // NC and BC share one parser, as do RN and RM, and MX and NX; each of these parsers
            // picks its table names from exchange.
            if (this.parseFlag == 1 && master != null) {

                switch (master) {

                    case NC:
                    case BC:
                        parseEquityScripMaster(reader, recordCount);
                        break;
                    case NF:
                        parseNfScripMaster(reader, recordCount);
                        break;
                    case BF:
                        parseBfScripMaster(reader, recordCount);
                        break;
                    case RN:
                    case RM:
                        parseCurrScripMaster(reader, recordCount);
                        break;
                    case MX:
                    case NX:
                        parseCommScripMaster(reader, recordCount);
                        break;
                    case CM:
                        parseCompanyMaster(reader, recordCount);
                        break;
                    case WI:
                        parseIndicesMaster(reader, recordCount);
                        break;
                    case HM:
                        parseHolidayMaster(reader, recordCount);
                        break;
                    case NEWS:
                        parseNewsMaster(reader, recordCount);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception error) {
            ExceptionLogger.logException(error);
        }

        return null;
    }

    /**
     * Runs on the UI thread before doInBackground, so every started loader raises the shared
     * pending count. The class lock pairs with the decrement in onParseCompleted, which runs on
     * worker threads.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        synchronized (MasterDataLoader.class) {
            pendingTaskCount = pendingTaskCount + 1;
        }
        LogHelper.logError(this.logTag, "onPreExecute " + pendingTaskCount);
    }


    /**
     * Runs on the UI thread after doInBackground and classifies the stored response rather than a
     * return value. Failures raise failureCount and notify once. Otherwise the shared counters
     * decide whether the whole group has finished and what percentage to report.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        String responseString = response;
        // A null or empty reply, or either plain-text marker compared case-insensitively, counts
        // as a failed download. Everything else is treated as a delivered payload, even if parsing
        // failed.
        if (responseString == null || responseString.isEmpty() || response.equalsIgnoreCase("connection_timeout") || response.equalsIgnoreCase("session_expired")) {

            failureCount++;
            if (response != null && response.equalsIgnoreCase("session_expired")) {
                LogHelper.logError(this.logTag, "session_expired Exchange:::" + exchange);
                // Session expiry goes only to the result listener, and only for the first failure
                // counted.
                if (resultListener != null && failureCount == 1) {
                    resultListener.onSessionExpired(true);
                }
            } else {
                LogHelper.logError(this.logTag, "Connection TimOut For Exchange:::" + exchange);

                // Only the first failure after a reset reaches the listeners. For example, three
                // loaders timing out together give failureCount 1, 2 and 3 but a single
                // onConnectionTimeout.
                if (resultListener != null && failureCount == 1) {
                    resultListener.onConnectionTimeout();
                }
                if (progressListener != null && failureCount == 1) {
                    progressListener.onConnectionTimeout();
                }
            }
        } else {

            LogHelper.logError(this.logTag, "progressCounter " + pendingTaskCount);

            // An empty or unreadable resData means doInBackground never reached a parser, so
            // onParseCompleted never decremented the count. Forcing pendingTaskCount to 0 lets the
            // completion handling below run for the group.
            try {
                JSONObject objWSResponse = new JSONObject(response);
                String base64Response = objWSResponse.getString("resData");
                if(TextUtils.isEmpty(base64Response)){
                    pendingTaskCount = 0;
                }
            }catch (JSONException error){
                ExceptionLogger.logException(error);
                pendingTaskCount = 0;
            }

            // When the group is finished, the counters are cleared so a later batch of loaders
            // starts from zero. This reset requires a result listener; the block below does the
            // same for a progress listener.
            if(pendingTaskCount == 0 && resultListener != null){
                syncCounter = 0;
                completedCount = 0;
                errorCount = 0;
                failureCount = 0;
                totalTaskCount = 0;
            }

            // With a progress listener, the finish is signalled through onComplete2 at most once,
            // because reloginAttempts becomes 1 and is not lowered again in this class. The
            // counters are cleared the same way.
            if (pendingTaskCount == 0 && reloginAttempts == 0 && progressListener != null) {
                reloginAttempts = (byte) (reloginAttempts + 1);
                progressListener.onComplete2((byte) 1);
                completedCount = 0;
                syncCounter = 0;
                errorCount = 0;
                failureCount = 0;
                totalTaskCount = 0;
            }

            if (progressListener != null) {

                // Percentage of the group done, truncated toward zero: 2 of 7 completed gives 28.
                // After a reset totalTaskCount is 0, so the double division yields NaN or
                // Infinity. These cast to 0 or Integer.MAX_VALUE, and both fail the range check,
                // so nothing is reported.
                int taskCalculation = (int) ((double) completedCount / (double) totalTaskCount * 100);
                if (taskCalculation != 0 && taskCalculation <= 100) {
                    progressListener.onProgress(taskCalculation);
                    LogHelper.logError(this.logTag, "PostAsyncCompleted::" + exchange + "ProgressCountter::" + pendingTaskCount);
                }
            }
        }

    }

    /**
     * Must be called before execute(), because the parsers read this field on the worker thread to
     * decide whether to delete rows before reinserting them.
     */
    public void setProgressListener(MasterProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Must be set before execute() for the version-1 status reset in doInBackground and for the
     * counter reset in onPostExecute to happen.
     */
    public void setResultListener(MasterResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Receives the values passed to publishProgress, which the parsers always call with 100, and
     * forwards the first one together with this loader's exchange.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (resultListener != null) {
            resultListener.onProgress(values[0], exchange);
        }
    }

    /**
     * Parses NC or BC equity records in batches of at most 166, each batch running its own DELETE
     * ... IN lists and multi-row INSERTs inside one transaction. Records with deleteFlag 1 go to
     * the scrip master table and all others to the matching indices table; the expiry flag chooses
     * between insert and delete.
     */
    private void parseEquityScripMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
            database.beginTransaction();

            try {
                // The NC and BC tables have the same columns, so only the table name differs
                // between the two SQL prefixes.
                String insertMaster = exchange == Masters.NC.getValue() ? "INSERT INTO NCScripMaster(SYMBOL,SCRIPCODE,INST_TYPE,TICKSIZE,INDEXSTRING,SurvellianceCode) values " : "INSERT INTO BCScripMaster(SYMBOL,SCRIPCODE,INST_TYPE,TICKSIZE,INDEXSTRING,SurvellianceCode) values ";
                String deleteMaster = exchange == Masters.NC.getValue() ? "DELETE FROM NCScripMaster WHERE SYMBOL in (" : "DELETE FROM BCScripMaster WHERE SYMBOL in (";
                String insertIndices = exchange == Masters.NC.getValue() ? "INSERT INTO IndicesMasterNC(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values " : "INSERT INTO IndicesMasterBC(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values ";
                String deleteIndices = exchange == Masters.NC.getValue() ? "DELETE FROM IndicesMasterNC WHERE SYMBOL in (" : "DELETE FROM IndicesMasterBC WHERE SYMBOL in (";

                // 166 rows of 6 placeholders give at most 996 bound values per master INSERT. For
                // fewer records the batch size becomes count itself, giving exactly one batch.
                int bulkCount = 166;
                if (bulkCount > count) {
                    bulkCount = count;
                }
                // Ceiling division: 500 records give 500 / 166 = 3 with remainder 2, so 4 batches
                // of 166, 166, 166 and 2.
                int numberOfIterations = count / bulkCount;
                numberOfIterations = count % bulkCount > 0 ? numberOfIterations + 1 : numberOfIterations;

                String insValue = null;
                String deleteVal = null;

                int commendIndex = 0;

                for (int j = 0; j < numberOfIterations; j++) {

                    StringBuilder equityDelete = new StringBuilder();
                    StringBuilder equityInsert = new StringBuilder();
                    StringBuilder indicesInsert = new StringBuilder();
                    StringBuilder deleteIndicesScrip = new StringBuilder();

                    ArrayList<String> insertArgs = new ArrayList<>();
                    ArrayList<String> indicesInsertArgs = new ArrayList<>();

                    int endIndex = commendIndex + bulkCount;

                    if (endIndex > count) {
                        endIndex = count;
                    }

                    for (; commendIndex < endIndex; commendIndex++) {
                        // Every field must be read in this exact order for each record, whether or
                        // not the record is used, or the reader drifts into the next record. The
                        // leading short is read and discarded.
                        reader.readShort();
                        int taskId = reader.readInt();
                        String symbol = reader.readPrefixedString();

                        String instType = reader.readPrefixedString();

                        int scripCode = reader.readInt();
                        // Only the first character of the one-character field is kept: 'N' selects
                        // insert, anything else delete.
                        char expiryFlag = reader.readFixedString(1).charAt(0);
                        String indexString = reader.readPrefixedString();
                        short deleteFlag = reader.readShort();
                        String scripName = reader.readPrefixedString();

                        String grpName = reader.readPrefixedString();

                        String surviellianceCode = reader.readPrefixedString();

                        try {
                            // deleteFlag 1 routes the record to the scrip master table; any other
                            // value routes it to the indices table.
                            if (deleteFlag == 1) {
                                // Instrument types starting with N or Y, or equal to MF after
                                // trimming, are read but neither inserted nor deleted.
                                if (!(instType.startsWith("N") || instType.startsWith("Y") || instType.trim().equals("MF"))) {
                                    if (expiryFlag == 'N') {
                                        // With a progress listener attached, the symbol is also
                                        // queued for deletion, so the later DELETE clears an
                                        // existing row before the INSERT adds it again. Without a
                                        // listener, rows are only inserted.
                                        if (progressListener != null) {
                                            if (equityDelete.length() > 0)
                                                equityDelete.append(", ");
                                            equityDelete.append(DatabaseUtils.sqlEscapeString(symbol));
                                        }
                                        if (equityInsert.length() > 0) {
                                            equityInsert.append(", ");
                                        }
                                        equityInsert.append("(?,?,?,?,?,?)");
                                        insertArgs.add(symbol);
                                        insertArgs.add(String.valueOf(taskId));
                                        insertArgs.add(instType);
                                        insertArgs.add(String.valueOf(scripCode)); // TICK_SIZE COLUMN
                                        insertArgs.add(indexString);
                                        insertArgs.add(surviellianceCode);
                                    } else {
                                        if (equityDelete.length() > 0)
                                            equityDelete.append(", ");
                                        equityDelete.append(DatabaseUtils.sqlEscapeString(symbol));
                                    }
                                }

                            } else {
                                // Indices rows follow the same expiry-flag rule with four
                                // placeholders each, so a 166-record batch binds at most 664
                                // values here.
                                if (expiryFlag == 'N') {
                                    if (indicesInsert.length() > 0) {
                                        indicesInsert.append(", ");
                                    }
                                    indicesInsert.append("(?,?,?,?)");
                                    indicesInsertArgs.add(String.valueOf(taskId));
                                    // Symbols are upper-cased with Locale.US so locale-specific
                                    // case rules cannot change the stored key. The delete path
                                    // below uses the same casing, so it matches these rows.
                                    indicesInsertArgs.add(symbol.toUpperCase(Locale.US));
                                    indicesInsertArgs.add(scripName);
                                    indicesInsertArgs.add(grpName);
                                } else {
                                    if (deleteIndicesScrip.length() > 0) {
                                        deleteIndicesScrip.append(",");
                                    }
                                    deleteIndicesScrip.append(DatabaseUtils.sqlEscapeString(symbol.toUpperCase(Locale.US)));
                                }
                            }

                        } catch (Exception e) {
                            // A failure in one record is logged and the loop continues with the
                            // next one, without setting hasError.
                            ExceptionLogger.logException(e);
                            new ErrorReporter(context).logException("EquityScripMasterParser()", "Error", e, "AsyncMasterData");
                        }
                    }

                    // Deletes run before inserts in each batch, so a symbol sent for replacement
                    // is removed first and then added again by the same batch. sqlEscapeString
                    // quotes each symbol, so the IN lists are literal text while the inserts use
                    // bound values.
                    if (equityDelete.length() > 0) {
                        deleteVal = deleteMaster + equityDelete + ")";
                        database.execSQL(deleteVal);
                    }
                    if (deleteIndicesScrip.length() > 0) {
                        deleteVal = deleteIndices + deleteIndicesScrip + ")";
                        database.execSQL(deleteVal);
                    }
                    if (equityInsert.length() > 0) {
                        insValue = insertMaster + equityInsert;
                        database.execSQL(insValue, insertArgs.toArray());
                    }
                    if (indicesInsert.length() > 0) {
                        insValue = insertIndices + indicesInsert;
                        database.execSQL(insValue, indicesInsertArgs.toArray());
                    }
                    // The inner loop already stops at endIndex; this assignment keeps the next
                    // batch starting there.
                    commendIndex = endIndex;
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("EquityScripMasterParser()", "Error", e, "AsyncMasterData");
            }
            // Each getWritableDb call in these parsers is followed by one release call after the
            // transaction ends.
            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().release();

        }

        // Only the outer catch sets hasError, so a batch-level SQL failure reports the exchange
        // through notifyFailure, while per-record failures still count as completed.
        if (!hasError) {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            onParseCompleted();
            publishProgress(100);
        } else {
            errorCount++;
            notifyFailure();
            LogHelper.logError(logTag, "::::::::::EQScripMasterParser Not Completed:::::::::::");
        }

        LogHelper.logError("abc", "Time for  master " + exchange + " " + (System.currentTimeMillis() - timeBefore) + " count " + count);


    }

    /**
     * Parses NF derivative records: each symbol carries expiries, and each expiry carries strike
     * entries. Detail deletes run at once through compiled statements. Indices and master deletes
     * and all inserts are collected and flushed after the loop, with detail inserts split into
     * chunks of at most 122 rows.
     */
    private void parseNfScripMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
            database.beginTransaction();
            // Declared outside the record loop, so after the expiry loop it holds the last
            // expiry's flag, or the previous record's flag when a record has no expiries. The
            // per-record master decision below depends on that value.
            char mode = 'Y';

            try {
                StringBuilder insertMaster = new StringBuilder();
                StringBuilder deleteMaster = new StringBuilder();
                StringBuilder insertIndices = new StringBuilder();
                StringBuilder deleteIndices = new StringBuilder();
                ArrayList<String> insertScripArgs = new ArrayList<>();
                ArrayList<String> insertMasterArgs = new ArrayList<>();
                ArrayList<String> insertIndicesArgs = new ArrayList<>();
                ArrayList<String> insertScripDetailArgs = new ArrayList<>();
                int scripCode = 0;
                for (int i = 0; i < count; i++) {
                    reader.readShort();
                    String scripSymbol = reader.readPrefixedString();
                    int marketLot = reader.readInt();
                    // Zero values are replaced by defaults: market lot 5, tick size 1, and
                    // per-strike tick size 5 further down.
                    if (marketLot == 0) {
                        marketLot = 5;
                    }
                    float tickSize = reader.readFloat();
                    if (tickSize == 0) {
                        tickSize = 1f;
                    }
                    short deleteFlag = reader.readShort();
                    String groupName = reader.readPrefixedString();
                    String scripName = reader.readPrefixedString();
                    short expiryCount = reader.readShort();
                    // expiryCount and strikeCount come from the stream as shorts. The nested loops
                    // must consume every expiry and strike block so that the next record starts in
                    // the right place.
                    for (int j = 0; j < expiryCount; j++) {
                        reader.readShort();
                        long expiryDate = reader.readLong();
                        mode = reader.readFixedString(1).charAt(0);
                        long minLotQty = reader.readLong();
                        short strikeCount = reader.readShort();
                        for (int k = 0; k < strikeCount; k++) {
                            reader.readShort();
                            short optionType = reader.readShort();
                            short instType = reader.readShort();
                            String scripWithStrike = reader.readPrefixedString();
                            String indexCode = reader.readPrefixedString();
                            int detailTickSize = reader.readInt();
                            if(detailTickSize == 0){
                                detailTickSize = 5;
                            }
                            // For a detail row, deleteFlag 1 with mode N inserts it, optionally
                            // after deleting the same symbol, option type and expiry. deleteFlag 1
                            // with another mode deletes it at once. Other delete flags feed the
                            // indices table instead.
                            if (deleteFlag == 1) {
                                if (mode == 'N') {
                                    // The delete before the insert runs only when a progress
                                    // listener is attached. A failure here is logged to
                                    // Crashlytics and the insert is still queued.
                                    if (progressListener != null) {
                                        try {
                                            SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM NFScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                            deleteStatement.bindString(1, scripSymbol);
                                            deleteStatement.bindString(2, String.valueOf(optionType));
                                            deleteStatement.bindString(3, String.valueOf(expiryDate));
                                            deleteStatement.execute();
                                            deleteStatement.clearBindings();
                                        } catch (Exception error) {
                                            FirebaseCrashlytics.getInstance().log("DerivativeScripMasterParserBatch : delete error for " + scripSymbol + " opt " + optionType + " expry " + expiryDate + " |  TraderApp -Asyncmasterdata");
                                            FirebaseCrashlytics.getInstance().recordException(error);
                                            ExceptionLogger.logException(error);
                                        }
                                    }
                                    // insertScripArgs holds one placeholder group per detail row
                                    // and insertScripDetailArgs holds eight values per row, in the
                                    // column order of the NFScripDetail INSERT. The chunking below
                                    // relies on that fixed 1-to-8 ratio.
                                    insertScripArgs.add("(?,?,?,?,?,?,?,?)");
                                    insertScripDetailArgs.add(scripSymbol); // SYMBOL
                                    insertScripDetailArgs.add(String.valueOf(minLotQty)); // MIN_LOT_QTY
                                    insertScripDetailArgs.add(String.valueOf(expiryDate)); // EXPIRY_DATE
                                    insertScripDetailArgs.add(String.valueOf(optionType)); // OPT_TYPE
                                    insertScripDetailArgs.add(scripWithStrike); // SCRIPWITHSTKPRICE
                                    insertScripDetailArgs.add(indexCode); // INDEXSTRING
                                    insertScripDetailArgs.add(String.valueOf(instType)); // INST_TYPE
                                    insertScripDetailArgs.add(String.valueOf(detailTickSize)); // TICK_SIZE
                                } else {
                                    // Runs at once rather than being batched, so the orphan
                                    // cleanup after this record's expiries already sees the
                                    // removed detail rows.
                                    SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM NFScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                    deleteStatement.bindString(1, scripSymbol);
                                    deleteStatement.bindString(2, String.valueOf(optionType));
                                    deleteStatement.bindString(3, String.valueOf(expiryDate));
                                    deleteStatement.execute();
                                    deleteStatement.clearBindings();
                                }
                            } else if (mode != 'N') {
                                // A non-N mode with a delete flag other than 1 removes the symbol
                                // from IndicesMasterNF; a symbol repeated in the IN list does no
                                // harm.
                                if (deleteIndices.length() > 0) {
                                    deleteIndices.append(", ");
                                }
                                deleteIndices.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                            } else {
                                if (progressListener != null) {
                                    if (deleteIndices.length() > 0)
                                        deleteIndices.append(", ");
                                    deleteIndices.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                                }
                                // the scrip code is the last even-position entry of the list
                                String[] strikes = scripWithStrike.split(",");
                                // Example: a value of 101,2500,102,2600 visits indices 0 and 2 and
                                // keeps 102. A non-numeric entry makes parseInt throw, which ends
                                // the whole NF parse through the outer catch.
                                for (int l = 0; l < strikes.length; l += 2) {
                                    scripCode = Integer.parseInt(strikes[l]);
                                }
                                if (insertIndices.length() > 0) {
                                    insertIndices.append(", ");
                                }
                                insertIndices.append("(?,?,?,?)");
                                insertIndicesArgs.add(String.valueOf(scripCode));
                                insertIndicesArgs.add(scripSymbol);
                                insertIndicesArgs.add(scripName);
                                insertIndicesArgs.add(groupName);
                            }
                        }
                    }
                    // After all expiries, mode N with deleteFlag 1 queues a master row of symbol,
                    // market lot and tick size. deleteFlag 1 with another mode runs the orphan
                    // cleanup. Otherwise the symbol is queued for indices deletion.
                    if (mode == 'N') {
                        if (deleteFlag == 1) {
                            if (progressListener != null) {
                                if (deleteMaster.length() > 0)
                                    deleteMaster.append(", ");
                                deleteMaster.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                            }
                            if (insertMaster.length() > 0) {
                                insertMaster.append(", ");
                            }
                            insertMaster.append("(?,?,?)");
                            insertMasterArgs.add(scripSymbol);
                            insertMasterArgs.add(String.valueOf(marketLot));
                            insertMasterArgs.add(String.valueOf(tickSize));
                        }
                    } else if (deleteFlag == 1) {
                        // Deletes master rows whose symbol no longer has any detail row: the left
                        // join leaves det.symbol null for such symbols, and the GROUP BY returns
                        // each of them once. It runs once per matching record, inside the
                        // transaction.
                        database.execSQL("DELETE from NFScripMaster where symbol in (select mas.symbol from nfscripmaster mas left outer join  NFScripDetail det on mas.symbol = det.symbol where det.symbol is null group by mas.symbol having count(1) > 0)");
                    } else {
                        if (deleteIndices.length() > 0) {
                            deleteIndices.append(", ");
                        }
                        deleteIndices.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                    }
                }
                // Deletes are flushed before inserts, so a symbol queued for both is cleared and
                // then inserted again in the same transaction.
                if (deleteIndices.length() > 0) {
                    database.execSQL("DELETE FROM IndicesMasterNF WHERE SYMBOL in (" + deleteIndices.toString() + ")");
                }
                if (deleteMaster.length() > 0) {
                    database.execSQL("DELETE FROM NFScripMaster WHERE SYMBOL in (" + deleteMaster.toString() + ")");
                }
                // Detail inserts go out in one statement when they bind at most 980 values, which
                // is 122 rows. Larger sets are split so that row placeholders and values advance
                // together, 122 rows and 976 values per chunk.
                if (insertScripArgs.size() > 0) {
                    int bulkCount = 980;
                    // 122 rows of 8 arguments per batch
                    int bulkDetailCount = 976;
                    int bulkScripMasterCount = 122;
                    if (insertScripDetailArgs.size() <= bulkCount) {
                        database.execSQL("INSERT INTO NFScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE,INDEXSTRING,INST_TYPE,TICK_SIZE) values " + StringUtils.join(insertScripArgs, ","), insertScripDetailArgs.toArray());
                    } else {
                        // Ceiling division over values: 2000 rows give 16000 values, and 16000 /
                        // 976 = 16 remainder 384, so 17 chunks. The last one covers rows 1952 to
                        // 2000 and values 15616 to 16000, which is 48 rows of 8.
                        int sizePerIteration = insertScripDetailArgs.size() / bulkDetailCount;
                        sizePerIteration = insertScripDetailArgs.size() % bulkDetailCount > 0 ? sizePerIteration + 1 : sizePerIteration;
                        int border = 0, borderDetail = 0;
                        for (int i = 0; i < sizePerIteration; i++) {
                            int start = border, startDetail = borderDetail;
                            borderDetail = borderDetail + bulkDetailCount;
                            border = border + bulkScripMasterCount;
                            if (borderDetail > insertScripDetailArgs.size()) {
                                borderDetail = insertScripDetailArgs.size();
                            }
                            if (border > insertScripArgs.size()) {
                                border = insertScripArgs.size();
                            }
                            database.execSQL("INSERT INTO NFScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE,INDEXSTRING,INST_TYPE,TICK_SIZE) values " + StringUtils.join(insertScripArgs.subList(start, border), ","), insertScripDetailArgs.subList(startDetail, borderDetail).toArray());
                        }
                    }
                }
                if (insertIndices.length() > 0) {
                    database.execSQL("INSERT INTO IndicesMasterNF(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values " + insertIndices.toString(), insertIndicesArgs.toArray());
                }
                if (insertMaster.length() > 0) {
                    database.execSQL("INSERT INTO NFScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER) values " + insertMaster.toString(), insertMasterArgs.toArray());
                }

            } catch (IndexOutOfBoundsException e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("DerivativeScripMasterParser()", "Error", e, "AsyncMasterData");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("DerivativeScripMasterParser()", "Error", e, "AsyncMasterData");
            }
            // The transaction is ended and the handle released before the outcome is reported.
            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().release();
        }

        // Success advances the shared counters and may fire onAllCompleted. Failure raises
        // errorCount, so notifyFailure reports only the first failed master.
        if (!hasError) {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            onParseCompleted();
            publishProgress(100);
        } else {
            errorCount++;
            notifyFailure();
            LogHelper.logError(logTag, "::::::::::NFScripMasterParser Not Completed:::::::::::");
        }
        LogHelper.logInfo("abc", "time taken for NF " + (System.currentTimeMillis() - timeBefore) + " records " + count);
    }

    /**
     * Reads the same record layout with the same rules as parseNfScripMaster, writing to the BF
     * detail, master and indices tables instead.
     */
    private void parseBfScripMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
            database.beginTransaction();
            char mode = 'Y';

            try {
                StringBuilder insertMaster = new StringBuilder();
                StringBuilder deleteMaster = new StringBuilder();
                StringBuilder insertIndices = new StringBuilder();
                StringBuilder deleteIndices = new StringBuilder();
                ArrayList<String> insertScripArgs = new ArrayList<>();
                ArrayList<String> insertMasterArgs = new ArrayList<>();
                ArrayList<String> insertIndicesArgs = new ArrayList<>();
                ArrayList<String> insertScripDetailArgs = new ArrayList<>();
                int scripCode = 0;
                // Each record starts with a discarded short, then symbol, market lot, tick size,
                // delete flag, group name, scrip name and the expiry count, read in this fixed
                // order.
                for (int i = 0; i < count; i++) {
                    reader.readShort();
                    String scripSymbol = reader.readPrefixedString();
                    int marketLot = reader.readInt();
                    if (marketLot == 0) {
                        marketLot = 5;
                    }
                    float tickSize = reader.readFloat();
                    if (tickSize == 0) {
                        tickSize = 1f;
                    }
                    short deleteFlag = reader.readShort();
                    String groupName = reader.readPrefixedString();
                    String scripName = reader.readPrefixedString();
                    short expiryCount = reader.readShort();
                    for (int j = 0; j < expiryCount; j++) {
                        reader.readShort();
                        long expiryDate = reader.readLong();
                        mode = reader.readFixedString(1).charAt(0);
                        long minLotQty = reader.readLong();
                        short strikeCount = reader.readShort();
                        for (int k = 0; k < strikeCount; k++) {
                            reader.readShort();
                            short optionType = reader.readShort();
                            short instType = reader.readShort();
                            String scripWithStrike = reader.readPrefixedString();
                            String indexCode = reader.readPrefixedString();
                            int detailTickSize = reader.readInt();
                            if(detailTickSize == 0){
                                detailTickSize = 5;
                            }
                            // Same three-way decision as for NF: insert the detail row, delete it
                            // at once, or route the symbol to the BF indices table.
                            if (deleteFlag == 1) {
                                if (mode == 'N') {
                                    if (progressListener != null) {
                                        try {
                                            SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM BFScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                            deleteStatement.bindString(1, scripSymbol);
                                            deleteStatement.bindString(2, String.valueOf(optionType));
                                            deleteStatement.bindString(3, String.valueOf(expiryDate));
                                            deleteStatement.execute();
                                            deleteStatement.clearBindings();
                                        } catch (Exception error) {
                                            FirebaseCrashlytics.getInstance().log("DerivativeScripMasterParserBatch : delete error for " + scripSymbol + " opt " + optionType + " expry " + expiryDate + " |  TraderApp -Asyncmasterdata");
                                            FirebaseCrashlytics.getInstance().recordException(error);
                                            ExceptionLogger.logException(error);
                                        }
                                    }
                                    insertScripArgs.add("(?,?,?,?,?,?,?,?)");
                                    insertScripDetailArgs.add(scripSymbol); // SYMBOL
                                    insertScripDetailArgs.add(String.valueOf(minLotQty)); // MIN_LOT_QTY
                                    insertScripDetailArgs.add(String.valueOf(expiryDate)); // EXPIRY_DATE
                                    insertScripDetailArgs.add(String.valueOf(optionType)); // OPT_TYPE
                                    insertScripDetailArgs.add(scripWithStrike); // SCRIPWITHSTKPRICE
                                    insertScripDetailArgs.add(indexCode); // INDEXSTRING
                                    insertScripDetailArgs.add(String.valueOf(instType)); // INST_TYPE
                                    insertScripDetailArgs.add(String.valueOf(detailTickSize)); // TICK_SIZE
                                } else {
                                    SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM BFScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                    deleteStatement.bindString(1, scripSymbol);
                                    deleteStatement.bindString(2, String.valueOf(optionType));
                                    deleteStatement.bindString(3, String.valueOf(expiryDate));
                                    deleteStatement.execute();
                                    deleteStatement.clearBindings();
                                }
                            } else if (mode != 'N') {
                                if (deleteIndices.length() > 0) {
                                    deleteIndices.append(", ");
                                }
                                deleteIndices.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                            } else {
                                if (progressListener != null) {
                                    if (deleteIndices.length() > 0)
                                        deleteIndices.append(", ");
                                    deleteIndices.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                                }
                                // the scrip code is the last even-position entry of the list
                                String[] strikes = scripWithStrike.split(",");
                                // For a list such as 7,10,8,20,9,30 the loop visits indices 0, 2
                                // and 4 and keeps 9.
                                for (int l = 0; l < strikes.length; l += 2) {
                                    scripCode = Integer.parseInt(strikes[l]);
                                }
                                if (insertIndices.length() > 0) {
                                    insertIndices.append(", ");
                                }
                                insertIndices.append("(?,?,?,?)");
                                insertIndicesArgs.add(String.valueOf(scripCode));
                                insertIndicesArgs.add(scripSymbol);
                                insertIndicesArgs.add(scripName);
                                insertIndicesArgs.add(groupName);
                            }
                        }
                    }
                    // The master row is queued only for mode N with deleteFlag 1. A record with
                    // another mode and deleteFlag 1 triggers the orphan cleanup against
                    // BFScripDetail.
                    if (mode == 'N') {
                        if (deleteFlag == 1) {
                            if (progressListener != null) {
                                if (deleteMaster.length() > 0)
                                    deleteMaster.append(", ");
                                deleteMaster.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                            }
                            if (insertMaster.length() > 0) {
                                insertMaster.append(", ");
                            }
                            insertMaster.append("(?,?,?)");
                            insertMasterArgs.add(scripSymbol);
                            insertMasterArgs.add(String.valueOf(marketLot));
                            insertMasterArgs.add(String.valueOf(tickSize));
                        }
                    } else if (deleteFlag == 1) {
                        database.execSQL("DELETE from BFScripMaster where symbol in (select mas.symbol from bfscripmaster mas left outer join  BFScripDetail det on mas.symbol = det.symbol where det.symbol is null group by mas.symbol having count(1) > 0)");
                    } else {
                        if (deleteIndices.length() > 0) {
                            deleteIndices.append(", ");
                        }
                        deleteIndices.append(DatabaseUtils.sqlEscapeString(scripSymbol));
                    }
                }
                if (deleteIndices.length() > 0) {
                    database.execSQL("DELETE FROM IndicesMasterBF WHERE SYMBOL in (" + deleteIndices.toString() + ")");
                }
                if (deleteMaster.length() > 0) {
                    database.execSQL("DELETE FROM BFScripMaster WHERE SYMBOL in (" + deleteMaster.toString() + ")");
                }
                if (insertScripArgs.size() > 0) {
                    int bulkCount = 980;
                    // 122 rows of 8 arguments per batch
                    int bulkDetailCount = 976;
                    int bulkScripMasterCount = 122;
                    // Same threshold as NF: up to 980 values go in a single statement, otherwise
                    // in chunks of 122 rows and 976 values.
                    if (insertScripDetailArgs.size() <= bulkCount) {
                        database.execSQL("INSERT INTO BFScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE,INDEXSTRING,INST_TYPE,TICK_SIZE) values " + StringUtils.join(insertScripArgs, ","), insertScripDetailArgs.toArray());
                    } else {
                        int sizePerIteration = insertScripDetailArgs.size() / bulkDetailCount;
                        sizePerIteration = insertScripDetailArgs.size() % bulkDetailCount > 0 ? sizePerIteration + 1 : sizePerIteration;
                        int border = 0, borderDetail = 0;
                        // Example: 130 rows give 1040 values, and 1040 / 976 = 1 remainder 64, so
                        // two chunks: rows 0 to 122 with values 0 to 976, then rows 122 to 130
                        // with values 976 to 1040.
                        for (int i = 0; i < sizePerIteration; i++) {
                            int start = border, startDetail = borderDetail;
                            borderDetail = borderDetail + bulkDetailCount;
                            border = border + bulkScripMasterCount;
                            if (borderDetail > insertScripDetailArgs.size()) {
                                borderDetail = insertScripDetailArgs.size();
                            }
                            if (border > insertScripArgs.size()) {
                                border = insertScripArgs.size();
                            }
                            database.execSQL("INSERT INTO BFScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE,INDEXSTRING,INST_TYPE,TICK_SIZE) values " + StringUtils.join(insertScripArgs.subList(start, border), ","), insertScripDetailArgs.subList(startDetail, borderDetail).toArray());
                        }
                    }
                }
                if (insertIndices.length() > 0) {
                    database.execSQL("INSERT INTO IndicesMasterBF(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values " + insertIndices.toString(), insertIndicesArgs.toArray());
                }
                if (insertMaster.length() > 0) {
                    database.execSQL("INSERT INTO BFScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER) values " + insertMaster.toString(), insertMasterArgs.toArray());
                }

            } catch (IndexOutOfBoundsException e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("BFDerivativeScripMasterParser()", "Error", e, "AsyncMasterData");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("BFDerivativeScripMasterParser()", "Error", e, "AsyncMasterData");
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().release();
        }

        if (!hasError) {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            onParseCompleted();
            publishProgress(100);
        } else {
            errorCount++;
            notifyFailure();
            LogHelper.logError(logTag, "::::::::::BFScripMasterParser Not Completed:::::::::::");
        }
        LogHelper.logInfo("abc", "time taken for BF " + (System.currentTimeMillis() - timeBefore) + " records " + count);
    }

    /**
     * Parses currency masters inside one transaction, with separate layouts for RN and RM chosen
     * by a switch. RN collects everything for a single flush with chunked detail inserts. RM
     * handles records in batches of 8 and runs each batch's statements before reading the next.
     */
    private void parseCurrScripMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
            database.beginTransaction();
            // The master is looked up again here because the RN and RM record layouts differ. A
            // value matching neither case skips both, but the transaction is still ended.
            Masters master = Masters.fromInteger(exchange);

            if (master != null) {
                switch (master) {

                    case RN:
                        try {
                            StringBuilder insertCurrScripMaster = new StringBuilder();
                            StringBuilder deleteCurrScripMaster = new StringBuilder();
                            ArrayList<String> insertScripArgs = new ArrayList<>();
                            StringBuilder deleteCurrScrip = new StringBuilder();
                            StringBuilder insertIndicesMaster = new StringBuilder();
                            StringBuilder deleteIndicesMaster = new StringBuilder();
                            ArrayList<String> insertCurrScripArgs = new ArrayList<>();
                            ArrayList<String> insertCurrScripDetailArgs = new ArrayList<>();
                            ArrayList<String> indicesInsertArgs = new ArrayList<>();

                            char mode = 'Y';
                            int scripCode = 0;
                            // An RN record carries an int tick size and a float multiplier, with
                            // no zero defaults applied, unlike NF.
                            for (int i = 0; i < count; i++) {
                                reader.readShort();
                                String symbol = reader.readPrefixedString();
                                int tickSize = reader.readInt();
                                float multiplier = reader.readFloat();
                                short deleteFlag = reader.readShort();
                                String groupName = reader.readPrefixedString();
                                String scripName = reader.readPrefixedString();
                                short expiryCount = reader.readShort();
                                for (int j = 0; j < expiryCount; j++) {
                                    reader.readShort();
                                    long expiryDate = reader.readLong();
                                    mode = reader.readFixedString(1).charAt(0);
                                    long minLotQty = reader.readLong();
                                    short strikeCount = reader.readShort();
                                    for (int k = 0; k < strikeCount; k++) {
                                        reader.readShort();
                                        short optType = reader.readShort();
                                        // The instrument-type short is read and discarded. RN
                                        // strike entries also have no index string, so a detail
                                        // row has six columns.
                                        reader.readShort();
                                        String scripWithStrike = reader.readPrefixedString();
                                        int detailTickSize = reader.readInt();
                                        if(detailTickSize == 0){
                                            detailTickSize = 5;
                                        }
                                        // Same decision as in the derivative parsers. deleteFlag 1
                                        // with mode N queues an insert of six values, deleteFlag 1
                                        // otherwise deletes the detail row at once, and other
                                        // flags route the symbol to IndicesMasterRN.
                                        if (deleteFlag == 1) {
                                            if (mode == 'N') {
                                                if (progressListener != null) {
                                                    SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM NCCurrScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                                    deleteStatement.bindString(1, symbol);
                                                    deleteStatement.bindString(2, String.valueOf(optType));
                                                    deleteStatement.bindString(3, String.valueOf(expiryDate));
                                                    deleteStatement.execute();
                                                    deleteStatement.clearBindings();
                                                }
                                                insertScripArgs.add("(?,?,?,?,?,?)");
                                                insertCurrScripDetailArgs.add(symbol);
                                                insertCurrScripDetailArgs.add(String.valueOf(minLotQty));
                                                insertCurrScripDetailArgs.add(String.valueOf(expiryDate));
                                                insertCurrScripDetailArgs.add(String.valueOf(optType));
                                                insertCurrScripDetailArgs.add(scripWithStrike);
                                                insertCurrScripDetailArgs.add(String.valueOf(detailTickSize));
                                            } else {
                                                SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM NCCurrScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                                deleteStatement.bindString(1, symbol);
                                                deleteStatement.bindString(2, String.valueOf(optType));
                                                deleteStatement.bindString(3, String.valueOf(expiryDate));
                                                deleteStatement.execute();
                                                deleteStatement.clearBindings();
                                            }
                                        } else {
                                            if (mode == 'N') {
                                                if (progressListener != null) {
                                                    if (deleteIndicesMaster.length() > 0)
                                                        deleteIndicesMaster.append(", ");
                                                    deleteIndicesMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                                }
                                                // the scrip code is the last even-position entry of the list
                                                String[] strikes = scripWithStrike.split(",");
                                                // For example, 55,1.2,56,1.3 keeps 56 from index 2.
                                                // A non-numeric even entry throws and ends the RN
                                                // parse through the catch below.
                                                for (int l = 0; l < strikes.length; l += 2) {
                                                    scripCode = Integer.parseInt(strikes[l]);
                                                }
                                                if (insertIndicesMaster.length() > 0) {
                                                    insertIndicesMaster.append(", ");
                                                }
                                                insertIndicesMaster.append("(?,?,?,?)");
                                                indicesInsertArgs.add(String.valueOf(scripCode));
                                                indicesInsertArgs.add(symbol);
                                                indicesInsertArgs.add(scripName);
                                                indicesInsertArgs.add(groupName);
                                            } else {
                                                if (deleteIndicesMaster.length() > 0)
                                                    deleteIndicesMaster.append(", ");
                                                deleteIndicesMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                            }
                                        }
                                    }
                                }

                                // As with NF, the master row is queued only when the last expiry's
                                // mode is N and deleteFlag is 1. deleteFlag 1 with another mode
                                // removes master rows that have lost all their detail rows.
                                if (mode == 'N') {
                                    if (deleteFlag == 1) {
                                        if (progressListener != null) {
                                            if (deleteCurrScripMaster.length() > 0) {
                                                deleteCurrScripMaster.append(", ");
                                            }
                                            deleteCurrScripMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                        }
                                        if (insertCurrScripMaster.length() > 0)
                                            insertCurrScripMaster.append(", ");
                                        insertCurrScripMaster.append("(?,?,?)");
                                        insertCurrScripArgs.add(symbol);
                                        insertCurrScripArgs.add(String.valueOf(tickSize));
                                        insertCurrScripArgs.add(String.valueOf(multiplier));
                                    }
                                } else if (deleteFlag == 1) {
                                    String nullInsert = "DELETE from NCCurrScripMaster where symbol in (select mas.symbol from NCCurrScripMaster mas left outer join  NCCurrScripDetail det on mas.symbol = det.symbol where det.symbol is null group by mas.symbol having count(1) > 0)";
                                    database.execSQL(nullInsert);
                                }
                            }
                            if (deleteCurrScrip.length() > 0) {
                                database.execSQL(deleteCurrScrip.toString());
                            }
                            // Indices and master deletes are flushed before any insert, so rows
                            // queued for both end up freshly inserted.
                            if (deleteIndicesMaster.length() > 0) {
                                database.execSQL("DELETE FROM IndicesMasterRN WHERE SYMBOL in (" + deleteIndicesMaster + ")");
                            }
                            if (deleteCurrScripMaster.length() > 0) {
                                database.execSQL("DELETE FROM NCCurrScripMaster WHERE SYMBOL in ("
                                        + deleteCurrScripMaster + ")");
                            }
                            if(insertScripArgs.size() > 0) {

                                // 900 values is 150 rows of 6, so both borders advance together.
                                // For example, 400 rows give 2400 values, and 2400 / 900 = 2
                                // remainder 600, so three chunks of 150, 150 and 100 rows.
                                int bulkCount = 900;
                                int bulkScripMasterCount = 150;
                                if (insertCurrScripDetailArgs.size() > bulkCount) {
                                    int sizePerIteration = insertCurrScripDetailArgs.size() / bulkCount;
                                    sizePerIteration = insertCurrScripDetailArgs.size() % bulkCount > 0 ? sizePerIteration + 1 : sizePerIteration;
                                    int border = 0, borderDetail = 0;
                                    for (int i = 0; i < sizePerIteration; i++) {
                                        int start = border, startDetail = borderDetail;
                                        borderDetail = borderDetail + bulkCount;
                                        border = border + bulkScripMasterCount;
                                        if (borderDetail > insertCurrScripDetailArgs.size()) {
                                            borderDetail = insertCurrScripDetailArgs.size();
                                        }
                                        if (border > insertScripArgs.size()) {
                                            border = insertScripArgs.size();
                                        }
                                        database.execSQL("INSERT INTO NCCurrScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE,TICK_SIZE) values " + StringUtils.join(insertScripArgs.subList(start, border), ","), insertCurrScripDetailArgs.subList(startDetail, borderDetail).toArray());
                                    }
                                } else {
                                    database.execSQL("INSERT INTO NCCurrScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE,TICK_SIZE) values " + StringUtils.join(insertScripArgs, ","), insertCurrScripDetailArgs.toArray());

                                }
                            }
                            if (insertIndicesMaster.length() > 0) {
                                database.execSQL("INSERT INTO IndicesMasterRN(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values " + insertIndicesMaster,indicesInsertArgs.toArray());
                            }
                            if (insertCurrScripMaster.length() > 0) {
                                // INSERT OR REPLACE lets an incoming row overwrite an existing one
                                // that conflicts on a unique key, instead of failing the
                                // statement.
                                database.execSQL("INSERT OR REPLACE INTO NCCurrScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER) values " + insertCurrScripMaster,insertCurrScripArgs.toArray());
                            }
                        } catch (IndexOutOfBoundsException e) {
                            ExceptionLogger.logException(e);
                            hasError = true;
                            new ErrorReporter(context).logException("CurrScripMasterParser()", "Error", e, "AsyncMasterData");
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            hasError = true;
                            new ErrorReporter(context).logException("CurrScripMasterParser()", "Error", e, "AsyncMasterData");
                        }
                        break;

                    // RM reads a longer master record and handles records in batches of 8. Each
                    // batch builds and runs its own deletes and inserts before the next batch is
                    // read.
                    case RM: {
                        int iterationCount = 8;
                        if (iterationCount > count) {
                            iterationCount = count;
                        }
                        try {
                            // Ceiling division: 20 records give 20 / 8 = 2 remainder 4, so batches
                            // of 8, 8 and 4. With fewer than 8 records the batch size becomes
                            // count, giving one batch.
                            int iterCount = count / iterationCount;
                            if (count % iterationCount > 0) {
                                iterCount++;
                            }
                            // mode and scripCode live outside the batch loop, so they carry over
                            // between records and batches, as in RN.
                            char mode = 'Y';
                            int borderDetail = 0;
                            int scripCode = 0;
                            for (int i = 0; i < iterCount; i++) {
                                int endIndex = borderDetail + iterationCount;
                                if (endIndex > count) {
                                    endIndex = count;
                                }
                                StringBuilder insertMXCurrScripMaster = new StringBuilder();
                                StringBuilder deleteMXCurrScripMaster = new StringBuilder();
                                StringBuilder insertMXCurrScripDetail = new StringBuilder();
                                StringBuilder deleteMXCurrScrip = new StringBuilder();
                                StringBuilder insertIndicesMaster = new StringBuilder();
                                StringBuilder deleteIndicesMaster = new StringBuilder();
                                ArrayList<String> insertCurrScripArgs = new ArrayList<>();
                                ArrayList<String> insertMXCurrScrip = new ArrayList<>();
                                ArrayList<String> insertIndicesArgs = new ArrayList<>();
                                // borderDetail is the running record index shared with the outer
                                // loop. It stops at endIndex, so each batch reads exactly its
                                // share of records.
                                for (; borderDetail < endIndex; borderDetail++) {
                                    reader.readShort();
                                    String symbol = reader.readPrefixedString();
                                    int tickSize = reader.readInt();
                                    float multiplier = reader.readFloat();
                                    // Trading unit, its factor, price quote unit, its factor and
                                    // minimum lot size are read here and stored only in the master
                                    // row.
                                    String trdUnit = reader.readPrefixedString();
                                    int trdUnitFac = reader.readInt();
                                    String prcQuoteUnit = reader.readPrefixedString();
                                    int prcQuoteUnitFac = reader.readInt();
                                    int minLotSize = reader.readInt();
                                    short deleteFlag = reader.readShort();
                                    String groupName = reader.readPrefixedString();
                                    String scripName = reader.readPrefixedString();
                                    short expiryCount = reader.readShort();
                                    for (int k = 0; k < expiryCount; k++) {
                                        reader.readShort();
                                        long expiryDate = reader.readLong();
                                        mode = reader.readFixedString(1).charAt(0);
                                        long minLotQty = reader.readLong();
                                        short strikeCount = reader.readShort();
                                        for (int l = 0; l < strikeCount; l++) {
                                            reader.readShort();
                                            short optType = reader.readShort();
                                            reader.readShort();
                                            String scripWithStrike = reader.readPrefixedString();
                                            // The per-strike tick size is read to keep the reader
                                            // aligned but is not stored; MXCurrScripDetail rows
                                            // have five columns.
                                            reader.readInt();
                                            if (deleteFlag == 1) {
                                                if (mode == 'N') {
                                                    if (progressListener != null) {
                                                        SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM MXCurrScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                                        deleteStatement.bindString(1, symbol);
                                                        deleteStatement.bindString(2, String.valueOf(optType));
                                                        deleteStatement.bindString(3, String.valueOf(expiryDate));
                                                        deleteStatement.execute();
                                                        deleteStatement.clearBindings();
                                                    }
                                                    if (insertMXCurrScripDetail.length() > 0)
                                                        insertMXCurrScripDetail.append(", ");
                                                    insertMXCurrScripDetail.append("(?,?,?,?,?)");
                                                    insertMXCurrScrip.add(symbol);
                                                    insertMXCurrScrip.add(String.valueOf(minLotQty));
                                                    insertMXCurrScrip.add(String.valueOf(expiryDate));
                                                    insertMXCurrScrip.add(String.valueOf(optType));
                                                    insertMXCurrScrip.add(scripWithStrike);
                                                } else {
                                                    SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM MXCurrScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?");
                                                    deleteStatement.bindString(1, symbol);
                                                    deleteStatement.bindString(2, String.valueOf(optType));
                                                    deleteStatement.bindString(3, String.valueOf(expiryDate));
                                                    deleteStatement.execute();
                                                    deleteStatement.clearBindings();
                                                }
                                            } else {
                                                if (mode == 'N') {
                                                    if (progressListener != null) {
                                                        if (deleteIndicesMaster.length() > 0)
                                                            deleteIndicesMaster.append(", ");
                                                        deleteIndicesMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                                    }
                                                    // the scrip code is the last even-position entry of the list
                                                    String[] strikes = scripWithStrike.split(",");
                                                    for (int m = 0; m < strikes.length; m += 2) {
                                                        scripCode = Integer.parseInt(strikes[m]);
                                                    }
                                                    if (insertIndicesMaster.length() > 0) {
                                                        insertIndicesMaster.append(", ");
                                                    }
                                                    insertIndicesMaster.append("(?,?,?,?)");
                                                    insertIndicesArgs.add(String.valueOf(scripCode));
                                                    insertIndicesArgs.add(symbol);
                                                    insertIndicesArgs.add(scripName);
                                                    insertIndicesArgs.add(groupName);
                                                } else {
                                                    if (deleteIndicesMaster.length() > 0)
                                                        deleteIndicesMaster.append(", ");
                                                    deleteIndicesMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                                }
                                            }
                                        }

                                    }
                                    // Unlike RN, the master row is queued whenever the final mode
                                    // is N. deleteFlag 1 with a progress listener only adds a
                                    // delete of the existing row first. Eight placeholders per
                                    // record keep a batch of 8 records at 64 values.
                                    if (mode == 'N') {
                                        if (deleteFlag == 1 && progressListener != null) {
                                            if (deleteMXCurrScripMaster.length() > 0) {
                                                deleteMXCurrScripMaster.append(", ");
                                            }
                                            deleteMXCurrScripMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                        }
                                        if (insertMXCurrScripMaster.length() > 0)
                                            insertMXCurrScripMaster.append(", ");
                                        insertMXCurrScripMaster.append("(?,?,?,?,?,?,?,?)");
                                        insertCurrScripArgs.add(symbol);
                                        insertCurrScripArgs.add(String.valueOf(tickSize));
                                        insertCurrScripArgs.add(String.valueOf(multiplier));
                                        insertCurrScripArgs.add(String.valueOf(minLotSize));
                                        insertCurrScripArgs.add(trdUnit);
                                        insertCurrScripArgs.add(String.valueOf(trdUnitFac));
                                        insertCurrScripArgs.add(prcQuoteUnit);
                                        insertCurrScripArgs.add(String.valueOf(prcQuoteUnitFac));
                                    } else if (deleteFlag == 1) {
                                        // With deleteFlag 1 and another mode, master rows with no
                                        // remaining MXCurrScripDetail row are removed at once.
                                        String nullInsert = "DELETE from MXCurrScripMaster where symbol in (select mas.symbol from MXCurrScripMaster mas left outer join  MXCurrScripDetail det on mas.symbol = det.symbol where det.symbol is null group by mas.symbol having count(1) > 0)";
                                        database.execSQL(nullInsert);
                                    }

                                }
                                if (deleteMXCurrScrip.length() > 0) {
                                    database.execSQL(deleteMXCurrScrip.toString());
                                }
                                // Order within each batch: indices deletes, master deletes, then
                                // detail, indices and master inserts.
                                if (deleteIndicesMaster.length() > 0) {
                                    database.execSQL("DELETE FROM IndicesMasterRM WHERE SYMBOL in (" + deleteIndicesMaster + ")");
                                }
                                if (deleteMXCurrScripMaster.length() > 0) {
                                    database.execSQL("DELETE FROM MXCurrScripMaster WHERE SYMBOL in (" + deleteMXCurrScripMaster + ")");
                                }
                                if (insertMXCurrScripDetail.length() > 0) {
                                    database.execSQL("INSERT INTO MXCurrScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,SCRIPWITHSTKPRICE) values "
                                            + insertMXCurrScripDetail, insertMXCurrScrip.toArray());
                                }
                                if (insertIndicesMaster.length() > 0) {
                                    database.execSQL("INSERT INTO IndicesMasterRM(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values "
                                            + insertIndicesMaster, insertIndicesArgs.toArray());
                                }
                                if (insertMXCurrScripMaster.length() > 0) {

                                    database.execSQL("INSERT OR REPLACE INTO MXCurrScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER,MIN_LOT_SIZE,TRD_UNIT,TRD_UNIT_FAC,PRC_QUOTE_UNIT,PRC_QUOTE_UNIT_FAC) values " + insertMXCurrScripMaster, insertCurrScripArgs.toArray());
                                }
                                // Kept in step with the inner loop, so the next batch starts at
                                // the first unread record.
                                borderDetail = endIndex;
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            hasError = true;
                            new ErrorReporter(context).logException("CurrScripMasterParser()", "Error", e, "AsyncMasterData");
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
            // Reached for both RN and RM; errors inside either case are recorded in hasError
            // rather than leaving the method.
            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().release();

        }

        if (!hasError) {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            onParseCompleted();
            publishProgress(100);
        } else {
            errorCount++;
            notifyFailure();
            LogHelper.logError(logTag, "::::::::::CurrScripMasterParser Not Completed:::::::::::");

        }

        LogHelper.logError("abc", "Time takne for  " + Masters.getMasterName(exchange) + " " + (System.currentTimeMillis() - timeBefore) + "  record count " + count);

    }

    /**
     * Parses MX and NX commodity masters using the SQL prefixes from initSqlStatements, so the
     * target tables follow exchange. Detail deletes run at once and the rest is flushed after the
     * loop. Detail inserts go out in chunks of up to 124 rows, and a final orphan cleanup runs
     * after the inserts.
     */
    private void parseCommScripMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + exchange + " count ");
        if (count > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
            database.beginTransaction();

            char mode = 'Y';

            // MX and NX share one case. The record layout is the RM layout plus instrument type,
            // index string and tick size on each strike.
            Masters master = Masters.fromInteger(exchange);
            switch (master) {
                case NX:
                case MX:

                    try {
                        StringBuilder insertCommScrip = new StringBuilder();
                        StringBuilder deleteCommScrip = new StringBuilder();
                        ArrayList<String> insertScripDetail = new ArrayList<>();
                        StringBuilder deleteCommScripDetail = new StringBuilder();
                        StringBuilder indicesDeleteMaster = new StringBuilder();
                        StringBuilder indicesInsertMaster = new StringBuilder();
                        ArrayList<String> insertScrip = new ArrayList<>();
                        ArrayList<String> insertDetailArgs = new ArrayList<>();
                        ArrayList<String> indicesInsert = new ArrayList<>();
                        int scripCode = 0;

                        for (int i = 0; i < count; i++) {
                            reader.readShort();
                            String symbol = reader.readPrefixedString();
                            int tickSize = reader.readInt();
                            // A zero tick size becomes 5 and a zero multiplier becomes 1, as with
                            // the per-strike tick size below.
                            if (tickSize == 0) {
                                tickSize = 5;
                            }
                            float multiplier = reader.readFloat();
                            if (multiplier == 0) {
                                multiplier = 1f;
                            }
                            String trdUnit = reader.readPrefixedString();
                            int trdUnitFac = reader.readInt();
                            String prcQuoteUnit = reader.readPrefixedString();
                            int prcQuoteUnitFac = reader.readInt();
                            int minLotSize = reader.readInt();
                            short deleteFlag = reader.readShort();
                            String groupName = reader.readPrefixedString();
                            String scripName = reader.readPrefixedString();
                            short expiryCount = reader.readShort();
                            for (int j = 0; j < expiryCount; j++) {
                                reader.readShort();
                                long expiryDate = reader.readLong();
                                mode = reader.readFixedString(1).charAt(0);
                                long minLotQty = reader.readLong();
                                short strikeCount = reader.readShort();
                                for (int k = 0; k < strikeCount; k++) {
                                    reader.readShort();
                                    short optType = reader.readShort();
                                    short instType = reader.readShort();
                                    String scripWithStrike = reader.readPrefixedString();
                                    String indexString = reader.readPrefixedString();
                                    int detailTickSize = reader.readInt();
                                    if (detailTickSize == 0) {
                                        detailTickSize = 5;
                                    }
                                    // With a progress listener, each strike entry is appended to
                                    // the shared SessionData buffer as mode, symbol, expiry,
                                    // option type and scrip text joined by '-' and ended by '|'.
                                    if (progressListener != null) {
                                        SessionData.getInstance().commodityChanges.append(mode).append("-").append(symbol).append("-")
                                                .append(expiryDate).append("-").append(optType).append("-")
                                                .append(scripWithStrike).append("|");
                                    }
                                    if (deleteFlag == 1) {
                                        if (mode == 'N') {
                                            // A failure in the delete is logged without setting
                                            // hasError. Because the delete comes first, such a
                                            // failure also skips queuing the insert for that
                                            // strike.
                                            try {
                                                if (progressListener != null) {
                                                    // deleteDetailSql has three placeholders, bound to
                                                    // symbol, option type and expiry; it is compiled
                                                    // anew for each strike.
                                                    SQLiteStatement deleteStatement = database.compileStatement(deleteDetailSql);
                                                    deleteStatement.bindString(1, symbol);
                                                    deleteStatement.bindString(2, String.valueOf(optType));
                                                    deleteStatement.bindString(3, String.valueOf(expiryDate));
                                                    deleteStatement.execute();
                                                    deleteStatement.clearBindings();
                                                }
                                                insertScripDetail.add("(?,?,?,?,?,?,?,?)");
                                                insertDetailArgs.add(symbol);
                                                insertDetailArgs.add(String.valueOf(minLotQty));
                                                insertDetailArgs.add(String.valueOf(expiryDate));
                                                insertDetailArgs.add(String.valueOf(optType));
                                                insertDetailArgs.add(String.valueOf(instType));
                                                insertDetailArgs.add(scripWithStrike);
                                                insertDetailArgs.add(indexString);
                                                insertDetailArgs.add(String.valueOf(detailTickSize));
                                            } catch (Exception error) {
                                                ExceptionLogger.logException(error);
                                                LogHelper.logError(logTag, "Exception:" + error.getMessage());
                                            }
                                        } else {
                                            SQLiteStatement deleteStatement = database.compileStatement(deleteDetailSql);
                                            deleteStatement.bindString(1, symbol);
                                            deleteStatement.bindString(2, String.valueOf(optType));
                                            deleteStatement.bindString(3, String.valueOf(expiryDate));
                                            deleteStatement.execute();
                                            deleteStatement.clearBindings();
                                        }
                                    } else if (mode != 'N') {
                                        // A delete flag other than 1 with a non-N mode removes the
                                        // symbol from the indices table for this exchange.
                                        if (indicesDeleteMaster.length() > 0) {
                                            indicesDeleteMaster.append(", ");
                                        }
                                        indicesDeleteMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                    } else {
                                        // Here a parse error in the strike list is logged and that
                                        // row skipped, whereas NF and BF end the whole parse on
                                        // the same error.
                                        try {
                                            if (progressListener != null) {
                                                if (indicesDeleteMaster.length() > 0) {
                                                    indicesDeleteMaster.append(", ");
                                                }
                                                indicesDeleteMaster.append(DatabaseUtils.sqlEscapeString(symbol));
                                            }
                                            // the scrip code is the last even-position entry of the list
                                            String[] strikes = scripWithStrike.split(",");
                                            for (int l = 0; l < strikes.length; l += 2) {
                                                scripCode = Integer.parseInt(strikes[l]);
                                            }
                                            if (indicesInsertMaster.length() > 0) {
                                                indicesInsertMaster.append(", ");
                                            }
                                            indicesInsertMaster.append("(?,?,?,?)");
                                            indicesInsert.add(String.valueOf(scripCode)); // SCRIPCODE
                                            indicesInsert.add(symbol); // SYMBOL
                                            indicesInsert.add(scripName); // SCRIPNAME
                                            indicesInsert.add(groupName); // GROUPNAME
                                        } catch (Exception error) {
                                            ExceptionLogger.logException(error);
                                            LogHelper.logError(logTag, "Exception:" + error.getMessage());
                                        }
                                    }
                                }
                            }

                            // The master-level decision checks deleteFlag first. A value of 1 with
                            // mode N queues a master insert of eight values, and 1 with another
                            // mode runs the orphan cleanup at once. Other flags add nothing at
                            // master level.
                            if (deleteFlag == 1) {
                                if (mode == 'N') {
                                    if (progressListener != null) {

                                        if (deleteCommScrip.length() > 0) {
                                            deleteCommScrip.append(", ");
                                        }
                                        deleteCommScrip.append(DatabaseUtils.sqlEscapeString(symbol));
                                    }
                                    if (insertCommScrip.length() > 0) {
                                        insertCommScrip.append(", ");
                                    }
                                    insertCommScrip.append("(?,?,?,?,?,?,?,?)");
                                    insertScrip.add(symbol); // SYMBOL
                                    insertScrip.add(String.valueOf(tickSize)); // TICK_SIZE
                                    insertScrip.add(String.valueOf(multiplier)); // MULTIPLIER
                                    insertScrip.add(String.valueOf(minLotSize)); // MIN_LOT_SIZE
                                    insertScrip.add(trdUnit); // TRD_UNIT
                                    insertScrip.add(String.valueOf(trdUnitFac)); // TRD_UNIT_FAC
                                    insertScrip.add(prcQuoteUnit); // PRC_QUOTE_UNIT
                                    insertScrip.add(String.valueOf(prcQuoteUnitFac)); // PRC_QUOTE_UNIT_FAC
                                } else {
                                    try {
                                        // The table names switch between the MX and NX master and
                                        // detail tables by exchange; a failure in this cleanup is
                                        // only logged.
                                        String nullInsert = "DELETE from " + (exchange == Masters.MX.getValue() ? "MCXCOMMScripMaster" : "NCDEXCOMMScripMaster") + " where symbol in (select mas.symbol from " + (exchange == Masters.MX.getValue() ? "MCXCOMMScripMaster" : "NCDEXCOMMScripMaster") + " mas left outer join  " + (exchange == Masters.MX.getValue() ? "MCXCOMMScripDetail" : "NCDEXCOMMScripDetail") + " det on mas.symbol = det.symbol where det.symbol is null group by mas.symbol having count(1) > 0)";
                                        database.execSQL(nullInsert);
                                    } catch (Exception error) {
                                        LogHelper.logError(logTag, "Exception:" + error.getMessage());
                                    }
                                }
                            }

                        }

                        if (deleteCommScripDetail.length() > 0) {
                            database.execSQL(deleteCommScripDetail.toString());
                        }

                        // deleteIndicesSql and deleteMasterSql end in 'in (', so the quoted symbol
                        // list and ')' complete each statement.
                        if (indicesDeleteMaster.length() > 0) {
                            database.execSQL(deleteIndicesSql + indicesDeleteMaster + ")");
                        }

                        if (deleteCommScrip.length() > 0) {
                            database.execSQL(deleteMasterSql + deleteCommScrip + ")");
                        }

                        if (insertScripDetail.size() > 0) {
                            // 992 values is 124 rows of 8. For 300 rows, 2400 values give 2400 /
                            // 992 = 2 remainder 416, so three chunks: rows 0 to 124, 124 to 248,
                            // and 248 to 300, the last holding 416 values.
                            if (insertDetailArgs.size() > 992) {
                                int sizePerIteration = insertDetailArgs.size() / 992;
                                sizePerIteration = insertDetailArgs.size() % 992 > 0 ? sizePerIteration + 1 : sizePerIteration;
                                int border = 0, borderDetail = 0;
                                for (int i = 0; i < sizePerIteration; i++) {
                                    int start = border, startDetail = borderDetail;
                                    borderDetail = borderDetail + 992;
                                    border = border + 124;
                                    if (borderDetail > insertDetailArgs.size()) {
                                        borderDetail = insertDetailArgs.size();
                                    }
                                    if (border > insertScripDetail.size()) {
                                        border = insertScripDetail.size();
                                    }
                                    database.execSQL(insertDetailSql + StringUtils.join(insertScripDetail.subList(start, border), ","), insertDetailArgs.subList(startDetail, borderDetail).toArray());
                                }
                            } else {
                                database.execSQL(insertDetailSql + StringUtils.join(insertScripDetail, ","), insertDetailArgs.toArray());
                            }
                        }

                        if (indicesInsertMaster.length() > 0) {
                            database.execSQL(insertIndicesSql + indicesInsertMaster, indicesInsert.toArray());
                        }
                        if (insertCommScrip.length() > 0) {
                            database.execSQL(insertMasterSql + insertCommScrip, insertScrip.toArray());
                        }
                        // After the inserts, master rows left without any detail row are removed
                        // once more, whatever the records contained.
                        String nullInsert = "DELETE from " + (exchange == Masters.MX.getValue() ? "MCXCOMMScripMaster" : "NCDEXCOMMScripMaster") + " where symbol in (select mas.symbol from " + (exchange == Masters.MX.getValue() ? "MCXCOMMScripMaster" : "NCDEXCOMMScripMaster") + " mas left outer join  " + (exchange == Masters.MX.getValue() ? "MCXCOMMScripDetail" : "NCDEXCOMMScripDetail") + " det on mas.symbol = det.symbol where det.symbol is null group by mas.symbol having count(1) > 0)";
                        database.execSQL(nullInsert);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        hasError = true;
                        new ErrorReporter(context).logException("CommScripMasterParser()", "Error", e, "AsyncMasterData");
                    }

                    break;
                default:
                    break;
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().release();

        }

        // publishProgress(100) is sent on failure too, so a result listener's onProgress fires for
        // this exchange either way.
        if (!hasError) {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + exchange);
            onParseCompleted();
            publishProgress(100);
        } else {
            errorCount++;
            notifyFailure();
            publishProgress(100);
            LogHelper.logError(logTag, "::::::::::CommScripMasterParser Not Completed:::::::::::");
        }

        LogHelper.logError("abc", "time for MX " + (System.currentTimeMillis() - timeBefore) + " for records " + count);

    }

    /**
     * Parses company names into CompanyMaster in batches of 333. Mode N inserts the symbol,
     * company name and an upper-cased alias; any other mode deletes by symbol. An empty download
     * counts as completed without touching the database.
     */
    private void parseCompanyMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            try {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();

                // 333 rows of 3 placeholders give 999 bound values per INSERT; fewer records
                // shrink the batch to count.
                int bulkCount = 333;
                if (bulkCount > count) {
                    bulkCount = count;
                }
                // Ceiling division: 1000 records give 3 full batches of 333 and a fourth holding 1
                // record.
                int numberOfIterations = count / bulkCount;
                numberOfIterations = count % bulkCount > 0 ? numberOfIterations + 1 : numberOfIterations;
                String insValue = null;
                int commendIndex = 0;
                database.beginTransaction();
                try {
                    for (int j = 0; j < numberOfIterations; j++) {

                        int endIndex = commendIndex + bulkCount;

                        if (endIndex > count) {
                            endIndex = count;
                        }

                        StringBuilder deleteCompanyMaster = new StringBuilder();
                        StringBuilder insertCompanyMaster = new StringBuilder();

                        ArrayList<String> insertArgs = new ArrayList<>();

                        for (; commendIndex < endIndex; commendIndex++) {

                            reader.readShort();

                            String scripName = reader.readPrefixedString();
                            String companyName = reader.readPrefixedString();
                            String name = reader.readPrefixedString();

                            // Each record ends with a one-character mode, whose first character
                            // chooses insert or delete.
                            char mode = reader.readFixedString(1).charAt(0);

                            // The value stored as ALIASNAME is the third string, upper-cased with
                            // Locale.US.
                            String aliasName = name.toUpperCase(Locale.US);

                            try {
                                if (mode == 'N') {

                                    if (insertCompanyMaster.length() > 0) {
                                        insertCompanyMaster.append(", ");
                                    }
                                    insertCompanyMaster.append("(?,?,?)");
                                    insertArgs.add(scripName); // SYMBOL
                                    insertArgs.add(companyName); // COMPANYNAME
                                    insertArgs.add(aliasName);

                                } else {

                                    if (deleteCompanyMaster.length() > 0) {
                                        deleteCompanyMaster.append(", ");
                                    }
                                    deleteCompanyMaster.append(DatabaseUtils.sqlEscapeString(scripName));

                                }

                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                hasError = true;
                                new ErrorReporter(context).logException("CompanyMasterParser()", "Error", e, "AsyncMasterData");
                            }
                        }

                        // Deletes run before inserts within the batch.
                        if (deleteCompanyMaster.length() > 0) {
                            insValue = "DELETE FROM CompanyMaster WHERE SYMBOL in (" + deleteCompanyMaster + ")";
                            database.execSQL(insValue);
                        }

                        if (insertCompanyMaster.length() > 0) {
                            insValue = "INSERT INTO CompanyMaster(SYMBOL,COMPANYNAME,ALIASNAME) values " + insertCompanyMaster;
                            database.execSQL(insValue, insertArgs.toArray());
                        }
                        commendIndex = endIndex;
                    }
                } catch (Exception e) {
                    // A failing batch stops the remaining batches. errorCount is raised here,
                    // before notifyFailure checks it.
                    hasError = true;
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("CompanyMasterParser()", "Error", e, "AsyncMasterData");
                    errorCount++;
                } finally {
                    // The finally block ends the transaction and releases the handle on success
                    // and on failure alike.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    DatabaseManager.getInstance().release();
                }

            } catch (Exception e) {
                // Catches failures outside the inner block, such as getWritableDb or
                // beginTransaction, and raises errorCount like the inner catch.
                hasError = true;
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("CompanyMasterParser()", "Error", e, "AsyncMasterData");
                errorCount++;
            }

            // Unlike the scrip parsers, errorCount is raised inside the catch blocks rather than
            // in this branch.
            if (!hasError) {
                LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
                onParseCompleted();
                publishProgress(100);
            } else {
                LogHelper.logError(logTag, "::::::::::CompanyMasterParser Not Completed:::::::::::");
                notifyFailure();
                publishProgress(100);
            }

        } else {
            // An empty download still advances the shared counters, so the group can reach
            // completion.
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            onParseCompleted();
            publishProgress(100);
        }

        LogHelper.logError("abc", "time for companymaster " + (System.currentTimeMillis() - timeBefore) + " for records " + count);
    }

    /**
     * Replaces HolidayMaster entirely: all rows are deleted and the downloaded ones inserted in
     * batches of 333, in one transaction that commits only if every step succeeds.
     */
    private void parseHolidayMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX:: holiday" + Masters.getMasterName(exchange) + " ciount " + count);
        if (count > 0) {
            SQLiteDatabase database = null;
            try {
                database = DatabaseManager.getInstance().getWritableDb();
                database.beginTransaction();
                // The wipe happens inside the transaction, so a later failure rolls it back and
                // the previous holidays remain.
                String nullInsert = "DELETE FROM HolidayMaster";
                database.execSQL(nullInsert);

                // 333 rows of 3 values give 999 bound values per statement. Ceiling division sets
                // the number of batches; for example, 700 records give batches of 333, 333 and 34.
                int bulkCount = 333;
                if (bulkCount > count) {
                    bulkCount = count;
                }
                int numberOfIterations = count / bulkCount;
                numberOfIterations = count % bulkCount > 0 ? numberOfIterations + 1 : numberOfIterations;
                String insValue = null;
                int commendIndex = 0;
                for (int j = 0; j < numberOfIterations; j++) {

                    int endIndex = commendIndex + bulkCount;
                    if (endIndex > count) {
                        endIndex = count;
                    }
                    StringBuilder insertHolidayMaster = new StringBuilder();
                    ArrayList<String> insertArgs = new ArrayList<>();
                    for (; commendIndex < endIndex; commendIndex++) {

                        reader.readShort();

                        // This local String shadows the exchange field inside the loop; the field
                        // is used again for logging after the loop ends.
                        String exchange = String.valueOf(reader.readShort());
                        int holidayDate = reader.readInt();
                        String holidays = reader.readPrefixedString();

                        if (insertHolidayMaster.length() > 0) {
                            insertHolidayMaster.append(", ");
                        }
                        insertHolidayMaster.append("(?,?,?)");
                        insertArgs.add(exchange); // EXCHANGE
                        insertArgs.add(String.valueOf(holidayDate)); // HOLIDAY_DATE
                        insertArgs.add(holidays);

                    }

                    if (insertHolidayMaster.length() > 0) {
                        insValue = "INSERT INTO HolidayMaster(EXCHANGE,HOLIDAY_DATE,HOLIDAYS) values " + insertHolidayMaster;
                        database.execSQL(insValue, insertArgs.toArray());
                    }
                    commendIndex = endIndex;
                }
                // Reached only when no exception was thrown, so the finally block's endTransaction
                // commits. An exception skips this line and the transaction rolls back.
                database.setTransactionSuccessful();

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("HolidayMasterParser", "Error", e, "AsyncMasterData");
            } finally {
                // database stays null if getWritableDb throws, and then there is no transaction to
                // end and no handle to release.
                if (database != null) {
                    database.endTransaction();
                    DatabaseManager.getInstance().release();
                }
            }

            if (!hasError) {
                LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
                onParseCompleted();
                publishProgress(100);
            } else {
                errorCount++;
                notifyFailure();
                publishProgress(100);
                LogHelper.logError(logTag, "::::::::::HolidayMasterParser Not Completed:::::::::::");
            }
        } else {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            onParseCompleted();
            publishProgress(100);
        }

        LogHelper.logError("abc", "Time for holiday master " + (System.currentTimeMillis() - timeBefore) + " records " + count);

    }

    /**
     * Parses world indices into IndicesMasterWI as one multi-row INSERT with five values per
     * record. Nothing is deleted first, so rows are added to whatever the table already holds.
     */
    private void parseIndicesMaster(ByteReader reader, int count) {
        long timeBefore = System.currentTimeMillis();
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
            database.beginTransaction();

            try {
                StringBuilder equityInsert = new StringBuilder();
                ArrayList<String> insertArgs = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    reader.readShort();
                    // This local Short shadows the exchange field; its value is stored as the
                    // row's EXCHANGE column.
                    Short exchange = reader.readShort();
                    int taskId = reader.readInt();
                    String symbol = reader.readPrefixedString();
                    String scripName = reader.readPrefixedString();
                    String groupName = reader.readPrefixedString();

                    if (equityInsert.length() > 0) {
                        equityInsert.append(", ");
                    }
                    equityInsert.append("(?,?,?,?,?)");
                    insertArgs.add(String.valueOf(exchange)); // EXCHANGE
                    insertArgs.add(String.valueOf(taskId)); // SCRIPCODE
                    insertArgs.add(symbol.toUpperCase(Locale.US)); // SYMBOL
                    insertArgs.add(scripName); // SCRIPNAME
                    insertArgs.add(groupName); // GROUPNAME
                }

                if (equityInsert.length() > 0) {
                    String insertVal = "INSERT INTO IndicesMasterWI(EXCHANGE,SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values " + equityInsert.toString();
                    database.execSQL(insertVal, insertArgs.toArray());
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("IndicesMasterParser()", "Error", e, "AsyncMasterData");
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().release();
        }

        // Progress is published before the counters change. On failure the listener's onProgress
        // still receives 100.
        if (!hasError) {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            publishProgress(100);
            onParseCompleted();
        } else {
            errorCount++;
            publishProgress(100);
            notifyFailure();
            LogHelper.logError(logTag, "::::::::::IndicesMasterParser Not Completed:::::::::::");
        }

        LogHelper.logError("abc", "time for indicesmaster " + (System.currentTimeMillis() - timeBefore) + " for records " + count);
    }

    /**
     * Appends news categories to NewsMaster in one multi-row INSERT without deleting existing
     * rows; an empty download counts as completed.
     */
    private void parseNewsMaster(ByteReader reader, int count) {
        LogHelper.logError(logTag, "PARSING STARTED::EX::" + Masters.getMasterName(exchange));
        if (count > 0) {
            try {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
                database.beginTransaction();

                try {
                    StringBuilder insertEquity = new StringBuilder();
                    ArrayList<String> insertArgs = new ArrayList<>();

                    for (int i = 0; i < count; i++) {

                        reader.readShort();
                        int categoryId = reader.readInt();
                        String categoryName = reader.readPrefixedString();
                        String subCategory = reader.readPrefixedString();

                        if (insertEquity.length() > 0) {
                            insertEquity.append(", ");
                        }
                        insertEquity.append("(?,?,?)");
                        insertArgs.add(String.valueOf(categoryId));
                        insertArgs.add(categoryName);
                        insertArgs.add(subCategory);

                        // Each record ends with an int that is read only to keep the reader
                        // aligned for the next record.
                        reader.readInt();

                    }

                    if (insertEquity.length() > 0) {
                        String insertVal = "INSERT INTO NewsMaster(CATEGORY_ID,CATEGORY_NAME,SUB_CATEGORY) values " + insertEquity.toString();
                        database.execSQL(insertVal, insertArgs.toArray());
                    }

                } catch (Exception e) {
                    hasError = true;
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("NewsMasterParser()", "Error", e, "AsyncMasterData");
                    errorCount++;
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                DatabaseManager.getInstance().release();
            } catch (Exception e) {
                hasError = true;
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("NewsMasterParser()", "Error", e, "AsyncMasterData");
                errorCount++;
            }

            // errorCount is raised inside the catch blocks, so this branch only reports.
            if (!hasError) {

                LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
                publishProgress(100);
                onParseCompleted();

            } else {
                LogHelper.logError(logTag, "::::::::::NewsMasterParser Not Completed:::::::::::");
                publishProgress(100);
                notifyFailure();
            }
        } else {
            LogHelper.logError(logTag, "PARSING COMPLETED::EX::" + Masters.getMasterName(exchange));
            publishProgress(100);
            onParseCompleted();
        }

    }

    /**
     * Marks this exchange's local version as current. Then, under the class lock, it captures
     * totalTaskCount on the first completion after a reset and moves one task from pending to
     * completed. It runs on the worker thread, so finishIfDone and onAllCompleted do too.
     */
    private void onParseCompleted() {
        updateLocalVersion(context, exchange);
        synchronized (MasterDataLoader.class) {
            // Example: with 4 loaders started and none finished, the first completion sets
            // totalTaskCount to 4, pending to 3 and completed to 1.
            if (totalTaskCount == 0) {
                totalTaskCount = pendingTaskCount;
            }
            pendingTaskCount = pendingTaskCount - 1;
            completedCount = completedCount + 1;
        }

        finishIfDone();
    }

    /**
     * Reports only when errorCount is exactly 1, so the first failing master after a reset
     * notifies both listeners and later failures stay silent. It is called from the parsers on the
     * worker thread.
     */
    private void notifyFailure() {
        if (errorCount == 1) {
            if (progressListener != null) progressListener.onFailure(hasError, exchange);
            if (resultListener != null) resultListener.onResult(hasError, exchange);
        }
    }

    /**
     * Sets the SQL prefixes for the current exchange. Only the MX and NX entries are shaped as
     * fragments, with 'values ' and 'in (' endings plus a detail pair, because
     * parseCommScripMaster completes them; the other parsers build their SQL inline.
     */
    private void initSqlStatements() {
        Masters master = Masters.fromInteger(exchange);
        if (master != null) {
            switch (master) {
                case NC:
                    insertMasterSql = "INSERT INTO NCScripMaster(SYMBOL,SCRIPCODE,INST_TYPE,TICKSIZE,INDEXSTRING) values (?,?,?,?,?)";
                    deleteMasterSql = "DELETE FROM NCScripMaster WHERE SYMBOL = ?";
                    insertIndicesSql = "INSERT INTO IndicesMasterNC(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values (?,?,?,?)";
                    deleteIndicesSql = "DELETE FROM IndicesMasterNC WHERE SYMBOL = ?";
                    break;
                case BC:
                    insertMasterSql = "INSERT INTO BCScripMaster(SYMBOL,SCRIPCODE,INST_TYPE,TICKSIZE,INDEXSTRING) values (?,?,?,?,?)";
                    deleteMasterSql = "DELETE FROM BCScripMaster WHERE SYMBOL = ?";
                    insertIndicesSql = "INSERT INTO IndicesMasterBC(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values (?,?,?,?)";
                    deleteIndicesSql = "DELETE FROM IndicesMasterBC WHERE SYMBOL = ?";
                    break;
                case NF:
                    insertMasterSql = "INSERT INTO NFScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER) values (?,?,?)";
                    deleteMasterSql = "DELETE FROM NFScripMaster WHERE SYMBOL = ?";
                    insertIndicesSql = "INSERT INTO IndicesMasterNF(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values (?,?,?,?)";
                    deleteIndicesSql = "DELETE FROM IndicesMasterNF WHERE SYMBOL = ?";
                    break;
                case RN:
                    insertMasterSql = "INSERT OR REPLACE INTO NCCurrScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER) values (?,?,?)";
                    deleteMasterSql = "DELETE FROM NCCurrScripMaster WHERE SYMBOL = ?";
                    insertIndicesSql = "INSERT INTO IndicesMasterRN(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values (?,?,?,?)";
                    deleteIndicesSql = "DELETE FROM IndicesMasterRN WHERE SYMBOL = ?";
                    break;
                case RM:
                    insertMasterSql = "INSERT OR REPLACE INTO MXCurrScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER,MIN_LOT_SIZE,TRD_UNIT,TRD_UNIT_FAC,PRC_QUOTE_UNIT,PRC_QUOTE_UNIT_FAC) values (?,?,?,?,?,?,?,?)";
                    deleteMasterSql = "DELETE FROM MXCurrScripMaster WHERE SYMBOL = ?";
                    insertIndicesSql = "INSERT INTO IndicesMasterRM(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values (?,?,?,?)";
                    deleteIndicesSql = "DELETE FROM IndicesMasterRM WHERE SYMBOL = ?";
                    break;
                case MX:
                    // Fragments, not full statements: parseCommScripMaster appends placeholder
                    // groups to the INSERT prefixes, and a quoted symbol list plus ')' to the
                    // DELETE prefixes.
                    insertMasterSql = "INSERT OR REPLACE INTO MCXCOMMScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER,MIN_LOT_SIZE,TRD_UNIT,TRD_UNIT_FAC,PRC_QUOTE_UNIT,PRC_QUOTE_UNIT_FAC) values ";
                    deleteMasterSql = "DELETE FROM MCXCOMMScripMaster WHERE SYMBOL in (";
                    insertIndicesSql = "INSERT INTO IndicesMasterMX(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values ";
                    deleteIndicesSql = "DELETE FROM IndicesMasterMX WHERE SYMBOL in (";
                    insertDetailSql = "INSERT INTO MCXCOMMScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,INST_TYPE,SCRIPWITHSTKPRICE,INDEXSTRING,TICK_SIZE) values ";
                    deleteDetailSql = "DELETE FROM MCXCOMMScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?";
                    break;
                case NX:
                    insertMasterSql = "INSERT OR REPLACE INTO NCDEXCOMMScripMaster(SYMBOL,TICK_SIZE,MULTIPLIER,MIN_LOT_SIZE,TRD_UNIT,TRD_UNIT_FAC,PRC_QUOTE_UNIT,PRC_QUOTE_UNIT_FAC) values ";
                    deleteMasterSql = "DELETE FROM NCDEXCOMMScripMaster WHERE SYMBOL in (";
                    insertIndicesSql = "INSERT INTO IndicesMasterNX(SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values ";
                    deleteIndicesSql = "DELETE FROM IndicesMasterNX WHERE SYMBOL in (";
                    insertDetailSql = "INSERT INTO NCDEXCOMMScripDetail(SYMBOL,MIN_LOT_QTY,EXPIRY_DATE,OPT_TYPE,INST_TYPE,SCRIPWITHSTKPRICE,INDEXSTRING,TICK_SIZE) values ";
                    deleteDetailSql = "DELETE FROM NCDEXCOMMScripDetail WHERE SYMBOL = ? AND OPT_TYPE = ? AND EXPIRY_DATE = ?";
                    break;
                case CM:
                    insertMasterSql = "INSERT INTO CompanyMaster(SYMBOL,COMPANYNAME,ALIASNAME) values (?,?,?)";
                    break;
                case WI:
                    insertMasterSql = "INSERT INTO IndicesMasterWI(EXCHANGE,SCRIPCODE,SYMBOL,SCRIPNAME,GROUPNAME) values (?,?,?,?,?)";
                    break;
                case HM:
                    insertMasterSql = "INSERT INTO HolidayMaster(EXCHANGE,HOLIDAY_DATE,HOLIDAYS) values (?,?,?)";
                    break;
                case NEWS:
                    insertMasterSql = "INSERT INTO NewsMaster(CATEGORY_ID,CATEGORY_NAME,SUB_CATEGORY) values (?,?,?)";
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Copies SERVER_VERSION into LOCAL_VERSION for this exchange's VersionMaster rows, skipping
     * server versions 0 and 1. The synchronized modifier locks only this instance, and the handle
     * is released whether or not the update fails.
     */
    public synchronized void updateLocalVersion(Context context, int exchange) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDb();
        try {
            // exchange is an int, so concatenating it puts a plain number into the WHERE clause.
            String updateLocalVersionSql = "UPDATE VersionMaster " +
                    "SET LOCAL_VERSION = SERVER_VERSION WHERE EXCHANGE = " + exchange +
                    "  AND (SERVER_VERSION <> 0 AND SERVER_VERSION <> 1) ";
            database.execSQL(updateLocalVersionSql);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("updateLocalVersion()", "Error", e, "AsyncMasterData");
            ExceptionLogger.logException(e);
        }
        DatabaseManager.getInstance().release();

    }

    /**
     * Fires onAllCompleted once pendingTaskCount has reached 0 and a result listener is set.
     * Exceptions thrown by the listener are logged rather than passed back into the parser that
     * called this.
     */
    private void finishIfDone() {
        try {
            if (pendingTaskCount == 0 && resultListener != null) {
                resultListener.onAllCompleted();
            }
        } catch (NullPointerException | IllegalStateException error) {
            ExceptionLogger.logException(error);
            new ErrorReporter(context).logException("timeCalculation()", "Error", error, "AsyncMasterData");
        } catch (Exception error) {
            ExceptionLogger.logException(error);
        }
    }

}

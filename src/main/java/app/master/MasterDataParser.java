/*
 * Downloads master reference data in the background, decodes a binary payload and writes it into
 * local SQLite master tables while reporting progress. doInBackground sends one request,
 * Base64-decodes and decrypts the resData field, then passes a ByteReader to a parser chosen by a
 * type code; in scrip mode a single holiday list is parsed instead. Each parser reads records in
 * fixed field order and applies them inside one transaction per master, then calls advanceProgress
 * to record the loaded version and lower the static pending counter. hasError and errorCount carry
 * failures to onPostExecute, which picks the callback.
 */
package app.master;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.zenmera.genericmodule.Utils.Masters;

import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.codec.AppConfig;
import app.codec.ByteReader;

import org.json.JSONObject;

/**
 * Runs as an AsyncTask: the download and all database writes happen in doInBackground, values
 * passed to publishProgress reach onProgressUpdate on the main thread, and the final callback is
 * chosen in onPostExecute from state left in the instance fields. Every published progress value
 * is 100, one per master; the percentage across masters comes from advanceProgress instead.
 */
public class MasterDataParser extends AsyncTask<Void, Integer, Void> {

    // Shared by every parser instance: masters still pending
    static short masterCount;
    private final String tag = getClass().getSimpleName();
    /**
     * Request parameters. This is the same map object the caller passed in, so the removals in
     * doInBackground also change the caller's map.
     */
    private LinkedHashMap<String, Object> assetMap;
    private ProgressListener progressListener;
    private ParserCallback callback;
    /**
     * Failure flag for the master currently being parsed. The MF loop resets it to false before
     * each master, and each parser's finally block commits only while it is still false, so a
     * failure rolls back that master's writes alone.
     */
    private boolean hasError = false;
    /**
     * Running count of failures across the whole run: the request, decryption, or any master. Any
     * nonzero value sends onPostExecute to reportCompletion instead of the success and failure
     * callbacks.
     */
    private int errorCount = 0;
    /**
     * True fetches the holiday list and parses it with parseHolidays; false fetches the mutual
     * fund masters handled by the type-code loop.
     */
    private boolean useScripMaster;
    /**
     * Counted in onPostExecute; the failure callbacks fire only when it equals 1.
     */
    private int failureCount = 0;
    /**
     * Masters finished by this instance. advanceProgress divides it by totalCount to get the
     * percentage.
     */
    private int completedCount = 0;
    /**
     * MasterCount taken from the map at construction, or 0 when the key is absent. Unlike the
     * static counter, it is never decremented.
     */
    private short totalCount = 0;
    /**
     * Type code of the master most recently started. Parsers set it before advanceProgress runs,
     * because updateLocalVersion, onProgressUpdate and reportCompletion all read it.
     */
    private short masterType;
    /**
     * Raw response body. It stays null when the network check fails, and onPostExecute inspects it
     * again after the background work.
     */
    private String response;
    private Context context = null;

    // ---------------------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------------------

    public MasterDataParser(LinkedHashMap<String, Object> assetMap, Context context, boolean useScripMaster) {
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        this.assetMap = assetMap;
        // The stored value must be a boxed Short, or the cast throws ClassCastException. Without
        // the key, totalCount stays 0 and the static counter keeps whatever value it already held.
        if (this.assetMap.containsKey("MasterCount")) {
            totalCount = (Short) this.assetMap.get("MasterCount");
            // Writes the counter shared by all instances, so constructing another parser
            // overwrites the pending count left by an earlier one.
            masterCount = totalCount;
        }
        this.useScripMaster = useScripMaster;
        this.context = context;
    }


    /**
     * Reads masterCount AMC records from the reader's current position and applies them to
     * AMCMaster in one transaction on the caller's database. Rows flagged 'N' build one multi-row
     * INSERT with bound values. Every other flag adds the escaped AMCID to a single DELETE ... IN
     * list. Both statements run only after all records are read, with the DELETE first.
     */
    private void parseAmcList(ByteReader bReader, int masterCount, SQLiteDatabase database) {
        long initialTime = System.currentTimeMillis();
        LogHelper.logError(tag, "PARSING STARTED::AMC_LIST:::Count:" + masterCount);
        masterType = (short) MasterFilterType.MF_AMC.getValue();
        int newProgressValue = 100;
        if (masterCount > 0) {
            try {
                StringBuilder keywords = new StringBuilder();
                StringBuilder delKeywords = new StringBuilder();
                String amcId, amcName, sipDates, isInstaMFEnabled, defaultRegistrar;
                char delFlag;

                database.beginTransaction();
                ArrayList<String> args = new ArrayList<>();
                for (int i = 0; i < masterCount; i++) {

                    // Each record starts with a length that is read only to step past it. The
                    // fields after it are read one after another, so this order must match the
                    // payload layout exactly, or every later record and master is read from the
                    // wrong offset.
                    short recordLength = bReader.readShort();
                    amcId = bReader.readPrefixedString();
                    amcName = bReader.readPrefixedString();
                    sipDates = bReader.readPrefixedString();
                    isInstaMFEnabled = bReader.readPrefixedString();
                    delFlag = bReader.readFixedString(1).charAt(0);
                    defaultRegistrar = bReader.readPrefixedString();
                    // This inner try guards only the SQL-building step. An exception from a read
                    // above escapes to the outer catch and fails the whole master.
                    try {
                        // 'N' means keep or add. Any other character, not one particular letter,
                        // is treated as a delete.
                        if (delFlag == 'N') {
                            if (keywords.length() > 0)
                                keywords.append(", ");
                            keywords.append("(?,?,?,?,?)");
                            args.add(amcId);
                            args.add(amcName);
                            args.add(sipDates);
                            args.add(isInstaMFEnabled);
                            args.add(defaultRegistrar);
                        } else {
                            if (delKeywords.length() > 0)
                                delKeywords.append(", ");
                            // sqlEscapeString wraps the ID in single quotes and doubles any quote
                            // inside it, so the value can be placed directly into the IN list.
                            delKeywords.append(DatabaseUtils.sqlEscapeString(String.valueOf(amcId)));
                        }
                    } catch (Exception amcException) {
                        ExceptionLogger.logException(amcException);
                        new ErrorReporter(context).logException("AMCListParser()", "Error", amcException, "AsyncMFMasterParser");
                    }
                }

                // Example: records A(N), B(D), A(D) produce DELETE ... IN ('B', 'A') and then an
                // INSERT of A. Because the DELETE runs first, A is present afterwards.
                if (delKeywords.length() > 0)
                    database.execSQL("DELETE FROM AMCMaster WHERE AMCID in (" + delKeywords + ")");
                if (keywords.length() > 0)
                    database.execSQL("INSERT INTO AMCMaster (AMCID, AMCNAME,SIPDATES, IS_INSTA_MF_ALLOWED,DEFAULT_REGISTRAR) values " + keywords, args.toArray());

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("AMCListParser()", "Error", ex, "AsyncMFMasterParser");
                hasError = true;
            } finally {
                // Commits only when no step above set hasError. endTransaction without
                // setTransactionSuccessful rolls back both the DELETE and the INSERT.
                try {
                    if (database != null) {
                        if (!hasError)
                            database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                } catch (SQLException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
            // On failure, the error is counted but advanceProgress is skipped. The version row
            // keeps its old LOCAL_VERSION and the static pending counter is not lowered.
            if (!hasError) {
                LogHelper.logError(tag, "PARSING COMPLETED::EX::" + MasterFilterType.getMasterName(masterType));
                publishProgress(newProgressValue);
                advanceProgress();
            } else {
                errorCount++;
                publishProgress(newProgressValue);
            }
        } else {
            // With no records, the master still counts as done: advanceProgress copies the server
            // version and lowers the pending counter.
            publishProgress(newProgressValue);
            advanceProgress();
        }
        LogHelper.logError("abc", "Time for AMC " + (System.currentTimeMillis() - initialTime) + " records " + masterCount);

    }


    /**
     * Opens its own database rather than taking one from the caller. Rows are only appended, with
     * no delete step. When the count is 0, progress is published and the pending counter is
     * lowered as for a completed load.
     */
    private void parseHolidays(ByteReader bReader, int masterCount) {
        // Records are written one at a time through a compiled statement inside one transaction. A
        // failure on any record therefore rolls back the holidays already inserted in this call.
        LogHelper.logError(tag, "PARSING STARTED::EX:: holiday " + " count " + masterCount);
        if (masterCount > 0) {
            SQLiteDatabase database = null;
            SQLiteStatement compileStatement = null;
            short exchange;
            int holiday_date;
            String holiday_name;
            try {
                database = MasterDbHelper.getInstance(context).getReadableDatabase();
                database.beginTransaction();
                compileStatement = database.compileStatement("INSERT INTO HolidayMaster(EXCHANGE,HOLIDAY_DATE,HOLIDAYS) values (?,?,?)");
                masterType = (short) MasterFilterType.MF_HOLIDAY.getValue();
                for (int i = 0; i < masterCount; i++) {
                    // Fields must be read in exactly this order. The date is read as a 32-bit int
                    // and stored as its decimal text; for example, an int 12345 is bound as
                    // "12345".
                    short recordLength = bReader.readShort();

                    exchange = bReader.readShort();
                    holiday_date = bReader.readInt();
                    holiday_name = bReader.readPrefixedString();

                    // Every column is bound as text. A short exchange of 1 is stored as "1", and
                    // String.valueOf turns a null name into the text "null".
                    compileStatement.bindString(1, String.valueOf(exchange));
                    compileStatement.bindString(2, String.valueOf(holiday_date));
                    compileStatement.bindString(3, String.valueOf(holiday_name));

                    compileStatement.execute();
                    compileStatement.clearBindings();
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                hasError = true;
                new ErrorReporter(context).logException("HolidayMasterParser", "Error", e, "AsyncMasterData");
            } finally {
                try {
                    if (database != null) {
                        if (!hasError)
                            database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                    // The statement is closed only after the transaction has ended.
                    // OutOfMemoryError is caught here together with the SQL errors, so a cleanup
                    // failure is only logged.
                    if (compileStatement != null)
                        compileStatement.close();
                } catch (SQLException | IllegalStateException | OutOfMemoryError ignored) {
                    ExceptionLogger.logThrowable(ignored);
                }
            }

            // advanceProgress calls progressListener.onProgress directly on this background
            // thread. The value passed to publishProgress reaches the callback later, on the main
            // thread.
            if (!hasError) {
                LogHelper.logError(tag, "PARSING COMPLETED::EX::" + Masters.getMasterName(masterType));
                advanceProgress();
                publishProgress(100);
            } else {
                errorCount++;
                // A failure is reported to the callback through onPostExecute.
                publishProgress(100);
                LogHelper.logError(tag, "::::::::::HolidayMasterParser Not Completed:::::::::::");
            }
        } else {
            // masterType is set here too, so updateLocalVersion (reached through advanceProgress)
            // still updates the holiday version row when nothing was parsed.
            masterType = (short) MasterFilterType.MF_HOLIDAY.getValue();
            publishProgress(100);
            advanceProgress();
        }
    }

    /**
     * Uses the same batch pattern as parseAmcList, for the Keywords table. Each record holds a
     * prefixed keyword, a short type, a short display value and a one-character flag. The keyword
     * text is the key for deletion, and type and display are bound as decimal strings (type 3
     * becomes "3").
     */
    private void parseKeywords(ByteReader bReader, int masterCount, android.database.sqlite.SQLiteDatabase database) {
        long initialTime = System.currentTimeMillis();
        LogHelper.logError(tag, "PARSING STARTED::KEYWORD_LIST:::Count:" + masterCount);
        masterType = (short) MasterFilterType.MF_KEYWORD.getValue();
        int newProgressValue = 100;
        if (masterCount > 0) {
            try {
                StringBuilder keywords = new StringBuilder();
                StringBuilder delKeywords = new StringBuilder();
                String name;
                short type, display;
                char delFlag;
                database.beginTransaction();
                ArrayList<String> args = new ArrayList<>();
                for (int i = 0; i < masterCount; i++) {

                    short recordLength = bReader.readShort();
                    name = bReader.readPrefixedString();
                    type = bReader.readShort();
                    display = bReader.readShort();
                    delFlag = bReader.readFixedString(1).charAt(0);
                    try {
                        if (delFlag == 'N') {
                            if (keywords.length() > 0)
                                keywords.append(", ");
                            keywords.append("(?,?,?)");
                            args.add(name);
                            args.add(String.valueOf(type));
                            args.add(String.valueOf(display));
                        } else {
                            if (delKeywords.length() > 0)
                                delKeywords.append(", ");
                            delKeywords.append(DatabaseUtils.sqlEscapeString(String.valueOf(name)));
                        }
                    } catch (Exception keywordException) {
                        ExceptionLogger.logException(keywordException);
                        new ErrorReporter(context).logException("KeyWordParser()", "Error", keywordException, "AsyncMFMasterParser");
                    }
                }

                // Deletes match on KEYWORD and run before the insert, inside the transaction
                // opened above.
                if (delKeywords.length() > 0)
                    database.execSQL("DELETE FROM Keywords WHERE KEYWORD in (" + delKeywords + ")");

                if (keywords.length() > 0)
                    database.execSQL("INSERT INTO Keywords(KEYWORD,TYPE,ISDISPLAY) Values " + keywords, args.toArray());

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                hasError = true;
                new ErrorReporter(context).logException("KeyWordParser()", "Error", ex, "AsyncMFMasterParser");
            } finally {
                try {
                    if (database != null) {
                        if (!hasError)
                            database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // Same outcome rules as parseAmcList: only a clean load lowers the pending counter and
            // updates the local version.
            if (!hasError) {
                publishProgress(newProgressValue);
                advanceProgress();
                LogHelper.logError(tag, "::::::::::KEYWORD_LIST Completed:::::::::::");
            } else {
                errorCount++;
                publishProgress(newProgressValue);
            }
        } else {
            publishProgress(newProgressValue);
            advanceProgress();
        }
        LogHelper.logError("abc", "Time for keywords " + (System.currentTimeMillis() - initialTime) + " count " + masterCount);
    }

    /**
     * Replaces ResearchMaster with the records read here, building one DELETE and one INSERT per
     * chunk of at most 142 records. 142 rows of 7 bound values give 994 arguments per INSERT,
     * below SQLite's long-standing default limit of 999 host parameters.
     */
    private synchronized void parseResearch(ByteReader bReader, int masterCount, SQLiteDatabase database) {
        long initialTime = System.currentTimeMillis();
        LogHelper.logError(tag, "PARSING STARTED::RESEARCH_LIST:::Count:" + masterCount);
        masterType = (short) MasterFilterType.MF_RESEARCH.getValue();
        if (masterCount > 0) {
            try {
                // The whole table is cleared before the load, inside the same transaction as the
                // inserts below. Per-row delete flags can then
                // only remove rows added by an earlier chunk of this same run.
                database.beginTransaction();
                database.execSQL("DELETE FROM ResearchMaster");

                // Example: 300 records give chunkSize 142 and loop 2, plus 1 for the remainder of
                // 16, so the chunks cover [0,142), [142,284) and [284,300). With 50 records,
                // chunkSize drops to 50 and loop is 1. masterCount is positive here, so the
                // division is never by zero.
                int chunkSize = 142;
                if (chunkSize > masterCount)
                    chunkSize = masterCount;

                int loop = (masterCount / chunkSize);
                if ((masterCount % chunkSize) > 0)
                    loop++;

                int maxCount = 0;

                // ############### INSERT THE VALUES ###############
                for (int h = 0; h < loop; h++) {

                    // minCount is the exclusive end index of this chunk and maxCount is its start.
                    // The inner loop reads exactly minCount - maxCount records.
                    int minCount = maxCount + chunkSize;
                    if (minCount > masterCount)
                        minCount = masterCount;

                    // Builders and arguments are fresh for each chunk, so each chunk's DELETE and
                    // INSERT carry only that chunk's rows.
                    StringBuilder keywords = new StringBuilder();
                    StringBuilder delKeywords = new StringBuilder();

                    String schemeId, category, subCategory;
                    short categoryIndex, subCategoryIndex, isSIPAvail;
                    int ranking;
                    char delFlag;

                    ArrayList<String> args = new ArrayList<>();
                    for (int i = maxCount; i < minCount; i++) {

                        short recordLength = bReader.readShort();
                        schemeId = bReader.readPrefixedString();

                        category = bReader.readPrefixedString();
                        subCategory = bReader.readPrefixedString();
                        categoryIndex = bReader.readShort();
                        subCategoryIndex = bReader.readShort();
                        isSIPAvail = bReader.readShort();
                        // The delete flag sits between isSIPAvail and ranking in the record, so it
                        // must be read here even though ranking is bound last.
                        delFlag = bReader.readFixedString(1).charAt(0);
                        ranking = bReader.readInt();
                        try {

                            if (delFlag == 'N') {
                                if (keywords.length() > 0)
                                    keywords.append(", ");
                                keywords.append("(?,?,?,?,?,?,?)");
                                args.add(schemeId);
                                args.add(category);
                                args.add(subCategory);
                                args.add(String.valueOf(categoryIndex));
                                args.add(String.valueOf(subCategoryIndex));
                                args.add(String.valueOf(isSIPAvail));
                                args.add(String.valueOf(ranking));
                            } else {
                                if (delKeywords.length() > 0)
                                    delKeywords.append(", ");
                                delKeywords.append(DatabaseUtils.sqlEscapeString(String.valueOf(schemeId)));
                            }
                        } catch (Exception researchException) {
                            ExceptionLogger.logException(researchException);
                            new ErrorReporter(context).logException("ResearchParser()", "Error", researchException, "AsyncMFMasterParser");
                        }
                    }

                    // A delete in a later chunk removes matching SCHEMEID rows inserted by an
                    // earlier chunk. A delete in the same chunk runs before that chunk's insert,
                    // so it does not remove those rows.
                    if (delKeywords.length() > 0)
                        database.execSQL("DELETE FROM ResearchMaster WHERE SCHEMEID in (" + delKeywords + ")");

                    if (keywords.length() > 0)
                        database.execSQL("INSERT INTO ResearchMaster(SCHEMEID,CATEGORY,SUBCATEGORY,CATEGORY_INDEX,SUBCATEGORY_INDEX,ISSIP,RANKING) Values " + keywords, args.toArray());

                    // The next chunk starts where this one ended.
                    maxCount = minCount;
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                hasError = true;
                new ErrorReporter(context).logException("ResearchParser()", "Error", ex, "AsyncMFMasterParser");
            } finally {
                try {
                    if (database != null) {
                        if (!hasError)
                            database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            if (!hasError) {
                LogHelper.logError(tag, "PARSING COMPLETED::EX::" + MasterFilterType.getMasterName(masterType));
                publishProgress(100);
                advanceProgress();
            } else {
                errorCount++;
                publishProgress(100);
            }
        } else {
            publishProgress(100);
            advanceProgress();
        }
        LogHelper.logError("abc", "Time for researchmaster " + (System.currentTimeMillis() - initialTime) + " records " + masterCount);
    }

    /**
     * Loads SchemeMaster records in chunks of at most 34; each chunk is applied as one DELETE by
     * SCHEMEID and one multi-row INSERT, all in one transaction. Each row binds 29 values, so a
     * full chunk uses 986 arguments, under SQLite's long-standing default of 999. Unlike
     * parseResearch, the table is not cleared first: only rows whose IDs are flagged for deletion
     * are removed.
     */
    private void parseSchemes(ByteReader bReader, int masterCount, SQLiteDatabase database) {
        long initialTime = System.currentTimeMillis();
        LogHelper.logError(tag, "PARSING STARTED::SCHEME_LIST:::Count:" + masterCount);
        masterType = (short) MasterFilterType.MF_SCHEME.getValue();
        int newProgressValue = 100;
        if (masterCount > 0) {
            try {
                String amcId, schemeId, schemeName, schemeOption, category, subCategory,
                        minInvestment, addInvestment, minInvestmentMulti, addInvestmentMulti,
                        minRedeemOptionAmt, minRedeemOptionUnits, minSipAmt, minSipAmtMulti,
                        sipFrequency, flexiSipFrequency, sipDates,
                        isNriAllowed, rtaMaxAmt;

                char delFlag, purchaseFlag, redeemFlag, isSIPAvailable, switchFlag,
                        nsePurchaseFlag, nseSipFlag, nseRedeemFlag, nseSwitchFlag, isNfo;

                // Example: 100 schemes give loop 100 / 34 = 2, plus 1 for the remainder of 32, so
                // the chunks hold 34, 34 and 32 records.
                int chunkSize = 34;
                if (chunkSize > masterCount)
                    chunkSize = masterCount;

                int loop = masterCount / chunkSize;
                if (masterCount % chunkSize > 0) {
                    loop++;
                }

                int maxCount = 0;
                // The transaction opens before any record is read, so every chunk's statements
                // commit or roll back together.
                database.beginTransaction();
                for (int h = 0; h < loop; h++) {

                    int minCount = maxCount + chunkSize;
                    if (minCount > masterCount) {
                        minCount = masterCount;
                    }

                    StringBuilder keywords = new StringBuilder();
                    StringBuilder delKeywords = new StringBuilder();
                    ArrayList<String> args = new ArrayList<>();
                    for (int i = maxCount; i < minCount; i++) {

                        short recordLength = bReader.readShort();
                        // The first prefixed string of each record is read and discarded. It still
                        // has to be read to reach amcId.
                        bReader.readPrefixedString();
                        amcId = bReader.readPrefixedString();
                        schemeId = bReader.readPrefixedString();
                        schemeName = bReader.readPrefixedString();
                        // The record stores subCategory before category, schemeOption after them,
                        // and rtaMaxAmt between minInvestment and addInvestment. The args below
                        // follow the INSERT column list, not this read order.
                        subCategory = bReader.readPrefixedString();
                        category = bReader.readPrefixedString();
                        schemeOption = bReader.readPrefixedString();
                        minInvestment = bReader.readPrefixedString();
                        rtaMaxAmt = bReader.readPrefixedString();
                        addInvestment = bReader.readPrefixedString();
                        minInvestmentMulti = bReader.readPrefixedString();
                        addInvestmentMulti = bReader.readPrefixedString();

                        // Single-character flags are read as one-character fixed strings and kept
                        // as chars.
                        purchaseFlag = bReader.readFixedString(1).charAt(0);
                        redeemFlag = bReader.readFixedString(1).charAt(0);
                        isSIPAvailable = bReader.readFixedString(1).charAt(0);
                        switchFlag = bReader.readFixedString(1).charAt(0);

                        minRedeemOptionAmt = bReader.readPrefixedString();
                        minRedeemOptionUnits = bReader.readPrefixedString();
                        minSipAmt = bReader.readPrefixedString();
                        minSipAmtMulti = bReader.readPrefixedString();

                        nsePurchaseFlag = bReader.readFixedString(1).charAt(0);
                        nseSipFlag = bReader.readFixedString(1).charAt(0);
                        nseRedeemFlag = bReader.readFixedString(1).charAt(0);
                        nseSwitchFlag = bReader.readFixedString(1).charAt(0);

                        // The delete flag comes after the four NSE flags, in the middle of the
                        // record. The remaining fields must still be read even for a row that will
                        // be deleted.
                        delFlag = bReader.readFixedString(1).charAt(0);

                        sipFrequency = bReader.readPrefixedString();
                        flexiSipFrequency = bReader.readPrefixedString();
                        sipDates = bReader.readPrefixedString();
                        isNriAllowed = bReader.readPrefixedString();
                        isNfo = bReader.readFixedString(1).charAt(0);

                        try {
                            if (delFlag == 'N') {
                                if (keywords.length() > 0)
                                    keywords.append(", ");
                                // There are 29 placeholders, one per column in the INSERT list.
                                // Adding a column means changing this string, the args below and
                                // the column list together.
                                keywords.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                                args.add(amcId);
                                args.add(schemeId);
                                args.add(schemeName);
                                args.add(schemeOption);
                                args.add(category);
                                args.add(subCategory);
                                args.add(minInvestment);
                                args.add(rtaMaxAmt);
                                args.add(addInvestment);
                                args.add(minInvestmentMulti);
                                args.add(addInvestmentMulti);
                                args.add(String.valueOf(purchaseFlag));
                                args.add(String.valueOf(redeemFlag));
                                args.add(String.valueOf(isSIPAvailable));
                                args.add(String.valueOf(switchFlag));
                                args.add(minRedeemOptionAmt);
                                args.add(minRedeemOptionUnits);
                                args.add(minSipAmt);
                                args.add(minSipAmtMulti);
                                args.add(String.valueOf(nsePurchaseFlag));
                                args.add(String.valueOf(nseSipFlag));
                                args.add(String.valueOf(nseRedeemFlag));
                                args.add(String.valueOf(nseSwitchFlag));
                                // ISRESEARCH is always written as 0 here.
                                // updateSchemeResearchFlags, run right after this method, sets it
                                // from ResearchMaster.
                                args.add(String.valueOf(0));
                                args.add(String.valueOf(sipFrequency));
                                args.add(String.valueOf(flexiSipFrequency));
                                args.add(String.valueOf(sipDates));
                                args.add(String.valueOf(isNriAllowed));
                                args.add(String.valueOf(isNfo));
                            } else {
                                if (delKeywords.length() > 0)
                                    delKeywords.append(", ");
                                delKeywords.append(DatabaseUtils.sqlEscapeString(String.valueOf(schemeId)));
                            }
                        } catch (Exception schemeException) {
                            ExceptionLogger.logException(schemeException);
                            new ErrorReporter(context).logException("SchemeListParser()", "Error", schemeException, "AsyncMFMasterParser");
                        }
                    }

                    // Deletes key on SCHEMEID and run before this chunk's insert, as in the other
                    // parsers.
                    if (delKeywords.length() > 0)
                        database.execSQL("DELETE FROM SchemeMaster WHERE SCHEMEID in (" + delKeywords + ")");

                    if (keywords.length() > 0)
                        database.execSQL("INSERT INTO SchemeMaster (AMCID, SCHEMEID, SCHEMENAME, SCHOPTION, CATEGORY, SUBCATEGORY, MININVESTMENT, RTA_MAX_AMT,MINADDINVESTMENT,MININVESTMENTMULTI,MINADDINVESTMENTMULTI,PURCHASE_AVAILABLE,REDEEM_AVAILABLE,SIP_AVAILABLE,SWITCH_AVAILABLE,MIN_REDEEMOPTION_AMT,MIN_REDEEMOPTION_UNIT,MINSIPAMT,MINSIPAMTMULTI,NSE_PURCHASE_AVAILABLE,NSE_SIP_AVAILABLE,NSE_REDEEM_AVAILABLE,NSE_SWITCH_AVAILABLE,ISRESEARCH,SIP_FREQUENCY,FLEXI_SIP_FREQUENCY,SIP_DATES,NRI_FLAG,NFO_FLAG) values " + keywords, args.toArray());

                    maxCount = minCount;
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                hasError = true;
                new ErrorReporter(context).logException("SchemeListParser()", "Error", ex, "AsyncMFMasterParser");
            } finally {
                try {
                    if (database != null) {
                        if (!hasError)
                            database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            if (!hasError) {
                LogHelper.logError(tag, "PARSING COMPLETED::EX::" + MasterFilterType.getMasterName(masterType));
                publishProgress(newProgressValue);
                advanceProgress();
            } else {
                errorCount++;
                publishProgress(newProgressValue);
            }
        } else {
            publishProgress(newProgressValue);
            advanceProgress();
        }
        LogHelper.logError("abc", "Time for Schemes " + (System.currentTimeMillis() - initialTime) + " records " + masterCount);
    }

    /**
     * Recomputes SchemeMaster.isResearch in two statements: every row is set to 0, then rows whose
     * schemeID appears in ResearchMaster are set to 1. doInBackground calls this after both the
     * scheme and the research loads, so the flag follows whichever table changed last. SQLite
     * matches column names case-insensitively, so isResearch is the ISRESEARCH column written by
     * parseSchemes.
     */
    private synchronized void updateSchemeResearchFlags(SQLiteDatabase database) {
        LogHelper.logError(tag, "Scheme Master Updation Started");
        try {
            SQLiteStatement compileStatement = database.compileStatement("UPDATE SchemeMaster SET isResearch = ?");
            database.beginTransaction();
            compileStatement.bindString(1, String.valueOf(0));
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();

            compileStatement = database.compileStatement("UPDATE SchemeMaster SET isResearch = ? WHERE schemeID in (select distinct schemeId from ResearchMaster)");
            compileStatement.bindString(1, String.valueOf(1));
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(context).logException("updateSchemeMaster()", "Error", ex, "AsyncMFMasterParser");
        } finally {
            try {
                if (database != null) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
            LogHelper.logError(tag, "Scheme Master Updation Ended");
        }
    }

    /**
     * Replaces empty or space-only category and subcategory values in ResearchMaster with
     * "Others". SQLite's trim removes spaces by default, so '' and '  ' both match. A NULL value
     * gives a NULL length and is left unchanged. It is called only after a research load, once
     * updateSchemeResearchFlags has run.
     */
    private synchronized void updateResearchBlanks(SQLiteDatabase database) {
        LogHelper.logError(tag, "updateResearchMasterForBlanks  started");
        try {
            SQLiteStatement compileStatement = database.compileStatement("UPDATE ResearchMaster SET category = ? where length(trim(category)) = 0");
            database.beginTransaction();
            compileStatement.bindString(1, "Others");
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();

            compileStatement = database.compileStatement("UPDATE ResearchMaster SET subcategory = ? where length(trim(subcategory)) = 0");
            compileStatement.bindString(1, "Others");
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(context).logException("updateResearchMasterForBlanks()", "Error", ex, "AsyncMFMasterParser");
        } finally {
            try {
                if (database != null) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                LogHelper.logError(tag, "updateResearchMasterForBlanks" + " Ended");
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Marks the current master as finished. It copies its server version into the local one,
     * lowers the static pending counter and raises this instance's completed count.
     * progressListener.onProgress is called directly, so the listener runs on the calling thread,
     * which here is the background thread.
     */
    private void advanceProgress() {
        updateLocalVersion();
        // onPostExecute reports success only when this static counter is 0.
        masterCount--;
        completedCount++;

        if ((progressListener != null)) {
            // Example: totalCount 4 and completedCount 3 give 75. With totalCount 0, the double
            // division yields Infinity, the int cast gives Integer.MAX_VALUE, and the range check
            // below suppresses the report.
            double percentComplete = ((double) completedCount / (double) totalCount) * 100.0;
            percentComplete = (int) percentComplete;
            if (percentComplete != 0 && percentComplete <= 100) {
                progressListener.onProgress((int) percentComplete);
            }
        }
    }

    /**
     * Called only when errorCount is above zero, so the flag passed to onFinished is always true
     * there. masterType is whichever master was handled last.
     */
    private void reportCompletion() {
        if (callback != null) {
            callback.onFinished(hasError || errorCount > 0, masterType);
        }
    }

    /**
     * For the VersionMaster row whose EXCHANGE equals masterType, LOCAL_VERSION takes
     * SERVER_VERSION, unless SERVER_VERSION is 0. It opens its own database and transaction, so
     * the calling parser must set masterType first. Errors are logged and reported but not added
     * to errorCount, so a failed version update does not fail the run.
     */
    private void updateLocalVersion() {
        android.database.sqlite.SQLiteDatabase database = null;
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            database.beginTransaction();
            SQLiteStatement compileStatement = database.compileStatement("UPDATE VersionMaster SET LOCAL_VERSION = SERVER_VERSION WHERE EXCHANGE = ? AND SERVER_VERSION <> 0");
            compileStatement.bindString(1, String.valueOf(masterType));
            compileStatement.execute();
            compileStatement.clearBindings();
            compileStatement.close();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(context).logException("updateLocalVersion()", "Error", exception, "AsyncMFMasterParser");
        } finally {
            try {
                if (database != null) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Without a network connection, no request is sent and response stays null, which the check
     * below treats as an empty body. The MF payload holds an int master count and a short. Then,
     * for each master, it holds a short type code and an int record count followed by that many
     * records, read by the matching parser from the same ByteReader. The holiday payload is an int
     * record count followed directly by the records.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        ApiClient httpHelper = new ApiClient();
        boolean networkAcvl = NetworkUtils.isNetworkConnected(context);
        if (networkAcvl) {
            if (useScripMaster) {
                // Raises the shared pending counter by one for the holiday load; advanceProgress
                // lowers it again when that load finishes.
                int dummyMaster = 1;
                masterCount = (short) (masterCount + dummyMaster);
                // These two keys are removed from the map sent as parameters. The caller's map
                // loses them too, because it is the same object.
                assetMap.remove("MasterCount");
                assetMap.remove("CmpType");
                response = httpHelper.sendSimpleRequest("https://mobile.broker.example/mobtiger/service/scripMaster/getMaster/", 3002, assetMap, false);
            } else
                response = httpHelper.sendSimpleRequest("https://mobile.broker.example/dftmutualfund/service/masterData/getMutualfundMaster", 10000, assetMap, false);
        }
        try {
            // Null and blank bodies count as a failure here, as does a literal
            // "connection_timeout" in any letter case.
            if (response != null && !response.trim().equals("") && !response.equalsIgnoreCase("connection_timeout")) {
                JSONObject jObject = new JSONObject(response);
                // getString throws JSONException when resData is missing. That lands in the catch
                // below and counts one error.
                String filteredData = jObject.getString("resData");
                if (!useScripMaster) {
                    // An empty resData string skips parsing without counting an error.
                    if (!filteredData.isEmpty()) {
                        // Decryption may return null, in which case
                        // nothing is parsed.
                        byte[] encryptedData = android.util.Base64.decode(filteredData, android.util.Base64.DEFAULT);
                        AppConfig params = AppConfig.getInstance();
                        byte[] decryptedData = params.decrypt(encryptedData);
                        if (decryptedData != null) {
                            ByteReader bReader = new ByteReader(decryptedData);
                            bReader.setPosition(0);
                            SQLiteDatabase database;
                            int len = bReader.readInt();
                            short mtype;
                            short isDtFound = bReader.readShort();

                            // One writable database is opened for the whole loop and passed to
                            // every parser, so each master's transaction runs on this same
                            // connection.
                            database = MasterDbHelper.getInstance(context).getWritableDatabase();
                            for (int i = 0; i < len; i++) {
                                mtype = bReader.readShort();
                                int masterCount = bReader.readInt();
                                // hasError is reset per master, so one failed master does not stop
                                // the next one from committing. errorCount still keeps the earlier
                                // failure.
                                hasError = false;

                                // Scheme and research loads are each followed by the research-flag
                                // refresh. A research load also fills blank categories afterwards.
                                if (MasterFilterType.MF_AMC.getValue() == mtype)
                                    parseAmcList(bReader, masterCount, database);
                                else if (MasterFilterType.MF_SCHEME.getValue() == mtype) {
                                    parseSchemes(bReader, masterCount, database);
                                    updateSchemeResearchFlags(database);
                                } else if (MasterFilterType.MF_KEYWORD.getValue() == mtype)
                                    parseKeywords(bReader, masterCount, database);
                                else if (MasterFilterType.MF_RESEARCH.getValue() == mtype) {
                                    parseResearch(bReader, masterCount, database);
                                    updateSchemeResearchFlags(database);
                                    updateResearchBlanks(database);
                                }
                            }
                        } else {
                            // A null decryption result is counted as a single error.
                            errorCount++;
                        }
                    }
                } else {
                    if (!filteredData.isEmpty()) {
                        byte[] encryptedData = android.util.Base64.decode(filteredData, android.util.Base64.DEFAULT);
                        AppConfig dpdt = AppConfig.getInstance();
                        byte[] decryptedData = dpdt.decrypt(encryptedData);
                        if (decryptedData != null) {
                            ByteReader bReader = new ByteReader(decryptedData);

                            // Unlike the MF payload, the holiday payload has no type code before
                            // the count.
                            int masterCount = bReader.readInt();

                            parseHolidays(bReader, masterCount);

                        } else {
                            errorCount++;
                        }
                    }
                }
            } else {
                LogHelper.logError(tag, "Response may be Null (or) Empty");
                // Besides counting the error, 100 is published once, so onItemProgress still
                // receives a final value for the current masterType.
                errorCount++;
                publishProgress(100);
                new ErrorReporter(context).logHandledError("doInBackground()", "Error", "Connection timeout or blank response " + response, "AsyncMFMasterParser");
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            errorCount++;
            new ErrorReporter(context).logException("doInBackground()", "Mandatory", ex, "AsyncMFMasterParser");
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground. If any error was counted, reportCompletion is
     * the only callback. Otherwise, a null or empty body leads to onFailure and onError,
     * session_expired leads to onSessionExpired, and connection_timeout leads to onFailure and
     * onError. Any other body reports success only when the shared pending counter is 0, through
     * the callback or, if none is set, through onComplete2(2).
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (errorCount == 0) {
            if (response != null && !response.isEmpty()) {
                if (response.equalsIgnoreCase("connection_timeout") || response.equalsIgnoreCase("session_expired")) {
                    failureCount++;
                    if (response != null && response.equalsIgnoreCase("session_expired")) {
                        if (callback != null && failureCount == 1) {
                            callback.onSessionExpired(true);

                        }
                    } else {
                        if (callback != null && failureCount == 1) {
                            callback.onFailure();

                        }
                        if (progressListener != null) {
                            if (failureCount == 1) {
                                progressListener.onError(true);
                            }
                        }
                    }
                } else if (masterCount == 0) {
                    // masterCount here is the static counter. When it is nonzero, no callback
                    // fires from this instance.
                    if (callback != null) {
                        callback.onSuccess();
                    } else if (progressListener != null) {
                        progressListener.onComplete2((byte) 2);
                    }
                }
            } else {
                failureCount++;
                if (callback != null && failureCount == 1) {
                    callback.onFailure();
                }
                if (progressListener != null) {
                    if (failureCount == 1) {
                        progressListener.onError(true);
                    }
                }
            }
        } else {
            reportCompletion();
        }
    }

    /**
     * Forwards each published value together with masterType as read at delivery time, which may
     * already belong to a later master.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onItemProgress(values[0], masterType);
        }
    }

    /**
     * Optional. When it is null, percentage, error and completion reports are skipped.
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Optional. When it is null, no outcome or per-item callbacks are delivered.
     */
    public void setCallback(ParserCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogHelper.logError(tag, "onPreExecute MFMasterCount- " + masterCount);
    }

    // ---------------------------------------------------------
    // CALLBACK INTERFACE
    // ---------------------------------------------------------

    public interface ProgressListener {
        /**
         * Receives truncated percentages from 1 to 100. It is called from the background thread
         * through advanceProgress.
         */
        void onProgress(int percentage);

        /**
         * Called with true on the first failure when the body was null, empty or
         * connection_timeout.
         */
        void onError(boolean killed);

        /**
         * Receives 2 when the run succeeds and no ParserCallback is set.
         */
        void onComplete2(byte finalMasterType);
    }

    public interface ParserCallback {
        /**
         * Called when no errors were counted and the shared pending counter is 0.
         */
        void onSuccess();

        /**
         * Called with true when the response body equals session_expired, ignoring case.
         */
        void onSessionExpired(boolean exipired);

        /**
         * Called on a null, empty or connection_timeout body when no error was counted.
         */
        void onFailure();

        /**
         * Receives 100 for each master handled, paired with masterType as read at delivery time.
         */
        void onItemProgress(int progress, int masterType);

        /**
         * Called instead of the other outcomes whenever errorCount is above zero; the hasError
         * argument is true in that path.
         */
        void onFinished(boolean hasError, int masterType);
    }
}

/*
 * Keeps the mutual fund master tables in a local SQLite database current, and answers scheme,
 * category, research and SIP-date queries from them. initScripMaster or downloadMfMaster stores
 * the context and one listener, and may first write server versions into VersionMaster.
 * runVersionCheck then compares local and server versions, builds request parameters and starts
 * MasterDataParser on a fresh thread pool. The version list, pending counters and request map are
 * instance fields shared by that chain, so its steps must run in order. The query methods open the
 * database through MasterDbHelper, map rows with createSchemeDetail or inline code, and return
 * empty results instead of throwing.
 */
package app.master;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Pair;

import com.zenmera.genericmodule.Utils.Masters;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.DateComparator;
import app.filter.FilterItem;
import app.filter.FilterSubItem;
import app.master2.ScripRepository;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;

import market.StatusRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class SchemeMasterManager {
    /**
     * Lazily created shared instance; getInstance is the only place it is assigned.
     */
    private static SchemeMasterManager instance;
    private final String logTag = getClass().getSimpleName();
    /**
     * Request parameters for the batched master download. markVersionsForUpdate clears it,
     * generateMasterRequest fills it, and runVersionCheck hands it to MasterDataParser. Whenever
     * anything is pending, its first two entries are MasterCount and CmpType, and runVersionCheck
     * relies on that.
     */
    private final LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
    /**
     * VersionMaster rows from the last check. markVersionsForUpdate sets their update flags and
     * removes exchanges 54 and Masters.MF from the list.
     */
    private List<StatusRecord> versionMasters = new ArrayList<>();
    /**
     * Number of rows in versionMasters whose local and server versions differ, recomputed on every
     * check.
     */
    private int pendingCount = 0;
    /**
     * Same count as pendingCount but without the MF_HOLIDAY row, which is requested on its own; it
     * is sent as the MasterCount of the batched request.
     */
    private int pendingMfCount = 0;
    /**
     * Context kept from the last initScripMaster or downloadMfMaster call. Several private helpers
     * and getSipMonthOptions report errors with it rather than with a context passed to them, so
     * it is null until one of those entry calls has run.
     */
    private Context context = null;
    /**
     * ProgressListener from initScripMaster; downloadMfMaster sets it to null, so after either
     * entry call at most one of the two listener fields is set.
     */
    private MasterDataParser.ProgressListener statusListener = null;
    /**
     * ParserCallback from downloadMfMaster; initScripMaster sets it to null.
     */
    private MasterDataParser.ParserCallback progressListener = null;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized SchemeMasterManager getInstance() {
        if (instance == null) {
            instance = new SchemeMasterManager();
        }
        return instance;
    }

    /**
     * Writes server versions into VersionMaster inside one transaction. An "HM" entry carrying
     * holidayVersion is added to the map first, and each processed entry is removed through the
     * iterator, so the caller's map is changed by this call. On an empty table each key becomes a
     * new row with LOCAL_VERSION 0. Otherwise only SERVER_VERSION of the row with the matching
     * EXCHANGE is updated, and keys with no row change nothing.
     */
    private void insertVersionMasters(Context context, HashMap<String, Integer> masterList, int holidayVersion) {
        SQLiteDatabase database = null;
        Cursor c = null;
        try {
            // A null context skips all database work, and the finally block then has nothing to
            // close or commit.
            if (context != null) {
                database = MasterDbHelper.getInstance(context).getWritableDatabase();

                database.beginTransaction();
                // The holiday master rides in the same map as the other masters so both branches
                // below handle it.
                masterList.put("HM", holidayVersion);
                // The row count decides between a first-time insert of every master and an update
                // of the existing rows.
                c = database.query("VersionMaster", new String[]{"COUNT(*)"}, null, null, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    if (c.getInt(0) == 0) {
                        Iterator<Map.Entry<String, Integer>> entryIterator = masterList.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            try {
                                Map.Entry<String, Integer> entry = entryIterator.next();
                                String masterRaw = entry.getKey().toString();
                                if (masterRaw != null && !masterRaw.trim().equals("")) {
                                    // The key is turned into the numeric exchange id stored in the
                                    // EXCHANGE column.
                                    int master = Masters.getMaster(masterRaw);
                                    int latestVersion = entry.getValue();
                                    ContentValues values = new ContentValues();
                                    values.put("EXCHANGE", master);
                                    // With LOCAL_VERSION 0, every inserted master differs from its
                                    // server version unless that is also 0, so
                                    // markVersionsForUpdate flags it for download.
                                    values.put("LOCAL_VERSION", 0);
                                    values.put("SERVER_VERSION", latestVersion);
                                    database.insert("VersionMaster", null, values);
                                    LogHelper.logError(logTag, "Master ID " + master + "Server Version " + latestVersion);
                                }
                                // The entry is removed only when the body above finished without
                                // an exception. After a caught exception it stays in the map, but
                                // the iterator has already moved on, so the loop continues with
                                // the next key.
                                entryIterator.remove();
                            } catch (SQLException | IllegalStateException | NumberFormatException | NullPointerException e) {
                                // Per-entry errors are reported and swallowed so the remaining
                                // keys are still written.
                                new ErrorReporter(context).logException("insertDataToVersionMaster()", "Error", e, "MFSchemeMaster");
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }

                    } else {
                        Iterator<Map.Entry<String, Integer>> entryIterator = masterList.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            try {
                                Map.Entry<String, Integer> entry = entryIterator.next();
                                String masterRaw = entry.getKey().toString();
                                if (masterRaw != null && !masterRaw.trim().equals("")) {
                                    // When Masters.getMasterID returns 0 for the key, the key
                                    // itself is parsed as a numeric exchange id, so both names and
                                    // numbers such as "11" work. A key that is neither throws
                                    // NumberFormatException, which the catch below reports.
                                    int master = Masters.getMasterID(masterRaw)==0?Short.parseShort(masterRaw):Masters.getMasterID(masterRaw);
                                    int latestVersion = entry.getValue();
                                    ContentValues values = new ContentValues();
                                    values.put("SERVER_VERSION", latestVersion);
                                    // Every row with this EXCHANGE is updated; a key that matches
                                    // no row changes nothing and is not treated as an error.
                                    database.update("VersionMaster", values, "EXCHANGE=?", new String[]{String.valueOf(master)});
                                }
                                entryIterator.remove();

                            } catch (SQLException | IllegalStateException | NumberFormatException | NullPointerException e) {
                                new ErrorReporter(context).logException("insertDataToVersionMaster()", "Error", e, "MFSchemeMaster");
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("insertDataToVersionMaster()", "Error", e, "MFSchemeMaster");
        } finally {

            try {
                if (c != null) {
                    c.close();
                }
                if (database != null) {
                    // The transaction is marked successful in the finally block, so rows written
                    // before an exception are still committed. database is non-null only after
                    // getWritableDatabase returned, and beginTransaction runs right after it.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Tells whether a yyyyMMdd date number is listed for exchange 11, either through
     * ScripRepository when AppConfig.useScripRepository is set or by querying HolidayMaster
     * directly. On the direct path a database error makes it return false, so callers then treat
     * the day as a working day.
     */
    private boolean isHoliday(Context context, long date) {
        if (AppConfig.useScripRepository) {
            // The long goes through its decimal text into an int. An eight-digit yyyyMMdd value
            // fits; a value outside int range throws NumberFormatException, which is not caught
            // here.
            int holidayHashCode = Integer.parseInt(date + "");
            return ScripRepository.getInstance().isHoliday3(context, 11, holidayHashCode);
        } else {
            Cursor c = null;
            boolean isHoliday = false;
            try {
                String exchange = "11";
                SQLiteDatabase database = MasterDbHelper.getInstance(context).getReadableDatabase();
                // Both the date number and the exchange are bound as text arguments.
                c = database.query("HolidayMaster", null, "HOLIDAY_DATE =? AND EXCHANGE =?", new String[]{String.valueOf(date), exchange}, null, null, null);
                // Any matching row counts as a holiday; the row contents are not read.
                if (c != null && c.getCount() > 0) {
                    isHoliday = true;
                }

            } catch (Exception e) {
                new ErrorReporter(context).logException("isHoliday()", "Error", e, "MFSchemeMaster");
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (SQLException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
            return isHoliday;
        }
    }

    /**
     * Rebuilds versionMasters from VersionMaster and recomputes both pending counters. Each row
     * whose server and local versions differ is flagged for update. Rows for exchange 54 and
     * Masters.MF are then dropped and their counts taken back, so they are never requested.
     * Example: AMC local 3 server 5, SCHEME 4 and 4, MF_HOLIDAY 1 and 2 give pendingCount 2 and
     * pendingMfCount 1.
     */
    private void markVersionsForUpdate(Context context) {

        // Both counters restart from zero on each check, so repeated checks do not accumulate
        // counts.
        pendingCount = 0;
        pendingMfCount = 0;
        if (versionMasters != null) {
            versionMasters.clear();
            // requestParams is cleared here, before generateMasterRequest fills it, so entries
            // from an earlier check are not sent again.
            requestParams.clear();
            versionMasters = getVersionMasters(context);
            if (versionMasters != null && !versionMasters.isEmpty()) {
                Iterator<StatusRecord> versionMasterInterator = versionMasters.iterator();
                while (versionMasterInterator.hasNext()) {
                    StatusRecord versionMaster = versionMasterInterator.next();
                    if (versionMaster.getServerVersion() != versionMaster.getLocalVersion()) {
                        versionMaster.setUpdateRequired(true);
                        pendingCount++;
                        // MF_HOLIDAY is left out of pendingMfCount because generateMasterRequest
                        // sends it through sendMasterRequest. That keeps it outside the batched
                        // request, whose MasterCount this counter becomes.
                        if (versionMaster.getExchange() != MasterFilterType.MF_HOLIDAY.getValue())
                        {
                            pendingMfCount++;
                        }
                    } else {
                        versionMaster.setUpdateRequired(false);
                    }
                    if (versionMaster.getExchange() == 54 || versionMaster.getExchange() == Masters.MF.getValue()) {
                        // Removing through the iterator keeps the loop valid; the decrements below
                        // undo the increments made above for this same row.
                        versionMasterInterator.remove();
                        if (versionMaster.isUpdateRequired()) {
                            pendingCount--;
                            pendingMfCount--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the cursor's current row to a SchemeDetailInfo holding a nested SchemeInfo; the caller
     * positions the cursor and keeps ownership of it. getColumnIndex gives -1 for a column the
     * cursor lacks, and reading index -1 throws. The catch reports that through the context field,
     * and the partly filled object is still returned, never null.
     */
    private SchemeDetailInfo createSchemeDetail(Cursor c) {
        SchemeDetailInfo schemeDetail = new SchemeDetailInfo();
        SchemeInfo schemeInfo = new SchemeInfo();
        try {
            schemeInfo.setAmcId(c.getString(c.getColumnIndex("AMCID")));
            schemeInfo.setSchemeId(c.getString(c.getColumnIndex("SCHEMEID")));
            schemeInfo.setFundHouse(c.getString(c.getColumnIndex("SCHEMEID"))); // the scheme code its readers match rows on
            schemeInfo.setPlanName(c.getString(c.getColumnIndex("SCHEMENAME")));
            schemeInfo.setSchemeOption(c.getString(c.getColumnIndex("SCHOPTION")));
            schemeInfo.setCategory(c.getString(c.getColumnIndex("CATEGORY")));
            schemeInfo.setSubCategory(c.getString(c.getColumnIndex("SUBCATEGORY")));
            String isResearch = c.getString(c.getColumnIndex("ISRESEARCH"));
            // A null ISRESEARCH becomes 0. Non-numeric text throws NumberFormatException, which
            // ends the mapping at this point.
            schemeInfo.setIsResearch((byte) (isResearch == null ? 0 : Integer.parseInt(isResearch)));
            schemeDetail.setSchemeInfo(schemeInfo);

            schemeDetail.setMinInvestment(c.getFloat(c.getColumnIndex("MININVESTMENT")));
            // A NULL column reads as 0 here, so a missing maximum and a non-positive one both take
            // the fallback below.
            long maxAllowedAmount = c.getLong(c.getColumnIndex("RTA_MAX_AMT"));
            if(maxAllowedAmount > 0) {
                schemeDetail.setMaxAmount(maxAllowedAmount);
            } else {
                schemeDetail.setMaxAmount(999999999); // arbitrarily large value when no maximum amount is set
            }
            schemeDetail.setMinAddInvestment(c.getFloat(c.getColumnIndex("MINADDINVESTMENT")));
            schemeDetail.setMinInvestmentMultiple(c.getFloat(c.getColumnIndex("MININVESTMENTMULTI")));
            schemeDetail.setMinAddInvestmentMultiple(c.getFloat(c.getColumnIndex("MINADDINVESTMENTMULTI")));

            schemeDetail.setPurchasable(c.getString(c.getColumnIndex("PURCHASE_AVAILABLE")));
            schemeDetail.setRedeemable(c.getString(c.getColumnIndex("REDEEM_AVAILABLE")));
            schemeDetail.setSipAvailable(c.getString(c.getColumnIndex("SIP_AVAILABLE")));
            schemeDetail.setSwitchable(c.getString(c.getColumnIndex("SWITCH_AVAILABLE")));
            schemeDetail.setMinRedeemAmount(c.getFloat(c.getColumnIndex("MIN_REDEEMOPTION_AMT")));
            schemeDetail.setMinRedeemUnits(c.getFloat(c.getColumnIndex("MIN_REDEEMOPTION_UNIT")));
            schemeDetail.setMinSipAmount(c.getFloat(c.getColumnIndex("MINSIPAMT")));
            schemeDetail.setMinSipAmountMultiple(c.getFloat(c.getColumnIndex("MINSIPAMTMULTI")));
            schemeDetail.setNsePurchaseAvailable(c.getString(c.getColumnIndex("NSE_PURCHASE_AVAILABLE")));
            schemeDetail.setNseSipAvailable(c.getString(c.getColumnIndex("NSE_SIP_AVAILABLE")));
            schemeDetail.setNseRedeemAvailable(c.getString(c.getColumnIndex("NSE_REDEEM_AVAILABLE")));
            schemeDetail.setNseSwitchAvailable(c.getString(c.getColumnIndex("NSE_SWITCH_AVAILABLE")));
            schemeDetail.setSipFrequency(c.getString(c.getColumnIndex("SIP_FREQUENCY")));
            schemeDetail.setFlexiSipFrequency(c.getString(c.getColumnIndex("FLEXI_SIP_FREQUENCY")));

            schemeDetail.setNriFlag(c.getString(c.getColumnIndex("NRI_FLAG")));
            schemeDetail.setNfoFlag(c.getString(c.getColumnIndex("NFO_FLAG")));

            // The column is checked before it is read, so cursors that lack it still map every
            // other field instead of stopping in the catch.
            if(c.getColumnIndex("IS_INSTA_MF_ALLOWED") != -1) {
                schemeDetail.setInstaMfAllowed(c.getString(c.getColumnIndex("IS_INSTA_MF_ALLOWED")));
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("processSchemeDetailFromCursor()", "Error", e, "MFSchemeMaster");
        }
        return schemeDetail;
    }

    /**
     * MasterDataParser.masterCount is static and shared by all parsers; it is reset before each
     * new request is built.
     */
    private void resetRequestCounter() {
        MasterDataParser.masterCount = 0;
    }

    /**
     * Runs one check: flag the outdated masters, build the batched request, and start a
     * MasterDataParser only when something is pending. Once anything is pending, requestParams
     * holds MasterCount and CmpType. A size above 2 therefore means at least one of the AMC,
     * scheme, research or keyword masters was added. When only the holiday master is outdated, no
     * batched parser starts, because generateMasterRequest already sent that one on its own.
     */
    private void runVersionCheck(Context context) {

        markVersionsForUpdate(context);
        // generateMasterRequest reads the versionMasters list and the counters that
        // markVersionsForUpdate just set. It may already start the holiday download before the
        // batched parser below is created.
        generateMasterRequest();
        try {
            if (pendingCount > 0 && requestParams.size() > 2) {
                // The third argument is false for this batched request; sendMasterRequest passes
                // true for its single-master request.
                MasterDataParser parser = new MasterDataParser(requestParams, context, false);
                if (statusListener != null) {
                    parser.setProgressListener(statusListener);
                }
                if (progressListener != null) {
                    parser.setCallback(progressListener);
                }

                // A new pool is made for every check, with 15 core threads, at most 20 threads and
                // a queue of 20 tasks. allowCoreThreadTimeOut lets even core threads end after 10
                // idle seconds, so the pool keeps no threads once the parser's work is done.
                int CORE_POOL_SIZE = 15;
                int MAX_POOL_SIZE = 20;
                int KEEP_ALIVE_TIME = 10;
                final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(20);
                final ThreadPoolExecutor executor =
                        new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
                executor.allowCoreThreadTimeOut(true);
                parser.executeOnExecutor(executor);
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("checkVersionAndDownload()", "Error", e, "ScripMaster");
        }
    }

    /**
     * Builds the selectable SIP or SOP start dates, as dd-MMM-yyyy strings, from the scheme's
     * allowed day numbers. Today is the server time read as Asia/Kolkata wall-clock time. For SIP
     * and XSIP the window starts at getSipDate's working-day offset and covers that month and the
     * next two. Allowed days that fall on holidays are moved to later months by
     * addRemainingSipDates. SOP uses getSipDatesForRta. Other transaction types give an empty
     * list, and an exception returns whatever was built so far.
     */
    private List<String> buildDateList(Context context, String[] sipDates, HoldingForm holdingForm, TransactionType transactionType, MFProfile.CustomerBankMandateDetails customerBankMandateDetails) {
        List<String> sipDatesList = new ArrayList<>();
        List<String> remainingDates = new ArrayList<>();
        try {
            Calendar cal = Calendar.getInstance();
            // The time is formatted in Asia/Kolkata and parsed back in the default zone, so the
            // Calendar fields show Kolkata wall-clock time. The parse pattern stops before the
            // seconds, and parse ignores the trailing text.
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            serverFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String serverDate = serverFormat.format(AppConfig.getInstance().serverTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
            cal.setTime(format.parse(serverDate));
            String dayOfMonth = String.valueOf(cal.get(Calendar.DATE));
            // Calendar.MONTH is zero-based, so one is added; the value is not zero-padded here.
            String monthofYear = String.valueOf(Integer.parseInt(String.valueOf(cal.get(Calendar.MONTH))) + 1);
            int year = Integer.parseInt(String.valueOf(cal.get(Calendar.YEAR)));

            if (Integer.parseInt(monthofYear) < 10) {
                if (monthofYear.equals("0")) {
                    monthofYear = "01";
                }
            }
            if (transactionType == TransactionType.SIP || transactionType == TransactionType.XSIP) {
                // getSipDate moves cal to the T-day and then forward by the mandate offset in
                // working days, so cal no longer holds today after this call.
                Date todayDate = getSipDate(cal, context, customerBankMandateDetails);
                if (todayDate != null) {
                    // Formatting and parsing with a date-only pattern drops the time of day, so
                    // the compareTo below treats the whole start day as available.
                    todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(todayDate));
                }
                // Date.getMonth is zero-based too; rTAMonth becomes a two-digit string such as
                // "03".
                int todayMonth = todayDate.getMonth() + 1;
                String rTAMonth = todayMonth < 10 ? "0" + todayMonth : String.valueOf(todayMonth);
                Calendar rtaCal = Calendar.getInstance();
                rtaCal.setTime(todayDate);
                int rTAYear = rtaCal.get(Calendar.YEAR);
                // The window's year follows the start date, which may have moved into the next
                // year past the server date.
                year = rTAYear == year ? year : rTAYear;
                String[] months = null;
                // months holds the start month and the next two as two-digit strings, wrapping
                // past December. Start 12 gives 12, 01, 02; start 11 gives 11, 12, 01; start 09
                // gives 09, 10, 11.
                if (Integer.parseInt(rTAMonth + "") == 12) {
                    months = new String[]{rTAMonth + "", "01", "02"};
                } else if (Integer.parseInt(rTAMonth + "") == 11) {
                    months = new String[]{rTAMonth + "", String.valueOf(Integer.parseInt(rTAMonth + "") + 1), "01",};
                } else {
                    if (Integer.parseInt(rTAMonth + "") <= 10) {
                        String montNoExtraString = Integer.parseInt(rTAMonth + "") + 1 < 10 ? "0" + (Integer.parseInt(rTAMonth + "") + 1) : String.valueOf(Integer.parseInt(rTAMonth + "") + 1);
                        String montNoExtraString2 = Integer.parseInt(rTAMonth + "") + 2 < 10 ? "0" + (Integer.parseInt(rTAMonth + "") + 2) : String.valueOf(Integer.parseInt(rTAMonth + "") + 2);
                        months = new String[]{rTAMonth + "", montNoExtraString, montNoExtraString2};
                    } else {
                        months = new String[]{rTAMonth + "", "", ""};
                    }
                }

                // The year rises once, on the first month after a wrap into January. With start
                // month 11, month 12 keeps the year and 01 raises it; with start month 12, 01
                // raises it and 02 keeps it.
                boolean shouldSkipYear = false; // Flag to track if the year should be incremented
                // Example: start date on day 10 of month 03 with allowed days 5 and 15. Month 03
                // keeps only 15. Month 04 keeps 5 and 15. Month 05 keeps 5 and uses 15 only to
                // replace a holiday-hit 15. With no holidays the result is 15-03, 05-04, 15-04,
                // 05-05.
                for (String sipMonthString : months) {
                    String sipMonth = rTAMonth + "";
                    // The month strings in the window are distinct, so this is true only on the
                    // third month.
                    boolean isLastMonth = sipMonthString.equalsIgnoreCase(months[months.length - 1]);

                    for (String date : sipDates) {
                        // Days 29 to 31 are skipped, so every kept day exists in every month.
                        if (Integer.parseInt(date) < 29) {


                            // Increase year by 1 if month is reset to January (01)
                            if (Integer.parseInt(rTAMonth) == 12 || Integer.parseInt(rTAMonth) == 11) {
                                if (!shouldSkipYear && !sipMonth.equals(sipMonthString) && (Integer.parseInt(sipMonthString) != 12)) {
                                    year = year + 1;
                                    shouldSkipYear = true;
                                }
                            }

                            // The day is used as given, without padding. The non-lenient parse
                            // below rejects impossible dates with a ParseException, which is
                            // reported and skipped.
                            String fullDate = (date + "-" + sipMonthString) + "-" + year; // as date + '-' + month + '-' + year
                            Date sipDate = new Date();
                            SimpleDateFormat sdfrmt = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            sdfrmt.setLenient(false);
                            try {
                                Date javaDate = sdfrmt.parse(fullDate);
                                sipDate = sdfrmt.parse(fullDate);
                                // dateNumber is the yyyyMMdd form that isHoliday expects; the
                                // month is already two digits and the day is padded here.
                                String dateNumber = year + "" + sipMonthString + "" + (Integer.parseInt(date) < 10 ? "0" + date : date);
                                // Only physical and demat holdings get SIP dates; for any other
                                // holding form the list stays empty.
                                if (holdingForm == HoldingForm.PHYSICAL || holdingForm == HoldingForm.DEMAT) {
                                    // Days before the start date, which can occur only in the
                                    // first month, are dropped.
                                    if (sipDate.compareTo(todayDate) >= 0) {
                                        if (!isHoliday(context, Long.parseLong(dateNumber))) {
                                            // In the last month, a day on or after the start day
                                            // is taken only to replace an earlier holiday-hit date
                                            // with the same day string, and that date is then
                                            // removed from remainingDates. Days before the start
                                            // day, and every day of the earlier months, are added
                                            // directly. This keeps the window to about two months
                                            // after the start date.
                                            if (isLastMonth && (!isLastMonth || Integer.parseInt(date) >= todayDate.getDate())) {
                                                // take the matching day over from the remaining dates
                                                List<String> rdc = new ArrayList<>();
                                                rdc.addAll(remainingDates);
                                                for (int i = 0; i < rdc.size(); i++) {
                                                    String[] removeDate = rdc.get(i).split("-");
                                                    // fullDate starts with the unpadded day string, so
                                                    // comparing it with date matches the same day
                                                    // number.
                                                    if (removeDate[0].equalsIgnoreCase(date)) {
                                                        sipDatesList.add(AppConfig.getInstance().convertDateFormat(fullDate, "dd-MM-yyyy", "dd-MMM-yyyy"));
                                                        remainingDates.remove(rdc.get(i));
                                                        break;
                                                    }
                                                }
                                            } else {
                                                sipDatesList.add(AppConfig.getInstance().convertDateFormat(fullDate, "dd-MM-yyyy", "dd-MMM-yyyy"));
                                            }
                                        } else {
                                            // Holiday-hit days are queued to be moved later. In
                                            // the last month only days up to the start day are
                                            // queued.
                                            if (!isLastMonth || Integer.parseInt(date) <= todayDate.getDate()) {
                                                remainingDates.add(fullDate);
                                            }
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                new ErrorReporter(context).logException("bindDataToTheViews()", "Error", e, "MFSchemeMaster");
                            }
                        }
                    } // end sip dates
                } // end sip months
                // Queued holiday days are moved to the first later month where they are not
                // holidays, sorted with DateComparator, and appended after the dates added in the
                // window.
                if (remainingDates.size() > 0) {
                    ArrayList<String> sipDatesListWithYear = addRemainingSipDates(remainingDates, months, context, year);
                    Collections.sort(sipDatesListWithYear, new DateComparator());
                    for (String s : sipDatesListWithYear) {
                        sipDatesList.add(AppConfig.getInstance().convertDateFormat(s, "dd-MM-yyyy", "dd-MMM-yyyy"));
                    }
                }
            } else if(transactionType == TransactionType.SOP) {
                // SOP starts four calendar days after today, with no holiday check. The start day
                // is capped at 29, and since the range below ends before 29, a start day of 29
                // leaves the current month empty and every date comes from the following months.
                cal.add(Calendar.DAY_OF_YEAR, 4);
                int newDate = Integer.parseInt(dayOfMonth) + 4;
                if(newDate > 29) {
                    newDate = 29;
                }
                sipDatesList = getSipDatesForRta(newDate, monthofYear, year, 29, cal.get(Calendar.DATE));
            }

        } catch (Exception e) {
            new ErrorReporter(context).logException("dateFormList()", "Error", e, "MFSchemeMaster");
        }
        return sipDatesList;
    }

    /**
     * Starts a MasterDataParser for a single master on its own pool, with Ex, Request, Digit,
     * Version and MasterCount 1 as the request; generateMasterRequest uses it for the holiday
     * master. The listener fields are attached the same way as in runVersionCheck, and errors are
     * reported through the context field.
     */
    private void sendMasterRequest(int exchange, long requestFilter, int digit, int version, String masterCountString, int masterCount, String companyTypeString, int companyType, Context context) {
        try {
            // A local map, so the shared requestParams of the batched request is left untouched.
            LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
            requestParams.put("Ex", (short) exchange);
            requestParams.put("Request", requestFilter);
            requestParams.put("Digit", digit);
            requestParams.put("Version", version);
            requestParams.put("MasterCount", (short) 1);

            MasterDataParser parser = new MasterDataParser(requestParams, context, true);
            if (statusListener != null) {
                parser.setProgressListener(statusListener);
            }
            if (progressListener != null) {
                parser.setCallback(progressListener);
            }
            int CORE_POOL_SIZE = 15;
            int MAX_POOL_SIZE = 20;
            int KEEP_ALIVE_TIME = 10;
            final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(20);
            final ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
            executor.allowCoreThreadTimeOut(true);
            parser.executeOnExecutor(executor);
        } catch (Exception e) {
            new ErrorReporter(context).logException("checkVersionAndDownload()", "Error", e, "ScripMaster");
        }

    }

    /**
     * Fills requestParams for every flagged master except MF_HOLIDAY. Each goes under its own key
     * prefix (AMC_, SCHM_, RESEARCH_, KW_) with the filter value, its digit count, the exchange id
     * and the local version. The holiday master is sent at once through sendMasterRequest. When
     * nothing is pending, the status listener gets onComplete2 with 2; the ParserCallback set by
     * downloadMfMaster is not called on that path.
     */
    private void generateMasterRequest() {
        try {
            // The shared parser counter starts at zero for the request built below.
            resetRequestCounter();
            if (pendingCount > 0) {
                int masterCount = 0;

                // MasterCount is pendingMfCount, the number of batched masters that follow. It and
                // CmpType are always the first two entries, which runVersionCheck counts on.
                requestParams.put("MasterCount", (short) pendingMfCount);
                requestParams.put("CmpType", (short) 1);
                LogHelper.logError("abc", "generate mf master re  quest ");
                for (int i = 0; i < versionMasters.size(); i++) {
                    // masterCount counts the batched masters added so far and caps them at
                    // pendingCount.
                    if (versionMasters.get(i).isUpdateRequired() && pendingCount > masterCount) {
                        try {
                            // If fromInteger throws IllegalArgumentException for an exchange, the
                            // catch below reports it and the loop goes on to the next row.
                            MasterFilterType masterFilterType = MasterFilterType.fromInteger(versionMasters.get(i).getExchange());
                            switch (masterFilterType) {
                                case MF_AMC: {
                                    // The decimal text of the feed bit value is read as a binary
                                    // string: ByteConverter.parseBinary gives the request number,
                                    // and the string's length is the digit count sent with it.
                                    String requestFilter = String.valueOf(FeedBit.getBitValue(FeedBit.MF_AMC_LIST));
                                    long requestFilterLong = ByteConverter.parseBinary(requestFilter);
                                    int digit = requestFilter.trim().length();
                                    requestParams.put("AMC_Request", requestFilterLong);
                                    requestParams.put("AMC_Digit", digit);
                                    requestParams.put("AMC_Ex", (short) versionMasters.get(i).getExchange());
                                    // The local version is sent, so the request names the version
                                    // the device already holds.
                                    requestParams.put("AMC_Version", versionMasters.get(i).getLocalVersion());
                                    masterCount += 1;
                                    break;
                                }
                                case MF_SCHEME: {
                                    String requestFilter = String.valueOf(FeedBit.getBitValue(FeedBit.MF_SCHEME_LIST));
                                    long requestFilterLong = ByteConverter.parseBinary(requestFilter);
                                    int digit = requestFilter.trim().length();
                                    requestParams.put("SCHM_Request", requestFilterLong);
                                    requestParams.put("SCHM_Digit", digit);
                                    requestParams.put("SCHM_Ex", (short) versionMasters.get(i).getExchange());
                                    requestParams.put("SCHM_Version", versionMasters.get(i).getLocalVersion());
                                    masterCount += 1;
                                    break;
                                }
                                case MF_RESEARCH: {
                                    String requestFilter = String.valueOf(FeedBit.getBitValue(FeedBit.MF_RESEARCH_LIST));
                                    long requestFilterLong = ByteConverter.parseBinary(requestFilter);
                                    int digit = requestFilter.trim().length();
                                    requestParams.put("RESEARCH_Request", requestFilterLong);
                                    requestParams.put("RESEARCH_Digit", digit);
                                    requestParams.put("RESEARCH_Ex", (short) versionMasters.get(i).getExchange());
                                    requestParams.put("RESEARCH_Version", versionMasters.get(i).getLocalVersion());
                                    masterCount += 1;
                                    break;
                                }
                                case MF_KEYWORD: {
                                    String requestFilter = String.valueOf(FeedBit.getBitValue(FeedBit.MF_KEYWORD_LIST));
                                    long requestFilterLong = ByteConverter.parseBinary(requestFilter);
                                    int digit = requestFilter.trim().length();
                                    requestParams.put("KW_Request", requestFilterLong);
                                    requestParams.put("KW_Digit", digit);
                                    requestParams.put("KW_Ex", (short) versionMasters.get(i).getExchange());
                                    requestParams.put("KW_Version", versionMasters.get(i).getLocalVersion());
                                    masterCount += 1;
                                    break;
                                }
                                case MF_HOLIDAY: {
                                    int exchange = versionMasters.get(i).getExchange();
                                    // The holiday request uses the fixed filter string "111" with
                                    // a digit count of 3, the length of that string.
                                    long requestFilter = ByteConverter.parseBinary("111");
                                    int version = versionMasters.get(i).getLocalVersion();
                                    // The holiday request goes out right away, while the loop
                                    // continues building the batched request.
                                    sendMasterRequest(exchange, requestFilter, 3, version, "000", 0, "00", 0, context);
                                    break;
                                }
                            }
                        } catch (IllegalArgumentException | OutOfMemoryError e) {
                            new ErrorReporter(context).logHandledError("generateMasterRequest()", "Error", e.getMessage(), "MFSchemeMaster");
                        }
                    }
                }
            } else {
                if (statusListener != null) {
                    // 2 is the value passed when no master is pending.
                    statusListener.onComplete2((byte) 2);
                }
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("generateMasterRequest()", "Error", e, "MFSchemeMaster");
        }

    }

    /**
     * Appends days of the month monthOffset months after month to dates, in place, until the list
     * holds 31 entries, and returns the same list. lastDay is 32 minus the current size, or 29
     * when the list is empty, and days 1 to lastDay-1 are added. Example: 10 entries give lastDay
     * 22, so days 1 to 21 follow, 31 in all. An empty list gets days 1 to 28. Errors are reported
     * through the context field.
     */
    private List<String> addSipDatesForMonth(int startDay, String month, int year, List<String> dates, int monthOffset) {
        try {
            if (dates.size() < 31) {
                int lastDay = 32 - dates.size() > 31 ? 29 : 32 - dates.size();
                int nextMonth;
                // month is a numeric string. Month 11 with offset 2 gives 13, so nextMonth becomes
                // 1 and the year rises below.
                if (Integer.parseInt(month) + monthOffset > 12) {
                    nextMonth = Integer.parseInt(month) + monthOffset - 12;
                } else {
                    nextMonth = Integer.parseInt(month) + monthOffset;
                }
                if (Integer.parseInt(month) + monthOffset > 12) {
                    year++;
                }
                for (int day = 1; day < lastDay; day++) {
                    String fullDate = (day < 10 ? "0" + day : String.valueOf(day)) + "-"
                            + (nextMonth < 10 ? "0" + nextMonth : String.valueOf(nextMonth)) + "-" + year;
                    dates.add(AppConfig.getInstance().convertDateFormat(fullDate, "dd-MM-yyyy", "dd-MMM-yyyy"));
                }
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("getSIPDatesForHelperMethod()", "Error", e, "MFSchemeMaster");
        }
        return dates;
    }

    /**
     * Lists consecutive days from startDay up to endDay-1 in the given month, then fills from the
     * following months up to 31 entries. Example: startDay 18 with endDay 29 gives days 18 to 28
     * (11 entries), then days 1 to 20 of the next month. startDay 29 gives none in this month, 28
     * days of the next month, and then days 1 to 3 of the month after.
     */
    private List<String> getSipDatesForRta(int startDay, String month, int year, int endDay, int currentDay) {
        List<String> dates = new ArrayList<>();
        int day = startDay;
        try {
            // The loop stops before endDay, so endDay itself is never listed.
            for (; day < endDay; day++) {
                String fullDate = (day < 10 ? "0" + day : String.valueOf(day)) + "-" + month + "-" + year;
                dates.add(AppConfig.getInstance().convertDateFormat(fullDate, "dd-MM-yyyy", "dd-MMM-yyyy"));
            }
            // After this call the list has 31 entries unless it was empty before. In that case it
            // has 28, and the second call below adds three more.
            dates = addSipDatesForMonth(startDay, month, year, dates, 1);
            if (dates.size() <= 28) {
                addSipDatesForMonth(startDay, month, year, dates, 2);
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("getSIPDatesForRTAMode()", "Error", e, "MFSchemeMaster");
        }
        return dates;
    }

    /**
     * Returns (SCHEMEID, SCHEMENAME) pairs for the ids in schemeIds. The ids are placed as-is
     * inside IN (...), so schemeIds must already be a valid SQL value list, numbers or quoted
     * strings separated by commas. Only schemes whose AMCID has an AMCMaster row are returned, in
     * no fixed order. An error returns the pairs read so far.
     */
    public ArrayList<Pair<String,String>> getSchemeNames(Context context, String schemeIds)
    {
        SQLiteDatabase database;
        Cursor c = null;
        String schemeIdsSet = schemeIds;
        ArrayList<Pair<String, String>> schemeList = new ArrayList<>();


        try {
            String query ="SELECT SCHEMEID,SCHEMENAME from SchemeMaster sm  inner join AMCMaster  am on am.AMCID = sm.AMCID where sm.SCHEMEID IN ("+schemeIds+")";
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            c = database.rawQuery(query, null);
            if (c != null && c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        String schemeId = c.getString(c.getColumnIndex("SCHEMEID"));
                        String schemeName = c.getString(c.getColumnIndex("SCHEMENAME"));
                        schemeList.add(new Pair<>(schemeId,schemeName));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSchemeName() - SchemID -" + schemeIdsSet, "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return schemeList;
    }

    /**
     * Returns schemes from the SchemeMaster and AMCMaster join, filtered by AMC ids, scheme
     * options and category groups, with the filters joined by AND. amcIdSet and schOptionSet are
     * inserted as written, so they must be ready SQL value lists. Category and subcategory names
     * are bound and compared lower-cased. With all three filters empty the selection is empty and
     * every joined row is returned; an error or no match gives an empty list.
     */
    public List<SchemeDetailInfo> searchSchemes(Context context, String amcIdSet, String schOptionSet, HashMap<String, ArrayList<String>> categoryFilterSet) {


        SQLiteDatabase database;
        Cursor c = null;

        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();

            if (amcIdSet.length() > 0) {
                sb.append(" sm.amcid in (");
                sb.append(amcIdSet);
                sb.append(")");
            }
            if (schOptionSet.length() > 0) {
                if (amcIdSet.length() > 0) {
                    sb.append(" and ");
                }
                sb.append(" schoption in (");
                sb.append(schOptionSet);
                sb.append(")");
            }
            // The categories form one parenthesised OR group, and each may carry its own
            // subcategory list, e.g. ( lower(category) = ? and lower(subcategory) in ( ?,? ) or
            // lower(category) = ? ). Because AND binds tighter than OR, each subcategory list
            // stays with its category.
            if (categoryFilterSet.size() > 0) {

                int flag = 0;
                Iterator<String> catKeyIterator = categoryFilterSet.keySet().iterator();
                while (catKeyIterator.hasNext()) {
                    String category = catKeyIterator.next();
                    if (flag == 0) {
                        // The three cases reduce to either earlier filter being present, and then
                        // the group needs a leading and.
                        if ((amcIdSet.length() > 0 && schOptionSet.length() > 0) || (amcIdSet.length() > 0 && schOptionSet.length() == 0) || (amcIdSet.length() == 0 && schOptionSet.length() > 0)) {
                            sb.append(" and ( ");
                        } else {
                            sb.append(" ( ");
                        }
                        flag++;
                    } else {
                        sb.append(" or ");
                    }
                    sb.append(" lower(category) = ?");
                    selectionArgs.add(category.toLowerCase(Locale.US));


                    // An empty list adds no subcategory condition, so any subcategory of that
                    // category matches. A category mapped to null makes size throw, and the method
                    // then returns an empty list.
                    if (categoryFilterSet.get(category).size() > 0) {
                        ArrayList<String> subcategories = categoryFilterSet.get(category);
                        sb.append(" and lower(subcategory) in ( ");
                        for (int i = 0; i < subcategories.size(); i++) {
                            sb.append(i == 0 ? "?" : ",?");
                            selectionArgs.add(subcategories.get(i).toLowerCase(Locale.US));
                        }
                        sb.append(")");
                    }

                }
                sb.append(")");
            }
            LogHelper.logInfo("abc", "buid " + sb);

            SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
            selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");

            // The selection args are collected in the same order as their placeholders were
            // appended.
            c = selectBuilder.query(database, null, sb.toString(), selectionArgs.toArray(new String[0]), null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                List<SchemeDetailInfo> schemeDetails = new ArrayList<>(c.getCount());
                do {
                    schemeDetails.add(createSchemeDetail(c));
                } while (c.moveToNext());

                return schemeDetails;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSchemeSearchFilter()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * Returns schemes by typeId: 1 by AMC and option (default growth) without NFOs, 2 by category,
     * 3 by subcategory, and 4 by category and subcategory on SchemeMaster alone, unordered and
     * without AMC columns. 5 filters by AMC and category, 6 by AMC and subcategory, 100 returns
     * one scheme by schID, and 0 uses any given category and subcategory plus the option and NFO
     * flag N. Comparisons are lower-cased, and most variants list research schemes first. Other
     * typeIds, no match or an error give an empty list.
     */
    public List<SchemeDetailInfo> getSchemes2(Context context, int typeId, String amcId,
                                              String schID, String category, String subCategory, String schOption, boolean isLumpsum) {
        SQLiteDatabase database;
        Cursor c = null;
        try {
            StringBuilder sb = new StringBuilder();
            database = MasterDbHelper.getInstance(context).getReadableDatabase();

            String select = null;
            if (typeId == 1) {
                //schemes by AMC
                select = "am.AMCID like ? and lower(sm.schoption) = ? and sm.nfo_flag='N' ";
                sb.append(select);
                SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
                selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");
                String orderBy = "isresearch DESC";
                // amcId is used as a LIKE pattern, so it matches as given unless it holds % or _.
                // An empty schOption falls back to "growth", which matches the lower-cased column.
                c = selectBuilder.query(database, null, sb.toString(), new String[]{amcId, (!TextUtils.isEmpty(schOption) ? schOption.toLowerCase(Locale.US) : "growth")}, null, null, orderBy);
            } else if (typeId == 2) {
                //schemes by category
                select = "lower(sm.category) = ?";
                sb.append(select);
                SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
                selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");
                String orderBy = "isresearch DESC";
                c = selectBuilder.query(database, null, sb.toString(), new String[]{category.toLowerCase(Locale.US)}, null, null, orderBy);
            } else if (typeId == 3) {
                //schemes by subcategory
                select = "lower(sm.subcategory) = ?";
                sb.append(select);
                SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
                selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");
                String orderBy = "isresearch DESC";
                c = selectBuilder.query(database, null, sb.toString(), new String[]{subCategory.toLowerCase(Locale.US)}, null, null, orderBy);
            } else if (typeId == 5) {
                //Funds from a Particular Fund-house(AMC) for a particular category
                select = "am.AMCID = ? and lower(sm.category) = ?";
                sb.append(select);

                SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
                selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");

                String orderBy = "isresearch DESC";
                c = selectBuilder.query(database, null, sb.toString(), new String[]{amcId, category.toLowerCase(Locale.US)}, null, null, orderBy);

            } else if (typeId == 4) {
                //fund by category and subcategory without am filter
                c = database.query("SchemeMaster", null, "lower(category)=? and lower(subcategory)=?", new String[]{category.toLowerCase(Locale.US), subCategory.toLowerCase(Locale.US)}, null, null, null);
            } else if (typeId == 6) {
                //schemes by amc by subcategory
                select = " am.AMCID like ? and lower(sm.subcategory) = ?";
                sb.append(select);

                SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
                selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");

                String orderBy = "isresearch DESC";
                c = selectBuilder.query(database, null, sb.toString(), new String[]{amcId, subCategory.toLowerCase(Locale.US)}, null, null, orderBy);

            }
            else if(typeId ==100){
                List<SchemeDetailInfo> schemeInfo = new ArrayList<>();
                // The list always holds one element, because getSchemeInfo2 returns an empty
                // SchemeDetailInfo when the id is not found.
                SchemeDetailInfo schemeDetailInfo = (SchemeDetailInfo) getSchemeInfo2(context,schID);
                schemeInfo.add(schemeDetailInfo);
                return schemeInfo;
            } else if(typeId == 0){
                List<String> selectionArgs = new ArrayList<>();

                if(!TextUtils.isEmpty(category)){
                    sb.append(" lower(sm.category) = ? ");
                    selectionArgs.add(category.toLowerCase(Locale.US));
                }

                if(!TextUtils.isEmpty(subCategory)) {
                    // Each clause gets a leading and only when the builder already has text, so
                    // the selection never starts with and.
                    sb.append(sb.length() > 0 ? " and lower(sm.subcategory) = ?" : " lower(sm.subcategory) = ?");
                    selectionArgs.add(subCategory.toLowerCase(Locale.US));
                }

                sb.append(sb.length() > 0 ? " and lower(sm.schoption) = ?" : " lower(sm.schoption) = ?");
                selectionArgs.add(!TextUtils.isEmpty(schOption) ? schOption.toLowerCase(Locale.US) : "growth");
                // The option clause is always present, so this and always has a left-hand side.
                sb.append(" and sm.nfo_flag='N' ");

                SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
                selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster am on am.AMCID = sm.AMCID");

                String orderBy = "isresearch DESC";
                c = selectBuilder.query(database, null, sb.toString(), selectionArgs.toArray(new String[0]), null, null, orderBy);

            }

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                List<SchemeDetailInfo> schemeDetails = new ArrayList<>(c.getCount());
                do {
                    SchemeDetailInfo schemeDetail = createSchemeDetail(c);
                    schemeDetails.add(schemeDetail);
                } while (c.moveToNext());

                return schemeDetails;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSchemes()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * Searches with one UNION query made of seven groups, told apart by grpID. Group 1 is AMCs
     * whose name starts with the text, 2 categories found through type-1 keywords, 3 subcategories
     * matched exactly through type-2 keywords, and 4 the subcategories of a category named by the
     * text. Group 5 pairs AMCs with categories, 6 pairs AMCs with subcategories, and 100 holds
     * schemes whose name contains every word. Unused columns are 0 so all groups share one column
     * list, and grpID is stored in each result's count.
     */
    public synchronized List<SchemeInfo> getSearchSchemes(Context context, String query) {
        SQLiteDatabase database;
        Cursor c = null;
        List<SchemeInfo> searchList = null;
        try {
            // Single quotes are doubled because the text is pasted into SQL string literals below.
            // Nothing else is escaped, so % and _ in the text still act as LIKE wildcards. The
            // method is synchronized, so searches on this instance run one at a time.
            query = query.replaceAll("'", "''");
            // Runs of spaces collapse and the text splits into words. For example, "large  cap
            // fund" gives large, cap and fund, and each must appear in the scheme name. An empty
            // query still yields one empty word, whose pattern '%%' matches every non-null name.
            String[] searchStringValues = query.trim().replaceAll("\\s{2,}", " ").split("\\s+");

            LogHelper.logInfo("abc", "query input " + query);
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("select 1 grpID, 0 isresearch, 'All ' ||  replace(amcname,'Mutual Fund','')  || 'Schemes' displayname, AMCID, 0 category, 0 subcategory, 0 SCHEMEID  from AMCMaster where amcname like '");
            sb.append(query);
            sb.append("%' ");
            // UNION also removes duplicate rows, within a group and across groups.
            sb.append(" union ");
            sb.append(" select distinct 2 grpID, 0 isresearch,   'All ' ||  category  || ' Schemes'  displayname, 0 AMCID, category, 0 subcategory, 0 SCHEMEID from SchemeMaster sm");
            sb.append(" inner join keywords on sm.category = keyword and type = 1");
            sb.append(" where lower(category)  =  '");
            sb.append(query);
            sb.append("' or keyword like '% ");
            sb.append(query);
            sb.append("' ");
            sb.append(" or keyword like '%");
            sb.append(query);
            sb.append("' or keyword like '");
            sb.append(query);
            sb.append("%'");
            sb.append(" union ");
            sb.append(" select distinct 3 grpID, 0 isresearch,   'All ' ||  subcategory  || ' Schemes' displayname , 0 AMCID,0 category, subcategory, 0 SCHEMEID from SchemeMaster sm");
            sb.append(" inner join Keywords on lower(sm.subcategory) = lower(keyword) and type = 2");
            sb.append(" where lower(subcategory)  =  '");
            sb.append(query.toLowerCase(Locale.US));
            sb.append("'");
            sb.append(" union ");
            sb.append(" select distinct 4 grpID, 0 isresearch,   'All ");
            sb.append(AppConfig.getInstance().formatCategoryLabel(query));
            sb.append(" - ' ||  subcategory  || ' Schemes' displayname , 0 AMCID, category, subcategory, 0 SCHEMEID from SchemeMaster sm");
            sb.append(" where lower(category)  =  '");
            sb.append(query.toLowerCase(Locale.US));
            sb.append("' and length(subcategory)<>0");
            sb.append(" union ");
            sb.append(" select distinct 5 grpID, 0 isresearch,  'All ' ||  replace(amcname,'Mutual Fund','')|| '' ||  category  || ' Schemes' displayname, am.AMCID, category, 0 subcategory, 0 SCHEMEID from SchemeMaster sm");
            sb.append(" inner join AMCMaster am on sm.amcid = am.amcid ");
            sb.append(" inner join Keywords on sm.category = keyword and type = 1");
            sb.append(" where am.amcname like '");
            sb.append(query);
            sb.append("%' or keyword like '% ");
            sb.append(query);
            sb.append("' ");
            sb.append(" or keyword like '%");
            sb.append(query);
            sb.append("' or keyword like '");
            sb.append(query);
            sb.append("%'");
            sb.append(" union ");
            sb.append(" select distinct 6 grpID, 0 isresearch, 'All ' ||  replace(amcname,'Mutual Fund','') || ''  || subcategory  || ' Schemes' displayname, am.AMCID, 0 category, subcategory, 0 SCHEMEID from SchemeMaster sm");
            sb.append(" inner join Keywords on sm.subcategory = keyword and type = 2");
            sb.append(" inner join AMCMaster am on sm.amcid = am.amcid ");
            sb.append(" where am.amcname like '");
            sb.append(query);
            sb.append("%' or keyword like '% ");
            sb.append(query);
            sb.append("' ");
            sb.append(" or keyword like '%");
            sb.append(query);
            sb.append("' or keyword like '");
            sb.append(query);
            sb.append("%'");
            sb.append(" union ");
            sb.append(" select 100 grpID, isresearch, schemename as displayname, 0 AMCID, 0 category, 0 subcategory, SCHEMEID from SchemeMaster sm ");
            sb.append(" inner join AMCMaster am on sm.amcid = am.amcid ");
            sb.append("where ");
            // After trim, split always yields at least one element, so this check always passes
            // and the WHERE clause is never left empty.
            if (searchStringValues.length > 0) {
                for (int i = 0; i < searchStringValues.length; i++) {
                    sb.append(" schemename like '%");
                    sb.append(searchStringValues[i]);
                    sb.append("%'");
                    if (i != (searchStringValues.length - 1)) {
                        sb.append(" and ");
                    }
                }
            }
            sb.append(" order by grpID, isresearch desc, displayname ;");
            LogHelper.logInfo("abc", "query " + sb);

            c = database.rawQuery(sb.toString(), null);
            if (c != null && c.getCount() > 0) {
                searchList = new ArrayList<>(c.getCount());
                c.moveToFirst();
                do {
                    SchemeInfo search = new SchemeInfo();
                    int groupId = c.getInt(c.getColumnIndex("grpID"));
                    search.setCount(groupId);
                    // isresearch is read as text; every group except 100 returns the literal 0
                    // here.
                    String isResearch = c.getString(c.getColumnIndex("isresearch"));
                    search.setIsResearch((byte) (isResearch == null ? 0 : Integer.parseInt(isResearch)));
                    search.setPlanName(c.getString(c.getColumnIndex("displayname")));
                    String amcId = c.getString(c.getColumnIndex("AMCID"));
                    search.setAmcId(amcId);
                    String category = c.getString(c.getColumnIndex("category"));
                    search.setCategory(category);
                    String subcategory = c.getString(c.getColumnIndex("subcategory"));
                    search.setSubCategory(subcategory);
                    String schemeId = c.getString(c.getColumnIndex("SCHEMEID"));
                    search.setSchemeId(schemeId);
                    searchList.add(search);
                } while (c.moveToNext());
            } else {
                searchList = new ArrayList<>(0);
            }

        } catch (Exception e) {
            searchList = new ArrayList<>(0);
            new ErrorReporter(context).logException("getSearchScheme()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return searchList;
    }

    /**
     * Finds quick-order schemes whose subcategory contains the whole text or whose name contains
     * every word. They are limited to schemes with the chosen availability flag set to Y and to
     * the subcategories chosen by fundCategory. With isMfNotResearchTabl the query runs on
     * SchemeMaster alone. Otherwise it joins AMCMaster, also requires IS_INSTA_MF_ALLOWED = 'Y',
     * and reads fundCategory against a different set of subcategories. Every row is in group 100.
     */
    public synchronized List<SchemeInfo> getQuickOrderSearchSchemes(Context context, String query, boolean isSipTab, boolean isOneTimeTab, boolean isMfNotResearchTabl, byte fundCategory) {
        SQLiteDatabase database;
        Cursor c = null;
        List<SchemeInfo> searchList = null;
        try {

            String escapedQuery = query.replaceAll("'", "''");
            escapedQuery = escapedQuery.trim().replaceAll("\\s{2,}", " ");
            String[] searchStringValues = escapedQuery.split("\\s+");
            // On the SIP tab, isOneTimeTab selects SIP_AVAILABLE and its absence
            // NSE_SIP_AVAILABLE. On the non-research tab it selects PURCHASE_AVAILABLE or
            // NSE_PURCHASE_AVAILABLE the same way. Any other case keeps PURCHASE_AVAILABLE.
            String sipORPurchaseAvilableFlag = "PURCHASE_AVAILABLE";

            if (isSipTab) {
                if(isOneTimeTab){
                    sipORPurchaseAvilableFlag = "SIP_AVAILABLE";
                }else{
                    sipORPurchaseAvilableFlag = "NSE_SIP_AVAILABLE";
                }
            } else if(isMfNotResearchTabl){

                if(isOneTimeTab) {
                    sipORPurchaseAvilableFlag = "PURCHASE_AVAILABLE";
                } else {
                    sipORPurchaseAvilableFlag = "NSE_PURCHASE_AVAILABLE";
                }
            }


            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            if(isMfNotResearchTabl) {

                sb.append(" select 100 grpID, isresearch, schemename as displayname, 0 AMCID, 0 category, 0 subcategory, SCHEMEID from SchemeMaster");
            }else{
                sb.append(" select 100 grpID, isresearch, schemename as displayname, 0 AMCID, 0 category, 0 subcategory, SCHEMEID from SchemeMaster sm " +
                        " inner join AMCMaster am on sm.amcid = am.amcid ");
            }
            sb.append(" where ");

            // The parenthesis closes after the word loop, so "subcategory matches OR every word
            // matches" stays one condition against the ANDs that follow.
            sb.append(" (subcategory like '%");
            sb.append(escapedQuery);
            sb.append("%' or ");

            if (searchStringValues.length > 0) {
                for (int i = 0; i < searchStringValues.length; i++) {
                    sb.append(" schemename like '%");
                    sb.append(searchStringValues[i]);
                    sb.append("%'");
                    if (i != (searchStringValues.length - 1)) {
                        sb.append(" and ");
                    }
                }
                sb.append(")");
            }

            if(!isMfNotResearchTabl) {
                sb.append(" and IS_INSTA_MF_ALLOWED = 'Y' ");
            }

            sb.append(" and ");
            sb.append(sipORPurchaseAvilableFlag);
            sb.append(" ='Y'");
            // fundCategory is expected to be 1 to 4, since each case supplies the right side of
            // this and. For any other value the statement does not parse, and the catch returns an
            // empty list.
            sb.append(" and ");

            if(isMfNotResearchTabl) {
                switch (fundCategory){
                    case 1:
                        // In SQLite, double-quoted text that names no column is read as a string
                        // literal, and COLLATE NOCASE makes the comparison ignore ASCII case.
                        sb.append(" SUBCATEGORY = \"Large Cap\" COLLATE NOCASE ");
                        break;
                    case 3:
                        sb.append(" SUBCATEGORY = \"Flexi Cap\" COLLATE NOCASE ");
                        break;
                    case 2:
                        sb.append(" SUBCATEGORY = \"ELSS\" COLLATE NOCASE ");
                        break;
                    case 4:
                        // Value 4 accepts any of three subcategories; the parentheses keep those
                        // ORs from mixing with the ANDs before them.
                        sb.append(" (subcategory = \"Large Cap\" COLLATE NOCASE  OR "
                                + "subcategory = \"Small Cap\" COLLATE NOCASE OR "
                                + "subcategory = \"Mid Cap\" COLLATE NOCASE )");
                        break;
                }
            }
            else {
                switch (fundCategory){
                    case 2:
                        // Any subcategory containing "thematic", in any case, matches.
                        sb.append(" SUBCATEGORY like \"%thematic%\" COLLATE NOCASE ");
                        break;
                    case 1:
                        sb.append(" SUBCATEGORY =\"Focused\" COLLATE NOCASE ");
                        break;
                    case 4:
                        sb.append(" SUBCATEGORY=\"ELSS\" COLLATE NOCASE ");
                        break;
                    case 3:
                        sb.append(" (CATEGORY =\"hybrid\" COLLATE NOCASE and SUBCATEGORY=\"Dynamic Asset Allocation/Balanced Advantage\" COLLATE NOCASE) ");
                        break;
                }
            }

            sb.append(" order by grpID, isresearch desc, displayname ;");

            c = database.rawQuery(sb.toString(), null);
            if (c != null && c.getCount() > 0) {
                searchList = new ArrayList<>(c.getCount());
                c.moveToFirst();
                do {
                    SchemeInfo search = new SchemeInfo();
                    int groupId = c.getInt(c.getColumnIndex("grpID"));
                    search.setCount(groupId);
                    String isResearch = c.getString(c.getColumnIndex("ISRESEARCH"));
                    search.setIsResearch((byte) (isResearch == null ? 0 : Integer.parseInt(isResearch)));
                    search.setPlanName(c.getString(c.getColumnIndex("displayname")));
                    String amcId = c.getString(c.getColumnIndex("AMCID"));
                    search.setAmcId(amcId);
                    String category = c.getString(c.getColumnIndex("category"));
                    search.setCategory(category);
                    String subcategory = c.getString(c.getColumnIndex("subcategory"));
                    search.setSubCategory(subcategory);
                    String schemeId = c.getString(c.getColumnIndex("SCHEMEID"));
                    search.setSchemeId(schemeId);

                    searchList.add(search);
                } while (c.moveToNext());
            } else {
                searchList = new ArrayList<>(0);
            }

        } catch (Exception e) {
            searchList = new ArrayList<>(0);
            new ErrorReporter(context).logException("getSearchSchemeForQuickOrder()", "Error", e, "MFSchemeMaster");
        } finally {
            LogHelper.logInfo("abc", "in finally of search query");
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return searchList;
    }

    /**
     * Working-day offset used by getSipDate: 5 without mandate details, 6 for a broker mandate or
     * an APPROVED status in any case, and 8 otherwise. status is read only when isBrokerMandate is
     * false, and must then be non-null.
     */
    public int getSipDateOffset(MFProfile.CustomerBankMandateDetails bankDetails) {
        int sipDateOffset = 5;
        if(bankDetails != null) {
            sipDateOffset =
                    bankDetails.isBrokerMandate || bankDetails.status.equalsIgnoreCase("APPROVED") ? 6 : 8;
        }
        return sipDateOffset;
    }

    /**
     * Reads every VersionMaster row into a new StatusRecord with its exchange, local version and
     * server version; the update flag is left for markVersionsForUpdate. A null context, no rows
     * or an error give the records read so far, possibly none, never null.
     */
    public List<StatusRecord> getVersionMasters(Context context) {
        SQLiteDatabase database;
        Cursor c = null;
        List<StatusRecord> list = new ArrayList<>();
        try {
            if (context != null) {
                database = MasterDbHelper.getInstance(context).getReadableDatabase();
                // Ordering by EXCHANGE makes markVersionsForUpdate and generateMasterRequest walk
                // the masters in ascending exchange order.
                c = database.query("VersionMaster", null, null, null, null, null, "EXCHANGE");
                if (c != null) {
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        do {
                            StatusRecord record = new StatusRecord();
                            record.setExchange(c.getInt(c.getColumnIndex("EXCHANGE")));
                            record.setLocalVersion(c.getInt(c.getColumnIndex("LOCAL_VERSION")));
                            record.setServerVersion(c.getInt(c.getColumnIndex("SERVER_VERSION")));
                            list.add(record);
                        } while (c.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReporter(context).logException("getVersionMaster()", "Error", e, "ScripMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }

        return list;
    }

    /**
     * Moves holiday-hit SIP days ("d-MM-yyyy") into months after the window's last month until
     * each lands on a non-holiday. Each pass moves every still-unplaced day to the next month, and
     * keeps the non-holiday results as "d-M-yyyy" strings without duplicates. Example: with months
     * ending in 05 and day 5 queued, the first pass tries day 5 of month 6, and if that is a
     * holiday the next pass tries month 7. The caller's remainingDates list is overwritten on each
     * pass.
     */
    public ArrayList<String> addRemainingSipDates(List<String> remainingDates, String[] months, Context context, int startYear) {
        ArrayList<String> sipDates = new ArrayList<>();
        if (remainingDates.size() > 0) {
            List<String> remainingDatesInitList = new ArrayList<>();
            remainingDatesInitList.addAll(remainingDates);
            // Only the last window month is used. The month is advanced before each pass, so
            // months inside the window are never tried again.
            int month = Integer.parseInt(months[months.length - 1]);
            int year = startYear;
            do {
                remainingDates.clear();
                remainingDates.addAll(remainingDatesInitList);
                // December rolls over to January of the next year, and the raised year stays for
                // the later passes.
                if (month == 12) {
                    year += 1;
                    month = 1;
                } else {
                    month += 1;
                }
                for (int i = 0; i < remainingDates.size(); i++) {
                    String[] tokens = remainingDates.get(i).split("-");
                    // The month is written unpadded in the kept string; the holiday key below pads
                    // both month and day to build yyyyMMdd.
                    tokens[1] = String.valueOf(month);
                    String date = tokens[0] + "-" + tokens[1] + "-" + year;
                    boolean flag = false;
                    for (String s : sipDates) {
                        if (s.equalsIgnoreCase(date)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {

                        // 0 + tokens[0] concatenates the text "0" with the day, so day 5 with
                        // month 6 gives a key ending in 0605.
                        if (!isHoliday(context, Long.parseLong(year + (Integer.parseInt(tokens[1]) < 10 ? "0" + tokens[1] : tokens[1]) + (Integer.parseInt(tokens[0]) < 10 ? 0 + tokens[0] : tokens[0])))) {
                            sipDates.add(date);
                            // Removing the day from the init list by value stops it from being
                            // moved again; one equal entry is removed per success.
                            remainingDatesInitList.remove(remainingDates.get(i));
                        }
                    }
                }
            } while (!(remainingDatesInitList.size() == 0));
        }
        return sipDates;
    }

    /**
     * For each flagged record whose master maps to a known table, sets LOCAL_VERSION to 0 in
     * VersionMaster and deletes every row of that master's table, all in one transaction. The next
     * markVersionsForUpdate then sees local 0 against the server version and requests the master
     * again from version 0. Masters outside AMC, SCHEME, RESEARCH, KEYWORDS and HM are skipped by
     * the continue.
     */
    public void resetLocalVersions2(Context context, List<StatusRecord> versionMasters) {

        LogHelper.logError(logTag, "Reset LocalVersion Start:::");
        SQLiteDatabase masterDb = null;
        SQLiteStatement statement = null;
        try {
            if (context != null) {
                masterDb = MasterDbHelper.getInstance(context).getReadableDatabase();
                String table = "VersionMaster";
                String whereClause = "EXCHANGE = ?";
                // The statement is compiled once and rebound for each record; both values are
                // bound as text, and clearBindings after execute keeps values from carrying over
                // to the next record.
                statement = masterDb.compileStatement("UPDATE " + table + " SET " +
                        "LOCAL_VERSION = ? WHERE " + whereClause);
                masterDb.beginTransaction();
                for (int i = 0; i < versionMasters.size(); i++) {

                    if (versionMasters.get(i).isUpdateRequired()) {
                        String tableName = "";
                        // When fromInteger returns null, tableName stays empty, so the version is
                        // reset but no table is emptied.
                        Masters master = Masters.fromInteger(versionMasters.get(i).getExchange());
                        if (master != null) {
                            switch (master) {
                                case AMC:
                                    tableName = "AMCMaster";
                                    break;
                                case SCHEME:
                                    tableName = "SchemeMaster";
                                    break;
                                case RESEARCH:
                                    tableName = "ResearchMaster";
                                    break;
                                case KEYWORDS:
                                    tableName = "Keywords";
                                    break;
                                case HM:
                                    tableName = "HolidayMaster";
                                    break;
                                default:
                                    continue;
                            }
                        }
                        statement.bindString(1, String.valueOf(0));
                        statement.bindString(2, String.valueOf(versionMasters.get(i).getExchange()));
                        statement.execute();
                        statement.clearBindings();
                        try {
                            if (!tableName.isEmpty()) {
                                // The table name comes only from the switch above, so the DELETE
                                // text is one of five fixed statements.
                                String query = "DELETE FROM " + tableName;
                                masterDb.execSQL(query);
                            }
                        } catch (Exception e) {
                            // A failed delete is reported, but it neither stops the loop nor
                            // undoes the version reset just executed.
                            new ErrorReporter(context).logException("deleteMasterTables()", "Error", e, "ScripMaster");
                        }
                    }
                }
            }

        } catch (Exception e) {
            new ErrorReporter(context).logException("resetLocalVersions()", "Error", e, "ScripMaster");
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (masterDb != null) {
                    // The finally block commits what ran, even after an exception in the loop.
                    masterDb.setTransactionSuccessful();
                    masterDb.endTransaction();
                }
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Refreshes the MF masters from versions already stored. It keeps callback as the
     * ParserCallback, clears the status listener, keeps the context, prepares
     * MasterDatabaseManager and runs a version check. Unlike initScripMaster, it writes no server
     * versions first and does not call prepare or open.
     */
    public void downloadMfMaster(Context context, MasterDataParser.ParserCallback callback) {
        try {
            this.progressListener = callback;
            this.statusListener = null;
            this.context = context;
            MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(context));
            runVersionCheck(context);
        } catch (Exception e) {
            new ErrorReporter(context).logException("downloadMFMaster()", "Error", e, "MFSchemeMaster");
        }
    }

    /**
     * Runs a check with fresh server versions. It keeps the status listener and clears the
     * ParserCallback, then prepares and opens MasterDatabaseManager. Next it writes masters and
     * holidayVersion into VersionMaster, then runs the version check. The write must come before
     * the check because the check reads VersionMaster, and the write empties the masters map.
     * Exceptions from the MasterDatabaseManager calls reach the caller.
     */
    public void initScripMaster(Context context, HashMap<String, Integer> masters, int holidayVersion, MasterDataParser.ProgressListener listener) {

        LogHelper.logError(logTag, "Scrip Master Initiation Begins....");
        this.statusListener = listener;
        this.progressListener  = null;
        this.context = context;
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(context));
        MasterDatabaseManager.getInstance().prepare();
        MasterDatabaseManager.getInstance().open();
        insertVersionMasters(context, masters, holidayVersion);
        runVersionCheck(context);
        LogHelper.logError(logTag, "Scrip Master Initiation ends....");
    }

    /**
     * Returns the SIP start date and changes cal in place. First cal moves to the T-day, the first
     * non-holiday on or after its day. It then moves forward until
     * getSipDateOffset(mandateDetails) more non-holidays have passed, and that last working day is
     * returned with cal's time of day. Example: offset 6 with one holiday among the next seven
     * days returns the day seven days after the T-day. Only days listed as holidays are skipped;
     * every other day counts as a working day.
     */
    public Date getSipDate(Calendar cal, Context context, MFProfile.CustomerBankMandateDetails mandateDetails)
    {
        boolean isValidSipDate = false;
        int tCount = 0;
        int sipDateoffset = getSipDateOffset(mandateDetails);
        LogHelper.logError("sipDate", "T+"+ sipDateoffset);
        Date normalTDate;

        //calculate T-day
        do {
            long date = toDateNumber(cal);
            if(isHoliday(context, date))
            {
                cal.add(Calendar.DAY_OF_YEAR, 1);//goto next day
            }
            else
            {
                isValidSipDate = true;
            }
        } while(!isValidSipDate);


        LogHelper.logError("sipDate", "T day = "+ cal.getTime().toString());
        isValidSipDate = false;
        //calculate the day that is the offset number of working days after T-day
        do {
            // The step happens before the check, so the T-day itself never counts toward the
            // offset.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            normalTDate = cal.getTime();
            long date = toDateNumber(cal);
            if(isHoliday(context, date))
            {
                ; //do nothing, holiday
            }
            else
            {
                tCount++;
            }

            // tCount changes only on working days, so the loop can stop only on a working day.
            if(tCount == sipDateoffset)
            {
                isValidSipDate = true;
            }

        } while(!isValidSipDate);

        LogHelper.logError("sipDate", "T+"+ sipDateoffset + " = "+ normalTDate);

        return normalTDate;
    }

    /**
     * Turns the calendar's date into a yyyyMMdd number, the form isHoliday compares. For example,
     * month 3 day 5 appends 0305 to the four-digit year.
     */
    public long toDateNumber(Calendar cal)
    {
        String dayOfMonth = String.valueOf(cal.get(Calendar.DATE));
        String monthofYear = String.valueOf(Integer.parseInt(String.valueOf(cal.get(Calendar.MONTH))) + 1);
        String year = String.valueOf(cal.get(Calendar.YEAR));

        // 0 + monthofYear is string concatenation that prefixes "0" to one-digit months; the day
        // gets the same treatment below.
        String dateString = (Integer.parseInt(monthofYear) < 10 ? 0 + monthofYear : "" + monthofYear) ;
        dateString += "";
        dateString += (Integer.parseInt(dayOfMonth) < 10 ? 0 + dayOfMonth : "" + dayOfMonth); //day

        return Long.parseLong(year+dateString);
    }

    /**
     * Looks up the AMCMaster row whose AMCID equals schemeId and returns
     * "DEFAULT_REGISTRAR|AMCNAME". A NULL column appears as "null" in that text, and no row or an
     * error gives "".
     */
    public String getDefaultRegistrar2(Context context, String schemeId) {
        String registrar = "";
        SQLiteDatabase database;
        Cursor c = null;

        try {
            database 		= MasterDbHelper.getInstance(context).getReadableDatabase();
            String table 	= "AMCMaster";
            String whereClause 	= "AMCID =?";
            String[] args 		= {schemeId};
            String colums[] 	= {"DEFAULT_REGISTRAR", "AMCNAME"};
            c = database.query(table, colums, whereClause, args, null, null, null);
            if(c!=null && c.getCount() !=0) {
                c.moveToFirst();
                registrar = c.getString(c.getColumnIndex("DEFAULT_REGISTRAR")) + "|"
                                + c.getString(c.getColumnIndex("AMCNAME"));


            }

        }catch (Exception e) {
            new ErrorReporter(context).logException("getDefaultRegistrar()", "Error", e, "MFSchemeMaster");
        }finally {
            try {
                if (c != null)
                    c.close();
            }catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }


        return registrar;
    }

    /**
     * Returns up to five comma-joined SCHEMEIDs, one per AMC, for AMCs that allow insta MF and
     * schemes whose purchase flag, or SIP flag on the SIP tab, is Y. The HAVING clause keeps only
     * AMCs whose smallest MININVESTMENT is non-zero and non-NULL, and the groups are ordered by
     * mininvestment. No rows or an error give "".
     */
    public String getDefaultSchemesForQuickOrder(Context context, boolean isSipTab) {
        SQLiteDatabase database;
        Cursor c = null;
        String schemes = "";

        try {
            String sipORPurchaseAvilableFlag = "PURCHASE_AVAILABLE";

            if (isSipTab) {
                sipORPurchaseAvilableFlag = "SIP_AVAILABLE";
            }
            database = MasterDbHelper.getInstance(context).getReadableDatabase();

            String query 		= " SELECT *" +
                                    " from " +
                                    "SchemeMaster sm "+
                                    " inner join AMCMaster am on sm.amcid = am.amcid and " +
                                    " am.IS_INSTA_MF_ALLOWED = 'Y' " +
                                    " where " + sipORPurchaseAvilableFlag +" ='Y' " +
                                    " group by sm.amcid having(min(MININVESTMENT)) " +
                                    " order by " +
                                    " mininvestment" +
                                    " limit 5";
            c = database.rawQuery(query, null);

            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                List<String> schemeList = new ArrayList<>(c.getCount());
                do {
                    schemeList.add(c.getString(c.getColumnIndex("SCHEMEID")));

                } while (c.moveToNext());
                schemes = TextUtils.join(",", schemeList);
            }

        } catch (Exception e) {
            new ErrorReporter(context).logException("getDefaultSchemesForQuickOrder()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return schemes;
    }

    /***
     * get all distinct AMCIDs and AMC NAMEs from AMCMaster
     *
     * @return list of FilterItem
     */

    public ArrayList<FilterItem> getDistinctAmcs(Context context) {

        SQLiteDatabase database;
        Cursor c = null;
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            String tableName = "AMCMaster";
            String orderBy = "amcname";
            String selection = null;
            String[] selectionArgs = null;
            String[] columns = {"amcid", "amcname"};
            // Every AMCMaster row becomes a FilterItem with its id and name, sorted by name; no
            // rows or an error give an empty list.
            c = database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                ArrayList<FilterItem> amcList = new ArrayList<>(c.getCount());
                do {
                    FilterItem amc = new FilterItem();
                    amc.id = c.getString(c.getColumnIndex("AMCID"));
                    amc.name = c.getString(c.getColumnIndex("AMCNAME"));
                    amcList.add(amc);
                } while (c.moveToNext());
                return amcList;
            }

        } catch (Exception e) {
            new ErrorReporter(context).logException("getDistinctAMC()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }

        }

        return new ArrayList<>(0);
    }

    /***
     * get all distinct CATEGORY and SUBCATEGORY from SchemeMaster
     *
     * @return list of FilterItem
     */

    public ArrayList<FilterItem> getDistinctCategorySubcategories(Context context) {
        SQLiteDatabase database;
        Cursor categoryCursor = null;
        try {

            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            //distinct category
            String categoryTable = "SchemeMaster";
            String categorySelection = null;
            String[] categorySelectionArgs = null;
            String[] categoryColumns = {"category"};
            String categoryGroupBy = null;
            String categoryHaving = null;
            String categoryOrderBy = null;
            String categoryLimit = null;
            // One distinct query finds the categories, then one subcategory query runs per
            // category, so the cost grows with the number of categories.
            categoryCursor = database.query(true, categoryTable, categoryColumns, categorySelection, categorySelectionArgs, categoryGroupBy, categoryHaving, categoryOrderBy, categoryLimit);

            if (categoryCursor != null && categoryCursor.getCount() != 0) {
                categoryCursor.moveToFirst();
                ArrayList<FilterItem> categories = new ArrayList<>(categoryCursor.getCount());
                do {

                    FilterItem category = new FilterItem();
                    category.name = categoryCursor.getString(categoryCursor.getColumnIndex("CATEGORY"));

                    //distinct subcategory
                    Cursor subcategoryCursor;
                    String subcategoryTable = "SchemeMaster";
                    String subcategorySelection = "category =?";
                    String[] subcategorySelectionArgs = {category.name};
                    String[] subCategoryColumns = {"subcategory"};
                    String subCategoryGroupBy = null;
                    String subCategoryHaving = null;
                    String subCategoryOrderBy = null;
                    String subCategoryLimit = null;
                    subcategoryCursor = database.query(true, subcategoryTable, subCategoryColumns, subcategorySelection, subcategorySelectionArgs, subCategoryGroupBy, subCategoryHaving, subCategoryOrderBy, subCategoryLimit);
                    try {
                        if (subcategoryCursor != null && subcategoryCursor.getCount() != 0) {
                            subcategoryCursor.moveToFirst();
                            do {
                                FilterSubItem subCategory = new FilterSubItem();
                                subCategory.name = subcategoryCursor.getString(subcategoryCursor.getColumnIndex("SUBCATEGORY"));
                                // Empty and null subcategories are left out, so a category can end
                                // with no sub-items.
                                if (!TextUtils.isEmpty(subCategory.name))
                                    category.subItems.add(subCategory);
                            } while (subcategoryCursor.moveToNext());

                            // "ALL" goes first only when the category has at least one real
                            // subcategory.
                            if (category.subItems.size() > 0) {
                                FilterSubItem defaultValue = new FilterSubItem();
                                defaultValue.name = "ALL";
                                category.subItems.add(0, defaultValue);
                            }
                        }
                    } catch (SQLException | IllegalStateException e) {
                        // Only SQLException and IllegalStateException are handled per category.
                        // Any other exception reaches the outer catch, and the whole result
                        // becomes an empty list.
                        new ErrorReporter(context).logException("getDistinctCategorySubcategory()", "Error", e, "MFSchemeMaster");
                    } finally {
                        try {
                            if (subcategoryCursor != null)
                                subcategoryCursor.close();
                        } catch (SQLException | IllegalStateException e) {
                            ExceptionLogger.logException(e);
                        }

                    }
                    categories.add(category);
                } while (categoryCursor.moveToNext());

                return categories;
            }

        } catch (Exception e) {
            new ErrorReporter(context).logException("getDistinctCategorySubcategory()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (categoryCursor != null)
                    categoryCursor.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }

        return new ArrayList<>();
    }

    /***
     * get all distinct SCHOPTION from SchemeMaster
     *
     * @return list of FilterItem
     */

    public ArrayList<FilterItem> getDistinctSchemeOptions(Context context) {

        SQLiteDatabase database;
        Cursor c = null;
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            String tableName = "SchemeMaster";
            String orderBy = "schoption";
            String selection = null;
            String[] selectionArgs = null;
            String[] columns = {"schoption"};
            String groupBy = null;
            String having = null;
            String limit = null;
            // Distinct scheme options sorted by name, with empty names left out and "All" put
            // first. A NULL option makes isEmpty throw, and the method then returns an empty list.
            c = database.query(true, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                ArrayList<FilterItem> amcList = new ArrayList<>(c.getCount());
                do {
                    FilterItem amc = new FilterItem();
                    amc.name = c.getString(c.getColumnIndex("SCHOPTION"));
                    if (!amc.name.isEmpty())
                        amcList.add(amc);
                } while (c.moveToNext());
                FilterItem defaultValue = new FilterItem();
                defaultValue.name = "All";
                amcList.add(0, defaultValue);
                return amcList;
            }

        } catch (Exception e) {
            new ErrorReporter(context).logException("getDistinctSchemeOption()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }

        return new ArrayList<>(0);
    }

    /**
     * Returns up to four research-ranked lump-sum schemes (issip 0) for fundCategory: 2 thematic,
     * 1 Focused, 4 ELSS, 3 hybrid dynamic asset allocation. Cases 1 to 3 also require the purchase
     * flag, using NSE_PURCHASE_AVAILABLE when isOrderActionLumsum is false; case 4 has no purchase
     * filter. Other fundCategory values build no query text. Rows are mapped by
     * createSchemeDetail; an error or no match gives an empty list.
     */
    public ArrayList<SchemeDetailInfo> getLumpSumBasketSchemes(Context context, byte fundCategory, boolean isOrderActionLumsum) {
        SQLiteDatabase database;
        Cursor c = null;
        try {
            String purchaseAvailable = "PURCHASE_AVAILABLE";
            StringBuilder sb = new StringBuilder();
            database = MasterDbHelper.getInstance(context).getReadableDatabase();

            if(!isOrderActionLumsum) {
                purchaseAvailable = "NSE_PURCHASE_AVAILABLE";
            }
            switch (fundCategory){
                case 2:
                    // The inner query picks the top four by ranking. The outer select adds a
                    // constant s_order and sorts again, because a subquery's order does not carry
                    // over to the outer result.
                    sb.append("select *,1 s_order from (");
                    sb.append("select * from SchemeMaster scm join ResearchMaster rm on scm.SCHEMEID = rm.SCHEMEID where rm.issip =0 and");
                    // Both the scheme row and the research row must be thematic.
                    sb.append(" scm.SUBCATEGORY like \"%thematic%\" COLLATE NOCASE and rm.SUBCATEGORY like \"%thematic%\" COLLATE NOCASE and scm.");
                    sb.append(purchaseAvailable);
                    sb.append("=\"Y\"  COLLATE NOCASE order by rm.ranking limit 4");
                    sb.append(") ");
                    sb.append(" order by s_order,ranking");
                    break;
                case 1:
                    // The conditions sit in the ON clause, which for an inner join filters the
                    // same way as a WHERE.
                    sb.append("SELECT DISTINCT(scm.SCHEMEID),* from ");
                    sb.append("SchemeMaster");
                    sb.append(" scm join ");
                    sb.append("ResearchMaster");
                    sb.append(" rm ");
                    sb.append(" on scm.SCHEMEID=rm.SCHEMEID and rm.issip=0 and rm.SUBCATEGORY =\"Focused\" COLLATE NOCASE and ");
                    sb.append(purchaseAvailable);
                    sb.append("=\"Y\" COLLATE NOCASE");
                    sb.append(" order by rm.ranking limit 4");
                    break;
                case 4:
                    sb.append("select * from SchemeMaster scm join ResearchMaster rm on scm.SCHEMEID = rm.SCHEMEID where rm.issip =0");
                    sb.append(" and rm.SUBCATEGORY=\"ELSS\"  COLLATE NOCASE order by rm.ranking limit 4");
                    break;
                case 3:
                    sb.append("select *,1 s_order from (select * from SchemeMaster scm join ResearchMaster rm on scm.SCHEMEID = rm.SCHEMEID where rm.issip =0 and");
                    sb.append(" rm.CATEGORY =\"hybrid\" COLLATE NOCASE and rm.SUBCATEGORY=\"Dynamic Asset Allocation/Balanced Advantage\" COLLATE NOCASE and scm.");
                    sb.append(purchaseAvailable);
                    sb.append("=\"Y\"  COLLATE NOCASE order by rm.ranking limit 4) ");
                    sb.append(" order by s_order,ranking");
                    break;
            }

            LogHelper.logError("abc", "query " + sb);
            c = database.rawQuery(sb.toString(), null);

            if (c.getCount() != 0) {
                c.moveToFirst();
                ArrayList<SchemeDetailInfo> schemesList = new ArrayList<>(c.getCount());
                do {
                    schemesList.add(createSchemeDetail(c));
                } while (c.moveToNext());

                return schemesList;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getLumSumBasketOrder()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }

        return new ArrayList<>(0);
    }

    /**
     * Returns research-ranked SIP schemes (issip 1) for fundCategory: 3 Flexi Cap and 1 Large Cap
     * take the top three, and 2 ELSS the top two. 4 mixes two Large Cap, one Mid Cap and one Small
     * Cap, and any other value acts like Large Cap. The SIP flag column is NSE_SIP_AVAILABLE when
     * isOrderActionLumsum is false.
     */
    public ArrayList<SchemeDetailInfo> getOneClickSipSchemes2(Context context, byte fundCategory, boolean isOrderActionLumsum) {
        SQLiteDatabase database;
        Cursor c = null;
        try {
            String sip_oneTimeAvailable = "SIP_AVAILABLE";
            StringBuilder sb = new StringBuilder();
            database = MasterDbHelper.getInstance(context).getReadableDatabase();

            if (!isOrderActionLumsum) {
                sip_oneTimeAvailable = "NSE_SIP_AVAILABLE";
            }



                    sb.append("SELECT scm.*,rm.ranking FROM SchemeMaster scm join ResearchMaster rm ON scm.SCHEMEID=rm.SCHEMEID ");

                    switch (fundCategory) {
                        case 3:
                            sb.append(" where rm.ISSIP=1 and rm.SUBCATEGORY =\"Flexi Cap\" COLLATE NOCASE");
                            sb.append(" and scm.");
                            sb.append(sip_oneTimeAvailable);
                            sb.append("=\"Y\" order by rm.RANKING limit 3");
                            break;
                        case 1:
                            sb.append(" where rm.ISSIP=1 and rm.SUBCATEGORY =\"Large Cap\" COLLATE NOCASE");
                            sb.append(" and scm.");
                            sb.append(sip_oneTimeAvailable);
                            sb.append("=\"Y\" order by rm.RANKING limit 3");
                            break;
                        case 2:
                            sb.append(" where rm.ISSIP=1 and rm.SUBCATEGORY =\"ELSS\" COLLATE NOCASE");
                            // ELSS filters on PURCHASE_AVAILABLE, not on the chosen SIP flag
                            // column.
                            sb.append(" and scm.PURCHASE_AVAILABLE=\"Y\" order by rm.RANKING limit 2");
                            break;
                        // default stands before case 4, but Java matches case labels regardless of
                        // their order, so 4 still reaches its own branch.
                        default:
                            sb.append(" where rm.ISSIP=1 and rm.SUBCATEGORY =\"Large Cap\" COLLATE NOCASE");
                            sb.append(" and scm.");
                            sb.append(sip_oneTimeAvailable);
                            sb.append("=\"Y\" order by rm.RANKING limit 3");
                            break;
                        case 4:
                            // Case 4 discards the shared SELECT added before the switch and builds
                            // its own query.
                            sb.setLength(0);
                            sb.append("Select * from ( ");
                            sb.append("select scm.*,rm.ranking from SchemeMaster scm join ResearchMaster rm");
                            sb.append(" on scm.SCHEMEID = rm.SCHEMEID ");
                            sb.append("WHERE rm.subcategory = \"Large Cap\" COLLATE NOCASE and rm.ISSIP = 1 and scm.");
                            sb.append(sip_oneTimeAvailable);
                            sb.append("=\"Y\"");
                            sb.append(" order by rm.ranking limit 2 )");
                            // UNION merges the three picks and removes duplicate rows; the final
                            // ORDER BY ranking sorts the merged rows.
                            sb.append(" union ");
                            sb.append("Select * from ( ");
                            sb.append("select scm.*,rm.ranking from SchemeMaster scm join ResearchMaster rm");
                            sb.append(" on scm.SCHEMEID = rm.SCHEMEID ");
                            sb.append("WHERE rm.subcategory = \"Mid Cap\" COLLATE NOCASE and rm.ISSIP = 1 and scm.");
                            sb.append(sip_oneTimeAvailable);
                            sb.append("=\"Y\"");
                            sb.append(" order by rm.ranking limit 1 )");
                            sb.append(" union ");
                            sb.append("Select * from ( ");
                            sb.append("select scm.*,rm.ranking from SchemeMaster scm join ResearchMaster rm");
                            sb.append(" on scm.SCHEMEID = rm.SCHEMEID ");
                            sb.append("WHERE rm.subcategory = \"");
                            sb.append("Small Cap");
                            sb.append("\" COLLATE NOCASE and rm.ISSIP = 1 and scm.");
                            sb.append(sip_oneTimeAvailable);
                            sb.append("=\"Y\"");
                            sb.append(" order by rm.ranking limit 1 )");
                            sb.append(" ORDER by ranking");
                            break;
            }

            LogHelper.logError("abc", "query " + sb);
            c = database.rawQuery(sb.toString(), null);

            if (c.getCount() != 0) {
                c.moveToFirst();
                ArrayList<SchemeDetailInfo> schemesList = new ArrayList<>(c.getCount());
                do {
                    schemesList.add(createSchemeDetail(c));
                } while (c.moveToNext());

                return schemesList;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getOneClickSipSchemes()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }

        return new ArrayList<>(0);
    }

    /**
     * Returns the research category trees for both lists: "fundswelike" from rows with issip 0 and
     * "sipwelike" from issip 1. Each maps a category to its subcategories in index order; an error
     * gives an empty map.
     */
    public HashMap<String, HashMap<String, ArrayList<String>>> getResearchCategoryMap(Context context) {
        SQLiteDatabase database;
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            HashMap<String, HashMap<String, ArrayList<String>>> jsonObject = new HashMap<>();
            jsonObject.put("fundswelike", getResearchCategories(0, database));
            jsonObject.put("sipwelike", getResearchCategories(1, database));
            LogHelper.logInfo("abc", "json obje " + jsonObject);
            return jsonObject;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getResearchCategorySubCategorys()", "Error", e, "MFSchemeMaster");
        }
        return new HashMap<>(0);
    }

    /**
     * Builds an ordered map from category to subcategories for one issip value. It reads distinct
     * rows sorted by category_index and subcategory_index, and the LinkedHashMap keeps that order.
     * A subcategory repeated in another case is kept once. A category whose name differs only in
     * case from one already present is dropped along with its subcategories. No rows or an error
     * give an empty map.
     */
    private LinkedHashMap<String, ArrayList<String>> getResearchCategories(int issip, SQLiteDatabase database) {
        LinkedHashMap<String, ArrayList<String>> categoryArray = null;
        Cursor categoryCursor = null;
        try {
            String selection = "issip=?";
            String[] selectionArgs = {String.valueOf(issip)};
            String[] columns = {"category", "subcategory", "category_index", "subcategory_index"};
            categoryCursor = database.query(true, "ResearchMaster", columns, selection, selectionArgs, null, null, "category_Index, subcategory_index", null);
            if (categoryCursor != null && categoryCursor.getCount() != 0) {
                categoryCursor.moveToFirst();
                categoryArray = new LinkedHashMap<>();
                do {
                    String categoryName = categoryCursor.getString(categoryCursor.getColumnIndex("CATEGORY"));
                    String subcategoryName = categoryCursor.getString(categoryCursor.getColumnIndex("SUBCATEGORY"));
                    if (categoryArray.containsKey(categoryName)) {
                        ArrayList<String> subCategoryList = categoryArray.get(categoryName);
                        boolean inList = false;
                        for (String subCategory : subCategoryList) {
                            if (subCategory.equalsIgnoreCase(subcategoryName)) {
                                inList = true;
                                break;
                            }
                        }

                        if (!inList) {
                            subCategoryList.add(subcategoryName);
                            categoryArray.put(categoryName, subCategoryList);
                        }
                    } else {
                        boolean inList = false;
                        for (String categoryInList : categoryArray.keySet()) {
                            if (categoryInList.equalsIgnoreCase(categoryName)) {
                                inList = true;
                                break;
                            }
                        }

                        if (!inList) {
                            ArrayList<String> subCategories = new ArrayList<>();
                            subCategories.add(subcategoryName);
                            categoryArray.put(categoryName, subCategories);
                        }
                    }
                } while (categoryCursor.moveToNext());
            } else {
                categoryArray = new LinkedHashMap<>(0);
            }
        } catch (Exception e) {
            categoryArray = new LinkedHashMap<>(0);
            ExceptionLogger.logException(e);
        } finally {
            try {
                if (categoryCursor != null) {
                    categoryCursor.close();
                }
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return categoryArray;
    }

    /**
     * Returns comma-joined distinct scheme ids from ResearchMaster for one issip value, where the
     * lower-cased category and subcategory contain the given texts; a limit of -1 means no limit.
     * The texts go into LIKE patterns as given, so an empty text matches any non-NULL value. No
     * rows or an error give "".
     */
    public String getResearchSchemeIds(Context context, String category, String subcat, int issip, int limit) {

        SQLiteDatabase database;
        String schemeIds = "";
        Cursor c = null;
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();

            if (limit == -1) {
                c = database.query(true, "ResearchMaster", new String[]{"schemeid"}, " issip = ? and lower(category) like ? and lower(subcategory) like ?", new String[]{String.valueOf(issip), "%" + category + "%", "%" + subcat + "%"}, null, null, null, null);
            } else {
                // The limit goes into the query's LIMIT as text.
                c = database.query(true, "ResearchMaster", new String[]{"schemeid"}, " issip = ? and lower(category) like ? and lower(subcategory) like ?", new String[]{String.valueOf(issip), "%" + category + "%", "%" + subcat + "%"}, null, null, null, "" + limit);
            }
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                List<String> schemeIdsList = new ArrayList<>(c.getCount());
                do {
                    schemeIdsList.add(c.getString(c.getColumnIndex("SCHEMEID")));

                } while (c.moveToNext());
                schemeIds = TextUtils.join(",", schemeIdsList);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getResearchDataTabWise()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return schemeIds;
    }

    /**
     * Like getResearchSchemeIds, but the limit applies to the ResearchMaster rows first. Only ids
     * with a SchemeMaster row under an AMC allowing insta MF are kept, so fewer than limit ids can
     * come back. GROUP BY removes duplicate ids. category and subcat are trimmed, while issip and
     * limit are written into the SQL as numbers.
     */
    public String getResearchSchemeIdsLimited(Context context, String category, String subcat, int issip, int limit) {

        SQLiteDatabase database;
        String schemeIds = "";
        Cursor c = null;
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            String query = "select schemeid from "
                    + "SchemeMaster"
                    + " sm inner join "
                    + "AMCMaster am"
                    + "  on am.amcid = sm.amcid and am.IS_INSTA_MF_ALLOWED = 'Y' "
                    + " and schemeid in ( SELECT schemeid FROM "
                    + "ResearchMaster"
                    + " where issip = " + issip
                    + " and lower(category) like ? and lower(subcategory) like ?"
                    + " limit " + limit + " )"
                    + " group by schemeid";

            c = database.rawQuery(query, new String[]{"%" + category.trim() + "%", "%" + subcat.trim() + "%"});
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                List<String> schemeIdsList = new ArrayList<>(c.getCount());
                do {
                    schemeIdsList.add(c.getString(c.getColumnIndex("SCHEMEID")));

                } while (c.moveToNext());
                schemeIds = TextUtils.join(",", schemeIdsList);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getResearchDataTabWise()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return schemeIds;
    }

    /**
     * Returns the dd-MMM-yyyy SIP start dates for a scheme, built by buildDateList. Day numbers
     * come from the scheme's SIP_DATES, separated by commas. When the scheme has none, they come
     * from its AMC's SIPDATES, separated by ~. If several rows match, the last one read is used.
     * No days or an error give an empty list.
     */
    public List<String> getSipDatesForScheme(Context context, String schemeID, String AMCID, HoldingForm holdingForm, TransactionType transactionType, MFProfile.CustomerBankMandateDetails customerBankMandateDetails) {
        Cursor c = null;
        List<String> sipDates = new ArrayList<>();
        String sipDateForScheme = null;
        try {
            SQLiteDatabase database = MasterDbHelper.getInstance(context).getReadableDatabase();
            String[] columns = {"SIP_DATES"};
            // length(SIP_DATES)>0 excludes NULL and empty values, so such schemes fall back to the
            // AMC's list.
            String selection = "SCHEMEID =? and length(SIP_DATES)>0";
            String[] selectionArgs = {schemeID};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            c = database.query("SchemeMaster", columns, selection, selectionArgs, groupBy, having, orderBy);
            if (c.getCount() >= 1) {
                if (c.moveToFirst()) {
                    do {
                        sipDateForScheme = c.getString(c.getColumnIndex("SIP_DATES"));
                    } while (c.moveToNext());
                    String[] sipDatesFromMaster = sipDateForScheme.split(",");
                    sipDates = buildDateList(context, sipDatesFromMaster, holdingForm, transactionType, customerBankMandateDetails);
                    LogHelper.logError(logTag, "");

                }
            } else {
                /*
                If SIP dates are empty in scheme information, take them from AMCMaster by AMC ID
                 */
                c.close();
                // The first cursor was closed before c is reused here, so the finally block closes
                // only the second.
                String[] columns1 = {"SIPDATES"};
                String selection1 = "AMCID =?";
                String[] selectionArgs1 = {AMCID};
                c = database.query("AMCMaster", columns1, selection1, selectionArgs1, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            sipDateForScheme = c.getString(c.getColumnIndex("SIPDATES"));
                        } while (c.moveToNext());

                        // Pattern.quote makes ~ a literal separator for split.
                        String[] sipDatesFromMaster = sipDateForScheme.split(Pattern.quote("~"));
                        sipDates = buildDateList(context, sipDatesFromMaster, holdingForm, transactionType, customerBankMandateDetails);
                        LogHelper.logError(logTag, "");

                    }
                }
            }



        } catch (Exception e) {
            new ErrorReporter(context).logException("getSIPANDFlexiSIPDates()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch ( SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return sipDates;
    }

    /**
     * Lists SIP tenure choices: 12 to 360 months in steps of 12 (30 choices) for SIP, and 12 to
     * 120 months (10 choices) for every other transaction type.
     */
    public String[] getSipMonthOptions(HoldingForm holdingForm, TransactionType transactionType) {
        String[] monthList = new String[0];
        try {
            if (transactionType == TransactionType.SIP) {
                monthList = new String[]{"12 months", "24 months", "36 months", "48 months", "60 months", "72 months", "84 months", "96 months", "108 months", "120 months", "132 months", "144 months", "156 months", "168 months", "180 months"
                        , "192 months", "204 months", "216 months", "228 months", "240 months", "252 months", "264 months", "276 months", "288 months", "300 months", "312 months", "324 months", "336 months", "348 months", "360 months"};
            } else {
                monthList = new String[]{"12 months", "24 months", "36 months", "48 months", "60 months", "72 months", "84 months", "96 months", "108 months", "120 months"};
            }
        } catch ( IllegalStateException e) {
            new ErrorReporter(context).logException("getSIPFlexiSPINoOfMonthList()", "Error", e, "MFSchemeMaster");
        }
        return monthList;
    }

    /**
     * Returns the scheme with this id from the SchemeMaster and AMCMaster join, mapped by
     * createSchemeDetail from the first matching row. An unknown id or an error gives an empty
     * SchemeDetailInfo, never null; getSchemes2 casts this result to SchemeDetailInfo.
     */
    public ISchemeDetails getSchemeInfo2( Context context,String schemeID) {

        SQLiteDatabase database;
        Cursor c = null;

        SchemeDetailInfo schemeDetail = new SchemeDetailInfo();
        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            SQLiteQueryBuilder selectBuilder = new SQLiteQueryBuilder();
            selectBuilder.setTables("SchemeMaster sm  inner join AMCMaster  am on am.AMCID = sm.AMCID");
            c = selectBuilder.query(database, null, " sm.SCHEMEID = ?", new String[]{schemeID}, null, null, null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                schemeDetail = createSchemeDetail(c);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSchemeInfo() - SchemID -" + schemeID, "Error", e, "MFSchemeMaster");

        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }

        return schemeDetail;
    }

    /**
     * Returns schemes for a comma-separated list of ids, binding one parameter per id. It reads
     * SchemeMaster alone, so the rows carry no AMC columns, and the result order does not follow
     * the order of the ids. No match or an error gives an empty list.
     */
    public ArrayList<SchemeDetailInfo> getSchemeInfoForResearch2( Context context,String schemeIds) {

        SQLiteDatabase database;
        Cursor c = null;

        try {
            database = MasterDbHelper.getInstance(context).getReadableDatabase();
            // Ids are split on commas without trimming, so "1, 2" binds " 2" with its leading
            // space.
            List<String> items = Arrays.asList(schemeIds.split(","));

            StringBuilder sb = new StringBuilder();
            String[] args = new String[items.size()];
            // Three ids give "?,?,?" with the ids bound in the same order; an empty string still
            // gives one parameter, bound to "".
            for (int index = 0; index < items.size(); index++) {
                if (index == items.size() - 1)
                    sb.append("?");
                else
                    sb.append("?,");
                args[index] = items.get(index);
            }
            String query = "schemeid in(" + sb + ")";
            c = database.query("SchemeMaster", null, query, args, null, null, null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                ArrayList<SchemeDetailInfo> schemeDetails = new ArrayList<>(c.getCount());
                do {
                    SchemeDetailInfo schemeDetail = createSchemeDetail(c);
                    schemeDetails.add(schemeDetail);
                } while (c.moveToNext());

                return schemeDetails;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSchemeInfoForResearch()", "Error", e, "MFSchemeMaster");
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return new ArrayList<>(0);
    }

}

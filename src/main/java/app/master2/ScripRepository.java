package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.database.EquityDbHelper;
import app.util.ExceptionLogger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import market.StatusRecord;
import android.os.AsyncTask;
import app.database.DatabaseManager;
import app.util.ErrorReporter;
import app.util.LogHelper;
import app.util.ViewUtils2;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import market.QuantityRecord;
import market.ScripPosition;
import java.util.HashMap;
import android.database.SQLException;
import java.util.Locale;
import java.util.Map;
import app.codec.AppConfig;
import app.holdings.model.ScripHolding;
import android.database.sqlite.SQLiteStatement;
import market.TradeRecord;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.LinkedHashMap;
import market.LegRecord;
import market.PriceRecord;
import java.math.BigDecimal;
import app.codec.ByteConverter;
import app.util.FeedBit;
import app.util.MobileAppType;
import app.util.UserSession;
import market.SegmentType;
import market.ExpiryKeywords;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import android.database.sqlite.SQLiteClosable;
import market.RateRecord;
import market.ContractRecord;
import market.OrderRecord;
import market.SymbolRecord;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScripRepository<T> {

    private List<StatusRecord> scrips = new ArrayList<>();


    private static ScripRepository instance;

    private MasterDataLoader.MasterProgressListener callback = null;

    private MasterDataLoader.MasterResultListener completionListener = null;

    private SortStrategy cache = null;
    private ScripFilter filter = null;
    private List<String> bseScripList = new ArrayList<>();
    private boolean initiated = false;

    private String logTag = this.getClass().getSimpleName();

    public boolean refreshed = false;
    int loadCount = 0;


    /**
     * Replaces the list with a fresh load, then drops the MF, AMC, SCHEME and NX masters. If
     * scrips is null, or the load returns null, nothing is reloaded now or on later calls, since
     * the null check guards the whole body.
     */
    private void reloadScrips(Context context) {
        if (scrips != null) {
            scrips.clear();
            scrips = getVersionMasters(context,this.completionListener != null);
            if (scrips != null && !scrips.isEmpty()) {
                Iterator<StatusRecord> iterator = scrips.iterator();
                while (iterator.hasNext()) {
                    StatusRecord scrip = iterator.next();
                    scrip.setClosedFlag(scrip.getCurrentCount() != scrip.getMinCount());
                    if (scrip.getMaxCount() == Masters.MF.getValue()
                            || scrip.getMaxCount() == Masters.AMC.getValue()
                            || scrip.getMaxCount() == Masters.SCHEME.getValue()
                            || scrip.getMaxCount() == Masters.NX.getValue()) {
                        // Removing through the iterator keeps the loop valid; removing from the
                        // list directly would throw ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * Zeroes every static counter on MasterDataLoader so a new load starts counting from nothing.
     */
    private void resetCounters() {
        MasterDataLoader.pendingTaskCount = 0;
        MasterDataLoader.syncCounter = 0;
        MasterDataLoader.completedCount = 0;
        MasterDataLoader.totalTaskCount = 0;
        MasterDataLoader.reloginAttempts = 0;
        MasterDataLoader.errorCount = 0;
        MasterDataLoader.failureCount = 0;

    }

    /**
     * Reads OPT_TYPE 6 rows for the symbol from all five exchange tables and returns the codes of
     * the one expiry picked by requestedExpiry. Errors are logged, and whatever was collected up
     * to that point is returned.
     */
    private ArrayList<IScrip> getExpiryScrips(Context masterContext, String symbol, String requestedExpiry) {

        ArrayList<IScrip> deduplicatedScrips = new ArrayList<>();

        Cursor cursor = null;
        try {
            EquityDbHelper helper = EquityDbHelper.getInstance(masterContext);
            SQLiteDatabase db = helper.getReadableDatabase();

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE," + Exchanges.NF.getValue() + " EX");
            sb.append(" FROM NFScripDetail where SYMBOL=?");
            sb.append(" AND OPT_TYPE=6  UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE," + Exchanges.BF.getValue() + " EX");
            sb.append(" FROM BFScripDetail where SYMBOL=?");
            sb.append(" AND OPT_TYPE=6  UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE," + Exchanges.RN.getValue() + " EX");
            sb.append(" FROM NCCurrScripDetail where SYMBOL=?");
            sb.append(" AND OPT_TYPE=6  UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE," + Exchanges.RM.getValue() + " EX");
            sb.append(" FROM MXCurrScripDetail where SYMBOL=?");
            sb.append(" AND OPT_TYPE=6  UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE," + Exchanges.MX.getValue() + " EX");
            sb.append(" FROM MCXCOMMScripDetail where SYMBOL=?");
            sb.append(" AND OPT_TYPE=6  ");

            sb.append("GROUP BY EXPIRY_DATE ");
            // ORDER BY sorts the whole union, so row order is expiry order across all five tables.
            sb.append("ORDER by EXPIRY_DATE");

            // the symbol is bound once for each of the five tables
            cursor = db.rawQuery(sb.toString(), new String[]{symbol, symbol, symbol, symbol, symbol});
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    String name = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                    Exchanges exchange = Exchanges.fromInteger(cursor.getInt(cursor.getColumnIndex("EX")));
                    long expiry = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));

                    String scripWithStrkPrice = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                    if (!TextUtils.isEmpty(scripWithStrkPrice)) {
                        String[] symSepByComa = scripWithStrkPrice.split(",");

                        // Only the even entries are read here; the entries between them are
                        // skipped.
                        for (int x = 0; x < symSepByComa.length; x = x + 2) {

                            DerivativesScripInfo scrip = new DerivativesScripInfo();
                            scrip.token = Integer.parseInt(symSepByComa[x]);
                            scrip.optionType = OptionType.FUT;
                            scrip.symbol = name;
                            scrip.expiryTime = expiry;
                            scrip.exchange = exchange;

                            // i counts result rows, not entries. NEAR takes every code from the
                            // first row, NEXT from the second and FAR from the third. Any other
                            // request, or too few rows, gives an empty list, and a row with an
                            // empty SCRIPWITHSTKPRICE still uses up a slot.
                            if (requestedExpiry.equalsIgnoreCase("NEAR") && i == 0) {
                                deduplicatedScrips.add(scrip);
                            } else if (requestedExpiry.equalsIgnoreCase("NEXT") && i == 1) {
                                deduplicatedScrips.add(scrip);
                            } else if (requestedExpiry.equalsIgnoreCase("FAR") && i == 2) {
                                deduplicatedScrips.add(scrip);
                            }
                        }
                    }

                    i++;
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return deduplicatedScrips;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ScripRepository getInstance() {
        if (instance == null) {
            instance = new ScripRepository();
        }
        return instance;
    }



    /**
     * expiryRequested holds the strftime format first and the expiry second. Rows from all five
     * tables are merged, then ordered by m and k. Errors are logged and the partial list is
     * returned.
     */
    private ArrayList<IScrip> getFutures(Context context, String symbol, Pair<String, String> expiryRequested) {
        ArrayList<IScrip> futures = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase equitySDb = EquityDbHelper.getInstance(context).getReadableDatabase();

            StringBuilder sb = new StringBuilder();
            // per table: the date format (when newdate is used), the symbol, then the expiry (when newdate is used)
            List<String> args = new ArrayList<>();
            String expiryFormat = expiryRequested.first;
            String expiry = expiryRequested.second;
            String newDate = "";

            if (expiryFormat.equalsIgnoreCase("%m%Y")) {
                String modifiedExpiry = expiry.trim();
                modifiedExpiry = modifiedExpiry.substring(2);
                modifiedExpiry = String.valueOf(Float.parseFloat(modifiedExpiry));
            } else {
                expiry.replace(" ", "");
            }

            if (!TextUtils.isDigitsOnly(expiry)) {
                // The branch is chosen by whether expiry is all digits, not by the format, and the
                // check runs before the trim, so a value with surrounding spaces takes this path.
                // strftime reads EXPIRY_DATE as Unix seconds and adds a day before formatting; a
                // stored 1700000000 is formatted as of 1700086400.
                newDate = ",strftime(?, EXPIRY_DATE, 'unixepoch','+1 day') as newdate ";
            }
            expiry = expiry.trim();
            // The EX constant tags each row with its source table's exchange, which is read back
            // with Exchanges.fromInteger.
            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE,OPT_TYPE, rownum, " + Exchanges.NF.getValue() + " EX" + newDate + ", case  when OPT_TYPE==6 then 1 when OPT_TYPE==2 then " +
                    "2 when OPT_TYPE==3 then 3 end sortedOpt");
            sb.append(" FROM NFScripDetail where SYMBOL=?");
            if (!newDate.isEmpty()) {
                sb.append(" AND ( newdate=? ) ");
                args.add(expiryFormat);
                args.add(symbol);
                args.add(expiry);
            } else {
                // A digits-only expiry is written into the SQL as a number and compared with
                // EXPIRY_DATE directly, so it must be in the same Unix-second form as the stored
                // value.
                sb.append(" AND ( EXPIRY_DATE=" + expiry + " )");
                args.add(symbol);
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE,OPT_TYPE, rownum, " + Exchanges.BF.getValue() + " EX" + newDate + ", case  when OPT_TYPE==6 then 1 when OPT_TYPE==2 then " +
                    "2 when OPT_TYPE==3 then 3 end sortedOpt");
            sb.append(" FROM BFScripDetail where SYMBOL=?");
            if (!newDate.isEmpty()) {
                sb.append(" AND ( newdate=? ) ");
                args.add(expiryFormat);
                args.add(symbol);
                args.add(expiry);
            } else {
                sb.append(" AND ( EXPIRY_DATE=" + expiry + " )");
                args.add(symbol);
            }
            sb.append(" UNION ALL ");

            // NF and BF carry a rownum column while the other tables put an empty string in its
            // place, because every SELECT in a UNION ALL needs the same number of columns.
            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE,OPT_TYPE, '' rownum, " + Exchanges.RN.getValue() + " EX" + newDate + ", case  when OPT_TYPE==6 then 1 when OPT_TYPE==2 then " +
                    "2 when OPT_TYPE==3 then 3 end sortedOpt");
            sb.append(" FROM NCCurrScripDetail where SYMBOL=?");
            if (!newDate.isEmpty()) {
                sb.append(" AND ( newdate=? )");
                args.add(expiryFormat);
                args.add(symbol);
                args.add(expiry);
            } else {
                sb.append(" AND ( EXPIRY_DATE=" + expiry + " )");
                args.add(symbol);
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE,OPT_TYPE,'' rownum, " + Exchanges.RM.getValue() + " EX" + newDate + ", case  when OPT_TYPE==6 then 1 when OPT_TYPE==2 then " +
                    "2 when OPT_TYPE==3 then 3 end sortedOpt");
            sb.append(" FROM MXCurrScripDetail where SYMBOL=?");
            if (!newDate.isEmpty()) {
                sb.append(" AND ( newdate=? )");
                args.add(expiryFormat);
                args.add(symbol);
                args.add(expiry);
            } else {
                sb.append(" AND ( EXPIRY_DATE=" + expiry + " )");
                args.add(symbol);
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE,OPT_TYPE,'' rownum, " + Exchanges.MX.getValue() + " EX" + newDate + ", case  when OPT_TYPE==6 then 1 when OPT_TYPE==2 then " +
                    "2 when OPT_TYPE==3 then 3 end sortedOpt");
            sb.append(" FROM MCXCOMMScripDetail where SYMBOL=?");
            if (!newDate.isEmpty()) {
                sb.append(" AND ( newdate=? )");
                args.add(expiryFormat);
                args.add(symbol);
                args.add(expiry);
            } else {
                sb.append(" AND ( EXPIRY_DATE=" + expiry + " )");
                args.add(symbol);
            }

            cursor = equitySDb.rawQuery(sb.toString(), args.toArray(new String[0]));

            if (cursor.moveToFirst()) {
                DerivativesScripInfo scrip;
                do {
                    String name = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                    Exchanges exchange = Exchanges.fromInteger(cursor.getInt(cursor.getColumnIndex("EX")));
                    OptionType optionType = OptionType.fromInteger(cursor.getInt(cursor.getColumnIndex("OPT_TYPE")));

                    long expiryDate = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));
                    float strkPrice = 0;
                    String scripWithStrkPrice = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                    if (!TextUtils.isEmpty(scripWithStrkPrice)) {
                        String[] symSepByComa = scripWithStrkPrice.split(",");
                        int marketLot;
                        // Entries come in pairs: the even one goes into b and the next one into
                        // the sum. An odd entry count makes x + 1 run past the end; the exception
                        // is caught below, and the list keeps what was added before it.
                        for (int x = 0; x < symSepByComa.length; x = x + 2) {
                            scrip = new DerivativesScripInfo();
                            scrip.symbol = name;
                            scrip.expiryTime = expiryDate;
                            scrip.exchange = exchange;
                            scrip.optionType = optionType;
                            marketLot = Integer.parseInt(symSepByComa[x]);
                            scrip.token = marketLot;
                            float addStrike = Float.parseFloat(symSepByComa[x + 1]);
                            // Odd entries are added to a running sum that restarts at zero for
                            // each row, so each one is a step from the previous value;
                            // "11,100,12,5" gives m of 100 and then 105.
                            strkPrice = strkPrice + addStrike;
                            scrip.strikePrice = strkPrice;
                            futures.add(scrip);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (futures.size() > 0) {
            // Ties on m fall back to k. The cast holds because every element added above is a
            // DerivativesScripInfo. This also runs after a caught exception, so a partial list
            // comes back sorted.
            Collections.sort(futures, new Comparator<IScrip>() {

                @Override
                public int compare(IScrip scrip1, IScrip scrip2) {
                    // Cast to DerivativesScripInfo
                    DerivativesScripInfo a = (DerivativesScripInfo) scrip1;
                    DerivativesScripInfo b = (DerivativesScripInfo) scrip2;

                    // Compare strike prices
                    int priceComparison = Float.compare(a.strikePrice, b.strikePrice);
                    if (priceComparison != 0) {
                        return priceComparison;
                    }

                    // If strike prices are equal, compare expiry dates
                    return Long.compare(a.expiryTime, b.expiryTime);
                }
            });
        }


        return futures;
    }

    /**
     * Builds one UNION ALL over the five tables. The arguments must be added in the order their
     * placeholders appear in the SQL.
     */
    private ArrayList<IScrip> getOptions(Context context, String symbol, OptionType optionType, String atmStrkPrice) {
        ArrayList<IScrip> options = new ArrayList<>();

        Cursor cursor = null;
        try {
            EquityDbHelper helper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();

            StringBuilder sb = new StringBuilder();
            List<String> args = new ArrayList<>();
            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE, " + Exchanges.NF.getValue() + " EX");
            sb.append(" FROM NFScripDetail where ");
            sb.append("SYMBOL=? and OPT_TYPE=" + optionType.getValue());
            args.add(symbol);
            if (!TextUtils.isEmpty(atmStrkPrice)) {
                // The strike is parsed and written back as a float, so "250" is matched as 250.0.
                // A non-numeric value throws before the query runs, and an empty list is returned.
                sb.append(" and strikeprice=" + Float.parseFloat(atmStrkPrice));
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE, " + Exchanges.BF.getValue() + " EX");
            sb.append(" FROM BFScripDetail where ");
            sb.append("SYMBOL=? and OPT_TYPE=" + optionType.getValue());
            args.add(symbol);
            if (!TextUtils.isEmpty(atmStrkPrice)) {
                sb.append(" and strikeprice=" + Float.parseFloat(atmStrkPrice));
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE, " + Exchanges.RN.getValue() + " EX");
            sb.append(" FROM NCCurrScripDetail where ");
            sb.append("SYMBOL=? and OPT_TYPE=" + optionType.getValue());
            args.add(symbol);
            if (optionType != OptionType.XX) {
                // For NCCurrScripDetail, every type but XX is limited to the earliest expiry of
                // the symbol in that table, taken over all option types. This adds one more bound
                // argument, so the array holds six values instead of five.
                sb.append(" and EXPIRY_DATE =(select min(expiry_date) from NCCurrScripDetail where SYMBOL=? )");
                args.add(symbol);
            }
            if (!TextUtils.isEmpty(atmStrkPrice)) {
                sb.append(" and strikeprice=" + Float.parseFloat(atmStrkPrice));
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE, " + Exchanges.RM.getValue() + " EX");
            sb.append(" FROM MXCurrScripDetail where ");
            sb.append("SYMBOL=? and OPT_TYPE=" + optionType.getValue());
            args.add(symbol);
            if (!TextUtils.isEmpty(atmStrkPrice)) {
                sb.append(" and strikeprice=" + Float.parseFloat(atmStrkPrice));
            }
            sb.append(" UNION ALL ");

            sb.append("SELECT SYMBOL,SCRIPWITHSTKPRICE,EXPIRY_DATE, " + Exchanges.MX.getValue() + " EX");
            sb.append(" FROM MCXCOMMScripDetail where ");
            sb.append("SYMBOL=? and OPT_TYPE=" + optionType.getValue());
            args.add(symbol);
            if (!TextUtils.isEmpty(atmStrkPrice)) {
                sb.append(" and strikeprice=" + Float.parseFloat(atmStrkPrice));
            }

            // Rows are ordered by expiry only and are not re-sorted afterwards, unlike in
            // getFutures.
            sb.append(" order by EXPIRY_DATE");
            cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));

            if (cursor.moveToFirst()) {
                DerivativesScripInfo scrip;
                do {
                    String name = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                    Exchanges exchange = Exchanges.fromInteger(cursor.getInt(cursor.getColumnIndex("EX")));
                    long expiryDate = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));
                    float strkPrice = 0;
                    String scripWithStrkPrice = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                    if (!TextUtils.isEmpty(scripWithStrkPrice)) {
                        String[] symSepByComa = scripWithStrkPrice.split(",");
                        int marketLot;
                        for (int x = 0; x < symSepByComa.length; x = x + 2) {
                            scrip = new DerivativesScripInfo();
                            scrip.symbol = name;
                            scrip.exchange = exchange;
                            scrip.expiryTime = expiryDate;
                            scrip.optionType = optionType;
                            marketLot = Integer.parseInt(symSepByComa[x]);
                            scrip.token = marketLot;
                            float addStrike = Float.parseFloat(symSepByComa[x + 1]);
                            strkPrice = strkPrice + addStrike;
                            scrip.strikePrice = strkPrice;
                            options.add(scrip);
                        }
                    }

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return options;
    }


    private ArrayList<IScrip> queryScrips(Context context, String validscrip, Exchanges exchange, String group2Select)
    {
        StringBuilder selVolScrips = new StringBuilder();
        // The outer select reads columns by name, but UNION ALL lines up branches by position and
        // takes the names from the first branch. Every branch from buildSearchQuery and
        // buildScripDetailSql must list its ten columns in one shared order. symbol and ex are
        // named here, as a derivatives branch first (NF) spells them SYMBOL and EX.
        selVolScrips.append("select distinct SCRIPCODE, rownum, symbol symbol, ");
        selVolScrips.append(" STRIKEPRICE, EXPIRY_DATE, OPT_TYPE,");
        selVolScrips.append("ex ex, COMPANYNAME,myrank,priority from ");
        selVolScrips.append(" ( ");

        // add all equity NC short cuts
        Cursor cursorEq = null;
        if (exchange == Exchanges.NONE || exchange == Exchanges.NC) {

            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.NC, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.BC) {

            // The separator is needed only when several exchanges are searched. A single exchange
            // appends exactly one cash branch.
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.BC, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.RN) {
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.RN, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.RM) {
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.RM, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.MX) {
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.MX, true, group2Select));
        }

        // The cash part is followed by a derivatives part. NC searches NF contracts, BC
        // searches BF, and any other exchange, including NONE, searches its own.
        int detailStart = selVolScrips.length();

        if (exchange == Exchanges.NC) {
            selVolScrips.append(buildScripDetailSql(validscrip, "-1", true, Exchanges.NF));
        } else if (exchange == Exchanges.BC) {
            selVolScrips.append(buildScripDetailSql(validscrip, "-1", true, Exchanges.BF));
        } else {
            selVolScrips.append(buildScripDetailSql(validscrip, "-1", true, exchange));
        }
        // An empty symbol gives no derivatives part, and NF no cash part: then no separator.
        if (selVolScrips.length() > detailStart && exchange != Exchanges.NF) selVolScrips.insert(detailStart, " union all ");

        // This drops rows whose myrank is an empty string. Every branch built in
        // buildScripDetailSql sets myrank to 1.
        selVolScrips.append(" ) where myrank <> ''");

        ArrayList<IScrip> records = new ArrayList<>();
        cursorEq = null;
        ArrayList<ScripPosition> scripPositions = new ArrayList<>();
        try {
            EquityDbHelper edh = EquityDbHelper.getInstance(context);
            cursorEq = edh.getReadableDatabase().rawQuery(selVolScrips.toString(), null);
            if (cursorEq.moveToFirst()) {
                HashMap<String, String> scripSymbolCompanyMap = new HashMap<>();
                do {
                    Exchanges scripExchange = Exchanges.fromInteger(cursorEq.getInt(cursorEq
                            .getColumnIndex("ex")));

                    int myRank = cursorEq.getInt(cursorEq.getColumnIndex("myrank"));
                    int priority = cursorEq.getInt(cursorEq
                            .getColumnIndex("priority"));

                    if (scripExchange == Exchanges.NC || scripExchange == Exchanges.BC) {
                        CashScripInfo scripInfo = new CashScripInfo();
                        scripInfo.symbol = cursorEq.getString(cursorEq
                                .getColumnIndex("symbol"));
                        scripInfo.companyName = cursorEq.getString(cursorEq
                                .getColumnIndex("COMPANYNAME"));
                        String scripCode = cursorEq.getString(cursorEq
                                .getColumnIndex("SCRIPCODE"));
                        // An empty SCRIPCODE becomes 0. Any other non-numeric text throws and ends
                        // the read.
                        scripInfo.token = scripCode.isEmpty() ? 0 :Integer.parseInt(scripCode);
                        scripInfo.exchange = scripExchange;

                        scripSymbolCompanyMap.put(scripInfo.symbol, scripInfo.companyName);
                        ScripPosition scripPosition = new ScripPosition();
                        scripPosition.scrip = scripInfo;
                        scripPosition.groupPriority = myRank;
                        scripPosition.orderInGroup = priority;
                        scripPositions.add(scripPosition);

                    } else {
                        String scripName = cursorEq.getString(cursorEq
                                .getColumnIndex("symbol"));
                        String expDate = cursorEq.getString(cursorEq
                                .getColumnIndex("EXPIRY_DATE"));
                        long lExpDate = expDate.isEmpty() ? 0L : Long.parseLong(expDate);
                        int iOptionType = cursorEq.getInt(cursorEq
                                .getColumnIndex("OPT_TYPE"));

                        // The detail queries report stored OPT_TYPE 6 as 1. This turns 1 back into
                        // 6 before OptionType.fromInteger, so it sees the stored value. Types 2
                        // and 3 pass through unchanged.
                        if (iOptionType == 1) iOptionType = 6;
                        OptionType optionType = OptionType.fromInteger(iOptionType);

                        // The symbol-to-company map holds only cash rows already read from this
                        // cursor. A derivative row that comes before its cash row, or that has no
                        // cash row, uses its symbol as the company name.
                        String companyName = scripName;
                        if (scripSymbolCompanyMap.containsKey(scripName))
                            companyName = scripSymbolCompanyMap.get(scripName);

                        // rownum 0 means there are no detail rows to expand, so one entry is built
                        // straight from this row, with an empty or "-1" code read as 0. A nonzero
                        // rownum is expanded through ScripMasterCache into one entry per
                        // QuantityRecord, all sharing this row's rank and priority. A null result
                        // adds nothing.
                        int rownum = cursorEq.getInt(cursorEq.getColumnIndex("rownum"));
                        if(rownum==0){
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            scripInfo.symbol = scripName;
                            scripInfo.exchange = scripExchange;
                            String scripCodePre = cursorEq.getString(cursorEq.getColumnIndex("SCRIPCODE"));
                            scripInfo.token = scripCodePre.isEmpty() || scripCodePre.equals("-1")? 0 : Integer.parseInt(scripCodePre);
                            scripInfo.optionType = OptionType.None;

                            ScripPosition scripPosition = new ScripPosition();
                            scripPosition.scrip = scripInfo;
                            scripPosition.groupPriority = myRank;
                            scripPosition.orderInGroup = priority;
                            scripPositions.add(scripPosition);

                        }else{
                            ArrayList<QuantityRecord> strikeRecords = ScripMasterCache.getInstance().getScrips(rownum, scripExchange, context);

                            if (strikeRecords != null) {
                                for (QuantityRecord strikeRecord : strikeRecords) {
                                    DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                    scripInfo.token = strikeRecord.count;
                                    scripInfo.strikePrice = Float.parseFloat(strikeRecord.label);
                                    scripInfo.exchange = scripExchange;
                                    scripInfo.symbol = scripName;
                                    scripInfo.optionType = optionType;
                                    scripInfo.expiryTime = lExpDate;
                                    scripInfo.companyName = companyName;

                                    ScripPosition scripPosition = new ScripPosition();
                                    scripPosition.scrip = scripInfo;
                                    scripPosition.groupPriority = myRank;
                                    scripPosition.orderInGroup = priority;
                                    scripPositions.add(scripPosition);
                                }
                            }
                        }


                    }
                } while (cursorEq.moveToNext());

            }
        } catch (Exception e) {
            // Any exception ends the read, including a rate or code that does not parse. The
            // positions gathered before it are still sorted and returned, so a failure yields a
            // partial list rather than none.
            ExceptionLogger.logException(e);
        } finally {
            if (cursorEq != null) {
                cursorEq.close();
            }
        }

        // An empty or failed query returns an empty list, never null.
        if(scripPositions.size()>0) {
            Collections.sort(scripPositions, new Comparator<ScripPosition>() {
                @Override
                public int compare(ScripPosition o1, ScripPosition o2) {
                    IScrip stkEn1 = o1.scrip;
                    IScrip stkEn2 = o2.scrip;

                    // Entries sort by group rank, then priority within the group, then scrip code
                    // and exchange value. The option, expiry and strike key only breaks ties that
                    // remain. The priorities set in buildScripDetailSql put NF and BF (12) before
                    // RN (13), RM (14) and MX (15).
                    int topLevelCompare = Integer.compare(o1.groupPriority, o2.groupPriority);
                    if (topLevelCompare != 0)
                        return topLevelCompare;

                    topLevelCompare = Integer.compare(o1.orderInGroup, o2.orderInGroup);
                    if (topLevelCompare != 0)
                        return topLevelCompare;

                    topLevelCompare = stkEn1.getScripCode().compareTo(stkEn2.getScripCode());
                    if (topLevelCompare != 0)
                        return topLevelCompare;

                    int compareExchange = Integer.compare(stkEn1.getExchange().getValue(), stkEn2.getExchange().getValue());
                    if (compareExchange != 0)
                        return compareExchange;

                    float strikePrice1 = 0;
                    long expiryDate1 = 0;
                    int optionType1 = 0;
                    float strikePrice2 = 0;
                    long expiryDate2 = 0;
                    int optionType2 = 0;
                    if (stkEn1.getExchange() == Exchanges.BC || stkEn1.getExchange() == Exchanges.NC) {
                        optionType1 = 1;
                    } else {
                        // This cast holds for lists built in this method, since only NC and BC
                        // rows become CashScripInfo and every other exchange becomes
                        // DerivativesScripInfo.
                        DerivativesScripInfo stkFuture1 = (DerivativesScripInfo) stkEn1;
                        strikePrice1 = stkFuture1.strikePrice;
                        expiryDate1 = stkFuture1.expiryTime;
                        optionType1 = stkFuture1.optionType.getValue();
                        if (optionType1 == 6)
                            optionType1 = 1;
                    }
                    if (stkEn2.getExchange() == Exchanges.BC || stkEn2.getExchange() == Exchanges.NC) {
                        optionType2 = 1;
                    } else {
                        DerivativesScripInfo stkFuture2 = (DerivativesScripInfo) stkEn2;
                        strikePrice2 = stkFuture2.strikePrice;
                        expiryDate2 = stkFuture2.expiryTime;
                        optionType2 = stkFuture2.optionType.getValue();
                        if (optionType2 == 6)
                            optionType2 = 1;
                    }
                    // sort key: option type, expiry date, zero-padded strike price
                    String dirs = (optionType1 == 1 ? optionType1 + "" : "3") + expiryDate1 +
                            "" + (strikePrice1 < 10 ? ("0" + strikePrice1) : strikePrice1);
                    String dirsnxt = (optionType2 == 1 ? optionType2 + "" : "3") + expiryDate2 +
                            "" + (strikePrice2 < 10 ? ("0" + strikePrice2) : strikePrice2);
                    return Double.compare(Double.parseDouble(dirs),
                            Double.parseDouble(dirsnxt));
                }
            });

            for (ScripPosition m: scripPositions){
                records.add(m.scrip);
            }
        }

        return records;
    }

    private String buildScripDetailSql(String validscrip, String dateCheck, boolean useTop, Exchanges exchangePassed) {

        StringBuilder idListBuilder = new StringBuilder();
        int numericValueFilter = 0;
        // TextUtils.isDigitsOnly rejects a minus sign, so the "-1" passed by queryScrips goes
        // through Double.parseDouble and rounds to -1, which skips both scrip-code prefix queries
        // below. "12.6" would round to 13. A dateCheck that is not a number throws
        // NumberFormatException to the caller.
        if (TextUtils.isDigitsOnly(dateCheck)) {
            numericValueFilter = Integer.parseInt(dateCheck);
        } else {
            numericValueFilter = (int) Math.round(Double.parseDouble(dateCheck));
        }
        if (TextUtils.isEmpty(validscrip)) {
            if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.NC) {
                // A positive number searches cash scrips whose SCRIPCODE starts with its digits,
                // e.g. 500 becomes SCRIPCODE like '500%'.
                if (numericValueFilter > 0) {
                    if (useTop) {

                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + ", " +
                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.NC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "NCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    } else {
                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + ", " +
                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.NC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "NCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    }
                }
            }
            // A separator is added only after a preceding SELECT, so the BC query starts the SQL
            // on its own when the NC query was skipped.
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");
            if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.BC) {
                if (numericValueFilter > 0) {
                    if (useTop) {
                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + "," +

                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.BC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "BCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    } else {
                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + "," +
                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.BC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "BCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    }
                }
            }
        }

        // An empty or null validscrip returns from this block, so the per-exchange symbol queries
        // below only run for a non-empty symbol. Each exchange returned by the cache picks its
        // detail table, and any exchange not listed here falls back to NFScripDetail.
        if (TextUtils.isEmpty(validscrip)) {
            HashMap<Integer, ArrayList<Integer>> ret=
                    ScripMasterCache.getInstance().searchScrips(dateCheck);
            for (Integer exch : ret.keySet()) {

                String table = "NFScripDetail";
                if (exch == Exchanges.RM.getValue()) {
                    table = "MXCurrScripDetail";
                } else if (exch == Exchanges.RN.getValue()) {
                    table = "NCCurrScripDetail";
                } else if (exch == Exchanges.MX.getValue()) {
                    table = "MCXCOMMScripDetail";
                }else if (exch == Exchanges.BF.getValue()) {
                    table = "BFScripDetail";
                }

                if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");
                // ret.get(exch) prints as "[12, 15]". Removing the brackets turns it into the SQL
                // list rownum in (12, 15).
                idListBuilder.append("SELECT  " +
                    "SYMBOL" + "," +
                    "rownum" + "," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case when OPT_TYPE==6" +
                    " then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    exch + " EX " + "," +
                    "'' COMPANYNAME" + "," +
                    "12 priority" + "," +
                    "1 myrank" +
                        " FROM "
                        + table +
                        " where rownum in (" +
                        ret.get(exch).toString().replace("[", "").replace("]","")+ ")" );
            }

            return idListBuilder.toString();
        }

        if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.NF) {
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");

            idListBuilder.append("SELECT  " +
                    "SYMBOL" + ","
                    + "rownum" + "," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case when OPT_TYPE==6" +
                    " then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.NF.getValue() + " EX " + "," +
                    "'' COMPANYNAME" + "," +
                    "12 priority" + "," +
                    "1 myrank" +
                    " FROM "
                    + "NFScripDetail" +
                    " where ");
                // validscrip is never null or empty here, since those values returned from the
                // block above.
                if (validscrip != null) {
                    // index names are mapped to their derivative symbols
                    if (validscrip.equals("NIFTYBANK")) validscrip = "BANKNIFTY";
                    if (validscrip.equals("NIFTYFINSERVICE")) validscrip = "FINNIFTY";
                    if(validscrip.equals("NIFTYMIDSELECT")) validscrip = "MIDCPNIFTY";
                    if(validscrip.equals("NIFTYNEXT50")) validscrip = "NIFTYNXT50";
                    // double quotes inside the symbol are escaped for the SQL literal
                    idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }
        }

        if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.BF) {
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");

            idListBuilder.append("SELECT  " +
                    "SYMBOL" + ","
                    + "rownum" + "," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case when OPT_TYPE==6" +
                    " then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.BF.getValue() + " EX " + "," +
                    "'' COMPANYNAME" + "," +
                    "12 priority" + "," +
                    "1 myrank" +
                    " FROM "
                    + "BFScripDetail" +
                    " where ");
            if (validscrip != null) {
                idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
            }
        }

        if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.RN) {
            if (idListBuilder.length() > 0)
                idListBuilder.append(" UNION ALL ");
            idListBuilder.append("SELECT SYMBOL, rownum," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case " +
                    " when OPT_TYPE==6 then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.RN.getValue() + " EX " + "," +
                    "''" + " COMPANYNAME " + "," +
                    "13 priority" + "," +
                    "1 myrank" + " FROM "
                    + "NCCurrScripDetail" +
                    " where ");
                if (validscrip != null) {
                    idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }

        }

        if (exchangePassed == Exchanges.RM || exchangePassed == Exchanges.NONE) {
            if (idListBuilder.length() > 0)
                idListBuilder.append(" UNION ALL ");
            idListBuilder.append("SELECT SYMBOL, rownum," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case " +
                    " when OPT_TYPE==6 then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.RM.getValue() + " EX " + "," +
                    "''" + " COMPANYNAME " + "," +
                    "14 priority" + "," +
                    "1 myrank" + " FROM "
                    + "MXCurrScripDetail" +
                    " where ");
                if (validscrip != null) {
                    idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }

        }
        if (exchangePassed == Exchanges.MX || exchangePassed == Exchanges.NONE) {
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");
            idListBuilder.append("SELECT SYMBOL, rownum," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case " +
                    " when OPT_TYPE==6 then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.MX.getValue() + " EX " + "," +
                    "''" + " COMPANYNAME " + "," +
                    "15 priority" + "," +
                    "1 myrank" +
                    " FROM "
                    + "MCXCOMMScripDetail" +
                    " where ");

                if (validscrip != null) {
                   idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }

        }
        return idListBuilder.toString();
    }

    /**
     * Walks the master status records and starts a download for each closed one. getMaxCount
     * identifies the master and getMinCount gives the request priority. Records are handled in
     * list order.
     */
    private void checkVersionAndDownload(Context context) {
        reloadScrips(context);
        resetCounters();
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDb();
        try {
            for (int i = 0; i < scrips.size(); i++) {
                StatusRecord statusRecord = scrips.get(i);
                if (statusRecord.isClosed()) {
                    if (Masters.fromInteger(statusRecord.getMaxCount()) != Masters.HAMMBURGERMANU && Masters.fromInteger(statusRecord.getMaxCount()) != Masters.SKRESEARCH) {
                        // HAMMBURGERMANU and SKRESEARCH do not set initiated. If only those
                        // records, or none, are closed, callback.onComplete2 is signalled right
                        // after the loop.
                        initiated = true;
                    }

                    int priority = 0;
                    Masters master = Masters.fromInteger(statusRecord.getMaxCount());
                    priority = statusRecord.getMinCount();
                    // When a completion listener is present, a record whose current count is 1 is
                    // raised to priority 1.
                    if (completionListener != null && statusRecord.getCurrentCount() == 1) {
                        priority = 1;
                    }
                    if (master != null) {
                        // each master is downloaded with its own field layout
                        switch (master) {
                            case NC:
                                // Each mask string's length must equal the count after it:
                                // "111111111001" has 12 characters and "111101" has 6. The "000"
                                // and "00" masks go with a count of 0.
                                downloadScripMaster(scrips.get(i).getMaxCount(), "111111111001", 12, priority,
                                        "000", 0,
                                        "00", 0,
                                        context, db);
                                break;
                            case BC:
                                downloadScripMaster(scrips.get(i).getMaxCount(), "111111111001", 12, priority,
                                        "000", 0,
                                        "00", 0,
                                        context,
                                        db);
                                break;
                            case NF:
                            case BF:
                                downloadScripMaster(scrips.get(i).getMaxCount(), "11100000111", 11, priority,
                                        "111", 3,
                                        "111101", 6,
                                        context,
                                        db);
                                break;
                            // A layout of another master version; no Masters constant stands for it now:
                            // case NFSHORT:
                            // downloadScripMaster(scrips.get(i).getMaxCount(),
                            // "11100000111", 11, priority,
                            // "111", 3,
                            // "111001", 6,
                            // context,
                            // db);
                            // break;
                            case NX:
                                downloadScripMaster(scrips.get(i).getMaxCount(),
                                        "11111111111", 11, priority,
                                        "111", 3,
                                        "111001", 6,
                                        context,
                                        db);
                                break;
                            case RM:
                                downloadScripMaster(scrips.get(i).getMaxCount(), "1111", 4, priority,
                                        "00", 0,
                                        "00", 0,
                                        context,
                                        db);
                                break;
                            case RN:
                                downloadScripMaster(scrips.get(i).getMaxCount(), "1111001" ,7, priority,
                                        "000", 0,
                                        "00", 0,
                                        context, db);
                                break;
                            // A layout of another master version; no Masters constant stands for it now:
                            // case NSCURR11:
                            // downloadScripMaster(scrips.get(i).getMaxCount(), "111", 3, priority,
                            // "000", 0,
                            // "00", 0,
                            // context,
                            // db);
                            // break;
                            // A layout of another master version; no Masters constant stands for it now:
                            // case NSCURSHORT11:
                            // downloadScripMaster(scrips.get(i).getMaxCount(), "1111" ,4, priority,
                            // "000", 0,
                            // "00", 0,
                            // context, db);
                            // break;
                            case MX:
                                downloadScripMaster(scrips.get(i).getMaxCount(),
                                        "11111111111", 11, priority,
                                        "111", 3,
                                        "111101", 6,
                                        context,
                                        db);
                                break;
                            case HAMMBURGERMANU:
                                LogHelper.logInfo("abc","download hamburger");
                                postRequest(context, priority, null);
                                break;
                            case SKRESEARCH:
                                // The research master loads on the thread pool without blocking
                                // this loop. On success the listener gets onAllCompleted before
                                // onProgress(100).
                                new ResearchMasterTask(context, new ResearchMasterTask.ResearchMasterListener() {
                                    @Override
                                    public void onError(String error) {
                                        if (completionListener != null)
                                            completionListener.onConnectionTimeout();
                                    }

                                    @Override
                                    public void onComplete() {
                                        if (completionListener != null) {
                                            completionListener.onAllCompleted();
                                            completionListener.onProgress(100, Masters.SKRESEARCH.getValue());
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;

                            default:
                                break;
                        }
                    }
                    LogHelper.logError(logTag, "CheckVersion Ended:::" + Masters.fromInteger(statusRecord.getMaxCount()));
                } else {
                    // A record that is not closed only reports progress 0.
                    if (callback != null) callback.onProgress(0);
                }
            }
            if (!initiated) {
                if (callback != null){
                    callback.onComplete2((byte) 1);
                    initiated = false;
                }

            }
        } catch (Exception e) {
            // Any exception skips the remaining records. It is logged locally and also through
            // ErrorReporter.
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(context);
            reporter.logException("checkVersionAndDownload()","Error", e, "ScripMaster");
        }

    }

    /**
     * RN and RM prices are formatted with precision 4 and all other exchanges with 2. exchange is
     * the integer value, not an Exchanges constant.
     */
    private String formatPriceForExchange(float price, int exchange) {
        String output;
        if (exchange == Exchanges.RN.getValue() || exchange == Exchanges.RM.getValue()) {
            output = ViewUtils2.formatFloat(price, 4);
        } else {
            output = ViewUtils2.formatFloat(price, 2);
        }
        return output;
    }

    /**
     * Reads the strike-price detail table for one exchange on a new background thread and rebuilds
     * that exchange's cache. The listener is called on that thread, and it is called even when the
     * context is null or the load fails part way.
     */
    private void loadStrikePrices(final Context context, final Exchanges exchange, final ScripLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                long t1 = System.currentTimeMillis();

                try {
                    if (context != null) {
                        SQLiteDatabase db = EquityDbHelper.getInstance(
                                context)
                                .getReadableDatabase();
                        String tableName = "";
                        if (exchange == Exchanges.MX) {
                            tableName = "MCXCOMMScripDetail";
                        } else if (exchange == Exchanges.RN) {
                            tableName = "NCCurrScripDetail";
                        } else if (exchange == Exchanges.RM) {
                            tableName = "MXCurrScripDetail";
                        } else if (exchange == Exchanges.BF) {
                            tableName = "BFScripDetail";
                        } else {
                            tableName = "NFScripDetail";
                        }

                        // The exchange's cache is cleared before reading, so rows added below are
                        // never appended to lists left by an earlier load.
                        ScripMasterCache.getInstance().clearCache(exchange, context);

                        cursor = db.rawQuery("select SCRIPWITHSTKPRICE,rownum from " + tableName + " order by symbol", null);
                        if (cursor.moveToFirst()) {
                            do {
                                String sp = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                                int rownum = cursor.getInt(cursor.getColumnIndex("rownum"));
                                if (!TextUtils.isEmpty(sp)) {
                                    float spVal = 0.0f;
                                    // Each row's running strike price starts again at zero. For
                                    // example, "10,100,20,50" gives two records: count 10 labelled
                                    // 100.00 and count 20 labelled 150.00.
                                    String[] arr = sp.split(",");

                                    ArrayList<QuantityRecord> thisArray = ScripMasterCache.getInstance().getScrips(rownum, exchange, context);
                                    if (thisArray == null) {
                                        thisArray = new ArrayList<QuantityRecord>();
                                    }
                                    // values come in pairs: a count, then the step added to the running strike price
                                    for (int i = 0; i < arr.length; i = i + 2) {
                                        QuantityRecord info = new QuantityRecord();

                                        info.count = Integer.parseInt(arr[i]);
                                        // An odd number of values, or a value that is not a
                                        // number, throws here. The outer catch then ends the whole
                                        // load, so the remaining rows are not cached.
                                        spVal += Float.parseFloat(arr[i + 1]);
                                        // Currency exchanges keep four decimals in the label; all
                                        // others keep two.
                                        if (exchange != Exchanges.RN && exchange != Exchanges.RM) {
                                            info.label = ViewUtils2.formatFloat(spVal, 2);
                                        } else {
                                            info.label = ViewUtils2.formatFloat(spVal, 4);
                                        }

                                        thisArray.add(info);
                                        // The same list is stored again after every add, so the
                                        // cache holds the whole row once the loop ends.
                                        ScripMasterCache.getInstance().putScrips(exchange, rownum, thisArray);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    }

                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                } finally {
                    if (cursor != null)
                        cursor.close();

                    cursor = null;
                }
                listener.onExchange(exchange);
            }
        }).start();
    }


    public interface ScripLoadListener {
        public void onExchange(Exchanges exchange);
    }

    /**
     * Builds raw SQL for a symbol search. Exchanges other than NC, BC, RN, RM and MX give an empty
     * string. When flag is true, each branch selects the wider row shape with exchange and
     * priority columns; otherwise it selects fewer columns.
     */
    private String buildSearchQuery(final String symbol, Exchanges exchange, boolean flag, String aliasName) {
        StringBuilder sb = new StringBuilder();
        // Values are pasted into SQL literals, so single quotes are doubled first. When no alias
        // is given, the symbol is used in its place.
        String alias = escapeLiteral(TextUtils.isEmpty(aliasName) ? symbol : aliasName);
        String symbolText = escapeLiteral(symbol);
        Exchanges ex = exchange;

        if (ex == Exchanges.NC || ex == Exchanges.BC) {
            // index names are searched by their index master symbols
            String sym = symbol;
            // The first two names are matched ignoring case; the last two must match exactly.
            if (symbol.equalsIgnoreCase("BANKNIFTY")) {
                sym = "NIFTYBANK";
            }
            if (symbol.equalsIgnoreCase("FINNIFTY")) {
                sym = "NIFTYFINSERVICE";
            }
            if (symbol.equals("MIDCPNIFTY")) {
                sym = "NIFTYMIDSELECT";
            }
            if (symbol.equals("NIFTYNXT50")) {
                sym = "NIFTYNEXT50";
            }
            sym = escapeLiteral(sym);
            // For NC and BC, both rows shapes carry myrank, so the caller can order results by
            // closeness.
            if (flag) {
                sb.append("select distinct symbol, 0 rownum, SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex, COMPANYNAME,1 priority,myrank from (");
            } else {
                sb.append("select distinct scripcode,0 rownnum,symbol,COMPANYNAME,myrank from (");
            }

            sb.append("select scripcode, symbol,'' companyname, ");
            sb.append(" case when  symbol =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 1");
            sb.append(" when  symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" then 2");
            sb.append(" end myrank ");

            sb.append(" from ");
            sb.append(ex == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC");
            sb.append(" im");
            // Only index rows whose group name is not 'Y' take part in the search.
            sb.append(" where groupname not like");
            sb.append(" 'Y'");

            // lower rank means a closer match
            sb.append(" union select scripcode, sm.symbol, companyname, ");
            sb.append(" case  when sm.symbol =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 1 ");

            sb.append(" when sm.scripcode =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 2");

            sb.append(" when companyname =");
            sb.append("'");
            sb.append(alias);
            sb.append("'");
            sb.append(" then 3");

            sb.append(" when aliasname =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 4");

            sb.append(" when sm.symbol like ");
            sb.append("'");
            sb.append(sym);
            sb.append("%'");
            // Ranks 5 to 8 and 12 to 14 leave out instrument types starting with N, MF or Y. Those
            // types only reach rank 99 further down.
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 5");

            sb.append(" when scripcode like ");
            sb.append("'");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 6");

            sb.append(" when companyname like ");
            sb.append("'");
            sb.append(alias);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 7");

            sb.append(" when aliasname like ");
            sb.append("'");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 8");

            // pattern matching the characters of the symbol in order, with anything in between
            StringBuilder temp = new StringBuilder();
            // For example, "TCS" gives the pattern "T% C% S% ".
            for (int i = 0; i < sym.length(); i++) {
                temp.append(sym.charAt(i));
                // Splitting a doubled quote would leave a lone quote, and that would end the SQL
                // literal early.
                if (sym.charAt(i) == '\'' && i + 1 < sym.length()) {
                    // a quote is stored doubled and stays together
                    i++;
                    temp.append(sym.charAt(i));
                }
                temp.append("% ");
            }

            sb.append(" when sm.symbol like ");
            sb.append("'");
            sb.append(temp);
            sb.append("'");
            sb.append(" then  9");

            sb.append(" when companyname like ");
            sb.append("'");
            sb.append(temp);
            sb.append("'");
            sb.append(" then  10");

            sb.append(" when aliasname like ");
            sb.append("'");
            sb.append(temp);
            sb.append("'");
            sb.append(" then  11");

            sb.append(" when sm.symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 12");

            sb.append(" when companyname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 13");

            sb.append(" when aliasname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 14");

            sb.append(" when sm.symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" or scripcode like ");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" or companyname like ");
            sb.append("'%");
            sb.append(alias);
            sb.append("%'");
            sb.append(" or aliasname like ");
            sb.append("'%");
            sb.append(alias);
            sb.append("%' ");
            sb.append(" then 15 ");

            // Rows that match nothing get a null myrank, because the case has no else branch.
            sb.append(" when (inst_type like '%N%' or inst_type like '%Y%' or inst_type like '%MF%')");
            sb.append(" and (sm.symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" or scripcode like ");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" or companyname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" or aliasname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%' ) then 99 ");

            sb.append(" end myrank from ");
            sb.append(ex == Exchanges.NC ? "NCScripMaster" : "BCScripMaster");
            sb.append(" sm");
            sb.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol )");


        }

        if (ex == Exchanges.RN) {
            if (flag) {
                sb.append(" select symbol,0 rownum, SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex,'' COMPANYNAME,1 priority,1 myrank from (");
            } else {
                sb.append("select symbol from (");
            }
            sb.append(" select symbol,scripcode from (");
            sb.append(" select symbol,SCRIPCODE from IndicesMasterRN where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");
            // Currency scrips get scripcode -1 so they sort before index rows. Grouping by symbol
            // then keeps one row per symbol.
            sb.append(" union select symbol,-1 SCRIPCODE from NCCurrScripMaster where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");
            sb.append(")order by scripcode asc) group by symbol ");
        }


        if (ex == Exchanges.RM) {
            if (flag) {
                sb.append(" select distinct symbol,0 rownum,");
                sb.append("'' SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex,'' newdate,1 priority,1 myrank from (");
            } else {
                sb.append("select distinct symbol from (");
            }

            sb.append(" select symbol,scripcode from (");
            sb.append(" select symbol,SCRIPCODE from IndicesMasterRM where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");
            // Here currency scrips get an empty scripcode and the order is descending. This keeps
            // the index and currency rows for one symbol in a single group.
            sb.append(" union select symbol,'' SCRIPCODE from MXCurrScripMaster where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");

            sb.append(")order by scripcode desc) group by symbol ");
        }

        if (ex == Exchanges.MX) {
            if (flag) {
                sb.append("  select distinct symbol, 0 rownum,SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex,''COMPANYNAME,1 priority, myrank from  (");

                sb.append("SELECT  SYMBOL,'' SCRIPCODE ,");

                sb.append("case ");
                sb.append(" when SYMBOL=" + " " + "'" + symbolText + "'" + " " + "then 1");

                sb.append(" when SYMBOL like " + "'" + symbolText + "%' " + " then 2");

                sb.append(" end myrank");
                sb.append(" FROM ");
                sb.append("MCXCOMMScripMaster");

            } else {
                sb.append("SELECT  SYMBOL,'' SCRIPCODE FROM ");
                sb.append("MCXCOMMScripMaster");
                sb.append(" where SYMBOL like '");
                sb.append(symbolText);
                sb.append("%' ");
            }
            sb.append(" UNION SELECT SYMBOL,SCRIPCODE,1 priority FROM ");
            sb.append("IndicesMasterMX");
            sb.append(" where symbol like '");
            sb.append(symbolText);
            sb.append("%'");

            if (flag)
                sb.append(" ) ");
        }

        return sb.toString();
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sets SERVER_VERSION for every entry in versionMap inside one transaction. The caller's map
     * is changed: "HM" is added, and each entry is removed once its update runs. Entries whose
     * update throws stay in the map.
     */
    private void updateVersionMaster(Context context, HashMap<String, Integer> versionMap,
                                     int serverVersion) {

        long start = System.currentTimeMillis();
        SQLiteDatabase db = null;
        if (context != null) {
            try {
                db = EquityDbHelper.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                Iterator<Map.Entry<String, Integer>> it = null;
                versionMap.put("HM", serverVersion);
                it = versionMap.entrySet().iterator();

                Map.Entry<String, Integer> pairs = null;
                while (it.hasNext()) {
                    try {
                        pairs = it.next();
                        String instType = pairs.getKey().toString();
                        // An empty key is not updated, but it is still removed.
                        if (instType != null && !instType.equals("")) {
                            short exch = Masters.getMasterID(instType);
                            String updateQry = "UPDATE VersionMaster SET SERVER_VERSION ="
                                    + pairs.getValue().intValue() + " WHERE EXCHANGE = " + exch;

                            db.execSQL(updateQry);

                        }
                        it.remove();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("insertDataToVersionMaster(1)", "Error", e,
                                "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("insertDataToVersionMaster(2)", "Error", ex,
                        "ScripMaster");
            } finally {
                if (db != null) {
                    try {
                        // The transaction is always marked successful, so the updates that did run
                        // are committed even when some failed.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                    catch (SQLException | IllegalStateException e)
                    {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        LogHelper.logError("abc", "time taken for inserrtion " + (end - start));
    }

    /**
     * Returns the split-order freeze quantity for the scrip, or 0 when no row matches. Options
     * read the option column and everything else reads the future column.
     */
    public long getSplitOrderFreezeQty(Context context, DerivativesScripInfo scripInfo) {

        boolean isOption = false;
        long freezedQty = 0;

        OptionType opttype = scripInfo.getOptionType();
        if (opttype == OptionType.CE || opttype == OptionType.PE) {
            isOption = true;
        }

        String symbol = scripInfo.symbol;
        int exchange = scripInfo.getExchange().getValue();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(
                    context).getReadableDatabase();
            StringBuilder query = new StringBuilder("Select futFreezedQty,opFreezedQty from SplitOrderMaster");
            query.append(" where exchange=" + exchange);
            query.append(" and symbol like ?");

            // The bound symbol is upper-cased, and only the first matching row is used.
            cursor = db.rawQuery(query.toString(), new String[]{symbol.toUpperCase(Locale.US)});
            if (cursor.moveToNext()) {
                freezedQty = isOption ? cursor.getLong(cursor.getColumnIndex("opFreezedQty")) :
                        cursor.getLong(cursor.getColumnIndex("futFreezedQty"));
                cursor.close();
                // round the freeze quantity down to a whole number of lots
                int lotSize = getMinLotQty2(context, scripInfo, false);
                // For example, a freeze quantity of 1000 with a lot of 75 leaves 25, so the result
                // is 975. A lot size of 0 throws here, and the unrounded quantity is returned.
                int mod = (int) (freezedQty % lotSize);
                if (mod != 0) {
                    freezedQty = freezedQty - mod;
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }


        return freezedQty;
    }

    /**
     * Reports whether any CE row exists for the symbol on the exchange's detail table. It returns
     * false for a null context, for an unknown code and for exchanges with no table listed.
     */
    public boolean isOptionsAvailable2(Context context, int exchangeCode, String symbol) {
        boolean isOptionAvailable = false;

        Exchanges exchange = Exchanges.fromInteger(exchangeCode);
        if (exchange != null && context != null) {
            String qry = "";
            Cursor cursor = null;

            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context)
                        .getReadableDatabase();

                switch (exchange) {

                    case NX:
                        qry = "NCDEXCOMMScripDetail";
                        break;
                    case MX:
                        qry = "MCXCOMMScripDetail";
                        break;
                    case RN:
                        qry = "NCCurrScripDetail";
                        break;
                    case RM:
                        qry = "MXCurrScripDetail";
                        break;
                    case NF:
                        qry = "NFScripDetail";
                        // index names are stored under their derivatives symbols
                        if (symbol.equalsIgnoreCase("NIFTYBANK"))
                            symbol = "BANKNIFTY";

                        if (symbol.equals("NIFTYFINSERVICE"))
                            symbol = "FINNIFTY";

                        if (symbol.equals("NIFTYMIDSELECT"))
                            symbol = "MIDCPNIFTY";

                        if (symbol.equals("NIFTYNEXT50"))
                            symbol = "NIFTYNXT50";

                        break;
                    case BF:
                        qry = "BFScripDetail";
                        break;
                    default:
                        return isOptionAvailable;
                }


                try {
                    cursor = db.query(qry, null,
                            "symbol =? AND OPT_TYPE =?",
                            new String[]{symbol, String.valueOf(OptionType.CE.getValue())},
                            null, null, null);

                    if (cursor != null) {
                        cursor.moveToFirst();
                        // Only the row count matters; the position after moveToFirst is not used.
                        if (cursor.getCount() > 0) {
                            isOptionAvailable = true;
                        }
                    }
                } catch (SQLException | IllegalStateException | NullPointerException e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("isOptionsAvailable(1)-ex-" + exchangeCode + "-symbol-" + symbol, "Error", e, "ScripMaster");
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("isOptionsAvailable(2)-ex-" + exchangeCode + "-symbol-" + symbol, "Error", ex, "ScripMaster");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    }
                    catch (IllegalStateException | SQLException e)
                    {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return isOptionAvailable;
    }

    /**
     * Returns the futures rows for one symbol on the given exchange, sorted by ascending expiry.
     * Each entry carries the symbol, option type, expiry and a lot size taken from
     * SCRIPWITHSTKPRICE.
     */
    public ArrayList<IScrip> getFutureScrips(Context context, int exchange, String scripName) {
        ArrayList<IScrip> scrip_list = new ArrayList<>();
        DerivativesScripInfo scripData;
        Cursor cursor = null;
        Exchanges exchanges = Exchanges.fromInteger(exchange);

        // A null context or an exchange code that Exchanges does not map returns the empty list
        // before the database is opened.
        if (exchanges == null || context == null) return scrip_list;

        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String table = "";
            switch (exchanges) {
                case NF:
                    // Index names are mapped to the symbols stored in the NF table before the
                    // lookup. Only the first alias ignores case.
                    if (scripName.equalsIgnoreCase("NIFTYBANK")) scripName = "BANKNIFTY";
                    if (scripName.equals("NIFTYFINSERVICE")) scripName = "FINNIFTY";
                    if (scripName.equals("NIFTYMIDSELECT")) scripName = "MIDCPNIFTY";
                    if (scripName.equals("NIFTYNEXT50")) scripName = "NIFTYNXT50";
                    table = "NFScripDetail";
                    break;
                case BF:
                    table = "BFScripDetail";
                    break;
                case RM:
                    table = "MXCurrScripDetail";
                    break;
                case RN:
                    table = "NCCurrScripDetail";
                    break;
                case MX:
                    table = "MCXCOMMScripDetail";
                    break;
                case NX:
                    table = "NCDEXCOMMScripDetail";
                    break;
                default:
                    return scrip_list;
            }
            // The table name comes only from the switch constants above, and the symbol is bound
            // as a parameter.
            String query = "SELECT * FROM " + table + " WHERE SYMBOL =? " +
                    "AND OPT_TYPE = " + OptionType.FUT.getValue() + " ORDER BY EXPIRY_DATE";

            cursor = db.rawQuery(query, new String[]{String.valueOf(scripName)});
            if (cursor !=null) {
                // On an empty result moveToFirst returns false, and the count check below skips
                // the loop.
                cursor.moveToFirst();
                if(cursor.getCount()>0){
                    int lotSize=0;
                    do {
                        // scripName is overwritten with the stored symbol, so an error report
                        // names the last row read.
                        scripName = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                        String[] scripWithStkPrice=cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        // Only even indices are parsed, and each one overwrites the last. For
                        // "10,20,30,40" lotSize ends as 30.
                        for(int i=0;i<scripWithStkPrice.length;i+=2){
                            lotSize= Integer.parseInt(scripWithStkPrice[i]);
                        }
                        long expiry = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                        short optionType = cursor.getShort(cursor.getColumnIndex("OPT_TYPE"));
                        scripData = new DerivativesScripInfo();
                        scripData.setScripCode(scripName);
                        scripData.optionType = OptionType.fromInteger(optionType);
                        scripData.expiryTime = expiry;
                        scripData.exchange = exchanges;
                        scripData.setQuantity(lotSize);
                        scrip_list.add(scripData);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            // Rows added before the failure stay in the returned list.
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getFutureIScripData()-ex-" + exchanges + "-symbol-" + scripName, "Error", ex, "ScripMaster::Exchange"+exchange);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException exc) {
                    ExceptionLogger.logException(exc);
                }
            }
        }
        return scrip_list;
    }

    /**
     * Returns the menu entries under parentId, one per menuid, in position order.
     */
    public ArrayList<SectionListener> getHamburgerChildren(Context context, int parentId) {
        ArrayList<SectionListener> sectionsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String groupByClause = "menuid";
            String orderByClause = "position";
            // parentId is bound as a string argument, and SQLite compares it by column affinity.
            String selection = "parentId ==?";
            cursor = EquityDbHelper.getInstance(context).getReadableDatabase()
                    .query("HamburgerMaster", null, selection,
                            new String[]{""+parentId}, groupByClause, null, orderByClause);
            if (cursor != null) {
                // Errors while reading rows are reported as (1) and keep the rows already added.
                // Errors opening or querying the database reach the outer catch as (2).
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            sectionsList.add(new SectionListener(cursor.getInt(cursor.getColumnIndex("menuId")),
                                    cursor.getString(cursor.getColumnIndex("menuName")),
                                    cursor.getInt(cursor.getColumnIndex("parentId")),
                                    cursor.getInt(cursor.getColumnIndex("position")),
                                    cursor.getString(cursor.getColumnIndex("callToAction")),
                                    cursor.getString(cursor.getColumnIndex("menuIcon")),
                                    cursor.getInt(cursor.getColumnIndex("navflag")),
                                    null));
                        } while (cursor.moveToNext());
                    }
                } catch (SQLException | NumberFormatException | NullPointerException | IllegalStateException  ex) {
                    ExceptionLogger.logException(ex);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getHamburgChild(1)-ex-", "Error", ex,"ScripMaster");
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getHamburgChild(2)-ex-", "Error", ex,"ScripMaster");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException  exc) {
                    ExceptionLogger.logException(exc);
                }
            }
        }
        return sectionsList;
    }

    /**
     * Tells whether scripCode is listed for the exchange. It returns false for a null context, an
     * unknown exchange or any failure.
     */
    public boolean isTradableScrip3(Context context, int exchange, int scripCode) {
        Exchanges exchanges = Exchanges.fromInteger(exchange);
        boolean isTradableScrip = false;
        if (exchanges == null || context == null) return isTradableScrip;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String table = "";
            switch (exchanges) {
                case NF:
                    table = "NFScripDetail";
                    break;
                case BF:
                    table = "BFScripDetail";
                    break;
                case RM:
                    table = "MXCurrScripDetail";
                    break;
                case RN:
                    table = "NCCurrScripDetail";
                    break;
                case MX:
                    table = "MCXCOMMScripDetail";
                    break;
                case NX:
                    table = "NCDEXCOMMScripDetail";
                    break;
                case BC:
                    // BC and NM check their scrip master first and fall back to the exchange's
                    // indices table. Both return straight from the switch.
                    cursor = db.query("BCScripMaster", new String[]{"SYMBOL"},
                            "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            isTradableScrip = true;
                        } else {
                            try {
                                // The first cursor is closed before the variable is reassigned,
                                // because the finally block only closes the last cursor it holds.
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc) {
                                ExceptionLogger.logException(exc);
                            }
                            cursor = db.query("IndicesMasterBC", new String[]{"SYMBOL"},
                                    "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                            if (cursor.getCount() > 0) isTradableScrip = true;
                        }
                    }
                    // Returning here still runs the finally block, so the fallback cursor is
                    // closed.
                    return isTradableScrip;
                case NC:
                    cursor = db.query("NCScripMaster", new String[]{"SYMBOL"},
                            "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            isTradableScrip = true;
                        } else {
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc) {
                                ExceptionLogger.logException(exc);
                            }
                            cursor = db.query("IndicesMasterNC", new String[]{"SYMBOL"},
                                    "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                            if (cursor.getCount() > 0) isTradableScrip = true;
                        }
                    }
                    return isTradableScrip;
                default:
            }
            // a derivative scrip is found by its code in SCRIPWITHSTKPRICE, else the exchange's indices table is checked
            String where = "SCRIPWITHSTKPRICE LIKE '" + scripCode + ",%' or "
                    + "SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%'";

            cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + where, null);
            if (cursor != null) {
                // Only exactly one matching row counts. Zero or several rows go on to the indices
                // table check.
                if (cursor.getCount() == 1) {
                    isTradableScrip = true;
                } else {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException exc) {
                        ExceptionLogger.logException(exc);
                    }
                    try {
                        // Each derivative exchange is paired with its own indices table. The names
                        // do not always follow the exchange code, as MC uses IndicesMasterMX.
                        switch (exchanges) {
                            case NF:
                                table = "IndicesMasterNF";
                                break;
                            case BF:
                                table = "IndicesMasterBF";
                                break;
                            case RM:
                                table = "IndicesMasterRM";
                                break;
                            case RN:
                                table = "IndicesMasterRN";
                                break;
                            case MX:
                                table = "IndicesMasterMX";
                                break;
                            case NX:
                                table = "IndicesMasterNX";
                                break;
                        }
                        cursor = db.query(table, new String[]{"SYMBOL"}, "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                        if (cursor != null) {
                            // A match on RM or RN never counts as tradable.
                            if (cursor.getCount() > 0 && !((exchanges == Exchanges.RM) || (exchanges == Exchanges.RN))) {
                                isTradableScrip = true;
                            }
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException npe) {
                        ExceptionLogger.logException(npe);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logException("isTradableScrip(3)-ex-" + exchange + "-scripCode-" + scripCode, "Error", npe, "ScripMaster");
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures before or during the first lookup are reported as (4).
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("isTradableScrip(4)-ex-" + exchange + "-scripCode-" + scripCode, "Error", ex, "ScripMaster");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException exc) {
                    ExceptionLogger.logException(exc);
                }
            }
        }
        return isTradableScrip;
    }

    /**
     * Builds one entry per pair in SCRIPWITHSTKPRICE for every row matching symbol, option type
     * and expiry. The first value of each pair is stored as an int in quantity. The second is
     * added to a running total, and that total becomes the strike. The total is declared outside
     * the row loop, so it carries across rows. For example, "101,100.5,102,0.5" gives strikes
     * 100.5 and 101.0.
     */
    public List<DerivativesScripInfo> getStrikePrices2(Context context, int exchange, String symbol, int optionType, long expiryDate) {
        List<DerivativesScripInfo> scripInfoList = new ArrayList<>();

        Exchanges exchanges = Exchanges.fromInteger(exchange);
        if (exchanges == null || context == null)
            return scripInfoList;

        Cursor cursor = null;

        try {
            EquityDbHelper dbHelper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Exchanges without a case here leave cursor null, so an empty list is returned.
            switch (exchanges) {
                case NF:
                    cursor = db.query("NFScripDetail",
                            null, "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?",
                            new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
                    break;
                case BF:
                    cursor = db.query("BFScripDetail",
                            null, "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?",
                            new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
                    break;
                case NX:
                case MX:
                    cursor = db.query(
                            exchanges == Exchanges.NX ? "NCDEXCOMMScripDetail" : "MCXCOMMScripDetail",
                            null,
                            "SYMBOL=? AND OPT_TYPE=? AND EXPIRY_DATE=?",
                            new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)},
                            null, null, null);
                    break;
                case RN:
                case RM:
                    cursor = db.query(
                            exchanges == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail",
                            null,
                            "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?",
                            new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)},
                            null, null, null);
                    break;
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    float sumOfQtyAndPrice = 0;
                    do {
                        // Comma separated pairs of scrip code and strike price step
                        String stQtyPriceAttr = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                        String[] qtyPriceArray = stQtyPriceAttr.split(",");

                        // Each step consumes two elements. An odd-length list makes i + 1 go past
                        // the end, and the resulting ArrayIndexOutOfBoundsException is caught
                        // below. Entries added before that point are still returned.
                        for (int i = 0; i < qtyPriceArray.length; i += 2) {
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            sumOfQtyAndPrice += Float.parseFloat(qtyPriceArray[i + 1]);
                            scripInfo.setQuantity(Integer.parseInt(qtyPriceArray[i]));
                            scripInfo.setExchange(exchanges);
                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                            scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                            scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                            // TICK_SIZE and INST_TYPE are read only for the commodity tables (MX,
                            // NX).
                            if (exchanges == Exchanges.MX || exchanges == Exchanges.NX) {
                                scripInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                                scripInfo.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                            }
                            // Rounds the running float sum to four decimals to limit drift.
                            // Locale.US keeps '.' as the decimal mark so parseFloat accepts the
                            // text on any device locale.
                            scripInfo.strikePrice = Float.parseFloat(String.format(Locale.US, "%.4f", sumOfQtyAndPrice));
                            scripInfoList.add(scripInfo);
                        }

                    } while (cursor.moveToNext());
                }
            } catch (NullPointerException | IllegalStateException | SQLException | IndexOutOfBoundsException | NumberFormatException npe) {
                ExceptionLogger.logException(npe);
                new ErrorReporter(context).logException("getStrikePrice(1)", "Error", npe, "ScripMaster");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getStrikePrice(2)", "Error", e, "ScripMaster");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return scripInfoList;
    }


    /**
     * Returns true only when the exchange's master table holds at least one row with the
     * normalized symbol. Null arguments, a null symbol or any query failure all leave the result
     * false.
     */
    public boolean isTradableScrip2(Context context, int exchange, String symbol) {
        boolean result = false;
        Exchanges exchanges = Exchanges.fromInteger(exchange);
        if (exchanges == null || context == null)
            return result;


        Cursor cursor = null;
        String masterTableName;

        try {
            // Trims and normalizes before querying, so lookups match the stored form of the
            // symbol.
            symbol = symbol.trim();
            symbol = AppConfig.getInstance().normalizeSymbol(symbol);

            EquityDbHelper dbHelper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            switch (exchanges) {
                case NC:
                    masterTableName = "NCScripMaster";
                    break;
                case BC:
                    masterTableName = "BCScripMaster";
                    break;
                case NF:
                    masterTableName = "NFScripMaster";
                    break;
                case BF:
                    masterTableName = "BFScripMaster";
                    break;
                case NX:
                    masterTableName = "NCDEXCOMMScripMaster";
                    break;
                case RN:
                    masterTableName = "NCCurrScripMaster";
                    break;
                case RM:
                    masterTableName = "MXCurrScripMaster";
                    break;
                case MX:
                    masterTableName = "MCXCOMMScripMaster";
                    break;
                default:
                    masterTableName = "";
            }

            try {
                cursor = db.query(masterTableName, new String[]{"symbol"}, "symbol =?", new String[]{symbol}, null, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            } catch (IllegalStateException | SQLException | NullPointerException npe) {
                ExceptionLogger.logException(npe);
                new ErrorReporter(context).logException("isTradableScrip(1)-ex-" + exchange + "-symbol-" + symbol, "Error", npe, "ScripMaster");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("isTradableScrip(2)-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IllegalStateException | SQLException e) {
                ExceptionLogger.logException(e);
            }
        }

        return result;
    }

    /**
     * Unlike getIndices, this returns null rather than an empty list for null arguments, no
     * matching rows, an unsupported exchange or an error. Callers must check for null. Only NC and
     * BC are queried.
     */
    public ArrayList<ScripHolding> getIndianIndices2(Context context, Exchanges exchanges) {
        ArrayList<ScripHolding> list = new ArrayList<>();
        Cursor cursor = null;

        if (exchanges == null || context == null)
            return null;

        try {

            EquityDbHelper dbHelper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            switch (exchanges) {
                case NC:
                case BC:
                    // SQLite LIKE is case-insensitive for ASCII. Groups containing "others" are
                    // dropped, along with any group named exactly "y". Rows come sorted by group
                    // name.
                    cursor = db.rawQuery(
                            "SELECT * from " + (exchanges == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC") + " where GROUPNAME NOT LIKE '%others%' AND GROUPNAME NOT LIKE 'y' order by groupname"
                            , null);
                    break;
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CashScripInfo cashScripInfo = new CashScripInfo();
                    cashScripInfo.setExchange(exchanges);
                    cashScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                    // The index's SCRIPCODE is stored in the quantity field.
                    cashScripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));

                    ScripHolding holding = new ScripHolding(cashScripInfo,cursor.getString(cursor.getColumnIndex("GROUPNAME")));
                    list.add(holding);
                } while (cursor.moveToNext());
            } else {
                // No indices found
                return null;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getIndianIndices(Context context, int exchange, String symbol, boolean checkIndicesMaster)" + "-ex-" + exchanges, "Error", e, "ScripMaster");
            return null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IllegalStateException | SQLException e) {
                ExceptionLogger.logException(e);
            }
        }

        return list;
    }

    /**
     * Returns every row of the exchange's indices table without filtering. NF, BF and MN have no
     * table, so the result is an empty list. Errors are logged and give whatever was collected so
     * far.
     */
    public List<IScrip> getIndices(Context context, int exchange) {
        List<IScrip> scripInfoList = new ArrayList<>();

        Exchanges enumExchanges = Exchanges.fromInteger(exchange);
        if (enumExchanges == null || context == null)
            return scripInfoList;

        Cursor cursor = null;
        try {
            EquityDbHelper dbHelper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            switch (enumExchanges) {
                case NC:
                    cursor = db.query("IndicesMasterNC", null, null, null, null, null, null);
                    break;
                case BC:
                    cursor = db.query("IndicesMasterBC", null, null, null, null, null, null);
                    break;
                case NF:
                    break;
                case BF:
                    break;
                case NX:
                    cursor = db.query("IndicesMasterNX", null, null, null, null, null, null);
                    break;
                case RN:
                    cursor = db.query("IndicesMasterRN", null, null, null, null, null, null);
                    break;
                case RM:
                    break;
                case MX:
                    cursor = db.query("IndicesMasterMX", null, null, null, null, null, null);
                    break;
            }

            if (cursor != null) {
                try {
                    // The position check is done through getCount, so an empty cursor skips the
                    // loop.
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        do {
                            CashScripInfo scripInfo = new CashScripInfo();
                            scripInfo.setExchange(enumExchanges);
                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                            scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));

                            scripInfoList.add(scripInfo);
                        } while (cursor.moveToNext());
                    }
                } catch (NullPointerException | SQLException | IllegalStateException npe) {
                    ExceptionLogger.logException(npe);
                    new ErrorReporter(context).logException("getIndices(1)" + "-ex" + enumExchanges, "Error", npe, "ScripMaster");
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getIndices(2)" + "-ex" + enumExchanges, "Error", e, "ScripMaster");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IllegalStateException | SQLException e) {
                ExceptionLogger.logException(e);
            }
        }

        return scripInfoList;
    }

    /**
     * Deletes detail rows whose expiry is strictly before the exchange's cutoff, so contracts
     * expiring on the cutoff stay. It then deletes master rows left with no detail rows. Only NF,
     * BF, MX, RN and MN are handled; every other exchange returns without touching the database.
     */
    public void removeExpiredContract(Context context, int exchange) {
        Exchanges exchanges = Exchanges.fromInteger(exchange);
        if (exchanges == null || context == null)
            return;

        long expiryDate;
        String detailTable;
        String masterTable;
        switch (exchanges) {
            case NF:
                expiryDate = AppConfig.nfExpiryCutoff;
                detailTable = "NFScripDetail";
                masterTable = "NFScripMaster";
                break;
            case BF:
                expiryDate = AppConfig.bfExpiryCutoff;
                detailTable = "BFScripDetail";
                masterTable = "BFScripMaster";
                break;
            case MX:
                expiryDate = AppConfig.commodityExpiryCutoff;
                detailTable = "MCXCOMMScripDetail";
                masterTable = "MCXCOMMScripMaster";
                break;
            case RN:
                expiryDate = AppConfig.currencyExpiryCutoff;
                detailTable = "NCCurrScripDetail";
                masterTable = "NCCurrScripMaster";
                break;
            case RM:
                expiryDate = AppConfig.currencyExpiryCutoff;
                detailTable = "MXCurrScripDetail";
                masterTable = "MXCurrScripMaster";
                break;
            default:
                return;
        }
        SQLiteDatabase db = null;
        try {
            EquityDbHelper dbHelper = EquityDbHelper.getInstance(context);
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            // Detail rows must be removed first, because the master cleanup below finds orphans by
            // joining against what remains in the detail table.
            db.delete(detailTable, "expiry_date <" + expiryDate, null);

            // Drop master rows that no longer have any detail rows
            String sql = "DELETE from " + masterTable + " where symbol in (select mas.symbol from " + masterTable + " mas left outer join  "
                    + detailTable + " det on mas.symbol = det.symbol where det.symbol is null" + " group by mas.symbol having count(1) > 0)";

            db.execSQL(sql);

        } catch (NullPointerException | IllegalStateException | SQLException npe) {
            ExceptionLogger.logException(npe);
            new ErrorReporter(context).logException("removeExpiredContract()-ex-" + exchanges, "Error", npe, "ScripMaster");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            try {
                if(db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Returns the SCRIPCODE for a commodity index symbol on NX or MX. It returns 0 for other
     * exchanges, unknown symbols or errors. symbol must be non-null, because it is dereferenced
     * before any guard.
     */
    public int getIndicesCode(Context context, int exchange, String symbol) {
        symbol = symbol.trim();
        // Locale.US keeps uppercasing independent of the device locale.
        symbol = symbol.toUpperCase(Locale.US);

        Exchanges enumExchanges = Exchanges.fromInteger(exchange);

        int scripCode = 0;
        if (enumExchanges == null || context == null)
            return scripCode;

        Cursor cursor = null;
        try {
            EquityDbHelper dbHelper = new EquityDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            switch (enumExchanges) {
                case NC:
                    break;
                case BC:
                    break;
                case NF:
                    break;
                case BF:
                    break;
                case NX:
                case MX:
                    cursor = db.query((enumExchanges == Exchanges.MX ? " IndicesMasterMX " : "  IndicesMasterNX "), null, "SYMBOL =?",
                            new String[]{symbol}, null, null, null);
                    break;
                case RN:
                    break;
                case RM:
                    break;
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // If several rows share the symbol, the last row's code is kept.
                    do {
                        scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                    } while (cursor.moveToNext());
                }
            } catch (NullPointerException | SQLException | IllegalStateException npe) {
                new ErrorReporter(context).logMessage("getIndicesCode()" + ": " + npe.getMessage(), "Error", "CommScripMaster");
            }

        } catch (Exception e) {
            new ErrorReporter(context).logMessage("getIndicesCode()" + ": " + e.getMessage(), "Error", "CommScripMaster");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return scripCode;
    }
    /**
     * Returns one TradeRecord per row of the index table for the exchange code. Returns an empty
     * list for an unknown code, a null context or any exchange other than RN, NC or BC.
     */
    public ArrayList<TradeRecord> getIndicesForMovers(Context context, int exC)
    {
        ArrayList<TradeRecord> alInstData = new ArrayList<>();
        Exchanges exchange = Exchanges.fromInteger(exC);
        if (exchange == null || context == null) return alInstData;
        Cursor cur = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // Only RN, NC and BC map to a table. Any other exchange leaves the cursor null, so the
            // loop below is skipped.
            switch (exchange) {
                case RN:
                   cur = db.query("IndicesMasterRN",null,null,null,null,null,null);
                   break;
                case NC:
                   cur = db.query("IndicesMasterNC",null,null,null,null,null,null);
                   break;
                case BC:
                   cur = db.query("IndicesMasterBC", null, null, null, null, null, null);
                   break;
                default:
                   break;
            }
            // Row-read failures are caught here and reported as "(1)". Failures opening the
            // database or running the query fall to the outer catch as "(2)". Rows read before a
            // failure stay in the returned list.
            try {
                if (cur != null && cur.moveToFirst()) {
                    do {
                        TradeRecord tradeRecord = new TradeRecord();
                        tradeRecord.setTradeSymbol(cur.getString(cur.getColumnIndex("SCRIPNAME")));
                        // SCRIPCODE is stored through setSize and SYMBOL through setTradeSide.
                        // Callers read those fields back with this mapping.
                        tradeRecord.setSize(cur.getInt(cur.getColumnIndex("SCRIPCODE")));
                        tradeRecord.setTradeSide(cur.getString(cur.getColumnIndex("SYMBOL")));
                        alInstData.add(tradeRecord);
                    } while (cur.moveToNext());
                }
            } catch (NullPointerException | SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getIndicesForMovers(1)-ex-" + exchange, "Error", ex, DataBaseTables.SCRIP_MASTER);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getIndicesForMovers(2)-ex-" + exchange, "Error", ex, DataBaseTables.SCRIP_MASTER);
        } finally {
            // Closing can throw too. That is only logged, so the list is still returned.
            try {
                if (cur != null)
                    cur.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return alInstData;
    }
    /**
     * Clears the local master tables for each closed status record and, unless skipped, sets
     * LOCAL_VERSION to 0 so the masters are fetched again. A null context does nothing.
     */
    public void resetLocalVersions3(Context context, List<StatusRecord> statusRecords, boolean isSkipVersionUpdate) {
        LogHelper.logInfo(logTag, "Reset LocalVersion Start:::");
        app.codec.OptionChainLoader.statusRecords = statusRecords;
        SQLiteDatabase sqlDB = null;
        try {
            if (context != null) {
                sqlDB = EquityDbHelper.getInstance(context).getReadableDatabase();
                StringBuilder exchanges = new StringBuilder();
                sqlDB.beginTransaction();
                SQLiteStatement stmt;
                for (int i = 0; i < statusRecords.size(); i++) {
                    // Records that are still open, or whose current count is 1, are left untouched
                    // and do not take part in the version reset.
                    if (!statusRecords.get(i).isClosed() || statusRecords.get(i).getCurrentCount() == 1)
                        continue;
                    // The id is appended before the master lookup. So an unknown id, or one that
                    // hits the default case, still has its version reset even though no table is
                    // cleared. Example: ids 1 and 3 build "1,3,".
                    exchanges.append(statusRecords.get(i).getMaxCount()).append(",");

                    String tableName = "";
                    String detailTableName = "";
                    String tableToClear = "";
                    // name of the table whose autoincrement counter is reset
                    String sequenceToClear = "";
                    // getMaxCount is used both as the master id and as the EXCHANGE value in
                    // VersionMaster.
                    Masters master = Masters.fromInteger(statusRecords.get(i).getMaxCount());
                    if (master != null) {
                        switch (master){
                            case NC:
                                tableName = "NCScripMaster";
                                tableToClear = DataBaseTables.NC_INDICES_TABLE_NAME;
                                break;
                            case BC:
                                tableName = "BCScripMaster";
                                tableToClear = DataBaseTables.BC_INDICES_TABLE_NAME;
                                break;
                            case NF:
                                tableName = "NFScripMaster";
                                detailTableName = "NFScripDetail";
                                tableToClear = "IndicesMasterNF";
                                sequenceToClear = detailTableName;
                                break;
                            case BF:
                                tableName = "BFScripMaster";
                                detailTableName = "BFScripDetail";
                                tableToClear = "IndicesMasterBF";
                                sequenceToClear = detailTableName;
                                break;
                            case RN:
                                tableName = "NCCurrScripMaster";
                                detailTableName = "NCCurrScripDetail";
                                tableToClear = "IndicesMasterRN";
                                sequenceToClear = detailTableName;
                                break;
                            case RM:
                                tableName = "MXCurrScripMaster";
                                detailTableName = "MXCurrScripDetail";
                                sequenceToClear = detailTableName;
                                break;
                            case CM:
                                tableName = DataBaseTables.COMPANY_MASTER;
                                break;
                            case WI:
                                tableToClear = DataBaseTables.WI_INDICES_TABLE_NAME;
                                break;
                            case HM:
                                tableName = DataBaseTables.HOLIDAY_MASTER;
                                break;
                            case NEWS:
                                tableName = DataBaseTables.NEWS_MASTER;
                                break;
                            case MX:
                                tableName = "MCXCOMMScripMaster";
                                detailTableName = "MCXCOMMScripDetail";
                                tableToClear = DataBaseTables.MX_INDICES_TABLE_NAME;
                                sequenceToClear = detailTableName;
                                break;
                            case NX:
                                tableName = "NCDEXCOMMScripMaster";
                                detailTableName = "NCDEXCOMMScripDetail";
                                tableToClear = DataBaseTables.NX_INDICES_TABLE_NAME;
                                break;
                            default:
                                continue;
                        }
                    }
                    // The deletes run in order: master, detail, index table, then sequence. A
                    // failure skips the later deletes for this record only. The loop goes on to
                    // the next record.
                    try {
                        if (!tableName.equals(""))
                            sqlDB.execSQL("DELETE FROM " + tableName);

                        if (!detailTableName.equals(""))
                            sqlDB.execSQL("DELETE FROM " + detailTableName);

                        if (!tableToClear.equals(""))
                            sqlDB.execSQL("DELETE FROM " + tableToClear);

                        // This has its own catch because sqlite_sequence exists only once an
                        // AUTOINCREMENT table has been created. A failure here is logged without
                        // the report.
                        try {
                            if (!sequenceToClear.equals(""))
                                sqlDB.execSQL("DELETE FROM " + DataBaseTables.SEQUENCE_TABLE + " where name=\"" + sequenceToClear + "\"");
                        }catch (Exception ex)
                        {
                            ExceptionLogger.logException(ex);
                        }

                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logException("deleteMasterTables()", "Error", ex, DataBaseTables.SCRIP_MASTER);
                    }
                    LogHelper.logInfo(logTag, "Reset LocalVersion Completed EQ ::" + statusRecords.get(i).getMaxCount());

                }
                // The trailing comma is dropped, so "1,3," becomes IN(1,3). The length check keeps
                // an empty IN() from being built when no record qualified.
                if (!isSkipVersionUpdate && exchanges.length() > 0) {
                    String query = "update VersionMaster set LOCAL_VERSION =0 where EXCHANGE IN(" +
                            exchanges.substring(0, exchanges.length() - 1) + ")";
                    stmt = sqlDB.compileStatement(query);
                    stmt.execute();
                    stmt.clearBindings();
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("resetLocalVersions()", "Error", ex, DataBaseTables.SCRIP_MASTER);
        } finally {
            // The transaction is marked successful even after an exception. Deletes that already
            // ran are committed. If beginTransaction never ran, the throw is caught below.
            if (sqlDB != null) {
                try {
                    sqlDB.setTransactionSuccessful();
                    sqlDB.endTransaction();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
    }
    /**
     * Returns INST_TYPE of the first detail row matching symbol, expiry and option type. Returns 0
     * when nothing matches, for a null context, or for an exchange other than NF, BF, NX or MX.
     */
    public short getInstType2(Context context, int exC, String symbol, long expiryDate, short opt_Type)
    {
        Cursor cursor = null;
        Exchanges exchange = Exchanges.fromInteger(exC);
        if (exchange == null || context == null) return 0;
        short inst_type = 0;
        String tableName = "";
        try {
            SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (exchange) {
                case NF:
                 tableName = "NFScripDetail";
                 break;
                case BF:
                 tableName = "BFScripDetail";
                 break;
                case NX:
                 tableName = "NCDEXCOMMScripDetail";
                 break;
                case MX:
                 tableName = "MCXCOMMScripDetail";
                 break;
                // An empty table name makes the query throw. The inner catch reports it, and 0 is
                // returned.
                default:
                 tableName = "";
                 break;
            }
            try {
                cursor = database.query(tableName,
                        new String[]{"INST_TYPE"},
                        "SYMBOL =? AND "
                                + "EXPIRY_DATE=? AND "
                                + "OPT_TYPE =?",
                        new String[]{symbol, String.valueOf(expiryDate),String.valueOf(opt_Type)},
                        null, null, null);
                // Only the first row is read. Further matches are ignored.
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        inst_type = cursor.getShort(cursor.getColumnIndex("INST_TYPE"));
                    }
                }
            } catch (NullPointerException | SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getInstType(1)-ex-" + exC + "-inst_type-" + inst_type, "Error", ex, DataBaseTables.SCRIP_MASTER);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getInstType(2)-ex-" + exC + "-sym-" + symbol + "-expiryDate-" + expiryDate + "-opt_type-" + opt_Type, "Error", ex, DataBaseTables.SCRIP_MASTER);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return inst_type;
    }
    /**
     * Returns the labels of the option types found for the symbol on NX or MX. Each label appears
     * at most once, always in the order Futures, Call, Put. Any other exchange, or no rows, gives
     * an empty list.
     */
    public List getInstrumentTypes(Context context, String symbol, int exC)
    {
        List instrumentTypes = new ArrayList();
        Cursor cursor = null;
        Exchanges exchange = Exchanges.fromInteger(exC);
        if (exchange == null || context == null) return instrumentTypes;
        String tableName = "";
        try {
            SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (exchange) {
                case NX:
                 tableName = "NCDEXCOMMScripDetail";
                 break;
                case MX:
                 tableName = "MCXCOMMScripDetail";
                 break;
                default:
                 tableName = "";
                 break;
            }
            try {
                // A distinct query collapses repeated OPT_TYPE values. String.valueOf turns a null
                // symbol into the text "null", so it matches no row rather than failing.
                cursor = database.query(true, tableName,
                        new String[]{"OPT_TYPE"},
                        "symbol =?",
                        new String[]{String.valueOf(symbol)},
                        null, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        boolean isFut = false, isCE = false, isPE = false;
                        do {
                            // OPT_TYPE values other than FUT, CE or PE are ignored.
                            if (OptionType.FUT.getValue() == cursor.getInt(
                                    cursor.getColumnIndex("OPT_TYPE"))) {
                                isFut = true;
                            } else if (OptionType.CE.getValue() == cursor.getInt(
                                    cursor.getColumnIndex("OPT_TYPE"))) {
                                isCE = true;
                            } else if (OptionType.PE.getValue() == cursor.getInt(
                                    cursor.getColumnIndex("OPT_TYPE"))) {
                                isPE = true;
                            }
                        } while (cursor.moveToNext());

                        // The output order is fixed by these checks, not by row order.
                        if (isFut)
                            instrumentTypes.add(DataBaseTables.FUT);
                        if (isCE)
                            instrumentTypes.add(DataBaseTables.CALLS);
                        if (isPE)
                            instrumentTypes.add(DataBaseTables.PUTS);
                    }
                }
            } catch (NullPointerException | SQLException | IllegalStateException ex) {
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getInstrumentType(1)-ex-" + exchange + "-sym-" + symbol, "Error", ex, DataBaseTables.COMMODITY_SCRIP_MASTER);
            }
        } catch (Exception ex) {
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getInstrumentType(2)-ex-" + exchange + "-sym-" + symbol, "Error", ex, DataBaseTables.COMMODITY_SCRIP_MASTER);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return instrumentTypes;

    }
    /**
     * Enum class representing static vars.
     */
    private enum DataBaseTables {
        /**
         * This semicolon is required before members in an enum with no constants.
         */
        ;
        // table names, error sources and instrument labels.
        static final String FUT = "Futures";
        static final String CALLS = "Call";
        static final String PUTS = "Put";
        static final String HOLIDAY_MASTER = "HolidayMaster";
        static final String COMPANY_MASTER = "CompanyMaster";

        static final String NEWS_MASTER = "NewsMaster";
        static final String NC_INDICES_TABLE_NAME="IndicesMasterNC";
        static final String BC_INDICES_TABLE_NAME="IndicesMasterBC";
        static final String MX_INDICES_TABLE_NAME="IndicesMasterMX";
        static final String WI_INDICES_TABLE_NAME="IndicesMasterWI";
        static final String NX_INDICES_TABLE_NAME="IndicesMasterNX";
        static final String SCRIP_MASTER = "ScripMaster";

        static final String COMMODITY_SCRIP_MASTER = "CommScripMaster";
        static final String SEQUENCE_TABLE = "sqlite_sequence";
    }


    /**
     * Returns null for a blank or null symbol, a null context, an unknown exchange id, or an
     * exchange with no case below. A failure midway returns the partly filled list, because every
     * error is logged and swallowed.
     */
    public ArrayList<IScrip> getMarketWatchList(Context context, int ExchangeId, String scripSymbol) {
        if (scripSymbol == null || scripSymbol.trim().equalsIgnoreCase("")) {
            return null;
        }
        Exchanges exchange = Exchanges.fromInteger(ExchangeId);
        if (exchange == null || context == null)
            return null;

        // This stays null unless a handled exchange case builds a list.
        ArrayList<IScrip> scrolls = null;
        Cursor cursor = null;
        Cursor curr = null;
        String query;
        try {
            EquityDbHelper equityDBHelper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = equityDBHelper.getReadableDatabase();
            String[] value;
            switch (exchange) {
                case NF:
                case BF:
                    try {
                        // The list is created before querying, so a branch that finds no rows
                        // returns an empty list rather than null.
                        scrolls = new ArrayList<IScrip>();
                        // The comparison trims and ignores case, so only the literal BIGTRADELIST
                        // takes the index-constituent path. Every other symbol returns the nearest
                        // futures of all NF and BF symbols, whatever the symbol was.
                        if (!scripSymbol.trim().equalsIgnoreCase("BIGTRADELIST")) {
                            // Nearest future of every symbol on both derivative segments
                            String sqlQuery = "SELECT 12 ex,a.symbol,  strftime('%Y-%m-%d', min(expiry_date), 'unixepoch') exp, min(expiry_date) expiry_date, * from  NFScripDetail a left join CompanyMaster b using(symbol) where a.opt_type = " + OptionType.FUT.getValue() + " GROUP BY a.SYMBOL";
                            sqlQuery += " union all ";
                            sqlQuery += "SELECT 22 ex,a.symbol,  strftime('%Y-%m-%d', min(expiry_date), 'unixepoch') exp, min(expiry_date) expiry_date, * from  BFScripDetail a left join CompanyMaster b using(symbol) where a.opt_type = " + OptionType.FUT.getValue() + " GROUP BY a.SYMBOL order by symbol";
                            query = sqlQuery;
                            cursor = db.rawQuery(query, null);
                            try {
                                if (cursor.moveToFirst()) {
                                    do {
                                        String token = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                                        // Quantity is the first comma-separated field of
                                        // SCRIPWITHSTKPRICE, so "50,..." gives 50. A non-numeric
                                        // or null value throws. The catch below then ends the
                                        // whole loop, and the list keeps only the rows read before
                                        // the bad one.
                                        int quantity = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",")[0]);
                                        DerivativesScripInfo scrips = new DerivativesScripInfo();
                                        scrips.setScripCode(token);
                                        scrips.setQuantity(quantity);
                                        // The literal ex column (12 for the NF half, 22 for the BF
                                        // half of the union) is mapped back through
                                        // Exchanges.fromInteger. Each row is therefore tagged with
                                        // the table it came from, not with the requested exchange.
                                        scrips.setExchange(Exchanges.fromInteger(cursor.getInt(cursor.getColumnIndex("ex"))));
                                        // EXPIRY_DATE is parsed as a long of Unix seconds, which
                                        // matches the 'unixepoch' conversion in the query. A null
                                        // or non-numeric value throws.
                                        scrips.expiryTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));
                                        scrips.setToken(cursor.getString(cursor.getColumnIndex("COMPANYNAME")));
                                        scrips.optionType = OptionType.FUT;
                                        scrolls.add(scrips);
                                    } while (cursor.moveToNext());
                                }
                            } catch (SQLException | NumberFormatException | IllegalStateException | NullPointerException e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(context).logException("getMarketWatchListIscrip(2)-ex-" + exchange, "Error", e, "ScripMaster");
                            }
                        } else {
                            // The symbol is bound as a parameter. Only the integer scrip codes
                            // read back from it are concatenated into the inner query.
                            cursor = db.query("IndicesMasterNF", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripSymbol}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                                        // Only one inner cursor is open at a time. The previous
                                        // index's cursor is closed before the next one is opened,
                                        // and the finally block closes the last.
                                        if (curr != null) {
                                            try {
                                                curr.close();
                                            } catch (NullPointerException | IllegalStateException | SQLException e) {
                                                ExceptionLogger.logException(e);
                                            } catch (Exception e) {
                                                ExceptionLogger.logException(e);
                                            }
                                        }
                                        // Scrips whose comma-separated INDEXSTRING holds the index's scrip code
                                        query = "SELECT * FROM NFScripDetail a left join CompanyMaster b using(symbol) WHERE a.INDEXSTRING LIKE '%" + scripCode + ",%' OR a.INDEXSTRING LIKE '%," + scripCode + ",%' OR a.INDEXSTRING LIKE '%" + scripCode + "' OR a.INDEXSTRING =" + scripCode + " order by a.symbol";

                                        curr = db.rawQuery(query, null);
                                        if (curr != null && curr.moveToFirst()) {
                                            do {
                                                String scripE = curr.getString(curr.getColumnIndex("SCRIPWITHSTKPRICE"));
                                                int quantity = Integer.parseInt(scripE.split(",")[0]);
                                                long expiryTime = Long.parseLong(curr.getString(curr.getColumnIndex("EXPIRY_DATE")));

                                                DerivativesScripInfo scrips = new DerivativesScripInfo();
                                                scrips.setScripCode(curr.getString(curr.getColumnIndex("SYMBOL")));
                                                scrips.setQuantity(quantity);
                                                scrips.expiryTime = expiryTime;
                                                scrips.setExchange(exchange);
                                                scrips.setToken(curr.getString(curr.getColumnIndex("COMPANYNAME")));
                                                // OPT_TYPE is read as a short and mapped through
                                                // OptionType.fromInteger. Constituents can therefore
                                                // include options as well as futures.
                                                scrips.optionType = OptionType.fromInteger(curr.getShort(curr.getColumnIndex("OPT_TYPE")));
                                                scrolls.add(scrips);
                                            } while (curr.moveToNext());
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(3)-ex-" + exchange, "Error", e, "ScripMaster");
                    }
                    break;
                case RM:
                case RN:
                    try {
                        scrolls = new ArrayList<IScrip>();
                        value = new String[1];
                        value[0] = "*,min(EXPIRY_DATE)";
                        // Grouping by symbol with min(EXPIRY_DATE) keeps one FUT row per symbol,
                        // and SQLite takes the other columns from the earliest-expiry row. RN
                        // reads NCCurrScripDetail, and CDS reads MXCurrScripDetail.
                        cursor = db.query(exchange == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail", value, "opt_type =?", new String[]{OptionType.FUT.getValue() + ""}, "symbol", null, null);

                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    String token = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                                    String scripcode = cursor.getString(cursor.getColumnIndex("SYMBOL"));

                                    int quantity = Integer.parseInt(token.split(",")[0]);
                                    DerivativesScripInfo scrips = new DerivativesScripInfo();
                                    scrips.setScripCode(scripcode);
                                    scrips.expiryTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));
                                    scrips.setQuantity(quantity);
                                    scrips.setExchange(exchange);
                                    scrips.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                    scrolls.add(scrips);
                                } while (cursor.moveToNext());

                            }

                        }

                    } catch (IllegalStateException | SQLException | NullPointerException | NumberFormatException e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(4)-ex-" + exchange, "Error", e, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                case NX:
                case MX:
                    try {
                        scrolls = new ArrayList<IScrip>();
                        String symbol = scripSymbol;
                        // Here all dashes are removed instead, so "A-B-C" is looked up as "ABC".
                        if (scripSymbol.contains("-")) {
                            symbol = scripSymbol.replaceAll("-", "");
                        }
                        LogHelper.logError(logTag, "scripSymbol " + symbol);
                        // A null column list selects every column of IndicesMasterMX, although
                        // only SCRIPCODE is read.
                        cursor = db.query("IndicesMasterMX", null, "SYMBOL =?", new String[]{symbol}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                                    if (curr != null) {
                                        try {
                                            curr.close();
                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);
                                        }
                                    }
                                    // The same four-way INDEXSTRING match as the NF branch, here
                                    // over the MCX detail and master tables joined on SYMBOL.
                                    query = "SELECT * FROM MCXCOMMScripDetail AB JOIN MCXCOMMScripMaster BC ON AB.SYMBOL==BC.SYMBOL WHERE INDEXSTRING LIKE '%" + scripCode + ",%' OR INDEXSTRING LIKE '%," + scripCode + ",%' OR INDEXSTRING LIKE '%" + scripCode + "' OR INDEXSTRING =" + scripCode + " order by symbol";

                                    curr = db.rawQuery(query, null);
                                    if (curr != null && curr.moveToFirst()) {
                                        do {
                                            String tokenValue = curr.getString(curr.getColumnIndex("SYMBOL"));
                                            String scripE = curr.getString(curr.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            int quantity = Integer.parseInt(scripE.split(",")[0]);

                                            String expiry = curr.getString(curr.getColumnIndex("EXPIRY_DATE"));
                                            long expiry_time = Long.parseLong(expiry);
                                            AppConfig.getInstance().formatDate(expiry_time, "dd-MMM-yyyy");

                                            DerivativesScripInfo scrips = new DerivativesScripInfo();
                                            scrips.optionType = OptionType.fromInteger(curr.getShort(curr.getColumnIndex("OPT_TYPE")));
                                            scrips.expiryTime = expiry_time;
                                            scrips.strikePrice = 0F;
                                            scrips.setScripCode(tokenValue);
                                            scrips.setQuantity(quantity);
                                            scrips.setToken(tokenValue);

                                            scrips.setOrderIndex(curr.getInt(curr.getColumnIndex("MIN_LOT_SIZE")));
                                            scrips.setSequenceNumber(curr.getInt(curr.getColumnIndex("TRD_UNIT_FAC")));
                                            scrips.setUnderlyingSymbol(curr.getString(curr.getColumnIndex("TRD_UNIT")));
                                            scrips.setLotSize(curr.getInt(curr.getColumnIndex("PRC_QUOTE_UNIT_FAC")));
                                            scrips.setExpiryLabel(curr.getString(curr.getColumnIndex("PRC_QUOTE_UNIT")));
                                            scrips.setExchange(exchange);
                                            // This overwrites the option type read from OPT_TYPE
                                            // above, so every row from this branch ends up as FUT.
                                            scrips.optionType = OptionType.FUT;
                                            scrips.setMarketLot(curr.getInt(curr.getColumnIndex("TICK_SIZE")));
                                            scrips.setSettlementPrice(curr.getFloat(curr.getColumnIndex("MULTIPLIER")));
                                            scrolls.add(scrips);
                                        } while (curr.moveToNext());
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(1)-ex-" + ExchangeId + "-symbol-" + scripSymbol, "Error", e, "CommScripMaster");
                    }
                    break;
                case BC:
                case NC:
                    try {
                        // A dashed symbol keeps only the text between the first and second dash,
                        // so "X-ABC" becomes "ABC" and "X-ABC-D" also becomes "ABC".
                        if (scripSymbol.contains("-")) {
                            scripSymbol = scripSymbol.split("-")[1];
                        }
                        scrolls = new ArrayList<IScrip>();

                        cursor = db.query(exchange == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripSymbol}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                                    if (curr != null) {
                                        try {
                                            curr.close();
                                        } catch (NullPointerException | SQLException | IllegalStateException e) {
                                            ExceptionLogger.logException(e);
                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);
                                        }
                                    }
                                    // The same four-way INDEXSTRING match, against the cash master
                                    // of the chosen exchange.
                                    query = "SELECT SYMBOL,SCRIPCODE,INST_TYPE,COMPANYNAME FROM " + (exchange == Exchanges.NC ? "NCScripMaster" : "BCScripMaster") + " a left join CompanyMaster b using(symbol) WHERE a.INDEXSTRING LIKE '%" + scripCode + ",%' OR a.INDEXSTRING LIKE '%," + scripCode + ",%' OR a.INDEXSTRING LIKE '%" + scripCode + "' OR a.INDEXSTRING =" + scripCode + " order by a.symbol";

                                    curr = db.rawQuery(query, null);
                                    if (curr != null && curr.moveToFirst()) {
                                        do {
                                            CashScripInfo scrip = new CashScripInfo();
                                            scrip.setScripCode(curr.getString(curr.getColumnIndex("SYMBOL")));
                                            // The cash path stores the row's SCRIPCODE in the
                                            // quantity field. Nothing here parses
                                            // SCRIPWITHSTKPRICE.
                                            scrip.setQuantity(curr.getInt(curr.getColumnIndex("SCRIPCODE")));
                                            scrip.setExchange(exchange);
                                            scrip.setToken(curr.getString(curr.getColumnIndex("COMPANYNAME")));
                                            scrip.isin = curr.getString(curr.getColumnIndex("INST_TYPE"));
                                            scrolls.add(scrip);
                                        } while (curr.moveToNext());
                                    }
                                } while (cursor.moveToNext());
                            }
                        }

                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(1)-ex-" + exchange, "Error", e, "ScripMaster");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getMarketWatchListIscrip(5)-ex-" + exchange, "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (curr != null) {
                curr.close();
            }
        }
        return scrolls;
    }

    /**
     * Searches scrips and returns them best match first. The lotSize field of each ScripPosition
     * is used only as a sort rank here, not as a lot quantity.
     */
    public ArrayList<IScrip> findScrips(Context context, String searchText, String segmentIn,
                                        Exchanges exchange) {

        Cursor cursor;

        ArrayList<IScrip> symbolsRet = new ArrayList<>();

        ArrayList<ScripPosition> derivativesScripInfos = new ArrayList<>();
        cursor = null;

        try {

            SQLiteDatabase dataBase = EquityDbHelper.getInstance(context).getReadableDatabase();

            String query = buildScripDetailSql(searchText, segmentIn, false, exchange);

            LogHelper.logInfo("abc", "query " + query);

            cursor = dataBase.rawQuery(query, null);

            String strikeText = "" + segmentIn;

            // The year is formatted in GMT+5:30, so matching a typed year against an expiry does
            // not depend on the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

            if (cursor.moveToFirst()) {

                do {

                    String symbol = cursor.getString(cursor.getColumnIndex("SYMBOL"));

                    Exchanges exs = Exchanges.fromInteger(cursor.getInt(cursor.getColumnIndex("EX")));

                    // NC and BC rows become one scrip each. Rows from every other exchange are
                    // expanded into one entry per record that ScripMasterCache holds for their
                    // rownum.
                    if (exs != Exchanges.NC && exs != Exchanges.BC) {

                        int scripcode = cursor.getInt(cursor.getColumnIndex("rownum"));

                        int exactStrikePrice;

                        // Decimal input is rounded half up, so "250.5" gives 251. Input that does
                        // not parse throws, which ends the whole scan.
                        if (TextUtils.isDigitsOnly(segmentIn)) {
                            exactStrikePrice = Integer.parseInt(segmentIn);
                        } else {
                            exactStrikePrice = (int) Math.round(Double.parseDouble(segmentIn));
                        }

                        ArrayList<QuantityRecord> qrs = ScripMasterCache.getInstance().getScrips(scripcode, exs, context);

                        // EXPIRY_DATE is stored as a seconds count in text form. It is multiplied
                        // by 1000 below because formatDate is given milliseconds.
                        long expirytime = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));

                        boolean isValid;

                        for (QuantityRecord currentQR : qrs)
                        {

                            isValid = true;

                            // Records are filtered only for a positive number. Zero or a negative
                            // number keeps every record.
                            if (exactStrikePrice > 0) {

                                isValid = false;

                                String yearInString = AppConfig.getInstance().formatDate(expirytime * 1000L, sdf);

                                // A record is kept if its label equals or starts with the text,
                                // its expiry year equals the text, or its count equals the number.
                                // Text "18000" keeps the label "18000.00".
                                if (currentQR.label.equalsIgnoreCase(strikeText)
                                        || currentQR.label.startsWith(strikeText)
                                        || yearInString.equalsIgnoreCase(strikeText)
                                        || currentQR.count == exactStrikePrice) {
                                    isValid = true;
                                }
                            }

                            if (isValid) {
                                DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();

                                derivativesScripInfo.token = currentQR.count;
                                // The label must parse as a number. Otherwise the exception ends
                                // the scan.
                                derivativesScripInfo.strikePrice = Float.parseFloat(currentQR.label);
                                derivativesScripInfo.exchange = exs;
                                derivativesScripInfo.symbol = symbol;

                                int optype = cursor.getInt(cursor.getColumnIndex("OPT_TYPE"));

                                // A stored option type of 1 is read as 6 before it is converted to
                                // OptionType.
                                if (optype == 1) {
                                    optype = 6;
                                }

                                derivativesScripInfo.optionType = OptionType.fromInteger(optype);

                                derivativesScripInfo.expiryTime = expirytime;

                                ScripPosition ssp = new ScripPosition();
                                ssp.scrip = derivativesScripInfo;
                                // Rank 4 is the default. Ranks 1 to 3 go only to exact strike
                                // matches of the three indices named below, so those sort first.
                                ssp.lotSize = 4;

                                // exact strike matches of the main indices are ranked first
                                if (derivativesScripInfo.strikePrice == exactStrikePrice) {

                                    if (symbol.equalsIgnoreCase("NIFTY")) {
                                        ssp.lotSize = 1;
                                    } else if (symbol.equalsIgnoreCase("BANKNIFTY")) {
                                        ssp.lotSize = 2;
                                    } else if (symbol.equalsIgnoreCase("FINNIFTY")) {
                                        ssp.lotSize = 3;
                                    } else if (symbol.equalsIgnoreCase("NIFTYNXT50")) {
                                        ssp.lotSize = 4;
                                    }
                                }
                                derivativesScripInfos.add(ssp);
                            }
                        }
                    } else {
                        DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();

                        int token = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));

                        derivativesScripInfo.token = token;
                        derivativesScripInfo.exchange = exs;
                        derivativesScripInfo.symbol = symbol;

                        ScripPosition ssp = new ScripPosition();
                        ssp.scrip = derivativesScripInfo;
                        // With empty search text these rows rank 1 and lead the list. With any
                        // search text they rank 4.
                        ssp.lotSize = (TextUtils.isEmpty(searchText)) ? 1 : 4;

                        derivativesScripInfos.add(ssp);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows collected before a failure are kept, and they are still sorted and returned
            // below.
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (derivativesScripInfos.size() > 0) {

            // Sort order: rank, then exchange value, then strike, then expiry, then symbol, all
            // ascending.
            Collections.sort(derivativesScripInfos, new Comparator<ScripPosition>() {
                @Override
                public int compare(ScripPosition lhs, ScripPosition rhs) {
                    // Every entry added above holds a DerivativesScripInfo, so these casts hold.
                    DerivativesScripInfo info1 = (DerivativesScripInfo) lhs.scrip;
                    DerivativesScripInfo info2 = (DerivativesScripInfo) rhs.scrip;

                    int result = Integer.compare(lhs.lotSize, rhs.lotSize);

                    if (result == 0) {
                        result = Integer.compare(info1.exchange.getValue(), info2.exchange.getValue());
                    }


                    if (result == 0) {
                        result = Float.compare(info1.strikePrice, info2.strikePrice);
                    }

                    if (result == 0) {
                        result = Long.compare(info1.expiryTime, info2.expiryTime);
                    }

                    if (result == 0) {
                        result = info1.symbol.compareTo(info2.symbol);
                    }
                    return result;
                }
            });

            for (ScripPosition currentSs : derivativesScripInfos) {
                symbolsRet.add(currentSs.scrip);
            }
        }
        return symbolsRet;
    }

    /**
     * Returns the minimum lot quantity for the scrip. It returns 0 on a null context, an exchange
     * with no case, no matching row, or any failure.
     */
    public int getMinLotQty2(Context context, DerivativesScripInfo i, boolean isJpyINR) {

        if (context == null) {
            return 0;
        }

        Cursor cursor = null;
        int minLotQty = 0;

        try {
            SQLiteDatabase dataBase = EquityDbHelper.getInstance(context).getReadableDatabase();

            switch (i.exchange) {
                case NF:
                    cursor = dataBase.query("NFScripDetail", new String[]{"MIN_LOT_QTY"}, "SYMBOL =? AND OPT_TYPE=? and EXPIRY_DATE =?", new String[]{i.symbol, String.valueOf(i.optionType.getValue()), String.valueOf(i.expiryTime)}, null, null, null);
                    break;
                case BF:
                    cursor = dataBase.query("BFScripDetail", new String[]{"MIN_LOT_QTY"}, "SYMBOL =? AND OPT_TYPE=? and EXPIRY_DATE =?", new String[]{i.symbol, String.valueOf(i.optionType.getValue()), String.valueOf(i.expiryTime)}, null, null, null);
                    break;
                case RN:
                    // The column alias lets every branch read the result under the single name
                    // MIN_LOT_QTY.
                    cursor = dataBase.query("NCCurrScripMaster", new String[]{"MULTIPLIER MIN_LOT_QTY"}, "SYMBOL =?", new String[]{i.symbol}, null, null, null);
                    break;
                case RM:
                    cursor = dataBase.query("MXCurrScripMaster", new String[]{"MIN_LOT_SIZE MIN_LOT_QTY"}, "SYMBOL =?", new String[]{i.symbol}, null, null, null);
                    break;
                case NX:
                    cursor = dataBase.query("NCDEXCOMMScripDetail", new String[]{"TRD_UNIT_FAC MIN_LOT_QTY"}, "SYMBOL =? AND OPT_TYPE=? and EXPIRY_DATE =?", new String[]{i.symbol, String.valueOf(i.optionType.getValue()), String.valueOf(i.expiryTime)}, null, null, null);
                    break;
                case MX:
                    String query = "select MIN_LOT_QTY from MCXCOMMScripDetail mcd join MCXCOMMScripMaster mcs on mcd.symbol = mcs.symbol where mcd.SCRIPWITHSTKPRICE like ? and mcs.SYMBOL = ?";
                    // The pattern matches the quantity value when a comma follows it inside the
                    // SCRIPWITHSTKPRICE list. The scrip code is compared against mcs.SYMBOL.
                    cursor = dataBase.rawQuery(query, new String[]{"%" + i.getQuantity() + ",%", String.valueOf(i.getScripCode())});
                    break;
                default:
                    break;
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {

                    // For JPYINR with the flag set, 10000 is returned in place of the stored
                    // value. A matching row is still required.
                    if (i.symbol.equalsIgnoreCase("JPYINR") && isJpyINR) {
                        minLotQty = 10000;
                    } else {
                        minLotQty = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                    }
                }
            } catch (SQLException | IllegalStateException | NullPointerException e) {
                // Errors while reading the row are tagged (1). Errors while opening or querying
                // are tagged (2) in the outer catch.
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException(
                        "getMinLotQty(1)-ex-" + i.exchange + "-sym-" + i.getScripCode(), "Error", e, "ScripMaster");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException(
                    "getMinLotQty(2)-ex-" + i.exchange + "-sym-" + i.getScripCode(), "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minLotQty;
    }

    /**
     * Builds quantity and trade unit joined by one space. Only NX and MX are looked up. Every
     * other exchange, no row, or a failure gives "".
     */
    public String getMinLotQtyInString2(Context context, DerivativesScripInfo i) {
        Cursor cursor = null;
        String minLotQtyStr = "";

        if (context == null) {
            return "";
        }

        try {
            SQLiteDatabase dataBase = EquityDbHelper.getInstance(context).getReadableDatabase();

            switch (i.exchange) {
                case NX:
                    // For NX, the scrip code is matched against the SYMBOL column.
                    cursor = dataBase.query("NCDEXCOMMScripMaster", new String[]{"TRD_UNIT_FAC ||' '|| TRD_UNIT MIN_LOT_QTY_STR"}, "SYMBOL =?", new String[]{i.getScripCode()}, null, null, null);
                    break;
                case MX:
                    String query = "select MIN_LOT_QTY ||' '|| TRD_UNIT MIN_LOT_QTY_STR from MCXCOMMScripDetail  mcd join MCXCOMMScripMaster  mcs on mcd.symbol = mcs.symbol where mcd.SCRIPWITHSTKPRICE like ? and mcs.SYMBOL = ?";
                    cursor = dataBase.rawQuery(query, new String[]{"%" + i.getQuantity() + ",%", String.valueOf(i.getScripCode())});
                    break;
                default:
                    break;
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    minLotQtyStr = cursor.getString(cursor.getColumnIndex("MIN_LOT_QTY_STR"));
                }
            } catch (SQLException | NullPointerException | IllegalStateException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException(
                        "getMinLotQtyInString(1)-ex-" + i.exchange, "Error", e, "ScripMaster");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException(
                    "getMinLotQtyInString(2)-ex-" + i.exchange, "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minLotQtyStr;
    }

    /**
     * Returns "" for any value other than CE or PE.
     */
    public String optionTypeToString(short optionType) {
        String label = "";

        if (optionType == OptionType.CE.getValue()) {
            label += "CE";
        }

        if (optionType == OptionType.PE.getValue()) {
            label += "PE";
        }

        return label;
    }

    /**
     * Returns the contract multiplier for NF, BF, RN or RM. It returns 0 for other exchanges, a
     * null context, no row, or a failure.
     */
    public float getMultiplier(Context context, DerivativesScripInfo derivativesScripInfo) {
        Cursor cursor = null;
        float multiplier = 0;

        if (context != null) {
            try {
                SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();

                switch (derivativesScripInfo.getExchange()) {
                    case NF:
                        cursor = readableDatabase.query("NFScripMaster", new String[]{"MULTIPLIER"}, "SYMBOL =?", new String[]{derivativesScripInfo.symbol}, null, null, null);
                        break;
                    case BF:
                        cursor = readableDatabase.query("BFScripMaster", new String[]{"MULTIPLIER"}, "SYMBOL =?", new String[]{derivativesScripInfo.symbol}, null, null, null);
                        break;
                    case RN:
                        cursor = readableDatabase.query("NCCurrScripMaster", new String[]{"MULTIPLIER"}, "SYMBOL =?", new String[]{derivativesScripInfo.symbol}, null, null, null);
                        break;
                    case RM:
                        cursor = readableDatabase.query("MXCurrScripMaster", new String[]{"MULTIPLIER"}, "SYMBOL =?", new String[]{derivativesScripInfo.symbol}, null, null, null);
                        break;
                    default:
                        break;
                }


                try {
                    if (cursor != null) {
                        // moveToFirst's result is ignored. The row count check below is what
                        // guards the read.
                        cursor.moveToFirst();

                        if (cursor.getCount() > 0) {
                            multiplier = cursor.getFloat(cursor.getColumnIndex("MULTIPLIER"));
                        }
                    }
                } catch (SQLException | NullPointerException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException(
                            "getMultiplier(1)-ex-" + derivativesScripInfo.getExchange() + "-multi-" + multiplier, "Error", e, "ScripMaster");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException(
                        "getMultiplier(2))-ex-" + derivativesScripInfo.getExchange() + "-sym-" + derivativesScripInfo.symbol, "Error", e, "ScripMaster");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return multiplier;
    }

    /**
     * Returns the token of the nearest-expiry future for the symbol. It returns 0 for an unknown
     * or unsupported exchange, a null context, or a failed read.
     */
    public int getNearFuture3(Context context, int exchange, String symbol) {
        Exchanges fromInteger = Exchanges.fromInteger(exchange);
        if (fromInteger == null) {
            return 0;
        }
        if (context == null) {
            return 0;
        }
        int futureToken = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
            String tableName;
            switch (fromInteger) {
                case NF:
                    tableName = "NFScripDetail";
                    break;
                case BF:
                    tableName = "BFScripDetail";
                    break;
                case RN:
                    tableName = "NCCurrScripDetail";
                    break;
                case RM:
                    tableName = "MXCurrScripDetail";
                    break;
                default:
                    return 0;
            }
            try {
                // Because of the min() aggregate, this returns exactly one row. SQLite takes the
                // bare SCRIPWITHSTKPRICE from the row with the earliest expiry. When no row
                // matches, the value is NULL, and the null split is caught below, leaving 0. The
                // opt_type value is an enum constant, not caller input.
                cursor = readableDatabase.rawQuery("SELECT SCRIPWITHSTKPRICE,min(EXPIRY_DATE) FROM " + tableName + " WHERE SYMBOL = ? and opt_type = " + OptionType.FUT.getValue(), new String[]{String.valueOf(symbol)});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // the list holds token,strike pairs; the last token read is kept
                        String[] split = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        // Only even positions are tokens. "101,18000,102,18100" yields 102. If a
                        // parse fails partway, the last token read before the failure is returned.
                        for (int index = 0; index < split.length; index += 2) {
                            futureToken = Integer.parseInt(split[index]);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (SQLException | NumberFormatException | IndexOutOfBoundsException | NullPointerException | IllegalStateException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context)
                        .logException("getNearFuture(1)-" + "ex" + fromInteger + "-sym-" + symbol, "Error", e, "ScripMaster");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context)
                    .logException("getNearFuture(2)-" + "ex" + fromInteger + "-sym-" + symbol, "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                // close runs in its own try, so a failure while closing is logged and does not
                // replace the return value.
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return futureToken;
    }

    /**
     * Returns the nearest-expiry future for symInt on the given exchange. It returns null when the
     * context is missing, the exchange is unknown or has no derivatives table, or the row has no
     * strike quantities.
     */
    public IScrip getNearFuture2(Context context, int exchangeInt, String symInt) {
        DerivativesScripInfo derivativesScripInfo = null;
        Exchanges exchange = Exchanges.fromInteger(exchangeInt);
        Cursor cursor = null;

        if (exchange == null || context == null) {
            return derivativesScripInfo;
        }

        try {

            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

            String tableName;
            switch (exchange) {

                case NF:
                    tableName = "NFScripDetail";
                    break;
                case BF:
                    tableName = "BFScripDetail";
                    break;
                case RN:
                    tableName = "NCCurrScripDetail";
                    break;
                case RM:
                    tableName = "MXCurrScripDetail";
                    break;
                case NX:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    tableName = "MCXCOMMScripDetail";
                    break;
                default:
                    return null;
            }

            try {
                // SQLite fills the bare columns of a min() query from the row holding the smallest
                // EXPIRY_DATE, so the single row read here is the nearest-expiry future for the
                // symbol.
                String query = "SELECT *,min(EXPIRY_DATE) FROM " + tableName
                        + " WHERE SYMBOL = ? and opt_type = "
                        + OptionType.FUT.getValue();

                cursor = db.rawQuery(query, new String[]{String.valueOf(symInt)});

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        derivativesScripInfo = new DerivativesScripInfo();
                        do {

                            derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                            derivativesScripInfo.expiryTime = (cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE")));
                            derivativesScripInfo.optionType = (OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE"))));
                            derivativesScripInfo.exchange = (exchange);

                            // Only MX and NX take a market lot, read from TICK_SIZE. Other
                            // exchanges leave it unset.
                            if (exchange == Exchanges.MX || exchange == Exchanges.NX){
                                derivativesScripInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                            }

                            String qty = (cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")));

                            // With no matching row the aggregate still returns one row of NULLs.
                            // This empty check turns that into a null result instead of an object
                            // with no scrip code.
                            if (!TextUtils.isEmpty(qty)) {
                                if (qty.contains(",")) {
                                    String[] qtyList = qty.split(",");
                                    // Only entries at even positions are parsed, so "50,a,75,b"
                                    // passes 50 and then 75 to setQuantity. Odd positions are
                                    // never converted.
                                    for (int i = 0; i < qtyList.length; i+=2) {
                                        derivativesScripInfo.setQuantity(Integer.parseInt(qtyList[i]));
                                    }
                                } else {
                                    derivativesScripInfo.setQuantity(Integer.parseInt(qty));
                                }

                            } else {
                                // A row without strike quantities yields no result
                                return null;
                            }


                        } while (cursor.moveToNext());
                    }
                }

            } catch (NullPointerException | IllegalStateException | SQLException | IndexOutOfBoundsException | NumberFormatException e) {

                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getNearFuture(1)-ex" + exchange + "-sym-" + symInt, "Error", e, "ScripMaster");
            }
        } catch (Exception e) {

            // This outer catch covers failures while opening the database. Query and parsing
            // failures are logged by the inner catch with tag (1).
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getNearFuture(2)-ex" + exchange + "-sym-" + symInt, "Error", e, "ScripMaster");
        } finally {
            // Close failures are caught separately so they are only logged and do not replace the
            // result.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException sqlIllE) {
                    ExceptionLogger.logException(sqlIllE);
                }
            }
        }

        return derivativesScripInfo;
    }

    public String getPriceQuoteUnit(Context context, DerivativesScripInfo derInfo) {

        String priceQuoteUnit = "";
        if (context == null) {
            return priceQuoteUnit;
        }

        Cursor c = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

            // Only K1 and K3 have a quote unit table. For any other exchange the cursor stays null
            // and "" is returned.
            switch (derInfo.exchange) {

                case NX:
                    c = db.query("NCDEXCOMMScripMaster", new String[]{"PRC_QUOTE_UNIT"}, "SYMBOL =?", new String[]{derInfo.getScripCode()}, null, null, null);
                    break;
                case MX:
                    c = db.query("MCXCOMMScripMaster", new String[]{"PRC_QUOTE_UNIT"}, "SYMBOL =?", new String[]{derInfo.getScripCode()}, null, null, null);
                    break;

            }

            if (c != null) {
                try {
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        priceQuoteUnit = c.getString(c.getColumnIndex("PRC_QUOTE_UNIT"));
                    }
                } catch (NullPointerException | SQLException | IllegalStateException sqlEx) {
                    ExceptionLogger.logException(sqlEx);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getPriceQuoteUnit(1)-ex-" + derInfo.exchange + "-sym-" + derInfo.getScripCode() + "-opt-" + derInfo.optionType.getValue() + "-exp-" + derInfo.getExpiryTime(), "Error", sqlEx, "ScripMaster");
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getPriceQuoteUnit(2)-ex-" + derInfo.exchange + "-sym-" + derInfo.getScripCode() + "-opt-" + derInfo.optionType.getValue() + "-exp-" + derInfo.getExpiryTime(), "Error", ex, "ScripMaster");
        } finally {

            if (c != null) {
                c.close();
            }
        }
        return priceQuoteUnit;
    }

    public String getPriceQuoteUnitFactor(Context context, DerivativesScripInfo derInfo) {

        String priceQuoteUnit = "";
        if (context == null) {
            return priceQuoteUnit;
        }

        Cursor c = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

            switch (derInfo.exchange) {

                case NX:
                    // Only rows with a positive factor count. The factor is returned as integer
                    // text, so 100 becomes "100", and no such row gives "".
                    c = db.query("NCDEXCOMMScripMaster", new String[]{"PRC_QUOTE_UNIT_FAC"}, "SYMBOL =? AND PRC_QUOTE_UNIT_FAC  >?", new String[]{derInfo.getScripCode(), String.valueOf(0)}, null, null, null);
                    break;
                case MX:
                    c = db.query("MCXCOMMScripMaster", new String[]{"PRC_QUOTE_UNIT_FAC"}, "SYMBOL =? AND PRC_QUOTE_UNIT_FAC  >?", new String[]{derInfo.getScripCode(), String.valueOf(0)}, null, null, null);
                    break;

            }

            if (c != null) {
                try {
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        priceQuoteUnit = c.getInt(c.getColumnIndex("PRC_QUOTE_UNIT_FAC")) + "";
                    }
                } catch (SQLException | NullPointerException | IllegalStateException sqlEx) {
                    ExceptionLogger.logException(sqlEx);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getPriceQuoteUnitFactor(1)-ex-" + derInfo.exchange + "-sym-" + derInfo.getScripCode() + "-opt-" + derInfo.optionType.getValue() + "-exp-" + derInfo.getExpiryTime(), "Error", sqlEx, "ScripMaster");
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getPriceQuoteUnitFactor(2)-ex-" + derInfo.exchange + "-sym-" + derInfo.getScripCode() + "-opt-" + derInfo.optionType.getValue() + "-exp-" + derInfo.getExpiryTime(), "Error", ex, "ScripMaster");
        } finally {

            if (c != null) {
                c.close();
            }
        }
        return priceQuoteUnit;
    }

    public LinkedHashMap<Integer, ArrayList<PriceRecord>> getResearchCategories() {

        Cursor mCursor = null;
        LinkedHashMap<Integer, ArrayList<PriceRecord>> map = new LinkedHashMap<>();

        try {
            // Rows with CategoryPosition 0 are left out. Ordering by Exchange then
            // CategoryPosition, with the LinkedHashMap keeping insertion order, gives keys in
            // ascending exchange order and each list in position order.
            mCursor = DatabaseManager.getInstance().getWritableDb().rawQuery("Select * from SKResearchMaster where CategoryPosition <> 0 order by Exchange,CategoryPosition", null);

            if (mCursor.moveToFirst()) {
                do {
                    PriceRecord item = new PriceRecord();
                    // Fields are reused here: decimals holds Exchange and is the map key,
                    // priceType holds CategoryPosition and unitCount holds CategoryId.
                    item.decimals = mCursor.getInt(mCursor.getColumnIndex("Exchange"));
                    item.description = (mCursor.getString(mCursor.getColumnIndex("CategoryName")));
                    item.priceType = (mCursor.getInt(mCursor.getColumnIndex("CategoryPosition")));
                    item.unitCount = (mCursor.getInt(mCursor.getColumnIndex("CategoryId")));
                    if (map.containsKey(item.decimals)) {
                        ArrayList<PriceRecord> oldList = map.get(item.decimals);
                        oldList.add(item);
                        map.put(item.decimals, oldList);
                    } else {
                        ArrayList<PriceRecord> newList = new ArrayList<>();
                        newList.add(item);
                        map.put(item.decimals, newList);
                    }
                } while (mCursor.moveToNext());
            }

        } catch (Exception ex) {
            // Any failure is only logged, and the map built so far is returned.
            ExceptionLogger.logException(ex);

        } finally {
            if (mCursor != null) mCursor.close();
        }
        return map;
    }

    /**
     * Collects scrips whose symbol starts with any of the given texts in both cash scrip masters,
     * then passes them through BondLoader. A null context returns an empty list.
     */
    public List<LegRecord> getScanedScrips(Context context, String[] arr) {
        ArrayList<LegRecord> list = new ArrayList<>(100);
        List<LegRecord> filterList = new ArrayList<>();
        Cursor res = null;
        SQLiteDatabase scripDb;
        StringBuilder scriptQuery = new StringBuilder();
        if (context == null) {
            return filterList;
        }

        try {
            scripDb = EquityDbHelper.getInstance(context).getReadableDatabase();
            try {
                for (int i = 0; i < arr.length; i++) {
                    // Symbols starting with the given text in both scrip masters
                    String symbolPrefix = arr[i].trim() + "%";
                    scriptQuery.setLength(0);
                    scriptQuery.append("select '11' exchange,SCRIPCODE,SYMBOL from ");
                    scriptQuery.append("NCScripMaster");
                    scriptQuery.append(" where SYMBOL like ?");

                    // UNION drops rows repeated within one query. Matches from different entries
                    // of arr are all kept in list.
                    scriptQuery.append(" Union select '21' exchange,SCRIPCODE,SYMBOL from ");
                    scriptQuery.append("BCScripMaster");
                    scriptQuery.append(" where SYMBOL like ?");

                    res = scripDb.rawQuery(scriptQuery.toString(), new String[]{symbolPrefix, symbolPrefix});
                    if (res.moveToFirst()) {
                        do {
                            LegRecord scanedScrip = new LegRecord();

                            scanedScrip.setLegIndex(res.getInt(res.getColumnIndex("SCRIPCODE")));
                            scanedScrip.setLegName(res.getString(res.getColumnIndex("SYMBOL")));
                            // The literal exchange tag '11' or '21' is read back as an int into
                            // the leg count.
                            scanedScrip.setLegCount(res.getInt(res.getColumnIndex("exchange")));

                            list.add(scanedScrip);
                        } while (res.moveToNext());
                    }
                }
                // filterList is assigned only after every entry has been scanned, so a failure in
                // any query returns the empty list rather than partial results.
                filterList = new BondLoader().process(list);

            } catch (NullPointerException | SQLException | IllegalStateException sqlEx) {
                ExceptionLogger.logException(sqlEx);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getScanedScrip()", "Error", sqlEx, "ScripMaster");

            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException | IllegalStateException sqlE) {
                    ExceptionLogger.logException(sqlE);
                }
            }
        }

        return filterList;
    }

    /**
     * Resolves a symbol to its scrip code from the local master tables for the given exchange.
     * Returns 0 when the code maps to no exchange, when context is null, when nothing matches or
     * when a lookup fails. Failures are logged, never thrown.
     */
    public int getScripCode2(Context context, int exchangeCode, String stockName) {
        Exchanges exchanges = Exchanges.fromInteger(exchangeCode);
        int scripCode = 0;

        if (exchanges != null && context != null) {
            Cursor c = null;
            try {
                // This is inside the outer try, so a failure opening the database ends in a return
                // of 0.
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                // Exchanges not listed below match no case and return 0.
                switch (exchanges) {
                    case NC:
                    case BC:
                        try {
                            c = db.query(
                                    (exchanges == Exchanges.NC ? "NCScripMaster" : "BCScripMaster"), new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{stockName.trim()}, null, null, null, null);

                        } catch (NullPointerException | SQLException | IllegalStateException e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(context).logException(
                                    "getScripCode(NC/BC)-ex-" + exchanges + "-scripName-" + stockName,
                                    "Error", e, "ScripMaster");
                        }
                        catch (Exception e){
                            ExceptionLogger.logException(e);
                        }
                        // no match in the scrip master: look the symbol up in the indices master
                        if (c != null && c.getCount() <= 0) {
                            String indicesTable = exchanges == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC";
                            String[] indicesArgs = new String[]{stockName.trim()};
                            try {
                                c.close();
                            } catch (IllegalStateException | SQLException e) {
                                ExceptionLogger.logException(e);
                            }
                            // This query is outside the inner try. An error here goes to the outer
                            // catch and the method returns 0.
                            c = db.query(indicesTable, new String[]{"SCRIPCODE"}, "SYMBOL =?", indicesArgs, null, null, null, null);
                        }
                        if (c != null) {
                            try {
                                c.moveToFirst();
                                if (c.getCount() > 0) {
                                    do {
                                        // Every matching row overwrites scripCode, so with several
                                        // rows the last one read wins.
                                        scripCode = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                    } while (c.moveToNext());
                                }
                            } catch (NullPointerException | SQLException | IllegalStateException e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(context).logException(
                                        "getScripCode(NC/BC)-ex-" + exchanges + "-scripName-" + stockName,
                                        "Error", e, "ScripMaster");
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                        break;
                    case RM:
                    case RN:
                        // RN reads NCCurrScripDetail and RM reads MXCurrScripDetail. Ordering by
                        // EXPIRY_DATE with limit 1 keeps only the earliest-expiry row. Unlike the
                        // fallback, the symbol is not trimmed here.
                        c = db.query(
                                (exchanges == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail"), new String[]{"SCRIPWITHSTKPRICE"}, "SYMBOL =?", new String[]{stockName}, null, null, "EXPIRY_DATE", "1");
                        try {
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String strCursor = c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            String[] fields = strCursor.split(",");
                                            // Only even positions of the comma list are parsed,
                                            // and each overwrites the previous one, so
                                            // "101,7,102,9" yields 102. A non-numeric even field
                                            // throws NumberFormatException, which is caught below,
                                            // and the last value parsed stays.
                                            for (int i = 0; i < fields.length; i = i + 2) {
                                                scripCode = Integer.parseInt(fields[i]);
                                            }
                                        } while (c.moveToNext());
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(context).logException(
                                            "getScripCode(RM/RN)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "ScripMaster");
                                }
                            }
                            // no currency scrip found: look the symbol up in the currency indices master
                            if (c != null && c.getCount() <= 0) {
                                c.close();
                                String[] indicesArgs = new String[]{stockName.trim()};
                                try {
                                    c.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ExceptionLogger.logException(e);
                                }
                                c = db.query("IndicesMasterRN", new String[]{"SCRIPCODE"}, "SYMBOL =?", indicesArgs, null, null, "EXPIRY_DATE", "1");
                            }
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            scripCode = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                        } while (c.moveToNext());
                                    }
                                } catch (NullPointerException | SQLException | IllegalStateException e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(context).logException(
                                            "getScripCode(@)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "ScripMaster");
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        break;
                    case NF:
                    case BF:
                        try {
                            String table = exchanges == Exchanges.NF ? "NFScripDetail" : "BFScripDetail";
                            // SQLite returns the bare columns from the row that holds the minimum
                            // EXPIRY_DATE, so this reads the FUT row with the earliest expiry. The
                            // option type value is concatenated into the SQL, not bound. The query
                            // is an aggregate with no GROUP BY, so a symbol with no match still
                            // returns one row of nulls. The null SCRIPWITHSTKPRICE then fails at
                            // split, the error is reported, and scripCode stays 0.
                            String query = "SELECT *,min(EXPIRY_DATE) FROM " + table + " WHERE SYMBOL = ? and opt_type = " + OptionType.FUT.getValue();
                            // String.valueOf turns a null name into the literal "null" instead of
                            // throwing.
                            c = db.rawQuery(query, new String[]{String.valueOf(stockName)});
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String strCursor = c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            String[] fields = strCursor.split(",");
                                            for (int i = 0; i < fields.length; i = i + 2) {
                                                scripCode = Integer.parseInt(fields[i]);
                                            }
                                        } while (c.moveToNext());
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(context).logException(
                                            "getScripCode(NF)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "ScripMaster");
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        break;
                    case MX:
                    case NX:
                        try {
                            // The padding spaces do no harm, because the name goes into the FROM
                            // clause as given.
                            String type = exchanges == Exchanges.MX ? " MCXCOMMScripDetail " : "  NCDEXCOMMScripDetail ";
                            if (c != null) {
                                try {
                                    c.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                            c = db.query(type, new String[]{"SCRIPWITHSTKPRICE"}, "SYMBOL =?", new String[]{stockName}, null, null, "EXPIRY_DATE", "1");
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String strCursor = c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            String[] fields = strCursor.split(",");
                                            for (int i = 0; i < fields.length; i = i + 2) {
                                                scripCode = Integer.parseInt(fields[i]);
                                            }
                                        } while (c.moveToNext());
                                    }
                                } catch (Exception e) {
                                    new ErrorReporter(context).logException(
                                            "getScripCode(RM/RN)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "CommScripMaster");
                                }
                            }
                            // no commodity scrip found: look the symbol up in the indices master
                            if (c != null && c.getCount() <= 0) {
                                try {
                                    c.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ExceptionLogger.logException(e);
                                }
                                // Commodities fall back to the same IndicesMasterRN table as
                                // currencies, but with no ordering or limit. Every matching row is
                                // read and the last one wins.
                                c = db.query("IndicesMasterRN", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{stockName}, null, null, null);
                            }
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            scripCode = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                        } while (c.moveToNext());
                                    }
                                } catch (NullPointerException | SQLException | IllegalStateException e) {
                                    new ErrorReporter(context).logException(
                                            "getScripCode(@)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "CommScripMaster");
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                        break;

                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            } finally {
                // This closes whichever cursor is current. Each cursor replaced earlier was closed
                // before it was reassigned.
                if ((c != null)) {
                    try {
                        c.close();
                    } catch (SQLException | IllegalStateException e) {
                        ExceptionLogger.logException(e);

                    }
                }
            }

            return scripCode;
        }

        return scripCode;
    }

    private static final String TABLE_BCSCRIPMASTER = "BCScripMaster";
    private static final String TABLE_BFSCRIPDETAIL = "BFScripDetail";
    private static final String TABLE_INDICESMASTERBC = "IndicesMasterBC";
    private static final String TABLE_INDICESMASTERMX = "IndicesMasterMX";
    private static final String TABLE_INDICESMASTERNC = "IndicesMasterNC";
    private static final String TABLE_INDICESMASTERNX = "IndicesMasterNX";
    private static final String TABLE_INDICESMASTERRM = "IndicesMasterRM";
    private static final String TABLE_INDICESMASTERRN = "IndicesMasterRN";
    private static final String TABLE_INDICESMASTERWI = "IndicesMasterWI";
    private static final String TABLE_MCXCOMMSCRIPDETAIL = "MCXCOMMScripDetail";
    private static final String TABLE_NCCURRSCRIPDETAIL = "NCCurrScripDetail";
    private static final String TABLE_NCDEXCOMMSCRIPDETAIL = "NCDEXCOMMScripDetail";
    private static final String TABLE_NCSCRIPMASTER = "NCScripMaster";
    private static final String TABLE_NFSCRIPDETAIL = "NFScripDetail";
    private static final String TABLE_MXCurrScripDetail = "MXCurrScripDetail";
    private static final String FILED_OPT_TYPE = "OPT_TYPE";
    private static final String FIELD_SCRIP_WITH_STK_PRICE = "SCRIPWITHSTKPRICE";
    private static final String FIELD_SCRIPCODE = "SCRIPCODE";
    private static final String FIELD_SCRIPNAME = "SCRIPNAME";
    private static final String FIELD_TICK_SIZE = "TICK_SIZE";
    private static final String FIELD_SYMBOL = "SYMBOL";
    private static final String FIELD_EXPIRY_DATE = "EXPIRY_DATE";
    private static final String FIELD_INST_TYPE = "INST_TYPE";
    private static final String FIELD_TICKSIZE = "TICKSIZE";
    private static final String FIELD_MIN_LOT_QTY = "MIN_LOT_QTY";

    /**
     * Returns scrip details for an exchange code and scrip code. It returns null for an unknown
     * exchange, a null context, no matching row, or any exception. The method is synchronized, so
     * calls on one instance run one at a time.
     */
    public synchronized IScrip getScripInfo5(Context context, int exchange, int scripCode) {
        Exchanges ex = Exchanges.fromInteger(exchange);
        // The context check also matters because the database helper below is built from it.
        if (ex == null || context == null) {  // if ex ==null , then it means invalid exchange
            return null;
        }
        Cursor cursor = null;
        try {
            // Every table is read through the one readable database from the shared helper.
            EquityDbHelper scripMaster = EquityDbHelper.getInstance(context);
            SQLiteDatabase database = scripMaster.getReadableDatabase();
            // Index exchanges query their index table first. NF and BF query their contract table
            // directly.
            switch (ex) {
                case NF:
                case BF: {
                    // Rows whose comma-separated code list may hold the code: first entry, middle
                    // entry, last entry, or the whole value. The code is an int, so only digits
                    // are spliced into the SQL. These are only candidates; the parse loop below
                    // re-checks each code exactly.
                    cursor = database.rawQuery("SELECT "+"*"+" FROM " + (ex == Exchanges.NF? TABLE_NFSCRIPDETAIL: TABLE_BFSCRIPDETAIL) + " WHERE " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%" + scripCode + ",%'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%," + scripCode + ",%'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%" + scripCode + "'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " =" + scripCode, null);
                    break;
                }
                case RN:
                case RM: {
                    cursor = database.query(ex == Exchanges.RN? TABLE_INDICESMASTERRN: TABLE_INDICESMASTERRM, null, "SCRIPCODE=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    break;
                }
                case MX:
                case NX: {
                    cursor =  database.query(ex == Exchanges.MX ?TABLE_INDICESMASTERMX : TABLE_INDICESMASTERNX
                            , null, "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    break;
                }
                case NC:
                case BC: {
                    cursor = database.query(ex == Exchanges.NC? TABLE_INDICESMASTERNC: TABLE_INDICESMASTERBC, null, "SCRIPCODE=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    break;
                }
                case WI: {
                    cursor =  database.query(TABLE_INDICESMASTERWI
                            , null, "scripcode=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    break;
                }

                // Exchanges without a table here leave the cursor null, which returns null below.
                default:
                    break;
            }
            // A null cursor here means no query was run for this exchange.
            if (cursor == null) {
                return null;
            }
            // Each branch builds its result from the cursor chosen above. The NF and BF rows are
            // contract lists; the other rows start as index rows.
            switch (ex) {

                case NF:
                case BF:
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // Scans every candidate row and returns the first exact match. If no row
                        // matches, the method falls through to return null.
                        do {
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            // A malformed or non-numeric list throws here. The catch below then
                            // turns it into a null result.
                            String[] all_Contract = cursor.getString(cursor.getColumnIndex(FIELD_SCRIP_WITH_STK_PRICE)).split(",");
                            float singleContract = 0;
                            // The list is read as pairs of code then value. The strike price is
                            // the running sum of the values up to and including the matching pair.
                            // For example, "101,100,102,50" with code 102 gives 100 + 50 = 150.
                            for (int i = 0; i < all_Contract.length; i += 2) {
                                singleContract = singleContract + Float.parseFloat(all_Contract[i + 1]);
                                // This exact integer compare drops rows that LIKE matched only as
                                // a substring. For example, 1234 sits inside "11234,...".
                                if (scripCode == Integer.parseInt(all_Contract[i])) {
                                    scripInfo.setQuantity(scripCode);
                                    scripInfo.setExchange(ex);
                                    scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                                    scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex(FILED_OPT_TYPE)));
                                    scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex(FIELD_EXPIRY_DATE));
                                    scripInfo.strikePrice = singleContract;
                                    scripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex(FIELD_MIN_LOT_QTY));
                                    return scripInfo;
                                }
                            }

                        } while (cursor.moveToNext());
                    }
                    break;
                }

                case RN:
                case RM:
                {
                    if (cursor != null) {
                        // An index row takes priority. The contract tables are searched only when
                        // the index table has no row for this code.
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            scripInfo.setExchange(ex);
                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                            scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex(FIELD_SCRIPCODE)));
                            // Index rows always report FUT here, whatever the table holds.
                            scripInfo.optionType = OptionType.FUT;
                            return scripInfo;
                        }
                        // The index cursor is closed before it is replaced. The finally block only
                        // sees the last cursor assigned, so the first one would otherwise stay
                        // open.
                        try {
                            cursor.close();
                        } catch (SQLException | IllegalStateException ex1) {
                            ExceptionLogger.logException(ex1);
                        }
                        // not an index: look the code up among the contracts
                        cursor = database.rawQuery("SELECT * FROM " + (ex == Exchanges.RN ? TABLE_NCCURRSCRIPDETAIL : TABLE_MXCurrScripDetail) + " WHERE " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%" + scripCode + ",%'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%," + scripCode + ",%'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%" + scripCode + "'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " =" + scripCode, null);
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            do {
                                DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                String[] all_Contract = cursor.getString(cursor.getColumnIndex(FIELD_SCRIP_WITH_STK_PRICE)).split(",");
                                float singleContract = 0;
                                for (int i = 0; i < all_Contract.length; i += 2) {
                                    singleContract = singleContract + Float.parseFloat(all_Contract[i + 1]);
                                    if (scripCode == Integer.parseInt(all_Contract[i])) {
                                        scripInfo.setQuantity(scripCode);
                                        scripInfo.setExchange(ex);
                                        scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                                        scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex(FILED_OPT_TYPE)));
                                        scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex(FIELD_EXPIRY_DATE));
                                        scripInfo.strikePrice = singleContract;
                                        scripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex(FIELD_MIN_LOT_QTY));
                                        return scripInfo;
                                    }
                                }
                            } while (cursor.moveToNext());

                        }
                    }
                    break;
                }

                case MX:
                case NX:
                {
                    if (cursor != null) {
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            scripInfo.setExchange(ex);
                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                            scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex(FIELD_SCRIPCODE)));
                            scripInfo.optionType = OptionType.FUT;
                            return scripInfo;
                        }
                        try {
                            cursor.close();
                        } catch (SQLException | IllegalStateException ex1) {
                            ExceptionLogger.logException(ex1);
                        }
                        // not an index: look the code up among the contracts
                        cursor = database.rawQuery("SELECT * FROM " + (ex == Exchanges.MX ? TABLE_MCXCOMMSCRIPDETAIL : TABLE_NCDEXCOMMSCRIPDETAIL) + " WHERE " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%" + scripCode + ",%'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%," + scripCode + ",%'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " LIKE " + "'%" + scripCode + "'" + " OR " + FIELD_SCRIP_WITH_STK_PRICE + " =" + scripCode, null);
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            do {
                                DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                String[] all_Contract = cursor.getString(cursor.getColumnIndex(FIELD_SCRIP_WITH_STK_PRICE)).split(",");
                                float singleContract = 0;
                                for (int i = 0; i < all_Contract.length; i += 2) {
                                    singleContract = singleContract + Float.parseFloat(all_Contract[i + 1]);
                                    if (scripCode == Integer.parseInt(all_Contract[i])) {
                                        scripInfo.setQuantity(scripCode);
                                        scripInfo.setExchange(ex);
                                        scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                                        scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex(FILED_OPT_TYPE)));
                                        scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex(FIELD_EXPIRY_DATE));
                                        scripInfo.isin = cursor.getString(cursor.getColumnIndex(FIELD_INST_TYPE));
                                        scripInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex(FIELD_TICK_SIZE)));
                                        scripInfo.strikePrice = singleContract;
                                        scripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex(FIELD_MIN_LOT_QTY));
                                        return scripInfo;
                                    }
                                }

                            } while (cursor.moveToNext());
                        }

                    }
                    break;
                }

                case NC :
                case BC:
                {
                    // A hit in the NC or BC index table returns a cash scrip with only symbol and
                    // code set.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        CashScripInfo scripInfo = new CashScripInfo();
                        scripInfo.setExchange(ex);
                        scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                        scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex(FIELD_SCRIPCODE)));
                        return scripInfo;
                    }
                    // Same close-before-reassign rule as above, so only one cursor is open at a
                    // time.
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException ex1) {
                        ExceptionLogger.logException(ex1);
                    }
                    // not an index: look the code up in the cash scrip master
                    cursor = database.query(ex == Exchanges.NC ? TABLE_NCSCRIPMASTER : TABLE_BCSCRIPMASTER, null, "SCRIPCODE=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        CashScripInfo scripInfo = new CashScripInfo();
                        scripInfo.setExchange(ex);
                        scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SYMBOL)));
                        scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex(FIELD_SCRIPCODE)));
                        scripInfo.isin = cursor.getString(cursor.getColumnIndex(FIELD_INST_TYPE));
                        scripInfo.marketLot = cursor.getInt(cursor.getColumnIndex(FIELD_TICKSIZE));
                        return scripInfo;
                    }
                    break;
                }

                case WI: {
                    // WI has no fallback table. A miss in its index table returns null.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        CashScripInfo scripInfo = new CashScripInfo();
                        scripInfo.setExchange(ex);
                        // WI takes the scrip name column where other branches use SYMBOL.
                        scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(FIELD_SCRIPNAME)));
                        scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex(FIELD_SCRIPCODE)));
                        return scripInfo;
                    }
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // The report message carries the exchange and scrip code, so a failed lookup can be
            // matched to its input.
            new ErrorReporter(context).logException("getScripInfo(Context context, int exchange, int scripCode)-ex-" + ex + "-scripCode-" + scripCode, "Error", e, "ScripMaster");
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException ex1) {
                    ExceptionLogger.logException(ex1);
                }
            }
        }
        // Reached after any break, meaning no row matched for this exchange and code.
        return null;
    }


    /**
     * Looks up a symbol in the index master for the exchange, and for NC/BC falls back to that
     * exchange's cash scrip master. Returns null when nothing matches or on any error.
     */
    public IScrip findScripBySymbol(Context context, int ex, String symbol) {
        Cursor cn = null;
        Exchanges exchanges = Exchanges.fromInteger(ex);
        if (exchanges == null || context == null) {
            return null;
        }
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (exchanges) {
                case RN:
                case RM:
                    cn = db.query(
                            exchanges == Exchanges.RN ? "IndicesMasterRN" : "IndicesMasterRM",
                            null,
                            "SYMBOL =?",
                            new String[]{String.valueOf(symbol)},
                            null, null, null);
                    break;
                case MX:
                    cn = db.query("IndicesMasterMX",
                            null,
                            "SYMBOL =?",
                            new String[]{String.valueOf(symbol)},
                            null, null, null);
                    break;
                case NC:
                case BC:
                    // These index aliases are renamed before the NC/BC lookup. The renamed symbol
                    // is also what the cash scrip master fallback searches for. A null symbol
                    // throws here, and the catch logs it and returns null.
                    if (symbol.equals("BANKNIFTY"))
                        symbol = "NIFTYBANK";
                    if (symbol.equals("FINNIFTY"))
                        symbol = "NIFTYFINSERVICE";
                    if (symbol.equals("MIDCPNIFTY"))
                        symbol = "NIFTYMIDSELECT";
                    if (symbol.equals("NIFTYNXT50"))
                        symbol = "NIFTYNEXT50";
                    cn = db.query(
                            exchanges == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC",
                            null,
                            "SYMBOL =?",
                            new String[]{symbol},
                            null, null, null);
                    break;
                default:
                    break;
            }

            if (cn != null) {
                if (cn.moveToFirst()) {

                    IScrip scripInfo;
                    // NC/BC index rows are built as cash scrips and the others as derivatives,
                    // with the SCRIPCODE column stored through setQuantity.
                    if (exchanges != Exchanges.BC && exchanges != Exchanges.NC) {
                        scripInfo = new DerivativesScripInfo();
                    } else {
                        scripInfo = new CashScripInfo();
                    }
                    scripInfo.setExchange(exchanges);
                    scripInfo.setScripCode(cn.getString(cn.getColumnIndex("SYMBOL")));
                    scripInfo.setQuantity(cn.getInt(cn.getColumnIndex("SCRIPCODE")));
                    return scripInfo;
                }

                // Only NC and BC fall back to the scrip master when no index row matches. The
                // other exchanges return null.
                if (exchanges == Exchanges.NC || exchanges == Exchanges.BC) {
                    // not an index: look the symbol up in the cash scrip master instead
                    try {
                        // The index cursor is closed before cn is reassigned, because the finally
                        // block only closes the last cursor held in cn.
                        cn.close();
                    } catch (SQLException | IllegalStateException closeEx) {
                        ExceptionLogger.logException(closeEx);
                    }

                    cn = db.query(
                            exchanges == Exchanges.NC ? "NCScripMaster" : "BCScripMaster",
                            null,
                            "SYMBOL =?",
                            new String[]{symbol},
                            null, null, null);

                    if (cn.moveToFirst()) {
                        CashScripInfo cashScripInfo = new CashScripInfo();
                        cashScripInfo.setExchange(exchanges);
                        cashScripInfo.setScripCode(cn.getString(cn.getColumnIndex("SYMBOL")));
                        cashScripInfo.setQuantity(cn.getInt(cn.getColumnIndex("SCRIPCODE")));
                        cashScripInfo.isin = cn.getString(cn.getColumnIndex("INST_TYPE"));
                        cashScripInfo.marketLot = cn.getInt(cn.getColumnIndex("TICKSIZE"));
                        return cashScripInfo;
                    }
                }
            }
        } catch (Exception ex2) {
            ExceptionLogger.logException(ex2);
            final ErrorReporter errorReporter = new ErrorReporter(context);
            String message = "getScripInfo(Context context, int exchange, String symbol)-ex-" + exchanges + "-symbol-" + symbol;
            errorReporter.logException(message, "Error", ex2, "ScripMaster");

        } finally {
            // Errors while closing the cursor are logged and not rethrown, so they never replace
            // the return value.
            if (cn != null) {
                try {
                    cn.close();
                } catch (SQLException | IllegalStateException closeEx) {
                    ExceptionLogger.logException(closeEx);
                }
            }
        }
        return null;

    }

    /**
     * Finds the contract for symbol, option type and expiry in the exchange's scrip detail table,
     * then picks the scrip code whose strike equals strPrice.
     */
    public IScrip findDerivativeScrip(Context context, int exchangeId, String symbol, long expiry, short optionTypeId, float strPrice) {
        DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
        Cursor crs = null;
        Exchanges ex = Exchanges.fromInteger(exchangeId);
        try {

            // Any option type other than CE or PE is looked up as a future, including in the
            // logged messages.
            if (optionTypeId != (short) OptionType.CE.getValue() && optionTypeId != (short) OptionType.PE.getValue()) {
                optionTypeId = (short) OptionType.FUT.getValue();
            }


            // This check runs after option type normalization. A null context or an unknown
            // exchange id yields null.
            if (ex == null || context == null) {
                return null;
            }
            String tableName = "";
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (ex) {
                case NF:

                    tableName = "NFScripDetail";
                    break;
                case BF:

                    tableName = "BFScripDetail";
                    break;

                case RN:
                    tableName = "NCCurrScripDetail";
                    break;

                case RM:
                    tableName = "MXCurrScripDetail";
                    break;
                case NX:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    tableName = "MCXCOMMScripDetail";
                    break;
                // An unmapped exchange returns an empty DerivativesScripInfo instead of null,
                // which skips the token check at the end.
                default:
                    return derivativesScripInfo;
            }

            if (tableName.equalsIgnoreCase("")) {
                ErrorReporter errorReporter = new ErrorReporter(context);
                String message = "getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, float strikePrice)-ex-" + ex + "-sym-" + symbol + "-exp-" + expiry + "-optType-" + optionTypeId + "-strPr-" + strPrice;
                String error = "Table Name Doesnt exist";
                errorReporter.logHandledError(message, "Error", error, "ScripMaster");
            }

            // Option type and expiry are bound as their decimal strings.
            crs = db.query(
                    tableName,
                    null,
                    "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE =?",
                    new String[]{String.valueOf(symbol), String.valueOf(optionTypeId), String.valueOf(expiry)},
                    null, null, null);

            if (crs != null) {

                crs.moveToFirst();

                if (crs.getCount() > 0) {

                    derivativesScripInfo = new DerivativesScripInfo();

                    // Every row is visited, and symbol, expiry and option type are overwritten on
                    // each one. Quantity and strike are set only on a match, so a later matching
                    // row overrides an earlier one.
                    while (true) {
                        derivativesScripInfo.setScripCode(crs.getString(crs.getColumnIndex("SYMBOL")));
                        derivativesScripInfo.expiryTime = crs.getLong(crs.getColumnIndex("EXPIRY_DATE"));
                        derivativesScripInfo.optionType = OptionType.fromInteger(crs.getShort(crs.getColumnIndex("OPT_TYPE")));

                        // Only MX and NX rows carry a market lot, read from TICK_SIZE.
                        if (ex == Exchanges.MX || ex == Exchanges.NX) {
                            derivativesScripInfo.setMarketLot(crs.getInt(crs.getColumnIndex("TICK_SIZE")));
                        }

                        String[] scripWithTokens = crs.getString(crs.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        derivativesScripInfo.setExchange(ex);

                        // pairs of scrip code and strike price step; the strike is the running sum of the steps
                        float strike = 0.0f;
                        // SCRIPWITHSTKPRICE holds pairs of scrip code and strike step, and each
                        // pair's strike is the running sum of the steps. For example
                        // "101,100,102,50,103,50" gives strikes 100, 150 and 200, so strPrice 150
                        // selects 102. Float equality is exact, and an odd-length list throws,
                        // which the catch logs.
                        for (int k = 0; k < scripWithTokens.length; k = k + 2) {
                            strike += Float.parseFloat(scripWithTokens[k + 1]);
                            // A future takes the first pair's code and keeps the caller's strPrice
                            // as its strike.
                            if ((derivativesScripInfo.optionType.getValue() == OptionType.FUT.getValue())) {
                                derivativesScripInfo.setQuantity(Integer.parseInt(scripWithTokens[k]));
                                derivativesScripInfo.strikePrice = strPrice;
                                break;
                            }
                            if (strPrice == strike) {
                                derivativesScripInfo.setQuantity(Integer.parseInt(scripWithTokens[k]));
                                derivativesScripInfo.strikePrice = strPrice;
                                break;
                            }
                        }

                        if (crs.moveToNext()) {


                        } else {
                            break;
                        }

                    }

                }


            }

        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            final ErrorReporter errorReporter = new ErrorReporter(context);
            String message = "getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, float strikePrice)-ex-" + ex + "-sym-" + symbol + "-exp-" + expiry + "-optType-" + optionTypeId + "-strPr-" + strPrice;
            errorReporter.logException(message, "Error", exception, "ScripMaster");

        } finally {
            if (crs != null) {
                crs.close();
            }
        }
        // This returns null whenever token is still 0, including after an exception or when no
        // strike matched.
        return derivativesScripInfo.token != 0 ? derivativesScripInfo : null;
    }
    /**
     * Returns true when the INDEXSTRING of scripCode's master row lists the index code stored
     * under the big-trade marker symbol. Returns false for a null context, an unknown exchange, no
     * match, or any error.
     */
    public boolean checkForBigTrade2(Context context, int exchangeId, int scripCode, boolean isBigTradePlus, String scripName) {
        String bfDetailQuery;
        String query;
        String[] selectionArgs;
        String selection;
        Exchanges exchange = Exchanges.fromInteger(exchangeId);
        boolean isBigTrade = false;
        boolean searchBySymbol = false;
        if (exchange == null || context == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = EquityDbHelper.getInstance(context).getReadableDatabase();

            // Phase one matches SYMBOL against a marker value rather than a scrip symbol. Only NC
            // and BC choose between the plus and plain lists.
            String filterCol = "SYMBOL =?";

            switch (exchange) {
                case NF:
                    cursor = db.query("IndicesMasterNF", new String[]{"SCRIPCODE"}, filterCol, new String[]{"BIGTRADELIST"}, null, null, null);
                    break;
                case BF:
                    cursor = db.query("IndicesMasterBF", new String[]{"SCRIPCODE"}, filterCol, new String[]{"BIGTRADELIST"}, null, null, null);
                    break;
                case NC:
                case BC:
                    String tableToQuery = (exchange == Exchanges.NC) ? "IndicesMasterNC" : "IndicesMasterBC";
                    String columnToSelect = isBigTradePlus ? "BIGTRADEPLUS" : "BIGTRADELIST";
                    cursor = db.query(tableToQuery, new String[]{"SCRIPCODE"}, filterCol,
                            new String[]{columnToSelect}, null, null, null);
                    break;
                default:
                    break;
            }

            // Zero means no index code was found, so phase two is skipped and the result is false.
            int indexCodeBigTrade = 0;
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int count = cursor.getCount();
                    if (count > 0) {
                        // If several rows match, only the last row's SCRIPCODE is kept.
                        do {
                            indexCodeBigTrade = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                        } while (cursor.moveToNext());
                    } else if (isBigTradePlus) {
                        // No index entry: look the scrip up by its symbol instead
                        indexCodeBigTrade = 20000;
                        searchBySymbol = true;
                    }
                } catch (SQLException | NullPointerException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("checkForBigTrade(1)-ex-" + exchangeId + "-scripCode-" + scripCode, "Error", e, "ScripMaster");
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            if (indexCodeBigTrade != 0) {
                switch (exchange) {
                    case NF:
                        // The four patterns find scripCode as the first, a middle, the last or the
                        // only entry of SCRIPWITHSTKPRICE. For 123 they match "123,456",
                        // "9,123,4", "9,123" and "123".
                        String nfDetailQuery = "SELECT * " +
                                "FROM " + "NFScripDetail" +
                                " WHERE SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' " +
                                "OR SCRIPWITHSTKPRICE =" + scripCode;
                        cursor = db.rawQuery(nfDetailQuery, null);
                        break;
                    case BF:
                        bfDetailQuery = "SELECT * " +
                                "FROM " + "BFScripDetail" +
                                " WHERE SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' " +
                                "OR SCRIPWITHSTKPRICE =" + scripCode;
                        cursor = db.rawQuery(bfDetailQuery, null);
                        break;
                    case NC:
                    case BC:
                        // The phase-one cursor is closed before reuse, because the finally block
                        // closes only the cursor held last.
                        if (searchBySymbol){
                            selection = " symbol =?";
                            selectionArgs = new String[]{scripName};
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                            // The symbol lookup always reads NCScripMaster, even when the exchange
                            // is BC.
                            cursor = db.query("NCScripMaster", null, selection, selectionArgs, null, null, null);
                        } else {
                            query = "SCRIPCODE =?";
                            String tableToQuery = (exchange == Exchanges.NC) ? "NCScripMaster"
                                    : "BCScripMaster";
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                            cursor = db.query(tableToQuery, null, query, new String[]{String.valueOf(scripCode)}, null, null, null);
                        }

                        break;
                    default:
                        break;
                }
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int count = cursor.getCount();
                        if (count > 0) {
                            do {
                                // INDEXSTRING is a comma list of integer codes, so "12,34" matches
                                // index code 34. A null column, or an empty or non-numeric entry,
                                // throws. The error is logged and any match already found is still
                                // returned.
                                String indexString = cursor.getString(cursor.getColumnIndex("INDEXSTRING"));
                                String[] indexArray = indexString.split(",");
                                for (String value : indexArray) {
                                    if (indexCodeBigTrade == Integer.parseInt(value)) {
                                        isBigTrade = true;
                                        // This break leaves only the inner loop. Later rows are
                                        // still scanned but cannot clear the flag.
                                        break;
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | IllegalStateException | SQLException | NumberFormatException e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("checkForBigTrade(2)-ex-" + exchangeId + "-scripCode-" + scripCode, "Error", e, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
            return isBigTrade;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("checkForBigTrade(3)-ex-" + exchangeId + "-scripCode-" + scripCode, "Error", e, "ScripMaster");
        } finally {
            // Only the most recently assigned cursor is closed here.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return false;
    }

    /**
     * Finds a cash scrip by symbol, trying NC first and then BC. Returns null when the context is
     * null, scripName is null, no row matches, or a read fails.
     */
    public IScrip getScripInfo4(Context context, String scripName) {
        CashScripInfo scripInfo = null;
        Exchanges exchange = Exchanges.NC;
        if (context != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = EquityDbHelper.getInstance(context).getReadableDatabase();
                String selection = "SYMBOL =?";
                // A null scripName throws here. The outer handler catches it, so the method
                // returns null.
                String[] selectionArgs = {scripName.trim()};
                cursor = db.query(true, "NCScripMaster", null, selection, selectionArgs, null, null, null, null);
                // An empty NC result falls back to BC. exchange is switched first so the returned
                // info names the table that matched.
                if (cursor != null && cursor.getCount() <= 0) {
                    exchange = Exchanges.BC;
                    try {
                        cursor.close();
                    } catch (IllegalStateException | SQLException e) {
                        ExceptionLogger.logException(e);
                    }
                    cursor = db.query(true, "BCScripMaster", null, selection, selectionArgs, null, null, null, null);
                }
                if (cursor != null) {
                    try {
                        // Only the first matching row is read.
                        if (cursor.moveToFirst() && cursor.getCount()  > 0) {
                            scripInfo = new CashScripInfo();
                            // Columns map to fields exactly as written: SYMBOL to scrip code,
                            // SCRIPCODE to quantity, INST_TYPE to isin, and TICKSIZE to market
                            // lot. Callers reading these fields receive these columns.
                            String scripcode = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                            scripInfo.setScripCode(scripcode);
                            int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                            scripInfo.setQuantity(scripCode);
                            String isinNo = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                            scripInfo.isin = isinNo;
                            int marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                            scripInfo.marketLot = marketLot;
                            scripInfo.setExchange(exchange);
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getScripInfo(Context context, String scripName(1))-ex-" + exchange + "-scripName-" + scripName, "Error", e, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("getScripInfo(Context context, String scripName(2))-ex-" + exchange + "-scripName-" + scripName, "Error", e, "ScripMaster");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return scripInfo;
    }

    public List<IScrip> loadDerivativesScrips(Context context, int exchange, String symbol, long expiry, short optType, int limit, int year, boolean isWeekly) {
        try {

            List<IScrip> scrips = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            Exchanges ex = Exchanges.fromInteger(exchange);
            if (ex == null || context == null) {
                return scrips;
            }
            Cursor cursor = null;
            try {
                // loading data from database
                SQLiteDatabase mydatabase = EquityDbHelper.getInstance(context).getReadableDatabase();

                String tableName = "";
                switch (ex) {
                    case NF:
                        tableName = "NFScripDetail";
                        break;
                    case BF:
                        tableName = "BFScripDetail";
                        break;
                    case RN:
                        tableName = "NCCurrScripDetail";
                        break;
                    case RM:
                        tableName = "MXCurrScripDetail";
                        break;
                    case NX:
                        tableName = "NCDEXCOMMScripDetail";
                        break;
                    case MX:
                        tableName = "MCXCOMMScripDetail";
                        break;
                    default:
                        tableName = "";
                        break;
                }
                stringBuilder.append("SELECT ");
                stringBuilder.append(" * from ").append(tableName);

                stringBuilder.append(" WHERE SYMBOL = ?");

                stringBuilder.append(" AND OPT_TYPE= ").append(optType).append("");
                if (expiry != 0) {
                    stringBuilder.append(" AND EXPIRY_DATE = ").append(expiry);
                } else {
                    // no fixed expiry: filter by year and group the rows by expiry
                    stringBuilder.append(" ");
                    stringBuilder.append(" ").append(year > 0 ? " AND strftime('%Y', EXPIRY_DATE , 'unixepoch') = '" + year + "'" : " ");

                    if (!isWeekly) {
                        stringBuilder.append("group by Expiry_Date,").append("strftime('%Y%m', expiry_date, 'unixepoch') ");
                    } else {
                        stringBuilder.append("group by expiry_date ");
                    }
                }
                if (limit > 0) {
                    stringBuilder.append(" LIMIT ").append(limit);
                } else {
                    stringBuilder.append(" ");
                }
                cursor = mydatabase.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(symbol)});

                if (cursor != null && cursor.getCount() > 0) {


                    cursor.moveToFirst();
                    do {
                        DerivativesScripInfo scrip = null;
                        String[] qtyStrikePrice = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        float value = 0;
                        for (int i = 0; i < qtyStrikePrice.length; i = i + 2) {
                            scrip = new DerivativesScripInfo();
                            scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                            scrip.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                            scrip.setExchange(ex);
                            scrip.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                            int instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                            scrip.instrumentId = instrumentId;

                            value = value + Float.parseFloat(qtyStrikePrice[i + 1]);
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
                            if (ex == Exchanges.RN) {
                                bigDecimal = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_EVEN);
                                value = Float.parseFloat(bigDecimal.toPlainString());
                            } else {
                                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                                value = Float.parseFloat(bigDecimal.toPlainString());
                            }
                            int qty = Integer.parseInt(qtyStrikePrice[i]);
                            if (ex == Exchanges.MX || ex == Exchanges.NX) {
                                scrip.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                            }
                            scrip.setQuantity(qty);
                            scrip.strikePrice = value;
                            scrips.add(scrip);
                        }
                    } while (cursor.moveToNext());


                }
            } catch (SQLException | NullPointerException | IllegalStateException | NumberFormatException ex1) {
                ExceptionLogger.logException(ex1);
                ErrorReporter logger = new ErrorReporter(context);
                logger.logException("getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, int limit, int year, boolean isWeekly)-1", "Error", ex1, "ScripMaster");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter logger = new ErrorReporter(context);
                logger.logException("getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, int limit, int year, boolean isWeekly)-2", "Error", e, "ScripMaster");
            } finally {
                if (cursor != null) cursor.close();
            }

            return scrips;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public List<IScrip> loadCashScrips(Context context, int exchange, String symbol, boolean checkFromIndices) {
        try {
            String filteredSymbol = symbol;
            List<IScrip> scrips = new ArrayList<>();
            Exchanges ex = Exchanges.fromInteger(exchange);
            if (ex == null || context == null) {
                return null;
            }
            Cursor cursor = null;
            try {
                // loading data from database
                SQLiteDatabase mydatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
                if (checkFromIndices) {
                    switch (ex) {
                        case NX:
                        case MX:
                            cursor = mydatabase.rawQuery("SELECT * from " + "IndicesMasterRN where SYMBOL IN (" + symbol + ")", null);
                            break;
                        case NC:
                        case BC:
                            if (symbol.contains("BANKNIFTY")) {
                                filteredSymbol = symbol.replace("BANKNIFTY", "NIFTYBANK");
                            }
                            if (filteredSymbol.equals("FINNIFTY")) {
                                filteredSymbol = filteredSymbol.replace("FINNIFTY", "NIFTYFINSERVICE");
                            }
                            if (filteredSymbol.equals("MIDCPNIFTY")) {
                                filteredSymbol = filteredSymbol.replace("MIDCPNIFTY", "NIFTYMIDSELECT");
                            }
                            if (filteredSymbol.equals("NIFTYNXT50")) {
                                filteredSymbol = filteredSymbol.replace("NIFTYNXT50", "NIFTYNEXT50");
                            }
                            cursor = mydatabase.rawQuery("SELECT * from " + (ex == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC") + " where SYMBOL IN (" + filteredSymbol + ")", null);

                            break;
                    }

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                CashScripInfo scrip = new CashScripInfo();
                                scrip.setExchange(ex);
                                scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                scrips.add(scrip);
                            } while (cursor.moveToNext());
                            return scrips;
                        }
                        if (ex == Exchanges.NC || ex == Exchanges.BC) {
                            // not found among the indices: look it up in the scrip master
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException e) {
                                ExceptionLogger.logException(e);
                            }
                            cursor = mydatabase.rawQuery("SELECT * from " + (ex == Exchanges.NC ? "NCScripMaster" : "BCScripMaster") + " where SYMBOL IN (" + filteredSymbol + ")", null);
                            if (cursor.moveToFirst()) {
                                do {
                                    CashScripInfo scrip = new CashScripInfo();
                                    scrip.setExchange(ex);
                                    scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                    scrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                    scrip.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                    scrip.marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                                    scrips.add(scrip);
                                } while (cursor.moveToNext());
                                return scrips;
                            }
                        }
                    }
                } else {
                    if (ex == Exchanges.NC || ex == Exchanges.BC) {
                        cursor = mydatabase.rawQuery("SELECT * from " + (ex == Exchanges.NC ? "NCScripMaster" : "BCScripMaster") + " where SYMBOL IN (" + symbol + ")", null);
                        if (cursor.moveToFirst()) {
                            do {
                                CashScripInfo scrip = new CashScripInfo();
                                scrip.setExchange(ex);
                                scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                scrip.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                scrip.marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                                scrips.add(scrip);
                            } while (cursor.moveToNext());
                            return scrips;
                        }
                    }
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter logger = new ErrorReporter(context);
                logger.logException("getScripInfo(Context context, int exchange, String symbol, boolean checkIndicesMaster)-ex-" + ex + "-symbol-" + filteredSymbol, "Error", e, "ScripMaster");
            } finally {
                try {
                    if (cursor != null) cursor.close();

                } catch (SQLException | IllegalStateException ex2) {
                    ExceptionLogger.logException(ex2);
                }

            }
            return null;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }
    /**
     * Returns null when the exchange code is unknown, the context is null, no row matches, or any
     * step throws. Otherwise it returns a CashScripInfo or a DerivativesScripInfo, depending on
     * the exchange. Synchronized, so only one lookup on a given repository reads the database at a
     * time.
     */
    public synchronized IScrip getScripInfo2(Context context, int exchangeLong, int scripCode) {
            Exchanges exchange = Exchanges.fromInteger(exchangeLong);
            if (exchange == null || context == null) {
                return null;
            }
            Cursor cursor = null;
            try {
                 SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                String tableName = "";
                 // The first switch only picks the table and opens the cursor; the second switch
                 // reads it. Exchanges not listed here leave the cursor null, so the second switch
                 // finds nothing and null is returned.
                 switch (exchange) {
                    case NX:
                        case MX:
                        tableName = exchange == Exchanges.MX ? "IndicesMasterMX" : "IndicesMasterNX";
                        cursor = db.query(tableName, null, "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                        break;
                    case NC:
                    case BC:
                        tableName = exchange == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC";
                        cursor = db.query(tableName, null, "SCRIPCODE=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                        break;
                    case NF:
                    case BF:
                        tableName = exchange == Exchanges.NF ? "NFScripDetail" : "BFScripDetail";
                        // SCRIPWITHSTKPRICE holds comma-separated "code,strike" pairs. This LIKE
                        // is only a coarse filter: code 12 also matches a row containing 112, so
                        // the second switch parses each pair and compares codes exactly.
                        cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%'", null);
                        break;
                    case WI:
                        tableName = "IndicesMasterWI";
                        cursor = db.query(tableName, null, "scripcode=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                        break;
                    case RN:
                    case RM:
                    {
                        tableName = exchange == Exchanges.RN ? "IndicesMasterRN" : "IndicesMasterRM";
                        cursor = db.query(tableName, null, "SCRIPCODE=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                        break;
                    }
                    default:
                        break;
                }
                 switch (exchange) {
                    case NC:
                    case BC: {
                        // NC/BC try the indices table first, then fall back to the scrip master
                        // table.
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                CashScripInfo scripInfo = new CashScripInfo();
                                scripInfo.setExchange(exchange);
                                scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return scripInfo;
                            }
                            // The first cursor is closed here because the variable is reassigned
                            // just below; the finally block only closes whichever cursor is
                            // current.
                            try {

                                cursor.close();
                            } catch (SQLException | IllegalStateException e) {
                                ExceptionLogger.logException(e);
                            }

                            tableName = exchange == Exchanges.NC ? "NCScripMaster" : "BCScripMaster";
                            cursor = db.query(tableName, null, "SCRIPCODE=?", new String[]{String.valueOf(scripCode)}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                CashScripInfo scripInfo = new CashScripInfo();
                                scripInfo.setExchange(exchange);
                                scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                scripInfo.isin=cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                scripInfo.marketLot=cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                               
                                return scripInfo;
                            }
                        }
                        break;
                    }
                    case NF:
                    case BF:
                    {
                        // Every row is scanned, because a LIKE hit may not contain an exact code
                        // match.
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                float strikePrice = 0.0f;
                                String[] split = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                int limit=split.length;
                                // Pairs are read two entries at a time. A row with an odd number
                                // of entries makes split[i + 1] throw, and an entry that is not a
                                // number makes the parse throw. Either way the outer catch logs it
                                // and the method returns null.
                                for (int i = 0; i < limit; i+=2) {
                                    // strikePrice is the running sum of every strike up to and
                                    // including the matching pair. For "101,50.5,102,60" and
                                    // scripCode 102, it comes to 110.5.
                                    strikePrice += Float.parseFloat(split[i + 1]);
                                    if (scripCode == Integer.parseInt(split[i])) {
                                        DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                        scripInfo.setQuantity(scripCode);
                                        scripInfo.setExchange(exchange);
                                        scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                        scripInfo.optionType=OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                        scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                        scripInfo.strikePrice=strikePrice;
                                        scripInfo.instrumentId=cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                                        return scripInfo;
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                                break;
                    }
                    case RN:
                    case RM: {

                        // RN/RM check the indices table first. A hit there is reported as FUT with
                        // no expiry or strike; otherwise the lookup moves on to the currency
                        // detail table.
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                scripInfo.setExchange(exchange);
                                scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                scripInfo.optionType = OptionType.FUT;
                                return scripInfo;
                            }
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException e) {
                                ExceptionLogger.logException(e);
                            }
                            tableName = exchange == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail";
                            // The four patterns cover the code at the start of the list, in the
                            // middle, at the end, or as the whole value. The exact match is still
                            // decided by the parse loop below.
                            cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " +
                                    "SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' " +
                                    "OR SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' " +
                                    "OR SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' " +
                                    "OR SCRIPWITHSTKPRICE =" + scripCode, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                    float strikePrice = 0.0f;
                                    int length;
                                    String[] split = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                    length=split.length;
                                    for (int i = 0; i < length; i += 2) {
                                        strikePrice += Float.parseFloat(split[i + 1]);
                                        if (scripCode == Integer.parseInt(split[i])) {
                                            scripInfo.setQuantity(scripCode);
                                            scripInfo.setExchange(exchange);
                                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                            scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                            scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                          scripInfo.strikePrice = strikePrice;
                                            scripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                                            return scripInfo;
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        break;
                    }
                    case MX:
                    case NX:
                    {
                        // MX/NX follow the same two-step lookup as RN/RM. The detail-table result
                        // here also carries INST_TYPE and TICK_SIZE.
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                scripInfo.setExchange(exchange);
                                scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return scripInfo;
                            }
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException e) {
                                ExceptionLogger.logException(e);
                            }

                            tableName = (exchange == Exchanges.MX) ? "MCXCOMMScripDetail" : "NCDEXCOMMScripDetail";
                            cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " +
                                    "SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' " +
                                    "OR SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' " +
                                    "OR SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' " +
                                    "OR SCRIPWITHSTKPRICE =" + scripCode, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                    float strikePrice = 0.0f;
                                    int limit;
                                    String[] split = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                    limit = split.length;
                                    for (int i = 0; i < limit; i += 2) {
                                        strikePrice += Float.parseFloat(split[i + 1]);
                                        if (scripCode == Integer.parseInt(split[i])) {
                                            scripInfo.setQuantity(scripCode);
                                            scripInfo.setExchange(exchange);
                                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                            scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                            scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                            scripInfo.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                         scripInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                                            scripInfo.strikePrice = strikePrice;
                                            scripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                                            return scripInfo;
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        break;
                    }
                    case WI: {

                      // WI reads the name from SCRIPNAME, not SYMBOL, unlike the other index
                      // tables.
                      if (cursor != null && cursor.moveToFirst()) {
                            CashScripInfo scripInfo = new CashScripInfo();
                            scripInfo.setExchange(exchange);
                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SCRIPNAME")));
                            scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                            return scripInfo;
                        }
                    }
                    break;
                }
                 }

            catch (Exception ex) {
                // The failure is logged twice, once locally and once through ErrorReporter with
                // the exchange and code. The method then returns null just as it does for a miss.
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("getScripInfo(Context context, int exchange, int scripCode)-ex-" + exchange + "-scripCode-" + scripCode, "Error", ex, "ScripMaster");
            } finally {
                // Closes the cursor that is current at exit. Cursors replaced earlier were already
                // closed inline.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
            return null;
    }

    /**
     * Starts strike price loads for NF, BF, RN, RM and MX. All five caches are saved to prefs only
     * after the listener has counted five onExchange calls.
     */
    public void loadAllExchanges(Context context) {
        final ScripRepository.ScripLoadListener listener = new ScripRepository.ScripLoadListener() {
            @Override
            public void onExchange(Exchanges exchange) {
                loadCount++;
                LogHelper.logInfo("createcache", "memory mao counter " + loadCount);
                // The 5 must equal the number of loadStrikePrices calls below. If an exchange is
                // added or removed there without changing this, the save either never runs or runs
                // before every load has reported. If any load never calls back, nothing is saved.
                if (loadCount == 5) {
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.NF.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.BF.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.RN.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.RM.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.MX.getValue(), context);
                }
            }
        };
        // The count is reset before the loads start, so a repeated call counts its own five
        // callbacks. A callback still outstanding from an earlier call would also add to the same
        // counter.
        loadCount = 0;
        loadStrikePrices(context, Exchanges.NF, listener);
        loadStrikePrices(context, Exchanges.BF, listener);
        loadStrikePrices(context, Exchanges.RN, listener);
        loadStrikePrices(context, Exchanges.RM, listener);
        loadStrikePrices(context, Exchanges.MX, listener);
    }


    /**
     * Synchronized, so only one lookup per instance runs at a time. The result is null for a null
     * context, an exchange code that Exchanges.fromInteger does not map, an exchange with no case
     * below, no matching row, or any exception during the query or parsing.
     */
    public synchronized IScrip getScripInfo3(Context context, int exchange, int scripCode, String symbol) {
        Exchanges exc = Exchanges.fromInteger(exchange);
        if (exc == null || context == null) {
            return null;
        } else {
            SQLiteDatabase database = null;
            Cursor cursor = null;

            try {
                database = EquityDbHelper.getInstance(context)
                        .getReadableDatabase();
                switch (exc) {
                    case NF:
                        cursor = database.rawQuery(
                                "SELECT * FROM NFScripDetail WHERE SYMBOL=? and SCRIPWITHSTKPRICE LIKE '%"
                                        + scripCode + ",%'", new String[]{String.valueOf(symbol)});
                        break;
                    case BF:
                        cursor = database.rawQuery(
                                "SELECT * FROM BFScripDetail WHERE SYMBOL=? and SCRIPWITHSTKPRICE LIKE '%"
                                        + scripCode + ",%'", new String[]{String.valueOf(symbol)});
                        break;
                    case RN:
                    case RM:
                        // Index lookups match on SCRIPCODE only and ignore the symbol.
                        cursor = database
                                .query(exc == Exchanges.RN ? "IndicesMasterRN" : "IndicesMasterRM", null, "SCRIPCODE=?",
                                        new String[]{scripCode + ""}, null, null, null);
                        break;
                    case MX:
                    case NX:
                        cursor = database.query(exc == Exchanges.MX ? "IndicesMasterMX" : "IndicesMasterNX",
                                null, "SCRIPCODE =?",
                                new String[]{scripCode + ""}, null, null, null);
                        break;
                    case NC:
                    case BC:
                        cursor = database.query(exc == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC",
                                null, "SCRIPCODE=?", new String[]{scripCode + ""}, null, null,
                                null);
                        break;
                    case WI:
                        cursor = database.query("IndicesMasterWI",
                                null, "scripcode=?",
                                new String[]{scripCode + ""}, null, null, null);
                        break;
                }

                // The second switch must follow the same cases as the first. An exchange missing
                // from the first switch leaves cursor null, and this switch then falls through to
                // the null return.
                switch (exc) {
                    case NF:
                    case BF:
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // pairs of scrip code and price; the prices are summed up to the matching code
                                String[] splitText = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                float ltp = 0f;
                                // Worked example: a SCRIPWITHSTKPRICE value of "101,5.5,102,2.0"
                                // looked up with scripCode 102 gives strikePrice 7.5, because the
                                // price of 101 is added before 102 matches. The text must hold
                                // code,price pairs; an odd number of parts or a non-number throws
                                // inside this loop, and the outer catch then turns that into a
                                // null result.
                                for (int i = 0; i < splitText.length; i += 2) {
                                    float weight = Float.parseFloat(splitText[i + 1]);
                                    ltp += weight;
                                    int scripCode2 = Integer.parseInt(splitText[i]);
                                    // The exact match is required. Without it, a row found only
                                    // through a longer code containing these digits would be
                                    // returned.
                                    if (scripCode == scripCode2) {
                                        DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
                                        derivativesScripInfo.setQuantity(scripCode);
                                        derivativesScripInfo.setExchange(exc);
                                        derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                        derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                        derivativesScripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                        derivativesScripInfo.strikePrice = ltp;
                                        derivativesScripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                                        // Returning here still runs the finally block, so every
                                        // column must be read before the return, while the cursor
                                        // is open.
                                        return derivativesScripInfo;
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                        break;
                    case RN:
                    case RM:
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
                                derivativesScripInfo.setExchange(exc);
                                derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                derivativesScripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return derivativesScripInfo;
                            }
                            // The index cursor is closed before the variable is reassigned. The
                            // finally block only closes whatever cursor the variable holds last,
                            // so without this the first cursor would stay open.
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException ex) {
                                ExceptionLogger.logException(ex);
                            }
                            // not an index: look it up in the scrip detail table
                            cursor = database.rawQuery("SELECT * FROM " + (exc == Exchanges.RN
                                    ? "NCCurrScripDetail"
                                    : "MXCurrScripDetail") + " WHERE SYMBOL=? and SCRIPWITHSTKPRICE LIKE '%"
                                    + scripCode + ",%'", new String[]{String.valueOf(symbol)});
                            // The RN/RM fallback works the same way as NF/BF: the LIKE filter plus
                            // an exact code match, with the price summed over the pairs up to the
                            // match. Rows without a matching pair are skipped, and if none match
                            // the method returns null.
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
                                    String[] splitText = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                    float weightedLTP = 0f;
                                    for (int i = 0; i < splitText.length; i += 2) {
                                        weightedLTP += Float.parseFloat(splitText[i + 1]);
                                        if (scripCode == Integer.parseInt(splitText[i])) {
                                            derivativesScripInfo.setQuantity(scripCode);
                                            derivativesScripInfo.setExchange(exc);
                                            derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                            derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                            derivativesScripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                            derivativesScripInfo.strikePrice = weightedLTP;
                                            derivativesScripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                                            return derivativesScripInfo;
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        break;
                    case MX:
                    case NX:
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
                                derivativesScripInfo.setExchange(exc);
                                derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                derivativesScripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return derivativesScripInfo;
                            }
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException ex) {
                                ExceptionLogger.logException(ex);
                            }
                            // not an index: look it up in the commodity scrip detail table
                            cursor = database.rawQuery("SELECT * FROM " + (exc == Exchanges.MX
                                    ? "MCXCOMMScripDetail"
                                    : "NCDEXCOMMScripDetail") + " WHERE SYMBOL=? and SCRIPWITHSTKPRICE LIKE '%"
                                    + scripCode + ",%'", new String[]{String.valueOf(symbol)});
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
                                    String[] splitText = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                    float weightedLTP = 0f;
                                    for (int i = 0; i < splitText.length; i += 2) {
                                        weightedLTP += Float.parseFloat(splitText[i + 1]);
                                        if (scripCode == Integer.parseInt(splitText[i])) {
                                            derivativesScripInfo.setQuantity(scripCode);
                                            derivativesScripInfo.setExchange(exc);
                                            derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                            derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                            derivativesScripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                            // Only the commodity tables supply INST_TYPE and
                                            // TICK_SIZE here. Adding these reads to the other
                                            // detail-table branches would throw unless those
                                            // tables have the same columns.
                                            derivativesScripInfo.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                            derivativesScripInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                                            derivativesScripInfo.strikePrice = weightedLTP;
                                            derivativesScripInfo.instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                                            return derivativesScripInfo;
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        break;
                    case NC:
                    case BC:
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                CashScripInfo cashScrip = new CashScripInfo();
                                cashScrip.setExchange(exc);
                                cashScrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                cashScrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return cashScrip;
                            }
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException ex) {
                                ExceptionLogger.logException(ex);
                            }
                            // not an index: look it up in the scrip master
                            cursor = database.query(exc == Exchanges.NC ? "NCScripMaster" : "BCScripMaster", null,
                                    "SCRIPCODE=?", new String[]{scripCode + ""}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                CashScripInfo cashScrip = new CashScripInfo();
                                cashScrip.setExchange(exc);
                                cashScrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                cashScrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                cashScrip.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                // The scrip master spells the column TICKSIZE, while the commodity
                                // detail tables use TICK_SIZE. getColumnIndex returns -1 for a
                                // misspelt name, and the read then throws into the catch below.
                                cashScrip.marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                                return cashScrip;
                            }
                        }
                        break;
                    case WI:
                        if (cursor != null && cursor.moveToFirst()) {
                            CashScripInfo cashScrip = new CashScripInfo();
                            cashScrip.setExchange(exc);
                            // The WI table stores the display name under SCRIPNAME instead of
                            // SYMBOL.
                            cashScrip.setScripCode(cursor.getString(cursor.getColumnIndex("SCRIPNAME")));
                            cashScrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                            return cashScrip;
                        }
                        break;
                }

            } catch (Exception e) {
                // Every failure is swallowed here, including a missing column, bad
                // SCRIPWITHSTKPRICE text, or a database error. It is logged and reported, and the
                // caller only sees null.
                ExceptionLogger.logException(e);
                ErrorReporter report = new ErrorReporter(context);
                report.logException(
                        "getScripInfo(Context context, int exchange, int scripCode)-ex-"
                                + exc + "-scripCode-" + scripCode, "Error",
                        e, "ScripMaster");
            } finally {
                // This closes the last cursor assigned, including on the early returns inside the
                // try.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns a SegmentType value for the scrip. The index master is checked first, then the cash
     * master for NC/BC or the contract table for the rest. The result is None for a null context,
     * an unknown exchange, no match, or any exception.
     */
    public int getScripType2(Context ctx, int exchCode, int scripCode, String symbol) {
        int scripType = SegmentType.None.getValue();
        Exchanges exch = Exchanges.fromInteger(exchCode);
        if (exch == null || ctx == null)
            return scripType;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(ctx).getReadableDatabase();
            String indexTableName;
            String scripMasterTable;
            switch (exch) {
                case NF:
                    indexTableName = "IndicesMasterNF";
                    scripMasterTable = "NFScripDetail";
                    break;
                case BF:
                    indexTableName = "IndicesMasterBF";
                    scripMasterTable = "BFScripDetail";
                    break;
                case RN:
                    indexTableName = "IndicesMasterRN";
                    scripMasterTable = "NCCurrScripDetail";
                    break;
                case RM:
                    indexTableName = "IndicesMasterRM";
                    scripMasterTable = "MXCurrScripDetail";
                    break;
                case NX:
                    indexTableName = "IndicesMasterNX";
                    scripMasterTable = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    indexTableName = "IndicesMasterMX";
                    scripMasterTable = "MCXCOMMScripDetail";
                    break;
                case NC:
                    indexTableName = "IndicesMasterNC";
                    scripMasterTable = "NCScripMaster";
                    break;
                case BC:
                    indexTableName = "IndicesMasterBC";
                    scripMasterTable = "BCScripMaster";
                    break;
                default:
                    indexTableName = "";
                    scripMasterTable = "";
                    break;
            }
            cursor = db.query(indexTableName, null, "SCRIPCODE =?"
                    , new String[]{String.valueOf(scripCode)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Found in the indices master: the scrip is a spot/index instrument
                if (cursor.getCount() > 0) {
                    if (exch == Exchanges.MX || exch == Exchanges.NX) {
                        scripType = SegmentType.CommSpot.getValue();
                    } else if (exch == Exchanges.RM || exch == Exchanges.RN) {
                        scripType = SegmentType.CurrSpot.getValue();
                    } else {
                        scripType = SegmentType.Index.getValue();
                    }
                    // Returning from inside try still runs the finally block, so this cursor is
                    // closed there.
                    return scripType;
                }
                // The first cursor is closed here because the variable is reassigned below, and
                // finally only closes whichever cursor it holds last.
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
                if (exch == Exchanges.NC || exch == Exchanges.BC) {
                    cursor = db.query(scripMasterTable, null, "SCRIPCODE=?"
                            , new String[]{String.valueOf(scripCode)}, null, null, null);
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        scripType = SegmentType.Stock.getValue();
                    }
                } else {
                    // SCRIPWITHSTKPRICE is searched as a comma-separated list. The four patterns
                    // cover the code as a leading or middle entry, a trailing entry, or the whole
                    // value. For example, in "101,205,309", 205 matches '%,205,%'.
                    String rawQuery = "SELECT OPT_TYPE FROM " + scripMasterTable + " WHERE SYMBOL = ? "
                            + "AND (" +
                            "SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' OR " +
                            "SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' OR " +
                            "SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' OR " +
                            "SCRIPWITHSTKPRICE =" + scripCode + ")";
                    cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(symbol)});
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            // Only the first matching row is read. Any OPT_TYPE other than FUT is
                            // classified as an option.
                            short expCode = cursor.getShort(cursor.getColumnIndex("OPT_TYPE"));
                            if (expCode == OptionType.FUT.getValue()) {
                                if (exch == Exchanges.MX || exch == Exchanges.NX) {
                                    scripType = SegmentType.CommFut.getValue();
                                } else if (exch == Exchanges.NF || exch == Exchanges.BF) {
                                    scripType = SegmentType.StockFut.getValue();
                                } else {
                                    // Only RN and RM reach this branch, because NC and BC took the
                                    // cash-master path above.
                                    scripType = SegmentType.CurrFut.getValue();
                                }
                            } else {
                                if (exch == Exchanges.MX || exch == Exchanges.NX) {
                                    scripType = SegmentType.CommOpt.getValue();
                                } else if (exch == Exchanges.NF || exch == Exchanges.BF) {
                                    scripType = SegmentType.StockOpt.getValue();
                                } else {
                                    scripType = SegmentType.CurrOpt.getValue();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // The report tag carries the exchange and scrip code so a failing lookup can be
            // traced.
            new ErrorReporter(ctx).logException("getScripType()-ex-" + exch + "-sc-" + scripCode, "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        return scripType;
    }

    /**
     * Starts the hamburger-menu request in the background. The result is delivered to the
     * listener, not returned.
     */
    public void postRequest(Context ctx, int version, HamburgerMenuTask.HamburgerMenuListener listener) {
        // LinkedHashMap keeps the parameters in insertion order when they are posted.
        LinkedHashMap<String, Object> postParameters = new LinkedHashMap<String, Object>();
        String serviceInput = FeedBit.getBitValue(FeedBit.HAMBURGER_MASTER_BITS);
        postParameters.put("req", ByteConverter.parseBinary(serviceInput));
        // digits sends the bit string's length alongside its parsed form. For example, a
        // 12-character string sends 12.
        postParameters.put("digits", serviceInput.length());
        postParameters.put("version", version);
        postParameters.put("appversion", AppConfig.getInstance().getVersionName());
        postParameters.put("channelcode", MobileAppType.MOBILE_AND.toValue());
        // A login id of "0" is sent as GUEST, and any other id is sent unchanged.
        if (UserSession.getInstance().loginId.equalsIgnoreCase("0")) {
            postParameters.put("loginid", "GUEST");
        } else {
            postParameters.put("loginid", UserSession.getInstance().loginId);
        }
        HamburgerMenuTask repMessages = new HamburgerMenuTask(ctx, postParameters);
        repMessages.setListener(listener);
        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
        // AsyncTasks on the serial default executor.
        repMessages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // Searches the scrip master tables of the given exchange for the name and returns the matches ordered by priority.
    public ArrayList<IScrip> searchScrips(Context context, final int exchange, String scripName) {
        // A null scripName throws here, before the try, so the NullPointerException reaches the
        // caller. Locale.US keeps the upper-casing independent of the device locale; a Turkish
        // locale, for example, would map i to a dotted capital.
        String scripName1 = scripName.toUpperCase(Locale.US);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        StringBuilder query = new StringBuilder();
        ArrayList<IScrip> searchInfos = new ArrayList<IScrip>(0);
        // Doubling single quotes keeps the name inside the quoted SQL literals it is concatenated
        // into below.
        scripName1 = scripName1.replaceAll("'", "''");
        // All whitespace is removed, so "TATA STEEL" is searched as "TATASTEEL". Only priority 9
        // of the NC/BC query reads the raw scripName instead.
        scripName1 = scripName1.replaceAll("\\s+", "");
        Exchanges passExchange = Exchanges.fromInteger(exchange);
        // An unknown exchange code or a null context returns the empty list without opening the
        // database. Exchanges with no case in the switch also end with the empty list.
        if(passExchange == null || context == null) return searchInfos;
        try {

            // An empty or one-character name makes substring(0, 2) throw in every case except
            // MX/NX. The outer catch logs and reports it, and the empty list is returned.
            db = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (passExchange) {
                case NF:
                    // Each union branch tags its rows with a rank. The outer distinct drops the
                    // rank, so a scrip matched by several branches is listed once. The left join
                    // keeps symbols with no CompanyMaster row; their companyname is null, and no
                    // companyname condition matches null.
                    query.append("select distinct symbol,companyname from (");
                    query.append("select sm.symbol, companyname, 1 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  sm.symbol like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 2 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  companyname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 3 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  aliasname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol symbol, companyname, 4 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where");
                    // Priority 4 takes a two-letter prefix on companyname or symbol, then later
                    // letters in order. For names of three or more letters, the symbol side
                    // compares three letters and both sides skip the third letter. For example,
                    // "RELI" gives companyname 'RE' with like '%I%', and symbol 'REL' with like
                    // '%I%'.
                    query.append(" (substr(upper(companyname), 1, 2) = '" + scripName1.substring(0, 2) + "'");
                    // Only a two-letter name reaches this branch. Both loops are then empty, so
                    // the like is '%' and the branch is a plain two-letter prefix match.
                    if (scripName1.length() < 3) {
                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }

                        query.append(" or (substr(upper(sm.symbol), 1, 2) = '" + scripName1.substring(0, 2) + "'");


                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    } else {
                        query.append(" and (upper(companyname)) like '");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                        query.append(" or (substr(upper(sm.symbol), 1, 3) = '" + scripName1.substring(0, 3) + "'");
                        query.append(" and (upper(sm.symbol)) like'");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                    }
                    // Priority 5 spells the name as spaced initials, so "ABC" gives ' A %  B %  C
                    // %'. Names under three letters leave the pattern empty, which matches only an
                    // empty companyname.
                    query.append(" union select sm.symbol symbol, companyname, 5 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like'");
                    if (scripName1.length() >= 3) {
                        for (int i = 0; i < scripName1.length(); i++) {
                            query.append(" " + scripName1.substring(i, i + 1) + " ");
                            query.append(i + 1 == scripName1.length() ? "%" : "% ");
                        }
                    }
                    // Counts the spaces, so only company names of at most five words take part.
                    // For example, "TATA STEEL LTD" has two spaces.
                    query.append("' and LENGTH(companyname)-LENGTH(REPLACE(companyname, ' ', '')) <=4");
                    query.append(" union select sm.symbol, companyname, 6 priority from NFScripMaster sm");
                    // Priority 6 matches the first letter on symbol or companyname, then the rest
                    // in order. Two-letter names keep the second letter ("AB" gives '%B%'); longer
                    // names skip it ("ABCD" gives '%C%D%').
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where (substr(upper(sm.symbol),1,1) =");
                    query.append("'" + scripName1.substring(0, 1) + "'");
                    // Always true here, because a shorter name has already thrown at the
                    // two-letter substring.
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" or (substr(upper(companyname),1,1) = '" + scripName1.substring(0, 1) + "'");
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    // Priority 7 is a plain substring match on either column. Its closing
                    // parenthesis ends the derived table before the order by.
                    query.append(" union select sm.symbol symbol, companyname, 7 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '%" + scripName1 + "%'" + "or sm.symbol like '%" + "" + scripName1 + "" + "%') order by priority");
                    // The name is carried as literals inside the SQL text, so no bind arguments
                    // are passed.
                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            // The list is replaced only when rows exist. If an exception is thrown
                            // mid-loop, the rows already read stay in the list and are returned
                            // after the catch.
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.tradingName = cursor.getString(cursor.getColumnIndex("companyname"));

                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(NF)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // Same seven ranks over BFScripMaster. The length test of priority 4 is written
                // the other way round, with the same result.
                case BF:
                    query.append("select distinct symbol,companyname from (");
                    query.append("select sm.symbol, companyname, 1 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  sm.symbol like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 2 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  companyname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 3 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  aliasname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol symbol, companyname, 4 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where");
                    query.append(" (substr(upper(companyname), 1, 2) = '" + scripName1.substring(0, 2) + "'");
                    if (scripName1.length() >= 3) {
                        query.append(" and (upper(companyname)) like '");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                        query.append(" or (substr(upper(sm.symbol), 1, 3) = '" + scripName1.substring(0, 3) + "'");
                        query.append(" and (upper(sm.symbol)) like'");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                    } else {

                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }

                        query.append(" or (substr(upper(sm.symbol), 1, 2) = '" + scripName1.substring(0, 2) + "'");


                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" union select sm.symbol symbol, companyname, 5 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like'");
                    if (scripName1.length() >= 3) {
                        for (int i = 0; i < scripName1.length(); i++) {
                            query.append(" " + scripName1.substring(i, i + 1) + " ");
                            query.append(i + 1 == scripName1.length() ? "%" : "% ");
                        }
                    }
                    query.append("' and LENGTH(companyname)-LENGTH(REPLACE(companyname, ' ', '')) <=4");
                    query.append(" union select sm.symbol, companyname, 6 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where (substr(upper(sm.symbol),1,1) =");
                    query.append("'" + scripName1.substring(0, 1) + "'");
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" or (substr(upper(companyname),1,1) = '" + scripName1.substring(0, 1) + "'");
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" union select sm.symbol symbol, companyname, 7 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '%" + scripName1 + "%'" + "or sm.symbol like '%" + "" + scripName1 + "" + "%') order by priority");

                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.tradingName = cursor.getString(cursor.getColumnIndex("companyname"));

                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(NF)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // Currency search on symbol only, so the results carry no trading name.
                case RN: {
                    String newQuery = " select distinct symbol from (" +
                            "select symbol, 1 priority from NCCurrScripMaster where symbol like '" + scripName1 + "%'";
                    // Priority 2 takes a two-letter prefix, then letters 2..n in order, read from
                    // the second character within length(symbol) - n characters. For "USD" that is
                    // 'US' and substr(upper(symbol), 2, length(symbol) - 3) like '%S%D%'. The
                    // "%'))" closes both opened parentheses.
                    newQuery = newQuery + " union select symbol, 2 priority from NCCurrScripMaster where (substr(upper(symbol), 1, 2) =" + "'" + scripName1.substring(0, 2) + "'";

                    if (scripName1.length() >= 2) {
                        newQuery = newQuery + " and (substr(upper(symbol), 2, length(symbol) - " + scripName1.length() + ") like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 3 priority from NCCurrScripMaster where symbol like '";
                    // Takes at most the first two letters, each followed by "% ", so "USD" gives
                    // like 'U% S% '.
                    for (int i = 0; i < 2; i++) {
                        if (i < scripName1.length()) {
                            newQuery = newQuery + "" + scripName1.substring(i, i + 1) + "" + (i != 2 && i < scripName1.length() ? "% " : "%");
                        }
                    }
                    // Priority 4 matches the first letter, then the remaining letters in order
                    // anywhere after it.
                    newQuery = newQuery + "' union select symbol, 4 priority from NCCurrScripMaster where (substr(upper(symbol),1,1) = " + "'" + scripName1.substring(0, 1) + "'";
                    if (scripName1.length() >= 1) {
                        newQuery = newQuery + " and (substr(upper(symbol), 2, length(symbol) - 1) like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 5 priority from NCCurrScripMaster where symbol like '%" + scripName1 + "%') order by priority";

                    cursor = db.rawQuery(newQuery, null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(RN)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                }
                // Same as TrueNCCurr over MXCurrScripMaster, except that priority 2 starts its
                // substr at the third character.
                case RM: {
                    String newQuery = " select distinct symbol from (" +
                            "select symbol, 1 priority from MXCurrScripMaster where symbol like '" + scripName1 + "%'";
                    newQuery = newQuery + " union select symbol, 2 priority from MXCurrScripMaster where (substr(upper(symbol), 1, 2) =" + "'" + scripName1.substring(0, 2) + "'";

                    if (scripName1.length() >= 2) {
                        newQuery = newQuery + " and (substr(upper(symbol), 3, length(symbol) - " + scripName1.length() + ") like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 3 priority from MXCurrScripMaster where symbol like '";
                    for (int i = 0; i < 2; i++) {
                        if (i < scripName1.length()) {
                            newQuery = newQuery + "" + scripName1.substring(i, i + 1) + "" + (i != 2 && i < scripName1.length() ? "% " : "%");
                        }
                    }
                    newQuery = newQuery + "' union select symbol, 4 priority from MXCurrScripMaster where (substr(upper(symbol),1,1) = " + "'" + scripName1.substring(0, 1) + "'";
                    if (scripName1.length() >= 1) {
                        newQuery = newQuery + " and (substr(upper(symbol), 2, length(symbol) - 1) like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 5 priority from MXCurrScripMaster where symbol like '%" + scripName1 + "%') order by priority";

                    cursor = db.rawQuery(newQuery, null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        // Only these three types are caught here. Any other exception goes to the
                        // outer catch and is reported under the outer tag.
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(RM)()", "Error", er, "ScripMaster");
                    }
                    break;
                }
                case MX:
                case NX:
                    // The empty SCRIPCODE column gives the commodity rows the same two columns as
                    // the indices rows, so the union lines up. There is no order by, so rows come
                    // in whatever order SQLite returns them.
                    query.append("SELECT  SYMBOL,'' SCRIPCODE FROM ");
                    query.append((passExchange == Exchanges.MX ? " MCXCOMMScripMaster " : "  NCDEXCOMMScripMaster "));
                    query.append(" where SYMBOL like '" + scripName1 + "%' ");
                    query.append(" UNION SELECT SYMBOL,SCRIPCODE FROM");
                    query.append("");
                    query.append((passExchange == Exchanges.MX ? " IndicesMasterMX " : "  IndicesMasterNX "));
                    query.append(" im");
                    query.append(" where symbol like '" + scripName1 + "%'");
                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                searchInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | IllegalStateException | SQLException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchIScripInfo(MX / NX)(1)-ex-" + exchange + "-scripName1-" + scripName, "Error", er, "CommScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                case NC:
                case BC:
                    // The NC/BC query has eleven ranks mixing index rows and equity scrip rows.
                    // The outer distinct keeps scripcode, symbol and companyname.
                    query.append("select distinct scripcode,symbol,companyname from (");
                    query.append("select scripcode, symbol,'' companyname, 1 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "IndicesMasterNC" : "IndicesMasterBC"));
                    query.append(" im");
                    // A LIKE without wildcards acts as a case-insensitive equality in SQLite, so
                    // index rows whose groupname is Y in any case are left out.
                    query.append(" where symbol like '" + scripName1 + "%' and groupname not like 'Y'");
                    query.append(" union select scripcode, sm.symbol, companyname, 2 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  sm.symbol like '" + scripName1 + "%'");
                    query.append(" union select scripcode, symbol,'' companyname, 3 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "IndicesMasterNC" : "IndicesMasterBC"));
                    query.append(" im");
                    query.append(" where symbol like '%" + scripName1 + "%' and groupname not like 'Y'");
                    query.append(" union select scripcode, sm.symbol, companyname, 4 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    // In this rank the typed text can also match the start of scripcode or
                    // companyname.
                    query.append(" where sm.scripcode like '" + scripName1 + "%'");
                    query.append(" or companyname like '" + scripName1 + "%'");
                    query.append(" union select scripcode, sm.symbol, companyname, 5 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where aliasname like '" + scripName1 + "%'");
                    query.append(" or aliasname like '%" + scripName1 + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 6 priority from ");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '");

                    // Unlike TrueNC priority 5, the letters are not padded with spaces. "ABC"
                    // gives 'A% B% C%', which matches a company whose words start with A, B and C.
                    if (scripName1.length() >= 3) {
                        for (int i = 0; i < scripName1.length(); i++) {
                            query.append("" + scripName1.substring(i, i + 1) + "");
                            query.append(i + 1 == scripName1.length() ? "%" : "% ");
                        }
                    }

                    query.append("' and LENGTH(companyname)-LENGTH(REPLACE(companyname, ' ', '')) <=4");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 7 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    // Priorities 7 and 8 need a space before the name, as in "% RELI%", so they
                    // match a later word that starts with the name.
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where sm.symbol like '%");
                    query.append(" " + scripName1.substring(0, scripName1.length()) + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 8 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '%");
                    query.append(" " + scripName1.substring(0, scripName1.length()) + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 9 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where aliasname like '%");
                    // Priority 9 uses the raw input, keeping its spaces and letter case, with only
                    // the quotes doubled. SQLite's LIKE ignores ASCII case by default.
                    query.append(" " + scripName.substring(0, scripName.length()).replace("'", "''") + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 10 priority from ");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where");
                    // Priority 10 takes a three-letter prefix on companyname or symbol, then
                    // letters from the fourth on in order. For example, "RELIAN" gives 'REL' with
                    // like '%I%A%N%'. A two-letter name uses its two-letter prefix with like '%'.
                    if (scripName1.length() >= 3) {
                        query.append(" (substr(upper(companyname), 1, 3) = '" + scripName1.substring(0, 3) + "'");

                        if (scripName1.length() >= 3) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 4; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                        query.append(" or (substr(upper(sm.symbol), 1, 3) = '" + scripName1.substring(0, 3) + "'");


                        if (scripName1.length() >= 3) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 4; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }

                    } else {
                        query.append(" (substr(upper(companyname), 1, 2) = '" + scripName1.substring(0, 2) + "'");

                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                        query.append(" or (substr(upper(sm.symbol), 1, 2) = '" + scripName1.substring(0, 2) + "'");


                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" union select scripcode, sm.symbol, companyname, 11 priority from ");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where (substr(upper(sm.symbol),1,1) =");
                    query.append("'" + scripName1.substring(0, 1) + "'");
                    query.append(" and (upper(sm.symbol)) like '");
                    // Priority 11 keeps every letter after the first, in order. "ABC" gives first
                    // letter 'A' with like '%B%C%'.
                    for (int i = 2; i <= scripName1.length(); i++) {
                        query.append("%" + scripName1.substring(i - 1, i));
                    }
                    query.append("%')");
                    query.append(" or (substr(upper(companyname),1,1) = '" + scripName1.substring(0, 1) + "'");
                    query.append(" and (upper(companyname)) like  '");
                    for (int i = 2; i <= scripName1.length(); i++) {
                        query.append("%" + scripName1.substring(i - 1, i));
                    }
                    query.append("%')");
                    // Only this query sorts ties within a rank by symbol.
                    query.append(") order by priority,symbol");
                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                // Both index rows and scrip rows supply scripcode, which is read
                                // into the quantity field.
                                searchInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("scripcode")));
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.tradingName = cursor.getString(cursor.getColumnIndex("companyname"));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);

                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(NC/BC)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSearchScripInfo()-outer", "Error", e, "ScripMaster");
        } finally {
            // Each case opens at most one cursor, and only that cursor is closed here. The
            // database handle from EquityDbHelper.getInstance is left open.
            if (null != cursor) {
                cursor.close();
            }
        }
        // The list is empty unless at least one row was read.
        return searchInfos;
    }

    /**
     * Synchronized, so concurrent searches on this instance run one at a time.
     */
    public synchronized ArrayList<IScrip> searchScrips(Context context, String pattern) {

        ArrayList<IScrip> scripResults = new ArrayList<>();

        // Upper-casing with Locale.US keeps keyword matching independent of the device locale,
        // such as Turkish dotted i. A null pattern throws here.
        StringBuilder searchStringBuilder = new StringBuilder(pattern.toUpperCase(Locale.US).trim());
        String symbol = "";
        String scripWord = "";
        boolean searchOptions = false;
        boolean searchExpiry = false;
        boolean searchFutures = false;
        boolean searchMonthExpiry = false;
        boolean searchExcahgeCode = false;

        if (searchStringBuilder.toString().contains(" ")){

            // Splitting on one space leaves empty words where spaces repeat; they add nothing when
            // the words are joined.
            String[] words = searchStringBuilder.toString().split(" ");
            int keywordPosition = -1;
            Pair<String, String> expiry = null;


            for (int i = 0; i < words.length; i++) {

                String thisWord = words[i];
                if (ExpiryKeywords.getInstance().optionWords.contains(thisWord)) {
                    keywordPosition = i;
                    searchOptions = true;
                    if ((i + 1) < words.length) {
                        if (TextUtils.isDigitsOnly(words[i + 1])) {
                            scripWord = words[i + 1];
                        }
                    }
                    break;
                }else if(AppConfig.getResearchCategories().isBlocked(thisWord)){
                    // The blocked test is repeated on the text from this word's first occurrence
                    // to the end. If that whole tail is blocked, it is searched as an expiry
                    // keyword; otherwise the tail is parsed as a futures date.
                    if(AppConfig.getResearchCategories().isBlocked(searchStringBuilder.substring(searchStringBuilder.indexOf(thisWord)))){
                        searchExpiry = true;
                    }else{
                        expiry = ExpiryKeywords.getInstance().parseExpiry(searchStringBuilder.substring(searchStringBuilder.indexOf(thisWord)),false);
                        // No date could be read here, so the next word is tried
                        if(expiry.first.equals("nodate")) continue;
                        searchFutures = true;
                    }
                    keywordPosition = i;
                    break;
                } else if (ExpiryKeywords.getInstance().isMonthName(thisWord)) {
                    keywordPosition = i;
                    expiry = ExpiryKeywords.getInstance().parseExpiry(searchStringBuilder.substring(searchStringBuilder.indexOf(thisWord)),true);
                    // A month name with no readable date resets keywordPosition but still breaks.
                    // Later words are then not scanned, and all words are joined and searched as
                    // one symbol.
                    if(expiry == null){
                        keywordPosition = -1;
                    }else {
                        searchFutures = true;
                    }
                    break;
                }else if (ExpiryKeywords.getInstance().expiryWords.contains(thisWord)) {
                    searchMonthExpiry = true;
                    keywordPosition = i;
                    break;
                }else if (ExpiryKeywords.getInstance().exchangeCodes.contains(thisWord)) {
                    searchExcahgeCode = true;
                    keywordPosition = i;
                    break;
                }else if(ExpiryKeywords.getInstance().filterWords.contains(thisWord)){
                    keywordPosition = i;
                    break;
                }

            }
            String allSymbolWords = searchStringBuilder.toString();
            if (keywordPosition == -1) {
                // With no keyword, all whitespace is removed, so "TATA MOTORS" is searched as
                // "TATAMOTORS".
                searchStringBuilder = new StringBuilder(searchStringBuilder.toString().replaceAll("\\s+", ""));
            } else {

                // Words before the keyword are joined without spaces to form the search text, and
                // the keyword itself becomes symbol. For words A B K with K the keyword, the
                // search text is "AB"; a keyword as the first word leaves the search text empty.
                searchStringBuilder = new StringBuilder();
                symbol = words[keywordPosition];
                for (int i = 0; i < keywordPosition; i++) {
                    searchStringBuilder.append(words[i]);
                }
                LogHelper.logInfo("abc", "keyword " + symbol + " symbol " + searchStringBuilder);
            }
            LogHelper.logInfo("abc", "scrip to be provided for search " + searchStringBuilder);
            // symbol is set only when a keyword was found. At most one flag is set, because the
            // loop stops at the first keyword. A filter word sets no flag and falls to the last
            // branch, which also passes the full text.
            if (!TextUtils.isEmpty(symbol)) {

                if (searchOptions) {
                    scripResults = getOptions(context, searchStringBuilder.toString(), OptionType.fromStringForSearch(symbol), scripWord);
                } else if (searchExpiry) {
                    scripResults = findScrips(context, searchStringBuilder.toString(), symbol, Exchanges.NONE);
                }else if (searchFutures) {
                    scripResults = getFutures(context, searchStringBuilder.toString(), expiry);
                } else if (searchMonthExpiry) {
                    scripResults =  getExpiryScrips(context, searchStringBuilder.toString(), symbol);
                } else if (searchExcahgeCode){
                    scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.fromShortString(symbol), "");
                }else {
                    scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.NONE, allSymbolWords);
                }
            } else {
                scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.NONE, allSymbolWords);
            }
        }else{
            // A single blocked word is searched as a keyword with no symbol; any other single word
            // is searched as a symbol.
            if(AppConfig.getResearchCategories().isBlocked(searchStringBuilder.toString())){
                scripResults =  findScrips(context, null, searchStringBuilder.toString(), Exchanges.NONE);
            }else
                scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.NONE, "");
        }
        return scripResults;
    }

    /**
     * Runs in this order: open the database, read the stored version masters into AppConfig, apply
     * params, then check and download. Only the progress listener is kept, so loaders started from
     * here report progress and never completion.
     */
    public void initScripMaster(Context context, HashMap<String,Integer> params, int loadMode, MasterDataLoader.MasterProgressListener callback){

        LogHelper.logError(logTag,"Scrip Master Initiation Begins....");
        this.initiated   = false;
        this.callback    = callback;
        this.completionListener = null;
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        DatabaseManager.getInstance().prepare();
        DatabaseManager.getInstance().open();
        AppConfig.versionMasters = getVersionMasters(context,false);
        updateVersionMaster(context, params, loadMode);
        checkVersionAndDownload(context);
        LogHelper.logError(logTag,"Scrip Master Initiation ends....");
    }

    public void downloadScripMaster(int exchangeCode, String scripAgsDT, int tag, int version,
                                      String country, int formatTagType, String forceFullDownload,
                                      int bseSpotIndexCode, Context context, SQLiteDatabase db){

        try {

            LogHelper.logError("abc","Download scripmaster for ex "+exchangeCode+" with version "+version);
            MasterDataLoader masterDataLoader = new MasterDataLoader(exchangeCode, ByteConverter.parseBinary(scripAgsDT), tag, version, ByteConverter.parseBinary(country), formatTagType, ByteConverter.parseBinary(forceFullDownload), bseSpotIndexCode, (byte) 1, context);

            // Listeners are read from the fields when the loader is built, so a later init or
            // refresh does not change a loader already started.
            if (callback != null) masterDataLoader.setProgressListener(callback);
            if (completionListener != null) masterDataLoader.setResultListener(this.completionListener);

            // A new pool is made for each call, with core 15, max 20, a queue of 20 and a 10 s
            // keep-alive. Holding only this one loader, it runs it on a single thread.
            ThreadPoolExecutor threadPool  = new ThreadPoolExecutor(15, 20, 10, TimeUnit.SECONDS,  new LinkedBlockingQueue<Runnable>(20));
            threadPool.allowCoreThreadTimeOut(true);
            masterDataLoader.executeOnExecutor(threadPool);
        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("downloadScripMaster()-ex-"+exchangeCode, "Error", e, "ScripMaster");
        }
    }

    /**
     * Returns the INST_TYPE of the first row for symbol on NC or BC. Any other exchange, a null
     * context, no row, or an error gives "".
     */
    public String getSeries2(Context context, String symbol, int exCode) {

        Exchanges exchangeType = Exchanges.fromInteger(exCode);

        String series = "";
        if (exchangeType != null){
            if (context == null ) return series;
            Cursor c = null;
            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                String tableName = "";
                switch (exchangeType){
                    case NC:
                        tableName = "NCScripMaster";
                        break;
                    case BC:
                        tableName = "BCScripMaster";
                        break;
                    default:
                        return series;
                }
                try {
                    c = db.query(tableName, new String[]{"INST_TYPE"}, "SYMBOL =?",new String[]{symbol}, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            series = c.getString(c.getColumnIndex("INST_TYPE"));
                        }
                    }
                } catch (SQLException e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSeries(1)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
                } catch (IllegalStateException e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSeries(1)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
                } catch (NullPointerException e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSeries(1)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getSeries(2)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        ExceptionLogger.logException(e);
                    } catch (IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return series;
    }

    /**
     * Only the completion listener is kept and the progress listener is dropped. Unlike
     * initScripMaster, prepare() and open() are not called here.
     */
    public void refreshScripMaster(Context context, MasterDataLoader.MasterResultListener completionListener, int mode){
        this.completionListener = completionListener;
        this.callback = null;
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        checkVersionAndDownload(context);
    }

    /**
     * 0 means not found. It is returned for an unknown or unsupported exchange, a null context, no
     * matching row, or any failure.
     */
    public synchronized int getSpot(Context context, int exchangeCode, String sn, long expiry) {

        Exchanges exchangeType = Exchanges.fromInteger(exchangeCode);
        int result = 0;

        if (exchangeType != null){
            if (context == null ) return result;
            Cursor c = null;
            try {
                String scripName = sn;
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

                try {
                    // Derivative names are mapped to the names used in the index tables. Each
                    // later check reads the possibly renamed value, but no target matches a later
                    // source name, so at most one rename applies.
                    if (sn.equals("BANKNIFTY")) {
                        scripName = "NIFTYBANK";
                    }
                    if (scripName.equals("FINNIFTY")) {
                        scripName = "NIFTYFINSERVICE";
                    }
                    if (scripName.equals("MIDCPNIFTY")) {
                        scripName = "NIFTYMIDSELECT";
                    }
                    if (scripName.equals("NIFTYNXT50")) {
                        scripName = "NIFTYNEXT50";
                    }

                    switch (exchangeType) {
                        case NC:
                            // UNION drops duplicate codes when a symbol is both a scrip and an
                            // index.
                            String query = "SELECT SCRIPCODE FROM NCScripMaster where SYMBOL =? union SELECT SCRIPCODE from IndicesMasterNC where SYMBOL =?";
                            c = db.rawQuery(query, new String[]{scripName, scripName});
                            break;
                        case BC:
                            c = db.rawQuery("SELECT SCRIPCODE FROM BCScripMaster where SYMBOL =? union SELECT SCRIPCODE from IndicesMasterBC where SYMBOL =?", new String[]{scripName, scripName});
                            break;
                        case NX:
                            // With MIN(EXPIRY_DATE) and no GROUP BY, SQLite takes the bare
                            // SCRIPWITHSTKPRICE from the row with the earliest expiry on or after
                            // the given one, so the nearest live future is used. Such a query
                            // always returns one row; when nothing matches, that row is all nulls,
                            // reading it throws into one of the catches below, and 0 is returned.
                            c = db.query("NCDEXCOMMScripDetail", new String[]{"SCRIPWITHSTKPRICE,MIN(EXPIRY_DATE)"}, "SYMBOL =? and OPT_TYPE =? and EXPIRY_DATE >=?", new String[]{scripName, String.valueOf(OptionType.FUT.getValue()), String.valueOf(expiry)}, null, null, null);
                            break;
                        case MX:
                            c = db.query("MCXCOMMScripDetail", new String[]{"SCRIPWITHSTKPRICE,MIN(EXPIRY_DATE)"}, "SYMBOL =? and OPT_TYPE =? and EXPIRY_DATE >=?", new String[]{scripName, String.valueOf(OptionType.FUT.getValue()), String.valueOf(expiry)}, null, null, null);
                            break;
                        case WI:
                            c = db.query("IndicesMasterWI", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripName}, null, null, null);
                            break;
                        case RN:
                        case NF:
                            c = db.query("IndicesMasterRN", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripName},null, null, null);
                            break;
                        default:
                            return result;
                    }

                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                if ((c.getCount() > 0)) {
                                    if(exchangeType == Exchanges.MX || exchangeType == Exchanges.NX){
                                        // Scrip codes sit at the even positions of the list; the last one is kept
                                        do {

                                            String [] data =  c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                            // Example: "101,2500,102,2600" parses 101 and then
                                            // 102, so 102 is returned. A non-numeric even entry
                                            // throws NumberFormatException and leaves the last
                                            // value parsed before it.
                                            for(int i = 0; i < data.length; i+=2){
                                                result = Integer.parseInt(data[i]);
                                            }
                                        } while (c.moveToNext());
                                    }else {
                                        // When several rows match, the last row's code is
                                        // returned.
                                        do {
                                            result = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                        } while (c.moveToNext());
                                    }
                                }
                            }
                        } catch (NullPointerException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (SQLException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (IllegalStateException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (NumberFormatException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (IndexOutOfBoundsException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSpot(2)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getSpot(2)-ex-"+exchangeType+"-scripName-"+sn, "Error", e, "ScripMaster");
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        ExceptionLogger.logException(e);
                    } catch (IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return result;
    }

    public List<String> getBseOnlySymbols(Context context){
        // The field is replaced by a new list on each call, and that same list is returned. On
        // error, the rows read so far are returned.
        bseScripList = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // The left join keeps BSE symbols that have no row with the same symbol in the NSE
            // master.
            c = db.rawQuery("select bse.symbol  from bcscripmaster bse left join ncscripmaster nse on bse.symbol = nse.symbol where nse.symbol is null", null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        bseScripList.add(c.getString(c.getColumnIndex("SYMBOL")));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("fillBSEScripList()", "Error", e, "ScripMaster");
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    ExceptionLogger.logException(e);
                } catch (IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return bseScripList;
    }
 /**
  * Each element is an unchecked cast of a RateRecord, so T must be RateRecord or a supertype of
  * it. The method returns an empty list for a null context, an unknown exchange code, or an
  * exchange without a case.
  */
 public List<T> getStrikePriceList(Context context, int exchangeCode, String symbol, int optionType, long expiryDate) {
  List<T> list = new ArrayList<>();
  Exchanges exchange = Exchanges.fromInteger(exchangeCode);
  if (exchange == null || context == null) {
   return list;
  }

  Cursor cursor = null;
  try {
   SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
   switch (exchange) {
    case NF:
     // Index names are mapped to the symbols stored in the NF table. Only NIFTYBANK is matched
     // ignoring case.
     if (symbol.equalsIgnoreCase("NIFTYBANK")) {
      symbol = "BANKNIFTY";
     }
     
     if (symbol.equals("NIFTYFINSERVICE")) {
      symbol = "FINNIFTY";
     }
     
     if (symbol.equals("NIFTYMIDSELECT")) {
      symbol = "MIDCPNIFTY";
     }
     
     if (symbol.equals("NIFTYNEXT50")) {
      symbol = "NIFTYNXT50";
     }

     cursor = readableDatabase.query("NFScripDetail", null, " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
    case BF:
     cursor = readableDatabase.query("BFScripDetail", null, " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
    case RN:
    case RM:
     String currencyTable = exchange == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail";
     cursor = readableDatabase.query(currencyTable, null, " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
    case NX:
    case MX:
     String commodityTable = exchange == Exchanges.NX ? "NCDEXCOMMScripDetail" : "MCXCOMMScripDetail";
     cursor = readableDatabase.query(commodityTable, null, "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
   }

   if (cursor != null) {
    try {
     cursor.moveToFirst();
     if (cursor.getCount() > 0) {
      // Each row holds "scripCode,priceStep" pairs; strike prices are running sums of the steps.
      float strikePrice = 0.0f;
      do {
       // Values come in code/step pairs. An odd count throws an index exception that only the
       // outer handler catches, and the list keeps the entries already added.
       String[] parts = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
       for (int index = 0; index < parts.length; index += 2) {
        RateRecord rateRecord = new RateRecord();
        // The running sum is declared outside the row loop, so strikes keep accumulating across
        // rows. For example, "101,15000,102,50" gives scrip 101 at 15000 and scrip 102 at 15050.
        strikePrice += Float.parseFloat(parts[index + 1]);
        rateRecord.setPrecision(Integer.parseInt(parts[index]));
        rateRecord.setRateText(formatPriceForExchange(strikePrice, exchangeCode));
        // The rate is parsed back from the formatted text, so the numeric rate matches the
        // displayed rounding.
        rateRecord.setRate(Float.parseFloat(rateRecord.getRateText()));
        list.add((T) rateRecord);
       }
      } while (cursor.moveToNext());
     }
    } catch (NullPointerException | SQLException | IllegalStateException | NumberFormatException e) {
     ExceptionLogger.logException(e);
     new ErrorReporter(context).logException("getStrikePrice(1)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiryDate, "Error", e, "ScripMaster");
    }
   }
  } catch (Exception e) {
   ExceptionLogger.logException(e);
   new ErrorReporter(context).logException("getStrikePrice(2)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiryDate, "Error", e, "ScripMaster");
  } finally {
   if (cursor != null) {
    try {
     cursor.close();
    } catch (SQLException | IllegalStateException e) {
     ExceptionLogger.logException(e);
    }
   }
  }
  return list;
 }

 public void closeDatabase() {
  try {
   SQLiteClosable closable = DatabaseManager.getInstance().getWritableDb();
   // The open count is zeroed no matter how many opens are outstanding, then the shared database
   // is closed.
   DatabaseManager.getInstance().openCount = 0;
   closable.close();
  } catch (Exception e) {
   ExceptionLogger.logException(e);
  }
 }
 
 /**
  * The result is "" when there is no row or the value is empty or NA. If several rows match, the
  * last one wins. Any exchange other than BC reads NCScripMaster.
  */
 public String getSurveillanceCode(Context context, int exchangeCode, int scripCode) {
  String code = "";
  Cursor cursor = null;
  try {
   cursor = EquityDbHelper.getInstance(context).getReadableDatabase().rawQuery("select SurvellianceCode from " + (exchangeCode == Exchanges.BC.getValue() ? "BCScripMaster" : "NCScripMaster") + " where scripcode=" + scripCode, null);
   if (cursor.moveToFirst()) {
    do {
     code = cursor.getString(cursor.getColumnIndex("SurvellianceCode"));
     if (TextUtils.isEmpty(code) || code.equalsIgnoreCase("NA")) {
      code = "";
     }
    } while (cursor.moveToNext());
   }
  } catch (Exception e) {
   ExceptionLogger.logException(e);
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
  return code;
 }

 public IScrip findScripNearPrice(Context context, int exch, String symbol, OptionType type, float price) {
  DerivativesScripInfo derivativesScripInfo = null;
  Exchanges exchanges = Exchanges.fromInteger(exch);
  if (exchanges == null || context == null) {
   return derivativesScripInfo;
  }
  Cursor cursor = null;
  try {
   String tableName;
   SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
   switch (exchanges) {
    case NF:
     tableName = "NFScripDetail";
     break;
    case BF:
     tableName = "BFScripDetail";
     break;
    case RN:
     tableName = "NCCurrScripDetail";
     break;
    case RM:
     tableName = "MXCurrScripDetail";
     break;
    case NX:
     tableName = "NCDEXCOMMScripDetail";
     break;
    case MX:
     tableName = "MCXCOMMScripDetail";
     break;
    default:
     return null;
   }
   // SQLite returns the bare columns from the row holding min(EXPIRY_DATE), so only the nearest
   // expiry is read and the outer loop runs once.
   cursor = readableDatabase.rawQuery("SELECT *,min(EXPIRY_DATE) FROM " + tableName + " WHERE SYMBOL = ? and opt_type = " + type.getValue(), new String[]{String.valueOf(symbol)});
   if (cursor == null) {
    return derivativesScripInfo;
   }
   cursor.moveToFirst();
   if (cursor.getCount() > 0) {
    derivativesScripInfo = new DerivativesScripInfo();
    float strikePrice = 0.0f;
    while (true) {
     derivativesScripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
     derivativesScripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
     derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
     derivativesScripInfo.exchange = exchanges;
     // Only the commodity tables carry TICK_SIZE.
     if (exchanges == Exchanges.MX || exchanges == Exchanges.NX) {
      derivativesScripInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
     }
     String[] parts = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
     int scripCode = Integer.parseInt(parts[0]);
     strikePrice += Float.parseFloat(parts[1]);
     float nearestPrice;
     int index = 2;
     while (true) {
      if (index >= parts.length) {
       // If no adjacent pair of strikes brackets the price, the last strike wins, even when the
       // price is below the first strike.
       nearestPrice = strikePrice;
       break;
      }
      int nextCode = Integer.parseInt(parts[index]);
      float nextPrice = Float.parseFloat(parts[index + 1]) + strikePrice;
      // Takes the nearer of the two bracketing strikes, and a tie goes to the lower one. For steps
      // "11,100,12,50" and price 130, the distances are 30 and 20, so scrip 12 at 150 is chosen.
      if (strikePrice <= price && nextPrice >= price) {
       // The price lies between two strikes; take the nearer one.
       if (price - strikePrice > nextPrice - price) {
        scripCode = nextCode;
        nearestPrice = nextPrice;
        strikePrice = parts.length >= index + 3 ? Float.parseFloat(parts[index + 3]) + nextPrice : nextPrice;
       } else {
        nearestPrice = strikePrice;
        strikePrice = nextPrice;
       }
       break;
      }
      scripCode = nextCode;
      strikePrice = nextPrice;
      index += 2;
     }
     if (!cursor.moveToNext()) {
      // The scrip code and strike price are only set once the last row has been read. On any
      // exception the returned object lacks them.
      derivativesScripInfo.setQuantity(scripCode);
      derivativesScripInfo.strikePrice = nearestPrice;
      return derivativesScripInfo;
     }
    }
   }
  } catch (NullPointerException | IllegalStateException | SQLException | IndexOutOfBoundsException | NumberFormatException e) {
   ExceptionLogger.logException(e);
  } catch (Exception e) {
   ExceptionLogger.logException(e);
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
  return derivativesScripInfo;
 }
 public int getTickSize3(Context context, IScrip scrip) {
  Cursor cursor = null;
  // -1 means a null context, an exchange without a case, no matching row, or a failure.
  int tickSize = -1;
  if (context == null) {
   return -1;
  }
  try {
   SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
   String[] args = new String[1];
   // Commodity tables are matched by symbol and use TICK_SIZE. Cash tables are matched by scrip
   // code and use TICKSIZE.
   switch (scrip.getExchange()) {
    case NX:
     cursor = readableDatabase.query("NCDEXCOMMScripMaster", new String[]{"TICK_SIZE"}, "SYMBOL =?", new String[]{String.valueOf(scrip.getSymbol())}, null, null, null);
     break;
    case MX:
     cursor = readableDatabase.query("MCXCOMMScripMaster", new String[]{"TICK_SIZE"}, "SYMBOL =?", new String[]{String.valueOf(scrip.getSymbol())}, null, null, null);
     break;
    case NC:
     args[0] = String.valueOf(scrip.getScripCode());
     cursor = readableDatabase.query("NCScripMaster", new String[]{"TICKSIZE"}, "SCRIPCODE =?", args, null, null, null);
     break;
    case BC:
     args[0] = String.valueOf(scrip.getScripCode());
     cursor = readableDatabase.query("BCScripMaster", new String[]{"TICKSIZE"}, "SCRIPCODE =?", args, null, null, null);
     break;
   }
   if (cursor != null) {
    try {
     cursor.moveToFirst();
     if (cursor.getCount() > 0) {
      if (scrip.getExchange() == Exchanges.MX || scrip.getExchange() == Exchanges.NX) {
       tickSize = cursor.getInt(cursor.getColumnIndex("TICK_SIZE"));
      } else {
       tickSize = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
      }
     }
    } catch (SQLException | IllegalStateException | NullPointerException e) {
     ExceptionLogger.logException(e);
     new ErrorReporter(context).logException("getTickSize(1)-ex-" + scrip.getExchange() + "-scripCode-" + scrip.getScripCode(), "Error", e, "ScripMaster");
    }
   }
  } catch (Exception e) {
   ExceptionLogger.logException(e);
   new ErrorReporter(context).logException("getTickSize(2)-ex-" + scrip.getExchange() + "-scripCode-" + scrip.getScripCode(), "Error", e, "ScripMaster");
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
  return tickSize;
 }

    /**
     * Lists one scrip per symbol and table for rows with opt_type 2 or 3, each tagged with the
     * exchange code its query supplies. Returns an empty list when nothing matches or on any
     * failure, which is only logged.
     */
    public ArrayList<IScrip> getOptionScrips(final Context context) {
        Cursor cur = null;

        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // The constant column ex carries the exchange code for each table, 11 for nf and 21
            // for bf, and is turned into an Exchanges value per row.
            String nfCommand = "select *,11 ex ";
            // Group by symbol collapses each symbol to one row, so expiry and the other columns
            // come from whichever row of that symbol SQLite picks.
            nfCommand += " from nfscripdetail where " + "opt_type = 2 or opt_type = 3 group by symbol";

            String bfCommand = " select *,21 ex from bfscripdetail where " +
                    "opt_type = 2 or opt_type = 3 group by symbol";
            // The order by applies to the whole union, so nf and bf symbols come back interleaved
            // alphabetically.
            String query = nfCommand + " union ALL " + bfCommand + " order by symbol";

            cur = db.rawQuery(query, null);
            if (cur.moveToFirst()) {
                ArrayList<IScrip> arrScrip = new ArrayList<>(cur.getCount());

                do {
                    DerivativesScripInfo scripItem = new DerivativesScripInfo();
                    scripItem.setScripCode(cur.getString(cur.getColumnIndex("SYMBOL")));
                    scripItem.exchange = Exchanges.fromInteger(cur.getInt(cur.getColumnIndex("ex")));
                    scripItem.optionType = OptionType.fromInteger(cur.getShort(cur.getColumnIndex("OPT_TYPE")));
                    scripItem.expiryTime = cur.getLong(cur.getColumnIndex("EXPIRY_DATE"));

                    arrScrip.add(scripItem);
                } while (cur.moveToNext());

                return arrScrip;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return new ArrayList<>(0);
    }

    /**
     * Returns the tick size of the first matching row, or 0 when context is null, the exchange has
     * no table here, nothing matches or the lookup fails.
     */
    public int getTickSize2(final Context context, final DerivativesScripInfo info) {
        Cursor cursor = null;
        int tick = 0;
        if (context != null) {
            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                switch (info.getExchange()) {
                    case NF:
                        cursor = db.query("NFScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.symbol, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case BF:
                        cursor = db.query("BFScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.symbol, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case RN:
                        cursor = db.query("NCCurrScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.symbol, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case RM:
                        // MX and NX rows are matched on symbol only; option type and expiry are
                        // not used.
                        cursor = db.query("MXCurrScripMaster", new String[]{"TICK_SIZE"},
                                "SYMBOL =?", new String[]{info.symbol}, null, null, null);
                        break;

                    case NX:
                        cursor = db.query("NCDEXCOMMScripMaster", new String[]{"TICK_SIZE"},
                                "SYMBOL =?", new String[]{String.valueOf(info.symbol)}, null, null, null);
                        break;

                    case MX:
                        cursor = db.query("MCXCOMMScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.symbol, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    default:
                        break;
                }

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        // The result of moveToFirst is not checked, so this count guard is what
                        // keeps getInt off an empty cursor.
                        if (cursor.getCount() > 0) {
                            tick = cursor.getInt(cursor.getColumnIndex("TICK_SIZE"));
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(context).logException("getTickSize(1)-ex-" + info.getExchange(),
                                "Error", ex, "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("getTickSize(2)-ex-" + info.getExchange() +
                        "-sym-" + info.symbol, "Error", ex, "ScripMaster");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return tick;
    }

    public List<RateRecord> getAtTheMoney2(final Context context, int exchange, String symbol,
                                           int optionType, long expiry, float spotPrice) {
        List<RateRecord> data = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor = null;

        Exchanges exchanges = Exchanges.fromInteger(exchange);
        // An unknown exchange code or a null context returns the empty list without opening the
        // database.
        if (exchanges != null && context != null) {
            try {
                db = EquityDbHelper.getInstance(context).getReadableDatabase();
                switch (exchanges) {
                    case NF:
                        // These alternate symbol names are applied only for BA; every other
                        // exchange queries with the symbol as passed.
                        if (symbol.equals("NIFTYBANK")) symbol = "BANKNIFTY";
                        if (symbol.equals("NIFTYFINSERVICE")) symbol = "FINNIFTY";
                        if (symbol.equals("NIFTYMIDSELECT")) symbol = "MIDCPNIFTY";
                        if (symbol.equals("NIFTYNEXT50")) symbol = "NIFTYNXT50";
                        cursor = db.query("NFScripDetail", null,
                                " SYMBOL=? and EXPIRY_DATE=? and OPT_TYPE=? ",
                                new String[]{symbol, String.valueOf(expiry), String.valueOf(optionType)},
                                null, null, null);
                        break;

                    case BF:
                        cursor = db.query("BFScripDetail", null,
                                " SYMBOL=? and EXPIRY_DATE=? and OPT_TYPE=? ",
                                new String[]{symbol, String.valueOf(expiry), String.valueOf(optionType)},
                                null, null, null);
                        break;

                    case RN:
                    case RM:
                        // RN and MX share one query shape and differ only in the table.
                        String tableName = (exchanges == Exchanges.RN) ?
                                "NCCurrScripDetail" :
                                "MXCurrScripDetail";

                        cursor = db.query(tableName, null,
                                " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?",
                                new String[]{symbol, String.valueOf(optionType), String.valueOf(expiry)},
                                null, null, null);
                        break;

                    case NX:
                    case MX:
                        tableName = (exchanges == Exchanges.NX) ?
                                "NCDEXCOMMScripDetail" :
                                "MCXCOMMScripDetail";
                        cursor = db.query(tableName, null,
                                "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiry)},
                                null, null, null);
                        break;

                    default:
                        break;
                }

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // Strikes are stored as precision/offset pairs; offsets accumulate into the strike price
                                String[] scrips = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                int precision = Integer.parseInt(scrips[0]);
                                float rate = Float.parseFloat(scrips[1]) + 0f;
                                RateRecord dn = new RateRecord(),
                                        up = new RateRecord(),
                                        atm = new RateRecord();
                                atm.precision = precision;
                                atm.rate = rate;
                                // Walks the strikes in ascending order and moves atm up one strike
                                // at a time until spot lies between atm.rate and the next strike.
                                // For "2,100,2,50,2,50" (strikes 100, 150, 200) and spot 160 the
                                // walk gives dn 100, atm 150, up 200. With spot 190 it gives dn
                                // 150, atm 200 and up 0, since no strike follows 200.
                                for (int i = 2; i < scrips.length; i += 2) {
                                    int prec = Integer.parseInt(scrips[i]);
                                    rate += Float.parseFloat(scrips[i + 1]);
                                    // The nearer of the two bracketing strikes becomes atm, and a
                                    // tie keeps the lower one.
                                    if (atm.rate <= spotPrice && rate >= spotPrice) {
                                        if (spotPrice - atm.rate <= rate - spotPrice) {
                                            up.rate = rate;
                                            up.precision = prec;
                                        } else {
                                            dn.rate = atm.rate;
                                            dn.precision = atm.precision;

                                            atm.rate = rate;
                                            atm.precision = prec;

                                            // When atm moves to the upper bracket, up takes the
                                            // strike after it if the string still holds one, and
                                            // is zeroed otherwise.
                                            if (scrips.length >= i + 3) {
                                                up.precision = Integer.parseInt(scrips[i + 2]);
                                                up.rate = rate + Float.parseFloat(scrips[i + 3]);
                                            } else {
                                                up.precision = 0;
                                                up.rate = 0;
                                            }
                                        }
                                        break;
                                    } else {
                                        // Spot is not bracketed yet, so the window slides up one
                                        // strike. If spot is never bracketed, the loop ends with
                                        // atm on the last strike and up left as constructed.
                                        dn.rate = atm.rate;
                                        dn.precision = atm.precision;

                                        atm.rate = rate;
                                        atm.precision = prec;
                                    }
                                }

                                // For puts the lower and upper strikes swap places
                                if (optionType == OptionType.PE.getValue()) {
                                    // Swaps dn and up using sums and differences instead of a
                                    // temporary. With dn 100 and up 200, dn becomes 300, up
                                    // becomes 300 - 200 = 100, and dn becomes 300 - 100 = 200.
                                    // Precision is swapped the same way.
                                    dn.rate = dn.rate + up.rate;
                                    dn.precision += up.precision;

                                    up.rate = dn.rate - up.rate;
                                    up.precision = dn.precision - up.precision;

                                    dn.rate = dn.rate - up.rate;
                                    dn.precision = dn.precision - up.precision;
                                }
                                dn.rateText = formatPriceForExchange(dn.getRate(), exchange);
                                atm.rateText = formatPriceForExchange(atm.getRate(), exchange);
                                up.rateText = formatPriceForExchange(up.getRate(), exchange);
                                // Every matching row adds exactly three records, always in the
                                // order dn, atm, up, so the list can be read in triples.
                                data.add(dn);
                                data.add(atm);
                                data.add(up);
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | IllegalStateException | SQLException | NumberFormatException ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(context).logException("getAtTheMoney(1)-ex-" + exchanges +
                                        "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiry + "-spot-" + spotPrice,
                                "Error", ex, "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("getAtTheMoney(2)-ex-" + exchanges +
                                "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiry + "-spot-" + spotPrice,
                        "Error", ex, "ScripMaster");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            }
        }

        return data;
    }

    /**
     * Returns the trading unit text of the scrip's first matching row.
     */
    public String getTradingUnit2(final Context context, DerivativesScripInfo info) {
        Cursor cursor = null;

        if (context != null) {
            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                switch (info.exchange) {
                    case RN:
                    case RM:
                        // The projection aliases TRD_UNIT as MIN_LOT_QTY_STR, which is the name
                        // read back below. RN and MX both read MXCurrScripMaster by symbol alone.
                        cursor = db.query("MXCurrScripMaster", new String[]{"TRD_UNIT MIN_LOT_QTY_STR"},
                                "SYMBOL =?",
                                new String[]{info.getScripCode()}, null, null, null);
                        break;

                    case NX:
                        cursor = db.query("NCDEXCOMMScripDetail", new String[]{"TRD_UNIT MIN_LOT_QTY_STR"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE =?",
                                new String[]{info.getScripCode(), String.valueOf(info.optionType.getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case MX:
                        cursor = db.query("MCXCOMMScripMaster", new String[]{"TRD_UNIT MIN_LOT_QTY_STR"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE =?",
                                new String[]{info.getScripCode(), String.valueOf(info.optionType.getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    default:
                        break;
                }

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            String unit = cursor.getString(cursor.getColumnIndex("MIN_LOT_QTY_STR"));
                            return unit;
                        }

                        // A query that matches nothing yields "UNIT". A null context, an exchange
                        // other than RN, MX, NX or NX2, or a failure yields the empty string
                        // instead, so the two cases stay distinguishable.
                        return "UNIT";
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);

                        new ErrorReporter(context).logException("getTradingUnit(1)-ex-" + info.exchange +
                                        "-sym-" + info.getScripCode() + "-opt-" + info.optionType.getValue() +
                                        "-exp-" + info.getExpiryTime(), "Error", ex,
                                "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);

                new ErrorReporter(context).logException("getTradingUnit(2)-ex-" + info.exchange +
                                "-sym-" + info.getScripCode() + "-opt-" + info.optionType.getValue() +
                                "-exp-" + info.getExpiryTime(), "Error", ex,
                        "ScripMaster");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return "";
    }

    /*
     * Getting the branches for the cityId
     */
    public List<SymbolRecord> getBranches(Context context, int cityId) {
        // Returns one SymbolRecord per branch name for the city; the list is empty on a null
        // context, no rows or a failed query.
        Cursor requestCursor = null;
        SymbolRecord branchRecord;
        List<SymbolRecord> branchList = new ArrayList<>(0);

        if (context != null) {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                String querybranch = "cm_cityId=?";
                String[] selectionArgs2 = new String[]{String.valueOf(cityId)};
                // The fifth argument is GROUP BY, not ORDER BY, so rows sharing a branchname
                // collapse into one branch.
                requestCursor = database.query("BranchMaster", null, querybranch, selectionArgs2, "branchname", null, null);
                if (requestCursor != null && requestCursor.getCount() > 0) {
                    requestCursor.moveToFirst();
                    do {
                        branchRecord = new SymbolRecord();
                        branchRecord.setSequence(requestCursor.getInt(requestCursor.getColumnIndex("cm_cityId")));
                        // String.valueOf turns a NULL branchname into the text "null" rather than
                        // null.
                        branchRecord.setSymbol(String.valueOf(requestCursor.getString(requestCursor.getColumnIndex("branchname"))));
                        // areacode is read as an integer and then turned into text, so a stored
                        // 022 comes back as "22".
                        branchRecord.setExchange(String.valueOf(requestCursor.getInt(requestCursor.getColumnIndex("areacode"))));
                        branchList.add(branchRecord);
                    } while (requestCursor.moveToNext());
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so callers see the same empty list as for a
                // city with no branches.
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getBranch()", "Error", e, "ScripMaster");
            } finally {
                try {
                    if (requestCursor != null)
                        requestCursor.close();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return branchList;
    }

    public List<StatusRecord> getVersionMasters(Context context, boolean allVersions) {
        // Reads the version rows ordered by EXCHANGE; an empty list means no usable rows, a null
        // context or a failed query.
        Cursor versionCursor = null;
        StatusRecord versionRecord;
        List<StatusRecord> versionList = new ArrayList<>();
        if (context != null) {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                versionCursor = database.query("VersionMaster", null, null, null, null, null, "EXCHANGE");
                if (versionCursor != null && versionCursor.moveToFirst()) {
                    do {
                        versionRecord = new StatusRecord();
                        versionRecord.setExchange(versionCursor.getInt(versionCursor.getColumnIndex("EXCHANGE")));
                        // Split-order and surveillance rows are excluded here;
                        // getSplitOrderVersions and getSurveillanceVersion read them separately.
                        if (versionRecord.getExchange() != Masters.SPLITORDERNF.getValue()
                                && versionRecord.getExchange() != Masters.SPLITORDERBF.getValue()
                                && versionRecord.getExchange() != Masters.SPLITORDERRN.getValue()
                                && versionRecord.getExchange() != Masters.SPLITORDERMX.getValue()
                                && versionRecord.getExchange() != Masters.SURVELLIENCE_MASTER.getValue()) {
                            versionRecord.setLocalVersion(versionCursor.getInt(versionCursor.getColumnIndex("LOCAL_VERSION")));
                            versionRecord.setServerVersion(versionCursor.getInt(versionCursor.getColumnIndex("SERVER_VERSION")));
                            // With allVersions false, rows whose server version is 1 are left out;
                            // continue inside a do-while still runs moveToNext, so the loop
                            // advances.
                            if (versionRecord.getServerVersion() == 1 && !allVersions) {
                                continue;
                            } else {
                                versionList.add(versionRecord);
                            }
                        }
                    } while (versionCursor.moveToNext());
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getVersionMaster()", "Error", ex, "ScripMaster");
            } finally {
                try {
                    if (versionCursor != null)
                        versionCursor.close();
                } catch (SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
        return versionList;
    }

    public ArrayList<OrderRecord> searchNcScrips(Context context, String query) {
        Cursor scripCursor;
        OrderRecord scripRecord;
        ArrayList<OrderRecord> scripList = new ArrayList<>(0);
        // query must be non-null: it is uppercased before the try, so null throws to the caller.
        // All whitespace is then removed, so "tata motors" searches for the prefix "TATAMOTORS".
        query = query.toUpperCase(Locale.US);
        StringBuilder selectClauseBuilder = new StringBuilder();
        String whereClauseQuery = query.replaceAll("\\s+", "");
        if (context != null) {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                // the search text is bound as an argument, one per union branch
                String likeArg = whereClauseQuery + "%";
                // UNION drops duplicate rows across the four tables, and the ORDER BY sorts the
                // combined result. The exchange column is the literal text 11 or 21, read back as
                // an int. Each ? takes the same prefix pattern, so the argument array must keep
                // four entries.
                scripCursor = database.rawQuery(selectClauseBuilder.append("select")
                        .append(" '11' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("NCScripMaster")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?")
                        .append(" Union select").append(" '11' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("IndicesMasterNC")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?")
                        .append(" Union select").append(" '21' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("IndicesMasterBC")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?")
                        .append(" Union select").append(" '21' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("BCScripMaster")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?").append(" order by ").append("SYMBOL").append(" ASC").toString(),
                        new String[]{likeArg, likeArg, likeArg, likeArg});
                try {
                    // On an empty result moveToFirst fails and getCount is 0, so the loop is
                    // skipped and the empty list is returned.
                    scripCursor.moveToFirst();
                    if (scripCursor.getCount() > 0) {
                        scripList = new ArrayList<>(scripCursor.getCount());
                        do {
                            scripRecord = new OrderRecord();
                            scripRecord.setPrice(scripCursor.getInt(scripCursor.getColumnIndex("SCRIPCODE")));
                            scripRecord.setOrderType(scripCursor.getString(scripCursor.getColumnIndex("SYMBOL")));
                            scripRecord.setOrderId(scripCursor.getInt(scripCursor.getColumnIndex("exchange")));
                            scripList.add(scripRecord);
                        } while (scripCursor.moveToNext());
                    }
                } catch (NullPointerException | SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getChartScrip(NC)()", "Error", ex, "ScripMaster");
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
        return scripList;
    }

    public StatusRecord getSurveillanceVersion(Context context) {
        // Returns the first surveillance row whose local and server versions differ, or null when
        // all match, no row exists, the context is null or the query fails.
        Cursor veerionTableCursor = null;
        StatusRecord versionRecord = null;
        try {
            if (context != null) {
                try {
                    SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                    veerionTableCursor = database.rawQuery("Select * from versionmaster where exchange=" + Masters.SURVELLIENCE_MASTER.getValue(), null);
                    if (veerionTableCursor.moveToFirst()) {
                        do {
                            int exg = veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("EXCHANGE"));
                            versionRecord = new StatusRecord();
                            versionRecord.setExchange(exg);
                            versionRecord.setLocalVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("LOCAL_VERSION")));
                            versionRecord.setServerVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("SERVER_VERSION")));
                            if (versionRecord.getLocalVersion() != versionRecord.getServerVersion()) {
                                // Returning here still runs the finally block, so the cursor is
                                // closed.
                                return versionRecord;
                            }
                        } while (veerionTableCursor.moveToNext());
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } finally {
            if (veerionTableCursor != null)
                veerionTableCursor.close();
        }
        return null;
    }

    public List<ContractRecord> getCities(Context context, String cityQuery) {
        Cursor citiesTableCursor = null;
        List<ContractRecord> contractList = new ArrayList<>(0);
        if (context != null) {
            try {
                 // The city text goes straight into an SQL string literal, so each single quote is
                 // doubled: o'x becomes o''x. A null cityQuery throws here and is logged by the
                 // catch, leaving the empty list.
                 cityQuery=cityQuery.replaceAll("'", "''");
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                // Cities starting with the text are listed except cityId 25, and every city whose
                // name contains "others" is appended by the UNION even when no prefix matches.
                String query = "select * from CityMaster where city like '" + cityQuery
                        + "%' and cityId != 25 union select * from CityMaster where city like '%others%' ";
                citiesTableCursor = database.rawQuery(query, null);
                if (citiesTableCursor != null && citiesTableCursor.getCount() > 0) {
                    ContractRecord contractRecord;
                    citiesTableCursor.moveToFirst();
                    contractList = new ArrayList<>(citiesTableCursor.getCount());
                    do {
                        contractRecord = new ContractRecord();
                        contractRecord.setLotCount(citiesTableCursor.getInt(citiesTableCursor.getColumnIndex("cityId")));
                        contractRecord.setExpiryText(citiesTableCursor.getString(citiesTableCursor.getColumnIndex("city")));
                        contractRecord.setKind(String.valueOf(citiesTableCursor.getInt(citiesTableCursor.getColumnIndex("areastatus"))));
                        contractRecord.setStrikeCode(citiesTableCursor.getString(citiesTableCursor.getColumnIndex("id")));
                        contractList.add(contractRecord);
                    } while (citiesTableCursor.moveToNext());
                }
            } catch (Exception ex) {
                // As with the other lookups, failures are logged and the list built so far is
                // returned instead of throwing.
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getCity(): query :" + cityQuery, "Error", ex, "ScripMaster");
            } finally {
                try {
                    if (citiesTableCursor != null)
                        citiesTableCursor.close();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
        return contractList;
    }

    public List<StatusRecord> getSplitOrderVersions(Context context) {
        // Returns the split-order rows whose local version differs from the server version; an
        // empty list means all are current, none exist or the query failed.
        Cursor veerionTableCursor = null;
        List<StatusRecord> versionRecordList = new ArrayList<>();
        StatusRecord versionRecord;
        try {
            if (context != null) {
                try {
                    SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                    veerionTableCursor = database.rawQuery("Select * from versionmaster where exchange in (" + Masters.SPLITORDERNF.getValue()
                            + "," + Masters.SPLITORDERBF.getValue() + "," + Masters.SPLITORDERMX.getValue() + "," + Masters.SPLITORDERRN.getValue() + ")", null);
                    if (veerionTableCursor.moveToFirst()) {
                        do {
                            int exg = veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("EXCHANGE"));
                            versionRecord = new StatusRecord();
                            versionRecord.setExchange(exg);
                            versionRecord.setLocalVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("LOCAL_VERSION")));
                            versionRecord.setServerVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("SERVER_VERSION")));
                            if (versionRecord.getLocalVersion() != versionRecord.getServerVersion()) {
                                versionRecordList.add(versionRecord);
                            }
                        } while (veerionTableCursor.moveToNext());
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } finally {
            if (veerionTableCursor != null)
                veerionTableCursor.close();
        }

        return versionRecordList;
    }

    /*
     * Getting the commodity scrip info for a symbol
     * */
    public IScrip getCommodityScripInfo(Context context, int exchangeNo, String symbol) {
        // Always returns a DerivativesScripInfo, never null; it stays unfilled when the exchange
        // number is unknown, the context is null, the exchange is not NX or MX, no row matches, or
        // reading fails.
        Cursor scripCursor = null;
        IScrip iScrip;

        DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
        iScrip = derivativesScripInfo;
        Exchanges exc = Exchanges.fromInteger(exchangeNo);
        if (exc == null || context == null)
            return iScrip;
        try {
            SQLiteDatabase database = new EquityDbHelper(context).getReadableDatabase();
            String tableName = null;
            switch (exc) {
                case NX:
                case MX:
                    tableName = exc == Exchanges.MX ? "MCXCOMMScripMaster" : "NCDEXCOMMScripMaster";
                    break;
                default:
                    break;
            }
            if (tableName != null) {
                // The symbol is trimmed before matching, so surrounding spaces do not matter; a
                // null symbol throws here and is logged by the outer catch.
                scripCursor = database.query(tableName, null, "SYMBOL =?", new String[]{symbol.trim()}, null, null, null);
            }
            try {
                // Only the first matching row is copied, and the exchange is set only when a row
                // is found.
                if (scripCursor != null && scripCursor.moveToFirst()) {
                    derivativesScripInfo.setExchange(exc);
                    derivativesScripInfo.setScripCode(scripCursor.getString(scripCursor.getColumnIndex("SYMBOL")));
                    derivativesScripInfo.setMarketLot(scripCursor.getInt(scripCursor.getColumnIndex("TICK_SIZE")));
                    derivativesScripInfo.setSettlementPrice(scripCursor.getFloat(scripCursor.getColumnIndex("MULTIPLIER")));
                    derivativesScripInfo.setOrderIndex(scripCursor.getInt(scripCursor.getColumnIndex("MIN_LOT_SIZE")));
                    derivativesScripInfo.setUnderlyingSymbol(scripCursor.getString(scripCursor.getColumnIndex("TRD_UNIT")));
                    derivativesScripInfo.setSequenceNumber(scripCursor.getInt(scripCursor.getColumnIndex("TRD_UNIT_FAC")));
                    derivativesScripInfo.setExpiryLabel(scripCursor.getString(scripCursor.getColumnIndex("PRC_QUOTE_UNIT")));
                    derivativesScripInfo.setLotSize(scripCursor.getInt(scripCursor.getColumnIndex("PRC_QUOTE_UNIT_FAC")));
                }
            } catch (SQLException | NullPointerException | IllegalStateException ex) {
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getCommIscripData(1)", "Error", ex, "ScripMaster");
            }
        } catch (Exception ex) {
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getCommIscripData(2)", "Error", ex, "ScripMaster");
        } finally {
            if (scripCursor != null)
                scripCursor.close();
        }
        return iScrip;
    }

    /*
     * Collects the distinct expiry years for a symbol and option type
     */
    public ArrayList<Integer> getExpiryYears(Context context, int exchangeNo, String symbol, int optionType) {

        // Returns the distinct expiry years for the symbol and option type; an unknown exchange or
        // a null context gives an empty list without touching the database.
        Cursor cursor = null;
        ArrayList<Integer> yearsList = new ArrayList<>();
        Exchanges exchange = Exchanges.fromInteger(exchangeNo);
        if (exchange == null || context == null) {
            return yearsList;
        } else {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                String tblName = null;
                switch (exchange) {
                    case NF:
                        tblName = "NFScripDetail";
                        break;
                    case BF:
                        tblName = "BFScripDetail";
                        break;
                    case RN:
                        tblName = "NCCurrScripDetail";
                        break;
                    case RM:
                        tblName = "MXCurrScripDetail";
                        break;
                    case NX:
                        tblName = "NCDEXCOMMScripDetail";
                        break;
                    case MX:
                        tblName = "MCXCOMMScripDetail";
                        break;
                    default:
                        break;
                }
                if (tblName != null) {
                    try {
                        // EXPIRY_DATE is read as Unix seconds and turned into a four-digit UTC
                        // year, and the GROUP BY leaves one row per year; for example a value of 0
                        // yields "1970". Only the int optionType is concatenated into the SQL; the
                        // symbol is bound.
                        String query = "SELECT strftime('%Y', EXPIRY_DATE , 'unixepoch') YEAR from " + tblName + " where SYMBOL =? AND OPT_TYPE = " + optionType + " GROUP BY strftime('%Y', EXPIRY_DATE , 'unixepoch')";
                        cursor = database.rawQuery(query, new String[]{String.valueOf(symbol)});
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // A NULL EXPIRY_DATE gives a null YEAR, which parseInt rejects
                                // with NumberFormatException; the catch below then keeps the years
                                // already added, so the list can be partial.
                                yearsList.add(Integer.parseInt(cursor.getString(cursor.getColumnIndex("YEAR"))));
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException | NumberFormatException ex) {
                        ExceptionLogger.logException(ex);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logException("getYears(1)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType, "Error", ex, "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReport = new ErrorReporter(context);
                errorReport.logException("getYears(2)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType, "Error", ex, "ScripMaster");
            } finally {
                try {
                    if (cursor != null)
                        cursor.close();
                } catch (SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
        return yearsList;
    }

    public String getCompanyName2(Context context, String scripVal) {
        // Returns COMPANYNAME from the first CompanyMaster row with this symbol, or an empty
        // string when the context is null, nothing matches or the query fails.
        Cursor compMaster = null;
        String companyName = "";
        try {
            if (context == null)
                return companyName;
            SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();

            compMaster = database.query("CompanyMaster", new String[]{"COMPANYNAME"}, "SYMBOL=?", new String[]{scripVal}, null, null, null);
            if (compMaster != null && compMaster.moveToFirst()) {
                companyName = compMaster.getString(compMaster.getColumnIndex("COMPANYNAME"));
                return companyName;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReport = new ErrorReporter(context);
            errorReport.logException("getCompanyName()-sym-" + scripVal, "Error", ex, "ScripMaster");
        } finally {
            try {
                if (compMaster != null)
                    compMaster.close();
            } catch (SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
            }
        }
        return companyName;
    }

	/**
	 * Returns expiry dates as Long values. An unknown exchange or a null context gives an empty
	 * list, and a query error gives whatever rows were read before it, never an exception.
	 */
	public List getExpiryDates(Context context, int exchangeID, String symbol, int optType, int expiryYear) {

		List localScripList = new ArrayList<>();
		Exchanges exchanges = Exchanges.fromInteger(exchangeID);
		if ((exchanges == null) || (context == null)) return localScripList;

		Cursor result = null;
		String nearList;
		try {
			SQLiteDatabase sqLiteDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
			switch (exchanges) {
				case NF:
					// NSEFO index names are rewritten before the lookup, so "NIFTYBANK" is queried
					// as "BANKNIFTY", and likewise for the other three.
					if (symbol.equals("NIFTYBANK")) symbol = "BANKNIFTY";
					if (symbol.equals("NIFTYFINSERVICE")) symbol = "FINNIFTY";
					if (symbol.equals("NIFTYMIDSELECT")) symbol = "MIDCPNIFTY";
					if (symbol.equals("NIFTYNEXT50")) symbol = "NIFTYNXT50";
					nearList = "NFScripDetail";
					break;

				case BF: nearList = "BFScripDetail"; break;

				case RN: nearList = "NCCurrScripDetail"; break;

				case RM: nearList = "MXCurrScripDetail"; break;

				case NX: nearList = "NCDEXCOMMScripDetail"; break;

				case MX: nearList = "MCXCOMMScripDetail"; break;
				default: return localScripList;
			}

			// A year of 0 returns expiries from every year. Any other year keeps only dates whose
			// UTC year, read as Unix seconds, matches it.
			if (expiryYear == 0) {

					try {
						String[] coulmns = {"EXPIRY_DATE"};
						String[] args = {symbol, String.valueOf(optType)};
						// Grouping by EXPIRY_DATE removes duplicate dates, and the ordering
						// returns them in ascending order.
						result = sqLiteDatabase.query(nearList, coulmns, " SYMBOL=? and OPT_TYPE=?", args, "EXPIRY_DATE", null, "EXPIRY_DATE");

						if(result != null) {
							result.moveToFirst();

							// The count check skips reading when no row matched, since getLong
							// needs a current row.
							if (result.getCount() > 0) {

								do {
									localScripList.add(result.getLong(result.getColumnIndex("EXPIRY_DATE")));
								} while (result.moveToNext());
							}
						}
					} catch (NullPointerException | SQLException |IllegalStateException e) {
						ExceptionLogger.logException(e);

						ErrorReporter errorReporter = new ErrorReporter(context);
						errorReporter.logException("getExpiry()-year=0", "Error", e, "ScripMaster");
					} catch (Exception e) {
						ExceptionLogger.logException(e);
					}
			}

			else {

				try {
					// Symbol and year are bound as arguments; the year is compared as text, as strftime returns text
					result = sqLiteDatabase.rawQuery("SELECT EXPIRY_DATE from "+ nearList+" where SYMBOL = ? AND OPT_TYPE = "
							+ optType + " AND strftime('%Y', EXPIRY_DATE , 'unixepoch')  =? GROUP BY EXPIRY_DATE ORDER BY EXPIRY_DATE",
							new String[]{String.valueOf(symbol), String.valueOf(expiryYear)});


					if(result != null) {
						result.moveToFirst();

						if (result.getCount() > 0) {

							do {
								localScripList.add(result.getLong(result.getColumnIndex("EXPIRY_DATE")));
							} while (result.moveToNext());
						}
					}
				} catch (NullPointerException | SQLException |IllegalStateException e) {
					ExceptionLogger.logException(e);

					ErrorReporter errorReporter = new ErrorReporter(context);
					errorReporter.logException("getExpiry(1)-ex-" + exchanges + "-sym-" + symbol + "-optType-" + optType + "-year-" + expiryYear, "Error", e, "ScripMaster");
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
			}

		}
		catch (Exception e) {
			ExceptionLogger.logException(e);

			ErrorReporter errorReporter = new ErrorReporter(context);
			errorReporter.logException("getExpiry(2)-ex-" + exchanges + "-sym-" + symbol + "-optType-" + optType + "-year-" + expiryYear, "Error", e, "ScripMaster");
		}
		finally {
			// The cursor is closed on every exit, and errors while closing are only logged.
			if(result != null) {
				try {
					result.close();
				} catch (SQLException | IllegalStateException e) {
					ExceptionLogger.logException(e);
				}
			}
		}

		return localScripList;
	}

	/**
	 * Replaces every SKResearchMaster row with the given array in one transaction. An empty array
	 * leaves the table and the local version untouched. If an insert throws, the version update is
	 * skipped.
	 */
	void saveResearchCategories(Context context, String data) {

		SQLiteDatabase database = null;
		try {
			JSONArray array = new JSONArray(data);

			if (array.length() > 0) {

				database = DatabaseManager.getInstance().getWritableDb();
				database.beginTransaction();
				database.execSQL("DELETE FROM SKResearchMaster");
				int index = 0;
				StringBuilder batchInsert = new StringBuilder();

				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.getJSONObject(i);

					int categoryId = object.getInt("categoryId");
					String categoryName = object.getString("categoryName");
					int exchangeCode = object.getInt("exchangeCode");
					int categoryPosition = object.getInt("categoryPosition");
					String createdDate = object.getString("createdDate");

					// Rows are inserted in batches of 250
					if (index == 250) {
						// The substring drops the trailing comma left by the last row.
						String insert = "INSERT INTO SKResearchMaster" + " (" + "exchange,categoryname,categoryposition,categoryid,createddate" + ") values " + batchInsert.substring(0, batchInsert.length() - 1);

						database.execSQL(insert);
						index = 0;
						batchInsert = new StringBuilder();
					}

					index++;
					batchInsert.append(" (");
					batchInsert.append(exchangeCode);
					// Embedded double quotes are doubled so the quoted value stays one literal
					batchInsert.append(",\"").append(categoryName.replace("\"", "\"\"")).append("\",");
					batchInsert.append(categoryPosition);
					batchInsert.append(",");
					batchInsert.append(categoryId);
					batchInsert.append(",\"").append(createdDate.replace("\"", "\"\"")).append("\"),");
				}

				// Writes the rows left over after the last full batch of 250.
				if (index > 0) {
					String insert = "INSERT INTO SKResearchMaster" + " (" + "exchange,categoryname,categoryposition,categoryid,createddate" + ") values " + batchInsert.substring(0, batchInsert.length() - 1);
					database.execSQL(insert);
				}

				try {
					MasterDataLoader masterDataLoader = new MasterDataLoader();
					masterDataLoader.updateLocalVersion(context, Masters.SKRESEARCH.getValue());
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		} finally {
			if (database != null) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}
    // Table and column names
    private static final String NF_SCRIP_TABLE = "NFScripDetail";
    private static final String BF_SCRIP_TABLE = "BFScripDetail";

    private static final String NC_SCRIP_TABLE_INDEX = "IndicesMasterNC";
    private static final String BC_SCRIP_TABLE_INDEX = "IndicesMasterBC";
    private static final String NF_SCRIP_TABLE_INDEX = "IndicesMasterNF";
    private static final String BF_SCRIP_TABLE_INDEX = "IndicesMasterBF";
    private static final String RN_SCRIP_TABLE_INDEX = "IndicesMasterRN";
    private static final String NCC_SCRIP_TABLE = "NCCurrScripDetail";
    private static final String MC_SCRIP_TABLE = "MXCurrScripDetail";

    protected static final String SYMBOL = "SYMBOL";
    protected static final String EXPIRY_DATE = "EXPIRY_DATE";
    protected static final String SCRIPWITHSTKPRICE = "SCRIPWITHSTKPRICE";
    protected static final String OPT_TYPE = "OPT_TYPE";

    public IScrip findDerivativeScrip(Context context, int exchange, String symbol, long expiryDate, short option) {

        // EXPIRY_DATE is stored in epoch seconds, but Date takes milliseconds. For example,
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        long expiryMillis = expiryDate * 1000;

        Exchanges ex = Exchanges.fromInteger(exchange);

        if (ex == null || context == null) return null;

        Cursor cursor = null;


        DerivativesScripInfo scripInfo = null;

        try {

            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();


            Date date = new Date(expiryMillis);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added. Months below 10 are zero-padded to
            // match strftime '%m'; month 3 becomes "03".
            int month = calendar.get(Calendar.MONTH) + 1;
            String strMonth = "" + month;
            if (month < 10) {
                strMonth = "0" + month;
            }
            String strQueryDate = year + "-" + strMonth;
            // Stays empty for any other exchange. The query then fails, the inner catch logs it,
            // and null is returned.
            String tableName = "";
            switch (ex) {
                case NF:
                    tableName = NF_SCRIP_TABLE;
                    break;
                case BF:
                    tableName = BF_SCRIP_TABLE;
                    break;
                case RN:
                    tableName = NCC_SCRIP_TABLE;
                    break;
                case RM:
                    tableName = MC_SCRIP_TABLE;
                    break;

            }
            // Index names are stored under their derivative symbols
            if (symbol.equalsIgnoreCase("NIFTYBANK"))
                symbol = "BANKNIFTY";
            if (symbol.equalsIgnoreCase("NIFTYFINSERVICE"))
                symbol = "FINNIFTY";
            // These two checks are case-sensitive, unlike the two above.
            if (symbol.equals("NIFTYMIDSELECT"))
                symbol = "MIDCPNIFTY";
            if (symbol.equals("NIFTYNEXT50"))
                symbol = "NIFTYNXT50";

            try {
                // Counts rows with this symbol and option whose expiry falls in the same month
                // number in any year.
                String query1 = "select symbol from " + tableName + " WHERE OPT_TYPE =" + option + " and strftime('%m', EXPIRY_DATE , 'unixepoch') = '" + strMonth + "' and symbol =?";

                cursor = db.rawQuery(query1, new String[]{symbol});

                int count = cursor.getCount();

                cursor.close();
                String query;
                // With at most one row, the expiry is taken inside the requested year-month.
                // Otherwise the earliest expiry on or after expiryDate is taken, compared in
                // seconds, not expiryMillis.
                if (count <= 1) {

                    // An aggregate query gives exactly one row. SQLite takes the bare columns from
                    // the row holding the MAX or MIN. With no match, those columns are null.
                    query = "SELECT *,strftime('%Y-%m-%d', MAX(EXPIRY_DATE) , 'unixepoch') Expiry FROM " + tableName + "" + " WHERE OPT_TYPE =" + option + " and strftime('%Y-%m', EXPIRY_DATE , 'unixepoch') = '" + strQueryDate + "' and symbol =?";
                } else {
                    query = "select *,strftime('%Y-%m-%d', MIN(EXPIRY_DATE) , 'unixepoch') minExp from " + tableName + " where symbol =? and opt_type = " + option + " and EXPIRY_DATE>=" + expiryDate;
                }


                cursor = db.rawQuery(query, new String[]{symbol});
                if (cursor != null) {

                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        // Runs once for the single aggregate row, so scripInfo holds that row.
                        do {
                            scripInfo = new DerivativesScripInfo();

                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(SYMBOL)));
                            scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex(EXPIRY_DATE));
                            scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex(OPT_TYPE)));
                            String scripWithStkPrice = cursor.getString(cursor.getColumnIndex(SCRIPWITHSTKPRICE));
                            if (scripWithStkPrice != null) {
                                // Pairs of scrip code and strike price
                                String[] scrip = scripWithStkPrice.split(",");
                                for (int i = 0; i < scrip.length; i += 2) {
                                    // Only even positions are parsed; the strike parts in between
                                    // are skipped. A non-numeric code throws into the catch below,
                                    // and the partly filled scripInfo is still returned.
                                    scripInfo.setQuantity(Integer.parseInt(scrip[i]));

                                }
                            }

                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException(
                        "getExpiryDate(1)-ex-" + exchange + "-sym-" + symbol + "-expiryDate-" + expiryDate + "-opt_type-" + option,
                        "Error", e, "ScripMaster");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException(
                    "getExpiryDate(2)-ex-" + exchange + "-sym-" + symbol + "-expiryDate-" + expiryDate + "-opt_type-" + option,
                    "Error", e, "ScripMaster");
        } finally {

            // The first cursor was already closed above, so this closes the second query's cursor.
            if (cursor != null)
                cursor.close();
        }
        return scripInfo;
    }

    /**
     * Returns one of the codes listed in the finally block. The value always fits a byte.
     */
    public byte isAvailableIndices2(Context context, int exchange, String symbol) {

        // Missing exchange, context or symbol gives -1
        Exchanges ex = Exchanges.fromInteger(exchange);

        if (ex == null || context == null || symbol == null)
            return -1;

        Cursor cursor = null;
        int response = -1;

        try {

            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // Any other exchange leaves this empty, the query fails, and the result stays -1.
            String tableName = "";

            switch (ex) {
                case NF:
                    tableName = NF_SCRIP_TABLE_INDEX;
                    break;

                case BF:
                    tableName = BF_SCRIP_TABLE_INDEX;
                    break;

                case RN:
                case RM:
                    tableName = RN_SCRIP_TABLE_INDEX;
                    break;

                case NC:
                    tableName = NC_SCRIP_TABLE_INDEX;
                    break;

                case BC:
                    tableName = BC_SCRIP_TABLE_INDEX;
                    break;

            }

            String selectQuery = SYMBOL + " =?";

            try {
                cursor = db.query(tableName, null, selectQuery, new String[]{symbol}, null, null, null);

                if (cursor != null) {

                    if (cursor.getCount() > 0) {

                        try {
                            cursor.close();
                        } catch (SQLException | IllegalStateException sqle) {
                            ExceptionLogger.logException(sqle);
                        }

                        // A tradable symbol gives 0 whether or not it is in the indices table.
                        if (isTradableScrip2(context, exchange, symbol))
                            response = 0;
                        else
                            response = 1;

                    } else {

                        try {
                            cursor.close();
                        } catch (IllegalStateException | SQLException sqle) {
                            ExceptionLogger.logException(sqle);
                        }

                        // Here 2 is returned only when the symbol is missing from the table and
                        // isTradableScrip returns false.
                        if (isTradableScrip2(context, exchange, symbol))
                            response = 0;
                        else
                            response = 2;

                    }
                }

            } catch (NullPointerException | SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("isAvailableIndices" + "(" + "1" + ")-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");

            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("isAvailableIndices" + "(" + "2" + ")-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");

        } finally {

            /*Response Value
            1. 2: symbol not in the indices table
            2. 1: symbol in the indices table
            3. 0: isTradableScrip holds
            4. -1: invalid input or failed lookup
            */

            if (cursor != null)
                try {
                    cursor.close();
                } catch (IllegalStateException | SQLException sqle) {
                    ExceptionLogger.logException(sqle);
                }
        }

        return (byte) response;
    }

    /**
     * status is used as the LIMIT. Rows are grouped by expiry and symbol and ordered by expiry, so
     * at most status expiries come back, earliest first. A status of 0 gives an empty list.
     */
    public List<IScrip> getDerivativeScrips(Context context, int exchange, String symbol, int option, short status) {

        List<IScrip> scripInfoList = new ArrayList<IScrip>();

        Exchanges ex = Exchanges.fromInteger(exchange);

        // Never returns null; failures give an empty or partly filled list.
        if (ex == null || context == null) return scripInfoList;

        Cursor cursor = null;

        try {

            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String tableName;

            switch (ex) {

                case NF:
                    tableName = NF_SCRIP_TABLE;
                    break;

                case BF:
                    tableName = BF_SCRIP_TABLE;
                    break;

                case RN:
                    tableName = NCC_SCRIP_TABLE;
                    break;

                case RM:
                    tableName = MC_SCRIP_TABLE;
                    break;

                default:
                    return scripInfoList;
            }


            // Carried across rows and never reset. Each entry gets the strike total of the rows
            // before it, and the first entry gets 0.
            float strikePrice = 0.0f;

            String selectQuery = SYMBOL + " =? AND " + OPT_TYPE + "=?";

            try {
                cursor = db.query(tableName, new String[]{"*, MAX(EXPIRY_DATE)," + "datetime(EXPIRY_DATE, 'unixepoch')"}, selectQuery, new String[]{symbol, String.valueOf(option)}, EXPIRY_DATE + "," + SYMBOL, null, EXPIRY_DATE, String.valueOf(status));


                if (cursor != null) {

                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {


                        do {

                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex(SYMBOL)));
                            scripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex(EXPIRY_DATE));
                            scripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex(OPT_TYPE)));
                            // Strike price summed over the preceding rows
                            scripInfo.ignoreValue(strikePrice);
                            scripInfo.strikePrice = strikePrice;
                            String scripWithStrPrice = cursor.getString(cursor.getColumnIndex(SCRIPWITHSTKPRICE));
                            // A null column throws here. The catch below logs it, and the list
                            // keeps the entries added so far.
                            String[] split = scripWithStrPrice.split(",");

                            for (int i = 0; i < split.length; i = i + 2) {

                                // Parts alternate code, strike. An odd part count makes i + 1 run
                                // past the end; the exception is caught below. For example,
                                // "101,10.5,102,20" adds 30.5 to the total carried into the next
                                // entry.
                                strikePrice = strikePrice + Float.parseFloat(split[i + 1]);
                                scripInfo.setQuantity(Integer.parseInt(split[i]));
                            }
                            scripInfoList.add(scripInfo);


                        } while (cursor.moveToNext());

                    }


                }

            } catch (NullPointerException | SQLException | IllegalStateException | IndexOutOfBoundsException | NumberFormatException n) {
                ExceptionLogger.logException(n);
                new ErrorReporter(context).logException("getExpiryDate" + "(" + "1" + ")-ex-" + ex + "-sym-" + symbol + "-optType-" + option + "-limit-" + status, "Error", n, "ScripMaster");

            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getExpiryDate" + "(" + "2" + ")-ex-" + ex + "-sym-" + symbol + "-optType-" + option + "-limit-" + status, "Error", e, "ScripMaster");

        } finally {

            if (cursor != null)
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException sqle) {
                    ExceptionLogger.logException(sqle);
                }
        }

        return scripInfoList;
    }

    public boolean isContractAvailable2(Context context, int exchange, String symbol, long expiryDate, int optType) {
        Exchanges exchanges = Exchanges.fromInteger(exchange);
        // Any type other than CE or PE is looked up as a future, and this normalized value also
        // appears in the error text.
        optType = optType == OptionType.CE.getValue() || optType == OptionType.PE.getValue() ? optType : OptionType.FUT.getValue();
        // A null context or unknown exchange code returns false before the database is opened.
        if (exchanges == null || context == null) {
            return false;
        }

        Cursor cursor = null;
        boolean isContractAvailable = false;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String tableName = null;
            switch (exchanges) {
                case RN:
                    tableName = "NCCurrScripDetail";
                    break;
                case RM:
                    tableName = "MXCurrScripDetail";
                    break;
                case NX:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    tableName = "MCXCOMMScripDetail";
                    break;
                default:
                    // Only currency and commodity exchanges have contract tables here. Any other
                    // exchange reports no contract.
                    return false;
            }
            String selection = "SYMBOL =? AND EXPIRY_DATE =? AND OPT_TYPE =?";
            String[] selectionArgs = new String[]{symbol, String.valueOf(expiryDate), String.valueOf(optType)};
            cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
            // Any number of matching rows counts as available, so duplicates make no difference.
            if (cursor != null && cursor.getCount() > 0) {
                isContractAvailable = true;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("isContractAvailable()-ex-" + exchange +
                    "-symbol-" + symbol +
                    "-exp-" + expiryDate +
                    "-opt_type-" + optType, "Error", e, "ScripMaster");
        } finally {
            // A failure to close is only logged, so the result computed above is still returned.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
            }
        }
        return isContractAvailable;
    }

    public List<IScrip> getExpiryDates(Context context, int scripType, String symbol, int optionType, short limit) {
        List<IScrip> scrips = new ArrayList<>();

        Exchanges exchanges = Exchanges.fromInteger(scripType);
        if ((exchanges == null) || context == null) {
            return scrips;
        }
        Cursor cursor = null;
        String tableName = null;
        try {
            SQLiteDatabase db = new EquityDbHelper(context).getReadableDatabase();
            switch (exchanges) {
                case NX:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    tableName = "MCXCOMMScripDetail";
                    break;
                default:
                    return scrips;
            }
            try {
                // SYMBOL is bound and fixed, so grouping yields one row per expiry, and its other
                // columns come from a single row of that group. Ascending order means LIMIT keeps
                // the nearest `limit` expiries, and a negative limit means no limit in SQLite.
                // optionType and limit are numbers, so they are concatenated directly.
                String sql = "SELECT *, MAX(EXPIRY_DATE),datetime(EXPIRY_DATE, 'unixepoch')" +
                        " from " + tableName +
                        " where SYMBOL=?" +
                        " AND OPT_TYPE= " + optionType +
                        " GROUP BY EXPIRY_DATE,SYMBOL" +
                        " ORDER BY EXPIRY_DATE" +
                        " LIMIT " + limit;
                // String.valueOf turns a null symbol into the text "null", which is then matched
                // literally.
                cursor = db.rawQuery(sql, new String[]{String.valueOf(symbol)});
                if (cursor != null && cursor.moveToFirst()) {
                    // The strike price is a running sum over all rows read
                    float strikePrice = 0.0f;
                    do {
                        DerivativesScripInfo contractInfo = new DerivativesScripInfo();
                        contractInfo.setExchange(exchanges);
                        contractInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                        contractInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                        contractInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                        contractInfo.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                        contractInfo.instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                        contractInfo.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                        String contracts = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                        // Comma separated pairs: an integer followed by a strike price increment
                        String[] num = contracts.split(",");
                        int strkIdx = 1;
                        int expIdx = 0;
                        while (expIdx < num.length) {
                            // Each pair overwrites strikePrice and quantity, so a row keeps only
                            // its last pair. For example, "10,2.5,20,5" starting from 0 gives
                            // strike 7.5 and quantity 20, and the next row keeps adding to 7.5.
                            strikePrice = strikePrice + Float.parseFloat(num[strkIdx]);
                            int expiryIdx = Integer.parseInt(num[expIdx]);
                            contractInfo.strikePrice = strikePrice;
                            contractInfo.setQuantity(expiryIdx);
                            strkIdx = strkIdx + 2;
                            expIdx = expIdx + 2;
                        }
                        scrips.add(contractInfo);
                    } while (cursor.moveToNext());
                }
            } catch (NullPointerException | SQLException | IllegalStateException | IndexOutOfBoundsException | NumberFormatException ex) {
                new ErrorReporter(context).logHandledError("getExpiryDateModified()-ex-" + scripType +
                        "-symbol-" + symbol +
                        "-optType-" + optionType +
                        "-limit-" + limit, "Error", ex.getMessage(), "CommScripMaster");
            }
        } catch (Exception ex) {
            new ErrorReporter(context).logHandledError("getExpiryDateModified()-ex-" + scripType +
                    "-symbol-" + symbol +
                    "-optType-" + optionType +
                    "-limit-" + limit, "Error", ex.getMessage(), "CommScripMaster");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scrips;
    }

    public boolean isFutureAvailable2(Context context, int exchange, String symbol) {
        Exchanges exchanges = Exchanges.fromInteger(exchange);
        if (exchanges == null || context == null) {
            return false;
        }

        Cursor cursor = null;
        boolean isFuturesAvailable = false;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String tableName = null;
            switch (exchanges) {
                case NF:
                    tableName = "NFScripDetail";
                    // These index aliases are rewritten before the lookup. Only the first one
                    // ignores case, and a null symbol throws here, so the method logs it and
                    // returns false.
                    symbol = (symbol.equalsIgnoreCase("NIFTYBANK")) ? "BANKNIFTY" : symbol;
                    symbol = (symbol.equals("NIFTYFINSERVICE")) ? "FINNIFTY" : symbol;
                    symbol = (symbol.equals("NIFTYMIDSELECT")) ? "MIDCPNIFTY" : symbol;
                    symbol = (symbol.equals("NIFTYNEXT50")) ? "NIFTYNXT50" : symbol;
                    break;
                case BF:
                    tableName = "BFScripDetail";
                    break;
                case RN:
                    tableName = "NCCurrScripDetail";
                    break;
                case RM:
                    tableName = "MXCurrScripDetail";
                    break;
                case NX:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    tableName = "MCXCOMMScripDetail";
                    break;
                default:
                    return false;
            }
            try {
                String selection = "symbol =? AND OPT_TYPE =?";
                String[] selectionArgs = new String[]{symbol, String.valueOf(OptionType.FUT.getValue())};
                cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
                if (cursor != null) {
                    // The moveToFirst result is ignored. Availability depends only on the row
                    // count.
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        isFuturesAvailable = true;
                    }
                }
            } catch (SQLException | IllegalStateException | NullPointerException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("isFutureAvailable(1)-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("isFutureAvailable(2)-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
            }
        }
        return isFuturesAvailable;
    }


    /**
     * Builds an option chain from a JSON request: an optional spot index row, an optional nearest
     * future, and the calls and puts of one expiry around StrikePrice. Every listed JSON key is
     * required. A missing key, a bad number or a query error is logged and gives an empty list,
     * because rows are copied into the list only after sorting.
     */
    public ArrayList<IScrip> buildOptionChain(Context context, JSONObject jsonObject)  {
        String symbol;
        long expiry;
        String strikePrice;
        boolean isUp, upCe, upPe, isDown, downCe, downPe, isSpot, isFuture , isSpotPriceDiff;
        int aboveSpotPriceRange, belowSpotPriceRange, strikePriceDiff;
        StringBuilder queryBuilder = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();
        Cursor  cursor = null;
        ArrayList<IScrip> list = new ArrayList<>();
        try {
            symbol = jsonObject.getString("Symbol");
            // These epoch seconds are written into the option query as they are, so they must equal the
            // stored EXPIRY_DATE exactly for any option to match.
            expiry = AppConfig.getInstance().parseDateToSeconds(jsonObject.getString("Expiry"), "dd-MMM-yyyy");
            strikePrice = jsonObject.getString("StrikePrice");
            isUp = jsonObject.getBoolean("IsShowCallPutAbove");
            upCe = jsonObject.getBoolean("IsShowCallAbove");
            upPe = jsonObject.getBoolean("IsShowPutAbove");
            isDown = jsonObject.getBoolean("IsShowCallPutBelow");
            downCe = jsonObject.getBoolean("IsShowCallBelow");
            downPe = jsonObject.getBoolean("IsShowPutBelow");
            isSpot = jsonObject.getBoolean("IsShowSpot");
            isFuture = jsonObject.getBoolean("IsShowFuture");
            isSpotPriceDiff = jsonObject.getBoolean("IsShowSameStrikeCallPut");
            aboveSpotPriceRange = jsonObject.getInt("AboveRange");
            belowSpotPriceRange = jsonObject.getInt("BelowRange");
            strikePriceDiff = jsonObject.getInt("StrikePriceDiff");
            if (symbol.equalsIgnoreCase("BANKNIFTY")) {
                // BANKNIFTY always uses a step of 100, whatever StrikePriceDiff says. The step
                // feeds both the band bounds and the step filter below.
                strikePriceDiff = 100;
            }

            /*request chain details from db*/

            float strikeValue = Float.parseFloat(strikePrice);
            long sTime = System.currentTimeMillis();
            SQLiteDatabase sqLiteDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
            // Inclusive outer bounds of the wanted band. Example: strike 20000, AboveRange 5,
            // BelowRange 4 and step 50 give 20250 and 19800.
            float uppar = Float.parseFloat(strikePrice) + (aboveSpotPriceRange * strikePriceDiff);
            float lowwer = Float.parseFloat(strikePrice) - (belowSpotPriceRange * strikePriceDiff);


            if (isSpot) {

                //spot price (index)
                String indexSymbol = symbol;
                // The index master keys these indices under other names. BANKNIFTY and FINNIFTY
                // match ignoring case, the last two only exactly.
                if(symbol.equalsIgnoreCase("BANKNIFTY")) indexSymbol="NIFTYBANK";
                else if(symbol.equalsIgnoreCase("FINNIFTY")) indexSymbol = "NIFTYFINSERVICE";
                else if(symbol.equals("MIDCPNIFTY")) indexSymbol = "NIFTYMIDSELECT";
                else if(symbol.equals("NIFTYNXT50")) indexSymbol = "NIFTYNEXT50";

                // All three selects return the same nine columns in the same order. UNION ALL
                // pairs columns by position, and the cursor takes its column names from whichever
                // select comes first. The spot row fills the derivative-only columns with '' or 0
                // and carries OPT_TYPE 0.
                queryBuilder.append("select ")
                        .append("SCRIPCODE").append(", ").append("SYMBOL").append(",'' ")
                        .append("EXPIRY_DATE").append(", ").append("'' ").append("SCRIPWITHSTKPRICE").append(", ")
                        .append("''").append("STRIKEPRICE").append(" ,")
                        .append("''").append(" ").append("MIN_LOT_QTY").append(", ")
                        .append("0").append(" ").append("OPT_TYPE").append(", ")
                        .append(0).append(" ").append("rownum").append(",").append(1).append(" ").append("myrank")
                        .append(" from ").append("IndicesMasterNC")
                        .append(" where symbol=?");
                // Each argument is added right after its select, so the argument order matches the
                // order of the ? placeholders.
                queryArgs.add(indexSymbol);
            }

            // Nearest future
            if (isFuture) {

                // UNION ALL goes only between selects, never before the first one.
                if (queryBuilder.length() > 0) {
                    queryBuilder.append(" UNION ALL ");
                }

                // The subquery keeps ORDER BY and LIMIT on this select alone. Written bare, SQLite
                // would apply them to the whole compound query. The earliest EXPIRY_DATE in the
                // table wins, with no check against the current date.
                queryBuilder.append(" SELECT * from(")

                        // Select all necessary columns, using column aliases for clarity
                        .append(" select ")
                        .append("'' ").append("SCRIPCODE").append(", ")
                        .append("SYMBOL").append(",")
                        .append("EXPIRY_DATE").append(", ")
                        .append("SCRIPWITHSTKPRICE").append(",")
                        .append("'' ").append("STRIKEPRICE").append(", ")
                        .append("MIN_LOT_QTY").append(" ,")
                        .append("OPT_TYPE").append(",")
                        .append("0").append(" ").append("rownum").append(", ")
                        .append("2 ").append("myrank")

                        // FROM the main scrip detail table
                        .append(" from ").append("NFScripDetail")

                        // WHERE symbol matches the given symbol
                        .append(" where ")
                        .append("symbol").append("=? ")

                        // Filter for futures contracts
                        .append(" and ").append("OPT_TYPE").append("=").append(6)

                        // Get the earliest expiry for the filtered symbol
                        .append(" order by ").append("EXPIRY_DATE")
                        .append(" limit ").append("1")

                        // Close the subquery
                        .append(")");
                queryArgs.add(symbol);

            }

            List<ScripPosition> scripsWithStrike = new ArrayList<>();

            if (queryBuilder.length() > 0) {
                queryBuilder.append(" UNION ALL ");
            }


            // Takes every non-future contract of the symbol at the requested expiry. Each row's
            // rownum is later expanded through ScripMasterCache into strike records.
            queryBuilder.append("  select ")
                    .append("'' ").append("SCRIPCODE").append(", ")/*SCRIPCODE*/
                    .append("SYMBOL").append(",")/*SYMBOL*/
                    .append("EXPIRY_DATE").append(", ")/*EXPIRY_DATE*/
                    .append("SCRIPWITHSTKPRICE").append(",")/*SCRIPWITHSTKPRICE*/
                    .append("'' ").append("STRIKEPRICE").append(", ")/*STRIKEPRICE*/
                    .append("MIN_LOT_QTY").append(" ,")/*MIN_LOT_QTY*/
                    .append("OPT_TYPE").append(", ")/*OPT_TYPE*/
                    .append("rownum").append(",")
                    .append(0).append(" ").append("myrank")
                    .append(" from ").append("NFScripDetail")
                    .append(" where ")
                    .append("symbol").append("=? ")/*symbol*/
                    .append("and ").append("OPT_TYPE").append("<>").append(6).append(" ")/*OPT_TYPE*/
                    .append("and ").append("EXPIRY_DATE").append("=").append(expiry);/*EXPIRY_DATE*/
            queryArgs.add(symbol);


            // The cursor is closed in the finally block on every path.
            cursor = sqLiteDatabase.rawQuery(queryBuilder.toString(), queryArgs.toArray(new String[0]));

            // If there are no rows, the list stays empty.
            if (cursor.moveToFirst()) {
                ArrayList<QuantityRecord> quantityRecordArrayList;
                int optType;
                LogHelper.logInfo("abc", "time taken to fetch scrips " + (System.currentTimeMillis() - sTime));


                int minLotQty;
                long expiryL;
                // Anchor for the step filter. It starts at the requested strike and moves to each
                // strike that is kept.
                float midValueDouble = Float.parseFloat(strikePrice);

                do {

                    // OPT_TYPE 0 marks the spot row produced by the index query.
                    optType = cursor.getInt(cursor.getColumnIndex("OPT_TYPE"));
                    if (optType == 0) {
                        CashScripInfo scripData = new CashScripInfo();
                        scripData.exchange = Exchanges.NC;
                        scripData.token = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                        scripData.symbol = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                        ScripPosition scripPosition = new ScripPosition();
                        scripPosition.scrip = scripData;
                        // Rank values compared by both sorts: 1 spot, 2 future, 3 to 5 calls
                        // above, at and below the strike, 6 to 8 puts in the same order.
                        scripPosition.groupPriority = 1;
                        scripsWithStrike.add(scripPosition);
                    } else {
                        expiryL = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                        minLotQty = (cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY")));
                        OptionType optionType = OptionType.fromInteger(optType);

                        if (optType == OptionType.FUT.getValue()) {
                            DerivativesScripInfo scripData = new DerivativesScripInfo();
                            scripData.strikePrice = 0.0F;
                            scripData.symbol = symbol;
                            scripData.exchange = Exchanges.NF;
                            scripData.expiryTime = expiryL;
                            scripData.instrumentId = minLotQty;
                            scripData.optionType = optionType;
                            // The future select returns '' for SCRIPCODE, so the code is parsed
                            // from the first comma-separated part of SCRIPWITHSTKPRICE. A
                            // non-numeric part throws and empties the whole result.
                            String[] strings = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                            scripData.token = Integer.parseInt(strings[0]);
                            ScripPosition scripPosition = new ScripPosition();
                            scripPosition.scrip = scripData;
                            scripPosition.groupPriority = 2;
                            scripsWithStrike.add(scripPosition);
                            // Inside a do-while, continue still runs cursor.moveToNext(), so the
                            // loop moves past the future row.
                            continue;

                        } else {
                            /*put or call*/
                            int rownum = cursor.getInt(cursor.getColumnIndex("rownum"));
                            quantityRecordArrayList = ScripMasterCache.getInstance().getScrips(rownum, Exchanges.NF, context);
                        }

                        if (quantityRecordArrayList != null) {
                            for (QuantityRecord quantityRecord : quantityRecordArrayList) {
                                boolean isSelected = false;
                                ScripPosition scripPosition = new ScripPosition();
                                // Parse the string to a float or use 0 if it's empty
                                float currentStrike = TextUtils.isEmpty(quantityRecord.label) ? 0.0f : Float.parseFloat(quantityRecord.label);

                                if (isUp) {

                                    // Above, equal and below are disjoint strike ranges, so at
                                    // most one rank is set per record. Type 2 rows follow the call
                                    // flags and type 3 rows the put flags.
                                    if (upCe && optType == 2
                                            && currentStrike > strikeValue
                                            && currentStrike <= uppar) {
                                        scripPosition.groupPriority = 3;
                                        isSelected = true;
                                    }

                                    if (upPe && optType == 3
                                            && currentStrike > strikeValue
                                            && currentStrike <= uppar) {
                                        isSelected = true;
                                        scripPosition.groupPriority = 6;
                                    }

                                }
                                // The call and put at the requested strike are added whatever the
                                // above and below flags say.
                                if (optType == 2 && currentStrike == strikeValue) {
                                    isSelected = true;
                                    scripPosition.groupPriority = 4;
                                }

                                if (optType == 3 && currentStrike == strikeValue) {
                                    isSelected = true;
                                    scripPosition.groupPriority = 7;
                                }

                                if (isDown) {
                                    if (downCe && optType == 2
                                            && currentStrike < strikeValue
                                            && currentStrike >= lowwer) {
                                        isSelected = true;
                                        scripPosition.groupPriority = 5;
                                    }
                                    if (downPe && optType == 3
                                            && currentStrike < strikeValue
                                            && currentStrike >= lowwer) {
                                        isSelected = true;
                                        scripPosition.groupPriority = 8;
                                    }
                                }

                                if (isSelected) {

                                    if (currentStrike != 0) {
                                        // Keeps only strikes a whole number of steps away from the
                                        // last kept one. Example with strike 20000 and step 50:
                                        // 20050 is kept, 20075 is skipped (remainder 25), 20100 is
                                        // kept. A step of 0 gives a NaN remainder, so every
                                        // nonzero strike is skipped. The anchor carries over from
                                        // one option row to the next.
                                        if (Math.abs(currentStrike - midValueDouble) % strikePriceDiff != 0) {
                                            continue;
                                        }
                                        midValueDouble = currentStrike;
                                    }

                                    DerivativesScripInfo scripData = new DerivativesScripInfo();
                                    scripData.strikePrice = currentStrike;
                                    scripData.symbol = symbol;
                                    scripData.exchange = Exchanges.NF;
                                    scripData.expiryTime = expiryL;
                                    scripData.optionType = optionType;
                                    scripData.instrumentId = minLotQty;
                                    scripData.token = quantityRecord.count;

                                    scripPosition.scrip = scripData;

                                    scripsWithStrike.add(scripPosition);

                                }
                            }
                        }
                    }


                } while (cursor.moveToNext());

                // Sorts by strike, then rank, then option type, so the call and put of one strike
                // sit side by side. Spot and future count as strike 0, so they lead, with spot
                // first by rank.
                if (isSpotPriceDiff) {
                    Collections.sort(scripsWithStrike, new Comparator<ScripPosition>() {
                        @Override
                        public int compare(ScripPosition scripAStrike, ScripPosition scripBStrike) {

                            /*Compare strike price*/
                            float aStrikePrice = 0;
                            int aOptionType = 0;
                            float bStrikePrice = 0;
                            int bOptionType = 0;
                            IScrip iScripA = scripAStrike.scrip;

                            if (iScripA instanceof DerivativesScripInfo) {
                                aStrikePrice = ((DerivativesScripInfo) iScripA).strikePrice;
                                aOptionType = ((DerivativesScripInfo) iScripA).optionType.getValue();

                            }

                            IScrip iScripB = scripBStrike.scrip;

                            if (iScripB instanceof DerivativesScripInfo) {
                                bStrikePrice = ((DerivativesScripInfo) iScripB).strikePrice;
                                bOptionType = ((DerivativesScripInfo) iScripB).optionType.getValue();

                            }

                            int compare = Float.compare(aStrikePrice, bStrikePrice);
                            if (compare != 0) return compare;
                            int rankCompare = Integer.compare(scripAStrike.groupPriority, scripBStrike.groupPriority);
                            if (rankCompare != 0) return rankCompare;
                            return Integer.compare(aOptionType, bOptionType);

                        }
                    });
                } else {
                    // Sorts by rank first, giving spot, future, then each call group and each put
                    // group, with strikes descending inside a group. Collections.sort is stable,
                    // so exact ties keep cursor order.
                    Collections.sort(scripsWithStrike, new Comparator<ScripPosition>() {
                        @Override
                        public int compare(ScripPosition scripAStrike, ScripPosition scripBStrike) {

                            /*Compare rank, then strike price*/
                            float aStrikePrice = 0;
                            float bStrikePrice = 0;
                            IScrip iScripA = scripAStrike.scrip;

                            if (iScripA instanceof DerivativesScripInfo) {
                                aStrikePrice = ((DerivativesScripInfo) iScripA).strikePrice;

                            }

                            IScrip iScripB = scripBStrike.scrip;

                            if (iScripB instanceof DerivativesScripInfo) {
                                bStrikePrice = ((DerivativesScripInfo) iScripB).strikePrice;

                            }

                            int rankCompare = Integer.compare(scripAStrike.groupPriority, scripBStrike.groupPriority);
                            if (rankCompare != 0) return rankCompare;
                            return Float.compare(bStrikePrice, aStrikePrice);//descending

                        }
                    });
                }

                for (ScripPosition scripPosition : scripsWithStrike) {
                    IScrip iScrip = scripPosition.scrip;
                    list.add(iScrip);
                }


            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * True only when HolidayMaster has a row for this exchange code at exactly this date. No
     * day rounding is done here. A null context or any error gives false, which treats the date as
     * a trading day.
     */
    public boolean isHoliday3(Context context, int exc, long date) {

        if (context == null) return false;
        Cursor cursor = null;

        try {
            SQLiteDatabase sqLiteDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();

            String selection = "EXCHANGE" + " =? AND " + "HOLIDAY_DATE" + " =?";

            // Both values are bound as strings.
            String[] selectionArgs = {String.valueOf(exc), String.valueOf(date)};

            cursor = sqLiteDatabase
                    .query("HolidayMaster",
                            new String[]{"HOLIDAY_DATE"},
                            selection,
                            selectionArgs,
                            null, null,
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // The report carries the exchange and date so the failing lookup can be identified.
            new ErrorReporter(context).logException("isHoliday()-ex-" + exc + "-date-" + date, "Error", ex, "ScripMaster");
        } finally {
            if (cursor != null) {
                // A failing close is logged rather than thrown, so it cannot replace the result
                // already chosen.
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }

        return false;
    }

    public boolean isBlocked(Context context, int radarExch, String symbol)  {
        return false;
    }


    /**
     * Lists the instrument type names present for a symbol, in futures, call, put order. It
     * returns an empty list, never null, when nothing matches or on any failure.
     */
    public List getDerivativeInstrumentTypes(Context context, String sym, int ex) {

        List instList = new ArrayList();

        Exchanges exchange = Exchanges.fromInteger(ex);
        if (exchange == null || context == null) {
            return instList;
        }

        Cursor cursor = null;
        try {

            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

            String tableName;
            switch (exchange) {

                case NF:
                    tableName = "NFScripDetail";
                    break;
                case BF:
                    tableName = "BFScripDetail";
                    break;
                case RN:
                    tableName = "NCCurrScripDetail";
                    break;
                case RM:
                    tableName = "MXCurrScripDetail";
                    break;
                case NX:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    tableName = "MCXCOMMScripDetail";
                    break;
                default:
                    // An exchange without a derivatives table gives an empty list.
                    return instList;
            }

            try {
                // OPT_TYPE 1 and 6 both read 'Futures', 2 reads 'Call' and 3 reads 'Put'; any
                // other type gives a null name. DISTINCT applies to OPT_TYPE, not the name, so a
                // symbol with both 1 and 6 lists 'Futures' twice. OPT_TYPE 1 has no sort key, and
                // SQLite sorts NULL first, so it comes ahead of 6, 2 and 3.
                String query = "SELECT CASE WHEN OPT_TYPE == 1 THEN 'Futures' WHEN OPT_TYPE == 2 THEN 'Call' WHEN OPT_TYPE == 3 THEN 'Put' WHEN OPT_TYPE == 6 THEN 'Futures' end inst_type,CASE WHEN OPT_TYPE == 2 THEN 2 WHEN OPT_TYPE == 3 THEN 3 WHEN OPT_TYPE == 6 THEN 1 end inst_typeorder from (SELECT DISTINCT OPT_TYPE from "
                        + tableName + " where symbol = ?) order by inst_typeorder";

                cursor = db.rawQuery(query, new String[]{String.valueOf(sym)});

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        do {
                            String instrumentType = cursor.getString(cursor.getColumnIndex("inst_type"));
                            instList.add(instrumentType);
                        } while (cursor.moveToNext());
                    }
                }

            } catch (NullPointerException | SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getInstType(1)-ex-" + exchange + "-sym-" + sym, "Error", e, "ScripMaster");
            }
        } catch (Exception ex1) {
            ExceptionLogger.logException(ex1);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getInstType(2)-ex-" + exchange + "-sym-" + sym, "Error", ex1, "ScripMaster");
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException sqlE) {
                    ExceptionLogger.logException(sqlE);
                }
            }

        }
        return instList;
    }

    // ---- The API the callers use on getInstance(). Each entry reads the same SQLite scrip master
    // ---- as the lookups above, and most hand on to the one of them that does the job.

    /** Set while a watch-list refresh is owed after a scrip add; WatchlistAdder clears it. */
    public boolean refreshPending = false;
    /**
     * The market watch opened the scrip search: each page adds a pick to the watch list in front and
     * hands the result to the market watch (ScripSearchHelper's dialog callback) until the search closes.
     */
    public boolean marketWatchMode = false;
    /** True once prepareMaster has run over a loaded master. */
    public boolean isInitialized = false;

    private static RuntimeException rethrowUnchecked(Throwable th) {
        if (th instanceof RuntimeException) return (RuntimeException) th;
        if (th instanceof Error) throw (Error) th;
        return new RuntimeException(th);
    }

    /** The contract table of a derivative exchange, or null for a cash or unknown exchange. */
    private static String derivativeTable(Exchanges exchange) {
        if (exchange == null) return null;
        switch (exchange) {
            case NF: return "NFScripDetail";
            case BF: return "BFScripDetail";
            case RN: return "NCCurrScripDetail";
            case RM: return "MXCurrScripDetail";
            case MX: return "MCXCOMMScripDetail";
            case NX: return "NCDEXCOMMScripDetail";
            default: return null;
        }
    }

    private static boolean isNumber(String value) {
        return value != null && value.trim().length() > 0 && TextUtils.isDigitsOnly(value.trim());
    }

    /** Reads the first cash master row that matches, mapped as getScripInfo2 maps it. */
    private IScrip findCashScrip(Context context, Exchanges exchange, String where, String[] args) {
        List<IScrip> found = findCashScrips(context, exchange, where, args, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<IScrip> findCashScrips(Context context, Exchanges exchange, String where, String[] args, int limit) {
        List<IScrip> result = new ArrayList<>();
        if (context == null || (exchange != Exchanges.NC && exchange != Exchanges.BC)) return result;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            cursor = db.query(exchange == Exchanges.NC ? "NCScripMaster" : "BCScripMaster", null, where, args,
                    null, null, null, limit > 0 ? String.valueOf(limit) : null);
            while (cursor != null && cursor.moveToNext()) {
                CashScripInfo scripInfo = new CashScripInfo();
                scripInfo.setExchange(exchange);
                scripInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                scripInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                scripInfo.isin = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                scripInfo.marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                result.add(scripInfo);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * A scrip from a code given as text: a number is the scrip token, anything else the symbol
     * (or, on the cash exchanges, the ISIN, then an index of the exchange).
     */
    public IScrip resolveScrip(Context context, int exchange, String code) {
        if (context == null || TextUtils.isEmpty(code)) return null;
        String value = code.trim();
        if (isNumber(value)) {
            IScrip scrip = getScripInfo2(context, exchange, Integer.parseInt(value));
            if (scrip != null) return scrip;
        }
        Exchanges ex = Exchanges.fromInteger(exchange);
        if (ex == Exchanges.NC || ex == Exchanges.BC) {
            IScrip scrip = findCashScrip(context, ex, "SYMBOL=? OR INST_TYPE=?", new String[]{value, value});
            if (scrip != null) return scrip;
        }
        return findScripBySymbol(context, exchange, value);
    }

    /** A cash scrip by symbol or token, NSE first and then BSE. */
    public IScrip resolveCashScrip(Context context, String value) {
        if (context == null || TextUtils.isEmpty(value)) return null;
        IScrip scrip = resolveScrip(context, Exchanges.NC.getValue(), value);
        return scrip != null ? scrip : resolveScrip(context, Exchanges.BC.getValue(), value);
    }

    /** A cash scrip by symbol, or else by the company name CompanyMaster gives for it. */
    public IScrip findScrip(Context context, String name) {
        IScrip scrip = resolveCashScrip(context, name);
        if (scrip != null || context == null || TextUtils.isEmpty(name)) return scrip;
        Cursor cursor = null;
        try {
            cursor = EquityDbHelper.getInstance(context).getReadableDatabase().query("CompanyMaster",
                    new String[]{"SYMBOL"}, "COMPANYNAME=?", new String[]{name.trim()}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                return resolveCashScrip(context, cursor.getString(0));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public IScrip getScripByName(Context context, int exchange, String name) {
        IScrip scrip = resolveScrip(context, exchange, name);
        return scrip != null ? scrip : findScrip(context, name);
    }

    /** Cash scrips for a comma-separated list of ISINs (each may be quoted), as the reports send them. */
    public List<IScrip> getScripsByCodes(Context context, int exchange, String codes, boolean checkIndices) {
        List<IScrip> result = new ArrayList<>();
        if (TextUtils.isEmpty(codes)) return result;
        List<String> values = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        for (String code : codes.split(",")) {
            String value = code.trim().replace("'", "");
            if (value.isEmpty()) continue;
            values.add(value);
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        if (values.isEmpty()) return result;
        return findCashScrips(context, Exchanges.fromInteger(exchange),
                "INST_TYPE IN (" + marks + ")", values.toArray(new String[0]), 0);
    }

    public ArrayList<IScrip> getScrips(Context context, int exchange, String symbol, long expiry, short optionType, int limit, int year, boolean weekly) {
        List<IScrip> scrips = loadDerivativesScrips(context, exchange, symbol, expiry, optionType, limit, year, weekly);
        return scrips == null ? new ArrayList<IScrip>() : new ArrayList<>(scrips);
    }

    public List<IScrip> getDerivativeScrips(Context context, int exchange, String symbol, long expiry, int optionType, int limit, int year, boolean weekly) {
        return getScrips(context, exchange, symbol, expiry, (short) optionType, limit, year, weekly);
    }

    public List<IScrip> getFutureScrips(Context context, int exchange, String symbol, long expiry, short optionType, int limit, int year, boolean weekly) {
        return getScrips(context, exchange, symbol, expiry, optionType, limit, year, weekly);
    }

    /** Every row of the exchange's indices table. */
    public ArrayList<IScrip> getScrips(Context context, int exchange) {
        List<IScrip> scrips = getIndices(context, exchange);
        return scrips == null ? new ArrayList<IScrip>() : new ArrayList<>(scrips);
    }

    public ArrayList<IScrip> getFutures(Context context, int exchange, String symbol) {
        return getFutureScrips(context, exchange, symbol);
    }

    public boolean hasFnoScrips(Context context, int exchange, String symbol) {
        return isFutureAvailable2(context, exchange, symbol) || isOptionsAvailable2(context, exchange, symbol);
    }

    /** A contract is active while the master still lists its token. */
    public boolean isContractActive(Context context, int exchange, int token) {
        return getScripInfo2(context, exchange, token) != null;
    }

    /** Whether the scrip can be traded here; when it can't and showAlert is set, a toast says so. */
    public boolean isSupported(Context context, int exchange, int token, boolean showAlert, String symbol) {
        boolean supported = isTradableScrip3(context, exchange, token) || isTradableScrip2(context, exchange, symbol);
        if (!supported && showAlert && context != null) {
            android.widget.Toast.makeText(context, symbol + " is not available for trading", android.widget.Toast.LENGTH_SHORT).show();
        }
        return supported;
    }

    /** The code is the token as text, or the symbol, whose token is looked up first. */
    public int getScripType(Context context, int exchange, String code, String symbol) {
        int token = isNumber(code) ? Integer.parseInt(code.trim()) : getScripCode2(context, exchange, code);
        return getScripType2(context, exchange, token, symbol);
    }

    public int getScripType(Context context, int exchange, String code) {
        return getScripType(context, exchange, code, null);
    }

    /** The token of the symbol (the underlying) on the cash side of the exchange, an index under its index master name; year is not used by the cash master. */
    public int getCashToken(Context context, int exchange, String symbol, int year) {
        return getSpot(context, Exchanges.getCashExchangeValue(Exchanges.fromInteger(exchange)).getValue(), symbol, 0L);
    }

    /** The nearest future's token, or that of the future expiring at expiry when one is given. */
    public int getFutureToken(Context context, int exchange, String symbol, long expiry) {
        return expiry == 0L ? getNearFuture3(context, exchange, symbol) : getSpot(context, exchange, symbol, expiry);
    }

    /** The market lot (MIN_LOT_QTY) of the symbol's contract at expiry, or of its nearest one for 0. */
    public int getLotSize(Context context, int exchange, String symbol, long expiry) {
        String table = derivativeTable(Exchanges.fromInteger(exchange));
        if (context == null || table == null || symbol == null) return 1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            if (expiry == 0L) {
                cursor = db.query(table, new String[]{"MIN_LOT_QTY"}, "SYMBOL=?", new String[]{symbol}, null, null, "EXPIRY_DATE", "1");
            } else {
                cursor = db.query(table, new String[]{"MIN_LOT_QTY"}, "SYMBOL=? AND EXPIRY_DATE=?",
                        new String[]{symbol, String.valueOf(expiry)}, null, null, null, "1");
            }
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return 1;
    }

    public int fetchCashLotSize(Context context, CashScripInfo scrip) {
        return scrip != null && scrip.marketLot > 0 ? scrip.marketLot : 1;
    }

    public float fetchSettlementPrice(Context context, DerivativesScripInfo scrip) {
        return scrip.settlementPrice;
    }

    public String fetchSeriesName(Context context, DerivativesScripInfo scrip) {
        return scrip.getDisplayText(context);
    }

    public String fetchTradeSymbol(Context context, DerivativesScripInfo scrip) {
        return scrip.buildFullName();
    }

    /** The expiry date, then FUT or the strike and option type: "26-Jan-2024 21000 CE". */
    public String buildContractLabel(Context context, DerivativesScripInfo scrip) {
        String date = AppConfig.getInstance().formatDate(scrip.expiryTime, "dd-MMM-yyyy");
        if (scrip.optionType == null || scrip.optionType == OptionType.FUT || scrip.optionType == OptionType.XX) {
            return date + " FUT";
        }
        return date + " " + scrip.getFormattedStrike() + " " + scrip.optionType;
    }

    /** Futures, Call, Put for the commodity symbol the code names. */
    public List<String> getInstrumentList(Context context, String symbol, int exchange) {
        return (List<String>) getInstrumentTypes(context, symbol, exchange);
    }

    public List<String> getInstrumentNames(Context context, String symbol, int exchange) {
        return (List<String>) getDerivativeInstrumentTypes(context, symbol, exchange);
    }

    /** The company name, or the symbol itself where CompanyMaster has none. */
    public String lookupName(Context context, String symbol) {
        String name = getCompanyName2(context, symbol);
        return TextUtils.isEmpty(name) ? symbol : name;
    }

    /** The company name for a symbol or a cash token. */
    public String getScripName(Context context, String code) {
        if (isNumber(code)) {
            IScrip scrip = resolveCashScrip(context, code);
            if (scrip != null) return lookupName(context, scrip.getSymbol());
        }
        return lookupName(context, code);
    }

    public List<Long> getExpiryList(Context context, int exchange, String symbol, int optionType, int year) {
        return (List<Long>) getExpiryDates(context, exchange, symbol, optionType, year);
    }

    public List<RateRecord> getStrikePrices(Context context, int exchange, String symbol, int optionType, long expiry) {
        return (List<RateRecord>) getStrikePriceList(context, exchange, symbol, optionType, expiry);
    }

    public List<RateRecord> getStrikeOptions(Context context, int exchange, String symbol, int optionType, long expiry) {
        return (List<RateRecord>) getStrikePriceList(context, exchange, symbol, optionType, expiry);
    }

    public List<RateRecord> getChainByExpiry(Context context, int exchange, String symbol, int optionType, long expiry) {
        return (List<RateRecord>) getStrikePriceList(context, exchange, symbol, optionType, expiry);
    }

    public List getOptions(Context context, int exchange, String symbol, int optionType, long expiry) {
        return getStrikePrices2(context, exchange, symbol, optionType, expiry);
    }

    public List<IScrip> getOptionScrips(Context context, int exchange, String symbol, int optionType, long expiry) {
        return new ArrayList<IScrip>(getStrikePrices2(context, exchange, symbol, optionType, expiry));
    }

    /**
     * The market watch's option chain as its settings (EzyWatchlistSettings, OptionChainManager) describe it:
     * the spot and near future of "Symbol" on NSE F&O, then, strike by strike upwards, the contracts of
     * "Expiry" (dd-MMM-yyyy): the "BelowRange" strikes under "StrikePrice" and the "AboveRange" strikes over it,
     * calls and puts as each side's switches say, and both at the strike itself (IsShowSameStrikeCallPut).
     * With IsShowStrikePriceDiff only strikes in steps of "StrikePriceDiff" count.
     */
    public ArrayList<IScrip> loadScrips(Context context, JSONObject json) {
        ArrayList<IScrip> scrips = new ArrayList<>();
        if (json == null || context == null) return scrips;
        String symbol = json.optString("Symbol");
        int nf = Exchanges.NF.getValue();
        long expiry = 0;
        for (Object listed : getExpiryDates(context, nf, symbol, OptionType.CE.getValue(), 0)) {
            if (AppConfig.getInstance().formatDate((Long) listed * 1000, new SimpleDateFormat("dd-MMM-yyyy", Locale.US)).equals(json.optString("Expiry")))
                expiry = (Long) listed;
        }
        if (json.optBoolean("IsShowSpot")) addFound(scrips, resolveScrip(context, Exchanges.NC.getValue(), symbol));
        if (json.optBoolean("IsShowFuture")) addFound(scrips, getNearFuture2(context, nf, symbol));
        float atm = (float) json.optDouble("StrikePrice", 0);
        int step = json.optBoolean("IsShowStrikePriceDiff") ? json.optInt("StrikePriceDiff") : 0;
        List<DerivativesScripInfo> calls = getStrikePrices2(context, nf, symbol, OptionType.CE.getValue(), expiry);
        List<DerivativesScripInfo> puts = getStrikePrices2(context, nf, symbol, OptionType.PE.getValue(), expiry);
        List<Float> strikes = new ArrayList<>();
        int below = 0, above = 0;
        for (DerivativesScripInfo call : calls) {
            if (strikes.contains(call.strikePrice) || (step > 0 && call.strikePrice % step != 0)) continue;
            strikes.add(call.strikePrice);
            if (call.strikePrice < atm) below++;
        }
        for (int i = 0; i < strikes.size(); i++) {
            float strike = strikes.get(i);
            String side = strike == atm ? "" : strike < atm ? "Below" : "Above";
            if (side.isEmpty() ? !json.optBoolean("IsShowSameStrikeCallPut") : !json.optBoolean("IsShowCallPut" + side)
                    || (strike < atm ? below - i : ++above) > json.optInt(side + "Range")) continue;
            if (side.isEmpty() || json.optBoolean("IsShowCall" + side)) addFound(scrips, atStrike(calls, strike));
            if (side.isEmpty() || json.optBoolean("IsShowPut" + side)) addFound(scrips, atStrike(puts, strike));
        }
        return scrips;
    }

    private static void addFound(List<IScrip> scrips, IScrip scrip) {
        if (scrip != null) scrips.add(scrip);
    }

    private static IScrip atStrike(List<DerivativesScripInfo> contracts, float strike) {
        for (DerivativesScripInfo contract : contracts) {
            if (contract.strikePrice == strike) return contract;
        }
        return null;
    }

    /** The scrips of a comma-separated list of tokens or symbols on one exchange, in list order. */
    public ArrayList getScripsForExchange(Context context, int exchange, String codes) {
        ArrayList<IScrip> scrips = new ArrayList<>();
        if (TextUtils.isEmpty(codes)) return scrips;
        for (String code : codes.split(",")) {
            IScrip scrip = resolveScrip(context, exchange, code);
            if (scrip != null) scrips.add(scrip);
        }
        return scrips;
    }

    /** The listener that hears later master loads. */
    public void attachListener(MasterDataLoader.MasterProgressListener listener) {
        this.callback = listener;
    }

    /** Nothing is told of loads still running, and the loader counters start again. */
    public void cancelDownload() {
        this.completionListener = null;
        this.callback = null;
        resetCounters();
    }

    /** Empties the contract table of a derivative master before it is downloaded again. */
    public void clearMaster(Context context, int master) {
        String table = derivativeTable(Exchanges.fromInteger(master));
        if (context == null || table == null) return;
        try {
            EquityDbHelper.getInstance(context).getWritableDatabase().delete(table, null, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /** Re-reads the version masters once a download is over. */
    public void markSynced(Context context) {
        reloadScrips(context);
        refreshed = true;
    }

    /** Loads one exchange's strike prices into ScripMasterCache; the fifth one saves them all. */
    public void loadMasterData(final Context context, int master) {
        final Exchanges exchange = Exchanges.fromInteger(master);
        if (exchange == null) return;
        loadStrikePrices(context, exchange, new ScripLoadListener() {
            @Override
            public void onExchange(Exchanges loaded) {
                loadCount++;
                if (loadCount == 5) {
                    loadCount = 0;
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.NF.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.BF.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.RN.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.RM.getValue(), context);
                    ScripMasterCache.getInstance().saveToPrefs(Exchanges.MX.getValue(), context);
                }
            }
        });
    }

    /** Reads the BSE-only symbols and marks the master ready. */
    public void prepareMaster(Context context) {
        List<String> symbols = getBseOnlySymbols(context);
        if (symbols != null) bseScripList = symbols;
        isInitialized = true;
    }
}

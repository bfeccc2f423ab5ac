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
                            scrip.b = Integer.parseInt(symSepByComa[x]);
                            scrip.i = OptionType.FUT;
                            scrip.c = name;
                            scrip.k = expiry;
                            scrip.a = exchange;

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
                            scrip.c = name;
                            scrip.k = expiryDate;
                            scrip.a = exchange;
                            scrip.i = optionType;
                            marketLot = Integer.parseInt(symSepByComa[x]);
                            scrip.b = marketLot;
                            float addStrike = Float.parseFloat(symSepByComa[x + 1]);
                            // Odd entries are added to a running sum that restarts at zero for
                            // each row, so each one is a step from the previous value;
                            // "11,100,12,5" gives m of 100 and then 105.
                            strkPrice = strkPrice + addStrike;
                            scrip.m = strkPrice;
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
                    int priceComparison = Float.compare(a.m, b.m);
                    if (priceComparison != 0) {
                        return priceComparison;
                    }

                    // If strike prices are equal, compare expiry dates
                    return Long.compare(a.k, b.k);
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
                            scrip.c = name;
                            scrip.a = exchange;
                            scrip.k = expiryDate;
                            scrip.i = optionType;
                            marketLot = Integer.parseInt(symSepByComa[x]);
                            scrip.b = marketLot;
                            float addStrike = Float.parseFloat(symSepByComa[x + 1]);
                            strkPrice = strkPrice + addStrike;
                            scrip.m = strkPrice;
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

}

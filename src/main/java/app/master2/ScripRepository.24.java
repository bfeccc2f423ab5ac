package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * database operation included
 */
public class ScripRepository<T> {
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
                case NSE_NFO:
                    tableName = NF_SCRIP_TABLE;
                    break;
                case BSE_FNO:
                    tableName = BF_SCRIP_TABLE;
                    break;
                case NSE_CDS:
                    tableName = NCC_SCRIP_TABLE;
                    break;
                case MCX_FUT:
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
                new ErrorReporter(context).logMessage(
                        "getExpiryDate(1)-ex-" + exchange + "-sym-" + symbol + "-expiryDate-" + expiryDate + "-opt_type-" + option,
                        "Error", e, "ScripMaster");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logMessage(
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
                case NSE_NFO:
                    tableName = NF_SCRIP_TABLE_INDEX;
                    break;

                case BSE_FNO:
                    tableName = BF_SCRIP_TABLE_INDEX;
                    break;

                case NSE_CDS:
                case MCX_FUT:
                    tableName = RN_SCRIP_TABLE_INDEX;
                    break;

                case NSE_CAPITAL:
                    tableName = NC_SCRIP_TABLE_INDEX;
                    break;

                case BSE_CAPITAL:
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
                        if (isTradableScrip(context, exchange, symbol))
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
                        if (isTradableScrip(context, exchange, symbol))
                            response = 0;
                        else
                            response = 2;

                    }
                }

            } catch (NullPointerException | SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logMessage("isAvailableIndices" + "(" + "1" + ")-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");

            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logMessage("isAvailableIndices" + "(" + "2" + ")-ex-" + exchange + "-symbol-" + symbol, "Error", e, "ScripMaster");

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

                case NSE_NFO:
                    tableName = NF_SCRIP_TABLE;
                    break;

                case BSE_FNO:
                    tableName = BF_SCRIP_TABLE;
                    break;

                case NSE_CDS:
                    tableName = NCC_SCRIP_TABLE;
                    break;

                case MCX_FUT:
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
                new ErrorReporter(context).logMessage("getExpiryDate" + "(" + "1" + ")-ex-" + ex + "-sym-" + symbol + "-optType-" + option + "-limit-" + status, "Error", n, "ScripMaster");

            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logMessage("getExpiryDate" + "(" + "2" + ")-ex-" + ex + "-sym-" + symbol + "-optType-" + option + "-limit-" + status, "Error", e, "ScripMaster");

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

}

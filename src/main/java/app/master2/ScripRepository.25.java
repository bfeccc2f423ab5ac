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
import java.util.List;

/**
 * Lookups against per-exchange scrip detail tables. Failures are logged through ErrorReporter, and
 * callers get false or the rows read so far.
 */
public class ScripRepository<T> {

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
                case NC_CURR:
                    tableName = "NCCurrScripDetail";
                    break;
                case MX_CURR:
                    tableName = "MXCurrScripDetail";
                    break;
                case NCDEX_COMM:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MCX_COMM:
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
                case NCDEX_COMM:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MCX_COMM:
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
                        contractInfo.instrument = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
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
                case NC_CURR:
                    tableName = "NCCurrScripDetail";
                    break;
                case MX_CURR:
                    tableName = "MXCurrScripDetail";
                    break;
                case NCDEX_COMM:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case MCX_COMM:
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
}

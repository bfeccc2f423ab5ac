package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.codec.AppConfig;
import app.database.EquityDbHelper;
import app.holdings.model.ScripHolding;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScripRepository<T> {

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
                case MN:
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

                        // Each step consumes two elements. An odd-length list makes i2 + 1 go past
                        // the end, and the resulting ArrayIndexOutOfBoundsException is caught
                        // below. Entries added before that point are still returned.
                        for (int i2 = 0; i2 < qtyPriceArray.length; i2 += 2) {
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            sumOfQtyAndPrice += Float.parseFloat(qtyPriceArray[i2 + 1]);
                            scripInfo.setQuantity(Integer.parseInt(qtyPriceArray[i2]));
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
                case MN:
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
     * Unlike getIndices2, this returns null rather than an empty list for null arguments, no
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
    public List<IScrip> getIndices2(Context context, int exchange) {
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
                case MN:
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
    public void removeExpiredContract2(Context context, int exchange) {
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
            case MN:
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
    public int getIndicesCode2(Context context, int exchange, String symbol) {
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
                case MN:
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
                new ErrorReporter(context).logErrorMessage("getIndicesCode()", "Error", npe.getMessage(), "CommScripMaster");
            }

        } catch (Exception e) {
            new ErrorReporter(context).logErrorMessage("getIndicesCode()", "Error", e.getMessage(), "CommScripMaster");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return scripCode;
    }

}

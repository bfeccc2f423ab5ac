package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

/**
 * Lookups against the equity SQLite master tables. Each method catches and logs its own failures
 * and returns a default value instead of throwing.
 */
public class ScripRepository<T> {
    private  MasterDataLoader.MasterProgressListener callback = null;
    /**
     * Returns true when the INDEXSTRING of scripCode's master row lists the index code stored
     * under the big-trade marker symbol. Returns false for a null context, an unknown exchange, no
     * match, or any error.
     */
    public boolean checkForBigTrade2(Context context, int exchangeId, int scripCode, boolean isBigTradePlus, String scripName) {
        String query2;
        String query;
        String[] selectionArgs;
        String selection1;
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
                        String query3 = "SELECT * " +
                                "FROM " + "NFScripDetail" +
                                " WHERE SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' " +
                                "OR SCRIPWITHSTKPRICE =" + scripCode;
                        cursor = db.rawQuery(query3, null);
                        break;
                    case BF:
                        query2 = "SELECT * " +
                                "FROM " + "BFScripDetail" +
                                " WHERE SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' " +
                                "OR SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' " +
                                "OR SCRIPWITHSTKPRICE =" + scripCode;
                        cursor = db.rawQuery(query2, null);
                        break;
                    case NC:
                    case BC:
                        // The phase-one cursor is closed before reuse, because the finally block
                        // closes only the cursor held last.
                        if (searchBySymbol){
                            selection1 = " symbol =?";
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
                            cursor = db.query("NCScripMaster", null, selection1, selectionArgs, null, null, null);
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
        Exchanges exchange1 = Exchanges.NC;
        if (context != null) {
            Cursor cursor3 = null;
            SQLiteDatabase db = null;
            try {
                db = EquityDbHelper.getInstance(context).getReadableDatabase();
                String selection1 = "SYMBOL =?";
                // A null scripName throws here. The outer handler catches it, so the method
                // returns null.
                String[] selectionArgs = {scripName.trim()};
                cursor3 = db.query(true, "NCScripMaster", null, selection1, selectionArgs, null, null, null, null);
                // An empty NC result falls back to BC. exchange1 is switched first so the returned
                // info names the table that matched.
                if (cursor3 != null && cursor3.getCount() <= 0) {
                    exchange1 = Exchanges.BC;
                    try {
                        cursor3.close();
                    } catch (IllegalStateException | SQLException e) {
                        ExceptionLogger.logException(e);
                    }
                    cursor3 = db.query(true, "BCScripMaster", null, selection1, selectionArgs, null, null, null, null);
                }
                if (cursor3 != null) {
                    try {
                        // Only the first matching row is read.
                        if (cursor3.moveToFirst() && cursor3.getCount()  > 0) {
                            scripInfo = new CashScripInfo();
                            // Columns map to fields exactly as written: SYMBOL to scrip code,
                            // SCRIPCODE to quantity, INST_TYPE to isin, and TICKSIZE to market
                            // lot. Callers reading these fields receive these columns.
                            String scripcode = cursor3.getString(cursor3.getColumnIndex("SYMBOL"));
                            scripInfo.setScripCode(scripcode);
                            int scripCode = cursor3.getInt(cursor3.getColumnIndex("SCRIPCODE"));
                            scripInfo.setQuantity(scripCode);
                            String isinNo = cursor3.getString(cursor3.getColumnIndex("INST_TYPE"));
                            scripInfo.isin = isinNo;
                            int marketLot = cursor3.getInt(cursor3.getColumnIndex("TICKSIZE"));
                            scripInfo.marketLot = marketLot;
                            scripInfo.setExchange(exchange1);
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getScripInfo(Context context, String scripName(1))-ex-" + exchange1 + "-scripName-" + scripName, "Error", e, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context).logException("getScripInfo(Context context, String scripName(2))-ex-" + exchange1 + "-scripName-" + scripName, "Error", e, "ScripMaster");
            } finally {
                if (cursor3 != null) {
                    try {
                        cursor3.close();
                    } catch (SQLException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return scripInfo;
    }


}

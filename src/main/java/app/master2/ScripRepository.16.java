package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import util.ErrorReporter;
import app.util.ExceptionLogger;

/**
 * Looks up scrip details for one exchange, returning a CashScripInfo or a DerivativesScripInfo. It
 * returns null when nothing matches.
 */
public class ScripRepository<T> {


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
                                        derivativesScripInfo.setScripCode(scripCode);
                                        derivativesScripInfo.setExchange(exc);
                                        derivativesScripInfo.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                        derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                        derivativesScripInfo.expiryDate = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                        derivativesScripInfo.strikePrice = ltp;
                                        derivativesScripInfo.minLotQty = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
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
                                derivativesScripInfo.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                derivativesScripInfo.setScripCode(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return derivativesScripInfo;
                            }
                            // The index cursor is closed before the variable is reassigned. The
                            // finally block only closes whatever cursor the variable holds last,
                            // so without this the first cursor would stay open.
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc5) {
                                ExceptionLogger.logException(exc5);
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
                                            derivativesScripInfo.setScripCode(scripCode);
                                            derivativesScripInfo.setExchange(exc);
                                            derivativesScripInfo.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                            derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                            derivativesScripInfo.expiryDate = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                            derivativesScripInfo.strikePrice = weightedLTP;
                                            derivativesScripInfo.minLotQty = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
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
                                derivativesScripInfo.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                derivativesScripInfo.setScripCode(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return derivativesScripInfo;
                            }
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc4) {
                                ExceptionLogger.logException(exc4);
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
                                            derivativesScripInfo.setScripCode(scripCode);
                                            derivativesScripInfo.setExchange(exc);
                                            derivativesScripInfo.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                            derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                            derivativesScripInfo.expiryDate = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                                            // Only the commodity tables supply INST_TYPE and
                                            // TICK_SIZE here. Adding these reads to the other
                                            // detail-table branches would throw unless those
                                            // tables have the same columns.
                                            derivativesScripInfo.instrumentType = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                            derivativesScripInfo.setTickSize(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                                            derivativesScripInfo.strikePrice = weightedLTP;
                                            derivativesScripInfo.minLotQty = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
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
                                cashScrip.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                cashScrip.setScripCode(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                return cashScrip;
                            }
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc3) {
                                ExceptionLogger.logException(exc3);
                            }
                            // not an index: look it up in the scrip master
                            cursor = database.query(exc == Exchanges.NC ? "NCScripMaster" : "BCScripMaster", null,
                                    "SCRIPCODE=?", new String[]{scripCode + ""}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                CashScripInfo cashScrip = new CashScripInfo();
                                cashScrip.setExchange(exc);
                                cashScrip.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                cashScrip.setScripCode(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                cashScrip.instrumentType = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                // The scrip master spells the column TICKSIZE, while the commodity
                                // detail tables use TICK_SIZE. getColumnIndex returns -1 for a
                                // misspelt name, and the read then throws into the catch below.
                                cashScrip.tickSize = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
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
                            cashScrip.setSymbol(cursor.getString(cursor.getColumnIndex("SCRIPNAME")));
                            cashScrip.setScripCode(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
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
                    } catch (SQLException | IllegalStateException exc2) {
                        ExceptionLogger.logException(exc2);
                    }
                }
            }
            return null;
        }
    }
}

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

// Reads scrip details for an exchange and scrip code from the local scrip master database.
public class ScripRepository<T> {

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

}

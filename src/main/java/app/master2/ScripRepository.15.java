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
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import java.util.ArrayList;
import java.util.List;

import market.StatusRecord;

/**
 * Looks up scrip details in the local equity database by exchange and scrip code, and triggers the
 * per-exchange strike price loads that fill ScripMasterCache.
 */
public class ScripRepository<T> {
    
    
    private List<StatusRecord> scrips = new ArrayList<>();
    private ChartDialog callback = null;
    private AtrStudy completionListener = null;

    /**
     * Callback that loadAllExchanges passes to each loadStrikePrices call; it expects one
     * onExchange per exchange.
     */
    public interface ScripLoadListener {
        void onExchange(Exchanges exchange);
    }
    
    private List<String> bseScripList = new ArrayList<>();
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
    
    // incremented by the listener created in loadAllExchanges
    int loadCount = 0;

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
}

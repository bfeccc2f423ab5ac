package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import market.LegRecord;
import market.PriceRecord;

// Lookups of near future, instrument types, quote units, research categories and scanned
// scrips in the local scrip master databases.
public class ScripRepository<T> {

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

                case NX:
                    tableName = "NFScripDetail";
                    break;
                case BX:
                    tableName = "BFScripDetail";
                    break;
                case CX:
                    tableName = "NCCurrScripDetail";
                    break;
                case MX:
                    tableName = "MXCurrScripDetail";
                    break;
                case K1:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case K3:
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
                                derivativesScripInfo.setMarketLot((int)cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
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

    /**
     * Lists the instrument type names present for a symbol, in futures, call, put order. It
     * returns an empty list, never null, when nothing matches or on any failure.
     */
    public List getInstrumentTypes(Context context, String sym, int ex) {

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

                case NX:
                    tableName = "NFScripDetail";
                    break;
                case BX:
                    tableName = "BFScripDetail";
                    break;
                case CX:
                    tableName = "NCCurrScripDetail";
                    break;
                case MX:
                    tableName = "MXCurrScripDetail";
                    break;
                case K1:
                    tableName = "NCDEXCOMMScripDetail";
                    break;
                case K3:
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

    public String getPriceQuoteUnit2(Context context, DerivativesScripInfo derInfo) {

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

                case K1:
                    c = db.query("NCDEXCOMMScripMaster", new String[]{"PRC_QUOTE_UNIT"}, "SYMBOL =?", new String[]{derInfo.getScripCode()}, null, null, null);
                    break;
                case K3:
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

    public String getPriceQuoteUnitFactor2(Context context, DerivativesScripInfo derInfo) {

        String priceQuoteUnit = "";
        if (context == null) {
            return priceQuoteUnit;
        }

        Cursor c = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

            switch (derInfo.exchange) {

                case K1:
                    // Only rows with a positive factor count. The factor is returned as integer
                    // text, so 100 becomes "100", and no such row gives "".
                    c = db.query("NCDEXCOMMScripMaster", new String[]{"PRC_QUOTE_UNIT_FAC"}, "SYMBOL =? AND PRC_QUOTE_UNIT_FAC  >?", new String[]{derInfo.getScripCode(), String.valueOf(0)}, null, null, null);
                    break;
                case K3:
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
        SQLiteDatabase scripDb2;
        StringBuilder scriptQuery = new StringBuilder();
        if (context == null) {
            return filterList;
        }

        try {
            scripDb2 = EquityDbHelper.getInstance(context).getReadableDatabase();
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

                    res = scripDb2.rawQuery(scriptQuery.toString(), new String[]{symbolPrefix, symbolPrefix});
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

}

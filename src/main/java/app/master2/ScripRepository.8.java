package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.database.EquityDbHelper;
import core.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import market.QuantityRecord;
import market.ScripPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lookups against the scrip master tables in the EquityDbHelper database. Every method catches its
 * own failures and falls back to an empty list, an empty string or zero.
 */
public class ScripRepository<T> {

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

            String query = buildSearchQuery(searchText, segmentIn, false, exchange);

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
    public String optionTypeToString(short s) {
        String str = "";

        if (s == OptionType.CE.getValue()) {
            str += "CE";
        }

        if (s == OptionType.PE.getValue()) {
            str += "PE";
        }

        return str;
    }

    /**
     * Returns the contract multiplier for NF, BF, RN or RM. It returns 0 for other exchanges, a
     * null context, no row, or a failure.
     */
    public float getMultiplier2(Context context, DerivativesScripInfo derivativesScripInfo) {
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
    public int getNearFuture3(Context context, int exchange, String str) {
        Exchanges fromInteger = Exchanges.fromInteger(exchange);
        if (fromInteger == null) {
            return 0;
        }
        if (context == null) {
            return 0;
        }
        int i = 0;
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
                cursor = readableDatabase.rawQuery("SELECT SCRIPWITHSTKPRICE,min(EXPIRY_DATE) FROM " + tableName + " WHERE SYMBOL = ? and opt_type = " + OptionType.FUT.getValue(), new String[]{String.valueOf(str)});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // the list holds token,strike pairs; the last token read is kept
                        String[] split = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        // Only even positions are tokens. "101,18000,102,18100" yields 102. If a
                        // parse fails partway, the last token read before the failure is returned.
                        for (int index = 0; index < split.length; index += 2) {
                            i = Integer.parseInt(split[index]);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (SQLException | NumberFormatException | IndexOutOfBoundsException | NullPointerException | IllegalStateException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(context)
                        .logException("getNearFuture(1)-" + "ex" + fromInteger + "-sym-" + str, "Error", e, "ScripMaster");
            }
        } catch (Exception e3) {
            ExceptionLogger.logException(e3);
            new ErrorReporter(context)
                    .logException("getNearFuture(2)-" + "ex" + fromInteger + "-sym-" + str, "Error", e3, "ScripMaster");
        } finally {
            if (cursor != null) {
                // close runs in its own try, so a failure while closing is logged and does not
                // replace the return value.
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException e2) {
                    ExceptionLogger.logException(e2);
                }
            }
        }
        return i;
    }
}

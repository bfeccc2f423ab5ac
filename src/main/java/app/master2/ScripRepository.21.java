package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import java.util.ArrayList;
import java.util.List;
import market.RateRecord;

public class ScripRepository<T> {

    private ChartDialog cache = null;

    /**
     * Lists one scrip per symbol and table for rows with opt_type 2 or 3, each tagged with the
     * exchange code its query supplies. Returns an empty list when nothing matches or on any
     * failure, which is only logged.
     */
    public ArrayList<IScrip> getOptionScrips(final Context context) {
        Cursor cur = null;

        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // The constant column ex carries the exchange code for each table, 11 for nf and 21
            // for bf, and is turned into an Exchanges value per row.
            String nfCommand = "select *,11 ex ";
            // Group by symbol collapses each symbol to one row, so expiry and the other columns
            // come from whichever row of that symbol SQLite picks.
            nfCommand += " from nfscripdetail where " + "opt_type = 2 or opt_type = 3 group by symbol";

            String bfCommand = " select *,21 ex from bfscripdetail where " +
                    "opt_type = 2 or opt_type = 3 group by symbol";
            // The order by applies to the whole union, so nf and bf symbols come back interleaved
            // alphabetically.
            String query = nfCommand + " union ALL " + bfCommand + " order by symbol";

            cur = db.rawQuery(query, null);
            if (cur.moveToFirst()) {
                ArrayList<IScrip> arrScrip = new ArrayList<>(cur.getCount());

                do {
                    DerivativesScripInfo scripItem = new DerivativesScripInfo();
                    scripItem.setScripCode(cur.getString(cur.getColumnIndex("SYMBOL")));
                    scripItem.exchange = Exchanges.fromInteger(cur.getInt(cur.getColumnIndex("ex")));
                    scripItem.optionType = OptionType.fromInteger(cur.getShort(cur.getColumnIndex("OPT_TYPE")));
                    scripItem.expiryTime = cur.getLong(cur.getColumnIndex("EXPIRY_DATE"));

                    arrScrip.add(scripItem);
                } while (cur.moveToNext());

                return arrScrip;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return new ArrayList<>(0);
    }

    /**
     * Returns the tick size of the first matching row, or 0 when context is null, the exchange has
     * no table here, nothing matches or the lookup fails.
     */
    public int getTickSize2(final Context context, final DerivativesScripInfo info) {
        Cursor cursor = null;
        int tick = 0;
        if (context != null) {
            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                switch (info.getExchange()) {
                    case BA:
                        cursor = db.query("NFScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.scripCode, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case BB:
                        cursor = db.query("BFScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.scripCode, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case RN:
                        cursor = db.query("NCCurrScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.scripCode, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case MX:
                        // MX and NX rows are matched on symbol only; option type and expiry are
                        // not used.
                        cursor = db.query("MXCurrScripMaster", new String[]{"TICK_SIZE"},
                                "SYMBOL =?", new String[]{info.scripCode}, null, null, null);
                        break;

                    case NX:
                        cursor = db.query("NCDEXCOMMScripMaster", new String[]{"TICK_SIZE"},
                                "SYMBOL =?", new String[]{String.valueOf(info.scripCode)}, null, null, null);
                        break;

                    case NX2:
                        cursor = db.query("MCXCOMMScripDetail", new String[]{"TICK_SIZE"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE=?", new String[]{info.scripCode, String.valueOf(info.getOptionType().getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    default:
                        break;
                }

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        // The result of moveToFirst is not checked, so this count guard is what
                        // keeps getInt off an empty cursor.
                        if (cursor.getCount() > 0) {
                            tick = cursor.getInt(cursor.getColumnIndex("TICK_SIZE"));
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(context).logException("getTickSize(1)-ex-" + info.getExchange(),
                                "Error", ex, "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("getTickSize(2)-ex-" + info.getExchange() +
                        "-sym-" + info.scripCode, "Error", ex, "ScripMaster");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return tick;
    }

    public List<RateRecord> getAtTheMoney2(final Context context, int exchange, String symbol,
                                           int optionType, long expiry, float spotPrice) {
        List<RateRecord> data = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor = null;

        Exchanges exchanges = Exchanges.fromInteger(exchange);
        // An unknown exchange code or a null context returns the empty list without opening the
        // database.
        if (exchanges != null && context != null) {
            try {
                db = EquityDbHelper.getInstance(context).getReadableDatabase();
                switch (exchanges) {
                    case BA:
                        // These alternate symbol names are applied only for BA; every other
                        // exchange queries with the symbol as passed.
                        if (symbol.equals("NIFTYBANK")) symbol = "BANKNIFTY";
                        if (symbol.equals("NIFTYFINSERVICE")) symbol = "FINNIFTY";
                        if (symbol.equals("NIFTYMIDSELECT")) symbol = "MIDCPNIFTY";
                        if (symbol.equals("NIFTYNEXT50")) symbol = "NIFTYNXT50";
                        cursor = db.query("NFScripDetail", null,
                                " SYMBOL=? and EXPIRY_DATE=? and OPT_TYPE=? ",
                                new String[]{symbol, String.valueOf(expiry), String.valueOf(optionType)},
                                null, null, null);
                        break;

                    case BB:
                        cursor = db.query("BFScripDetail", null,
                                " SYMBOL=? and EXPIRY_DATE=? and OPT_TYPE=? ",
                                new String[]{symbol, String.valueOf(expiry), String.valueOf(optionType)},
                                null, null, null);
                        break;

                    case RN:
                    case MX:
                        // RN and MX share one query shape and differ only in the table.
                        String tableName = (exchanges == Exchanges.RN) ?
                                "NCCurrScripDetail" :
                                "MXCurrScripDetail";

                        cursor = db.query(tableName, null,
                                " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?",
                                new String[]{symbol, String.valueOf(optionType), String.valueOf(expiry)},
                                null, null, null);
                        break;

                    case NX:
                    case NX2:
                        tableName = (exchanges == Exchanges.NX) ?
                                "NCDEXCOMMScripDetail" :
                                "MCXCOMMScripDetail";
                        cursor = db.query(tableName, null,
                                "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiry)},
                                null, null, null);
                        break;

                    default:
                        break;
                }

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // Strikes are stored as precision/offset pairs; offsets accumulate into the strike price
                                String[] scrips = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                int precision = Integer.parseInt(scrips[0]);
                                float rate = Float.parseFloat(scrips[1]) + 0f;
                                RateRecord dn = new RateRecord(),
                                        up = new RateRecord(),
                                        atm = new RateRecord();
                                atm.precision = precision;
                                atm.rate = rate;
                                // Walks the strikes in ascending order and moves atm up one strike
                                // at a time until spot lies between atm.rate and the next strike.
                                // For "2,100,2,50,2,50" (strikes 100, 150, 200) and spot 160 the
                                // walk gives dn 100, atm 150, up 200. With spot 190 it gives dn
                                // 150, atm 200 and up 0, since no strike follows 200.
                                for (int i = 2; i < scrips.length; i += 2) {
                                    int prec = Integer.parseInt(scrips[i]);
                                    rate += Float.parseFloat(scrips[i + 1]);
                                    // The nearer of the two bracketing strikes becomes atm, and a
                                    // tie keeps the lower one.
                                    if (atm.rate <= spotPrice && rate >= spotPrice) {
                                        if (spotPrice - atm.rate <= rate - spotPrice) {
                                            up.rate = rate;
                                            up.precision = prec;
                                        } else {
                                            dn.rate = atm.rate;
                                            dn.precision = atm.precision;

                                            atm.rate = rate;
                                            atm.precision = prec;

                                            // When atm moves to the upper bracket, up takes the
                                            // strike after it if the string still holds one, and
                                            // is zeroed otherwise.
                                            if (scrips.length >= i + 3) {
                                                up.precision = Integer.parseInt(scrips[i + 2]);
                                                up.rate = rate + Float.parseFloat(scrips[i + 3]);
                                            } else {
                                                up.precision = 0;
                                                up.rate = 0;
                                            }
                                        }
                                        break;
                                    } else {
                                        // Spot is not bracketed yet, so the window slides up one
                                        // strike. If spot is never bracketed, the loop ends with
                                        // atm on the last strike and up left as constructed.
                                        dn.rate = atm.rate;
                                        dn.precision = atm.precision;

                                        atm.rate = rate;
                                        atm.precision = prec;
                                    }
                                }

                                // For puts the lower and upper strikes swap places
                                if (optionType == OptionType.PE.getValue()) {
                                    // Swaps dn and up using sums and differences instead of a
                                    // temporary. With dn 100 and up 200, dn becomes 300, up
                                    // becomes 300 - 200 = 100, and dn becomes 300 - 100 = 200.
                                    // Precision is swapped the same way.
                                    dn.rate = dn.rate + up.rate;
                                    dn.precision += up.precision;

                                    up.rate = dn.rate - up.rate;
                                    up.precision = dn.precision - up.precision;

                                    dn.rate = dn.rate - up.rate;
                                    dn.precision = dn.precision - up.precision;
                                }
                                dn.rateText = formatPriceForExchange(dn.getRate(), exchange);
                                atm.rateText = formatPriceForExchange(atm.getRate(), exchange);
                                up.rateText = formatPriceForExchange(up.getRate(), exchange);
                                // Every matching row adds exactly three records, always in the
                                // order dn, atm, up, so the list can be read in triples.
                                data.add(dn);
                                data.add(atm);
                                data.add(up);
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | IllegalStateException | SQLException | NumberFormatException ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(context).logException("getAtTheMoney(1)-ex-" + exchanges +
                                        "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiry + "-spot-" + spotPrice,
                                "Error", ex, "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("getAtTheMoney(2)-ex-" + exchanges +
                                "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiry + "-spot-" + spotPrice,
                        "Error", ex, "ScripMaster");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            }
        }

        return data;
    }

    /**
     * Returns the trading unit text of the scrip's first matching row.
     */
    public String getTradingUnit2(final Context context, DerivativesScripInfo info) {
        Cursor cursor = null;

        if (context != null) {
            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                switch (info.exchange) {
                    case RN:
                    case MX:
                        // The projection aliases TRD_UNIT as MIN_LOT_QTY_STR, which is the name
                        // read back below. RN and MX both read MXCurrScripMaster by symbol alone.
                        cursor = db.query("MXCurrScripMaster", new String[]{"TRD_UNIT MIN_LOT_QTY_STR"},
                                "SYMBOL =?",
                                new String[]{info.getScripCode()}, null, null, null);
                        break;

                    case NX:
                        cursor = db.query("NCDEXCOMMScripDetail", new String[]{"TRD_UNIT MIN_LOT_QTY_STR"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE =?",
                                new String[]{info.getScripCode(), String.valueOf(info.optionType.getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    case NX2:
                        cursor = db.query("MCXCOMMScripMaster", new String[]{"TRD_UNIT MIN_LOT_QTY_STR"},
                                "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE =?",
                                new String[]{info.getScripCode(), String.valueOf(info.optionType.getValue()),
                                        String.valueOf(info.getExpiryTime())}, null, null, null);
                        break;

                    default:
                        break;
                }

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            String unit = cursor.getString(cursor.getColumnIndex("MIN_LOT_QTY_STR"));
                            return unit;
                        }

                        // A query that matches nothing yields "UNIT". A null context, an exchange
                        // other than RN, MX, NX or NX2, or a failure yields the empty string
                        // instead, so the two cases stay distinguishable.
                        return "UNIT";
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);

                        new ErrorReporter(context).logException("getTradingUnit(1)-ex-" + info.exchange +
                                        "-sym-" + info.getScripCode() + "-opt-" + info.optionType.getValue() +
                                        "-exp-" + info.getExpiryTime(), "Error", ex,
                                "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);

                new ErrorReporter(context).logException("getTradingUnit(2)-ex-" + info.exchange +
                                "-sym-" + info.getScripCode() + "-opt-" + info.optionType.getValue() +
                                "-exp-" + info.getExpiryTime(), "Error", ex,
                        "ScripMaster");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return "";
    }
}

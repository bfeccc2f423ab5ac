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

import app.common.AppUtil;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import java.util.ArrayList;

/**
 * Reads market-watch scrip lists for one exchange from the local equity database. The result is
 * derived only from the exchange and the symbol.
 */
public class ScripRepository<T> {

    private String logTag = getClass().getSimpleName();


    /**
     * Returns null for a blank or null symbol, a null context, an unknown exchange id, or an
     * exchange with no case below. A failure midway returns the partly filled list, because every
     * error is logged and swallowed.
     */
    public ArrayList<IScrip> getMarketWatchList(Context context, int ExchangeId, String scripSymbol) {
        if (scripSymbol == null || scripSymbol.trim().equalsIgnoreCase("")) {
            return null;
        }
        Exchanges exchange = Exchanges.fromInteger(ExchangeId);
        if (exchange == null || context == null)
            return null;

        // This stays null unless a handled exchange case builds a list.
        ArrayList<IScrip> scrolls = null;
        Cursor cursor = null;
        Cursor curr = null;
        String query;
        try {
            EquityDbHelper equityDBHelper = EquityDbHelper.getInstance(context);
            SQLiteDatabase db = equityDBHelper.getReadableDatabase();
            String[] value;
            switch (exchange) {
                case NF:
                case BF:
                    try {
                        // The list is created before querying, so a branch that finds no rows
                        // returns an empty list rather than null.
                        scrolls = new ArrayList<IScrip>();
                        // The comparison trims and ignores case, so only the literal BIGTRADELIST
                        // takes the index-constituent path. Every other symbol returns the nearest
                        // futures of all NF and BF symbols, whatever the symbol was.
                        if (!scripSymbol.trim().equalsIgnoreCase("BIGTRADELIST")) {
                            // Nearest future of every symbol on both derivative segments
                            String sqlQuery = "SELECT 12 ex,a.symbol,  strftime('%Y-%m-%d', min(expiry_date), 'unixepoch') exp, min(expiry_date) expiry_date, * from  NFScripDetail a left join CompanyMaster b using(symbol) where a.opt_type = " + OptionType.FUT.getValue() + " GROUP BY a.SYMBOL";
                            sqlQuery += " union all ";
                            sqlQuery += "SELECT 22 ex,a.symbol,  strftime('%Y-%m-%d', min(expiry_date), 'unixepoch') exp, min(expiry_date) expiry_date, * from  BFScripDetail a left join CompanyMaster b using(symbol) where a.opt_type = " + OptionType.FUT.getValue() + " GROUP BY a.SYMBOL order by symbol";
                            query = sqlQuery;
                            cursor = db.rawQuery(query, null);
                            try {
                                if (cursor.moveToFirst()) {
                                    do {
                                        String token = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                                        // Quantity is the first comma-separated field of
                                        // SCRIPWITHSTKPRICE, so "50,..." gives 50. A non-numeric
                                        // or null value throws. The catch below then ends the
                                        // whole loop, and the list keeps only the rows read before
                                        // the bad one.
                                        int Quantity = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",")[0]);
                                        DerivativesScripInfo scrips = new DerivativesScripInfo();
                                        scrips.setScripCode(token);
                                        scrips.setQuantity(Quantity);
                                        // The literal ex column (12 for the NF half, 22 for the BF
                                        // half of the union) is mapped back through
                                        // Exchanges.fromInteger. Each row is therefore tagged with
                                        // the table it came from, not with the requested exchange.
                                        scrips.setExchange(Exchanges.fromInteger(cursor.getInt(cursor.getColumnIndex("ex"))));
                                        // EXPIRY_DATE is parsed as a long of Unix seconds, which
                                        // matches the 'unixepoch' conversion in the query. A null
                                        // or non-numeric value throws.
                                        scrips.expiryTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));
                                        scrips.setToken(cursor.getString(cursor.getColumnIndex("COMPANYNAME")));
                                        scrips.optionType = OptionType.FUT;
                                        scrolls.add(scrips);
                                    } while (cursor.moveToNext());
                                }
                            } catch (SQLException | NumberFormatException | IllegalStateException | NullPointerException e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(context).logException("getMarketWatchListIscrip(2)-ex-" + exchange, "Error", e, "ScripMaster");
                            }
                        } else {
                            // The symbol is bound as a parameter. Only the integer scrip codes
                            // read back from it are concatenated into the inner query.
                            cursor = db.query("IndicesMasterNF", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripSymbol}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                                        // Only one inner cursor is open at a time. The previous
                                        // index's cursor is closed before the next one is opened,
                                        // and the finally block closes the last.
                                        if (curr != null) {
                                            try {
                                                curr.close();
                                            } catch (NullPointerException | IllegalStateException | SQLException e) {
                                                ExceptionLogger.logException(e);
                                            } catch (Exception e) {
                                                ExceptionLogger.logException(e);
                                            }
                                        }
                                        // Scrips whose comma-separated INDEXSTRING holds the index's scrip code
                                        query = "SELECT * FROM NFScripDetail a left join CompanyMaster b using(symbol) WHERE a.INDEXSTRING LIKE '%" + scripCode + ",%' OR a.INDEXSTRING LIKE '%," + scripCode + ",%' OR a.INDEXSTRING LIKE '%" + scripCode + "' OR a.INDEXSTRING =" + scripCode + " order by a.symbol";

                                        curr = db.rawQuery(query, null);
                                        if (curr != null && curr.moveToFirst()) {
                                            do {
                                                String scripE = curr.getString(curr.getColumnIndex("SCRIPWITHSTKPRICE"));
                                                int Quantity = Integer.parseInt(scripE.split(",")[0]);
                                                long expiryTime = Long.parseLong(curr.getString(curr.getColumnIndex("EXPIRY_DATE")));

                                                DerivativesScripInfo scrips = new DerivativesScripInfo();
                                                scrips.setScripCode(curr.getString(curr.getColumnIndex("SYMBOL")));
                                                scrips.setQuantity(Quantity);
                                                scrips.expiryTime = expiryTime;
                                                scrips.setExchange(exchange);
                                                scrips.setToken(curr.getString(curr.getColumnIndex("COMPANYNAME")));
                                                // OPT_TYPE is read as a short and mapped through
                                                // OptionType.fromInteger. Constituents can therefore
                                                // include options as well as futures.
                                                scrips.optionType = OptionType.fromInteger(curr.getShort(curr.getColumnIndex("OPT_TYPE")));
                                                scrolls.add(scrips);
                                            } while (curr.moveToNext());
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(3)-ex-" + exchange, "Error", e, "ScripMaster");
                    }
                    break;
                case CDS:
                case RN:
                    try {
                        scrolls = new ArrayList<IScrip>();
                        value = new String[1];
                        value[0] = "*,min(EXPIRY_DATE)";
                        // Grouping by symbol with min(EXPIRY_DATE) keeps one FUT row per symbol,
                        // and SQLite takes the other columns from the earliest-expiry row. RN
                        // reads NCCurrScripDetail, and CDS reads MXCurrScripDetail.
                        cursor = db.query(exchange == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail", value, "opt_type =?", new String[]{OptionType.FUT.getValue() + ""}, "symbol", null, null);

                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    String token = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                                    String scripcode = cursor.getString(cursor.getColumnIndex("SYMBOL"));

                                    int quantity = Integer.parseInt(token.split(",")[0]);
                                    DerivativesScripInfo scrips = new DerivativesScripInfo();
                                    scrips.setScripCode(scripcode);
                                    scrips.expiryTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("EXPIRY_DATE")));
                                    scrips.setQuantity(quantity);
                                    scrips.setExchange(exchange);
                                    scrips.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                                    scrolls.add(scrips);
                                } while (cursor.moveToNext());

                            }

                        }

                    } catch (IllegalStateException | SQLException | NullPointerException | NumberFormatException e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(4)-ex-" + exchange, "Error", e, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                case MN:
                case MX:
                    try {
                        scrolls = new ArrayList<IScrip>();
                        String symbol = scripSymbol;
                        // Here all dashes are removed instead, so "A-B-C" is looked up as "ABC".
                        if (scripSymbol.contains("-")) {
                            symbol = scripSymbol.replaceAll("-", "");
                        }
                        LogHelper.logError(logTag, "scripSymbol " + symbol);
                        // A null column list selects every column of IndicesMasterMX, although
                        // only SCRIPCODE is read.
                        cursor = db.query("IndicesMasterMX", null, "SYMBOL =?", new String[]{symbol}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                                    if (curr != null) {
                                        try {
                                            curr.close();
                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);
                                        }
                                    }
                                    // The same four-way INDEXSTRING match as the NF branch, here
                                    // over the MCX detail and master tables joined on SYMBOL.
                                    query = "SELECT * FROM MCXCOMMScripDetail AB JOIN MCXCOMMScripMaster BC ON AB.SYMBOL==BC.SYMBOL WHERE INDEXSTRING LIKE '%" + scripCode + ",%' OR INDEXSTRING LIKE '%," + scripCode + ",%' OR INDEXSTRING LIKE '%" + scripCode + "' OR INDEXSTRING =" + scripCode + " order by symbol";

                                    curr = db.rawQuery(query, null);
                                    if (curr != null && curr.moveToFirst()) {
                                        do {
                                            String tokenValue = curr.getString(curr.getColumnIndex("SYMBOL"));
                                            String scripE = curr.getString(curr.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            int Quantity = Integer.parseInt(scripE.split(",")[0]);

                                            String expiry = curr.getString(curr.getColumnIndex("EXPIRY_DATE"));
                                            long expiry_time = Long.parseLong(expiry);
                                            AppUtil.getInstance().formatDate(expiry_time, "dd-MMM-yyyy");

                                            DerivativesScripInfo scrips = new DerivativesScripInfo();
                                            scrips.optionType = OptionType.fromInteger(curr.getShort(curr.getColumnIndex("OPT_TYPE")));
                                            scrips.expiryTime = expiry_time;
                                            scrips.strikePrice = 0F;
                                            scrips.setScripCode(tokenValue);
                                            scrips.setQuantity(Quantity);
                                            scrips.setToken(tokenValue);

                                            scrips.setOrderIndex(curr.getInt(curr.getColumnIndex("MIN_LOT_SIZE")));
                                            scrips.setSequenceNumber(curr.getInt(curr.getColumnIndex("TRD_UNIT_FAC")));
                                            scrips.setUnderlyingSymbol(curr.getString(curr.getColumnIndex("TRD_UNIT")));
                                            scrips.setLotSize(curr.getInt(curr.getColumnIndex("PRC_QUOTE_UNIT_FAC")));
                                            scrips.setExpiryLabel(curr.getString(curr.getColumnIndex("PRC_QUOTE_UNIT")));
                                            scrips.setExchange(exchange);
                                            // This overwrites the option type read from OPT_TYPE
                                            // above, so every row from this branch ends up as FUT.
                                            scrips.optionType = OptionType.FUT;
                                            scrips.setMarketLot(curr.getInt(curr.getColumnIndex("TICK_SIZE")));
                                            scrips.setSettlementPrice(curr.getFloat(curr.getColumnIndex("MULTIPLIER")));
                                            scrolls.add(scrips);
                                        } while (curr.moveToNext());
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(1)-ex-" + ExchangeId + "-symbol-" + scripSymbol, "Error", e, "CommScripMaster");
                    }
                    break;
                case BC:
                case NC:
                    try {
                        // A dashed symbol keeps only the text between the first and second dash,
                        // so "X-ABC" becomes "ABC" and "X-ABC-D" also becomes "ABC".
                        if (scripSymbol.contains("-")) {
                            scripSymbol = scripSymbol.split("-")[1];
                        }
                        scrolls = new ArrayList<IScrip>();

                        cursor = db.query(exchange == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripSymbol}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    int scripCode = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                                    if (curr != null) {
                                        try {
                                            curr.close();
                                        } catch (NullPointerException | SQLException | IllegalStateException e) {
                                            ExceptionLogger.logException(e);
                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);
                                        }
                                    }
                                    // The same four-way INDEXSTRING match, against the cash master
                                    // of the chosen exchange.
                                    query = "SELECT SYMBOL,SCRIPCODE,INST_TYPE,COMPANYNAME FROM " + (exchange == Exchanges.NC ? "NCScripMaster" : "BCScripMaster") + " a left join CompanyMaster b using(symbol) WHERE a.INDEXSTRING LIKE '%" + scripCode + ",%' OR a.INDEXSTRING LIKE '%," + scripCode + ",%' OR a.INDEXSTRING LIKE '%" + scripCode + "' OR a.INDEXSTRING =" + scripCode + " order by a.symbol";

                                    curr = db.rawQuery(query, null);
                                    if (curr != null && curr.moveToFirst()) {
                                        do {
                                            CashScripInfo scrip = new CashScripInfo();
                                            scrip.setScripCode(curr.getString(curr.getColumnIndex("SYMBOL")));
                                            // The cash path stores the row's SCRIPCODE in the
                                            // quantity field. Nothing here parses
                                            // SCRIPWITHSTKPRICE.
                                            scrip.setQuantity(curr.getInt(curr.getColumnIndex("SCRIPCODE")));
                                            scrip.setExchange(exchange);
                                            scrip.setToken(curr.getString(curr.getColumnIndex("COMPANYNAME")));
                                            scrip.instType = curr.getString(curr.getColumnIndex("INST_TYPE"));
                                            scrolls.add(scrip);
                                        } while (curr.moveToNext());
                                    }
                                } while (cursor.moveToNext());
                            }
                        }

                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("getMarketWatchListIscrip(1)-ex-" + exchange, "Error", e, "ScripMaster");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getMarketWatchListIscrip(5)-ex-" + exchange, "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (curr != null) {
                curr.close();
            }
        }
        return scrolls;
    }

}

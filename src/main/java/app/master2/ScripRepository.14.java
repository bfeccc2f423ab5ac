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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ScripRepository<T> {

    public List<IScrip> loadDerivativesScrips(Context context, int exchange, String symbol, long expiry, short optType, int limit, int year, boolean isWeekly) {
        try {

            List<IScrip> scrips = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            Exchanges ex = Exchanges.fromInteger(exchange);
            if (ex == null || context == null) {
                return scrips;
            }
            Cursor cursor = null;
            try {
                // loading data from database
                SQLiteDatabase mydatabase = EquityDbHelper.getInstance(context).getReadableDatabase();

                String tableName = "";
                switch (ex) {
                    case NF:
                        tableName = "NFScripDetail";
                        break;
                    case BF:
                        tableName = "BFScripDetail";
                        break;
                    case NX:
                        tableName = "NCCurrScripDetail";
                        break;
                    case MX:
                        tableName = "MXCurrScripDetail";
                        break;
                    case NCOMM:
                        tableName = "NCDEXCOMMScripDetail";
                        break;
                    case MCXCOMM:
                        tableName = "MCXCOMMScripDetail";
                        break;
                    default:
                        tableName = "";
                        break;
                }
                stringBuilder.append("SELECT ");
                stringBuilder.append(" * from ").append(tableName);

                stringBuilder.append(" WHERE SYMBOL = ?");

                stringBuilder.append(" AND OPT_TYPE= ").append(optType).append("");
                if (expiry != 0) {
                    stringBuilder.append(" AND EXPIRY_DATE = ").append(expiry);
                } else {
                    // no fixed expiry: filter by year and group the rows by expiry
                    stringBuilder.append(" ");
                    stringBuilder.append(" ").append(year > 0 ? " AND strftime('%Y', EXPIRY_DATE , 'unixepoch') = '" + year + "'" : " ");

                    if (!isWeekly) {
                        stringBuilder.append("group by Expiry_Date,").append("strftime('%Y%m', expiry_date, 'unixepoch') ");
                    } else {
                        stringBuilder.append("group by expiry_date ");
                    }
                }
                if (limit > 0) {
                    stringBuilder.append(" LIMIT ").append(limit);
                } else {
                    stringBuilder.append(" ");
                }
                cursor = mydatabase.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(symbol)});

                if (cursor != null && cursor.getCount() > 0) {


                    cursor.moveToFirst();
                    do {
                        DerivativesScripInfo scrip = null;
                        String s = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                        String[] qtyStrikePrice = s.split(",");
                        float value = 0;
                        for (int i = 0; i < qtyStrikePrice.length; i = i + 2) {
                            scrip = new DerivativesScripInfo();
                            scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                            scrip.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                            scrip.setExchange(ex);
                            scrip.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
                            int instrumentId = cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY"));
                            scrip.instrumentId = instrumentId;

                            value = value + Float.parseFloat(qtyStrikePrice[i + 1]);
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
                            if (ex == Exchanges.RN) {
                                bigDecimal = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_EVEN);
                                value = Float.parseFloat(bigDecimal.toPlainString());
                            } else {
                                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                                value = Float.parseFloat(bigDecimal.toPlainString());
                            }
                            int qty = Integer.parseInt(qtyStrikePrice[i]);
                            if (ex == Exchanges.MX || ex == Exchanges.NX) {
                                scrip.setMarketLot(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
                            }
                            scrip.setQuantity(qty);
                            scrip.strikePrice = value;
                            scrips.add(scrip);
                        }
                    } while (cursor.moveToNext());


                }
            } catch (SQLException | NullPointerException | IllegalStateException | NumberFormatException ex1) {
                ExceptionLogger.logException(ex1);
                ErrorReporter logger = new ErrorReporter(context);
                logger.logException("getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, int limit, int year, boolean isWeekly)-1", "Error", ex1, "ScripMaster");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter logger = new ErrorReporter(context);
                logger.logException("getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, int limit, int year, boolean isWeekly)-2", "Error", e, "ScripMaster");
            } finally {
                if (cursor != null) cursor.close();
            }

            return scrips;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public List<IScrip> loadCashScrips(Context context, int exchange, String symbol, boolean checkFromIndices) {
        try {
            String filteredSymbol = symbol;
            List<IScrip> scrips = new ArrayList<>();
            Exchanges ex = Exchanges.fromInteger(exchange);
            if (ex == null || context == null) {
                return null;
            }
            Cursor cursor = null;
            try {
                // loading data from database
                SQLiteDatabase mydatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
                if (checkFromIndices) {
                    switch (ex) {
                        case NX:
                        case MX:
                            cursor = mydatabase.rawQuery("SELECT * from " + "IndicesMasterRN where SYMBOL IN (" + symbol + ")", null);
                            break;
                        case NC:
                        case BC:
                            if (symbol.contains("BANKNIFTY")) {
                                filteredSymbol = symbol.replace("BANKNIFTY", "NIFTYBANK");
                            }
                            if (filteredSymbol.equals("FINNIFTY")) {
                                filteredSymbol = filteredSymbol.replace("FINNIFTY", "NIFTYFINSERVICE");
                            }
                            if (filteredSymbol.equals("MIDCPNIFTY")) {
                                filteredSymbol = filteredSymbol.replace("MIDCPNIFTY", "NIFTYMIDSELECT");
                            }
                            if (filteredSymbol.equals("NIFTYNXT50")) {
                                filteredSymbol = filteredSymbol.replace("NIFTYNXT50", "NIFTYNEXT50");
                            }
                            cursor = mydatabase.rawQuery("SELECT * from " + (ex == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC") + " where SYMBOL IN (" + filteredSymbol + ")", null);

                            break;
                    }

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                CashScripInfo scrip = new CashScripInfo();
                                scrip.setExchange(ex);
                                scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                scrips.add(scrip);
                            } while (cursor.moveToNext());
                            return scrips;
                        }
                        if (ex == Exchanges.NC || ex == Exchanges.BC) {
                            // not found among the indices: look it up in the scrip master
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException e) {
                                ExceptionLogger.logException(e);
                            }
                            cursor = mydatabase.rawQuery("SELECT * from " + (ex == Exchanges.NC ? "NCScripMaster" : "BCScripMaster") + " where SYMBOL IN (" + filteredSymbol + ")", null);
                            if (cursor.moveToFirst()) {
                                do {
                                    CashScripInfo scrip = new CashScripInfo();
                                    scrip.setExchange(ex);
                                    scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                    scrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                    scrip.isIn = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                    scrip.marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                                    scrips.add(scrip);
                                } while (cursor.moveToNext());
                                return scrips;
                            }
                        }
                    }
                } else {
                    if (ex == Exchanges.NC || ex == Exchanges.BC) {
                        cursor = mydatabase.rawQuery("SELECT * from " + (ex == Exchanges.NC ? "NCScripMaster" : "BCScripMaster") + " where SYMBOL IN (" + symbol + ")", null);
                        if (cursor.moveToFirst()) {
                            do {
                                CashScripInfo scrip = new CashScripInfo();
                                scrip.setExchange(ex);
                                scrip.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                scrip.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                scrip.isIn = cursor.getString(cursor.getColumnIndex("INST_TYPE"));
                                scrip.marketLot = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
                                scrips.add(scrip);
                            } while (cursor.moveToNext());
                            return scrips;
                        }
                    }
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter logger = new ErrorReporter(context);
                logger.logException("getScripInfo(Context context, int exchange, String symbol, boolean checkIndicesMaster)-ex-" + ex + "-symbol-" + filteredSymbol, "Error", e, "ScripMaster");
            } finally {
                try {
                    if (cursor != null) cursor.close();

                } catch (SQLException | IllegalStateException ex2) {
                    ExceptionLogger.logException(ex2);
                }

            }
            return null;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

}

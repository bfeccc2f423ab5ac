package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import app.util.ErrorLogger;
import app.util.ErrorReporter;

public class ScripRepository<T> {

    /**
     * Resolves a symbol to its scrip code from the local master tables for the given exchange.
     * Returns 0 when the code maps to no exchange, when context is null, when nothing matches or
     * when a lookup fails. Failures are logged, never thrown.
     */
    public int getScripCode2(Context context, int exchangeCode, String stockName) {
        Exchanges exchanges = Exchanges.fromInteger(exchangeCode);
        int scripCode = 0;

        if (exchanges != null && context != null) {
            Cursor c = null;
            try {
                // This is inside the outer try, so a failure opening the database ends in a return
                // of 0.
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                // Exchanges not listed below match no case and return 0.
                switch (exchanges) {
                    case NC:
                    case BC:
                        try {
                            c = db.query(
                                    (exchanges == Exchanges.NC ? "NCScripMaster" : "BCScripMaster"), new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{stockName.trim()}, null, null, null, null);

                        } catch (NullPointerException | SQLException | IllegalStateException e) {
                            ErrorLogger.logException(e);
                            new ErrorReporter(context).logException(
                                    "getScripCode(NC/BC)-ex-" + exchanges + "-scripName-" + stockName,
                                    "Error", e, "ScripMaster");
                        }
                        catch (Exception e){
                            ErrorLogger.logException(e);
                        }
                        // no match in the scrip master: look the symbol up in the indices master
                        if (c != null && c.getCount() <= 0) {
                            String indicesTable = exchanges == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC";
                            String[] indicesArgs = new String[]{stockName.trim()};
                            try {
                                c.close();
                            } catch (IllegalStateException | SQLException e) {
                                ErrorLogger.logException(e);
                            }
                            // This query is outside the inner try. An error here goes to the outer
                            // catch and the method returns 0.
                            c = db.query(indicesTable, new String[]{"SCRIPCODE"}, "SYMBOL =?", indicesArgs, null, null, null, null);
                        }
                        if (c != null) {
                            try {
                                c.moveToFirst();
                                if (c.getCount() > 0) {
                                    do {
                                        // Every matching row overwrites scripCode, so with several
                                        // rows the last one read wins.
                                        scripCode = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                    } while (c.moveToNext());
                                }
                            } catch (NullPointerException | SQLException | IllegalStateException e) {
                                ErrorLogger.logException(e);
                                new ErrorReporter(context).logException(
                                        "getScripCode(NC/BC)-ex-" + exchanges + "-scripName-" + stockName,
                                        "Error", e, "ScripMaster");
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                        break;
                    case RM:
                    case RN:
                        // RN reads NCCurrScripDetail and RM reads MXCurrScripDetail. Ordering by
                        // EXPIRY_DATE with limit 1 keeps only the earliest-expiry row. Unlike the
                        // fallback, the symbol is not trimmed here.
                        c = db.query(
                                (exchanges == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail"), new String[]{"SCRIPWITHSTKPRICE"}, "SYMBOL =?", new String[]{stockName}, null, null, "EXPIRY_DATE", "1");
                        try {
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String strCursor = c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            String[] tmpval = strCursor.split(",");
                                            // Only even positions of the comma list are parsed,
                                            // and each overwrites the previous one, so
                                            // "101,7,102,9" yields 102. A non-numeric even field
                                            // throws NumberFormatException, which is caught below,
                                            // and the last value parsed stays.
                                            for (int i = 0; i < tmpval.length; i = i + 2) {
                                                scripCode = Integer.parseInt(tmpval[i]);
                                            }
                                        } while (c.moveToNext());
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                    new ErrorReporter(context).logException(
                                            "getScripCode(RM/RN)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "ScripMaster");
                                }
                            }
                            // no currency scrip found: look the symbol up in the currency indices master
                            if (c != null && c.getCount() <= 0) {
                                c.close();
                                String[] indicesArgs = new String[]{stockName.trim()};
                                try {
                                    c.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ErrorLogger.logException(e);
                                }
                                c = db.query("IndicesMasterRN", new String[]{"SCRIPCODE"}, "SYMBOL =?", indicesArgs, null, null, "EXPIRY_DATE", "1");
                            }
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            scripCode = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                        } while (c.moveToNext());
                                    }
                                } catch (NullPointerException | SQLException | IllegalStateException e) {
                                    ErrorLogger.logException(e);
                                    new ErrorReporter(context).logException(
                                            "getScripCode(@)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "ScripMaster");
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                        break;
                    case NF:
                    case BF:
                        try {
                            String table = exchanges == Exchanges.NF ? "NFScripDetail" : "BFScripDetail";
                            // SQLite returns the bare columns from the row that holds the minimum
                            // EXPIRY_DATE, so this reads the FUT row with the earliest expiry. The
                            // option type value is concatenated into the SQL, not bound. The query
                            // is an aggregate with no GROUP BY, so a symbol with no match still
                            // returns one row of nulls. The null SCRIPWITHSTKPRICE then fails at
                            // split, the error is reported, and scripCode stays 0.
                            String query = "SELECT *,min(EXPIRY_DATE) FROM " + table + " WHERE SYMBOL = ? and opt_type = " + OptionType.FUT.getValue();
                            // String.valueOf turns a null name into the literal "null" instead of
                            // throwing.
                            c = db.rawQuery(query, new String[]{String.valueOf(stockName)});
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String strCursor = c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            String[] tmpval = strCursor.split(",");
                                            for (int i = 0; i < tmpval.length; i = i + 2) {
                                                scripCode = Integer.parseInt(tmpval[i]);
                                            }
                                        } while (c.moveToNext());
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                    new ErrorReporter(context).logException(
                                            "getScripCode(NF)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "ScripMaster");
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                        break;
                    case MX:
                    case NCDEX:
                        try {
                            // The padding spaces do no harm, because the name goes into the FROM
                            // clause as given.
                            String type = exchanges == Exchanges.MX ? " MCXCOMMScripDetail " : "  NCDEXCOMMScripDetail ";
                            if (c != null) {
                                try {
                                    c.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ErrorLogger.logException(e);
                                }
                            }
                            c = db.query(type, new String[]{"SCRIPWITHSTKPRICE"}, "SYMBOL =?", new String[]{stockName}, null, null, "EXPIRY_DATE", "1");
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String strCursor = c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE"));
                                            String[] tmpval = strCursor.split(",");
                                            for (int i = 0; i < tmpval.length; i = i + 2) {
                                                scripCode = Integer.parseInt(tmpval[i]);
                                            }
                                        } while (c.moveToNext());
                                    }
                                } catch (Exception e) {
                                    new ErrorReporter(context).logException(
                                            "getScripCode(RM/RN)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "CommScripMaster");
                                }
                            }
                            // no commodity scrip found: look the symbol up in the indices master
                            if (c != null && c.getCount() <= 0) {
                                try {
                                    c.close();
                                } catch (SQLException | IllegalStateException e) {
                                    ErrorLogger.logException(e);
                                }
                                // Commodities fall back to the same IndicesMasterRN table as
                                // currencies, but with no ordering or limit. Every matching row is
                                // read and the last one wins.
                                c = db.query("IndicesMasterRN", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{stockName}, null, null, null);
                            }
                            if (c != null) {
                                try {
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            scripCode = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                        } while (c.moveToNext());
                                    }
                                } catch (NullPointerException | SQLException | IllegalStateException e) {
                                    new ErrorReporter(context).logException(
                                            "getScripCode(@)-ex-" + exchanges + "-scripName-" + stockName,
                                            "Error", e, "CommScripMaster");
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                        break;

                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            } finally {
                // This closes whichever cursor is current. Each cursor replaced earlier was closed
                // before it was reassigned.
                if ((c != null)) {
                    try {
                        c.close();
                    } catch (SQLException | IllegalStateException e) {
                        ErrorLogger.logException(e);

                    }
                }
            }

            return scripCode;
        }

        return scripCode;
    }

}

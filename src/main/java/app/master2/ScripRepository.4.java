package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.EquityDbHelper;
import util.ErrorReporter;
import app.util.ExceptionLogger;
import java.util.ArrayList;

/**
 * Reads scrip master and menu rows from the EquityDbHelper database. Every method catches its own
 * errors and returns an empty list or false instead of throwing.
 */
public class ScripRepository<T> {

    /**
     * Returns the futures rows for one symbol on the given exchange, sorted by ascending expiry.
     * Each entry carries the symbol, option type, expiry and a lot size taken from
     * SCRIPWITHSTKPRICE.
     */
    public ArrayList<IScrip> getFutureScrips(Context context, int exchange, String scripName) {
        ArrayList<IScrip> scrip_list = new ArrayList<>();
        DerivativesScripInfo scripData;
        Cursor cursor = null;
        Exchanges exchanges = Exchanges.fromInteger(exchange);

        // A null context or an exchange code that Exchanges does not map returns the empty list
        // before the database is opened.
        if (exchanges == null || context == null) return scrip_list;

        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String table = "";
            switch (exchanges) {
                case NF:
                    // Index names are mapped to the symbols stored in the NF table before the
                    // lookup. Only the first alias ignores case.
                    if (scripName.equalsIgnoreCase("NIFTYBANK")) scripName = "BANKNIFTY";
                    if (scripName.equals("NIFTYFINSERVICE")) scripName = "FINNIFTY";
                    if (scripName.equals("NIFTYMIDSELECT")) scripName = "MIDCPNIFTY";
                    if (scripName.equals("NIFTYNEXT50")) scripName = "NIFTYNXT50";
                    table = "NFScripDetail";
                    break;
                case BF:
                    table = "BFScripDetail";
                    break;
                case MX:
                    table = "MXCurrScripDetail";
                    break;
                case NC:
                    table = "NCCurrScripDetail";
                    break;
                case MC:
                    table = "MCXCOMMScripDetail";
                    break;
                case NX:
                    table = "NCDEXCOMMScripDetail";
                    break;
                default:
                    return scrip_list;
            }
            // The table name comes only from the switch constants above, and the symbol is bound
            // as a parameter.
            String query = "SELECT * FROM " + table + " WHERE SYMBOL =? " +
                    "AND OPT_TYPE = " + OptionType.FUT.getValue() + " ORDER BY EXPIRY_DATE";

            cursor = db.rawQuery(query, new String[]{String.valueOf(scripName)});
            if (cursor !=null) {
                // On an empty result moveToFirst returns false, and the count check below skips
                // the loop.
                cursor.moveToFirst();
                if(cursor.getCount()>0){
                    int lotSize=0;
                    do {
                        // scripName is overwritten with the stored symbol, so an error report
                        // names the last row read.
                        scripName = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                        String[] scripWithStkPrice=cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        // Only even indices are parsed, and each one overwrites the last. For
                        // "10,20,30,40" lotSize ends as 30.
                        for(int i=0;i<scripWithStkPrice.length;i+=2){
                            lotSize= Integer.parseInt(scripWithStkPrice[i]);
                        }
                        long expiry = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                        short optionType = cursor.getShort(cursor.getColumnIndex("OPT_TYPE"));
                        scripData = new DerivativesScripInfo();
                        scripData.setScripCode(scripName);
                        scripData.optionType = OptionType.fromInteger(optionType);
                        scripData.expiryTime = expiry;
                        scripData.exchange = exchanges;
                        scripData.setQuantity(lotSize);
                        scrip_list.add(scripData);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            // Rows added before the failure stay in the returned list.
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getFutureIScripData()-ex-" + exchanges + "-symbol-" + scripName, "Error", ex, "ScripMaster::Exchange"+exchange);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException exc) {
                    ExceptionLogger.logException(exc);
                }
            }
        }
        return scrip_list;
    }

    /**
     * Returns the menu entries under parentId, one per menuid, in position order.
     */
    public ArrayList<SectionListener> getHamburgerChildren(Context context, int parentId) {
        ArrayList<SectionListener> sectionsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String groupByClause = "menuid";
            String orderByClause = "position";
            // parentId is bound as a string argument, and SQLite compares it by column affinity.
            String selection = "parentId ==?";
            cursor = EquityDbHelper.getInstance(context).getReadableDatabase()
                    .query("HamburgerMaster", null, selection,
                            new String[]{""+parentId}, groupByClause, null, orderByClause);
            if (cursor != null) {
                // Errors while reading rows are reported as (1) and keep the rows already added.
                // Errors opening or querying the database reach the outer catch as (2).
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            sectionsList.add(new SectionListener(cursor.getInt(cursor.getColumnIndex("menuId")),
                                    cursor.getString(cursor.getColumnIndex("menuName")),
                                    cursor.getInt(cursor.getColumnIndex("parentId")),
                                    cursor.getInt(cursor.getColumnIndex("position")),
                                    cursor.getString(cursor.getColumnIndex("callToAction")),
                                    cursor.getString(cursor.getColumnIndex("menuIcon")),
                                    cursor.getInt(cursor.getColumnIndex("navflag")),
                                    null));
                        } while (cursor.moveToNext());
                    }
                } catch (SQLException | NumberFormatException | NullPointerException | IllegalStateException  ex) {
                    ExceptionLogger.logException(ex);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getHamburgChild(1)-ex-", "Error", ex,"ScripMaster");
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getHamburgChild(2)-ex-", "Error", ex,"ScripMaster");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException  exc) {
                    ExceptionLogger.logException(exc);
                }
            }
        }
        return sectionsList;
    }

    /**
     * Tells whether scripCode is listed for the exchange. It returns false for a null context, an
     * unknown exchange or any failure.
     */
    public boolean isTradableScrip3(Context context, int exchange, int scripCode) {
        Exchanges exchanges = Exchanges.fromInteger(exchange);
        boolean isTradableScrip = false;
        if (exchanges == null || context == null) return isTradableScrip;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            String table = "";
            switch (exchanges) {
                case NF:
                    table = "NFScripDetail";
                    break;
                case BF:
                    table = "BFScripDetail";
                    break;
                case MX:
                    table = "MXCurrScripDetail";
                    break;
                case NC:
                    table = "NCCurrScripDetail";
                    break;
                case MC:
                    table = "MCXCOMMScripDetail";
                    break;
                case NX:
                    table = "NCDEXCOMMScripDetail";
                    break;
                case BC:
                    // BC and NM check their scrip master first and fall back to the exchange's
                    // indices table. Both return straight from the switch.
                    cursor = db.query("BCScripMaster", new String[]{"SYMBOL"},
                            "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            isTradableScrip = true;
                        } else {
                            try {
                                // The first cursor is closed before the variable is reassigned,
                                // because the finally block only closes the last cursor it holds.
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc) {
                                ExceptionLogger.logException(exc);
                            }
                            cursor = db.query("IndicesMasterBC", new String[]{"SYMBOL"},
                                    "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                            if (cursor.getCount() > 0) isTradableScrip = true;
                        }
                    }
                    // Returning here still runs the finally block, so the fallback cursor is
                    // closed.
                    return isTradableScrip;
                case NM:
                    cursor = db.query("NCScripMaster", new String[]{"SYMBOL"},
                            "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            isTradableScrip = true;
                        } else {
                            try {
                                cursor.close();
                            } catch (SQLException | IllegalStateException exc) {
                                ExceptionLogger.logException(exc);
                            }
                            cursor = db.query("IndicesMasterNC", new String[]{"SYMBOL"},
                                    "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                            if (cursor.getCount() > 0) isTradableScrip = true;
                        }
                    }
                    return isTradableScrip;
                default:
            }
            // a derivative scrip is found by its code in SCRIPWITHSTKPRICE, else the exchange's indices table is checked
            String where = "SCRIPWITHSTKPRICE LIKE '" + scripCode + ",%' or "
                    + "SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%'";

            cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + where, null);
            if (cursor != null) {
                // Only exactly one matching row counts. Zero or several rows go on to the indices
                // table check.
                if (cursor.getCount() == 1) {
                    isTradableScrip = true;
                } else {
                    try {
                        cursor.close();
                    } catch (SQLException | IllegalStateException exc) {
                        ExceptionLogger.logException(exc);
                    }
                    try {
                        // Each derivative exchange is paired with its own indices table. The names
                        // do not always follow the exchange code, as MC uses IndicesMasterMX.
                        switch (exchanges) {
                            case NF:
                                table = "IndicesMasterNF";
                                break;
                            case BF:
                                table = "IndicesMasterBF";
                                break;
                            case MX:
                                table = "IndicesMasterRM";
                                break;
                            case NC:
                                table = "IndicesMasterRN";
                                break;
                            case MC:
                                table = "IndicesMasterMX";
                                break;
                            case NX:
                                table = "IndicesMasterNX";
                                break;
                        }
                        cursor = db.query(table, new String[]{"SYMBOL"}, "SCRIPCODE =?", new String[]{String.valueOf(scripCode)}, null, null, null);
                        if (cursor != null) {
                            // A match on RM or RN never counts as tradable.
                            if (cursor.getCount() > 0 && !((exchanges == Exchanges.RM) || (exchanges == Exchanges.RN))) {
                                isTradableScrip = true;
                            }
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException npe) {
                        ExceptionLogger.logException(npe);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logException("isTradableScrip(3)-ex-" + exchange + "-scripCode-" + scripCode, "Error", npe, "ScripMaster");
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures before or during the first lookup are reported as (4).
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("isTradableScrip(4)-ex-" + exchange + "-scripCode-" + scripCode, "Error", ex, "ScripMaster");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException exc) {
                    ExceptionLogger.logException(exc);
                }
            }
        }
        return isTradableScrip;
    }
}

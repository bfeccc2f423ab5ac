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

/**
 * Resolves scrips from the local SQLite master tables obtained through EquityDbHelper.
 */
public class ScripRepository<T extends Object> {


    /**
     * Looks up a symbol in the index master for the exchange, and for NC/BC falls back to that
     * exchange's cash scrip master. Returns null when nothing matches or on any error.
     */
    public IScrip findScripBySymbol(Context context, int ex, String symbol) {
        Cursor cn = null;
        Exchanges exchanges = Exchanges.fromInteger(ex);
        if (exchanges == null || context == null) {
            return null;
        }
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (exchanges) {
                case RN:
                case RM:
                    cn = db.query(
                            exchanges == Exchanges.RN ? "IndicesMasterRN" : "IndicesMasterRM",
                            null,
                            "SYMBOL =?",
                            new String[]{String.valueOf(symbol)},
                            null, null, null);
                    break;
                case MX:
                    cn = db.query("IndicesMasterMX",
                            null,
                            "SYMBOL =?",
                            new String[]{String.valueOf(symbol)},
                            null, null, null);
                    break;
                case NC:
                case BC:
                    // These index aliases are renamed before the NC/BC lookup. The renamed symbol
                    // is also what the cash scrip master fallback searches for. A null symbol
                    // throws here, and the catch logs it and returns null.
                    if (symbol.equals("BANKNIFTY"))
                        symbol = "NIFTYBANK";
                    if (symbol.equals("FINNIFTY"))
                        symbol = "NIFTYFINSERVICE";
                    if (symbol.equals("MIDCPNIFTY"))
                        symbol = "NIFTYMIDSELECT";
                    if (symbol.equals("NIFTYNXT50"))
                        symbol = "NIFTYNEXT50";
                    cn = db.query(
                            exchanges == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC",
                            null,
                            "SYMBOL =?",
                            new String[]{symbol},
                            null, null, null);
                    break;
                default:
                    break;
            }

            if (cn != null) {
                if (cn.moveToFirst()) {

                    IScrip scripInfo;
                    // NC/BC index rows are built as cash scrips and the others as derivatives,
                    // with the SCRIPCODE column stored through setQuantity.
                    if (exchanges != Exchanges.BC && exchanges != Exchanges.NC) {
                        scripInfo = new DerivativesScripInfo();
                    } else {
                        scripInfo = new CashScripInfo();
                    }
                    scripInfo.setExchange(exchanges);
                    scripInfo.setScripCode(cn.getString(cn.getColumnIndex("SYMBOL")));
                    scripInfo.setQuantity(cn.getInt(cn.getColumnIndex("SCRIPCODE")));
                    return scripInfo;
                }

                // Only NC and BC fall back to the scrip master when no index row matches. The
                // other exchanges return null.
                if (exchanges == Exchanges.NC || exchanges == Exchanges.BC) {
                    // not an index: look the symbol up in the cash scrip master instead
                    try {
                        // The index cursor is closed before cn is reassigned, because the finally
                        // block only closes the last cursor held in cn.
                        cn.close();
                    } catch (SQLException | IllegalStateException closeEx) {
                        ExceptionLogger.logException(closeEx);
                    }

                    cn = db.query(
                            exchanges == Exchanges.NC ? "NCScripMaster" : "BCScripMaster",
                            null,
                            "SYMBOL =?",
                            new String[]{symbol},
                            null, null, null);

                    if (cn.moveToFirst()) {
                        CashScripInfo cashScripInfo = new CashScripInfo();
                        cashScripInfo.setExchange(exchanges);
                        cashScripInfo.setScripCode(cn.getString(cn.getColumnIndex("SYMBOL")));
                        cashScripInfo.setQuantity(cn.getInt(cn.getColumnIndex("SCRIPCODE")));
                        cashScripInfo.isin = cn.getString(cn.getColumnIndex("INST_TYPE"));
                        cashScripInfo.marketLot = cn.getInt(cn.getColumnIndex("TICKSIZE"));
                        return cashScripInfo;
                    }
                }
            }
        } catch (Exception ex2) {
            ExceptionLogger.logException(ex2);
            final ErrorReporter errorReporter = new ErrorReporter(context);
            String message = "getScripInfo(Context context, int exchange, String symbol)-ex-" + exchanges + "-symbol-" + symbol;
            errorReporter.logException(message, "Error", ex2, "ScripMaster");

        } finally {
            // Errors while closing the cursor are logged and not rethrown, so they never replace
            // the return value.
            if (cn != null) {
                try {
                    cn.close();
                } catch (SQLException | IllegalStateException closeEx) {
                    ExceptionLogger.logException(closeEx);
                }
            }
        }
        return null;

    }

    /**
     * Finds the contract for symbol, option type and expiry in the exchange's scrip detail table,
     * then picks the scrip code whose strike equals strPrice.
     */
    public IScrip findDerivativeScrip(Context context, int exchangeId, String symbol, long expiry, short optionTypeId, float strPrice) {
        DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
        Cursor crs = null;
        Exchanges ex = Exchanges.fromInteger(exchangeId);
        try {

            // Any option type other than CE or PE is looked up as a future, including in the
            // logged messages.
            if (optionTypeId != (short) OptionType.CE.getValue() && optionTypeId != (short) OptionType.PE.getValue()) {
                optionTypeId = (short) OptionType.FUT.getValue();
            }


            // This check runs after option type normalization. A null context or an unknown
            // exchange id yields null.
            if (ex == null || context == null) {
                return null;
            }
            String TableName = "";
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (ex) {
                case NF:

                    TableName = "NFScripDetail";
                    break;
                case BF:

                    TableName = "BFScripDetail";
                    break;

                case RN:
                    TableName = "NCCurrScripDetail";
                    break;

                case RM:
                    TableName = "MXCurrScripDetail";
                    break;
                case NX:
                    TableName = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    TableName = "MCXCOMMScripDetail";
                    break;
                // An unmapped exchange returns an empty DerivativesScripInfo instead of null,
                // which skips the token check at the end.
                default:
                    return derivativesScripInfo;
            }

            if (TableName.equalsIgnoreCase("")) {
                ErrorReporter errorReporter_1 = new ErrorReporter(context);
                String Message_1 = "getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, float strikePrice)-ex-" + ex + "-sym-" + symbol + "-exp-" + expiry + "-optType-" + optionTypeId + "-strPr-" + strPrice;
                String error_1 = "Table Name Doesnt exist";
                errorReporter_1.logHandledError(Message_1, "Error", error_1, "ScripMaster");
            }

            // Option type and expiry are bound as their decimal strings.
            crs = db.query(
                    TableName,
                    null,
                    "SYMBOL =? AND OPT_TYPE=? AND EXPIRY_DATE =?",
                    new String[]{String.valueOf(symbol), String.valueOf(optionTypeId), String.valueOf(expiry)},
                    null, null, null);

            if (crs != null) {

                crs.moveToFirst();

                if (crs.getCount() > 0) {

                    derivativesScripInfo = new DerivativesScripInfo();

                    // Every row is visited, and symbol, expiry and option type are overwritten on
                    // each one. Quantity and strike are set only on a match, so a later matching
                    // row overrides an earlier one.
                    while (true) {
                        derivativesScripInfo.setScripCode(crs.getString(crs.getColumnIndex("SYMBOL")));
                        derivativesScripInfo.expiryTime = crs.getLong(crs.getColumnIndex("EXPIRY_DATE"));
                        derivativesScripInfo.optionType = OptionType.fromInteger(crs.getShort(crs.getColumnIndex("OPT_TYPE")));

                        // Only MX and NX rows carry a market lot, read from TICK_SIZE.
                        if (ex == Exchanges.MX || ex == Exchanges.NX) {
                            derivativesScripInfo.setMarketLot(crs.getInt(crs.getColumnIndex("TICK_SIZE")));
                        }

                        String[] scripWithTokens__ = crs.getString(crs.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                        derivativesScripInfo.setExchange(ex);

                        // pairs of scrip code and strike price step; the strike is the running sum of the steps
                        float sp = 0.0f;
                        // SCRIPWITHSTKPRICE holds pairs of scrip code and strike step, and each
                        // pair's strike is the running sum of the steps. For example
                        // "101,100,102,50,103,50" gives strikes 100, 150 and 200, so strPrice 150
                        // selects 102. Float equality is exact, and an odd-length list throws,
                        // which the catch logs.
                        for (int k = 0; k < scripWithTokens__.length; k = k + 2) {
                            sp += Float.parseFloat(scripWithTokens__[k + 1]);
                            // A future takes the first pair's code and keeps the caller's strPrice
                            // as its strike.
                            if ((derivativesScripInfo.optionType.getValue() == OptionType.FUT.getValue())) {
                                derivativesScripInfo.setQuantity(Integer.parseInt(scripWithTokens__[k]));
                                derivativesScripInfo.strikePrice = strPrice;
                                break;
                            }
                            if (strPrice == sp) {
                                derivativesScripInfo.setQuantity(Integer.parseInt(scripWithTokens__[k]));
                                derivativesScripInfo.strikePrice = strPrice;
                                break;
                            }
                        }

                        if (crs.moveToNext()) {


                        } else {
                            break;
                        }

                    }

                }


            }

        } catch (Exception exVari) {
            ExceptionLogger.logException(exVari);
            final ErrorReporter errorReporter = new ErrorReporter(context);
            String message_0 = "getScripInfo(Context context, int exchange, String symbol, long expiryDate, short optType, float strikePrice)-ex-" + ex + "-sym-" + symbol + "-exp-" + expiry + "-optType-" + optionTypeId + "-strPr-" + strPrice;
            errorReporter.logException(message_0, "Error", exVari, "ScripMaster");

        } finally {
            if (crs != null) {
                crs.close();
            }
        }
        // This returns null whenever token is still 0, including after an exception or when no
        // strike matched.
        return derivativesScripInfo.token != 0 ? derivativesScripInfo : null;
    }


}

package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.MobileAppType;
import app.util.UserSession;
import java.util.LinkedHashMap;
import market.SegmentType;

public class ScripRepository<T> {

    private String logTag = getClass().getSimpleName();

    /**
     * Returns a SegmentType value for the scrip. The index master is checked first, then the cash
     * master for NC/BC or the contract table for the rest. The result is None for a null context,
     * an unknown exchange, no match, or any exception.
     */
    public int getScripType2(Context ctx, int exchCode, int scripCode, String expiryDate) {
        int scripType = SegmentType.None.getValue();
        Exchanges exch = Exchanges.fromInteger(exchCode);
        if (exch == null || ctx == null)
            return scripType;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(ctx).getReadableDatabase();
            String indexTableName;
            String scripMasterTable;
            switch (exch) {
                case NF:
                    indexTableName = "IndicesMasterNF";
                    scripMasterTable = "NFScripDetail";
                    break;
                case BF:
                    indexTableName = "IndicesMasterBF";
                    scripMasterTable = "BFScripDetail";
                    break;
                case RN:
                    indexTableName = "IndicesMasterRN";
                    scripMasterTable = "NCCurrScripDetail";
                    break;
                case RM:
                    indexTableName = "IndicesMasterRM";
                    scripMasterTable = "MXCurrScripDetail";
                    break;
                case NX:
                    indexTableName = "IndicesMasterNX";
                    scripMasterTable = "NCDEXCOMMScripDetail";
                    break;
                case MX:
                    indexTableName = "IndicesMasterMX";
                    scripMasterTable = "MCXCOMMScripDetail";
                    break;
                case NC:
                    indexTableName = "IndicesMasterNC";
                    scripMasterTable = "NCScripMaster";
                    break;
                case BC:
                    indexTableName = "IndicesMasterBC";
                    scripMasterTable = "BCScripMaster";
                    break;
                default:
                    indexTableName = "";
                    scripMasterTable = "";
                    break;
            }
            cursor = db.query(indexTableName, null, "SCRIPCODE =?"
                    , new String[]{String.valueOf(scripCode)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Found in the indices master: the scrip is a spot/index instrument
                if (cursor.getCount() > 0) {
                    if (exch == Exchanges.MX || exch == Exchanges.NX) {
                        scripType = SegmentType.CommSpot.getValue();
                    } else if (exch == Exchanges.RM || exch == Exchanges.RN) {
                        scripType = SegmentType.CurrSpot.getValue();
                    } else {
                        scripType = SegmentType.Index.getValue();
                    }
                    // Returning from inside try still runs the finally block, so this cursor is
                    // closed there.
                    return scripType;
                }
                // The first cursor is closed here because the variable is reassigned below, and
                // finally only closes whichever cursor it holds last.
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
                if (exch == Exchanges.NC || exch == Exchanges.BC) {
                    cursor = db.query(scripMasterTable, null, "SCRIPCODE=?"
                            , new String[]{String.valueOf(scripCode)}, null, null, null);
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        scripType = SegmentType.Stock.getValue();
                    }
                } else {
                    // SCRIPWITHSTKPRICE is searched as a comma-separated list. The four patterns
                    // cover the code as a leading or middle entry, a trailing entry, or the whole
                    // value. For example, in "101,205,309", 205 matches '%,205,%'.
                    String rawQuery = "SELECT OPT_TYPE FROM " + scripMasterTable + " WHERE SYMBOL = ? "
                            + "AND " +
                            "SCRIPWITHSTKPRICE LIKE '%" + scripCode + ",%' OR " +
                            "SCRIPWITHSTKPRICE LIKE '%," + scripCode + ",%' OR " +
                            "SCRIPWITHSTKPRICE LIKE '%" + scripCode + "' OR " +
                            "SCRIPWITHSTKPRICE =" + scripCode;
                    cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(expiryDate)});
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            // Only the first matching row is read. Any OPT_TYPE other than FUT is
                            // classified as an option.
                            short expCode = cursor.getShort(cursor.getColumnIndex("OPT_TYPE"));
                            if (expCode == OptionType.FUT.getValue()) {
                                if (exch == Exchanges.MX || exch == Exchanges.NX) {
                                    scripType = SegmentType.CommFut.getValue();
                                } else if (exch == Exchanges.NF || exch == Exchanges.BF) {
                                    scripType = SegmentType.StockFut.getValue();
                                } else {
                                    // Only RN and RM reach this branch, because NC and BC took the
                                    // cash-master path above.
                                    scripType = SegmentType.CurrFut.getValue();
                                }
                            } else {
                                if (exch == Exchanges.MX || exch == Exchanges.NX) {
                                    scripType = SegmentType.CommOpt.getValue();
                                } else if (exch == Exchanges.NF || exch == Exchanges.BF) {
                                    scripType = SegmentType.StockOpt.getValue();
                                } else {
                                    scripType = SegmentType.CurrOpt.getValue();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // The report tag carries the exchange and scrip code so a failing lookup can be
            // traced.
            new ErrorReporter(ctx).logException("getScripType()-ex-" + exch + "-sc-" + scripCode, "Error", e, "ScripMaster");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        return scripType;
    }

    /**
     * Starts the hamburger-menu request in the background. The result is delivered to the
     * listener, not returned.
     */
    public void postRequest(Context ctx, int version, HamburgerMenuTask.HamburgerMenuListener listener) {
        // LinkedHashMap keeps the parameters in insertion order when they are posted.
        LinkedHashMap<String, Object> postParameters = new LinkedHashMap<String, Object>();
        String serviceInput = FeedBit.getBitValue(FeedBit.HAMBURGER_MASTER_BITS);
        postParameters.put("req", ByteConverter.parseBinary(serviceInput));
        // digits sends the bit string's length alongside its parsed form. For example, a
        // 12-character string sends 12.
        postParameters.put("digits", serviceInput.length());
        postParameters.put("version", version);
        postParameters.put("appversion", AppConfig.getInstance().getAppVersion());
        postParameters.put("channelcode", MobileAppType.MOBILE_AND.toValue());
        // A login id of "0" is sent as GUEST, and any other id is sent unchanged.
        if (UserSession.getInstance().loginId.equalsIgnoreCase("0")) {
            postParameters.put("loginid", "GUEST");
        } else {
            postParameters.put("loginid", UserSession.getInstance().loginId);
        }
        HamburgerMenuTask repMessages = new HamburgerMenuTask(ctx, postParameters);
        repMessages.setListener(listener);
        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
        // AsyncTasks on the serial default executor.
        repMessages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}

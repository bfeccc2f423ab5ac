package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.database.EquityDbHelper;
import app.util.ExceptionLogger;
import util.ErrorReporter;
import app.util.LogHelper;
import java.util.ArrayList;
import java.util.List;

import market.StatusRecord;
import market.TradeRecord;

/**
 * Reads the scrip and index master tables in the local equity database. It never rethrows. Every
 * failure is logged and reported, and the method returns an empty or default value.
 */
public class ScripRepository<T> {
    private String logTag = this.getClass().getSimpleName();
    /**
     * Returns one TradeRecord per row of the index table for the exchange code. Returns an empty
     * list for an unknown code, a null context or any exchange other than RN, NC or BC.
     */
    public ArrayList<TradeRecord> getIndicesForMovers2(Context context, int exC)
    {
        ArrayList<TradeRecord> alInstData = new ArrayList<>();
        Exchanges exchange = Exchanges.fromInteger(exC);
        if (exchange == null || context == null) return alInstData;
        Cursor cur = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // Only RN, NC and BC map to a table. Any other exchange leaves the cursor null, so the
            // loop below is skipped.
            switch (exchange) {
                case RN:
                   cur = db.query("IndicesMasterRN",null,null,null,null,null,null);
                   break;
                case NC:
                   cur = db.query("IndicesMasterNC",null,null,null,null,null,null);
                   break;
                case BC:
                   cur = db.query("IndicesMasterBC", null, null, null, null, null, null);
                   break;
                default:
                   break;
            }
            // Row-read failures are caught here and reported as "(1)". Failures opening the
            // database or running the query fall to the outer catch as "(2)". Rows read before a
            // failure stay in the returned list.
            try {
                if (cur != null && cur.moveToFirst()) {
                    do {
                        TradeRecord tradeRecord = new TradeRecord();
                        tradeRecord.setTradeSymbol(cur.getString(cur.getColumnIndex("SCRIPNAME")));
                        // SCRIPCODE is stored through setSize and SYMBOL through setTradeSide.
                        // Callers read those fields back with this mapping.
                        tradeRecord.setSize(cur.getInt(cur.getColumnIndex("SCRIPCODE")));
                        tradeRecord.setTradeSide(cur.getString(cur.getColumnIndex("SYMBOL")));
                        alInstData.add(tradeRecord);
                    } while (cur.moveToNext());
                }
            } catch (NullPointerException | SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getIndicesForMovers(1)-ex-" + exchange, "Error", ex, DataBaseTables.SCRIP_MASTER);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getIndicesForMovers(2)-ex-" + exchange, "Error", ex, DataBaseTables.SCRIP_MASTER);
        } finally {
            // Closing can throw too. That is only logged, so the list is still returned.
            try {
                if (cur != null)
                    cur.close();
            } catch (SQLException | IllegalStateException e) {
                ExceptionLogger.logException(e);
            }
        }
        return alInstData;
    }
    /**
     * Clears the local master tables for each closed status record and, unless skipped, sets
     * LOCAL_VERSION to 0 so the masters are fetched again. A null context does nothing.
     */
    public void resetLocalVersions3(Context context, List<StatusRecord> statusRecords, boolean isSkipVersionUpdate) {
        LogHelper.logInfo(logTag, "Reset LocalVersion Start:::");
        SQLiteDatabase sqlDB = null;
        try {
            if (context != null) {
                sqlDB = EquityDbHelper.getInstance(context).getReadableDatabase();
                StringBuilder exchanges = new StringBuilder();
                sqlDB.beginTransaction();
                SQLiteStatement stmt;
                for (int i = 0; i < statusRecords.size(); i++) {
                    // Records that are still open, or whose current count is 1, are left untouched
                    // and do not take part in the version reset.
                    if (!statusRecords.get(i).isClosed() || statusRecords.get(i).getCurrentCount() == 1)
                        continue;
                    // The id is appended before the master lookup. So an unknown id, or one that
                    // hits the default case, still has its version reset even though no table is
                    // cleared. Example: ids 1 and 3 build "1,3,".
                    exchanges.append(statusRecords.get(i).getMaxCount()).append(",");

                    String tableName = "";
                    String tableName2 = "";
                    String tableToClear = "";
                    // name of the table whose autoincrement counter is reset
                    String sequenceToClear = "";
                    // getMaxCount is used both as the master id and as the EXCHANGE value in
                    // VersionMaster.
                    Masters master = Masters.fromInteger(statusRecords.get(i).getMaxCount());
                    if (master != null) {
                        switch (master){
                            case NC_MASTER:
                                tableName = "NCScripMaster";
                                tableToClear = DataBaseTables.NC_INDICES_TABLE_NAME;
                                break;
                            case BC_MASTER:
                                tableName = "BCScripMaster";
                                tableToClear = DataBaseTables.BC_INDICES_TABLE_NAME;
                                break;
                            case NF_MASTER:
                                tableName = "NFScripMaster";
                                tableName2 = "NFScripDetail";
                                tableToClear = "IndicesMasterNF";
                                sequenceToClear = tableName2;
                                break;
                            case BF_MASTER:
                                tableName = "BFScripMaster";
                                tableName2 = "BFScripDetail";
                                tableToClear = "IndicesMasterBF";
                                sequenceToClear = tableName2;
                                break;
                            case NX_MASTER_CDS:
                                tableName = "NCCurrScripMaster";
                                tableName2 = "NCCurrScripDetail";
                                tableToClear = "IndicesMasterRN";
                                sequenceToClear = tableName2;
                                break;
                            case MX_MASTER_CDS:
                                tableName = "MXCurrScripMaster";
                                tableName2 = "MXCurrScripDetail";
                                sequenceToClear = tableName2;
                                break;
                            case COMPANYMASTER:
                                tableName = DataBaseTables.COMPANY_MASTER;
                                break;
                            case NX_MASTER_WI:
                                tableToClear = DataBaseTables.WI_INDICES_TABLE_NAME;
                                break;
                            case HOLIDAY_DATA:
                                tableName = DataBaseTables.HOLIDAY_MASTER;
                                break;
                            case NEWS:
                                tableName = DataBaseTables.NEWS_MASTER;
                                break;
                            case MCX_MASTER:
                                tableName = "MCXCOMMScripMaster";
                                tableName2 = "MCXCOMMScripDetail";
                                tableToClear = DataBaseTables.MX_INDICES_TABLE_NAME;
                                sequenceToClear = tableName2;
                                break;
                            case NX_MASTER:
                                tableName = "NCDEXCOMMScripMaster";
                                tableName2 = "NCDEXCOMMScripDetail";
                                tableToClear = DataBaseTables.NX_INDICES_TABLE_NAME;
                                break;
                            default:
                                continue;
                        }
                    }
                    // The deletes run in order: master, detail, index table, then sequence. A
                    // failure skips the later deletes for this record only. The loop goes on to
                    // the next record.
                    try {
                        if (!tableName.equals(""))
                            sqlDB.execSQL("DELETE FROM " + tableName);

                        if (!tableName2.equals(""))
                            sqlDB.execSQL("DELETE FROM " + tableName2);

                        if (!tableToClear.equals(""))
                            sqlDB.execSQL("DELETE FROM " + tableToClear);

                        // This has its own catch because sqlite_sequence exists only once an
                        // AUTOINCREMENT table has been created. A failure here is logged without
                        // the report.
                        try {
                            if (!sequenceToClear.equals(""))
                                sqlDB.execSQL("DELETE FROM " + DataBaseTables.SEQUENCE_TABLE + " where name=\"" + sequenceToClear + "\"");
                        }catch (Exception ex)
                        {
                            ExceptionLogger.logException(ex);
                        }

                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logException("deleteMasterTables()", "Error", ex, DataBaseTables.SCRIP_MASTER);
                    }
                    LogHelper.logInfo(logTag, "Reset LocalVersion Completed EQ ::" + statusRecords.get(i).getMaxCount());

                }
                // The trailing comma is dropped, so "1,3," becomes IN(1,3). The length check keeps
                // an empty IN() from being built when no record qualified.
                if (!isSkipVersionUpdate && exchanges.length() > 0) {
                    String str = "update VersionMaster set LOCAL_VERSION =0 where EXCHANGE IN(" +
                            exchanges.substring(0, exchanges.length() - 1) + ")";
                    stmt = sqlDB.compileStatement(str);
                    stmt.execute();
                    stmt.clearBindings();
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("resetLocalVersions()", "Error", ex, DataBaseTables.SCRIP_MASTER);
        } finally {
            // The transaction is marked successful even after an exception. Deletes that already
            // ran are committed. If beginTransaction never ran, the throw is caught below.
            if (sqlDB != null) {
                try {
                    sqlDB.setTransactionSuccessful();
                    sqlDB.endTransaction();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
    }
    /**
     * Returns INST_TYPE of the first detail row matching symbol, expiry and option type. Returns 0
     * when nothing matches, for a null context, or for an exchange other than NF, BF, NX or MX.
     */
    public short getInstType2(Context context, int exC, String symbol, long expiryDate, short opt_Type)
    {
        Cursor cursor = null;
        Exchanges exchange = Exchanges.fromInteger(exC);
        if (exchange == null || context == null) return 0;
        short inst_type = 0;
        String tableName = "";
        try {
            SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (exchange) {
                case NF:
                 tableName = "NFScripDetail";
                 break;
                case BF:
                 tableName = "BFScripDetail";
                 break;
                case NX:
                 tableName = "NCDEXCOMMScripDetail";
                 break;
                case MX:
                 tableName = "MCXCOMMScripDetail";
                 break;
                // An empty table name makes the query throw. The inner catch reports it, and 0 is
                // returned.
                default:
                 tableName = "";
                 break;
            }
            try {
                cursor = database.query(tableName,
                        new String[]{"INST_TYPE"},
                        "SYMBOL =? AND "
                                + "EXPIRY_DATE=? AND "
                                + "OPT_TYPE =?",
                        new String[]{symbol, String.valueOf(expiryDate),String.valueOf(opt_Type)},
                        null, null, null);
                // Only the first row is read. Further matches are ignored.
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        inst_type = cursor.getShort(cursor.getColumnIndex("INST_TYPE"));
                    }
                }
            } catch (NullPointerException | SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getInstType(1)-ex-" + exC + "-inst_type-" + inst_type, "Error", ex, DataBaseTables.SCRIP_MASTER);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getInstType(2)-ex-" + exC + "-sym-" + symbol + "-expiryDate-" + expiryDate + "-opt_type-" + opt_Type, "Error", ex, DataBaseTables.SCRIP_MASTER);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return inst_type;
    }
    /**
     * Returns the labels of the option types found for the symbol on NX or MX. Each label appears
     * at most once, always in the order Futures, Call, Put. Any other exchange, or no rows, gives
     * an empty list.
     */
    public List getInstrumentTypes(Context context, String symbol, int exC)
    {
        List instrumentTypes = new ArrayList();
        Cursor cursor = null;
        Exchanges exchange = Exchanges.fromInteger(exC);
        if (exchange == null || context == null) return instrumentTypes;
        String tableName = "";
        try {
            SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (exchange) {
                case NX:
                 tableName = "NCDEXCOMMScripDetail";
                 break;
                case MX:
                 tableName = "MCXCOMMScripDetail";
                 break;
                default:
                 tableName = "";
                 break;
            }
            try {
                // A distinct query collapses repeated OPT_TYPE values. String.valueOf turns a null
                // symbol into the text "null", so it matches no row rather than failing.
                cursor = database.query(true, tableName,
                        new String[]{"OPT_TYPE"},
                        "symbol =?",
                        new String[]{String.valueOf(symbol)},
                        null, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        boolean isFut = false, isCE = false, isPE = false;
                        do {
                            // OPT_TYPE values other than FUT, CE or PE are ignored.
                            if (OptionType.FUT.getValue() == cursor.getInt(
                                    cursor.getColumnIndex("OPT_TYPE"))) {
                                isFut = true;
                            } else if (OptionType.CE.getValue() == cursor.getInt(
                                    cursor.getColumnIndex("OPT_TYPE"))) {
                                isCE = true;
                            } else if (OptionType.PE.getValue() == cursor.getInt(
                                    cursor.getColumnIndex("OPT_TYPE"))) {
                                isPE = true;
                            }
                        } while (cursor.moveToNext());

                        // The output order is fixed by these checks, not by row order.
                        if (isFut)
                            instrumentTypes.add(DataBaseTables.FUT);
                        if (isCE)
                            instrumentTypes.add(DataBaseTables.CALLS);
                        if (isPE)
                            instrumentTypes.add(DataBaseTables.PUTS);
                    }
                }
            } catch (NullPointerException | SQLException | IllegalStateException ex) {
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getInstrumentType(1)-ex-" + exchange + "-sym-" + symbol, "Error", ex, DataBaseTables.COMMODITY_SCRIP_MASTER);
            }
        } catch (Exception ex) {
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getInstrumentType(2)-ex-" + exchange + "-sym-" + symbol, "Error", ex, DataBaseTables.COMMODITY_SCRIP_MASTER);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return instrumentTypes;

    }
    /**
     * Enum class representing static vars.
     */
    private enum DataBaseTables {
        /**
         * This semicolon is required before members in an enum with no constants.
         */
        ;
        // table names, error sources and instrument labels.
        static final String FUT = "Futures";
        static final String CALLS = "Call";
        static final String PUTS = "Put";
        static final String HOLIDAY_MASTER = "HolidayMaster";
        static final String COMPANY_MASTER = "CompanyMaster";

        static final String NEWS_MASTER = "NewsMaster";
        static final String NC_INDICES_TABLE_NAME="IndicesMasterNC";
        static final String BC_INDICES_TABLE_NAME="IndicesMasterBC";
        static final String MX_INDICES_TABLE_NAME="IndicesMasterMX";
        static final String WI_INDICES_TABLE_NAME="IndicesMasterWI";
        static final String NX_INDICES_TABLE_NAME="IndicesMasterNX";
        static final String SCRIP_MASTER = "ScripMaster";

        static final String COMMODITY_SCRIP_MASTER = "CommScripMaster";
        static final String SEQUENCE_TABLE = "sqlite_sequence";
    }

}

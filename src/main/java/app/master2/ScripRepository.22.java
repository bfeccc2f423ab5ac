package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import market.ContractRecord;
import market.OrderRecord;
import market.StatusRecord;
import market.SymbolRecord;

/*
 * This is the Model(Repository) class implemented using Repository design pattern
 * */

public class ScripRepository<T> {

    /*
     * Getting the branches for the cityId
     */
    public List<SymbolRecord> getBranches(Context context, int cityId) {
        // Returns one SymbolRecord per branch name for the city; the list is empty on a null
        // context, no rows or a failed query.
        Cursor requestCursor = null;
        SymbolRecord branchRecord;
        List<SymbolRecord> branchList = new ArrayList<>(0);

        if (context != null) {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                String querybranch = "cm_cityId=?";
                String[] selectionArgs2 = new String[]{String.valueOf(cityId)};
                // The fifth argument is GROUP BY, not ORDER BY, so rows sharing a branchname
                // collapse into one branch.
                requestCursor = database.query("BranchMaster", null, querybranch, selectionArgs2, "branchname", null, null);
                if (requestCursor != null && requestCursor.getCount() > 0) {
                    requestCursor.moveToFirst();
                    do {
                        branchRecord = new SymbolRecord();
                        branchRecord.setCityId(requestCursor.getInt(requestCursor.getColumnIndex("cm_cityId")));
                        // String.valueOf turns a NULL branchname into the text "null" rather than
                        // null.
                        branchRecord.setBranchName(String.valueOf(requestCursor.getString(requestCursor.getColumnIndex("branchname"))));
                        // areacode is read as an integer and then turned into text, so a stored
                        // 022 comes back as "22".
                        branchRecord.setAreaCode(String.valueOf(requestCursor.getInt(requestCursor.getColumnIndex("areacode"))));
                        branchList.add(branchRecord);
                    } while (requestCursor.moveToNext());
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so callers see the same empty list as for a
                // city with no branches.
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getBranch()", "Error", e, "ScripMaster");
            } finally {
                try {
                    if (requestCursor != null)
                        requestCursor.close();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return branchList;
    }

    public List<StatusRecord> getVersionMasters(Context context, boolean allVersions) {
        // Reads the version rows ordered by EXCHANGE; an empty list means no usable rows, a null
        // context or a failed query.
        Cursor versionCursor = null;
        StatusRecord versionRecord;
        List<StatusRecord> versionList = new ArrayList<>();
        if (context != null) {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                versionCursor = database.query("VersionMaster", null, null, null, null, null, "EXCHANGE");
                if (versionCursor != null && versionCursor.moveToFirst()) {
                    do {
                        versionRecord = new StatusRecord();
                        versionRecord.setExchange(versionCursor.getInt(versionCursor.getColumnIndex("EXCHANGE")));
                        // Split-order and surveillance rows are excluded here;
                        // getSplitOrderVersions and getSurveillanceVersion read them separately.
                        if (versionRecord.getExchange() != Masters.SPLITORDERNF.getValue()
                                && versionRecord.getExchange() != Masters.SPLITORDERBF.getValue()
                                && versionRecord.getExchange() != Masters.SPLITORDERRN.getValue()
                                && versionRecord.getExchange() != Masters.SPLITORDERMX.getValue()
                                && versionRecord.getExchange() != Masters.SURVELLIENCE_MASTER.getValue()) {
                            versionRecord.setLocalVersion(versionCursor.getInt(versionCursor.getColumnIndex("LOCAL_VERSION")));
                            versionRecord.setServerVersion(versionCursor.getInt(versionCursor.getColumnIndex("SERVER_VERSION")));
                            // With allVersions false, rows whose server version is 1 are left out;
                            // continue inside a do-while still runs moveToNext, so the loop
                            // advances.
                            if (versionRecord.getServerVersion() == 1 && !allVersions) {
                                continue;
                            } else {
                                versionList.add(versionRecord);
                            }
                        }
                    } while (versionCursor.moveToNext());
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getVersionMaster()", "Error", ex, "ScripMaster");
            } finally {
                try {
                    if (versionCursor != null)
                        versionCursor.close();
                } catch (SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
        return versionList;
    }

    public ArrayList<OrderRecord> searchNcScrips(Context context, String query) {
        Cursor scripCursor;
        OrderRecord scripRecord;
        ArrayList<OrderRecord> scripList = new ArrayList<>(0);
        // query must be non-null: it is uppercased before the try, so null throws to the caller.
        // All whitespace is then removed, so "tata motors" searches for the prefix "TATAMOTORS".
        query = query.toUpperCase(Locale.US);
        StringBuilder selectClauseBuilder = new StringBuilder();
        String whereClauseQuery = query.replaceAll("\\s+", "");
        if (context != null) {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                // the search text is bound as an argument, one per union branch
                String likeArg = whereClauseQuery + "%";
                // UNION drops duplicate rows across the four tables, and the ORDER BY sorts the
                // combined result. The exchange column is the literal text 11 or 21, read back as
                // an int. Each ? takes the same prefix pattern, so the argument array must keep
                // four entries.
                scripCursor = database.rawQuery(selectClauseBuilder.append("select")
                        .append(" '11' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("NCScripMaster")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?")
                        .append(" Union select").append(" '11' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("IndicesMasterNC")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?")
                        .append(" Union select").append(" '21' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("IndicesMasterBC")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?")
                        .append(" Union select").append(" '21' exchange").append(",").append("SCRIPCODE").append(",").append("SYMBOL").append(" from ").append("BCScripMaster")
                        .append(" where ").append("SYMBOL").append(" like").append(" ?").append(" order by ").append("SYMBOL").append(" ASC").toString(),
                        new String[]{likeArg, likeArg, likeArg, likeArg});
                try {
                    // On an empty result moveToFirst fails and getCount is 0, so the loop is
                    // skipped and the empty list is returned.
                    scripCursor.moveToFirst();
                    if (scripCursor.getCount() > 0) {
                        scripList = new ArrayList<>(scripCursor.getCount());
                        do {
                            scripRecord = new OrderRecord();
                            scripRecord.setScripCode(scripCursor.getInt(scripCursor.getColumnIndex("SCRIPCODE")));
                            scripRecord.setSymbol(scripCursor.getString(scripCursor.getColumnIndex("SYMBOL")));
                            scripRecord.setExchange(scripCursor.getInt(scripCursor.getColumnIndex("exchange")));
                            scripList.add(scripRecord);
                        } while (scripCursor.moveToNext());
                    }
                } catch (NullPointerException | SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getChartScrip(NC)()", "Error", ex, "ScripMaster");
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
        return scripList;
    }

    public StatusRecord getSurveillanceVersion(Context context) {
        // Returns the first surveillance row whose local and server versions differ, or null when
        // all match, no row exists, the context is null or the query fails.
        Cursor veerionTableCursor = null;
        StatusRecord versionRecord = null;
        try {
            if (context != null) {
                try {
                    SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                    veerionTableCursor = database.rawQuery("Select * from versionmaster where exchange=" + Masters.SURVELLIENCE_MASTER.getValue(), null);
                    if (veerionTableCursor.moveToFirst()) {
                        do {
                            int exg = veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("EXCHANGE"));
                            versionRecord = new StatusRecord();
                            versionRecord.setExchange(exg);
                            versionRecord.setLocalVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("LOCAL_VERSION")));
                            versionRecord.setServerVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("SERVER_VERSION")));
                            if (versionRecord.getLocalVersion() != versionRecord.getServerVersion()) {
                                // Returning here still runs the finally block, so the cursor is
                                // closed.
                                return versionRecord;
                            }
                        } while (veerionTableCursor.moveToNext());
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } finally {
            if (veerionTableCursor != null)
                veerionTableCursor.close();
        }
        return null;
    }

    public List<ContractRecord> getCities(Context context, String cityQuery) {
        Cursor citiesTableCursor = null;
        List<ContractRecord> contractList = new ArrayList<>(0);
        if (context != null) {
            try {
                 // The city text goes straight into an SQL string literal, so each single quote is
                 // doubled: o'x becomes o''x. A null cityQuery throws here and is logged by the
                 // catch, leaving the empty list.
                 cityQuery=cityQuery.replaceAll("'", "''");
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                // Cities starting with the text are listed except cityId 25, and every city whose
                // name contains "others" is appended by the UNION even when no prefix matches.
                String query = "select * from CityMaster where city like '" + cityQuery
                        + "%' and cityId != 25 union select * from CityMaster where city like '%others%' ";
                citiesTableCursor = database.rawQuery(query, null);
                if (citiesTableCursor != null && citiesTableCursor.getCount() > 0) {
                    ContractRecord contractRecord;
                    citiesTableCursor.moveToFirst();
                    contractList = new ArrayList<>(citiesTableCursor.getCount());
                    do {
                        contractRecord = new ContractRecord();
                        contractRecord.setCityId(citiesTableCursor.getInt(citiesTableCursor.getColumnIndex("cityId")));
                        contractRecord.setCity(citiesTableCursor.getString(citiesTableCursor.getColumnIndex("city")));
                        contractRecord.setAreaStatus(String.valueOf(citiesTableCursor.getInt(citiesTableCursor.getColumnIndex("areastatus"))));
                        contractRecord.setId(citiesTableCursor.getString(citiesTableCursor.getColumnIndex("id")));
                        contractList.add(contractRecord);
                    } while (citiesTableCursor.moveToNext());
                }
            } catch (Exception ex) {
                // As with the other lookups, failures are logged and the list built so far is
                // returned instead of throwing.
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getCity(): query :" + cityQuery, "Error", ex, "ScripMaster");
            } finally {
                try {
                    if (citiesTableCursor != null)
                        citiesTableCursor.close();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
        return contractList;
    }

    public List<StatusRecord> getSplitOrderVersions(Context context) {
        // Returns the split-order rows whose local version differs from the server version; an
        // empty list means all are current, none exist or the query failed.
        Cursor veerionTableCursor = null;
        List<StatusRecord> versionRecordList = new ArrayList<>();
        StatusRecord versionRecord;
        try {
            if (context != null) {
                try {
                    SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                    veerionTableCursor = database.rawQuery("Select * from versionmaster where exchange in (" + Masters.SPLITORDERNF.getValue()
                            + "," + Masters.SPLITORDERBF.getValue() + "," + Masters.SPLITORDERMX.getValue() + "," + Masters.SPLITORDERRN.getValue() + ")", null);
                    if (veerionTableCursor.moveToFirst()) {
                        do {
                            int exg = veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("EXCHANGE"));
                            versionRecord = new StatusRecord();
                            versionRecord.setExchange(exg);
                            versionRecord.setLocalVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("LOCAL_VERSION")));
                            versionRecord.setServerVersion(veerionTableCursor.getInt(veerionTableCursor.getColumnIndex("SERVER_VERSION")));
                            if (versionRecord.getLocalVersion() != versionRecord.getServerVersion()) {
                                versionRecordList.add(versionRecord);
                            }
                        } while (veerionTableCursor.moveToNext());
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } finally {
            if (veerionTableCursor != null)
                veerionTableCursor.close();
        }

        return versionRecordList;
    }

    /*
     * Getting the commodity scrip info for a symbol
     * */
    public IScrip getCommodityScripInfo(Context context, int exchangeNo, String symbol) {
        // Always returns a DerivativesScripInfo, never null; it stays unfilled when the exchange
        // number is unknown, the context is null, the exchange is not NX or MX, no row matches, or
        // reading fails.
        Cursor scripCursor = null;
        IScrip iScrip;

        DerivativesScripInfo derivativesScripInfo = new DerivativesScripInfo();
        iScrip = derivativesScripInfo;
        Exchanges exc = Exchanges.fromInteger(exchangeNo);
        if (exc == null || context == null)
            return iScrip;
        try {
            SQLiteDatabase database = new EquityDbHelper(context).getReadableDatabase();
            String tableName = null;
            switch (exc) {
                case NX:
                case MX:
                    tableName = exc == Exchanges.MX ? "MCXCOMMScripMaster" : "NCDEXCOMMScripMaster";
                    break;
                default:
                    break;
            }
            if (tableName != null) {
                // The symbol is trimmed before matching, so surrounding spaces do not matter; a
                // null symbol throws here and is logged by the outer catch.
                scripCursor = database.query(tableName, null, "SYMBOL =?", new String[]{symbol.trim()}, null, null, null);
            }
            try {
                // Only the first matching row is copied, and the exchange is set only when a row
                // is found.
                if (scripCursor != null && scripCursor.moveToFirst()) {
                    derivativesScripInfo.setExchange(exc);
                    derivativesScripInfo.setScripCode(scripCursor.getString(scripCursor.getColumnIndex("SYMBOL")));
                    derivativesScripInfo.setMarketLot(scripCursor.getInt(scripCursor.getColumnIndex("TICK_SIZE")));
                    derivativesScripInfo.setSettlementPrice(scripCursor.getFloat(scripCursor.getColumnIndex("MULTIPLIER")));
                    derivativesScripInfo.setOrderIndex(scripCursor.getInt(scripCursor.getColumnIndex("MIN_LOT_SIZE")));
                    derivativesScripInfo.setUnderlyingSymbol(scripCursor.getString(scripCursor.getColumnIndex("TRD_UNIT")));
                    derivativesScripInfo.setSequenceNumber(scripCursor.getInt(scripCursor.getColumnIndex("TRD_UNIT_FAC")));
                    derivativesScripInfo.setExpiryLabel(scripCursor.getString(scripCursor.getColumnIndex("PRC_QUOTE_UNIT")));
                    derivativesScripInfo.setLotSize(scripCursor.getInt(scripCursor.getColumnIndex("PRC_QUOTE_UNIT_FAC")));
                }
            } catch (SQLException | NullPointerException | IllegalStateException ex) {
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getCommIscripData(1)", "Error", ex, "ScripMaster");
            }
        } catch (Exception ex) {
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getCommIscripData(2)", "Error", ex, "ScripMaster");
        } finally {
            if (scripCursor != null)
                scripCursor.close();
        }
        return iScrip;
    }

    /*
     * Collects the distinct expiry years for a symbol and option type
     */
    public ArrayList<Integer> getExpiryYears(Context context, int exchangeNo, String symbol, int optionType) {

        // Returns the distinct expiry years for the symbol and option type; an unknown exchange or
        // a null context gives an empty list without touching the database.
        Cursor cursor = null;
        ArrayList<Integer> yearsList = new ArrayList<>();
        Exchanges exchange = Exchanges.fromInteger(exchangeNo);
        if (exchange == null || context == null) {
            return yearsList;
        } else {
            try {
                SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();
                String tblName = null;
                switch (exchange) {
                    case NF:
                        tblName = "NFScripDetail";
                        break;
                    case BF:
                        tblName = "BFScripDetail";
                        break;
                    case RN:
                        tblName = "NCCurrScripDetail";
                        break;
                    case RM:
                        tblName = "MXCurrScripDetail";
                        break;
                    case NX:
                        tblName = "NCDEXCOMMScripDetail";
                        break;
                    case MX:
                        tblName = "MCXCOMMScripDetail";
                        break;
                    default:
                        break;
                }
                if (tblName != null) {
                    try {
                        // EXPIRY_DATE is read as Unix seconds and turned into a four-digit UTC
                        // year, and the GROUP BY leaves one row per year; for example a value of 0
                        // yields "1970". Only the int optionType is concatenated into the SQL; the
                        // symbol is bound.
                        String query = "SELECT strftime('%Y', EXPIRY_DATE , 'unixepoch') YEAR from " + tblName + " where SYMBOL =? AND OPT_TYPE = " + optionType + " GROUP BY strftime('%Y', EXPIRY_DATE , 'unixepoch')";
                        cursor = database.rawQuery(query, new String[]{String.valueOf(symbol)});
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // A NULL EXPIRY_DATE gives a null YEAR, which parseInt rejects
                                // with NumberFormatException; the catch below then keeps the years
                                // already added, so the list can be partial.
                                yearsList.add(Integer.parseInt(cursor.getString(cursor.getColumnIndex("YEAR"))));
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | SQLException | IllegalStateException | NumberFormatException ex) {
                        ExceptionLogger.logException(ex);
                        ErrorReporter errorReporter = new ErrorReporter(context);
                        errorReporter.logException("getYears(1)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType, "Error", ex, "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReport = new ErrorReporter(context);
                errorReport.logException("getYears(2)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType, "Error", ex, "ScripMaster");
            } finally {
                try {
                    if (cursor != null)
                        cursor.close();
                } catch (SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
        return yearsList;
    }

    public String getCompanyName2(Context context, String scripVal) {
        // Returns COMPANYNAME from the first CompanyMaster row with this symbol, or an empty
        // string when the context is null, nothing matches or the query fails.
        Cursor compMaster = null;
        String companyName = "";
        try {
            if (context == null)
                return companyName;
            SQLiteDatabase database = EquityDbHelper.getInstance(context).getReadableDatabase();

            compMaster = database.query("CompanyMaster", new String[]{"COMPANYNAME"}, "SYMBOL=?", new String[]{scripVal}, null, null, null);
            if (compMaster != null && compMaster.moveToFirst()) {
                companyName = compMaster.getString(compMaster.getColumnIndex("COMPANYNAME"));
                return companyName;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReport = new ErrorReporter(context);
            errorReport.logException("getCompanyName()-sym-" + scripVal, "Error", ex, "ScripMaster");
        } finally {
            try {
                if (compMaster != null)
                    compMaster.close();
            } catch (SQLException | IllegalStateException ex) {
                ExceptionLogger.logException(ex);
            }
        }
        return companyName;
    }

}

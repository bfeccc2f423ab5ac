package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import market.QuantityRecord;

public class ScripRepository<T> {

    private ScripFilter filter = null;

    private boolean initiated = false;

    /**
     * Reads the strike-price detail table for one exchange on a new background thread and rebuilds
     * that exchange's cache. The listener is called on that thread, and it is called even when the
     * context is null or the load fails part way.
     */
    private void loadStrikePrices(final Context context, final Exchanges exchange, final ScripLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                long t1 = System.currentTimeMillis();

                try {
                    if (context != null) {
                        SQLiteDatabase db = EquityDbHelper.getInstance(
                                context)
                                .getReadableDatabase();
                        String tableName = "";
                        if (exchange == Exchanges.MX) {
                            tableName = "MCXCOMMScripDetail";
                        } else if (exchange == Exchanges.RN) {
                            tableName = "NCCurrScripDetail";
                        } else if (exchange == Exchanges.RM) {
                            tableName = "MXCurrScripDetail";
                        } else if (exchange == Exchanges.BF) {
                            tableName = "BFScripDetail";
                        } else {
                            tableName = "NFScripDetail";
                        }

                        // The exchange's cache is cleared before reading, so rows added below are
                        // never appended to lists left by an earlier load.
                        ScripMasterCache.getInstance().clearCache(exchange, context);

                        cursor = db.rawQuery("select SCRIPWITHSTKPRICE,rownum from " + tableName + " order by symbol", null);
                        if (cursor.moveToFirst()) {
                            do {
                                String sp = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE"));
                                int rownum = cursor.getInt(cursor.getColumnIndex("rownum"));
                                if (!TextUtils.isEmpty(sp)) {
                                    float spVal = 0.0f;
                                    // Each row's running strike price starts again at zero. For
                                    // example, "10,100,20,50" gives two records: count 10 labelled
                                    // 100.00 and count 20 labelled 150.00.
                                    String[] arr = sp.split(",");

                                    ArrayList<QuantityRecord> thisArray = ScripMasterCache.getInstance().getScrips(rownum, exchange, context);
                                    if (thisArray == null) {
                                        thisArray = new ArrayList<QuantityRecord>();
                                    }
                                    // values come in pairs: a count, then the step added to the running strike price
                                    for (int i = 0; i < arr.length; i = i + 2) {
                                        QuantityRecord info = new QuantityRecord();

                                        info.count = Integer.parseInt(arr[i]);
                                        // An odd number of values, or a value that is not a
                                        // number, throws here. The outer catch then ends the whole
                                        // load, so the remaining rows are not cached.
                                        spVal += Float.parseFloat(arr[i + 1]);
                                        // Currency exchanges keep four decimals in the label; all
                                        // others keep two.
                                        if (exchange != Exchanges.RN && exchange != Exchanges.RM) {
                                            info.label = ViewUtils2.formatFloat(spVal, 2);
                                        } else {
                                            info.label = ViewUtils2.formatFloat(spVal, 4);
                                        }

                                        thisArray.add(info);
                                        // The same list is stored again after every add, so the
                                        // cache holds the whole row once the loop ends.
                                        ScripMasterCache.getInstance().putScrips(exchange, rownum, thisArray);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    }

                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                } finally {
                    if (cursor != null)
                        cursor.close();

                    cursor = null;
                }
                listener.onExchange(exchange);
            }
        }).start();
    }


    public interface ScripLoadListener {
        public void onExchange(Exchanges exchange);
    }

    /**
     * Builds raw SQL for a symbol search. Exchanges other than NC, BC, RN, RM and MX give an empty
     * string. When flag is true, each branch selects the wider row shape with exchange and
     * priority columns; otherwise it selects fewer columns.
     */
    private String buildSearchQuery(final String symbol, Exchanges exchange, boolean flag, String aliasName) {
        StringBuilder sb = new StringBuilder();
        // Values are pasted into SQL literals, so single quotes are doubled first. When no alias
        // is given, the symbol is used in its place.
        String alias = escapeLiteral(TextUtils.isEmpty(aliasName) ? symbol : aliasName);
        String symbolText = escapeLiteral(symbol);
        Exchanges ex = exchange;

        if (ex == Exchanges.NC || ex == Exchanges.BC) {
            // index names are searched by their index master symbols
            String sym = symbol;
            // The first two names are matched ignoring case; the last two must match exactly.
            if (symbol.equalsIgnoreCase("BANKNIFTY")) {
                sym = "NIFTYBANK";
            }
            if (symbol.equalsIgnoreCase("FINNIFTY")) {
                sym = "NIFTYFINSERVICE";
            }
            if (symbol.equals("MIDCPNIFTY")) {
                sym = "NIFTYMIDSELECT";
            }
            if (symbol.equals("NIFTYNXT50")) {
                sym = "NIFTYNEXT50";
            }
            sym = escapeLiteral(sym);
            // For NC and BC, both rows shapes carry myrank, so the caller can order results by
            // closeness.
            if (flag) {
                sb.append("select distinct symbol, 0 rownum, SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex, COMPANYNAME,1 priority,myrank from (");
            } else {
                sb.append("select distinct scripcode,0 rownnum,symbol,COMPANYNAME,myrank from (");
            }

            sb.append("select scripcode, symbol,'' companyname, ");
            sb.append(" case when  symbol =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 1");
            sb.append(" when  symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" then 2");
            sb.append(" end myrank ");

            sb.append(" from ");
            sb.append(ex == Exchanges.NC ? "IndicesMasterNC" : "IndicesMasterBC");
            sb.append(" im");
            // Only index rows whose group name is not 'Y' take part in the search.
            sb.append(" where groupname not like");
            sb.append(" 'Y'");

            // lower rank means a closer match
            sb.append(" union select scripcode, sm.symbol, companyname, ");
            sb.append(" case  when sm.symbol =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 1 ");

            sb.append(" when sm.scripcode =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 2");

            sb.append(" when companyname =");
            sb.append("'");
            sb.append(alias);
            sb.append("'");
            sb.append(" then 3");

            sb.append(" when aliasname =");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" then 4");

            sb.append(" when sm.symbol like ");
            sb.append("'");
            sb.append(sym);
            sb.append("%'");
            // Ranks 5 to 8 and 12 to 14 leave out instrument types starting with N, MF or Y. Those
            // types only reach rank 99 further down.
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 5");

            sb.append(" when scripcode like ");
            sb.append("'");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 6");

            sb.append(" when companyname like ");
            sb.append("'");
            sb.append(alias);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 7");

            sb.append(" when aliasname like ");
            sb.append("'");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 8");

            // pattern matching the characters of the symbol in order, with anything in between
            StringBuilder temp = new StringBuilder();
            // For example, "TCS" gives the pattern "T% C% S% ".
            for (int i = 0; i < sym.length(); i++) {
                temp.append(sym.charAt(i));
                // Splitting a doubled quote would leave a lone quote, and that would end the SQL
                // literal early.
                if (sym.charAt(i) == '\'' && i + 1 < sym.length()) {
                    // a quote is stored doubled and stays together
                    i++;
                    temp.append(sym.charAt(i));
                }
                temp.append("% ");
            }

            sb.append(" when sm.symbol like ");
            sb.append("'");
            sb.append(temp);
            sb.append("'");
            sb.append(" then  9");

            sb.append(" when companyname like ");
            sb.append("'");
            sb.append(temp);
            sb.append("'");
            sb.append(" then  10");

            sb.append(" when aliasname like ");
            sb.append("'");
            sb.append(temp);
            sb.append("'");
            sb.append(" then  11");

            sb.append(" when sm.symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 12");

            sb.append(" when companyname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 13");

            sb.append(" when aliasname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" and (INST_TYPE not like 'N%' and INST_TYPE not like 'MF%' and INST_TYPE not like 'Y%') then 14");

            sb.append(" when sm.symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" or scripcode like ");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" or companyname like ");
            sb.append("'%");
            sb.append(alias);
            sb.append("%'");
            sb.append(" or aliasname like ");
            sb.append("'%");
            sb.append(alias);
            sb.append("%' ");
            sb.append(" then 15 ");

            // Rows that match nothing get a null myrank, because the case has no else branch.
            sb.append(" when (inst_type like '%N%' or inst_type like '%Y%' or inst_type like '%MF%')");
            sb.append(" and (sm.symbol like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" or scripcode like ");
            sb.append("'");
            sb.append(sym);
            sb.append("'");
            sb.append(" or companyname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%'");
            sb.append(" or aliasname like ");
            sb.append("'%");
            sb.append(sym);
            sb.append("%' ) then 99 ");

            sb.append(" end myrank from ");
            sb.append(ex == Exchanges.NC ? "NCScripMaster" : "BCScripMaster");
            sb.append(" sm");
            sb.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol )");


        }

        if (ex == Exchanges.RN) {
            if (flag) {
                sb.append(" select symbol,0 rownum, SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex,'' COMPANYNAME,1 priority,1 myrank from (");
            } else {
                sb.append("select symbol from (");
            }
            sb.append(" select symbol,scripcode from (");
            sb.append(" select symbol,SCRIPCODE from IndicesMasterRN where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");
            // Currency scrips get scripcode -1 so they sort before index rows. Grouping by symbol
            // then keeps one row per symbol.
            sb.append(" union select symbol,-1 SCRIPCODE from NCCurrScripMaster where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");
            sb.append(")order by scripcode asc) group by symbol ");
        }


        if (ex == Exchanges.RM) {
            if (flag) {
                sb.append(" select distinct symbol,0 rownum,");
                sb.append("'' SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex,'' newdate,1 priority,1 myrank from (");
            } else {
                sb.append("select distinct symbol from (");
            }

            sb.append(" select symbol,scripcode from (");
            sb.append(" select symbol,SCRIPCODE from IndicesMasterRM where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");
            // Here currency scrips get an empty scripcode and the order is descending. This keeps
            // the index and currency rows for one symbol in a single group.
            sb.append(" union select symbol,'' SCRIPCODE from MXCurrScripMaster where symbol like '%");
            sb.append(symbolText);
            sb.append("%'");

            sb.append(")order by scripcode desc) group by symbol ");
        }

        if (ex == Exchanges.MX) {
            if (flag) {
                sb.append("  select distinct symbol, 0 rownum,SCRIPCODE,'' STRIKEPRICE,'' EXPIRY_DATE,'' OPT_TYPE, ");
                sb.append(ex.getValue());
                sb.append(" ex,''COMPANYNAME,1 priority, myrank from  (");

                sb.append("SELECT  SYMBOL,'' SCRIPCODE ,");

                sb.append("case ");
                sb.append(" when SYMBOL=" + " " + "'" + symbolText + "'" + " " + "then 1");

                sb.append(" when SYMBOL like " + "'" + symbolText + "%' " + " then 2");

                sb.append(" end myrank");
                sb.append(" FROM ");
                sb.append("MCXCOMMScripMaster");

            } else {
                sb.append("SELECT  SYMBOL,'' SCRIPCODE FROM ");
                sb.append("MCXCOMMScripMaster");
                sb.append(" where SYMBOL like '");
                sb.append(symbolText);
                sb.append("%' ");
            }
            sb.append(" UNION SELECT SYMBOL,SCRIPCODE,1 priority FROM ");
            sb.append("IndicesMasterMX");
            sb.append(" where symbol like '");
            sb.append(symbolText);
            sb.append("%'");

            if (flag)
                sb.append(" ) ");
        }

        return sb.toString();
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sets SERVER_VERSION for every entry in versionMap inside one transaction. The caller's map
     * is changed: "HM" is added, and each entry is removed once its update runs. Entries whose
     * update throws stay in the map.
     */
    private void updateVersionMaster(Context context, HashMap<String, Integer> versionMap,
                                     int serverVersion) {

        long start = System.currentTimeMillis();
        SQLiteDatabase db = null;
        if (context != null) {
            try {
                db = EquityDbHelper.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                Iterator<Map.Entry<String, Integer>> it = null;
                versionMap.put("HM", serverVersion);
                it = versionMap.entrySet().iterator();

                Map.Entry<String, Integer> pairs = null;
                while (it.hasNext()) {
                    try {
                        pairs = it.next();
                        String instType = pairs.getKey().toString();
                        // An empty key is not updated, but it is still removed.
                        if (instType != null && !instType.equals("")) {
                            short exch = Masters.getMasterID(instType);
                            String updateQry = "UPDATE VersionMaster SET SERVER_VERSION ="
                                    + pairs.getValue().intValue() + " WHERE EXCHANGE = " + exch;

                            db.execSQL(updateQry);

                        }
                        it.remove();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(context).logException("insertDataToVersionMaster(1)", "Error", e,
                                "ScripMaster");
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("insertDataToVersionMaster(2)", "Error", ex,
                        "ScripMaster");
            } finally {
                if (db != null) {
                    try {
                        // The transaction is always marked successful, so the updates that did run
                        // are committed even when some failed.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                    catch (SQLException | IllegalStateException e)
                    {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        LogHelper.logError("abc", "time taken for inserrtion " + (end - start));
    }

    /**
     * Returns the split-order freeze quantity for the scrip, or 0 when no row matches. Options
     * read the option column and everything else reads the future column.
     */
    public long getSplitOrderFreezeQty(Context context, DerivativesScripInfo scripInfo) {

        boolean isOption = false;
        long freezedQty = 0;

        OptionType opttype = scripInfo.getOptionType();
        if (opttype == OptionType.CE || opttype == OptionType.PE) {
            isOption = true;
        }

        String symbol = scripInfo.symbol;
        int exchange = scripInfo.getExchange().getValue();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(
                    context).getReadableDatabase();
            StringBuilder str = new StringBuilder("Select futFreezedQty,opFreezedQty from SplitOrderMaster");
            str.append(" where exchange=" + exchange);
            str.append(" and symbol like ?");

            // The bound symbol is upper-cased, and only the first matching row is used.
            cursor = db.rawQuery(str.toString(), new String[]{symbol.toUpperCase(Locale.US)});
            if (cursor.moveToNext()) {
                freezedQty = isOption ? cursor.getLong(cursor.getColumnIndex("opFreezedQty")) :
                        cursor.getLong(cursor.getColumnIndex("futFreezedQty"));
                cursor.close();
                // round the freeze quantity down to a whole number of lots
                int lotSize = getMinLotQty2(context, scripInfo, false);
                // For example, a freeze quantity of 1000 with a lot of 75 leaves 25, so the result
                // is 975. A lot size of 0 throws here, and the unrounded quantity is returned.
                int mod = (int) (freezedQty % lotSize);
                if (mod != 0) {
                    freezedQty = freezedQty - mod;
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }


        return freezedQty;
    }

    /**
     * Reports whether any CE row exists for the symbol on the exchange's detail table. It returns
     * false for a null context, for an unknown code and for exchanges with no table listed.
     */
    public boolean isOptionsAvailable2(Context context, int exchangeCode, String symbol) {
        boolean isOptionAvailable = false;

        Exchanges exchange = Exchanges.fromInteger(exchangeCode);
        if (exchange != null && context != null) {
            String qry = "";
            Cursor cursor = null;

            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context)
                        .getReadableDatabase();

                switch (exchange) {

                    case NC:
                        qry = "NCDEXCOMMScripDetail";
                        break;
                    case MX:
                        qry = "MCXCOMMScripDetail";
                        break;
                    case RN:
                        qry = "NCCurrScripDetail";
                        break;
                    case RM:
                        qry = "MXCurrScripDetail";
                        break;
                    case NF:
                        qry = "NFScripDetail";
                        // index names are stored under their derivatives symbols
                        if (symbol.equalsIgnoreCase("NIFTYBANK"))
                            symbol = "BANKNIFTY";

                        if (symbol.equals("NIFTYFINSERVICE"))
                            symbol = "FINNIFTY";

                        if (symbol.equals("NIFTYMIDSELECT"))
                            symbol = "MIDCPNIFTY";

                        if (symbol.equals("NIFTYNEXT50"))
                            symbol = "NIFTYNXT50";

                        break;
                    case BF:
                        qry = "BFScripDetail";
                        break;
                    default:
                        return isOptionAvailable;
                }


                try {
                    cursor = db.query(qry, null,
                            "symbol =? AND OPT_TYPE =?",
                            new String[]{symbol, String.valueOf(OptionType.CE.getValue())},
                            null, null, null);

                    if (cursor != null) {
                        cursor.moveToFirst();
                        // Only the row count matters; the position after moveToFirst is not used.
                        if (cursor.getCount() > 0) {
                            isOptionAvailable = true;
                        }
                    }
                } catch (SQLException | IllegalStateException | NullPointerException e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(context).logException("isOptionsAvailable(1)-ex-" + exchangeCode + "-symbol-" + symbol, "Error", e, "ScripMaster");
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("isOptionsAvailable(2)-ex-" + exchangeCode + "-symbol-" + symbol, "Error", ex, "ScripMaster");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    }
                    catch (IllegalStateException | SQLException e)
                    {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return isOptionAvailable;
    }
}

package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;
import market.QuantityRecord;
import market.ScripPosition;
import market.StatusRecord;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Builds scrip search SQL over the local master tables and drives master downloads from a list of
 * StatusRecord entries.
 */
public class ScripRepository<T>  {
    private List<StatusRecord> scrips = new ArrayList<>();
    private static ScripRepository instance;
    private MasterDataLoader.MasterProgressListener callback = null;
    private MasterDataLoader.MasterResultListener completionListener = null;

    private SortStrategy cache = null;
    private  ScripFilter filter = null;

    private List<String> bseScripList = new ArrayList<>();
    private boolean initiated = false;

    private String logTag = getClass().getSimpleName();

    private ArrayList<IScrip> queryScrips(Context context, String validscrip, Exchanges exchange, String group2Select)
    {
        StringBuilder selVolScrips = new StringBuilder();
        // The outer select reads columns by name, but UNION ALL lines up branches by position and
        // takes the names from the first branch. Every branch from buildSearchQuery and
        // buildScripDetailSql must list its ten columns in one shared order.
        selVolScrips.append("select distinct SCRIPCODE, rownum, symbol, ");
        selVolScrips.append(" STRIKEPRICE, EXPIRY_DATE, OPT_TYPE,");
        selVolScrips.append("ex, COMPANYNAME,myrank,priority from ");
        selVolScrips.append(" ( ");

        // add all equity NC short cuts
        Cursor cursorEq = null;
        if (exchange == Exchanges.NONE || exchange == Exchanges.NC) {

            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.NC, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.BC) {

            // The separator is needed only when several exchanges are searched. A single exchange
            // appends exactly one cash branch.
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.BC, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.RN) {
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.RN, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.RM) {
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.RM, true, group2Select));
        }

        if (exchange == Exchanges.NONE || exchange == Exchanges.MX) {
            if (exchange == Exchanges.NONE) selVolScrips.append(" union all ");
            selVolScrips.append(buildSearchQuery(validscrip, Exchanges.MX, true, group2Select));
        }

        // The cash part is always followed by a derivatives part. NC searches NF contracts, BC
        // searches BF, and any other exchange, including NONE, searches its own.
        selVolScrips.append(" union all ");

        if (exchange == Exchanges.NC) {
            selVolScrips.append(buildScripDetailSql(validscrip, "-1", true, Exchanges.NF));
        } else if (exchange == Exchanges.BC) {
            selVolScrips.append(buildScripDetailSql(validscrip, "-1", true, Exchanges.BF));
        } else {
            selVolScrips.append(buildScripDetailSql(validscrip, "-1", true, exchange));
        }

        // This drops rows whose myrank is an empty string. Every branch built in
        // buildScripDetailSql sets myrank to 1.
        selVolScrips.append(" ) where myrank <> ''");

        ArrayList<IScrip> records = new ArrayList<>();
        cursorEq = null;
        ArrayList<ScripPosition> scripPositions = new ArrayList<>();
        try {
            EquityDbHelper edh = EquityDbHelper.getInstance(context);
            cursorEq = edh.getReadableDatabase().rawQuery(selVolScrips.toString(), null);
            if (cursorEq.moveToFirst()) {
                HashMap<String, String> scripSymbolCompanyMap = new HashMap<>();
                do {
                    Exchanges scripExchange = Exchanges.fromInteger(cursorEq.getInt(cursorEq
                            .getColumnIndex("ex")));

                    int myRank = cursorEq.getInt(cursorEq.getColumnIndex("myrank"));
                    int priority = cursorEq.getInt(cursorEq
                            .getColumnIndex("priority"));

                    if (scripExchange == Exchanges.NC || scripExchange == Exchanges.BC) {
                        CashScripInfo scripInfo = new CashScripInfo();
                        scripInfo.scripName = cursorEq.getString(cursorEq
                                .getColumnIndex("symbol"));
                        scripInfo.companyName = cursorEq.getString(cursorEq
                                .getColumnIndex("COMPANYNAME"));
                        String scripCode = cursorEq.getString(cursorEq
                                .getColumnIndex("SCRIPCODE"));
                        // An empty SCRIPCODE becomes 0. Any other non-numeric text throws and ends
                        // the read.
                        scripInfo.scripCode = scripCode.isEmpty() ? 0 :Integer.parseInt(scripCode);
                        scripInfo.exchange = scripExchange;

                        scripSymbolCompanyMap.put(scripInfo.scripName, scripInfo.companyName);
                        ScripPosition scripPosition = new ScripPosition();
                        scripPosition.scripInfo = scripInfo;
                        scripPosition.groupPriority = myRank;
                        scripPosition.orderInGroup = priority;
                        scripPositions.add(scripPosition);

                    } else {
                        String scripName = cursorEq.getString(cursorEq
                                .getColumnIndex("symbol"));
                        String expDate = cursorEq.getString(cursorEq
                                .getColumnIndex("EXPIRY_DATE"));
                        long lExpDate = expDate.isEmpty() ? 0L : Long.parseLong(expDate);
                        int iOptionType = cursorEq.getInt(cursorEq
                                .getColumnIndex("OPT_TYPE"));

                        // The detail queries report stored OPT_TYPE 6 as 1. This turns 1 back into
                        // 6 before OptionType.fromInteger, so it sees the stored value. Types 2
                        // and 3 pass through unchanged.
                        if (iOptionType == 1) iOptionType = 6;
                        OptionType optionType = OptionType.fromInteger(iOptionType);

                        // The symbol-to-company map holds only cash rows already read from this
                        // cursor. A derivative row that comes before its cash row, or that has no
                        // cash row, uses its symbol as the company name.
                        String companyName = scripName;
                        if (scripSymbolCompanyMap.containsKey(scripName))
                            companyName = scripSymbolCompanyMap.get(scripName);

                        // rownum 0 means there are no detail rows to expand, so one entry is built
                        // straight from this row, with an empty or "-1" code read as 0. A nonzero
                        // rownum is expanded through ScripMasterCache into one entry per
                        // QuantityRecord, all sharing this row's rank and priority. A null result
                        // adds nothing.
                        int rownum = cursorEq.getInt(cursorEq.getColumnIndex("rownum"));
                        if(rownum==0){
                            DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                            scripInfo.contractDescriptor = scripName;
                            scripInfo.exchange = scripExchange;
                            String scripCodePre = cursorEq.getString(cursorEq.getColumnIndex("SCRIPCODE"));
                            scripInfo.scripCode = scripCodePre.isEmpty() || scripCodePre.equals("-1")? 0 : Integer.parseInt(scripCodePre);
                            scripInfo.optionType = OptionType.None;

                            ScripPosition scripPosition = new ScripPosition();
                            scripPosition.scripInfo = scripInfo;
                            scripPosition.groupPriority = myRank;
                            scripPosition.orderInGroup = priority;
                            scripPositions.add(scripPosition);

                        }else{
                            ArrayList<QuantityRecord> ee = ScripMasterCache.getInstance().getScrips(rownum, scripExchange, context);

                            if (ee != null) {
                                for (QuantityRecord e : ee) {
                                    DerivativesScripInfo scripInfo = new DerivativesScripInfo();
                                    scripInfo.scripCode = e.code;
                                    scripInfo.strikePrice = Float.parseFloat(e.rate);
                                    scripInfo.exchange = scripExchange;
                                    scripInfo.contractDescriptor = scripName;
                                    scripInfo.optionType = optionType;
                                    scripInfo.expiryDate = lExpDate;
                                    scripInfo.companyName = companyName;

                                    ScripPosition scripPosition = new ScripPosition();
                                    scripPosition.scripInfo = scripInfo;
                                    scripPosition.groupPriority = myRank;
                                    scripPosition.orderInGroup = priority;
                                    scripPositions.add(scripPosition);
                                }
                            }
                        }


                    }
                } while (cursorEq.moveToNext());

            }
        } catch (Exception e1) {
            // Any exception ends the read, including a rate or code that does not parse. The
            // positions gathered before it are still sorted and returned, so a failure yields a
            // partial list rather than none.
            ExceptionLogger.logException(e1);
        } finally {
            if (cursorEq != null) {
                cursorEq.close();
            }
        }

        // An empty or failed query returns an empty list, never null.
        if(scripPositions.size()>0) {
            Collections.sort(scripPositions, new Comparator<ScripPosition>() {
                @Override
                public int compare(ScripPosition o1, ScripPosition o2) {
                    IScrip stkEn1 = o1.scripInfo;
                    IScrip stkEn2 = o2.scripInfo;

                    // Entries sort by group rank, then priority within the group, then scrip code
                    // and exchange value. The option, expiry and strike key only breaks ties that
                    // remain. The priorities set in buildScripDetailSql put NF and BF (12) before
                    // RN (13), RM (14) and MX (15).
                    int topLevelCompare = Integer.compare(o1.groupPriority, o2.groupPriority);
                    if (topLevelCompare != 0)
                        return topLevelCompare;

                    topLevelCompare = Integer.compare(o1.orderInGroup, o2.orderInGroup);
                    if (topLevelCompare != 0)
                        return topLevelCompare;

                    topLevelCompare = stkEn1.getScripCode().compareTo(stkEn2.getScripCode());
                    if (topLevelCompare != 0)
                        return topLevelCompare;

                    int compareExchange = Integer.compare(stkEn1.getExchange().getValue(), stkEn2.getExchange().getValue());
                    if (compareExchange != 0)
                        return compareExchange;

                    float strikePrice1 = 0;
                    long expiryDate1 = 0;
                    int optionType1 = 0;
                    float strikePrice2 = 0;
                    long expiryDate2 = 0;
                    int optionType2 = 0;
                    if (stkEn1.getExchange() == Exchanges.BC || stkEn1.getExchange() == Exchanges.NC) {
                        optionType1 = 1;
                    } else {
                        // This cast holds for lists built in this method, since only NC and BC
                        // rows become CashScripInfo and every other exchange becomes
                        // DerivativesScripInfo.
                        DerivativesScripInfo stkFuture1 = (DerivativesScripInfo) stkEn1;
                        strikePrice1 = stkFuture1.strikePrice;
                        expiryDate1 = stkFuture1.expiryDate;
                        optionType1 = stkFuture1.optionType.getValue();
                        if (optionType1 == 6)
                            optionType1 = 1;
                    }
                    if (stkEn2.getExchange() == Exchanges.BC || stkEn2.getExchange() == Exchanges.NC) {
                        optionType2 = 1;
                    } else {
                        DerivativesScripInfo stkFuture2 = (DerivativesScripInfo) stkEn2;
                        strikePrice2 = stkFuture2.strikePrice;
                        expiryDate2 = stkFuture2.expiryDate;
                        optionType2 = stkFuture2.optionType.getValue();
                        if (optionType2 == 6)
                            optionType2 = 1;
                    }
                    // sort key: option type, expiry date, zero-padded strike price
                    String dirs = (optionType1 == 1 ? optionType1 + "" : "3") + expiryDate1 +
                            "" + (strikePrice1 < 10 ? ("0" + strikePrice1) : strikePrice1);
                    String dirsnxt = (optionType2 == 1 ? optionType2 + "" : "3") + expiryDate2 +
                            "" + (strikePrice2 < 10 ? ("0" + strikePrice2) : strikePrice2);
                    return Double.compare(Double.parseDouble(dirs),
                            Double.parseDouble(dirsnxt));
                }
            });

            for (ScripPosition m: scripPositions){
                records.add(m.scripInfo);
            }
        }

        return records;
    }

    private String buildScripDetailSql(String validscrip, String dateCheck, boolean useTop, Exchanges exchangePassed) {

        StringBuilder idListBuilder = new StringBuilder();
        int numericValueFilter = 0;
        // TextUtils.isDigitsOnly rejects a minus sign, so the "-1" passed by queryScrips goes
        // through Double.parseDouble and rounds to -1, which skips both scrip-code prefix queries
        // below. "12.6" would round to 13. A dateCheck that is not a number throws
        // NumberFormatException to the caller.
        if (TextUtils.isDigitsOnly(dateCheck)) {
            numericValueFilter = Integer.parseInt(dateCheck);
        } else {
            Double dd = Double.parseDouble(dateCheck);
            numericValueFilter = (int) Math.round(dd);
        }
        if (TextUtils.isEmpty(validscrip)) {
            if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.NC) {
                // A positive number searches cash scrips whose SCRIPCODE starts with its digits,
                // e.g. 500 becomes SCRIPCODE like '500%'.
                if (numericValueFilter > 0) {
                    if (useTop) {

                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + ", " +
                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.NC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "NCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    } else {
                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + ", " +
                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.NC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "NCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    }
                }
            }
            // A separator is added only after a preceding SELECT, so the BC query starts the SQL
            // on its own when the NC query was skipped.
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");
            if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.BC) {
                if (numericValueFilter > 0) {
                    if (useTop) {
                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + "," +

                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.BC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "BCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    } else {
                        idListBuilder.append("SELECT " + "SYMBOL" + "," +
                                "0 rownum" + "," +
                                "SCRIPCODE" + "," + " 0 STRIKEPRICE" +
                                ", 0 EXPIRY_DATE" +
                                ",6 OPT_TYPE" + ", " +
                                Exchanges.BC.getValue() + " EX " + "," +
                                "'' newdate" + ", " +
                                "12 priority" + "," +
                                "1 myrank" +
                                " FROM " + "BCScripMaster" +
                                " where " +
                                " SCRIPCODE like '" + numericValueFilter + "%'");
                    }
                }
            }
        }

        // An empty or null validscrip returns from this block, so the per-exchange symbol queries
        // below only run for a non-empty symbol. Each exchange returned by the cache picks its
        // detail table, and any exchange not listed here falls back to NFScripDetail.
        if (TextUtils.isEmpty(validscrip)) {
            HashMap<Integer, ArrayList<Integer>> ret=
                    ScripMasterCache.getInstance().searchScrips(dateCheck);
            for (Integer exch : ret.keySet()) {

                String table = "NFScripDetail";
                if (exch == Exchanges.RM.getValue()) {
                    table = "MXCurrScripDetail";
                } else if (exch == Exchanges.RN.getValue()) {
                    table = "NCCurrScripDetail";
                } else if (exch == Exchanges.MX.getValue()) {
                    table = "MCXCOMMScripDetail";
                }else if (exch == Exchanges.BF.getValue()) {
                    table = "BFScripDetail";
                }

                idListBuilder.append(" UNION ALL ");
                // ret.get(exch) prints as "[12, 15]". Removing the brackets turns it into the SQL
                // list rownum in (12, 15).
                idListBuilder.append("SELECT  " +
                    "SYMBOL" + "," +
                    "rownum" + "," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case when OPT_TYPE==6" +
                    " then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    exch + " EX " + "," +
                    "'' COMPANYNAME" + "," +
                    "12 priority" + "," +
                    "1 myrank" +
                        " FROM "
                        + table +
                        " where rownum in (" +
                        ret.get(exch).toString().replace("[", "").replace("]","")+ ")" );
            }

            return idListBuilder.toString();
        }

        if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.NF) {
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");

            idListBuilder.append("SELECT  " +
                    "SYMBOL" + ","
                    + "rownum" + "," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case when OPT_TYPE==6" +
                    " then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.NF.getValue() + " EX " + "," +
                    "'' COMPANYNAME" + "," +
                    "12 priority" + "," +
                    "1 myrank" +
                    " FROM "
                    + "NFScripDetail" +
                    " where ");
                // validscrip is never null or empty here, since those values returned from the
                // block above.
                if (validscrip != null) {
                    // index names are mapped to their derivative symbols
                    if (validscrip.equals("NIFTYBANK")) validscrip = "BANKNIFTY";
                    if (validscrip.equals("NIFTYFINSERVICE")) validscrip = "FINNIFTY";
                    if(validscrip.equals("NIFTYMIDSELECT")) validscrip = "MIDCPNIFTY";
                    if(validscrip.equals("NIFTYNEXT50")) validscrip = "NIFTYNXT50";
                    // double quotes inside the symbol are escaped for the SQL literal
                    idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }
        }

        if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.BF) {
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");

            idListBuilder.append("SELECT  " +
                    "SYMBOL" + ","
                    + "rownum" + "," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case when OPT_TYPE==6" +
                    " then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.BF.getValue() + " EX " + "," +
                    "'' COMPANYNAME" + "," +
                    "12 priority" + "," +
                    "1 myrank" +
                    " FROM "
                    + "BFScripDetail" +
                    " where ");
            if (validscrip != null) {
                idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
            }
        }

        if (exchangePassed == Exchanges.NONE || exchangePassed == Exchanges.RN) {
            if (idListBuilder.length() > 0)
                idListBuilder.append(" UNION ALL ");
            idListBuilder.append("SELECT SYMBOL, rownum," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case " +
                    " when OPT_TYPE==6 then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.RN.getValue() + " EX " + "," +
                    "''" + " COMPANYNAME " + "," +
                    "13 priority" + "," +
                    "1 myrank" + " FROM "
                    + "NCCurrScripDetail" +
                    " where ");
                if (validscrip != null) {
                    idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }

        }

        if (exchangePassed == Exchanges.RM || exchangePassed == Exchanges.NONE) {
            if (idListBuilder.length() > 0)
                idListBuilder.append(" UNION ALL ");
            idListBuilder.append("SELECT SYMBOL, rownum," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case " +
                    " when OPT_TYPE==6 then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.RM.getValue() + " EX " + "," +
                    "''" + " COMPANYNAME " + "," +
                    "14 priority" + "," +
                    "1 myrank" + " FROM "
                    + "MXCurrScripDetail" +
                    " where ");
                if (validscrip != null) {
                    idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }

        }
        if (exchangePassed == Exchanges.MX || exchangePassed == Exchanges.NONE) {
            if (idListBuilder.length() > 0) idListBuilder.append(" UNION ALL ");
            idListBuilder.append("SELECT SYMBOL, rownum," +
                    "'' SCRIPCODE" + "," +
                    "'' STRIKEPRICE" + "," +
                    "EXPIRY_DATE" + "," +
                    "case " +
                    " when OPT_TYPE==6 then 1 " +
                    "when OPT_TYPE==2 then 2 " +
                    "when OPT_TYPE==3 then 3 " +
                    "end OPT_TYPE" + ", " +
                    Exchanges.MX.getValue() + " EX " + "," +
                    "''" + " COMPANYNAME " + "," +
                    "15 priority" + "," +
                    "1 myrank" +
                    " FROM "
                    + "MCXCOMMScripDetail" +
                    " where ");

                if (validscrip != null) {
                   idListBuilder.append(" SYMBOL=\"" + validscrip.replace("\"", "\"\"") + "\" ");
                }

        }
        return idListBuilder.toString();
    }

    /**
     * Walks the master status records and starts a download for each closed one. getMaxCount
     * identifies the master and getMinCount gives the request priority. Records are handled in
     * list order.
     */
    private void checkVersionAndDownload2(Context context) {
        reloadScrips(context);
        resetCounters();
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDb();
        try {
            for (int i = 0; i < scrips.size(); i++) {
                StatusRecord en = scrips.get(i);
                if (en.isClosed()) {
                    if (Masters.fromInteger(en.getMaxCount()) != Masters.HAMMBURGERMANU && Masters.fromInteger(en.getMaxCount()) != Masters.SKRESEARCH) {
                        // HAMMBURGERMANU and SKRESEARCH do not set initiated. If only those
                        // records, or none, are closed, callback.onComplete2 is signalled right
                        // after the loop.
                        initiated = true;
                    }

                    int priority = 0;
                    Masters master = Masters.fromInteger(en.getMaxCount());
                    priority = en.getMinCount();
                    // When a completion listener is present, a record whose current count is 1 is
                    // raised to priority 1.
                    if (completionListener != null && en.getCurrentCount() == 1) {
                        priority = 1;
                    }
                    if (master != null) {
                        // each master is downloaded with its own field layout
                        switch (master) {
                            case NCBCSHORT:
                                // Each mask string's length must equal the count after it:
                                // "111111111001" has 12 characters and "111101" has 6. The "000"
                                // and "00" masks go with a count of 0.
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "111111111001", 12, priority,
                                        "000", 0,
                                        "00", 0,
                                        context, db);
                                break;
                            case NCBCSHORT11:
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "111111111001", 12, priority,
                                        "000", 0,
                                        "00", 0,
                                        context,
                                        db);
                                break;
                            case NFSHORTSPRD:
                            case NFSHORTSPRD11:
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "11100000111", 11, priority,
                                        "111", 3,
                                        "111101", 6,
                                        context,
                                        db);
                                break;
                            case NFSHORT:
                                downloadScripMaster2(scrips.get(i).getMaxCount(),
                                        "11100000111", 11, priority,
                                        "111", 3,
                                        "111001", 6,
                                        context,
                                        db);
                                break;
                            case NFSHORT10:
                                downloadScripMaster2(scrips.get(i).getMaxCount(),
                                        "11111111111", 11, priority,
                                        "111", 3,
                                        "111001", 6,
                                        context,
                                        db);
                                break;
                            case MXCURRSHORT:
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "1111", 4, priority,
                                        "00", 0,
                                        "00", 0,
                                        context,
                                        db);
                                break;
                            case NSCURSHORT:
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "1111001" ,7, priority,
                                        "000", 0,
                                        "00", 0,
                                        context, db);
                                break;
                            case NSCURR11:
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "111", 3, priority,
                                        "000", 0,
                                        "00", 0,
                                        context,
                                        db);
                                break;
                            case NSCURSHORT11:
                                downloadScripMaster2(scrips.get(i).getMaxCount(), "1111" ,4, priority,
                                        "000", 0,
                                        "00", 0,
                                        context, db);
                                break;
                            case MCXCOMM11:
                                downloadScripMaster2(scrips.get(i).getMaxCount(),
                                        "11111111111", 11, priority,
                                        "111", 3,
                                        "111101", 6,
                                        context,
                                        db);
                                break;
                            case HAMMBURGERMANU:
                                LogHelper.logInfo("abc","download hamburger");
                                postRequest(context, priority, null);
                                break;
                            case SKRESEARCH:
                                // The research master loads on the thread pool without blocking
                                // this loop. On success the listener gets onAllCompleted before
                                // onProgress(100).
                                new ResearchMasterTask(context, new ResearchMasterTask.ResearchMasterListener() {
                                    @Override
                                    public void onError(String error) {
                                        if (completionListener != null)
                                            completionListener.onConnectionTimeout();
                                    }

                                    @Override
                                    public void onComplete() {
                                        if (completionListener != null) {
                                            completionListener.onAllCompleted();
                                            completionListener.onProgress(100, Masters.SKRESEARCH.getValue());
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;

                            default:
                                break;
                        }
                    }
                    LogHelper.logError(logTag, "CheckVersion Ended:::" + Masters.fromInteger(en.getMaxCount()));
                } else {
                    // A record that is not closed only reports progress 0.
                    if (callback != null) callback.onProgress(0);
                }
            }
            if (!initiated) {
                if (callback != null){
                    callback.onComplete2((byte) 1);
                    initiated = false;
                }

            }
        } catch (Exception e) {
            // Any exception skips the remaining records. It is logged locally and also through
            // ErrorReporter.
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(context);
            reporter.logException("checkVersionAndDownload()","Error", e, "ScripMaster");
        }

    }

    /**
     * RN and RM prices are formatted with precision 4 and all other exchanges with 2. exchange is
     * the integer value, not an Exchanges constant.
     */
    private String formatPriceForExchange(float price, int exchange) {
        String output;
        if (exchange == Exchanges.RN.getValue() || exchange == Exchanges.RM.getValue()) {
            output = ViewUtils2.formatFloat(price, 4);
        } else {
            output = ViewUtils2.formatFloat(price, 2);
        }
        return output;
    }
}

package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds ranked search queries over the local scrip master tables and maps each row to a
 * CashScripInfo. The type parameter is not used by this method.
 */
public class ScripRepository<T> {
    // Searches the scrip master tables of the given exchange for the name and returns the matches ordered by priority.
    public ArrayList<IScrip> searchScrips(Context context, final int exchange, String scripName) {
        // A null scripName throws here, before the try, so the NullPointerException reaches the
        // caller. Locale.US keeps the upper-casing independent of the device locale; a Turkish
        // locale, for example, would map i to a dotted capital.
        String scripName1 = scripName.toUpperCase(Locale.US);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        StringBuilder query = new StringBuilder();
        ArrayList<IScrip> searchInfos = new ArrayList<IScrip>(0);
        // Doubling single quotes keeps the name inside the quoted SQL literals it is concatenated
        // into below.
        scripName1 = scripName1.replaceAll("'", "''");
        // All whitespace is removed, so "TATA STEEL" is searched as "TATASTEEL". Only priority 9
        // of the NC/BC query reads the raw scripName instead.
        scripName1 = scripName1.replaceAll("\\s+", "");
        Exchanges passExchange = Exchanges.fromInteger(exchange);
        // An unknown exchange code or a null context returns the empty list without opening the
        // database. Exchanges with no case in the switch also end with the empty list.
        if(passExchange == null || context == null) return searchInfos;
        try {

            // An empty or one-character name makes substring(0, 2) throw in every case except
            // MX/NX. The outer catch logs and reports it, and the empty list is returned.
            db = EquityDbHelper.getInstance(context).getReadableDatabase();
            switch (passExchange) {
                case TrueNC:
                    // Each union branch tags its rows with a rank. The outer distinct drops the
                    // rank, so a scrip matched by several branches is listed once. The left join
                    // keeps symbols with no CompanyMaster row; their companyname is null, and no
                    // companyname condition matches null.
                    query.append("select distinct symbol,companyname from (");
                    query.append("select sm.symbol, companyname, 1 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  sm.symbol like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 2 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  companyname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 3 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  aliasname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol symbol, companyname, 4 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where");
                    // Priority 4 takes a two-letter prefix on companyname or symbol, then later
                    // letters in order. For names of three or more letters, the symbol side
                    // compares three letters and both sides skip the third letter. For example,
                    // "RELI" gives companyname 'RE' with like '%I%', and symbol 'REL' with like
                    // '%I%'.
                    query.append(" (substr(upper(companyname), 1, 2) = '" + scripName1.substring(0, 2) + "'");
                    // Only a two-letter name reaches this branch. Both loops are then empty, so
                    // the like is '%' and the branch is a plain two-letter prefix match.
                    if (scripName1.length() < 3) {
                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }

                        query.append(" or (substr(upper(sm.symbol), 1, 2) = '" + scripName1.substring(0, 2) + "'");


                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    } else {
                        query.append(" and (upper(companyname)) like '");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                        query.append(" or (substr(upper(sm.symbol), 1, 3) = '" + scripName1.substring(0, 3) + "'");
                        query.append(" and (upper(sm.symbol)) like'");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                    }
                    // Priority 5 spells the name as spaced initials, so "ABC" gives ' A %  B %  C
                    // %'. Names under three letters leave the pattern empty, which matches only an
                    // empty companyname.
                    query.append(" union select sm.symbol symbol, companyname, 5 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like'");
                    if (scripName1.length() >= 3) {
                        for (int i = 0; i < scripName1.length(); i++) {
                            query.append(" " + scripName1.substring(i, i + 1) + " ");
                            query.append(i + 1 == scripName1.length() ? "%" : "% ");
                        }
                    }
                    // Counts the spaces, so only company names of at most five words take part.
                    // For example, "TATA STEEL LTD" has two spaces.
                    query.append("' and LENGTH(companyname)-LENGTH(REPLACE(companyname, ' ', '')) <=4");
                    query.append(" union select sm.symbol, companyname, 6 priority from NFScripMaster sm");
                    // Priority 6 matches the first letter on symbol or companyname, then the rest
                    // in order. Two-letter names keep the second letter ("AB" gives '%B%'); longer
                    // names skip it ("ABCD" gives '%C%D%').
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where (substr(upper(sm.symbol),1,1) =");
                    query.append("'" + scripName1.substring(0, 1) + "'");
                    // Always true here, because a shorter name has already thrown at the
                    // two-letter substring.
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" or (substr(upper(companyname),1,1) = '" + scripName1.substring(0, 1) + "'");
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    // Priority 7 is a plain substring match on either column. Its closing
                    // parenthesis ends the derived table before the order by.
                    query.append(" union select sm.symbol symbol, companyname, 7 priority from NFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '%" + scripName1 + "%'" + "or sm.symbol like '%" + "" + scripName1 + "" + "%') order by priority");
                    // The name is carried as literals inside the SQL text, so no bind arguments
                    // are passed.
                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            // The list is replaced only when rows exist. If an exception is thrown
                            // mid-loop, the rows already read stay in the list and are returned
                            // after the catch.
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.tradingName = cursor.getString(cursor.getColumnIndex("companyname"));

                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(NF)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // Same seven ranks over BFScripMaster. The length test of priority 4 is written
                // the other way round, with the same result.
                case TrueBC:
                    query.append("select distinct symbol,companyname from (");
                    query.append("select sm.symbol, companyname, 1 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  sm.symbol like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 2 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  companyname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol, companyname, 3 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  aliasname like '" + scripName1 + "%'");
                    query.append(" union select sm.symbol symbol, companyname, 4 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where");
                    query.append(" (substr(upper(companyname), 1, 2) = '" + scripName1.substring(0, 2) + "'");
                    if (scripName1.length() >= 3) {
                        query.append(" and (upper(companyname)) like '");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                        query.append(" or (substr(upper(sm.symbol), 1, 3) = '" + scripName1.substring(0, 3) + "'");
                        query.append(" and (upper(sm.symbol)) like'");
                        for (int i = 4; i <= scripName1.length(); i++) {
                            query.append("%" + scripName1.substring(i - 1, i));
                        }
                        query.append("%')");
                    } else {

                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }

                        query.append(" or (substr(upper(sm.symbol), 1, 2) = '" + scripName1.substring(0, 2) + "'");


                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" union select sm.symbol symbol, companyname, 5 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like'");
                    if (scripName1.length() >= 3) {
                        for (int i = 0; i < scripName1.length(); i++) {
                            query.append(" " + scripName1.substring(i, i + 1) + " ");
                            query.append(i + 1 == scripName1.length() ? "%" : "% ");
                        }
                    }
                    query.append("' and LENGTH(companyname)-LENGTH(REPLACE(companyname, ' ', '')) <=4");
                    query.append(" union select sm.symbol, companyname, 6 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where (substr(upper(sm.symbol),1,1) =");
                    query.append("'" + scripName1.substring(0, 1) + "'");
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(sm.symbol)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" or (substr(upper(companyname),1,1) = '" + scripName1.substring(0, 1) + "'");
                    if (scripName1.length() >= 1) {
                        if (scripName1.length() < 3) {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 2; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        } else {
                            query.append(" and (upper(companyname)) like  '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" union select sm.symbol symbol, companyname, 7 priority from BFScripMaster sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '%" + scripName1 + "%'" + "or sm.symbol like '%" + "" + scripName1 + "" + "%') order by priority");

                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.tradingName = cursor.getString(cursor.getColumnIndex("companyname"));

                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(NF)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // Currency search on symbol only, so the results carry no trading name.
                case TrueNCCurr: {
                    String newQuery = " select distinct symbol from (" +
                            "select symbol, 1 priority from NCCurrScripMaster where symbol like '" + scripName1 + "%'";
                    // Priority 2 takes a two-letter prefix, then letters 2..n in order, read from
                    // the second character within length(symbol) - n characters. For "USD" that is
                    // 'US' and substr(upper(symbol), 2, length(symbol) - 3) like '%S%D%'. The
                    // "%'))" closes both opened parentheses.
                    newQuery = newQuery + " union select symbol, 2 priority from NCCurrScripMaster where (substr(upper(symbol), 1, 2) =" + "'" + scripName1.substring(0, 2) + "'";

                    if (scripName1.length() >= 2) {
                        newQuery = newQuery + " and (substr(upper(symbol), 2, length(symbol) - " + scripName1.length() + ") like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 3 priority from NCCurrScripMaster where symbol like '";
                    // Takes at most the first two letters, each followed by "% ", so "USD" gives
                    // like 'U% S% '.
                    for (int i = 0; i < 2; i++) {
                        if (i < scripName1.length()) {
                            newQuery = newQuery + "" + scripName1.substring(i, i + 1) + "" + (i != 2 && i < scripName1.length() ? "% " : "%");
                        }
                    }
                    // Priority 4 matches the first letter, then the remaining letters in order
                    // anywhere after it.
                    newQuery = newQuery + "' union select symbol, 4 priority from NCCurrScripMaster where (substr(upper(symbol),1,1) = " + "'" + scripName1.substring(0, 1) + "'";
                    if (scripName1.length() >= 1) {
                        newQuery = newQuery + " and (substr(upper(symbol), 2, length(symbol) - 1) like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 5 priority from NCCurrScripMaster where symbol like '%" + scripName1 + "%') order by priority";

                    cursor = db.rawQuery(newQuery, null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(RN)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                }
                // Same as TrueNCCurr over MXCurrScripMaster, except that priority 2 starts its
                // substr at the third character.
                case TrueMXCurr: {
                    String newQuery = " select distinct symbol from (" +
                            "select symbol, 1 priority from MXCurrScripMaster where symbol like '" + scripName1 + "%'";
                    newQuery = newQuery + " union select symbol, 2 priority from MXCurrScripMaster where (substr(upper(symbol), 1, 2) =" + "'" + scripName1.substring(0, 2) + "'";

                    if (scripName1.length() >= 2) {
                        newQuery = newQuery + " and (substr(upper(symbol), 3, length(symbol) - " + scripName1.length() + ") like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 3 priority from MXCurrScripMaster where symbol like '";
                    for (int i = 0; i < 2; i++) {
                        if (i < scripName1.length()) {
                            newQuery = newQuery + "" + scripName1.substring(i, i + 1) + "" + (i != 2 && i < scripName1.length() ? "% " : "%");
                        }
                    }
                    newQuery = newQuery + "' union select symbol, 4 priority from MXCurrScripMaster where (substr(upper(symbol),1,1) = " + "'" + scripName1.substring(0, 1) + "'";
                    if (scripName1.length() >= 1) {
                        newQuery = newQuery + " and (substr(upper(symbol), 2, length(symbol) - 1) like '";
                        for (int i = 2; i <= scripName1.length(); i++) {
                            newQuery = newQuery + "%" + scripName1.substring(i - 1, i);
                        }
                        newQuery = newQuery + "%'))";
                    }
                    newQuery = newQuery + " union select symbol, 5 priority from MXCurrScripMaster where symbol like '%" + scripName1 + "%') order by priority";

                    cursor = db.rawQuery(newQuery, null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        // Only these three types are caught here. Any other exception goes to the
                        // outer catch and is reported under the outer tag.
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(RM)()", "Error", er, "ScripMaster");
                    }
                    break;
                }
                case MX:
                case NX:
                    // The empty SCRIPCODE column gives the commodity rows the same two columns as
                    // the indices rows, so the union lines up. There is no order by, so rows come
                    // in whatever order SQLite returns them.
                    query.append("SELECT  SYMBOL,'' SCRIPCODE FROM ");
                    query.append((passExchange == Exchanges.MX ? " MCXCOMMScripMaster " : "  NCDEXCOMMScripMaster "));
                    query.append(" where SYMBOL like '" + scripName1 + "%' ");
                    query.append(" UNION SELECT SYMBOL,SCRIPCODE FROM");
                    query.append("");
                    query.append((passExchange == Exchanges.MX ? " IndicesMasterMX " : "  IndicesMasterNX "));
                    query.append(" im");
                    query.append(" where symbol like '" + scripName1 + "%'");
                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("SYMBOL")));
                                searchInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("SCRIPCODE")));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);
                            } while (cursor.moveToNext());
                        }
                    } catch (NullPointerException | IllegalStateException | SQLException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchIScripInfo(MX / NX)(1)-ex-" + exchange + "-scripName1-" + scripName, "Error", er, "CommScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                case NC:
                case BC:
                    // The NC/BC query has eleven ranks mixing index rows and equity scrip rows.
                    // The outer distinct keeps scripcode, symbol and companyname.
                    query.append("select distinct scripcode,symbol,companyname from (");
                    query.append("select scripcode, symbol,'' companyname, 1 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "IndicesMasterNC" : "IndicesMasterBC"));
                    query.append(" im");
                    // A LIKE without wildcards acts as a case-insensitive equality in SQLite, so
                    // index rows whose groupname is Y in any case are left out.
                    query.append(" where symbol like '" + scripName1 + "%' and groupname not like 'Y'");
                    query.append(" union select scripcode, sm.symbol, companyname, 2 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where  sm.symbol like '" + scripName1 + "%'");
                    query.append(" union select scripcode, symbol,'' companyname, 3 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "IndicesMasterNC" : "IndicesMasterBC"));
                    query.append(" im");
                    query.append(" where symbol like '%" + scripName1 + "%' and groupname not like 'Y'");
                    query.append(" union select scripcode, sm.symbol, companyname, 4 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    // In this rank the typed text can also match the start of scripcode or
                    // companyname.
                    query.append(" where sm.scripcode like '" + scripName1 + "%'");
                    query.append(" or companyname like '" + scripName1 + "%'");
                    query.append(" union select scripcode, sm.symbol, companyname, 5 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol= sm.symbol");
                    query.append(" where aliasname like '" + scripName1 + "%'");
                    query.append(" or aliasname like '%" + scripName1 + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 6 priority from ");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '");

                    // Unlike TrueNC priority 5, the letters are not padded with spaces. "ABC"
                    // gives 'A% B% C%', which matches a company whose words start with A, B and C.
                    if (scripName1.length() >= 3) {
                        for (int i = 0; i < scripName1.length(); i++) {
                            query.append("" + scripName1.substring(i, i + 1) + "");
                            query.append(i + 1 == scripName1.length() ? "%" : "% ");
                        }
                    }

                    query.append("' and LENGTH(companyname)-LENGTH(REPLACE(companyname, ' ', '')) <=4");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 7 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    // Priorities 7 and 8 need a space before the name, as in "% RELI%", so they
                    // match a later word that starts with the name.
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where sm.symbol like '%");
                    query.append(" " + scripName1.substring(0, scripName1.length()) + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 8 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where companyname like '%");
                    query.append(" " + scripName1.substring(0, scripName1.length()) + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 9 priority from");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where aliasname like '%");
                    // Priority 9 uses the raw input, keeping its spaces and letter case, with only
                    // the quotes doubled. SQLite's LIKE ignores ASCII case by default.
                    query.append(" " + scripName.substring(0, scripName.length()).replace("'", "''") + "%'");
                    query.append(" union select scripcode, sm.symbol symbol, companyname, 10 priority from ");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where");
                    // Priority 10 takes a three-letter prefix on companyname or symbol, then
                    // letters from the fourth on in order. For example, "RELIAN" gives 'REL' with
                    // like '%I%A%N%'. A two-letter name uses its two-letter prefix with like '%'.
                    if (scripName1.length() >= 3) {
                        query.append(" (substr(upper(companyname), 1, 3) = '" + scripName1.substring(0, 3) + "'");

                        if (scripName1.length() >= 3) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 4; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                        query.append(" or (substr(upper(sm.symbol), 1, 3) = '" + scripName1.substring(0, 3) + "'");


                        if (scripName1.length() >= 3) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 4; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }

                    } else {
                        query.append(" (substr(upper(companyname), 1, 2) = '" + scripName1.substring(0, 2) + "'");

                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(companyname)) like '");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                        query.append(" or (substr(upper(sm.symbol), 1, 2) = '" + scripName1.substring(0, 2) + "'");


                        if (scripName1.length() >= 2) {
                            query.append(" and (upper(sm.symbol)) like'");
                            for (int i = 3; i <= scripName1.length(); i++) {
                                query.append("%" + scripName1.substring(i - 1, i));
                            }
                            query.append("%')");
                        }
                    }
                    query.append(" union select scripcode, sm.symbol, companyname, 11 priority from ");
                    query.append(" ");
                    query.append(((passExchange == Exchanges.NC) ? "NCScripMaster" : "BCScripMaster"));
                    query.append(" sm");
                    query.append(" left join CompanyMaster cmp on cmp.symbol = sm.symbol where (substr(upper(sm.symbol),1,1) =");
                    query.append("'" + scripName1.substring(0, 1) + "'");
                    query.append(" and (upper(sm.symbol)) like '");
                    // Priority 11 keeps every letter after the first, in order. "ABC" gives first
                    // letter 'A' with like '%B%C%'.
                    for (int i = 2; i <= scripName1.length(); i++) {
                        query.append("%" + scripName1.substring(i - 1, i));
                    }
                    query.append("%')");
                    query.append(" or (substr(upper(companyname),1,1) = '" + scripName1.substring(0, 1) + "'");
                    query.append(" and (upper(companyname)) like  '");
                    for (int i = 2; i <= scripName1.length(); i++) {
                        query.append("%" + scripName1.substring(i - 1, i));
                    }
                    query.append("%')");
                    // Only this query sorts ties within a rank by symbol.
                    query.append(") order by priority,symbol");
                    cursor = db.rawQuery(query.toString(), null);
                    try {
                        if (cursor.moveToFirst()) {
                            searchInfos = new ArrayList<IScrip>(cursor.getCount());
                            do {
                                CashScripInfo searchInfo = new CashScripInfo();
                                // Both index rows and scrip rows supply scripcode, which is read
                                // into the quantity field.
                                searchInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("scripcode")));
                                searchInfo.setScripCode(cursor.getString(cursor.getColumnIndex("symbol")));
                                searchInfo.tradingName = cursor.getString(cursor.getColumnIndex("companyname"));
                                searchInfo.setExchange(passExchange);
                                searchInfos.add(searchInfo);

                            } while (cursor.moveToNext());
                        }
                    } catch (SQLException | NullPointerException | IllegalStateException er) {
                        ExceptionLogger.logException(er);
                        new ErrorReporter(context).logException("getSearchScripInfo(NC/BC)()", "Error", er, "ScripMaster");
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSearchScripInfo()-outer", "Error", e, "ScripMaster");
        } finally {
            // Each case opens at most one cursor, and only that cursor is closed here. The
            // database handle from EquityDbHelper.getInstance is left open.
            if (null != cursor) {
                cursor.close();
            }
        }
        // The list is empty unless at least one row was read.
        return searchInfos;
    }

}

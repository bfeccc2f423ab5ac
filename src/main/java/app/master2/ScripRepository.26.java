package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import market.QuantityRecord;
import market.ScripPosition;
import market.StatusRecord;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads scrip and holiday data from the equity database. The option chain comes from one UNION ALL
 * query plus cached strike lists.
 */
public class ScripRepository<T> {
    private List<StatusRecord> scrips = new ArrayList<>();

    // Callback that receives an exchange
    public interface ScripLoadListener {
        void onExchange(Exchanges exchanges);
    }


    /**
     * Builds an option chain from a JSON request: an optional spot index row, an optional nearest
     * future, and the calls and puts of one expiry around StrikePrice. Every listed JSON key is
     * required. A missing key, a bad number or a query error is logged and gives an empty list,
     * because rows are copied into the list only after sorting.
     */
    public ArrayList<IScrip> buildOptionChain(Context context, JSONObject jsonObject)  {
        String symbol;
        long expiry;
        String strikePrice;
        boolean isUp, upCe, upPe, isDown, downCe, downPe, isSpot, isFuture , isSpotPriceDiff;
        int aboveSpotPriceRange, belowSpotPriceRange, strikePriceDiff;
        StringBuilder queryBuilder = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();
        Cursor  cursor = null;
        ArrayList<IScrip> list = new ArrayList<>();
        try {
            symbol = jsonObject.getString("Symbol");
            // These millis are written into the option query as they are, so they must equal the
            // stored EXPIRY_DATE exactly for any option to match.
            expiry = AppConfig.getInstance().parseToMillis(jsonObject.getString("Expiry"), "dd-MMM-yyyy");
            strikePrice = jsonObject.getString("StrikePrice");
            isUp = jsonObject.getBoolean("IsShowCallPutAbove");
            upCe = jsonObject.getBoolean("IsShowCallAbove");
            upPe = jsonObject.getBoolean("IsShowPutAbove");
            isDown = jsonObject.getBoolean("IsShowCallPutBelow");
            downCe = jsonObject.getBoolean("IsShowCallBelow");
            downPe = jsonObject.getBoolean("IsShowPutBelow");
            isSpot = jsonObject.getBoolean("IsShowSpot");
            isFuture = jsonObject.getBoolean("IsShowFuture");
            isSpotPriceDiff = jsonObject.getBoolean("IsShowSameStrikeCallPut");
            aboveSpotPriceRange = jsonObject.getInt("AboveRange");
            belowSpotPriceRange = jsonObject.getInt("BelowRange");
            strikePriceDiff = jsonObject.getInt("StrikePriceDiff");
            if (symbol.equalsIgnoreCase("BANKNIFTY")) {
                // BANKNIFTY always uses a step of 100, whatever StrikePriceDiff says. The step
                // feeds both the band bounds and the step filter below.
                strikePriceDiff = 100;
            }

            /*request chain details from db*/

            float strikeValue = Float.parseFloat(strikePrice);
            long sTime = System.currentTimeMillis();
            SQLiteDatabase sqLiteDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
            // Inclusive outer bounds of the wanted band. Example: strike 20000, AboveRange 5,
            // BelowRange 4 and step 50 give 20250 and 19800.
            float uppar = Float.parseFloat(strikePrice) + (aboveSpotPriceRange * strikePriceDiff);
            float lowwer = Float.parseFloat(strikePrice) - (belowSpotPriceRange * strikePriceDiff);


            if (isSpot) {

                //spot price (index)
                String indexSymbol = symbol;
                // The index master keys these indices under other names. BANKNIFTY and FINNIFTY
                // match ignoring case, the last two only exactly.
                if(symbol.equalsIgnoreCase("BANKNIFTY")) indexSymbol="NIFTYBANK";
                else if(symbol.equalsIgnoreCase("FINNIFTY")) indexSymbol = "NIFTYFINSERVICE";
                else if(symbol.equals("MIDCPNIFTY")) indexSymbol = "NIFTYMIDSELECT";
                else if(symbol.equals("NIFTYNXT50")) indexSymbol = "NIFTYNEXT50";

                // All three selects return the same nine columns in the same order. UNION ALL
                // pairs columns by position, and the cursor takes its column names from whichever
                // select comes first. The spot row fills the derivative-only columns with '' or 0
                // and carries OPT_TYPE 0.
                queryBuilder.append("select ")
                        .append("SCRIPCODE").append(", ").append("SYMBOL").append(",'' ")
                        .append("EXPIRY_DATE").append(", ").append("'' ").append("SCRIPWITHSTKPRICE").append(", ")
                        .append("''").append("STRIKEPRICE").append(" ,")
                        .append("''").append(" ").append("MIN_LOT_QTY").append(", ")
                        .append("0").append(" ").append("OPT_TYPE").append(", ")
                        .append(0).append(" ").append("rownum").append(",").append(1).append(" ").append("myrank")
                        .append(" from ").append("IndicesMasterNC")
                        .append(" where symbol=?");
                // Each argument is added right after its select, so the argument order matches the
                // order of the ? placeholders.
                queryArgs.add(indexSymbol);
            }

            // Nearest future
            if (isFuture) {

                // UNION ALL goes only between selects, never before the first one.
                if (queryBuilder.length() > 0) {
                    queryBuilder.append(" UNION ALL ");
                }

                // The subquery keeps ORDER BY and LIMIT on this select alone. Written bare, SQLite
                // would apply them to the whole compound query. The earliest EXPIRY_DATE in the
                // table wins, with no check against the current date.
                queryBuilder.append(" SELECT * from(")

                        // Select all necessary columns, using column aliases for clarity
                        .append(" select ")
                        .append("'' ").append("SCRIPCODE").append(", ")
                        .append("SYMBOL").append(",")
                        .append("EXPIRY_DATE").append(", ")
                        .append("SCRIPWITHSTKPRICE").append(",")
                        .append("'' ").append("STRIKEPRICE").append(", ")
                        .append("MIN_LOT_QTY").append(" ,")
                        .append("OPT_TYPE").append(",")
                        .append("0").append(" ").append("rownum").append(", ")
                        .append("2 ").append("myrank")

                        // FROM the main scrip detail table
                        .append(" from ").append("NFScripDetail")

                        // WHERE symbol matches the given symbol
                        .append(" where ")
                        .append("symbol").append("=? ")

                        // Filter for futures contracts
                        .append(" and ").append("OPT_TYPE").append("=").append(6)

                        // Get the earliest expiry for the filtered symbol
                        .append(" order by ").append("EXPIRY_DATE")
                        .append(" limit ").append("1")

                        // Close the subquery
                        .append(")");
                queryArgs.add(symbol);

            }

            List<ScripPosition> scripsWithStrike = new ArrayList<>();

            if (queryBuilder.length() > 0) {
                queryBuilder.append(" UNION ALL ");
            }


            // Takes every non-future contract of the symbol at the requested expiry. Each row's
            // rownum is later expanded through ScripMasterCache into strike records.
            queryBuilder.append("  select ")
                    .append("'' ").append("SCRIPCODE").append(", ")/*SCRIPCODE*/
                    .append("SYMBOL").append(",")/*SYMBOL*/
                    .append("EXPIRY_DATE").append(", ")/*EXPIRY_DATE*/
                    .append("SCRIPWITHSTKPRICE").append(",")/*SCRIPWITHSTKPRICE*/
                    .append("'' ").append("STRIKEPRICE").append(", ")/*STRIKEPRICE*/
                    .append("MIN_LOT_QTY").append(" ,")/*MIN_LOT_QTY*/
                    .append("OPT_TYPE").append(", ")/*OPT_TYPE*/
                    .append("rownum").append(",")
                    .append(0).append(" ").append("myrank")
                    .append(" from ").append("NFScripDetail")
                    .append(" where ")
                    .append("symbol").append("=? ")/*symbol*/
                    .append("and ").append("OPT_TYPE").append("<>").append(6).append(" ")/*OPT_TYPE*/
                    .append("and ").append("EXPIRY_DATE").append("=").append(expiry);/*EXPIRY_DATE*/
            queryArgs.add(symbol);


            // The cursor is closed in the finally block on every path.
            cursor = sqLiteDatabase.rawQuery(queryBuilder.toString(), queryArgs.toArray(new String[0]));

            // If there are no rows, the list stays empty.
            if (cursor.moveToFirst()) {
                ArrayList<QuantityRecord> quantityRecordArrayList;
                int optType;
                LogHelper.logInfo("abc", "time taken to fetch scrips " + (System.currentTimeMillis() - sTime));


                int p0;
                long expiryL;
                // Anchor for the step filter. It starts at the requested strike and moves to each
                // strike that is kept.
                float midValueDouble = Float.parseFloat(strikePrice);

                do {

                    // OPT_TYPE 0 marks the spot row produced by the index query.
                    optType = cursor.getInt(cursor.getColumnIndex("OPT_TYPE"));
                    if (optType == 0) {
                        CashScripInfo scripData = new CashScripInfo();
                        scripData.a = Exchanges.NC;
                        scripData.b = cursor.getInt(cursor.getColumnIndex("SCRIPCODE"));
                        scripData.c = cursor.getString(cursor.getColumnIndex("SYMBOL"));
                        ScripPosition scripPosition = new ScripPosition();
                        scripPosition.a = scripData;
                        // Rank values compared by both sorts: 1 spot, 2 future, 3 to 5 calls
                        // above, at and below the strike, 6 to 8 puts in the same order.
                        scripPosition.b = 1;
                        scripsWithStrike.add(scripPosition);
                    } else {
                        expiryL = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
                        p0 = (cursor.getInt(cursor.getColumnIndex("MIN_LOT_QTY")));
                        OptionType optType1 = OptionType.fromInteger(optType);

                        if (optType == OptionType.FUT.getValue()) {
                            DerivativesScripInfo scripData = new DerivativesScripInfo();
                            scripData.m = 0.0F;
                            scripData.c = symbol;
                            scripData.a = Exchanges.NF;
                            scripData.k = expiryL;
                            scripData.n = p0;
                            scripData.i = optType1;
                            // The future select returns '' for SCRIPCODE, so the code is parsed
                            // from the first comma-separated part of SCRIPWITHSTKPRICE. A
                            // non-numeric part throws and empties the whole result.
                            String[] strings = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                            scripData.b = Integer.parseInt(strings[0]);
                            ScripPosition scripPosition = new ScripPosition();
                            scripPosition.a = scripData;
                            scripPosition.b = 2;
                            scripsWithStrike.add(scripPosition);
                            // Inside a do-while, continue still runs cursor.moveToNext(), so the
                            // loop moves past the future row.
                            continue;

                        } else {
                            /*put or call*/
                            int rownum = cursor.getInt(cursor.getColumnIndex("rownum"));
                            quantityRecordArrayList = ScripMasterCache.getInstance().getScrips(rownum, Exchanges.NF, context);
                        }

                        if (quantityRecordArrayList != null) {
                            for (QuantityRecord quantityRecord : quantityRecordArrayList) {
                                boolean isSelected = false;
                                ScripPosition scripPosition = new ScripPosition();
                                // Parse the string to a float or use 0 if it's empty
                                float currentStrike = TextUtils.isEmpty(quantityRecord.b) ? 0.0f : Float.parseFloat(quantityRecord.b);

                                if (isUp) {

                                    // Above, equal and below are disjoint strike ranges, so at
                                    // most one rank is set per record. Type 2 rows follow the call
                                    // flags and type 3 rows the put flags.
                                    if (upCe && optType == 2
                                            && currentStrike > strikeValue
                                            && currentStrike <= uppar) {
                                        scripPosition.b = 3;
                                        isSelected = true;
                                    }

                                    if (upPe && optType == 3
                                            && currentStrike > strikeValue
                                            && currentStrike <= uppar) {
                                        isSelected = true;
                                        scripPosition.b = 6;
                                    }

                                }
                                // The call and put at the requested strike are added whatever the
                                // above and below flags say.
                                if (optType == 2 && currentStrike == strikeValue) {
                                    isSelected = true;
                                    scripPosition.b = 4;
                                }

                                if (optType == 3 && currentStrike == strikeValue) {
                                    isSelected = true;
                                    scripPosition.b = 7;
                                }

                                if (isDown) {
                                    if (downCe && optType == 2
                                            && currentStrike < strikeValue
                                            && currentStrike >= lowwer) {
                                        isSelected = true;
                                        scripPosition.b = 5;
                                    }
                                    if (downPe && optType == 3
                                            && currentStrike < strikeValue
                                            && currentStrike >= lowwer) {
                                        isSelected = true;
                                        scripPosition.b = 8;
                                    }
                                }

                                if (isSelected) {

                                    if (currentStrike != 0) {
                                        // Keeps only strikes a whole number of steps away from the
                                        // last kept one. Example with strike 20000 and step 50:
                                        // 20050 is kept, 20075 is skipped (remainder 25), 20100 is
                                        // kept. A step of 0 gives a NaN remainder, so every
                                        // nonzero strike is skipped. The anchor carries over from
                                        // one option row to the next.
                                        if (Math.abs(currentStrike - midValueDouble) % strikePriceDiff != 0) {
                                            continue;
                                        }
                                        midValueDouble = currentStrike;
                                    }

                                    DerivativesScripInfo scripData = new DerivativesScripInfo();
                                    scripData.m = currentStrike;
                                    scripData.c = symbol;
                                    scripData.a = Exchanges.NF;
                                    scripData.k = expiryL;
                                    scripData.i = optType1;
                                    scripData.n = p0;
                                    scripData.b = quantityRecord.a;

                                    scripPosition.a = scripData;

                                    scripsWithStrike.add(scripPosition);

                                }
                            }
                        }
                    }


                } while (cursor.moveToNext());

                // Sorts by strike, then rank, then option type, so the call and put of one strike
                // sit side by side. Spot and future count as strike 0, so they lead, with spot
                // first by rank.
                if (isSpotPriceDiff) {
                    Collections.sort(scripsWithStrike, new Comparator<ScripPosition>() {
                        @Override
                        public int compare(ScripPosition scripAStrike, ScripPosition scripBStrike) {

                            /*Compare strike price*/
                            float aStrikePrice = 0;
                            int aOptionType = 0;
                            float bStrikePrice = 0;
                            int bOptionType = 0;
                            IScrip iScripA = scripAStrike.a;

                            if (iScripA instanceof DerivativesScripInfo) {
                                aStrikePrice = ((DerivativesScripInfo) iScripA).m;
                                aOptionType = ((DerivativesScripInfo) iScripA).i.getValue();

                            }

                            IScrip iScripB = scripBStrike.a;

                            if (iScripB instanceof DerivativesScripInfo) {
                                bStrikePrice = ((DerivativesScripInfo) iScripB).m;
                                bOptionType = ((DerivativesScripInfo) iScripB).i.getValue();

                            }

                            int compare = Float.compare(aStrikePrice, bStrikePrice);
                            if (compare != 0) return compare;
                            int rankCompare = Integer.compare(scripAStrike.b, scripBStrike.b);
                            if (rankCompare != 0) return rankCompare;
                            return Integer.compare(aOptionType, bOptionType);

                        }
                    });
                } else {
                    // Sorts by rank first, giving spot, future, then each call group and each put
                    // group, with strikes descending inside a group. Collections.sort is stable,
                    // so exact ties keep cursor order.
                    Collections.sort(scripsWithStrike, new Comparator<ScripPosition>() {
                        @Override
                        public int compare(ScripPosition scripAStrike, ScripPosition scripBStrike) {

                            /*Compare rank, then strike price*/
                            float aStrikePrice = 0;
                            float bStrikePrice = 0;
                            IScrip iScripA = scripAStrike.a;

                            if (iScripA instanceof DerivativesScripInfo) {
                                aStrikePrice = ((DerivativesScripInfo) iScripA).m;

                            }

                            IScrip iScripB = scripBStrike.a;

                            if (iScripB instanceof DerivativesScripInfo) {
                                bStrikePrice = ((DerivativesScripInfo) iScripB).m;

                            }

                            int rankCompare = Integer.compare(scripAStrike.b, scripBStrike.b);
                            if (rankCompare != 0) return rankCompare;
                            return Float.compare(bStrikePrice, aStrikePrice);//descending

                        }
                    });
                }

                for (ScripPosition scripPosition : scripsWithStrike) {
                    IScrip iScrip = scripPosition.a;
                    list.add(iScrip);
                }


            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * True only when HolidayMaster has a row for this exchange code at exactly this timestamp. No
     * day rounding is done here. A null context or any error gives false, which treats the date as
     * a trading day.
     */
    public boolean isHoliday3(Context context, int exc, long timestamp3) {

        if (context == null) return false;
        Cursor cursor = null;

        try {
            SQLiteDatabase sqLiteDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();

            String selection = "EXCHANGE" + " =? AND " + "HOLIDAY_DATE" + " =?";

            // Both values are bound as strings.
            String[] selectionArgs = {String.valueOf(exc), String.valueOf(timestamp3)};

            cursor = sqLiteDatabase
                    .query("HolidayMaster",
                            new String[]{"HOLIDAY_DATE"},
                            selection,
                            selectionArgs,
                            null, null,
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // The report carries the exchange and date so the failing lookup can be identified.
            new ErrorReporter(context).logException("isHoliday()-ex-" + exc + "-date-" + timestamp3, "Error", ex, "ScripMaster");
        } finally {
            if (cursor != null) {
                // A failing close is logged rather than thrown, so it cannot replace the result
                // already chosen.
                try {
                    cursor.close();
                } catch (SQLException | IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }

        return false;
    }

    public boolean isBlocked(Context context, int radarExch, String symbol)  {
        return false;
    }

}

/*
 * Sorts lists of trading report rows in place, with one static method per row type, by the column
 * id a caller passes and a direction flag. Each method hands Collections.sort an anonymous
 * Comparator that captures the field and direction, and on every comparison picks which member of
 * the two rows to compare. Columns are matched by Android resource ids from R.id, plus the literal
 * 10 in three methods. An unmatched id makes every comparison return 0, and because
 * Collections.sort is stable the list keeps its order. All methods except sortEmfCollections catch
 * any exception from sorting and only log it.
 */
package app.sort;

import app.model.DerivativeTrade;
import app.model.EquityEmfCollateralModel;
import app.model.EquityEmfHoldingsModel;
import app.model.EquityNetPositionReportModel;
import app.model.EquityOrder;
import app.model.EquityTradeReportModel;
import app.model.OrderBook;
import app.model.OrderHistory;

import com.zenmera.androidsharemobile.NewReports.Model.EquityDpsrReportModel;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.service.AppHelper2;

import app.order2.OrderUtils;
import app.order2.ProductType;

/**
 * Sorts report lists by the selected column; a direction of 0 sorts ascending, anything else descending.
 */
public class ListSorter {

    /**
     * Expects a raw list whose elements are all OrderBook, because the comparator casts each
     * element; a row of another type throws ClassCastException, which the catch below only logs.
     * The caller learns nothing of the failure, and the list may not be in the requested order.
     */
    public static void sortOrders(ArrayList list, final int field, final int direction){
        try {
            // The comparator tests field again on each call instead of choosing a comparator once,
            // so every comparison walks the if-else chain until it reaches the matching id.
            Collections.sort(list, new Comparator<OrderBook>() {
                @Override
                public int compare(OrderBook lhs, OrderBook rhs) {
                    // Symbols compare with String.compareTo, which is case-sensitive and by UTF-16
                    // code: ascending, "ZEE" sorts before "abc" because 'Z' (90) is below 'a'
                    // (97). A null symbol or scrip throws NullPointerException and ends the sort.
                    if (field == R.id.txtScriptName) {
                        if (direction == 0)
                            return lhs.scrip.getSymbol().compareTo(rhs.scrip.getSymbol());
                        // Descending order swaps the operands rather than negating the result, so
                        // a compareTo that returns Integer.MIN_VALUE still reverses correctly.
                        return rhs.scrip.getSymbol().compareTo(lhs.scrip.getSymbol());
                    }
                    else if(field == R.id.textViewStatus){
                        if (direction == 0)
                            return lhs.status.toString().compareTo(rhs.status.toString());
                        return rhs.status.toString().compareTo(lhs.status.toString());
                    } else if (field == R.id.textViewHeadBuySell) {
                        // Every order's label is built with ProductType.NORMAL, so two orders with
                        // the same transaction type always compare equal here.
                        String s1 = OrderUtils.getActionLabels(lhs.transactionType, ProductType.NORMAL).second;
                        String s2 = OrderUtils.getActionLabels(rhs.transactionType, ProductType.NORMAL).second;
                        // Only the second element of the label pair is compared; the first element
                        // plays no part in the order.
                        if (direction == 0)
                            return s1.compareTo(s2);
                        return s2.compareTo(s1);
                    } else if (field == R.id.textViewHeadQty) {
                        // The order quantity comes from quantity3; for rows holding 5 and 12,
                        // direction 0 gives 5 then 12, and any other direction gives 12 then 5.
                        long o1 = lhs.quantity3;
                        long o2 = rhs.quantity3;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == 10) {
                        long o1 = lhs.disclosedQty;
                        long o2 = rhs.disclosedQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    }
                    // Returning 0 for an unmatched id makes every pair equal, and the stable sort
                    // then leaves the list exactly as it was.
                    return 0;
                }
            });
        } catch (Exception ex){
            // Exceptions from the comparator, such as a null field or a row of the wrong type, are
            // logged and swallowed here, so the method returns normally.
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Works like sortOrders but on OrderHistory rows: quantity comes from quantity4, and the
     * literal 10 sorts by marketQty.
     */
    public static void sortTrades(ArrayList list, final int field, final int direction){
        try {
            Collections.sort(list, new Comparator<OrderHistory>() {
                @Override
                public int compare(OrderHistory lhs, OrderHistory rhs) {
                    if (field == R.id.txtScriptName) {
                        if (direction == 0)
                            return lhs.scrip.getSymbol().compareTo(rhs.scrip.getSymbol());
                        return rhs.scrip.getSymbol().compareTo(lhs.scrip.getSymbol());
                    }
                    else if(field == R.id.textViewStatus){
                        if (direction == 0)
                            return lhs.status.toString().compareTo(rhs.status.toString());
                        return rhs.status.toString().compareTo(lhs.status.toString());
                    } else if (field == R.id.textViewHeadBuySell) {
                        // Unlike sortOrders, each row passes its own productType, so two trades
                        // with the same transaction type but different product types can get
                        // different labels and sort apart.
                        String s1 = OrderUtils.getActionLabels(lhs.transactionType, lhs.productType).second;
                        String s2 = OrderUtils.getActionLabels(rhs.transactionType, rhs.productType).second;
                        if (direction == 0)
                            return s1.compareTo(s2);
                        return s2.compareTo(s1);
                    } else if (field == R.id.textViewHeadQty) {
                        long o1 = lhs.quantity4;
                        long o2 = rhs.quantity4;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == 10) {
                        long o1 = lhs.marketQty;
                        long o2 = rhs.marketQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    }
                    return 0;
                }
            });
        } catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sorts DerivativeTrade rows, where each id maps to a member as follows: txtExchProdType to
     * the symbol, txtNetQty to lotQty, txtTodayMtm to buyRate, textSettledMtm to openRate,
     * txtTodayBpl to lastRate and txtNetRate to pnl.
     */
    public static void sortPositions(ArrayList list, final int field, final int direction){
        try {
            Collections.sort(list, new Comparator<DerivativeTrade>() {
                @Override
                public int compare(DerivativeTrade lhs, DerivativeTrade rhs) {
                    // This branch sorts by the scrip's symbol although it is selected by
                    // txtExchProdType.
                    if (field == R.id.txtExchProdType) {
                        if (direction == 0)
                            return lhs.scrip.getSymbol().compareTo(rhs.scrip.getSymbol());
                        return rhs.scrip.getSymbol().compareTo(lhs.scrip.getSymbol());
                    } else if (field == R.id.txtNetQty) {
                        long o1 = lhs.lotQty;
                        long o2 = rhs.lotQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtTodayMtm) {
                        // Float.compareTo puts NaN above every other value and -0.0 below 0.0, so
                        // ascending order puts a NaN rate last and descending order puts it first.
                        float o1 = lhs.buyRate;
                        float o2 = rhs.buyRate;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.textSettledMtm) {
                        float o1 = lhs.openRate;
                        float o2 = rhs.openRate;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtTodayBpl) {
                        float o1 = lhs.lastRate;
                        float o2 = rhs.lastRate;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtNetRate) {
                        // pnl is compared as a float; two values that differ only beyond float
                        // precision compare equal and keep their original relative order.
                        float o1 = lhs.pnl;
                        float o2 = rhs.pnl;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    }
                    return 0;
                }

            });
        } catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Sorts EquityDpsrReportModel rows across eleven column ids. The long members freeQty,
     * totalValue, blockedQty, collateralAmount and borrowedAmount compare as Long, and the float
     * members totalMargin, exposure, dayChange, adjustedValue and stockValue compare as Float.
     */
    public static void sortDpsrReports(ArrayList list, final int field, final int direction){
        try {
            Collections.sort(list, new Comparator<EquityDpsrReportModel>() {
                @Override
                public int compare(EquityDpsrReportModel lhs, EquityDpsrReportModel rhs) {
                    if (field == R.id.txtScript) {
                        if (direction == 0)
                            return lhs.isinCode.compareTo(rhs.isinCode);
                        return rhs.isinCode.compareTo(lhs.isinCode);
                    } else if (field == R.id.txtDPQty) {
                        long o1 = lhs.freeQty;
                        long o2 = rhs.freeQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtAvlQtyEmfAvlQty) {
                        // totalValue is read into a long, so it orders as a whole number.
                        long o1 = lhs.totalValue;
                        long o2 = rhs.totalValue;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtUnpaidQtyInvstQty) {
                        long o1 = lhs.blockedQty;
                        long o2 = rhs.blockedQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtProfit) {
                        float o1 = lhs.totalMargin;
                        float o2 = rhs.totalMargin;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtTodaysProfitLoss) {
                        float o1 = lhs.exposure;
                        float o2 = rhs.exposure;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtChange) {
                        float o1 = lhs.dayChange;
                        float o2 = rhs.dayChange;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtBseLtp) {
                        float o1 = lhs.adjustedValue;
                        float o2 = rhs.adjustedValue;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtEMF_EMFSR) {
                        // collateralAmount and borrowedAmount below also compare as longs,
                        // selected by txtEMF_EMFSR and txtEMFCollQty_Value.
                        long o1 = lhs.collateralAmount;
                        long o2 = rhs.collateralAmount;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtEMFCollQty_Value) {
                        long o1 = lhs.borrowedAmount;
                        long o2 = rhs.borrowedAmount;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtEmfRate) {
                        // The txtEmfRate column sorts by stockValue, a float, with the NaN rules
                        // of Float.compareTo.
                        float o1 = lhs.stockValue;
                        float o2 = rhs.stockValue;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    }
                    return 0;
                }

            });
        } catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Has no try/catch, unlike the other methods, so an exception from the comparator, such as a
     * null scrip, reaches the caller. The list is typed, so a wrong element type is caught when
     * the code is compiled rather than when it runs.
     */
    public static void sortEmfCollections(ArrayList<EquityEmfCollateralModel> list, final int field, final int direction){
        Collections.sort(list, new Comparator<EquityEmfCollateralModel>() {
            @Override
            public int compare(EquityEmfCollateralModel lhs, EquityEmfCollateralModel rhs) {
                if (field == R.id.txtScripName) {
                    if (direction == 0)
                        return lhs.scrip.compareTo(rhs.scrip);
                    return rhs.scrip.compareTo(lhs.scrip);
                } else if (field == R.id.txtEMFCollQty) {
                    long o1 = lhs.quantity;
                    long o2 = rhs.quantity;
                    if (direction == 0)
                        return Long.valueOf(o1).compareTo(o2);
                    return Long.valueOf(o2).compareTo(o1);
                } else if (field == R.id.txtEMFCollValue) {
                    // totalValue is a float here, unlike the long totalValue of the DPSR rows.
                    float o1 = lhs.totalValue;
                    float o2 = rhs.totalValue;
                    if (direction == 0)
                        return Float.valueOf(o1).compareTo(o2);
                    return Float.valueOf(o2).compareTo(o1);
                }
                return 0;
            }

        });
    }
    /**
     * Sorts EquityEmfHoldingsModel rows: txtScript by scrip, txtEmfQty by quantity, txtAvgRate by
     * avgPrice and txtProfitLoss by marketValue; any failure is only logged.
     */
    public static void sortHoldings(ArrayList list, final int field, final int direction){
        try {
            Collections.sort(list, new Comparator<EquityEmfHoldingsModel>() {
                @Override
                public int compare(EquityEmfHoldingsModel lhs, EquityEmfHoldingsModel rhs) {
                    if (field == R.id.txtScript) {
                        if (direction == 0)
                            return lhs.scrip.compareTo(rhs.scrip);
                        return rhs.scrip.compareTo(lhs.scrip);
                    } else if (field == R.id.txtEmfQty) {
                        long o1 = lhs.quantity;
                        long o2 = rhs.quantity;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtAvgRate) {
                        float o1 = lhs.avgPrice;
                        float o2 = rhs.avgPrice;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtProfitLoss) {
                        float o1 = lhs.marketValue;
                        float o2 = rhs.marketValue;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    }
                    return 0;
                }

            });
        } catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Sorts EquityNetPositionReportModel rows: txtExchProdType by scripCode, txtNetPosition by
     * netQty, txtMtmPl by strike and txtBpl by mtm.
     */
    public static void sortNetPositions(ArrayList list, final int field, final int direction){
        try {
            Collections.sort(list, new Comparator<EquityNetPositionReportModel>() {
                @Override
                public int compare(EquityNetPositionReportModel lhs, EquityNetPositionReportModel rhs) {
                    if (field == R.id.txtExchProdType) {
                        if (direction == 0)
                            return lhs.scripCode.compareTo(rhs.scripCode);
                        return rhs.scripCode.compareTo(lhs.scripCode);
                    } else if (field == R.id.txtNetPosition) {
                        // netQty can be negative; with values -3, 0 and 4, ascending gives -3, 0,
                        // 4 and descending gives 4, 0, -3.
                        long o1 = lhs.netQty;
                        long o2 = rhs.netQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtMtmPl) {
                        // The txtMtmPl column orders rows by strike, not by mtm; mtm is reached
                        // through txtBpl.
                        float o1 = lhs.strike;
                        float o2 = rhs.strike;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    } else if (field == R.id.txtBpl) {
                        float o1 = lhs.mtm;
                        float o2 = rhs.mtm;
                        if (direction == 0)
                            return Float.valueOf(o1).compareTo(o2);
                        return Float.valueOf(o2).compareTo(o1);
                    }
                    return 0;
                }

            });
        } catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sorts EquityOrder rows with the same column ids as sortOrders, but script sorts by isin,
     * quantity by orderQty and the literal 10 by exchangeOrderId.
     */
    public static void sortOrderRecords(ArrayList list, final int field, final int direction){
        try {
            Collections.sort(list, new Comparator<EquityOrder>() {
                @Override
                public int compare(EquityOrder lhs, EquityOrder rhs) {
                    if (field == R.id.txtScriptName) {
                        if (direction == 0)
                            return lhs.isin.compareTo(rhs.isin);
                        return rhs.isin.compareTo(lhs.isin);
                    } else if (field == R.id.textViewStatus) {
                        if (direction == 0)
                            return lhs.status.toString().compareTo(rhs.status.toString());
                        return rhs.status.toString().compareTo(lhs.status.toString());
                    } else if (field == R.id.textViewHeadBuySell) {
                        // The label comes from each row's side and orderType5, so rows on the same
                        // side with different orderType5 values can get different labels.
                        String s1 = OrderUtils.getActionLabels(lhs.side, lhs.orderType5).second;
                        String s2 = OrderUtils.getActionLabels(rhs.side, rhs.orderType5).second;
                        if (direction == 0)
                            return s1.compareTo(s2);
                        return s2.compareTo(s1);
                    } else if (field == R.id.textViewHeadQty) {
                        long o1 = lhs.orderQty;
                        long o2 = rhs.orderQty;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    } else if (field == 10) {
                        // exchangeOrderId compares numerically, so id 9 sorts before 10, which a
                        // text comparison would reverse.
                        long o1 = lhs.exchangeOrderId;
                        long o2 = rhs.exchangeOrderId;
                        if (direction == 0)
                            return Long.valueOf(o1).compareTo(o2);
                        return Long.valueOf(o2).compareTo(o1);
                    }
                    return 0;
                }
            });
        } catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Takes no field: rows are always ordered by the timestamp text in each row's side member, and
     * direction 0 puts the earliest first.
     */
    public static void sortByTime(ArrayList cfBaseEqTradeBooks, final int direction){
        try {
            Collections.sort(cfBaseEqTradeBooks, new Comparator<EquityTradeReportModel>() {
                @Override
                public int compare(EquityTradeReportModel lhs, EquityTradeReportModel rhs) {
                    if (direction == 0)
                        return Long.valueOf(AppHelper2.getInstance().parseDateToMillis(lhs.side, "yyyy-MM-dd HH:mm:ss.S")).compareTo(AppHelper2.getInstance().parseDateToMillis(rhs.side, "yyyy-MM-dd HH:mm:ss.S"));
                    return Long.valueOf(AppHelper2.getInstance().parseDateToMillis(rhs.side, "yyyy-MM-dd HH:mm:ss.S")).compareTo(AppHelper2.getInstance().parseDateToMillis(lhs.side, "yyyy-MM-dd HH:mm:ss.S"));
                }
            });
        } catch (Exception ex){
            // A failure while parsing or comparing is logged here and the method returns as if it
            // had sorted.
            ExceptionLogger.logException(ex);
        }
    }
}

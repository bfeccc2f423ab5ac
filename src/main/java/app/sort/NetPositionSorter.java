/*
 * Builds one comparator for the clicked column and hands it to Collections.sort, which reorders
 * the caller's list itself, so the list must be modifiable. Descending order wraps the same
 * comparator in Collections.reverseOrder instead of reversing the list afterwards. Because
 * Collections.sort is stable, rows that compare equal keep their earlier relative order in both
 * directions.
 */
package app.sort;

import com.zenmera.androidsharemobile.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.model.EquityNetPositionReportModel;

/**
 * Sorts the equity net position rows in place by the column whose header view id is given:
 * exchange/product, net position, MTM P&amp;L or booked P&amp;L. Order 0 is ascending, any other value
 * descending; an unknown id leaves the order as it is.
 */
public final class NetPositionSorter {

    private NetPositionSorter() {
    }

    public static void sort(List<EquityNetPositionReportModel> positions, final int headerId, final int order) {
        Comparator<EquityNetPositionReportModel> comparator;
        if (headerId == R.id.txtExchProdType) {
            comparator = new Comparator<EquityNetPositionReportModel>() {
                @Override
                public int compare(EquityNetPositionReportModel a, EquityNetPositionReportModel b) {
                    // Rows on the same exchange fall back to the symbol, e.g. NSE/INFY and NSE/ABB
                    // sort as ABB then INFY ascending. Both fields must be non-null, as compareTo
                    // is called on them.
                    int byExchange = a.exchange.compareTo(b.exchange);
                    return byExchange != 0 ? byExchange : a.symbol.compareTo(b.symbol);
                }
            };
        } else if (headerId == R.id.txtNetPosition) {
            comparator = new Comparator<EquityNetPositionReportModel>() {
                @Override
                public int compare(EquityNetPositionReportModel a, EquityNetPositionReportModel b) {
                    // Long.compare cannot overflow as a subtraction would; e.g. -50 sorts before
                    // 20 ascending.
                    return Long.compare(a.netQty, b.netQty);
                }
            };
        } else if (headerId == R.id.txtMtmPl) {
            comparator = new Comparator<EquityNetPositionReportModel>() {
                @Override
                public int compare(EquityNetPositionReportModel a, EquityNetPositionReportModel b) {
                    // Float.compare puts NaN above every number and -0.0 below 0.0.
                    return Float.compare(a.mtm, b.mtm);
                }
            };
        } else if (headerId == R.id.txtBpl) {
            comparator = new Comparator<EquityNetPositionReportModel>() {
                @Override
                public int compare(EquityNetPositionReportModel a, EquityNetPositionReportModel b) {
                    return Float.compare(a.realised, b.realised);
                }
            };
        } else {
            // An unmatched header returns before sorting.
            return;
        }
        // Any order value other than 0, including negatives, means descending.
        Collections.sort(positions, order == 0 ? comparator : Collections.reverseOrder(comparator));
    }
}

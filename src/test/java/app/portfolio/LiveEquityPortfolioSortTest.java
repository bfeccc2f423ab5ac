/*
 * Sorts portfolio rows with the fragment's inner ScripComparator, built from a header id and a
 * direction, and compares the resulting order of scrip codes. The rows carry the held quantity in
 * createdAt and the pledged quantity in updatedAt, which the sellable-quantity sort reads.
 */
package app.portfolio;

import static org.junit.Assert.assertEquals;

import com.zenmera.androidsharemobile.Portfolio.Model.LiveFolioScripDetailModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live equity portfolio's column sort (the sort sheet's header id and direction). */
@RunWith(RobolectricTestRunner.class)
public class LiveEquityPortfolioSortTest {

    private static LiveFolioScripDetailModel row(String code, float price, int qty, float cost, long held, long pledged) {
        LiveFolioScripDetailModel model = new LiveFolioScripDetailModel();
        model.scripCode = code;
        model.currentPrice = price;
        model.quantity = qty;
        model.holdingCost = cost;
        model.createdAt = held;
        model.updatedAt = pledged;
        return model;
    }

    /**
     * ScripComparator is an inner class, so a fragment instance is created only to build it; the
     * result is reduced to codes so it can be compared with a plain list.
     */
    private static List<String> sorted(int header, int order, LiveFolioScripDetailModel... rows) {
        List<LiveFolioScripDetailModel> list = new ArrayList<>(Arrays.asList(rows));
        Collections.sort(list, new LiveEquityPortfolioFragment().new ScripComparator(header, order));
        List<String> codes = new ArrayList<>();
        for (LiveFolioScripDetailModel m : list) codes.add(m.scripCode);
        return codes;
    }

    @Test
    public void sortsByGainByFlooredSellableQuantityOrByCode() {
        // Gain is price times quantity minus cost, 110 x 10 - 1000 = 100; sellable is held minus
        // pledged, floored at zero, so B's 10 - 12 counts as 0.
        LiveFolioScripDetailModel a = row("A", 110f, 10, 1000f, 10, 4);   // gain 100, sellable 6
        LiveFolioScripDetailModel b = row("B", 90f, 10, 1000f, 10, 12);   // gain -100, sellable 0
        LiveFolioScripDetailModel c = row("C", 300f, 5, 1000f, 5, 0);     // gain 500, sellable 5

        // Header 925 with order 1 puts the largest gain first (500, 100, -100); order 0 reverses
        // it.
        assertEquals(Arrays.asList("C", "A", "B"), sorted(925, 1, a, b, c));
        assertEquals(Arrays.asList("B", "A", "C"), sorted(925, 0, a, b, c));
        // Header 927 ascending by sellable quantity: B 0, C 5, A 6.
        assertEquals(Arrays.asList("B", "C", "A"), sorted(927, 0, a, b, c));
        // an unknown header falls back to the scrip code
        assertEquals(Arrays.asList("A", "B", "C"), sorted(100, 0, c, b, a));
    }
}

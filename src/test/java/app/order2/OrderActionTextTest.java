/*
 * Checks the order forms' text conversions in both directions: OrderUtils turns a side and product
 * into action labels and parses a label back into a side and product for a given exchange segment,
 * while OrderType and OrderAction convert to and from captions and values. Each test passes one
 * conversion's output into its inverse and expects the starting value back, and also checks what
 * unknown text falls back to.
 */
package app.order2;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import app.enums.ExchangeSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The action texts of the order forms and the side and product an order is sent with. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionTextTest {

    @Test
    public void everyCashLabelParsesBackToItsSideAndProduct() {
        for (ProductType product : new ProductType[]{ProductType.NORMAL, ProductType.BIGTRADE,
                ProductType.BIGTRADEPLUS, ProductType.EMF}) {
            for (OrderSide side : new OrderSide[]{OrderSide.BUY, OrderSide.SELL}) {
                // Only the first label of the pair is parsed back, for four products times two
                // sides, so eight labels must each round-trip in the cash segment.
                String label = OrderUtils.getActionLabels(side, product).first;
                Pair<OrderSide, ProductType> parsed = OrderUtils.parseActionAndProduct(ExchangeSegment.CASH, label);
                // The label is the assertion message, so a failure names the exact text that
                // parsed to the wrong side or product.
                assertEquals(label, side, parsed.first);
                assertEquals(label, product, parsed.second);
            }
        }
        assertEquals(OrderSide.SAM, OrderUtils.parseActionAndProduct(ExchangeSegment.CASH, "Sell Against Margin").first);
    }

    @Test
    public void shortCodesDependOnTheSegment() {
        // The same short code "BM" gives a different product in cash than in F&O, so the segment
        // argument decides the product.
        assertEquals(ProductType.BIGTRADE, OrderUtils.parseActionAndProduct(ExchangeSegment.CASH, "BM").second);
        assertEquals(ProductType.BIGTRADEPLUS, OrderUtils.parseActionAndProduct(ExchangeSegment.FNO, "BM").second);
        // F&O has no MTF: the text falls back to a plain buy.
        Pair<OrderSide, ProductType> mtf = OrderUtils.parseActionAndProduct(ExchangeSegment.FNO, "Sell MTF");
        assertEquals(OrderSide.BUY, mtf.first);
        assertEquals(ProductType.NORMAL, mtf.second);
    }

    @Test
    public void orderTypeAndActionCaptionsRoundTrip() {
        assertEquals(OrderType.BracketTSL, OrderType.fromString(OrderType.fromOrderTypeEnum(OrderType.BracketTSL)));
        // Unknown text does not throw; it maps to Normal.
        assertEquals(OrderType.Normal, OrderType.fromString("anything else"));
        for (OrderAction action : new OrderAction[]{OrderAction.NEW, OrderAction.MODIFY, OrderAction.CANCEL, OrderAction.SQUARE_OFF}) {
            assertEquals(action, OrderAction.fromString(action.toCaption()));
            assertEquals(action, OrderAction.fromInteger(action.toValue()));
        }
        // The boolean overload of toValue gives AH_MODIFY for a modify.
        assertEquals("AH_MODIFY", OrderAction.MODIFY.toValue(true));
    }
}

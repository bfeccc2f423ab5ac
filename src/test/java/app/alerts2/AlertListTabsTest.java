package app.alerts2;

import static org.junit.Assert.assertEquals;

import app.data.ConditionalOrder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alert list broadcast split into the Price, General and News/other tabs by condition code. */
@RunWith(RobolectricTestRunner.class)
public class AlertListTabsTest {

    private static String alert(String id, int condition, String symbol) {
        return "{\"ID\":\"" + id + "\",\"SCRIPCODE\":\"2885\",\"SYMBOL\":\"" + symbol + "\",\"EXCHANGE\":\"NC\","
                + "\"PRICE\":\"2600\",\"CONDITION\":" + condition + ",\"ISTRIGGERED\":false,\"INSERTEDDATETIME\":" + id + "}";
    }

    private static String symbols(List<ConditionalOrder> orders) {
        StringBuilder sb = new StringBuilder();
        for (ConditionalOrder o : orders) sb.append(o.getSymbol()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void alertsGoToTheTabOfTheirCondition() {
        String list = "[" + alert("1", 1, "ABOVE") + "," + alert("2", 2, "BELOW") + "," + alert("3", 3, "HIGH52")
                + "," + alert("4", 8, "CORP") + "," + alert("5", 7, "NEWS") + "," + alert("6", 12, "OTHER") + "]";
        AlertFragment fragment = new AlertFragment();
        assertEquals("ABOVE BELOW", symbols(fragment.getAlertsByTag(list, "price_alert")));
        assertEquals("HIGH52 CORP", symbols(fragment.getAlertsByTag(list, "notify_alert")));
        assertEquals("NEWS OTHER", symbols(fragment.getAlertsByTag(list, "notification_alert")));
        assertEquals(6, fragment.getAlertsByTag(list, "all_alerts").size());
    }

    @Test
    public void emptyOrNonListPayloadGivesNoAlerts() {
        AlertFragment fragment = new AlertFragment();
        assertEquals(0, fragment.getAlertsByTag("", "all_alerts").size());
        assertEquals(0, fragment.getAlertsByTag("{\"ID\":\"1\"}", "all_alerts").size());
        assertEquals(0, fragment.getAlertsByTag("not json", "price_alert").size());
    }
}

/*
 * Checks AlertFragment.getAlertsByTag, which parses a JSON alert list and keeps only the alerts
 * whose numeric condition belongs to the named tab. It also checks the edit screen opened for a
 * futures price alert. The alert builder writes the condition as a JSON number, the trigger flag
 * as false and the id again as the inserted time. symbols reduces a filtered list to its symbols,
 * so one assertion checks both a tab's members and their order. The last test opens the shipped
 * scrip master, builds the activity with no active network and adds the edit fragment with the
 * arguments the list would pass.
 */
package app.alerts2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.data.ConditionalOrder;
import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import market.SegmentType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alert list broadcast split into the Price, General and News/other tabs by condition code, and the edit screen an alert opens. */
@RunWith(RobolectricTestRunner.class)
public class AlertListTabsTest {

    private static String alert(String id, int condition, String symbol) {
        // The id doubles as INSERTEDDATETIME, so each alert gets a distinct numeric insert time.
        return "{\"ID\":\"" + id + "\",\"SCRIPCODE\":\"2885\",\"SYMBOL\":\"" + symbol + "\",\"EXCHANGE\":\"NC\","
                + "\"PRICE\":\"2600\",\"CONDITION\":" + condition + ",\"ISTRIGGERED\":false,\"INSERTEDDATETIME\":" + id + "}";
    }

    private static String symbols(List<ConditionalOrder> orders) {
        StringBuilder sb = new StringBuilder();
        for (ConditionalOrder o : orders) sb.append(o.getSymbol()).append(' ');
        // The trailing space is trimmed, so an empty list gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void alertsGoToTheTabOfTheirCondition() {
        // Two alerts per tab: conditions 1 and 2 go to Price, 3 and 8 to General, and 7 and 12 to
        // News/other. Each tab keeps the order of the input list.
        String list = "[" + alert("1", 1, "ABOVE") + "," + alert("2", 2, "BELOW") + "," + alert("3", 3, "HIGH52")
                + "," + alert("4", 8, "CORP") + "," + alert("5", 7, "NEWS") + "," + alert("6", 12, "OTHER") + "]";
        AlertFragment fragment = new AlertFragment();
        assertEquals("ABOVE BELOW", symbols(fragment.getAlertsByTag(list, "price_alert")));
        assertEquals("HIGH52 CORP", symbols(fragment.getAlertsByTag(list, "notify_alert")));
        assertEquals("NEWS OTHER", symbols(fragment.getAlertsByTag(list, "notification_alert")));
        // "all_alerts" applies no condition filter and returns all six.
        assertEquals(6, fragment.getAlertsByTag(list, "all_alerts").size());
    }

    @Test
    public void emptyOrNonListPayloadGivesNoAlerts() {
        AlertFragment fragment = new AlertFragment();
        // Empty text, a single object instead of an array, and text that isn't JSON each give an
        // empty list, not null or an exception.
        assertEquals(0, fragment.getAlertsByTag("", "all_alerts").size());
        assertEquals(0, fragment.getAlertsByTag("{\"ID\":\"1\"}", "all_alerts").size());
        assertEquals(0, fragment.getAlertsByTag("not json", "price_alert").size());
    }

    /** Editing a price alert on the NIFTY future (token 35001 of the shipped master) opens the future's form, its NSE quote panel above it. */
    @Test
    public void editingAFuturesPriceAlertShowsTheFuturesForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MasterDataLoaderTest.openShippedMaster(context);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlertAndNotificationActivity host = Robolectric.buildActivity(AlertAndNotificationActivity.class).setup().get();
        // the arguments AlertFragment.openEditFragment gives an untriggered price alert's "Edit"
        IScrip future = ScripRepository.getInstance().getScripInfo2(context, Exchanges.NF.getValue(), 35001);
        Bundle args = new Bundle();
        // The future comes from NF token 35001. Its symbol is then looked up on NC, and that scrip
        // becomes the array's second element, the one behind the NSE quote panel.
        args.putParcelableArray("ISCRIP_OBJECT_ARRAY", new Parcelable[]{future,
                ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), future.getSymbol())});
        args.putInt("condition", 1);
        args.putString("alert_id", "601");
        args.putString("alert_price", "24300");
        args.putString("tag", "edit");
        EditPriceAlertFragment edit = new EditPriceAlertFragment();
        edit.setArguments(args);
        // commitNow attaches the fragment at once. The looper idle after it lets posted view work
        // finish before the views are read.
        host.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, edit).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // scripType read from the fragment shows the scrip was taken as a stock future. Only the
        // NSE toggle is visible and the BSE one is gone.
        assertEquals(SegmentType.StockFut.getValue(), edit.scripType);
        TextView nse = edit.getView().findViewById(R.id.nseToggle);
        assertEquals(View.VISIBLE, nse.getVisibility());
        assertEquals("NSE", nse.getText().toString());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.bseToggle).getVisibility());
    }
}

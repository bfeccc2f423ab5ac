package app.master2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fresh install's scrip master (the shipped sm_eq), opened as the splash screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShippedMasterTest {

    private Context context;

    private static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void openTheShippedMaster() throws Exception {
        context = RuntimeEnvironment.getApplication();
        reset(EquityDbHelper.class);
        reset(DatabaseManager.class);
        EquityDbHelper.databasePath = "";
        // SplashScreenActivity.initDatabases, then routeAfterMastersLoaded's strike caches
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        DatabaseManager.getInstance().prepare().open();
        for (Masters master : new Masters[]{Masters.NF, Masters.BF, Masters.RN, Masters.RM, Masters.MX})
            ScripRepository.getInstance().loadMasterData(context, master.getValue());
    }

    /** Whether the search screen suggests the symbol on the exchange for the typed text (the filter runs off the main thread). */
    private static boolean suggests(AutoCompleteTextView field, String symbol, Exchanges exchange) throws Exception {
        field.setText(symbol);
        for (int wait = 0; wait < 50; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListAdapter adapter = field.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                IScrip scrip = (IScrip) adapter.getItem(i);
                if (scrip.getExchange() == exchange && symbol.equals(scrip.getScripCode()))
                    return true;
            }
        }
        return false;
    }

    @Test
    public void theFootersSearchFindsScripsOfEverySegment() throws Exception {
        ScripSearchActivity search = Robolectric.buildActivity(ScripSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AutoCompleteTextView field = null;
        for (Fragment page : search.getSupportFragmentManager().getFragments())
            if (page.isResumed())
                field = page.getView().findViewById(R.id.eqFilterText);
        String[][] cases = {{"RELIANCE", "NC"}, {"TCS", "NC"}, {"INFY", "BC"}, {"SBIN", "BC"}, {"NIFTY", "NF"}, {"BANKNIFTY", "NF"},
                {"SENSEX", "BF"}, {"SENSEX", "BC"}, {"USDINR", "RN"}, {"EURINR", "RN"}, {"GOLD", "MX"}, {"CRUDEOIL", "MX"}};
        for (String[] c : cases)
            assertTrue(c[0] + " on " + c[1], suggests(field, c[0], Exchanges.valueOf(c[1])));
    }
}

package app.garnevel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.OneClickSip.MFOneClickSipOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.master.MasterDatabaseManager;
import app.master.MasterDbHelper;

/** Job 56: the MF home's one-click SIP basket lists the shipped master's schemes of its kind. */
@RunWith(RobolectricTestRunner.class)
public class OneClickSipBasketTest {

    @After
    public void reset() {
        MFProfile.getInstance().hasDematActive = false;
    }

    @Test
    public void theLargeCapBasketListsItsScheme() {
        MFProfile.getInstance().hasDematActive = true;   // the MF home opens the basket for such a customer only
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        MasterDatabaseManager.getInstance().prepare().open();   // as the splash does
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MFOneClickSipOrderActivity.class)
                .putExtra("amount", "4500").putExtra("title", "Pocket Friendly Start").putExtra("sipType", (byte) 1);
        MFOneClickSipOrderActivity screen = Robolectric.buildActivity(MFOneClickSipOrderActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.schemeNameRV);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Alder Bluechip Fund - Growth", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_SchemeName)).getText().toString());
    }
}

package app.edis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** eDIS: once the sale is authorised on the depository's page, the held sell order goes on. */
@RunWith(RobolectricTestRunner.class)
public class EdisResumeTest {

    @After
    public void forget() {
        EdisSellController edis = EdisSellController.getInstance();   // a singleton
        edis.edisStatus = "";
        ReflectionHelpers.setField(edis, "activity", null);
        ReflectionHelpers.setField(edis, "sellListener", null);
    }

    @Test
    public void theSellResumesAfterTheAuthorisationPage() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StringBuilder resumed = new StringBuilder();
        EdisSellController edis = EdisSellController.getInstance();
        ReflectionHelpers.setField(edis, "activity", shell);
        ReflectionHelpers.setField(edis, "sellListener", new EdisSellController.EdisSellListener() {   // the order form
            @Override
            public void onQuantityInvalid() { resumed.append("sell with ").append(edis.edisStatus); }

            @Override
            public void onErrorCode(int errorCode) { resumed.append("error ").append(errorCode); }
        });

        edis.onSuccess("success", "T42");   // the transaction token: the authorisation page opens
        Intent page = shadowOf(shell).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        web.get().onBackPressed();   // the user is done with the page
        assertEquals("sell with EDIS_T42", resumed.toString());
    }
}

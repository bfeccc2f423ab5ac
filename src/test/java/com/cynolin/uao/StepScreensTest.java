package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolin.uao.model.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The job step's own screen: the employer is picked from the company search. */
@RunWith(RobolectricTestRunner.class)
public class StepScreensTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theEmployerIsPickedFromTheCompanySearch() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        DIYGlobals.application = new Application();
        CustJobInfoActivity activity = Robolectric.buildActivity(CustJobInfoActivity.class).setup().get();
        settle();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CompanySearchActivity.class.getName(), search.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(CompanySearchActivity.COMPANY_NAME, "Acme Tools Ltd"));
        assertEquals("Acme Tools Ltd", activity.viewModel.employerName.getValue());
        settle();
        assertEquals("Acme Tools Ltd", ((TextView) root.getChildAt(1)).getText().toString());
    }
}

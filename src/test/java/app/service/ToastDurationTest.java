package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenmera.androidsharemobile.NewOrder.Controller.WebViewActivity;
import com.zenmera.androidsharemobile.R;

import app.util.WebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A message shown by AppHelper2.isTradeLocked(context, text, duration) lasts as long as its caller asks (0 short, 1 long). */
@RunWith(RobolectricTestRunner.class)
public class ToastDurationTest {

    /** The TOTP page's success is told at length as the page closes. */
    @Test
    public void theTotpSuccessIsLong() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "TOTP").putExtra("url", "https://newtrade.broker.example/ecs.sk?").putExtra("postData", "e=409");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        ((WebBridge) shadowOf(web).getJavascriptInterface("FPInterface")).iAgree("You have successfully generated TOTP");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TOTP enabled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(activity.isFinishing());
    }
}

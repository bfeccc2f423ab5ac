/*
 * Builds OTP-generate replies by hand and passes each one to GenerateOtpTask.onPostExecute. Each
 * callback is recorded as "ok:message" or "code:message". The reply text is KEY=value pairs split
 * by pipes, behind a four-byte int and a two-byte length, Base64-encoded into resData.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two-factor OTP: the generate reply becomes the message shown or an error code. */
@RunWith(RobolectricTestRunner.class)
public class GenerateOtpTaskTest {
    private final List<String> told = new ArrayList<>();

    private void reply(String text) {
        byte[] s = text.getBytes(StandardCharsets.UTF_8);
        // Six header bytes, an int then the text length as a short, so the text's byte length has
        // to fit in a short.
        ByteBuffer b = ByteBuffer.allocate(6 + s.length).putInt(0).putShort((short) s.length).put(s);
        String json = "{\"resData\":\"" + Base64.encodeToString(b.array(), Base64.NO_WRAP) + "\"}";
        new GenerateOtpTask(null, null, new GenerateOtpTask.GenerateOtpCallback() {
            @Override
            public void onSuccess(String msg) {
                told.add("ok:" + msg);
            }

            @Override
            public void onError(int error, String msg) {
                told.add(error + ":" + msg);
            }
        }).onPostExecute(json);
    }

    @Test
    public void sentOtpNamesWhereItWent() {
        reply("STATUS=1|MSG=OTP sent to|MOBILE=98xxxxxx10");
        reply("STATUS=1|MSG=OTP sent to|MOBILE=98xxxxxx10|EMAIL=a@b.c");
        // With only MOBILE, the message and number are joined by two spaces. With EMAIL added,
        // single spaces join the message, number and address.
        assertEquals("ok:OTP sent to  98xxxxxx10", told.get(0));
        assertEquals("ok:OTP sent to 98xxxxxx10 a@b.c", told.get(1));
    }

    @Test
    public void anEmptyFieldIsReadAsEmpty() {
        // An EMAIL key with an empty value gives the same text as no EMAIL key at all.
        reply("STATUS=1|MSG=OTP sent to|MOBILE=98xxxxxx10|EMAIL=");
        assertEquals("ok:OTP sent to  98xxxxxx10", told.get(0));
    }

    @Test
    public void serverRefusalsKeepTheirCode() {
        // A negative STATUS goes to onError, carrying that same number as the code.
        reply("STATUS=-3|MSG=Blocked");
        reply("STATUS=-1|MSG=Try later");
        assertEquals("-3:Blocked", told.get(0));
        assertEquals("-1:Try later", told.get(1));
    }
}

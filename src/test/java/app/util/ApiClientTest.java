package app.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** The request path that every POST of the app takes, against the stand-in on this machine (JDK TLS). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApiClientTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    /**
     * The stand-in's certificate passes the platform check (the trust store setting), but its key
     * is not among the pinned ones, so PinnedTrustManager refuses it and the call reports an upgrade.
     */
    @Test
    public void serverWhoseKeyIsNotPinnedIsRefused() {
        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        request.put("Ex", (short) 11);
        request.put("Request", 0L);
        request.put("Digit", 0);
        request.put("Version", 0);
        String answer = new ApiClient().sendRequest(RuntimeEnvironment.getApplication(),
                "https://masters.example/service/scripMaster/getMaster/", 3002, request, false, false, true);
        assertEquals(ErrorCode.ERR_CODE_TIME_TO_UPGRADE.getErrDescription(), answer);
    }
}

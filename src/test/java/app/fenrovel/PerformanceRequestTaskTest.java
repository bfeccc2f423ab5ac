/*
 * Hand-builds the mutual-fund portfolio reply as a binary stream inside JSON resData. That reply,
 * or a bare failure word, is passed to onPostExecute of a PORTFOLIO PerformanceRequestTask. The
 * callback stores the dashboard from a success, or the session flag from a failure, in fields the
 * tests then read.
 */
package app.fenrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelSummaryModel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jm.FundItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MF portfolio reply: summary rows and total, then folios; the session and timeout replies. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceRequestTaskTest {

    private FenroVelDashboardModel dashboard;
    /**
     * A Boolean rather than boolean, so null means no failure was reported and FALSE can be told
     * apart from it.
     */
    private Boolean expired;

    /**
     * Each call makes a new task, but all tasks write the same fields, so a later reply overwrites
     * what an earlier one stored.
     */
    private PerformanceRequestTask portfolioTask() {
        PerformanceRequestTask task = new PerformanceRequestTask(PerformanceRequestTask.PORTFOLIO, RuntimeEnvironment.getApplication());
        task.setCallback(new PerformanceRequestTask.Callback() {
            @Override
            public void onSuccess(FenroVelDashboardModel d, ArrayList<CategoryViewFolioModel> folios,
                                  List<FundItem> transactions, String message) {
                dashboard = d;
            }

            @Override
            public void onFailure(boolean hasSessionExpired) {
                expired = hasSessionExpired;
            }
        });
        return task;
    }

    /**
     * Writes a two-byte big-endian length, then the UTF-8 bytes.
     */
    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    private static String reply(String total) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // An int and a short come before the summary's invested value, return rate and current
        // amount.
        out.writeInt(1);
        out.writeShort(0);
        str(out, "100000");
        str(out, "12.5");
        str(out, "125000");
        // The short 3 is read back as the risk level; three more strings follow it.
        out.writeShort(3);
        for (String s : new String[]{"0.4", "14.1", "11.2"}) str(out, s);
        str(out, total);
        // A zero int closes the stream after the total.
        out.writeInt(0);
        // The JSON carries only resData, with no errorCode; NO_WRAP keeps the Base64 on one line.
        return new JSONObject().put("resData", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).toString();
    }

    @Test
    public void summaryGivesInvestedCurrentAndTotal() throws Exception {
        portfolioTask().onPostExecute(reply("125000"));
        FenroVelSummaryModel summary = dashboard.getSummaries().get(0);
        assertEquals("100000", summary.getInvestedValue());
        assertEquals("12.5", summary.getReturnRate());
        assertEquals("125000", summary.getCurrentAmount());
        assertEquals(3, summary.getRiskLevel());
        assertEquals("125000", dashboard.getTotalValue());
    }

    @Test
    public void missingTotalShowsZeroAndFailuresAreToldApart() throws Exception {
        portfolioTask().onPostExecute(reply(""));
        // An empty total string reads back as "0".
        assertEquals("0", dashboard.getTotalValue());
        portfolioTask().onPostExecute("session_expired");
        // A session_expired reply reports failure with the flag true.
        assertTrue(expired);
        portfolioTask().onPostExecute("connection_timeout");
        // A connection_timeout reply also reports failure, but with the flag false rather than
        // left null.
        assertEquals(Boolean.FALSE, expired);
    }
}

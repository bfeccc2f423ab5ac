/*
 * Builds MFNeoPortfolioResponse from hand-made payloads and checks how the investment part of the
 * JSON is read into whole-rupee amounts, that an incomplete investment object or an empty answer
 * yields no model, and that the projection fragment's question mark opens a popup whose text fits.
 * Every parse test frames its JSON through encode.
 */
package com.zenmera.instamflibrary.NEO.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.neo.NeoProjectionFragment;
import app.resources2.ResourceIds;

/** The NEO goal plan comes as Base64 of a length and the plan's JSON; its projection page explains itself in a tooltip. */
@RunWith(RobolectricTestRunner.class)
public class MFNeoPortfolioResponseTest {

    /**
     * Frames the JSON as an int 1, then the UTF-8 byte count as a 16-bit big-endian short, then
     * the bytes, all Base64-encoded; writeShort keeps only the low 16 bits, so the length field
     * only holds sizes below 65536.
     */
    private static String encode(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(1);
        out.writeShort(b.length);
        out.write(b);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Shared investment fields without "income": the first test appends "income", the second
     * leaves it out.
     */
    private static final String INVESTMENT = "\"goal\":3,\"tenure\":10,\"lumpsum\":25000.9,\"monthly\":5000,"
            + "\"household\":4,\"strategy\":2,\"onLoss\":1,\"targetAmt\":1500000.5";

    @Test
    public void planGivesLumpsumAndMonthlySipAmounts() throws IOException {
        MFNeoPortfolioResponse response = new MFNeoPortfolioResponse(encode("{\"investment\":{" + INVESTMENT + ",\"income\":90000}}"));
        MFNeoInvestmentModel investment = response.mainModel.getInvestment();
        assertNotNull(investment);
        // Whole rupees: the fraction of the lumpsum is dropped.
        assertEquals(25000L, investment.getLumpsumAmount());
        assertEquals(5000L, investment.getSipAmount());
        // Without a portfolio object the plan keeps no portfolio.
        assertNull(response.mainModel.getPortfolio());
    }

    @Test
    public void investmentMissingAKeyIsLeftOut() throws IOException {
        MFNeoPortfolioResponse response = new MFNeoPortfolioResponse(encode("{\"investment\":{" + INVESTMENT + "}}"));
        assertNotNull(response.mainModel);
        // The plan as a whole still parses; only the investment object lacking "income" comes back
        // null.
        assertNull(response.mainModel.getInvestment());
    }

    @Test
    public void emptyAnswerGivesNoPlan() {
        assertNull(new MFNeoPortfolioResponse("").mainModel);
    }

    /** The projection page's question mark shows its message in a tooltip big enough to read it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void projectionQuestionMarkShowsAReadableTooltip() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NeoProjectionFragment projection = new NeoProjectionFragment();
        // The listener shows the tooltip at once, so the click leads straight to a popup that the
        // shadow application records as its latest.
        projection.setListener((tooltip, show) -> tooltip.show());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, projection).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // frames come 16 ms apart: the page is laid out
        projection.getView().findViewById(ResourceIds.img_quetionmark).performClick();
        TextView tip = (TextView) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        // Measured with no size limit, so the width is what the text asks for; it must cover the
        // drawn text width and at least one line's height.
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(tip.getMeasuredWidth() >= tip.getPaint().measureText(tip.getText().toString()));
        assertTrue(tip.getMeasuredHeight() >= tip.getLineHeight());
    }
}

package com.zenmera.instamflibrary.NEO.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/** The NEO goal plan comes as Base64 of a length and the plan's JSON. */
public class MFNeoPortfolioResponseTest {

    private static String encode(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(1);
        out.writeShort(b.length);
        out.write(b);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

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
        assertNull(response.mainModel.getInvestment());
    }

    @Test
    public void emptyAnswerGivesNoPlan() {
        assertNull(new MFNeoPortfolioResponse("").mainModel);
    }
}

/*
 * parseProfile reads a pipe-separated message: its fourth field holds the customer record array,
 * the eleventh the nominees and the fourteenth the risk object. MFProfile is a singleton, so after
 * each test it is reset and the nominee status in AppConfig goes back to "N". The tests check the
 * parsed fields and the status the nominee shares give.
 */
package com.zenmera.instamflibrary.CustomerProfile.Model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.codec.AppConfig;

/** The customer's MF profile message: customer record, nominees and their shares, risk profile. */
@RunWith(RobolectricTestRunner.class)
public class MFProfileTest {

    /**
     * One shared instance, so state left by one test would leak into the next without the reset.
     */
    private final MFProfile profile = MFProfile.getInstance();

    @After
    public void reset() {
        // Parsing "N/A" resets the parsed fields; the nominee list and risk profile are also
        // cleared by hand.
        profile.parseProfile("N/A");
        profile.nominees.clear();
        profile.riskProfile = "";
        AppConfig.getInstance().nomineeStatus = "N";
    }

    private static String nominee(String first, String share) {
        return "{\"NOMFIRSTNAME\":\"" + first + "\",\"NOMLASTNAME\":\"Rao\",\"NOMRELATION\":\"Son\",\"NOMDOB\":\"0\",\"NOMSHARE\":\"" + share + "\"}";
    }

    private static String message(String nominees) {
        return "0|0|0|[{\"ClientCode\":\"C1\",\"ClientPAN\":\"ABCPE1234F\"}]|[]|0|[]|[]|[]|[]|[" + nominees
                + "]|0|0|{\"RISK_PROFILE\":\"Moderate\",\"EXPIRY_DATE\":\"31/12/2030\"}";
    }

    @Test
    public void profileGivesCustomerNomineesAndRisk() {
        // The third element has only NOMINEEOPT, so it sets the option but is not counted as a
        // nominee. First names are stored in upper case. The shares 60 and 40 sum to 100 and give
        // status "Y".
        profile.parseProfile(message(nominee("Asha", "60") + "," + nominee("Ravi", "40") + ",{\"NOMINEEOPT\":\"Y\"}"));
        assertEquals("C1", profile.clientCode);
        assertEquals("ABCPE1234F", profile.clientPan);
        assertEquals(2, profile.nominees.size());
        assertEquals("ASHA", profile.nominees.get(0).firstName);
        assertEquals("Y", profile.nomineeOpt);
        assertEquals("Y", AppConfig.getInstance().nomineeStatus);
        assertEquals("Moderate", profile.riskProfile);
        assertEquals("31/12/2030", profile.riskExpiryDate);
    }

    @Test
    public void aProfileWithoutPanKeepsItsClientCode() {
        // An empty PAN does not clear the client code.
        profile.parseProfile(message("").replace("ABCPE1234F", ""));
        assertEquals("C1", profile.clientCode);
    }

    @Test
    public void nomineesMustShareTheWholeHoldingWithFullDetails() {
        // 60 and 30 sum to 90, short of the whole holding, which gives "N".
        profile.parseProfile(message(nominee("Asha", "60") + "," + nominee("Ravi", "30")));
        assertEquals("N", AppConfig.getInstance().nomineeStatus);
        // A full 100 share with an empty first name still gives "N".
        profile.parseProfile(message(nominee("", "100")));
        assertEquals("N", AppConfig.getInstance().nomineeStatus);
        // A single fractional share of 33.5 gives "E".
        profile.parseProfile(message(nominee("Asha", "33.5")));
        assertEquals("E", AppConfig.getInstance().nomineeStatus);
    }
}

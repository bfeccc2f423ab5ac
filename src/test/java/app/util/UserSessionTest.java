/*
 * Feeds pipe-separated KEY=value replies to UserSession.updateFromResponse and checks the customer
 * id, password change date, login id and LoginType it sets, including the N/A reply that resets
 * the profile.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in: the login reply's KEY=value fields set the session and its login type. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void loginReplySetsTheSessionAndItsType() {
        UserSession session = new UserSession();
        // The lower-case pwdchangedate key and the trailing END token sit beside the KEY=value
        // pairs; the type, id and date are still read out.
        session.updateFromResponse("USER_TYPE=1|CUSTOMER_ID=4711|pwdchangedate=01-01-2026|END");
        assertEquals(UserSession.LoginType.TRADINGUSER, session.loginType);
        assertEquals("4711", session.customerId);
        assertEquals("01-01-2026", session.pwdChangeDate);
    }

    @Test
    public void userTypeCodesMapByValueAndNaResetsTheProfile() {
        UserSession session = new UserSession();
        // A lone token without '=' follows the type pair, and the code 2 still maps to REGUSER.
        session.updateFromResponse("USER_TYPE=2|T");
        assertEquals(UserSession.LoginType.REGUSER, session.loginType);
        session.updateFromResponse("USER_TYPE=3|T");
        assertEquals(UserSession.LoginType.GUESTLOGIN, session.loginType);

        // N/A sets customerId to "N/A" and loginId to "0" but leaves loginType as the previous
        // call set it.
        session.updateFromResponse("N/A");
        assertEquals("N/A", session.customerId);
        assertEquals("0", session.loginId);
        // The reset returns before the type is mapped again.
        assertEquals(UserSession.LoginType.GUESTLOGIN, session.loginType);
    }
}

package com.cynolin.uao.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.FakeOData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;

/** Sign-up: the mobile number is checked on the phone, and only a valid one is sent to register. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void aValidMobileIsSentToRegisterAndAWrongOneIsFlaggedWithoutARequest() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        RegisterViewModel signUp = new RegisterViewModel();

        signUp.espMobile.setValue("5876543210");
        signUp.onRegisterClick();
        assertNotNull(signUp.espMobileError.getValue());
        assertTrue(server.requests.isEmpty());

        signUp.espMobileError.setValue(null);
        signUp.espMobile.setValue("9876543210");
        signUp.onRegisterClick();
        assertNull(signUp.espMobileError.getValue());
        HttpUrl url = server.await(1).get(0);
        assertEquals(HttpUrl.get(DIYConfig.getEspressoRegisterUrl()), url);
    }
}

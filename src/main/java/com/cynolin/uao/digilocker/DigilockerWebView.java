package com.cynolin.uao.digilocker;

import com.cynolin.uao.R;
import com.cynolin.uao.googleauth.AuthenticationActivity;

/**
 * Fetches the customer's documents from DigiLocker: the page at base_url_key runs in a web view; when it reaches
 * redirect_url_key, the query parameters of that URL are returned with RESULT_OK (AuthenticationActivity's flow).
 */
public class DigilockerWebView extends AuthenticationActivity {

    @Override
    protected int contentLayout() {
        return R.layout.activity_digilocker_webview;
    }
}

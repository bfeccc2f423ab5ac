/*
 * Shows a web page in a WebView, passing the signed-in customer's encrypted id in the query
 * string, and returns the page's reported status to the calling activity. The page reports back
 * through an FpStatusBridge registered as "FPInterface". Its callback, or the back button, sets
 * result code 1 with a "status" extra and then finishes the activity. Display configuration is
 * reapplied through AppHelper2 on create, on resume and on each configuration change.
 */
package com.zenmera.androidsharemobile.Login.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.BaseActivity;

import app.service.AppHelper2;
import app.util.AesGcmCipher;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.UserSession;

public class FatcaActivity  extends BaseActivity {

    WebView  webView;
    FatcaActivity activity;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies a copy, so any change AppHelper2 makes does not alter the framework's own
        // newConfig.
        Configuration override = new Configuration(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, override);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the configuration is applied before the layout is
        // inflated.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_fatca);
        // The WebViewClient callbacks check this field, and onDestroy clears it, so page events
        // arriving after destruction skip the progress indicator.
        activity=this;
        ThemeManager.applyTheme(this);
        webView=findViewById(R.id.webviewTc);
        // JavaScript must be enabled for the page to call the FPInterface bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(activity!=null) {
                    AppHelper2.getInstance().hideProgress();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(activity!=null) {
                    AppHelper2.getInstance().showProgress(activity,true);
                }
            }

        });
        webView.addJavascriptInterface(
                new FpStatusBridge(this, status -> {
                    LogHelper.logInfo("abc","status got "+status);
                    Intent intent = new Intent();
                    intent.putExtra("status",status);
                    setResult(1,intent);
                    finish();
                }),
                "FPInterface"
        );

        // the customer id is encrypted before it is passed to the page
        byte[] userBytes = UserSession.getInstance().getCustomerId().getBytes();

        String key = "<ENCRYPTION_KEY>";

        String iv = "909090909090";

         String encryptedData = AesGcmCipher.encryptWithKey(userBytes, key, iv);
        String loadUrl="https://portal.example/rmmweb/profile/tt_fatca.jsp?custID="+encryptedData+"&IV=12";
        webView.loadUrl(loadUrl);

    }

    /**
     * Back press returns "failManual" under the same result code 1, so the caller tells outcomes
     * apart by the status extra, not by the code.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("status","failManual");
        setResult(1,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        activity=null;
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }



}

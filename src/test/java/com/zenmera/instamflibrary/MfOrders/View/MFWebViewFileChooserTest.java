package com.zenmera.instamflibrary.MfOrders.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.resources2.ResourceIds;

/** An MF page's file upload is answered: with the picked file, or with none when the storage permission is refused, so it stops waiting. */
@RunWith(RobolectricTestRunner.class)
public class MFWebViewFileChooserTest {

    @Test
    public void aRefusedPermissionAnswersThePagesFileChooser() {
        final List<String> answers = new ArrayList<>();
        MFWebViewActivity page = openKycPageAndItsFileChooser(answers);

        page.onRequestPermissionsResult(144, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("null"), answers);
    }

    /** The file picked in the chooser an MF page opened is handed to the page, so its upload goes on. */
    @Test
    @Config(shadows = ChooserResult.class)
    public void aPickedFileIsHandedToThePagesFileChooser() {
        final List<String> answers = new ArrayList<>();
        MFWebViewActivity page = openKycPageAndItsFileChooser(answers);

        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/file/7")));
        assertEquals(List.of("[content://media/external/file/7]"), answers);
    }

    /** The KYC page, whose file upload has opened the chooser; the page's answers are added to answers. */
    private static MFWebViewActivity openKycPageAndItsFileChooser(List<String> answers) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MFWebViewActivity.class)
                .putExtra("title", "KYC").putExtra("url", "https://mobile.broker.example/kyc").putExtra("postData", "");
        MFWebViewActivity page = Robolectric.buildActivity(MFWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(ResourceIds.webview);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answers.add(Arrays.toString(uris)), new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        return page;
    }

    /** The WebView provider's reading of a chooser's result (no provider here): a picked file's address, else none. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** The pay-now page goes on to the bank's https page in its view; a plain http address is not loaded where the page's bridge is. */
    @Test
    public void thePaymentPageFollowsHttpsButNotPlainHttp() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MFWebViewActivity.class).putExtra("title", "PAY NOW")
                .putExtra("url", "https://mf.broker.example/dftmutualfund/service/payment/v1/payNow").putExtra("postData", "{}").putExtra("isPayNow", true);
        MFWebViewActivity page = Robolectric.buildActivity(MFWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(ResourceIds.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://netbanking.bank.example/pay");
        assertTrue(client.shouldOverrideUrlLoading(web, "http://netbanking.bank.example/pay"));
        assertEquals("https://netbanking.bank.example/pay", shadowOf(web).getLastLoadedUrl());
    }
}

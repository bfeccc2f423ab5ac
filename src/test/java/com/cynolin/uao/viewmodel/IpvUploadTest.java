package com.cynolin.uao.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.FakeOData;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.HttpUrl;

/** The in-person verification video goes up as the application's IPV document. */
@RunWith(RobolectricTestRunner.class)
public class IpvUploadTest {

    @Test
    public void theRecordedVideoIsUploadedAsTheApplicationsIpv() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        Application application = new Application();
        application.setID(42);
        DIYGlobals.application = application;
        File video = File.createTempFile("ipv", ".mp4");
        CustIPVVideoPreviewViewModel preview = new CustIPVVideoPreviewViewModel();
        preview.setNetworkListener(new INetworkListener() {
            @Override
            public void onNetworkSuccess(Object data) {
            }

            @Override
            public void onNetworkError(String message, Object data) {
            }
        });

        preview.uploadVideo(video.getPath());

        HttpUrl url = server.await(1).get(0);
        assertTrue(url.encodedPath().endsWith("/api/File/UploadDocument"));
        assertEquals("IPV", url.queryParameter("type"));
        assertEquals("42", url.queryParameter("applicationId"));
    }
}

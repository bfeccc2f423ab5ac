package com.cynolin.uao.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.cynolin.uao.FakeOData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import broadcast.LocalBroadcastHelper;
import okhttp3.HttpUrl;

/** The master tables the app copies from the server, and the progress it reports meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class MasterSyncTest {

    @Test
    public void eachMasterTableIsFetchedInTurnWithTheProgressRisingTo100() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        List<Integer> progress = new ArrayList<>();
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("syncProgress", -1));
            }
        }, new IntentFilter("sync.progress.receiver"));

        MasterSyncIntentService service = Robolectric.buildService(MasterSyncIntentService.class).create().get();
        service.onHandleIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> tables = new ArrayList<>();
        for (HttpUrl url : server.requests) {
            tables.add(url.pathSegments().get(url.pathSegments().size() - 1));
        }
        assertEquals(Arrays.asList("TagSchema", "TagData", "ExtendedPropertySchema", "Status", "SystemSetting",
                "ApplicationStage", "ApplicationStageStatus", "ApplicationType", "Verification", "VerificationReason",
                "LifeInsuranceProduct"), tables);
        assertEquals("/gateway/TagData", server.requests.get(1).encodedPath());
        assertEquals("IsDisabled eq false", server.requests.get(1).queryParameter("$filter"));
        assertEquals(null, server.requests.get(0).queryParameter("$filter"));
        assertEquals(Arrays.asList(9, 18, 27, 36, 45, 54, 63, 72, 81, 90, 100), progress);
    }
}

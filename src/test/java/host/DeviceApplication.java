package host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmera.androidsharemobile.Application.MyApplication;

import java.lang.reflect.Field;
import java.util.Map;

import app.codec.AppConfig;

import com.google.android.gms.measurement.AppMeasurementService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * MyApplication as a device starts it. Android installs the manifest's content providers (Firebase's start-up,
 * Picasso's, the file provider) before Application.onCreate; Robolectric, the tests' host, installs none, so this does
 * that first and then runs MyApplication unchanged. robolectric.properties names it as the tests' application.
 * Robolectric also keeps the app's singletons from test to test and never destroys an earlier test's screens, so what
 * they left is dropped first, as a new process has none: AppConfig's loading dialog (its window's frame barrier would
 * be lifted in the next test) and the receivers on the app-wide LocalBroadcastManager (old homes would answer footer
 * broadcasts) and the account-opening DIY (MyApplication starts it anew, on this application). Android also binds a service of the app's own process by creating it and handing its onBind binder to the
 * caller; Robolectric hands a null binder unless told one. The analytics measurement, whose app instance id starts DIY
 * (MyApplication.initAnalytics), binds its AppMeasurementService so: that binding gets the service's own binder.
 */
public class DeviceApplication extends MyApplication {

    @Override
    public void onCreate() {
        AppConfig.getInstance().hideProgress();
        try {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            for (Object receiver : ((Map<?, ?>) receivers.get(broadcasts)).keySet().toArray()) {
                broadcasts.unregisterReceiver((BroadcastReceiver) receiver);
            }

            Field diy = com.cynolin.uao.DIY.class.getDeclaredField("extension");
            diy.setAccessible(true);
            diy.set(null, null);

            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Intent measurement = new Intent("com.google.android.gms.measurement.START")
                .setComponent(new ComponentName(this, AppMeasurementService.class.getName()));
        AppMeasurementService service = Robolectric.buildService(AppMeasurementService.class, measurement).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(measurement, measurement.getComponent(), service.onBind(measurement));
        super.onCreate();
    }
}

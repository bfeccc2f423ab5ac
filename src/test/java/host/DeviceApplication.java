package host;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.zenmera.androidsharemobile.Application.MyApplication;

import org.robolectric.Robolectric;

/**
 * MyApplication as a device starts it. Android installs the manifest's content providers (Firebase's start-up,
 * Picasso's, the file provider) before Application.onCreate; Robolectric, the tests' host, installs none, so this does
 * that first and then runs MyApplication unchanged. robolectric.properties names it as the tests' application.
 */
public class DeviceApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

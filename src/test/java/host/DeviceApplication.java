package host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ServiceConnection;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmera.androidsharemobile.Application.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Executor;

import app.codec.AppConfig;

import okhttp3.internal.platform.Platform;

import com.google.android.gms.measurement.AppMeasurementService;

import org.robolectric.Robolectric;

/**
 * MyApplication as a device starts it. Android installs the manifest's content providers (Firebase's start-up,
 * Picasso's, the file provider) before Application.onCreate; Robolectric, the tests' host, installs none, so this does
 * that first and then runs MyApplication unchanged. robolectric.properties names it as the tests' application.
 * Robolectric also keeps the app's singletons from test to test and never destroys an earlier test's screens, so what
 * they left is dropped first, as a new process has none: AppConfig's loading dialog (its window's frame barrier would
 * be lifted in the next test) and the receivers on the app-wide LocalBroadcastManager (old homes would answer footer
 * broadcasts) and the account-opening DIY (MyApplication starts it anew, on this application); and OkHttp's TLS
 * platform, which it picks once from the first security provider, is picked again: Robolectric keeps a sandbox's classes
 * from test to test but puts Conscrypt first or takes it out by each test's ConscryptMode, and a client built on the
 * Conscrypt platform where Conscrypt is out fails ("Not a Conscrypt trust manager"). The file provider's folders,
 * which FileProvider keeps once per process, are dropped too: each test has storage folders of its own.
 * Android binds a service of the app's own process by creating it and handing its onBind binder to the caller on the
 * main thread; Robolectric hands a null binder unless told one, and drops a hand-over still queued when a test ends.
 * The analytics measurement, whose app instance id starts DIY (MyApplication.initAnalytics), binds its
 * AppMeasurementService once per process: this hands it the service's own binder, and again in the next test where
 * the test it was asked in ended first. Its answer comes once per process and may come after the test that asked has
 * ended, so only the processes that run the journeys relying on it (-Dhost.measurement=true, pom.xml) get the binder;
 * elsewhere the measurement stays unbound, as Robolectric leaves it.
 */
public class DeviceApplication extends MyApplication {

    private static final String MEASUREMENT = AppMeasurementService.class.getName();
    private static final boolean MEASURED = Boolean.getBoolean("host.measurement");
    private static IBinder measurementBinder;
    private static ComponentName measurementName;
    /** The measurement's connection while it has not yet been handed its service. */
    private static ServiceConnection waiting;
    /** Open once the measurement has bound its service in this process. */
    private static final java.util.concurrent.CountDownLatch bound = new java.util.concurrent.CountDownLatch(1);
    private static boolean asked;

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        return bindMeasurement(service, connection) || super.bindService(service, connection, flags);
    }

    @Override
    public boolean bindService(Intent service, int flags, Executor executor, ServiceConnection connection) {
        return bindMeasurement(service, connection) || super.bindService(service, flags, executor, connection);
    }

    /**
     * Between two tests Robolectric has no activity thread, and starting a service then fails. An ended test's late
     * analytics answer (initAnalytics, which starts DIY and its sync service) may land just then, in the next test's
     * set-up: that start is dropped, as the ended process would never see it.
     */
    @Override
    public ComponentName startService(Intent service) {
        return org.robolectric.RuntimeEnvironment.getActivityThread() == null ? null : super.startService(service);
    }

    private static boolean bindMeasurement(Intent service, ServiceConnection connection) {
        if (!MEASURED || service.getComponent() == null || !MEASUREMENT.equals(service.getComponent().getClassName()))
            return false;
        waiting = connection;
        handOver();
        bound.countDown();
        return true;
    }

    private static void handOver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ServiceConnection connection = waiting;
            waiting = null;
            if (connection != null)
                connection.onServiceConnected(measurementName, measurementBinder);
        });
    }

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
            Method tls = Platform.Companion.class.getDeclaredMethod("findPlatform");
            tls.setAccessible(true);
            Platform.Companion.resetForTests((Platform) tls.invoke(Platform.Companion));

            Field fileRoots = FileProvider.class.getDeclaredField("sCache");
            fileRoots.setAccessible(true);
            ((Map<?, ?>) fileRoots.get(null)).clear();
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Intent measurement = new Intent("com.google.android.gms.measurement.START").setComponent(new ComponentName(this, MEASUREMENT));
        measurementName = measurement.getComponent();
        measurementBinder = Robolectric.buildService(AppMeasurementService.class, measurement).create().get().onBind(measurement);
        if (waiting != null)
            handOver();
        super.onCreate();
        // The measurement looks its service up from its own threads when first asked; where the test that started it
        // ended first, it would find no app and give up for the whole process. So the first start asks it at once (as
        // initAnalytics will) and waits for its binding.
        try {
            if (MEASURED && bound.getCount() > 0 && !asked) {
                asked = true;
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(this).getAppInstanceId();
                bound.await(20, java.util.concurrent.TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Looks for root in two ways: file checks for named binaries under the BINARY_PATHS directories,
 * and package-manager lookups for installed packages. check runs findBinary for su, busybox and
 * magisk and checkPackages over ROOT_PACKAGES, appending each non-empty finding followed by "#",
 * and reports rooted when anything was appended. The package lookup needs the shared instance,
 * created once by getInstance and holding the application context.
 */
package rootcheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.io.File;
import java.util.List;

/**
 * Signs that the device is rooted: root binaries on the usual paths and installed root-manager or
 * patching apps. check gives the verdict with a "#"-separated description for the root report.
 */
public class RootDetector {

    public static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global", "com.alephzain.framaroot"
    };

    public static final String[] RISKY_PACKAGES = {
            "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license", "com.dimonvideo.luckypatcher",
            "com.chelpus.lackypatch", "com.ramdroid.appquarantine", "com.ramdroid.appquarantinepro",
            "com.android.vending.billing.InAppBillingService.COIN", "de.robv.android.xposed.installer"
    };

    /** Paths that must stay mounted read-only on an unmodified device. */
    public static final String[] READ_ONLY_PATHS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"
    };

    /**
     * Each entry ends in "/" so findBinary can append the binary name directly, e.g.
     * "/system/xbin/" + "su".
     */
    static final String[] BINARY_PATHS = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
            "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
            "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    private static RootDetector instance;
    private final Context context;

    /** The verdict of check. */
    public static class Result {
        public final boolean isRooted;
        /**
         * The findings joined by check, each part ending in "#"; empty when nothing was found.
         */
        public final String rootInfo;

        Result(boolean isRooted, String rootInfo) {
            this.isRooted = isRooted;
            this.rootInfo = rootInfo;
        }
    }

    private RootDetector(Context context) {
        // Holding the application context keeps the singleton from retaining an activity; the
        // passed context is used only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RootDetector getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored.
        if (instance == null) {
            instance = new RootDetector(context);
        }
        return instance;
    }

    /** Whether the named binary exists on one of the usual paths, and where. */
    public static Pair<Boolean, String> findBinary(String name) {
        // Matches are joined with commas in BINARY_PATHS order: su in /sbin/ and /system/xbin/
        // gives (true, "/sbin/su,/system/xbin/su").
        StringBuilder found = new StringBuilder();
        for (String path : BINARY_PATHS) {
            if (new File(path + name).exists()) {
                if (found.length() > 0) {
                    found.append(',');
                }
                found.append(path).append(name);
            }
        }
        return new Pair<>(found.length() > 0, found.toString());
    }

    /** Whether any of the packages is installed, and which. */
    public Pair<Boolean, String> checkPackages(List<String> packages) {
        PackageManager pm = context.getPackageManager();
        StringBuilder found = new StringBuilder();
        for (String packageName : packages) {
            try {
                // Throws NameNotFoundException when the package is not installed, which skips the
                // append.
                pm.getPackageInfo(packageName, 0);
                if (found.length() > 0) {
                    found.append(',');
                }
                found.append(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return new Pair<>(found.length() > 0, found.toString());
    }

    /** Root binaries and root-manager apps: rooted if any is found. */
    public static Result check(Context context) {
        RootDetector detector = getInstance(context);
        StringBuilder info = new StringBuilder();
        for (String binary : new String[]{"su", "busybox", "magisk"}) {
            Pair<Boolean, String> result = findBinary(binary);
            if (result.first) {
                info.append(result.second).append('#');
            }
        }
        Pair<Boolean, String> apps = detector.checkPackages(java.util.Arrays.asList(ROOT_PACKAGES));
        if (apps.first) {
            info.append(apps.second).append('#');
        }
        // Example: su at /system/xbin/su plus one installed package P from ROOT_PACKAGES gives
        // rooted true with "/system/xbin/su#P#"; with nothing found the info is empty and the
        // result is not rooted.
        return new Result(info.length() > 0, info.toString());
    }
}

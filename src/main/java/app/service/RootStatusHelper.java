package app.service;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import java.util.Arrays;

import rootcheck.RootDetector;

/**
 * The splash screen's root checks, one per kind of detection, over RootDetector. The verdict of the
 * last check is kept in rooted and rootInfo for the screens that report it.
 */
public class RootStatusHelper {

    private static RootStatusHelper instance;
    private final RootDetector detector;
    public boolean rooted = false;
    public String rootInfo = "";

    private RootStatusHelper(Context context) {
        detector = RootDetector.getInstance(context);
    }

    public static synchronized RootStatusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RootStatusHelper(context);
        }
        return instance;
    }

    /** The Xposed installer app. */
    public Pair<Boolean, String> checkXposed() {
        return detector.checkPackages(Arrays.asList("de.robv.android.xposed.installer"));
    }

    /** A Frida server binary. */
    public Pair<Boolean, String> checkFrida() {
        return RootDetector.findBinary("frida-server");
    }

    /** The su binary or a root-manager app. */
    public Pair<Boolean, String> checkBasicRoot() {
        Pair<Boolean, String> su = RootDetector.findBinary("su");
        if (su.first) {
            return su;
        }
        return detector.checkPackages(Arrays.asList(RootDetector.ROOT_PACKAGES));
    }

    /** A build signed with test keys. */
    public Pair<Boolean, String> checkBasicRootExtra() {
        String tags = Build.TAGS;
        boolean testKeys = tags != null && tags.contains("test-keys");
        return new Pair<>(testKeys, testKeys ? tags : "");
    }

    /** The Magisk binary or its manager app. */
    public Pair<Boolean, String> checkMagisk() {
        Pair<Boolean, String> binary = RootDetector.findBinary("magisk");
        if (binary.first) {
            return binary;
        }
        return detector.checkPackages(Arrays.asList("com.topjohnwu.magisk"));
    }
}

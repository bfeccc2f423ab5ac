/*
 * Each public check names one set of permissions and passes it to check, which asks only for those
 * not yet granted. A false result means a system request has started. Its answer arrives in the
 * activity's onRequestPermissionsResult under the shared request code, not through this class.
 */
package com.cynolin.uao.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the runtime permissions the account-opening flow needs and asks for the missing ones.
 */
public final class AccessPermission {
    /**
     * All three checks share this code, so the activity cannot tell from the code which check
     * asked.
     */
    private static final int REQUEST_CODE = 4101;

    private AccessPermission() {
    }

    /** True when all are granted; otherwise asks for the missing ones and returns false. */
    private static boolean check(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        // Returns false even if the user grants the permissions a moment later, so callers must
        // check again after the answer.
        return false;
    }

    public static boolean checkCameraPermissions(Activity activity) {
        return check(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkLocationPermissions(Activity activity) {
        return check(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean checkAllPermissions(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}

/*
 * A subclass activity calls requestPermission, which either answers the listener at once or stores
 * it under the group's ordinal and asks the system. onRequestPermissionsResult then removes that
 * listener and reports the group as granted only if every result was granted.
 */
package com.cynolin.uao.perms;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a group of runtime permissions and tells the listener once the user answered (at once
 * when they are already granted).
 */
public abstract class RequestPermissionActivity extends AppCompatActivity {
    /**
     * Holds one listener per request code. A second request for the same group made before the
     * answer replaces the first listener, and the first is then never told.
     */
    private final Map<Integer, IRequestPermissionListener> pending = new HashMap<>();

    public void requestPermission(PermRequestCode code, IRequestPermissionListener listener) {
        boolean granted = true;
        for (String permission : code.getPermissions()) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermSuccess(code);
            return;
        }
        // The ordinal doubles as the request code: Camera is 0, Location is 1 and Storage is 2.
        // Reordering the enum therefore changes the codes.
        pending.put(code.ordinal(), listener);
        ActivityCompat.requestPermissions(this, code.getPermissions(), code.ordinal());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IRequestPermissionListener listener = pending.remove(requestCode);
        // Returns without calling anyone for codes this class did not register, such as those from
        // other requests made by the activity.
        if (listener == null || requestCode < 0 || requestCode >= PermRequestCode.values().length) {
            return;
        }
        PermRequestCode code = PermRequestCode.values()[requestCode];
        // Starts as false when grantResults is empty, as happens when the request is interrupted,
        // so an empty answer counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermSuccess(code);
        } else {
            listener.onPermFailure(code);
        }
    }
}

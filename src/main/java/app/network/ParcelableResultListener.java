/*
 * Callback delivering either an array of Parcelable results or a boolean outcome.
 */
package app.network;

import android.os.Parcelable;

public interface ParcelableResultListener {
    void onParcelableArrayResult(Parcelable[] results);
    void onBooleanResult(boolean success);
}

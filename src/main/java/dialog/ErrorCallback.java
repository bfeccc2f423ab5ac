package dialog;

import androidx.fragment.app.Fragment;

/**
 * A screen that a dialog's closing button can lead back to the root of its flow (null: finish
 * the flow's activities; a fragment: return to that fragment).
 */
public interface ErrorCallback {
    void finishToRoot(Fragment fragment);
}

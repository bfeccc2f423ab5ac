package ui;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak references to the dialogs the screens have shown; dialogs that are gone or no longer
 * showing are dropped whenever another one is tracked. It sets no listener on the dialog.
 */
public class DialogTracker {

    private static DialogTracker instance;
    private final List<WeakReference<Dialog>> dialogs = new ArrayList<>();

    public static synchronized DialogTracker getInstance() {
        if (instance == null) {
            instance = new DialogTracker();
        }
        return instance;
    }

    public synchronized void track(Dialog dialog) {
        for (Iterator<WeakReference<Dialog>> it = dialogs.iterator(); it.hasNext(); ) {
            Dialog d = it.next().get();
            if (d == null || !d.isShowing()) {
                it.remove();
            }
        }
        dialogs.add(new WeakReference<>(dialog));
    }
}

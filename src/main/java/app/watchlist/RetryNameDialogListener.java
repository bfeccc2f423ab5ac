/*
 * Reopens the rename dialog for the stored name at the outer listener's position when the
 * empty-name alert is dismissed.
 */
package app.watchlist;

import android.app.Dialog;

import app.dialogs.DialogBoxes;

class RetryNameDialogListener implements DialogBoxes.CancelListener {
    final WatchNameInputListener outer; final String name;

    RetryNameDialogListener(WatchNameInputListener outer, String name){
        this.outer = outer;
        this.name = name;
    }

    @Override
    public void onDismissed(Dialog dialog) {
        outer.fragment.renameWatchList(name, outer.position);
    }
}

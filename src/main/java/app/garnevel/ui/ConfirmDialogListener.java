/*
 * Answers the remove-scheme dialog: OK dismisses it and reports the row's bound position, its
 * scheme code and the adapter's list to the adapter's listener, while Cancel only dismisses it.
 */
package app.garnevel.ui;

import android.app.Dialog;

import app.dialogs.DialogBoxes;

class ConfirmDialogListener implements DialogBoxes.ButtonListener {
    final DeleteClickListener outer;

    ConfirmDialogListener(DeleteClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPositive(Dialog dialog) {
        dialog.dismiss();
        outer.adapter.listener.onItemRemoved(outer.position,
                outer.model.getSchemeCode(), outer.adapter.items);

    }

    @Override
    public void onNegative(Dialog dialog) {
        dialog.dismiss();
    }
}

/*
 * Acts on the square-off confirmation buttons. Yes opens the modify screen for the order held by
 * the OrderMenuListener, then dismisses the dialog. No only dismisses it.
 */
package app.reports;

import android.app.Dialog;

import app.dialog.TradeDialogs;

class SquareOffDialogListener implements TradeDialogs.BankListener {

    final SquareOffCallback callback;

    SquareOffDialogListener(SquareOffCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNo(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onYes(Dialog dialog) {
        callback.listener.fragment.openModifyFragment(callback.listener.order);
        dialog.dismiss();
    }

}

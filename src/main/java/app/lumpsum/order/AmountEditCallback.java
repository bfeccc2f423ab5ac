/*
 * Applies an amount typed in the edit dialog to one basket row. It stores the parsed value on the
 * picked order and writes that order back at the captured position. It then refreshes the list,
 * writes the new sum of all rows into the total field and revalidates; a parse failure is only
 * logged.
 */
package app.lumpsum.order;

import android.app.Dialog;

import app.dialogs.DialogBoxes;
import app.util.ExceptionLogger;

import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

class AmountEditCallback implements DialogBoxes.AmountListener {
    final BasketItemListener listener;
    final int position;

    AmountEditCallback(BasketItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onAmountConfirmed(Dialog alert, String amountValue) {
        try {
            alert.dismiss();
            listener.editedOrder.setOrderId(Long.parseLong(amountValue));
            listener.fragment.basketOrders.set(position, listener.editedOrder);
            listener.fragment.refreshBasketList();
            // Raised just before the total is rewritten, so the fragment's text watcher swallows
            // that change and does not spread the sum evenly over every row again.
            listener.fragment.ignoreTextChange = true;
            long sum = 0L;
            for (int i = 0; i < listener.fragment.basketOrders.size(); i++) {
                sum += listener.fragment.basketOrders.get(i).getOrderId();
            }
            listener.fragment.amountInput.setText(String.valueOf(sum));
            listener.fragment.validateOrders();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}

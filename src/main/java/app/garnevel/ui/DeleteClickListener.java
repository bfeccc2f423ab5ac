/*
 * Handles a tap on a row's delete icon. Only an expanded row in a basket of two or more asks for
 * confirmation before removal; otherwise the tap goes to selectItem, which expands a collapsed row
 * or collapses a lone expanded one.
 */
package app.garnevel.ui;

import android.view.View;

import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

import app.dialogs.DialogBoxes;
import app.resources2.ResourceIds2;

class DeleteClickListener implements View.OnClickListener {
    final BasketOrderAdapter adapter;
    final MFBasketOrderModel model;
    final int position;

    DeleteClickListener(BasketOrderAdapter adapter, MFBasketOrderModel model,
                        int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (model.isAllUnits()) {
            if (adapter.items.size() > 1) {
                DialogBoxes appDialogs = new DialogBoxes(adapter.activity);
                appDialogs.showTwoButtonAlert(adapter.activity, adapter.activity.getString(ResourceIds2.title_alert),
                        adapter.activity.getString(ResourceIds2.remove_scheme_alert), adapter.activity.getString(ResourceIds2.Cancel),
                        adapter.activity.getString(ResourceIds2.btn_ok), true);
                // The dialog's buttons report back through ConfirmDialogListener, which reads this
                // object's position and model.
                appDialogs.setButtonListener(new ConfirmDialogListener(this));
            } else {
                adapter.selectItem(position);
            }
        } else
            adapter.selectItem(position);
    }
}

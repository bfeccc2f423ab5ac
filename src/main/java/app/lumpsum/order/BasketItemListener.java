/*
 * Handles taps and removals on basket rows. Before acting, both handlers copy the adapter's list
 * into the fragment's basketOrders. A tap opens the amount dialog for that row and remembers the
 * order in editedOrder, which AmountEditCallback later reads and writes back. A removal keeps at
 * least one scheme, respreads the total and recomputes the risk flag.
 */
package app.lumpsum.order;

import android.widget.Toast;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.garnevel.ui.BasketOrderAdapter;

import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

import java.util.ArrayList;

class BasketItemListener implements BasketOrderAdapter.BasketActionListener {
    final LumpsumGoOrderFragment fragment;
    MFBasketOrderModel editedOrder;

    BasketItemListener(LumpsumGoOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int selectedPosition, String selectedDate, String amount, ArrayList<MFBasketOrderModel> ordersList) {
        fragment.basketOrders.clear();
        fragment.basketOrders.addAll(ordersList);
        editedOrder = fragment.basketOrders.get(selectedPosition);
        DialogBoxes zenmeraDialogs = new DialogBoxes(fragment.getActivity());
        zenmeraDialogs.setAmountListener(new AmountEditCallback(this, selectedPosition));
        // The dialog's cap is the global ceiling minus every other row's amount, so the edited
        // value cannot push the basket total past it.
        zenmeraDialogs.showEnterAmount(editedOrder.getSchemeName(), editedOrder.getSchemeCode(), false, amount, true, 0, fragment.maxAmountExcluding(selectedPosition));
    }

    @Override
    public void onItemRemoved(int selectedPosition, String selectedDate, ArrayList<MFBasketOrderModel> ordersList) {
        fragment.basketOrders.clear();
        fragment.basketOrders.addAll(ordersList);

        // The size check runs before removal, so a single-scheme basket keeps its row and only
        // shows a toast.
        if (fragment.basketOrders.size() <= 1) {
            AppConfig.getInstance().showToast(fragment.getActivity(), "You need at least 1 scheme to place basket order.", Toast.LENGTH_SHORT);
        } else {
            fragment.basketOrders.remove(selectedPosition);
        }
        fragment.redistributeAmount(false);
        fragment.refreshBasketList();
        fragment.updateRiskInfo();
    }

}

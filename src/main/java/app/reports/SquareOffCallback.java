/*
 * Continues the square-off flow once session validation succeeds. It shows a yes/no alert with the
 * square-off message and hands the user's answer to SquareOffDialogListener. A failed validation
 * does nothing.
 */
package app.reports;

import app.dialog.TradeDialogs;
import app.service.AppHelper2;

import com.zenmera.androidsharemobile.R;

class SquareOffCallback implements AppHelper2.SessionCallback {

    final OrderMenuListener listener;

    SquareOffCallback(OrderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess2() {
        TradeDialogs tradeDialogs = new TradeDialogs(listener.fragment.getActivity());
        tradeDialogs.showTwoButtonAlert(listener.fragment.getActivity(), "",
                listener.fragment.getString(R.string.sqoff_mkt_msg),
                listener.fragment.getString(R.string.btn_no),
                listener.fragment.getString(R.string.btn_yes), true);
        tradeDialogs.setTitle(R.string.title_alert);
        // The answer listener is attached after the dialog is shown and gets the fragment and
        // order through this callback's listener.
        tradeDialogs.setBankListener(new SquareOffDialogListener(this));
    }

    @Override
    public void onFailure() {
    }

}

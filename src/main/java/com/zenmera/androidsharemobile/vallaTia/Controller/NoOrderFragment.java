/*
 * Shows the empty state of the smart-execution flow. It inflates its layout, sets the host's
 * app-bar title and turns the disclaimer text into a link to the host's terms page. Tapping the
 * add-contract area flags a pending smart-execution order on the application singleton and sends
 * order event 6 to the static OrderTicket callback. It must be hosted by VallaTiaActivity, because
 * both the title call and the disclaimer click cast getActivity() to it.
 */
package com.zenmera.androidsharemobile.vallaTia.Controller;

import app.vallatia.SmartExecHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.trading.OrderListener;
import app.trading.OrderTicket;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

public class NoOrderFragment extends Fragment {
    private View rootView;
    private CustomTextView disclaimerView;
    private LinearLayout addContractLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot is required, because the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_smart_execution_no_order,
                container, false);
        ((VallaTiaActivity) getActivity()).setTitle2("S M A R T" + " \u00a0"
                + "E X E C U T I O N");

        addContractLayout = rootView.findViewById(R.id.llAddContract);
        disclaimerView = rootView.findViewById(R.id.tvSmartExecDisclaimer);
        disclaimerView.setText(SmartExecHelper.styledText("Disclaimer",
                getResources().getColor(R.color.blueRibbon)));

        disclaimerView.setOnClickListener(v ->
                ((VallaTiaActivity) getActivity()).openTermsPage()

        );

        addContractLayout.setOnClickListener(v -> {
            MyApplication.getInstance().smartExecOrderPending = true;
            // The static callback is read at click time. When none is registered, only the pending
            // flag is set and no event is delivered.
            OrderListener listener = OrderTicket.callback;
            if (listener != null)
                listener.onOrderEvent((short) 6, new OrderTicket());
        });

        return rootView;
    }


}

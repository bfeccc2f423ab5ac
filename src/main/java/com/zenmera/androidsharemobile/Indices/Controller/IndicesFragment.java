/*
 * Fragment that shows two index quotes, one in the nse row and one in the bse row, each with a
 * name, value and change. Index lists arrive through the IndicesTask listener callback
 * onIndicesReceived, which stores the list in FragmentHistory and then writes each matching entry
 * into its row. The value and change text share one color, picked from the sign of price minus
 * previous close. The six TextViews are null until onCreateView binds them; an update before then
 * throws inside updateViews and is only logged.
 */
package com.zenmera.androidsharemobile.Indices.Controller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Global.ErrorLogger;
import com.zenmera.androidsharemobile.Indices.Model.IndexData;
import com.zenmera.androidsharemobile.Indices.Model.IndexUpdate;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Utils.Exchanges;
import com.zenmera.androidsharemobile.cache.FragmentHistory;

import java.util.ArrayList;

public class IndicesFragment extends Fragment implements View.OnClickListener,IndicesTask.Listener {


    private TextView nseName,nseValue,nseChange,bseName,bseValue,bseChange;

    private IndicesTask task;

    @Override
    public void u () {
        super.u();
    }

    @Override
    public void v() {
        super.v();
        stopUpdates();
        // The null check lets v() run when no task is held.
        if (task != null)
            task.cancel(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indices, container, false);
        nseName= (TextView) rootView.findViewById(R.id.txt_nse);
        nseValue= (TextView) rootView.findViewById(R.id.txt_nse_value);
        nseChange= (TextView) rootView.findViewById(R.id.txt_nse_change);
        bseName= (TextView) rootView.findViewById(R.id.txt_bse);
        bseValue= (TextView) rootView.findViewById(R.id.txt_bse_value);
        bseChange= (TextView) rootView.findViewById(R.id.txt_bse_change);

        return  rootView;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Falls back to a fixed red when p() is false or the fragment has no activity to resolve
     * colors from. Otherwise a negative change gives red_dg, and zero or positive gives green_dg.
     * Example: price 100 with previous close 101.5 gives -1.5 and red; 101.5 with 101.5 gives 0
     * and green.
     */
    private int colorFor(float change) {
        FragmentActivity activity = getActivity();
        int defaultColor = Color.parseColor("#f95959");    // red
        if (!p() || activity == null)
            return defaultColor;

        if (change < 0)
            return ContextCompat.getColor(activity, R.color.red_dg);
        return ContextCompat.getColor(activity, R.color.green_dg);
    }


    private void stopUpdates () {
    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onIndicesReceived(ArrayList<IndexData> list) {
        try{
            // Stored before the views are updated; if storing throws, this list never reaches the
            // views and the exception is logged.
            FragmentHistory.store(list);
            updateViews(list);
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onIndicesChanged(ArrayList<IndexUpdate> changed) {
    }
    private void updateViews (ArrayList<IndexData> data) {
        try {
            // One try covers the whole loop, so an exception on one entry skips every entry after
            // it. Entries whose code has no Exchanges value are skipped, and a later entry for the
            // same exchange overwrites an earlier one in its row.
            int count = data.size();
            for (int i = 0; i < count; ++i) {
                IndexData index = data.get(i);
                Exchanges exchange = Exchanges.fromInteger(index.exchange);
                if (exchange == null)
                    continue;

                switch (exchange) {
                    case NC:
                        nseName.setText(index.name.trim());
                        nseValue.setText(index.getPriceText());
                        nseChange.setText(index.getChangeText());
                        int color = colorFor(index.price - index.previousClose);
                        nseValue.setTextColor(color);
                        nseChange.setTextColor(color);
                        break;
                    case BC:
                        bseName.setText(index.name.trim());
                        bseValue.setText(index.getPriceText());
                        bseChange.setText(index.getChangeText());
                        int color2 = colorFor(index.price - index.previousClose);
                        bseValue.setTextColor(color2);
                        bseChange.setTextColor(color2);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

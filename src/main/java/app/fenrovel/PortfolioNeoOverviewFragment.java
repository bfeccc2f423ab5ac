/*
 * Builds the page in code as a scroll view around a vertical list of label and value rows, one per
 * figure of the goal model passed as the parcelable argument "neo_model". With no arguments or no
 * such model, it shows a single notice row instead.
 */
package app.fenrovel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;

/**
 * The OVERVIEW page of a NEO goal's portfolio: the goal of the "neo_model" argument with what is
 * invested in it, what it is worth and how far the goal has come.
 */
public class PortfolioNeoOverviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, so a display density of 2.0 gives 32 px of padding on every
        // side.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        rows.setPadding(pad, pad, pad, pad);
        scroll.addView(rows);
        // getArguments() is null when the fragment was created without a Bundle, and that case is
        // treated like a missing model.
        CategoryViewFolioModel goal = getArguments() == null ? null : getArguments().getParcelable("neo_model");
        if (goal == null) {
            addRow(rows, "No goal details available", "");
        } else {
            addRow(rows, "Goal", goal.getGoalName());
            addRow(rows, "Goal Amount", goal.getGoalAmount());
            addRow(rows, "Monthly SIP", goal.getGoalMonthlySip());
            addRow(rows, "Invested Amount", goal.getInvestedAmount());
            addRow(rows, "Current Value", goal.getCurrentValue());
            addRow(rows, "Profit/Loss", goal.getProfitLoss());
            addRow(rows, "Absolute Return (%)", goal.getAbsoluteReturn());
            addRow(rows, "Goal Progress (%)", goal.getGoalProgress());
        }
        return scroll;
    }

    /**
     * The label gets zero width with weight 1, so it takes all space the value does not need, and
     * the value stays right-aligned at its own width.
     */
    private static void addRow(LinearLayout rows, String label, String value) {
        LinearLayout row = new LinearLayout(rows.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(rows.getContext());
        name.setText(label);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView text = new TextView(rows.getContext());
        // A null or empty value shows as "-", so the notice row added with "" ends in a dash.
        text.setText(TextUtils.isEmpty(value) ? "-" : value);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows.addView(row);
    }
}

/*
 * Bottom sheet dialog that shows two totals from an InvestTigerHoldingModel passed in the
 * arguments under "model", plus a row that opens a menu through AppHelper2. onCreateDialog styles
 * the sheet once it is shown, and onViewCreated fills in the values after onCreateView has
 * inflated the layout.
 */
package app.reports;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.AppHelper2;

import com.cynolin.uao.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.NewReports.Model.InvestTigerHoldingModel;

public class InvestTigerBottomSheet extends BottomSheetDialogFragment {
    private Activity activity;
    private BottomSheetBehavior bottomSheetBehavior;
    private View sheetView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Runs once the dialog is shown, when the design_bottom_sheet container exists. Its
        // background is made transparent so the layout's own shape shows, and the sheet opens
        // fully expanded.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent);

                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Kept in a field; it stays null if the fragment has no activity at this point.
        if (getActivity() != null) {
            activity = getActivity();
        }

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sheetView = inflater.inflate(com.zenmera.androidsharemobile.R.layout.invest_tiger_bottomsheet, container, false);
        return sheetView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InvestTigerHoldingModel model = null;
        TextView tvTotalHoldValue = view.findViewById(com.zenmera.androidsharemobile.R.id.tvITTotalHoldValue);
        TextView tvTotalMarketValue = view.findViewById(com.zenmera.androidsharemobile.R.id.tvITTotalMarketValue);
        LinearLayout tvViewDetails = view.findViewById(com.zenmera.androidsharemobile.R.id.llViewDetails);

        tvViewDetails.setOnClickListener(this::onViewDetailsClicked);

        // Without arguments or a model, both values keep the layout's default text.
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }

        if (model != null) {
            // Both doubles are narrowed to float before formatting: the hold total comes from
            // netWorth and the market total from changePercent.
            tvTotalHoldValue.setText(AppHelper2.getInstance().formatAmount((float) model.netWorth));
            tvTotalMarketValue.setText(AppHelper2.getInstance().formatAmount((float) model.changePercent));
        }
    }

    private void onViewDetailsClicked(View view) {
        // Hands the host activity to AppHelper2, which opens the details menu from there.
        AppHelper2.getInstance().menuQuaternary(getActivity());
    }
}

/*
 * Bottom-sheet alert with a fixed "Alert!" title and a single proceed button that closes it.
 * onCreateDialog registers setupBottomSheet to run when the sheet is shown. onCreateView inflates
 * the layout and keeps it in rootView. onViewCreated needs rootView for bindViews before it sets
 * the title and styles the button.
 */
package app.reports;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.codec.ShapeBuilder;

import com.cynolin.uao.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SquareToastDialog extends BottomSheetDialogFragment {

    private TextView proceedButton;
    private TextView titleView;
    private View rootView;

    /**
     * Must run after onCreateView has set rootView. The title and proceed ids come from two
     * different R classes, and both views must be present in the inflated layout.
     */
    private void bindViews() {
        titleView    = rootView.findViewById(R.id.tvTitle);
        proceedButton   = rootView.findViewById(com.zenmera.androidsharemobile.R.id.tvProceed);
    }

    // Dims the background and shows the sheet expanded on a transparent background.
    private static void setupBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        dialog.getWindow().setDimAmount(0.75F);
        // The sheet container is looked up by the material library's id; if it is not found, only
        // the dim is applied.
        FrameLayout sheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void onProceedClicked(View view) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(SquareToastDialog::setupBottomSheet);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.zenmera.androidsharemobile.R.layout.fragment_square_of_all_toast_dialog, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        titleView.setText("Alert!");
        proceedButton.setVisibility(View.VISIBLE);
        // Gives the proceed button an orange fill with four corner radii of 10.
        new ShapeBuilder(getActivity())
                .setFillColorRes(com.zenmera.androidsharemobile.R.color.orange3)
                .setCornerRadii(new float[]{10,10,10,10})
                .apply(proceedButton);
        // Proceed only dismisses the sheet; nothing is passed back to whoever showed it.
        proceedButton.setOnClickListener(this::onProceedClicked);
    }
}

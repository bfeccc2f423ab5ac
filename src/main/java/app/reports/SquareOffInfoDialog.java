/*
 * Bottom-sheet dialog that shows a fixed square-off information layout with a proceed button and a
 * close icon, both of which just dismiss it. onCreateDialog adds a show listener that dims the
 * window and forces the sheet fully open. onCreateView inflates the layout into contentView, and
 * onViewCreated binds the views, styles the proceed button and sets the click handlers.
 */
package app.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codec.ShapeBuilder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.R;

public class SquareOffInfoDialog extends BottomSheetDialogFragment {
    private View contentView;
    /**
     * Held only between onAttach and onDetach. It is set to null on detach so the dialog keeps no
     * reference to an activity it has left.
     */
    private Activity activity;
    private LinearLayout infoList;
    private TextView proceedButton;
    private ImageView closeButton;

    /**
     * Needs contentView, so it must run after onCreateView; onViewCreated calls it at that point.
     */
    private void bindViews() {
        infoList = (LinearLayout) contentView.findViewById(R.id.llInfoList);
        proceedButton = (TextView) contentView.findViewById(R.id.tvProceed);
        closeButton = (ImageView) contentView.findViewById(com.cynolin.uao.R.id.ivClose);
    }

    /**
     * Runs on show, when the sheet view exists. The sheet's own background is made transparent so
     * the layout's background shows. Its state is set to expanded so it does not stop at peek
     * height.
     */
    private static void expandBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        bottomSheetDialog.getWindow().setDimAmount(0.75F);
        FrameLayout bottomSheetLayout = bottomSheetDialog.findViewById(com.cynolin.uao.R.id.design_bottom_sheet);
        if (bottomSheetLayout != null) {
            bottomSheetLayout.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior.from(bottomSheetLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void onProceedClicked(View view) {
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialogInterface -> expandBottomSheet(dialogInterface));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_square_of_all_info_dialog, container, false);
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Gives the proceed button an orange3 fill and corner radii of 10 in all four entries.
        new ShapeBuilder(getActivity())
                .setFillColorRes(R.color.orange3)
                .setCornerRadii(new float[]{10, 10, 10, 10})
                .apply(proceedButton);
        proceedButton.setOnClickListener(view1 -> onProceedClicked(view1));
        infoList.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(view1 -> onCloseClicked(view1));
    }
}

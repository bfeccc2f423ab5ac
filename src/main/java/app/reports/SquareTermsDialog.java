/*
 * Bottom sheet alert that asks the user to confirm before proceeding, with an optional "do not
 * show again" checkbox. The owner registers a TermsCallback. Proceed stores the checkbox choice in
 * SharedPrefs, reports onAccepted once and dismisses, while close or any other dismissal reports
 * onDismiss. hostActivity is held only between onAttach and onDetach and is used for the
 * preference write.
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.codec.ShapeBuilder;

import com.cynolin.uao.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

public class SquareTermsDialog extends BottomSheetDialogFragment {

    /**
     * onAccepted fires when Proceed is tapped; onDismiss fires on any dismissal that happens while
     * the callback is still set.
     */
    public interface TermsCallback {
        void onAccepted();

        void onDismiss();
    }

    private View rootView;
    private ImageView closeButton;
    private TextView titleView;
    private LinearLayout checkboxContainer;
    private CheckBox checkBox;
    private TextView proceedButton;
    private TextView doNotShowButton;

    private TermsCallback callback;
    /**
     * Reset to false for each new view; it stops Proceed from being handled twice.
     */
    private boolean accepted;
    private Activity hostActivity;

    public void setCallback(TermsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context type fails here.
        hostActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // A static method reference is enough, because the window setup needs only the dialog
        // passed to the listener.
        dialog.setOnShowListener(SquareTermsDialog::setupDialogWindow);
        return dialog;
    }

    private static void setupDialogWindow(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;

        // Dims the screen behind the sheet by 0.75; the sheet itself is made transparent and fully
        // expanded once its container is found.
        bottomSheetDialog.getWindow().setDimAmount(0.75f);

        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior<FrameLayout> behavior =
                    BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The callback is notified before the base class handles the dismissal. After acceptance
        // the callback is already null, so no onDismiss follows onAccepted.
        if (callback != null) {
            callback.onDismiss();
        }
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.zenmera.androidsharemobile.R.layout.fragment_square_of_all_terms_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accepted = false;
        bindViews();
        // Gives Proceed an orange3 fill with four corner radii of 10.
        new ShapeBuilder(getActivity())
                .setFillColorRes(com.zenmera.androidsharemobile.R.color.orange3)
                .setCornerRadii(new float[]{10, 10, 10, 10})
                .apply(proceedButton);
        titleView.setText("Alert!");
        checkboxContainer.setVisibility(View.VISIBLE);
        proceedButton.setOnClickListener(this::onProceed);
        // Tapping the text next to the checkbox flips the checkbox as well.
        doNotShowButton.setOnClickListener(this::toggleCheckbox);
        closeButton.setOnClickListener(this::onClose);
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.tvTitle);
        checkboxContainer = rootView.findViewById(com.zenmera.androidsharemobile.R.id.llDontShowCheckbox);
        checkBox = rootView.findViewById(com.zenmera.androidsharemobile.R.id.checkBox);
        proceedButton = rootView.findViewById(com.zenmera.androidsharemobile.R.id.tvProceed);
        doNotShowButton = rootView.findViewById(com.zenmera.androidsharemobile.R.id.tvDoNotShow);
        closeButton = rootView.findViewById(R.id.ivClose);
    }

    private void onProceed(View view) {
        // guards against a second tap before the dialog is gone
        if (accepted) {
            return;
        }
        accepted = true;
        // Disabling the button as well stops further taps from reaching it while the dismissal
        // completes.
        proceedButton.setEnabled(false);
        proceedButton.setClickable(false);
        // The preference is written only when the box is checked; an unchecked box leaves any
        // earlier saved choice unchanged.
        if (checkBox.isChecked()) {
            SharedPrefs.getInstance(hostActivity).setHideSquareOffTerms(true);
        }

        if (callback != null) {
            callback.onAccepted();
        }
        // Cleared before dismiss(), so the onDismiss that follows does not notify the caller
        // again.
        callback = null;
        dismiss();
    }

    private void toggleCheckbox(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onClose(View view) {
        dismiss();
    }
}

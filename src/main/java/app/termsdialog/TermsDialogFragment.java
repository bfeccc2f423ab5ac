/*
 * Shows a bottom sheet and reports its outcome through TermsListener. onCreateDialog styles the
 * sheet when it is shown, onCreateView inflates the layout and sizes its scrolling content by
 * orientation, and onViewCreated wires the OK, label and close controls. Tapping OK saves the
 * checkbox state through SharedPrefs and calls onAccepted. The accepted flag, shared with
 * onDetach, turns any other exit into onDismissed. The Activity reference lives only between
 * onAttach and onDetach.
 */
package app.termsdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.cynolin.uao.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ThemeManager;
import app.util.ViewUtils2;

/**
 * Bottom sheet showing the terms and conditions with a "don't show again" option.
 */
public class TermsDialogFragment extends BottomSheetDialogFragment {

    // ── Listener ──────────────────────────────────────────────────
    public interface TermsListener {
        void onAccepted();
        void onDismissed();
    }

    public TermsListener listener;
    /**
     * Set only by OK and reset in onViewCreated; onDetach reads it to decide whether onDismissed
     * fires.
     */
    private boolean accepted;
    /**
     * Non-null only between onAttach and onDetach, which is why onOkClicked checks it before
     * saving.
     */
    private Activity activity;
    private CustomTextView tvDontShow,tvOk,tvSupport;
    private CheckBox checkbox;
    private ImageView ivClose;
    private NestedScrollView scrollView;
    private LinearLayout msgLL;
    private View rootView;

    public void setListener(TermsListener listener) {
        this.listener = listener;
    }

    // ── Dialog Setup ──────────────────────────────────────────────

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Styling is applied when the dialog is shown rather than when it is created.
        dialog.setOnShowListener(d -> styleBottomSheet(d));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        rootView =  inflater.inflate(com.zenmera.androidsharemobile.R.layout.dialog_amo_terms_and_conditions, container, false);
        tvOk = rootView.findViewById(com.zenmera.androidsharemobile.R.id.tvOk);
        checkbox = rootView.findViewById(R.id.checkbox);
        tvDontShow = rootView.findViewById(com.zenmera.androidsharemobile.R.id.tvDontShow);
        ivClose = rootView.findViewById(R.id.ivClose);
        tvSupport = rootView.findViewById(com.zenmera.androidsharemobile.R.id.tvSupport);
        scrollView = rootView.findViewById(R.id.scrollView);
        msgLL = rootView.findViewById(com.zenmera.androidsharemobile.R.id.msgLL);

        // Both the scroll view and the message container get a fixed height, 180dp in landscape
        // and 280dp otherwise, converted to pixels by dpToPx.
        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPx(getResources(),180)));
            msgLL.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewUtils2.dpToPx(getResources(),180)));
        }else
        {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPx(getResources(),280)));
            msgLL.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewUtils2.dpToPx(getResources(),280)));

        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This runs on every detach, so onDismissed fires whenever OK was not tapped first,
        // whether the sheet left through the close icon or any other dismissal, except when the
        // host is only being recreated for a configuration change.
        if (!accepted && listener != null
                && (activity == null || !activity.isChangingConfigurations())) listener.onDismissed();
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resetting on each view creation means a tap on OK in an earlier view does not suppress
        // onDismissed for this one.
        accepted = false;
        tvOk.setOnClickListener(this::onOkClicked);
        tvDontShow.setOnClickListener(this::onDontShowToggled);
        ivClose.setOnClickListener(this::onCloseClicked);
        highlightSupportText();


    }

    // ── Actions ───────────────────────────────────────────────────
    private void onOkClicked(View v) {
        // The checkbox is read at tap time, so toggles made through the label and direct taps both
        // count.
        boolean dontShow = checkbox.isChecked();

        // Persist "don't show again" preference
        if (activity != null) {
            SharedPrefs.getInstance(activity).setTermAccepted(dontShow);

        }

        // Set before the callback so a detach that follows, even one the listener starts, skips
        // onDismissed; the sheet itself is not dismissed here.
        accepted = true;

        if (listener != null) listener.onAccepted();
    }

    private void onDontShowToggled(View v) {
        // Tapping the "Don't show again" label mimics checkbox tap
        checkbox.setChecked(!checkbox.isChecked());
    }

   private void onCloseClicked(View v) {
        dismiss(); // triggers onDismissed()
    }
    private static void styleBottomSheet(DialogInterface dialog) {
        BottomSheetDialog bsd = (BottomSheetDialog) dialog;

        // Dims the screen behind the sheet by 75 percent.
        bsd.getWindow().setDimAmount(0.75f);

        // Transparent sheet background, sheet opened expanded
        FrameLayout sheet = bsd.findViewById(R.id.design_bottom_sheet);
        // design_bottom_sheet is the Material sheet container; if it is not found, only the dim is
        // applied.
        if (sheet != null) {
            sheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(sheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
    private void highlightSupportText() {
        // The last 23 characters are made italic and blue, so a 60-character text gets spans from
        // 37 to 60. Text shorter than 23 characters gives a negative start, and setSpan then
        // throws IndexOutOfBoundsException.
        int len=tvSupport.getText().toString().length();
        SpannableString spannableString = new SpannableString(tvSupport.getText().toString());
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
        spannableString.setSpan(italicSpan,
                len - 23,
                len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour span covers the same range as the italic one.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.zenmera.androidsharemobile.R.color.general_blue)),
                len - 23,  tvSupport.getText().toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSupport.setText(spannableString);
    }
}

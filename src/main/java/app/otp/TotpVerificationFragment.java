/*
 * Collects a 6-character TOTP in the same layout as the OTP screen, with the resend timer hidden,
 * and hands it to a TotpSubmitListener. When the parent is a TwoFactorDialog, it registers a
 * TotpListener so the dialog can report the result back. The fragment then shows a success state
 * or clears the entry.
 */
package app.otp;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.PinView;

import app.auth.TwoFactorDialog;
import app.codec.ShapeBuilder;
import app.dialog.TradeDialogs;
import app.util.ViewUtils2;

public class TotpVerificationFragment extends Fragment {

    private PinView pinView;
    private View rootView;
    private LinearLayout otpLayout;
    private ImageView completeIcon;

    public interface TotpSubmitListener {
        void onTotpSubmitted(String totp);
    }

    /**
     * Must be set through setTotpListener before a valid code is submitted, because submitTotp
     * calls it without a null check.
     */
    private TotpSubmitListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_otpverification, container, false);
        ShapeBuilder shapeBuilder = new ShapeBuilder(getActivity());
        int radius = ViewUtils2.dpToPx(getResources(), 25);


        // TOTP codes need no resend, so the timer that the OTP screen uses as a resend button is
        // removed.
        rootView.findViewById(R.id.txtOtpTimer).setVisibility(View.GONE);

        CustomTextView txtTotpheader = rootView.findViewById(R.id.txtHint);
        txtTotpheader.setText("TOTP");

        completeIcon = rootView.findViewById(R.id.imgOtpComplete);
        otpLayout = rootView.findViewById(R.id.otpLayout);
        pinView = rootView.findViewById(R.id.otpview);

        CustomTextView submit = rootView.findViewById(R.id.btnSubmitOTP);
        shapeBuilder.setFillColorRes(R.color.orange).setCornerRadii(new float[]{radius, radius, radius, radius}).apply(submit);

        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) txtTotpheader.getLayoutParams();
            params.setMargins(0,5,0,0);
            txtTotpheader.setLayoutParams(params);

            // The attempts row is hidden only in landscape. In portrait it keeps whatever
            // visibility the layout gives it.
            rootView.findViewById(R.id.rlotpAttempts).setVisibility(View.GONE);

        }

        submit.setOnClickListener(view -> submitTotp(submit, view));

        // Only a TwoFactorDialog parent can report results. Under any other parent the code is
        // submitted, but success is never shown.
        if (getParentFragment() instanceof TwoFactorDialog) {
            ((TwoFactorDialog) getParentFragment()).setTotpListener(new TwoFactorDialog.TotpListener() {
                @Override
                public void onTotpVerified() {
                    if (!isAdded()) return;
                    completeIcon.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    CustomTextView txtSuccess=rootView.findViewById(R.id.txtOtpSuccess);
                    txtSuccess.setVisibility(View.VISIBLE);
                    // The layout's success text is overwritten with TOTP wording, because the
                    // layout is shared with the OTP screen.
                    txtSuccess.setText("TOTP verified successfully");
                    pinView.getText().clear();
                }

                @Override
                public void onTotpFailed() {
                    if (!isAdded()) return;
                    pinView.getText().clear();
                }
            });
        }

        return rootView;
    }

    /**
     * The button is disabled first so that repeated taps cannot submit twice. After a validation
     * alert it is enabled again only when the user presses OK. A valid code re-enables it as soon
     * as the listener returns.
     */
    private void submitTotp(CustomTextView submit, View view) {
        submit.setEnabled(false);
        String totp = pinView.getText().toString();
        // Empty and wrong-length input show the same alert. Exactly 6 characters pass, and digits
        // are not checked here.
        if (TextUtils.isEmpty(totp)) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showAlertDialog(getActivity(), "Alert", "Please enter 6 digit TOTP", "OK", true);
            tradeDialogs.setOkListener(new TradeDialogs.OkListener() {
                @Override
                public void onOk(Dialog dialog) {
                    submit.setEnabled(true);
                }
            });
        } else if (totp.length() != 6) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showAlertDialog(getActivity(), "Alert", "Please enter 6 digit TOTP", "OK", true);
            tradeDialogs.setOkListener(new TradeDialogs.OkListener() {
                @Override
                public void onOk(Dialog dialog) {
                    submit.setEnabled(true);
                }
            });
        } else {
            // The text is read again here rather than reusing totp, but it is the same value
            // unless the field changed in between.
            listener.onTotpSubmitted(pinView.getText().toString());
            submit.setEnabled(true);
        }
    }

    public void setTotpListener(TotpSubmitListener listener) {
        this.listener = listener;
    }
}

/*
 * Hosts one fingerprint scan and turns its outcome into calls on a FingerprintDialogListener.
 * onCreate builds the layout, creates a FingerprintAuthenticator wired to this dialog's icon and
 * status views with the dialog as its listener, starts it, and then sets up the alternative login
 * options according to mode. Every dismiss also stops the scan, so closing by any route cancels
 * the fingerprint request. Lockout maps to onCancel, exhausted attempts to onReset, and success to
 * a token chosen by mode. onCreate reads activity, mode and cryptoObject, so these must hold
 * values when the dialog is shown.
 */
package fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import feedback.FeedbackUiState;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;

public class FingerprintDialog extends Dialog implements FingerprintAuthenticator.FingerprintAuthListener {

    /**
     * Set to true when the stored two-factor state is 3, the same case that turns option1 into the
     * reset-MPIN link.
     */
    private boolean resetMode;
    /**
     * Created in onCreate and null before then, which is why dismiss checks it.
     */
    public FingerprintAuthenticator controller;
    private Activity activity;
    private FingerprintDialogListener listener;
    private FingerprintManager.CryptoObject cryptoObject;
    private String mode;
    /**
     * Receives the result of the alternative session checks started from option1 and option2. When
     * it is null, those results are dropped.
     */
    private AppHelper2.SessionCallback callback;

    public interface FingerprintDialogListener{
        void onCancel();
        void onReset();
        void onToken(String token);
        void onClose();
    }

    protected FingerprintDialog() {
        super(null);
    }

    /**
     * Only REGISTRATION and SPLASH modes produce a token. Registration builds a new one from the
     * customer id and the current time in milliseconds (customer C123 at time 1000 gives
     * "C123-1000"); splash reuses the stored session token. Other modes and API levels below 23
     * send nothing. A null mode or listener ends in the logged exception.
     */
    private void sendSessionToken(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try{
                if(mode.equalsIgnoreCase("REGISTRATION")){
                    String token = UserSession.getInstance().customerId+"-"+System.currentTimeMillis();
                    listener.onToken(token);
                }else if(mode.equalsIgnoreCase("SPLASH")){
                    String token = SharedPrefs.getInstance(activity).getSessionToken();
                    listener.onToken(token);
                }
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (controller != null) {
            controller.stopListening();
        }
    }

    @Override
    public void onCancel() {
        dismiss();
        if(listener != null){
            listener.onCancel();
        }

    }

    @Override
    public void onMaxAttempts() {
        if(listener != null){
            listener.onReset();
        }
        dismiss();
    }

    @Override
    public void onSuccess() {
        sendSessionToken();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setContentView(R.layout.fragment_fingerprint_dialog);

            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }

            LinearLayout otherOptionLayout = findViewById(R.id.otherOptionLayout);
            CustomTextView option2 = findViewById(R.id.option2);
            CustomTextView option1 = findViewById(R.id.option1);
            LinearLayout llOption1 = findViewById(R.id.llOption1);
            CustomButton tvLoginWith = findViewById(R.id.tvLoginWith);
            LinearLayout llMaxAttempts = findViewById(R.id.llMaxAttempts);
            CustomTextView tvContinue = findViewById(R.id.tvContinue);
            option2.setText(activity.getString(R.string.session_trading));

            // The shared timeout flag switches the labels between the "Or" / authenticate_with
            // wording and the "or login with" / continue_with wording.
            if(AppHelper2.getInstance().isTimeoutEnabled){
                tvLoginWith.setText("Or");
                tvContinue.setText(activity.getResources().getString(R.string.authenticate_with));
            }else{
                tvLoginWith.setText("or login with");
                tvContinue.setText(activity.getResources().getString(R.string.continue_with));
            }

            // A stored two-factor state of 3 turns option1 into a reset-MPIN link. In that case
            // the max-attempts notice is shown only in splash mode.
            if(SharedPrefs.getInstance(activity).getTwoFaComplete() == 3) {
                option1.setText(activity.getString(R.string.session_reset_mpin));
                if(mode.equalsIgnoreCase("splash")){
                    llMaxAttempts.setVisibility(View.VISIBLE);
                }else{
                    llMaxAttempts.setVisibility(View.GONE);
                }

                resetMode = true;
            }
            else {
                option1.setText(activity.getString(R.string.session_mpin));
                llMaxAttempts.setVisibility(View.GONE);
                resetMode = false;
            }
            CustomTextView tvSubTitle = findViewById(R.id.tvSubTitle);
            option2.setPaintFlags(option2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            option1.setPaintFlags(option1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            CustomTextView tvTitle = findViewById(com.cynolin.uao.R.id.tvTitle);
            View separatorView = findViewById(R.id.separatorView);

            // The authenticator gets this dialog as its listener, so its cancel, max-attempts and
            // success events come back to the methods above. The scan starts as soon as the views
            // exist.
            controller = new FingerprintAuthenticator(activity,
                    activity.getSystemService(FingerprintManager.class),
                    findViewById(R.id.fingerprint_icon),
                    findViewById(R.id.fingerprint_status),
                    FingerprintDialog.this,
                    mode);

            controller.startListening(cryptoObject);

            ((ImageView) findViewById(R.id.btn_close)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing with the button also clears the shared timeout and
                            // session-active flags and the FeedbackUiState dialog before the
                            // listener is told.
                            dismiss();
                            AppHelper2.getInstance().isTimeoutEnabled = false;
                            FeedbackUiState.getInstance().setDialog(null);
                            if(listener != null){
                                listener.onClose();
                            }
                            AppHelper2.getInstance().isSessionActive = false;
                        }
                    }
            );

            // Splash mode shows the login id as the subtitle. option2 is always offered. option1
            // is offered only when the MPIN status is not "N/A" and neither a session nor a
            // timeout is active; otherwise option1 and the separator are hidden.
            if (mode.equalsIgnoreCase("splash")) {
                otherOptionLayout.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(UserSession.getInstance().loginId);
                tvTitle.setText(R.string.dialog_header_session);

                String status = SharedPrefs.getInstance(activity).getTwoFaMpEnabled();
                if(!status.equals("N/A")){
                    if(AppHelper2.getInstance().isSessionActive || AppHelper2.getInstance().isTimeoutEnabled){
                        llOption1.setVisibility(View.GONE);
                        separatorView.setVisibility(View.GONE);
                    }else {
                        llOption1.setVisibility(View.VISIBLE);
                    }
                    // The click handler is registered even when llOption1 is hidden. Like option2,
                    // it dismisses the dialog, which cancels the scan, before starting the session
                    // validation.
                    option1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.TWO_FA_MPIN_USER, 2, 0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2()  {
                                    if(callback != null)
                                        callback.onSuccess2();
                                }

                                @Override
                                public void onFailure() {
                                    if(callback != null)
                                        callback.onFailure();
                                }
                            });
                        }
                    });

                }else {
                    llOption1.setVisibility(View.GONE);
                    separatorView.setVisibility(View.GONE);
                }
                option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.TRADING_USER, 2, 0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2()  {
                                if(callback != null)
                                    callback.onSuccess2();
                            }

                            @Override
                            public void onFailure() {
                                if(callback != null)
                                    callback.onFailure();
                            }
                        });
                    }
                });


            }else{
                // Outside splash mode, the alternative options are hidden and the title greets the
                // login id.
                otherOptionLayout.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("Welcome " + UserSession.getInstance().loginId);
                tvSubTitle.setVisibility(View.GONE);
            }

        }
    }
}

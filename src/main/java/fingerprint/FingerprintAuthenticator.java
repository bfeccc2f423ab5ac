/*
 * Runs one fingerprint scan for a dialog and updates its icon and status views. startListening
 * checks for hardware and enrolled fingerprints, starts FingerprintManager.authenticate with this
 * object as the callback, and shows the hint. The framework then calls back into the
 * onAuthentication methods. Failures and errors close the dialog held by FeedbackUiState, open an
 * error box and run an error animation that ends by restoring the hint. Success shows the success
 * text, runs a success animation and reports to the listener 1300 ms later. The cancelled flag is
 * shared between stopListening and onAuthenticationError.
 */
package fingerprint;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.R;

import app.dialogs.DialogBoxes;
import feedback.FeedbackUiState;
import app.service.AppHelper2;
import app.util.ExceptionLogger;

public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    /**
     * Success animations step through frames 0 to 12, while error animations stop one short at 11.
     * The last image (ic_2fa_complete) therefore only appears on success.
     */
    private final static int FINGER_ANIM_FRAMES = 13;

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView statusText;
    private final FingerprintAuthenticator.FingerprintAuthListener listener;

    private CancellationSignal cancellationSignal;
    private final Activity activity;
    /**
     * stopListening sets this to true and startListening resets it. onAuthenticationError reads it
     * so that, in splash mode, errors caused by our own cancel are not shown.
     */
    private boolean cancelled;
    /**
     * Compared case-insensitively with "splash" to choose how errors other than lockout and cancel
     * are handled.
     */
    private final String mode;

    public FingerprintAuthenticator(Activity activity, FingerprintManager fingerprintManager, ImageView icon, TextView statusText, FingerprintAuthListener listener, String mode) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.statusText = statusText;
        this.listener = listener;
        this.activity = activity;
        this.mode = mode;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void applyFingerIcon(final Resources.Theme theme, final int frame) {
        Drawable image = null;
        if (frame == 0) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_2, theme);
        } else if (frame == 1) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_3, theme);
        } else if (frame == 2) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_4, theme);
        } else if (frame == 3) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_5, theme);
        } else if (frame == 5) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_6, theme);
        } else if (frame == 6) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_7, theme);
        } else if (frame == 7) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_8, theme);
        } else if (frame == 8) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_9, theme);
        } else if (frame == 9) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_10, theme);
        } else if (frame == 10) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_finger_complete, theme);
        }else if (frame == 12) {
            image = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_2fa_complete, theme);
        }

        if (image != null) {
            icon.setImageDrawable(image);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isFingerprintAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Resets the status area to idle: the theme text colour, the hint string and the first finger
     * image. It runs at scan start and again after each error animation.
     */
    private void showHint() {
        statusText.setTextColor(AppHelper2.getInstance()
                .getThemeColor(activity, R.attr.appTextStyle));
        statusText.setText(activity.getResources().getString(R.string.fingerprint_hint));
        statusText.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_finger_1);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void animateTheme(final boolean error) {

        final Resources.Theme theme = applyThemeStyle(error ? 1 : 0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    for (int i = 0; i < (error ? FINGER_ANIM_FRAMES-1 : FINGER_ANIM_FRAMES); i++) {
                        Thread.sleep(25);
                        // Copied into a final local so each posted runnable sees its own
                        // iteration's value.
                        final int frame = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyFingerIcon(theme, frame);
                            }
                        });
                    }

                    if (error) {
                        // Pause briefly, then restore the hint
                        Thread.sleep(1000);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHint();
                            }
                        });
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }).start();


    }

    /**
     * Value 1 selects the error style and every other value the success style. Because force is
     * true, the style overrides attributes already on the activity's own Theme object, and it
     * stays applied after the animation.
     */
    private Resources.Theme applyThemeStyle(int color) {
        final Resources.Theme theme = activity.getTheme();
        if (color == 1) {
            theme.applyStyle(R.style.fingerPrintErrorStyle, true);
        } else {
            theme.applyStyle(R.style.fingerPrintSuccessStyle, true);
        }
        return theme;
    }

    /**
     * Closes whatever dialog FeedbackUiState currently holds, opens the two-factor error box with
     * the message, hides the status line and starts the error animation. The error must be
     * non-null because toString is called on it.
     */
    private void showError(CharSequence error){
        Dialog dialog = FeedbackUiState.getInstance().getDialog();
        if(dialog != null){
            dialog.dismiss();
        }
        DialogBoxes dialogs = new DialogBoxes(activity);
        dialogs.showTwoFaError(error.toString(),null, false,"",false,false);
        statusText.setVisibility(View.GONE);
        animateTheme(true);
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAvailable()) return;

        cancellationSignal = new CancellationSignal();
        cancelled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
        showHint();
    }

    /**
     * cancelled is set before cancel() because cancelling can make the framework report an error
     * back, and onAuthenticationError checks this flag. A second call does nothing, since the
     * signal is cleared after the first cancel.
     */
    public void stopListening() {
        try {
            if (cancellationSignal != null) {
                cancelled = true;
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // Lockouts cancel authentication; a cancelled request shows nothing
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                // The listener's onCancel runs first, so the owning dialog closes, and then the
                // error box is shown.
                if (listener != null) {
                    listener.onCancel();
                }
                showError(errString);
                break;

            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                break;
            default:
                // In splash mode, an error that follows our own stopListening is dropped. In other
                // modes, each such error is shown and, 1600 ms later, reported as exhausted
                // attempts.
                if("splash".equalsIgnoreCase(mode)){
                    if (!cancelled)
                        showError(errString);
                }else{
                    showError(errString);
                     // Posting on the icon view runs the callback on the UI thread after the error
                     // box has been visible for a while.
                     icon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onMaxAttempts();
                            }

                        }
                    }, 1600);
                }

                break;
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match does not end the scan: the error box and animation appear
        // while the user can try again.
        CharSequence errString =  icon.getResources().getString(R.string.fingerprint_not_recognized);
        showError(errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages only replace the status text; the colour and icon are left as they are.
        statusText.setText(helpString);
        statusText.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        statusText.setTextColor(statusText.getResources().getColor(R.color.success_color));
        statusText.setText(statusText.getResources().getString(R.string.fingerprint_success));
        statusText.setVisibility(View.VISIBLE);

        // The FeedbackUiState dialog is dismissed only while the activity is not destroyed and the
        // dialog is showing.
        Dialog dialog = FeedbackUiState.getInstance().getDialog();
        if(activity != null && !activity.isDestroyed()){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
        // The listener is told of success 1300 ms later, which lets the roughly 325 ms success
        // animation and the success text show first.
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        }, 1300);
        animateTheme(false);
    }

    /**
     * Events for the owner: onCancel on lockout, onMaxAttempts after an error outside splash mode,
     * and onSuccess after a match.
     */
    public interface FingerprintAuthListener {
        void onCancel();

        void onMaxAttempts();

        void onSuccess();
    }
}

/*
 * Full-screen dialog that collects a PAN, checks its format and submits it with ActivateTwoFaTask
 * to turn on two-factor login. Submit checks for empty text, then the pattern. Valid input goes to
 * submitPan, which builds params from UserSession and AppConfig, shows progress and runs the task
 * on the thread pool. On success an alert is shown. Only when the user dismisses that alert is the
 * wrong-OTP count reset, an "otpPanActive" local broadcast sent in mode 2, and this dialog closed.
 * On error, a two-factor error dialog appears and this dialog stays open for another attempt.
 */
package app.auth;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.util.ErrorCode;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

import broadcast.LocalBroadcastHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpActivationDialog extends androidx.fragment.app.DialogFragment {
    private View view;
    /**
     * Set through setMode. Only the value 2 changes behaviour, adding the broadcast after success;
     * the default is 0.
     */
    private int mode;
    private TextInputLayout panLayout;

    private void submitPan(final String pan) {
        // Without a network only the alert is shown and nothing is sent, so no progress indicator
        // is left to hide.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AppConfig.getInstance().showProgress(getActivity(), false);
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // customerId must hold a decimal number. Otherwise parseLong throws
            // NumberFormatException inside the click handler, before progress is shown.
            params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            params.put("loginId", UserSession.getInstance().loginId);
            params.put("deviceid", AppConfig.getInstance().getDeviceId(getActivity()));
            params.put("pannum", pan.trim());
            // The cast means the map holds a Short rather than an Integer for the channel value.
            params.put("channel", (short) MobileAppType.MOBILE_AND.toValue());
            new ActivateTwoFaTask(getActivity(), params, new ActivateTwoFaTask.ActivationCallback() {
                @Override
                public void onSuccess(String msg) {
                    AppConfig.getInstance().hideProgress();
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.showSingleButtonAlert("Alert", msg, "OK", false);
                    // The listener is attached after the alert is shown, so the follow-up steps
                    // wait until the user dismisses the alert rather than running at once.
                    dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            SharedPrefs.getInstance(getActivity()).setOtpWrongCount(0);
                            if(mode==2){
                                Intent gridIntent = new Intent();
                                gridIntent.setAction("otpPanActive");
                                LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(gridIntent);
                            }
                            dismiss();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    AppConfig.getInstance().hideProgress();
                    // -9 is ActivateTwoFaTask's timeout code. Other codes that arrive with an
                    // empty message, such as a failed parse, fall back to the unknown-error text.
                    if (code == -9) {
                        msg = ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription();
                    } else if (TextUtils.isEmpty(msg)) {
                        msg = ErrorCode.ERR_CODE_UNKNOWN.getErrDescription();
                    }
                    new DialogBoxes(getActivity()).showTwoFaError(msg, null, false, "", false, false);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Back just closes this dialog, with no broadcast or callback.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_otp_activication, container, false);
        CustomTextView btnSubmit = (CustomTextView) view.findViewById(R.id.btnSubmit);
        int radius = ViewUtils2.dpToPx(getResources(), 25);
        new ShapeBuilder(getActivity()).setFillColorRes(R.color.orange).setCornerRadii(new float[]{radius, radius, radius, radius}).apply(btnSubmit);
        panLayout = (TextInputLayout) view.findViewById(R.id.input_layout_pan);
        final CustomEdittext edtPan = (CustomEdittext) view.findViewById(R.id.edtPan);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cin = edtPan.getText().toString();
                if (TextUtils.isEmpty(cin)) {
                    panLayout.setError("Required");
                } else {
                    // The pattern needs five letters, four digits and one letter, ten characters
                    // in all. The reluctant {1}? still matches exactly one. "ABCDE1234F" passes,
                    // "ABCDE1234" fails. The raw text is checked before trimming, so surrounding
                    // spaces fail the match. The AllCaps filter below upper-cases typed letters.
                    Pattern panPttern = Pattern.compile("^([a-zA-Z]){5}([0-9]){4}([a-zA-Z]){1}?");
                    Matcher mtch = panPttern.matcher(cin);
                    if (!mtch.matches()) {
                        panLayout.setError("Please enter correct pan card number");
                    } else {
                        panLayout.setError("");
                        submitPan(edtPan.getText().toString().trim());
                    }
                }
            }
        });
        // force upper-case input in addition to the existing filters
        InputFilter[] filterArray = edtPan.getFilters();
        // Copying into a longer array keeps the filters already on the field. Calling setFilters
        // with only AllCaps would drop them.
        InputFilter[] newFilterArray = new InputFilter[filterArray.length + 1];
        System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);
        newFilterArray[filterArray.length] = new InputFilter.AllCaps();
        edtPan.setFilters(newFilterArray);
        view.findViewById(R.id.imgBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Read only when the success alert is dismissed, so it must be set before the user submits.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getTheme() {
        return R.style.DialogTheme;
    }
}

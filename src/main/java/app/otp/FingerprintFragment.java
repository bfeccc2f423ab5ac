/*
 * Shows a fingerprint prompt and turns a recognised fingerprint into a session id for the caller.
 * setup supplies the callbacks and the flow name. onCreateView then builds a
 * FingerprintAuthenticator with this fragment as its listener and starts it. The authenticator's
 * success, cancel and max-attempts events come back through the listener methods and are passed on
 * to FingerprintCallback, and listening stops in onDestroy.
 */
package app.otp;

import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintManager.CryptoObject;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.UserSession;

import fingerprint.FingerprintAuthenticator;

public class FingerprintFragment extends Fragment implements FingerprintAuthenticator.FingerprintAuthListener {

    private CryptoObject cryptoObject;
    public FingerprintAuthenticator fingerprintController;
    private View rootView;
    private FingerprintCallback callback;
    private String sessionId = "";
    private String flow;
    private AppHelper2.SessionCallback sessionCallback;
    /**
     * Read from the "twofaode" argument in onCreateView. A value of 1 moves the icon in portrait;
     * any other value leaves the inflated layout as it is.
     */
    private int twoFaMode=0;

    public interface FingerprintCallback {
        void onSessionIdReady(String sessionId);
        void onSuccess();
        void onFailure();
    }

    /**
     * Must be called before the view is created, because onCreateView passes flow to the
     * authenticator and startAuthentication reads it.
     */
    public void setup(FingerprintCallback callback, AppHelper2.SessionCallback sessionCallback, String flow) {
        this.callback = callback;
        this.sessionCallback = sessionCallback;
        this.flow = flow;
    }

    /**
     * Builds the session id for the current flow and reports it through onSessionIdReady.
     * REGISTRATION makes a new id from the customer id and the clock, so customer 42 at
     * millisecond 1000 gives "42-1000". SPLASH reuses the stored session token. Any other flow
     * reports nothing. An exception is only logged, and the caller then gets no id.
     */
    private void startAuthentication() {
        // Below Android M nothing happens, which matches the lowest API level where
        // FingerprintManager exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (flow.equalsIgnoreCase("REGISTRATION")) {
                    sessionId = UserSession.getInstance().customerId + "-" + System.currentTimeMillis();
                    if (callback != null) callback.onSessionIdReady(sessionId);
                } else if (flow.equalsIgnoreCase("SPLASH")) {
                    sessionId = SharedPrefs.getInstance(getActivity()).getSessionToken();
                    if (callback != null) callback.onSessionIdReady(sessionId);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * The mode is stored under the key "twofaode", and onCreateView reads it back with 0 as the
     * default.
     */
    public static FingerprintFragment newInstance(int twofaode) {
        FingerprintFragment fragment = new FingerprintFragment();
        Bundle args = new Bundle();
        args.putInt("twofaode", twofaode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess() {
        startAuthentication();
    }

    @Override
    public void onCancel() {
        if(callback!=null) callback.onSuccess();
    }

    @Override
    public void onMaxAttempts() {
        if(callback!=null) callback.onFailure();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);

        Bundle args = getArguments();
        if (args != null) {
            twoFaMode = args.getInt("twofaode",0);
        }

        ImageView fingerprintIcon = rootView.findViewById(R.id.fingerprint_icon);
        CustomTextView fingerprintStatus = rootView.findViewById(R.id.fingerprint_status);

        // A new authenticator is built each time the view is created. It updates the icon and
        // status text itself and calls back into this fragment.
        fingerprintController = new FingerprintAuthenticator(
                getActivity(),
                getActivity().getSystemService(FingerprintManager.class),
                fingerprintIcon,
                fingerprintStatus,
                this,flow
        );


        // These sizes are raw pixels, not dp. In landscape the icon is forced to 200 by 200 px and
        // the status text gets a 10 px top margin.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            fingerprintIcon.getLayoutParams().width = 200;
            fingerprintIcon.getLayoutParams().height = 200;
            fingerprintIcon.requestLayout();


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 10, 0, 0);
            fingerprintStatus.setLayoutParams(params);
        }

        // Only portrait in mode 1 reaches this block, which pushes the icon down by 200 px and
        // centres it horizontally.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && twoFaMode==1)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 200, 0, 0);
            params.gravity=Gravity.CENTER_HORIZONTAL;
            fingerprintIcon.setLayoutParams(params);

        }

        fingerprintController.startListening(cryptoObject);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fingerprintController != null) {
            fingerprintController.stopListening();
        }
    }


}

/*
 * Full-screen dialog introducing biometric login. It shows the session's login ID and offers
 * enable, continue-with-OTP and back actions. Each action is forwarded to the
 * BiometricIntroListener given through setListener. Enable and continue dismiss the dialog first
 * and then notify the listener. With no listener set, those two taps do nothing and the dialog
 * stays open. Back, from either the system key or the header button, notifies the listener if
 * there is one and dismisses in every case.
 */
package app.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.codec.ShapeBuilder;
import app.util.UserSession;
import app.util.ViewUtils2;

public class BiometricIntroDialog extends androidx.fragment.app.DialogFragment {
    private BiometricIntroListener listener;
    private View view;
    public void setListener(BiometricIntroListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Overriding the dialog's own onBackPressed makes the hardware back key report to the
        // listener exactly like the on-screen back button, rather than silently cancelling.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                if(listener!=null){
                    listener.onBackPressed();
                }
                dismiss();
            }
        };
    }
    @Override
    public int getTheme() {
        return R.style.DialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_biometric_intro, container, false);
        CustomTextView subTitle = (CustomTextView)view.findViewById(R.id.tvSubTitle);
        // The login ID is read once from the UserSession singleton when the view is built and is
        // not refreshed afterwards.
        subTitle.setText("Login ID: " + UserSession.getInstance().loginId);
        CustomTextView btnEnable = (CustomTextView)view.findViewById(R.id.btnEnable);
        // 25dp is converted to pixels so the button's rounded corners look the same on every
        // screen density.
        int radius = ViewUtils2.dpToPx(getResources(), 25);
        new ShapeBuilder(getActivity()).setFillColorRes(R.color.orange).setCornerRadii(new float[]{radius, radius, radius, radius}).apply(btnEnable);
        btnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so the listener can open another dialog
                // without this one still on screen.
                if(listener!=null) {
                    dismiss();
                    listener.onEnable();
                }
            }
        });
        CustomTextView txtContinueOTP = (CustomTextView)view.findViewById(R.id.txtContinueOTP);
        txtContinueOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    dismiss();
                    listener.onContinue();
                }
            }
        });

        view.findViewById(R.id.imgBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike enable and continue, back dismisses even with no listener, so the user is
                // never stuck in the dialog.
                if(listener!=null){
                    listener.onBackPressed();
                }
                dismiss();
            }
        });
        return view;
    }



    public interface BiometricIntroListener{
        void onEnable();
        void onContinue();
        void onBackPressed();
    }
}

/*
 * Shows a non-cancelable dialog with a link that opens a fixed web page in a browser, and an
 * acknowledge button that reports back to whoever created the dialog. The caller supplies an
 * AcknowledgeListener through the package-private constructor. A tap on the acknowledge button
 * goes to that listener, which then decides when the dialog goes away. The views are looked up in
 * initView, and the click handlers are attached only after that lookup.
 */
package com.zenmera.androidsharemobile.Login.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ExceptionLogger;

public class LoginRddDialogFragment extends DialogFragment {
    /**
     * Set only by the package-private constructor; stays null when the no-arg constructor is used.
     */
    private AcknowledgeListener listener;
    private CustomTextView acknowledgeButton, sourceLink;
    /**
     * Package-private, so only classes in this package can create the dialog with a listener.
     */
    LoginRddDialogFragment(AcknowledgeListener listener){
        this.listener = listener;
    }

    /**
     * The framework uses this public no-arg constructor when it restores the fragment, so listener
     * is null in that case.
     */
    public LoginRddDialogFragment() {}

    // The dialog theme is applied in portrait only.
    @Override
    public int getTheme() {
        int deviceOrientation = getResources().getConfiguration().orientation;
        return deviceOrientation == Configuration.ORIENTATION_PORTRAIT?
                R.style.DialogTheme : super.getTheme();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialog_fragment_login_rdd, container, false);
    }

    public interface AcknowledgeListener{
        void onAcknowledge();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Back press and outside touches never close the dialog. Acknowledging calls the
        // listener, or dismisses the dialog when there is no listener.
        setCancelable(false);
        super.onViewCreated(view, savedInstanceState);
        // Must run before the click handlers below are attached, or sourceLink and
        // acknowledgeButton would still be null.
        initView(view);
        sourceLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no installed app can handle ACTION_VIEW, startActivity throws; the
                        // exception is only logged, and the dialog stays open.
                        try{
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sebi.gov.in/reports-and-statistics/research/jan-2023/study-analysis-of-profit-and-loss-of-individual-traders-dealing-in-equity-fando-segment_67525.html"));
                            startActivity(browserIntent);
                        }catch (Exception e){
                            ExceptionLogger.logException(e);
                        }
                    }
                }
        );
        acknowledgeButton.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null after recreation, so the tap then dismisses the dialog.
                if(listener != null){
                    listener.onAcknowledge();
                }else{
                    dismiss();
                }
            }
        });
    }
    private void initView(View view) {
        // Both casts assume the layout declares these ids as CustomTextView.
        acknowledgeButton = (CustomTextView) view.findViewById(R.id.btnIAcknowledge);
        sourceLink = (CustomTextView) view.findViewById(R.id.hyperlinkSource);
    }
}

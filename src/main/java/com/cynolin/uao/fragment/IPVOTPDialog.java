/*
 * Shows a four-digit random code and a record button, which opens a camera app to record a short
 * video. The clip's Uri and the code then go together to a preview screen. The code is kept in a
 * field that is saved and restored with the instance state, so it survives recreation and is drawn
 * only once per dialog. Request codes 185 and 222 tie the two launched activities to
 * onActivityResult, which closes the dialog when the preview returns. onDismiss passes the
 * dismissal on to the host activity if it listens.
 */
package com.cynolin.uao.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.CustIPVVideoPreviewActivity;
import com.cynolin.uao.R;
import com.cynolin.uao.databinding.FragmentIPVOTPDialogBinding;
import com.cynolin.uao.viewmodel.ChooseImageViewModel;

import java.security.SecureRandom;

/**
 * <p>
 * This class is used to display IPVOTP in dialog fragment
 */
public class IPVOTPDialog extends DialogFragment {

    private FragmentIPVOTPDialogBinding binding;
    private String otp;

    public static IPVOTPDialog newInstance() {
        return new IPVOTPDialog();
    }

    private void dispatchTakeVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The duration limit extra is in seconds, so recording stops at 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        // request the front camera
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);

        // If no installed app can handle video capture, nothing starts and the click has no
        // visible effect.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 185);
        }
    }

    private void startVideoPreview(Uri uri) {
        Intent intent = new Intent(getActivity(), CustIPVVideoPreviewActivity.class);
        intent.putExtra("VideoUri", uri.toString());
        // The code shown on screen goes along with the video, so the preview receives both
        // together.
        intent.putExtra("OTP", otp);
        startActivityForResult(intent, 222);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture whose result holds a Uri moves on to the preview; a cancelled
        // capture leaves the dialog open.
        if (requestCode == 185 && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            if (videoUri != null) {
                startVideoPreview(videoUri);
            }
        }

        // Any result from the preview, successful or not, closes the dialog.
        if (requestCode == 222) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the code here makes the null check in onCreateView keep it instead of drawing
        // a new one.
        if (savedInstanceState != null) {
            otp = savedInstanceState.getString("OTP");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("OTP", otp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_i_p_v_o_t_p_dialog, container, false);
        ChooseImageViewModel viewModel = ViewModelProviders.of(this).get(ChooseImageViewModel.class);
        binding.setItem(viewModel);

        // nextInt(10000) gives 0 to 9999, padded to four digits; for example, 42 becomes "0042". A
        // new code is drawn only when no code is already held for this dialog.
        if (otp == null) {
            otp = String.format("%04d", new SecureRandom().nextInt(10000));
        }
        binding.otpCode.setText(otp);

        binding.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakeVideoIntent();
            }
        });

        binding.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Lets the host react to the dialog closing without this class knowing the host's type.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}

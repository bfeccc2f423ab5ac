/*
 * Checks the customer's email with a code. A code is sent when the view is created, resending is
 * blocked for a 60-second countdown, and the entered code is posted for checking. The view model's
 * submit, resendOTP and useDifferentEmailMutable values act as one-shot events: each observer
 * resets the value to false before acting, so a later observer does not repeat the action. Network
 * callbacks touch the views only while the dialog is added. On success the target fragment, if it
 * implements VerifyEmailStatus, gets VerifyStatus(true), callSuccessDismiss is set to true and the
 * dialog closes.
 */
package com.cynolin.uao.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.databinding.FragmentEmailVerificationDialogBinding;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.EmailVerificationViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import okhttp3.Call;

/**
 * Verifies the customer's email with a code sent to it. The fragment that opened it (its target)
 * is told VerifyStatus(true) once the code is accepted.
 */
public class EmailVerificationDialog extends DialogFragment {
    /**
     * Countdown length before a new code can be requested; the timer ticks every second.
     */
    private static final long RESEND_AFTER_MILLIS = 60_000;

    /** The screen that asked for the verification. */
    public interface VerifyEmailStatus {
        void VerifyStatus(boolean verified);

        void refreshData();
    }

    private FragmentEmailVerificationDialogBinding binding;
    private EmailVerificationViewModel viewModel;
    private CountDownTimer timer;

    public static EmailVerificationDialog newInstance() {
        return new EmailVerificationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentEmailVerificationDialogBinding.inflate(inflater, container, false);
        // Scoped to this dialog, so the entered code and events live only as long as the dialog
        // does.
        viewModel = ViewModelProviders.of(this).get(EmailVerificationViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        // The value is reset to false before verify runs, so it stays false even when verify bails
        // out early.
        viewModel.submit.observe(this, submit -> {
            if (Boolean.TRUE.equals(submit)) {
                viewModel.submit.setValue(false);
                verify();
            }
        });
        viewModel.resendOTP.observe(this, resend -> {
            if (Boolean.TRUE.equals(resend)) {
                viewModel.resendOTP.setValue(false);
                sendCode();
            }
        });
        viewModel.useDifferentEmailMutable.observe(this, change -> {
            if (Boolean.TRUE.equals(change)) {
                viewModel.useDifferentEmailMutable.setValue(false);
                dismiss();
            }
        });
        // Runs on every onCreateView, so a recreated view sends another code.
        sendCode();
        return binding.getRoot();
    }

    private String email() {
        // Falls back to DIYGlobals.userEmail while the view model's emailId holds null.
        return viewModel.emailId.getValue() == null ? DIYGlobals.userEmail : viewModel.emailId.getValue();
    }

    private void sendCode() {
        // When offline, only an error is shown; the resend button keeps its current state.
        if (!InternetUtils.getInstance(requireContext()).available()) {
            binding.txtError.setText(R.string.lang_alert_offline);
            return;
        }
        // Stays disabled until the request fails or the countdown finishes.
        binding.resendOtp.setEnabled(false);
        String url = DIYConfig.STS_END_POINT_API + "User/GenerateOTP?username=" + Uri.encode(email()) + "&channel=Email";
        NetworkRepository.getInstance(requireContext()).post(url, "", new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                // A failure re-enables resend at once, with no countdown.
                if (isAdded()) {
                    binding.resendOtp.setEnabled(true);
                    binding.txtError.setText(R.string.lang_alert_server_error);
                }
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (isAdded()) {
                    // Any response that reaches onResponse starts the countdown; its content is
                    // not inspected here.
                    startTimer();
                }
            }
        });
    }

    private void startTimer() {
        // Cancelling the previous timer ensures only one countdown writes to the label.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(RESEND_AFTER_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59400 ms left shows as 59.
                binding.countDown.setText(getString(R.string.lang_resend_in, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                binding.countDown.setText("");
                binding.resendOtp.setEnabled(true);
            }
        }.start();
    }

    private void verify() {
        String code = viewModel.getTokenCode();
        // The trimmed code must have at least 4 characters, so " 123 " is rejected with a prompt
        // and no request is sent.
        if (code == null || code.trim().length() < 4) {
            binding.txtError.setText(R.string.lang_enter_otp);
            return;
        }
        String url = DIYConfig.STS_END_POINT_API + "User/VerifyOTP?username=" + Uri.encode(email()) + "&code=" + code.trim() + "&channel=Email";
        NetworkRepository.getInstance(requireContext()).post(url, "", new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                if (isAdded()) {
                    binding.txtError.setText(R.string.lang_alert_otp_error);
                }
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                // A dialog no longer added skips everything, including the target callback.
                if (!isAdded()) {
                    return;
                }
                Fragment target = getTargetFragment();
                // Only a target implementing VerifyEmailStatus is told; refreshData is never
                // called from this dialog.
                if (target instanceof VerifyEmailStatus) {
                    ((VerifyEmailStatus) target).VerifyStatus(true);
                }
                viewModel.callSuccessDismiss.setValue(true);
                // dismissAllowingStateLoss lets the close succeed even if the callback arrives
                // after the state was saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so onTick and onFinish no longer write to views that are gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }
}

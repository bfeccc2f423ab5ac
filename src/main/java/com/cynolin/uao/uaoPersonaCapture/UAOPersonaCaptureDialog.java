/*
 * Builds a web view that loads the persona page for the current application's reference number and
 * watches every navigation. A navigation whose URL begins with the callback prefix is not loaded.
 * The rest of that URL becomes the status passed to finish, which reports it to the host and
 * closes the dialog. The progress layout hides when any page finishes loading.
 */
package com.cynolin.uao.uaoPersonaCapture;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.databinding.LayoutPersonaCaptureBinding;

/**
 * Runs the persona (live identity) capture of the current application in a web page. When the
 * page reaches the callback URL, the status it carries goes to the hosting activity, which must
 * implement personaListener, and the dialog closes.
 */
public class UAOPersonaCaptureDialog extends DialogFragment {

    /** Told the outcome of the capture ("Success" when it passed). */
    public interface personaListener {
        void personaStatus(String status);
    }

    private LayoutPersonaCaptureBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside touches do not close it. The shown code
        // closes it only in finish.
        setCancelable(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = LayoutPersonaCaptureBinding.inflate(inflater, container, false);
        String formNo = DIYGlobals.getApplication().getReferenceNo();
        final String callback = DIYConfig.getPersonaUrlRedirectUrl(formNo);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Matches on the prefix. If the URL is the callback followed by "Success", the
                // substring after the callback's length is "Success", and that string is the
                // status reported.
                if (url.startsWith(callback)) {
                    finish(url.substring(callback.length()));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including later ones, but only the first call has
                // a visible effect.
                binding.layoutProgress.setVisibility(View.GONE);
            }
        });
        binding.webView.loadUrl(DIYConfig.getPersonaUrl(formNo));
        return binding.getRoot();
    }

    private void finish(String status) {
        // A host activity that does not implement personaListener gets no status, but the dialog
        // still closes.
        if (getActivity() instanceof personaListener) {
            ((personaListener) getActivity()).personaStatus(status);
        }
        // Dismissing with state loss allowed lets this run even when the callback arrives after
        // the host has saved its state.
        dismissAllowingStateLoss();
    }
}

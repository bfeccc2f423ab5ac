package com.cynolin.uao.analytics;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each change on to its listener and sends the analytics event once, the first time the
 * listener finds the text valid.
 */
public class AnalyticTextWatcher implements TextWatcher {
    private final GA4Logger logger;
    private final TextListener listener;
    private boolean sent;

    public AnalyticTextWatcher(GA4Logger logger, TextListener listener) {
        this.logger = logger;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        listener.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.afterTextChanged(s);
        if (!sent && listener.isValidText(s)) {
            sent = true;
            logger.send();
        }
    }
}

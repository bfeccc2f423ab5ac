package com.cynolin.uao.analytics;

import android.text.TextWatcher;

import androidx.annotation.NonNull;

/**
 * A text watcher that also says when the text typed so far is complete and valid.
 */
public interface TextListener extends TextWatcher {
    boolean isValidText(@NonNull CharSequence s);
}

package com.cynolin.uao.interfaces;

import android.content.DialogInterface;

/**
 * The two answers of an alert: the positive button, or the negative one.
 */
public interface UIDialogListener {
    void onSuccess(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}

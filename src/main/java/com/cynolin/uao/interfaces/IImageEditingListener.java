package com.cynolin.uao.interfaces;

import android.graphics.Bitmap;

/**
 * Told when an image was cropped, drawn or captured, or when editing was given up.
 */
public interface IImageEditingListener {
    void onEditingDone(Bitmap bitmap);

    void onEditingCancelled();
}

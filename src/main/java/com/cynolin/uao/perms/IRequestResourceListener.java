package com.cynolin.uao.perms;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Told the outcome of a photo request: the image, an error, or a request to remove the attached
 * one; it also says whether one is attached.
 */
public interface IRequestResourceListener {
    void onResourceFound(Bitmap bitmap, File file, String path);

    void onResourceError(String message);

    void onResourceRemoveRequest();

    boolean isResourceAttached();
}

package com.cynolin.uao.canvas;

import android.graphics.Bitmap;

import com.cynolin.uao.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a drawn signature as an image file.
 */
public final class CanvasUtils {
    private CanvasUtils() {
    }

    /** A PNG of the bitmap in a new image file, or null when it can't be written. */
    public static File saveImage(Bitmap bitmap) {
        try {
            File file = FileUtils.createImageFile();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}

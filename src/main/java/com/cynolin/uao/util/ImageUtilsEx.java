/*
 * Each instance handles one capture. generateThumbnail decodes it, builds a rotation from its EXIF
 * orientation, adds a horizontal mirror for a selfie, and writes the changed bitmap as a new JPEG.
 * getResultPath then gives the path to use, so it must be read only after that call.
 */
package com.cynolin.uao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a camera capture upright (from its EXIF orientation), mirrors a selfie, and writes the
 * result next to the capture.
 */
public class ImageUtilsEx {
    private final boolean selfie;
    private String resultPath;

    public ImageUtilsEx(boolean selfie) {
        this.selfie = selfie;
    }

    public void generateThumbnail(String path) {
        // Set first so that every early return (an unreadable file, or a matrix that needs no
        // change) leaves the capture's own path as the result.
        resultPath = path;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation(path));
        if (selfie) {
            // Applied after the rotation, so the flip is across the upright image's vertical axis.
            matrix.postScale(-1, 1);
        }
        // A rotation of 0 on a non-selfie needs no new file, so none is written.
        if (matrix.isIdentity()) {
            return;
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File target = new File(path.replaceAll("(\\.[^./]*)?$", "_upright.jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
            resultPath = target.getAbsolutePath();
        } catch (IOException e) {
            resultPath = path;
        }
    }

    /**
     * Only the three pure rotations map to degrees; mirrored orientations and any read failure
     * give 0.
     */
    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The upright image, or the capture itself when it needed no change. */
    public String getResultPath() {
        return resultPath;
    }
}

package com.zenmera.androidsharemobile.MarketWatchOCR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.ExceptionLogger;

/**
 * Gets one image for the watch-list scanner: "image_picker_option" 0 takes a photo with the
 * camera app, 1 picks one from the gallery. The image goes back to the caller as a Uri under
 * "path"; a cancelled pick returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final String FOLDER = "image_picker";

    /** Empties the folder that camera shots are kept in, so a new scan starts clean. */
    public static void initialize(Context context) {
        File[] files = pickerFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File pickerFolder(Context context) {
        File folder = new File(context.getCacheDir(), FOLDER);
        folder.mkdirs();
        return folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        if (getIntent().getIntExtra("image_picker_option", 1) == 0) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "Select image"), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri image = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_GALLERY) {
                image = data.getData();
            } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                image = saveShot((Bitmap) data.getExtras().get("data"));
            }
        }
        if (image == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", image));
        }
        finish();
    }

    /** The camera app hands back a bitmap; it is kept as a JPEG for the scanner to read. */
    private Uri saveShot(Bitmap shot) {
        if (shot == null) return null;
        File file = new File(pickerFolder(this), "scan_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }
}

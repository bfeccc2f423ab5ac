/*
 * An abstract activity base that lets subclasses obtain a photo from the camera or the gallery and
 * receive it through an IRequestResourceListener. A requestPhoto call stores the wanted source and
 * the listener, then asks for the Camera permission; once it is granted, either an options dialog
 * is shown or the source is opened directly. The camera writes into a new file whose path is kept
 * in photoFile and survives activity recreation through the saved instance state. A gallery pick
 * is copied into a new local file. In onActivityResult the chosen file is decoded into a Bitmap
 * and passed to the listener together with its File and path.
 */
package com.cynolin.uao.perms;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.cynolin.uao.DIY;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class RequestResourceActivity extends RequestPermissionActivity {

    /**
     * Request codes that tell camera results and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_FROM_GALLERY = 173;
    private static final int REQUEST_FROM_CAMERA = 174;
    private static final String ATTACHMENT_TITLE = "Choose from";
    private static final String REMOVE_ATTACHMENT_LABEL = "Remove Attachment";

    /**
     * Set by requestPhoto; it decides which entries displayOptions lists and which source the
     * second requestPhoto overload opens.
     */
    private ERequestImage requestImage;
    /**
     * May be null. onImageFound and onResourceError check it before calling, so results arriving
     * without a listener are dropped.
     */
    private IRequestResourceListener requestResourceListener;

    /**
     * Path of the file the camera writes into. It is kept in the saved state so the result can
     * still be read after the activity is recreated.
     */
    private File photoFile;

    /**
     * Deletes each entry of the app's external pictures folder. Any exception, including a null
     * folder or a null listing, is swallowed and ends the loop.
     */
    private void clearFolder() {
        try {
            File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            for (String filepath : file.list()) {
                File f = new File(file, filepath);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the item list in a fixed order: the remove entry first, then Camera, then Gallery.
     * For example, Both with an attached resource gives "Remove Attachment", "Camera", "Gallery".
     */
    private void displayOptions(final boolean shouldAddRemoveAttachmentOption) {
        final List<String> caption = new ArrayList<>();
        if (shouldAddRemoveAttachmentOption) {
            // The remove entry is only listed when the listener is non-null and reports an
            // attached resource, so the click handler calls onResourceRemoveRequest without its
            // own null check.
            if (requestResourceListener != null && requestResourceListener.isResourceAttached()) {
                caption.add(REMOVE_ATTACHMENT_LABEL);
            }
        }
        switch (requestImage) {
            case Both:
                caption.add(ERequestImage.Camera.name());
                caption.add(ERequestImage.Gallery.name());
                break;

            case Camera:
            case Gallery:
                caption.add(requestImage.name());
                break;
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The dialog has no buttons and cannot be cancelled, so it only closes when one of the
        // items is picked.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(ATTACHMENT_TITLE);
        alertDialog.setItems(caption.toArray(new String[caption.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String option = caption.get(which);
                // The remove label is checked first because it is not an ERequestImage constant.
                // Every other label is an enum name, so valueOf maps it straight back to a source.
                if (option.equalsIgnoreCase(REMOVE_ATTACHMENT_LABEL))
                    requestResourceListener.onResourceRemoveRequest();
                else {
                    ERequestImage requestImage = ERequestImage.valueOf(option);
                    switch (requestImage) {
                        case Camera:
                            fromCamera();
                            break;

                        case Gallery:
                            fromGallery();
                            break;
                    }
                }
            }
        });
        alertDialog.show();
    }

    ///
    /// Request Methods for Camera And Gallery
    ///
    private void fromCamera() {
        /// Open Camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no activity can handle the capture intent, nothing is opened and the listener is
        // not told.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = com.cynolin.uao.util.FileUtils.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                onResourceError(ex.toString());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Remembered so the camera result can be read back from it
                this.photoFile = photoFile;
                // The camera gets a FileProvider URI whose authority comes from
                // DIY.getInstance().providerName(), and it writes the picture into photoFile.
                Uri photoURI = FileProvider.getUriForFile(this, DIY.getInstance().providerName(), photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, REQUEST_FROM_CAMERA);
            }
        }
    }

    private void fromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick intent is wrapped in a chooser. The picked content URI comes back in data under
        // REQUEST_FROM_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Choose File"), REQUEST_FROM_GALLERY);
    }

    private void onImageFound(Bitmap bitmap, File file, String path) {
        if (requestResourceListener != null)
            requestResourceListener.onResourceFound(bitmap, file, path);
    }

    private void onResourceError(String message) {
        if (requestResourceListener != null)
            requestResourceListener.onResourceError(message);
    }

    ///
    /// Camera And Gallery Result
    ///
    private void processGalleryUri(Uri uri) {
        // The picked URI is first copied into a new local file, and the bitmap is decoded from
        // that copy. An IOException is logged and passed to the listener as an error.
        try {
            File file = com.cynolin.uao.util.FileUtils.createImageFile();
            String ref = file.getAbsolutePath();
            com.cynolin.uao.util.FileUtils.processUri(uri, file);
            // BitmapFactory.decodeFile returns null when the copy cannot be decoded, and that null
            // bitmap is still passed on to the listener.
            Bitmap bitmap = BitmapFactory.decodeFile(ref);
            onImageFound(bitmap, file, file.getAbsolutePath());
        } catch (IOException io) {
            Log.e("RequestResource", "ProcessGallery : " + io.toString());
            onResourceError(io.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled, and any other result code is ignored. A
        // cancelled camera capture reports nothing, while a cancelled gallery pick reaches the
        // listener as an error.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FROM_CAMERA: //#FROM_CAMERA
                    // Depends on photoFile having been set by fromCamera, or restored from the
                    // saved instance state.
                    resultedImage(Uri.fromFile(photoFile));
                    break;

                case REQUEST_FROM_GALLERY: //#FROM_GALLERY
                    // For a gallery pick, the selected image's URI is carried in the result
                    // intent's data.
                    Uri selectedImage = data.getData();
                    processGalleryUri(selectedImage);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_FROM_GALLERY:
                    onResourceError("");
                    break;
            }
        }
    }

    /**
     * Shows the options dialog, including the remove entry when it applies, once the Camera
     * permission is granted.
     */
    public void requestPhoto(ERequestImage requestImage, IRequestResourceListener requestResourceListener) {
        this.requestImage = requestImage;
        this.requestResourceListener = requestResourceListener;
        this.requestPermission(PermRequestCode.Camera, new IRequestPermissionListener() {
            @Override
            public void onPermSuccess(PermRequestCode code) {
                displayOptions(true);
            }

            @Override
            public void onPermFailure(PermRequestCode code) {
                // On a denied permission only a log line is written; the listener gets no
                // callback.
                Log.e(getClass().getSimpleName(), "No Permission Given for " + code.name());
            }
        });
    }

    /**
     * Skips the dialog and opens the source directly. The switch only handles Gallery and Camera,
     * so a request for Both opens nothing.
     */
    public void requestPhoto(final ERequestImage requestImage, boolean rotationSupportForGoogleImage, final IRequestResourceListener requestResourceListener) {
        this.requestImage = requestImage;
        this.requestResourceListener = requestResourceListener;
        this.requestPermission(PermRequestCode.Camera, new IRequestPermissionListener() {
            @Override
            public void onPermSuccess(PermRequestCode code) {
                switch (requestImage) {
                    case Gallery:
                        RequestResourceActivity.this.fromGallery();
                        break;

                    case Camera:
                        RequestResourceActivity.this.fromCamera();
                        break;
                }
            }

            @Override
            public void onPermFailure(PermRequestCode code) {
                Log.e(getClass().getSimpleName(), "No Permission Given for " + code.name());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "photoFile" must match the one read in onRestoreInstanceState.
        if (photoFile != null)
            outState.putString("photoFile", photoFile.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The path is only restored when it was saved, so photoFile stays as it is when no camera
        // request was pending.
        String path = savedInstanceState.getString("photoFile");
        if (path != null)
            photoFile = new File(path);
    }

    private void resultedImage(Uri selectedImage) {
        resultedImage(selectedImage, true);
    }

    /**
     * When interceptGIF is true, a path ending in ".gif" is rejected with a Snackbar and no
     * listener callback. The check is case-sensitive, so "x.GIF" passes.
     */
    private void resultedImage(Uri selectedImage, boolean interceptGIF) {
        //Create a decodeableFile from the Uri.
        String imagePath = FileUtils.getPath(this, selectedImage);

        if (interceptGIF) {
            if (imagePath.endsWith(".gif")) {
                Snackbar
                        .make(getWindow().getDecorView().findViewById(android.R.id.content), ".gif file is not allowed", Snackbar.LENGTH_LONG)
                        .show();
                return;
            }
        }
        // The bitmap is decoded from the resolved path, and that same path is used to build the
        // File handed to the listener.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        onImageFound(bitmap, new File(imagePath), imagePath);
    }
}

/*
 * Captures a series of statement photos through the CameraActivity base class, showing the newest
 * as a thumbnail with a count badge, and on submit combines them into one PDF. Paths gather in
 * viewModel.imageList, either from imageCaptured after each shot or from a list returned through
 * onActivityResult. Submit clears the view model's isEnable flag and starts CreatePDFAsyncTask.
 * That task decodes each image at roughly preview size, turns it grayscale and draws it as a page
 * the size of the bitmap. The PDF is returned with RESULT_OK under captureList unless it exceeds
 * fileSizeLimit; in that case an alert asks for fewer images.
 */
package com.cynolin.uao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.cam2.CameraActivity;
import com.cynolin.uao.databinding.ActivityStatementCameraBinding;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.AccessPermission;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.CustStatementCameraViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StatementCameraActivity extends CameraActivity {
    CustStatementCameraViewModel viewModel;
    ActivityStatementCameraBinding binding;

    private String fileName = "statement_pic";
    /**
     * Stays 0 until onCreate parses the "Max" request setting. It is compared with
     * Utils.getFileSize of the finished PDF and quoted in the alert as megabytes.
     */
    private int fileSizeLimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_statement_camera);
        setupToolbar();
        showBack();
        showTitle("");
        viewModel = ViewModelProviders.of(this).get(CustStatementCameraViewModel.class);
        binding.setItem(viewModel);
        // The capture name and isSelfie flag are base-class fields, set here before setup()
        // receives the preview view.
        capturedFileName = fileName;
        isSelfie = false;

        setup(binding.moduleCameraPreview.cameraPreview);
        setupLiveDataComponents();
        this.fileSizeLimit = Integer.parseInt(SettingType.RequestSetting.getValueByName("Max"));
        // The check runs after setup. When the grant arrives later, onRequestPermissionsResult
        // calls setup again on the same preview view.
        AccessPermission.checkCameraPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is inspected; a grant repeats setup so the preview starts
        // without reopening the screen.
        if (requestCode == 131 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setup(binding.moduleCameraPreview.cameraPreview);
            }
        }
    }

    /**
     * Decodes twice. The first pass, with inJustDecodeBounds set, only fills outWidth and
     * outHeight; the second decodes the subsampled pixels, which are then passed through
     * getGrayscale. Example: a 4000x3000 photo against a 1000x1000 preview gives min(4, 3) = 3,
     * and BitmapFactory rounds a sample size down to a power of two, so the image loads at
     * 2000x1500.
     */
    private Bitmap compressImage(String uri) {
        // The target is the preview view's current pixel size, so it depends on the preview having
        // been laid out.
        final int MAX_WIDTH = binding.moduleCameraPreview.cameraPreview.getWidth();
        final int MAX_HEIGHT = binding.moduleCameraPreview.cameraPreview.getHeight();
        File stream = new File(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(stream.getAbsolutePath(), options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // Downsample the image to about the size of the camera preview
        int sample = Math.min(actualWidth / MAX_WIDTH, actualHeight / MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPurgeable = true;
        bmp = BitmapFactory.decodeFile(stream.getAbsolutePath(), options);
        bmp = getGrayscale(bmp);
        return bmp;

    }

    /**
     * setSaturation(0) makes the colour matrix keep only luminance. Drawing the source through
     * that filter into a new RGB_565 bitmap (16 bits per pixel, no alpha) yields a grayscale copy
     * of the same size.
     */
    private Bitmap getGrayscale(Bitmap src) {

        Bitmap bmpGrayscale = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(src, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around createPDF, which runs in the
     * background, so the progress dialog spans the whole build.
     */
    private class CreatePDFAsyncTask extends AsyncTask<Void, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected File doInBackground(Void... voids) {
            // Works on the live viewModel.imageList rather than a copy.
            return createPDF(viewModel.imageList);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            dismissProgressDialog();
            // A null file means writing failed; isEnable is restored so the user can submit again.
            if (file != null) {
                double fileSize = Utils.getFileSize(file);
                // When the PDF is too big it stays on disk and the screen stays open; the alert's
                // Ok button re-enables submitting.
                if (fileSize > StatementCameraActivity.this.fileSizeLimit) {
                    StatementCameraActivity.this.showAlert("File size is greater than " + StatementCameraActivity.this.fileSizeLimit + " mb please delete some images");
                } else {
                    Intent intent = new Intent();
                    // The File itself is put as a Serializable extra under the captureList key.
                    intent.putExtra(captureList, file);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else {
                viewModel.isEnable.set(true);
                showMsg(getString(R.string.lang_file_error));
            }

        }
    }

    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog is not cancelable, only Ok can close it, and that button is what
        // restores isEnable.
        builder.setCancelable(false);
        builder.setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        viewModel.isEnable.set(true);
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    private void setThumbImage(ArrayList<String> list) {
        // The given list replaces the view model's list. Its last entry is the newest path,
        // decoded at full size for the thumbnail, and the badge shows the count.
        viewModel.imageList = list;
        if (viewModel.imageList.size() > 0) {
            // Posted through runOnUiThread, so the view updates happen on the main thread
            // whichever thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.thumbImageLayout.setVisibility(View.VISIBLE);
                    String path = viewModel.imageList.get(viewModel.imageList.size() - 1);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    binding.thumbImage.setImageBitmap(bitmap);
                    binding.badgeNotification.setText(String.valueOf(viewModel.imageList.size()));
                    // Re-enables the capture button, which the capture observer disabled before
                    // takePicture.
                    binding.ivCapture.setClickable(true);
                    binding.ivCapture.setEnabled(true);
                }
            });

        } else {
            // For an empty list only the thumbnail layout is hidden, and that happens on the
            // calling thread.
            binding.thumbImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Extra key used both for the returned PDF File and for the path list read in
     * onActivityResult.
     */
    public static String captureList = "captureList";

    private void setupLiveDataComponents() {
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                // Runs whatever the value. isEnable comes back through the empty-list return, a
                // failed write or the size alert, while a successful result finishes the activity.
                viewModel.isEnable.set(false);
                createPDFFile();
            }
        });

        viewModel.capture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                // A shot is taken only while the camera permission is held. The button stays
                // disabled until imageCaptured re-enables it, through setThumbImage or its catch
                // block.
                if (AccessPermission.checkCameraPermissions(StatementCameraActivity.this)) {
                    binding.ivCapture.setClickable(false);
                    binding.ivCapture.setEnabled(false);
                    takePicture();
                }
            }
        });

        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator navigator) {
                startActivity(navigator);
            }
        });
    }

    public File createPDF(List<String> imagesList) {
        PdfDocument document = new PdfDocument();
        // Each page takes the compressed bitmap's dimensions and uses the list index as its page
        // number, so pages can differ in size.
        for (int i = 0; i < imagesList.size(); i++) {
            Bitmap source = compressImage(imagesList.get(i));
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(source.getWidth(), source.getHeight(), i).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // A default Paint fills the page before the bitmap is drawn; the bitmap then covers
            // the page exactly, since both share the same dimensions.
            canvas.drawPaint(paint);
            Bitmap bitmap = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
        }
        // Output goes to the BankStatement directory under a "statement" name with a random
        // number.
        File directory = Utils.createDirectory("BankStatement");
        String name = "statement" + Utils.randomNumber() + ".pdf";
        File file = new File(directory, name);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            document.writeTo(fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            // On any write error the partial file is deleted and null is returned; the document is
            // closed on both paths.
            file.delete();
            file = null;
        }

        // close the document
        document.close();

        return file;
    }

    public void createPDFFile() {
        // With no images, isEnable is restored and no task is started, so no PDF is made.
        if (viewModel.imageList.size() < 1) {
            viewModel.isEnable.set(true);
            return;
        }
        new CreatePDFAsyncTask().execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 177 carries a whole path list, which replaces
        // imageList through setThumbImage.
        if (requestCode == 177 && resultCode == RESULT_OK) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra(captureList);
            setThumbImage(imagePaths);
        }
    }

    @Override
    protected void imageCaptured(File file) {
        super.imageCaptured(file);
        try {
            // The path is appended, the thumbnail refreshed and the camera resumed for the next
            // shot. If any step throws, the capture button is re-enabled so the user can retry.
            viewModel.imageList.add(file.getPath());
            setThumbImage(viewModel.imageList);
            resumeCamera();
        } catch (Exception e) {
            binding.ivCapture.setClickable(true);
            binding.ivCapture.setEnabled(true);
        }
    }
}

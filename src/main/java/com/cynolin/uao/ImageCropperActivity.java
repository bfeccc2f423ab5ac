/*
 * Loads an image from the file path extra into a crop view and lets the user rotate it 90 degrees
 * either way. Next sends the cropped bitmap to DIYGlobals.imageEditingListener. Close, back and
 * home first report a cancellation to that listener and then close the screen.
 */
package com.cynolin.uao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.databinding.ActivityImageCropperBinding;

public class ImageCropperActivity extends CommonActivity {
    /**
     * Extra key for the source image file path, and the request code callers can use to start this
     * screen.
     */
    public static final String BUNDLE_IMAGE_SRC_PATH = "bundle_img_src_path_crp_act";
    public static final int REQUEST_CODE = 145;
    ActivityImageCropperBinding binding;
    private Bitmap bitmap;
    /**
     * One listener serves both rotate buttons and reads the RotationBy tag that onCreate puts on
     * each button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rotateClicked((RotationBy) view.getTag());
        }
    };

    private void editingDone() {
        // The crop replaces the decoded source bitmap in the field before it is handed on.
        bitmap = binding.cropImageView.getCroppedImage();
        DIYGlobals.imageEditingListener.onEditingDone(bitmap);
        allowFinish();
    }

    private void rotateClicked(RotationBy clicked) {
        // Right turns by 90 degrees and Left by -90.
        int degree = clicked == RotationBy.Right ? 90 : -90;
        // rotates the crop view by the given degrees
        binding.cropImageView.rotateImage(degree);
    }

    @Override
    public void onBackPressed() {
        // The overridden onHomeClicked reports the cancellation before the screen closes.
        onHomeClicked();
        makeFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_cropper);


        // The tags must be set before the listeners below, because clickListener casts the tag to
        // RotationBy.
        binding.buttonRotateLeft.setTag(RotationBy.Left);
        binding.buttonRotateRight.setTag(RotationBy.Right);


        // getExtras() must be non-null here, so callers have to supply the path extra.
        String imageSrcBundle = getIntent().getExtras().getString(BUNDLE_IMAGE_SRC_PATH);

        bitmap = BitmapFactory.decodeFile(imageSrcBundle);

        binding.cropImageView.setImageBitmap(bitmap);
        binding.buttonRotateLeft.setOnClickListener(clickListener);
        binding.buttonRotateRight.setOnClickListener(clickListener);

        setupToolbar();
        showTitle("");
        showBack();

        binding.ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingDone();
            }
        });

        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeClicked();
                makeFinish();
            }
        });
    }

    @Override
    protected void onHomeClicked() {
        // The cancellation is reported before the base home handling runs.
        DIYGlobals.imageEditingListener.onEditingCancelled();
        super.onHomeClicked();
    }

    public enum RotationBy {
        Left, Right
    }
}

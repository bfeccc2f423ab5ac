/*
 * Hosts a camera preview in a caller-supplied FrameLayout and captures a JPEG with the legacy
 * Camera API. It then downsamples and rotates the image, writes it to a file, and passes it
 * through ImageUtilsEx and FileUtils.compressImage before calling the imageCaptured hook.
 * Subclasses must call setup first, since takePicture, resumeCamera and the flash methods reach
 * the camera through the ImageSurfaceView it creates. takePicture and pictureCallback share
 * capturedFile and isCapturing, and save leaves capturedFile and capturedBitmap set for resave.
 */
package com.cynolin.uao.cam2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.util.FileUtils;
import com.cynolin.uao.util.ImageUtilsEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends CommonActivity {

	protected String capturedFileName = "pic.jpg";
	protected Bitmap capturedBitmap;
	protected File capturedFile;

	protected boolean isSelfie = false;
	/**
	 * Set by takePicture and cleared once a capture is saved or fails; while it is set, further
	 * takePicture calls return without capturing.
	 */
	private boolean isCapturing = false;

	/**
	 * Maps a display rotation to the degrees a capture is turned. pictureCallback reads only the
	 * ROTATION_0 entry (90) for the rear camera and the ROTATION_180 entry (270) for a selfie.
	 */
	private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
	static {
		ORIENTATIONS.append(Surface.ROTATION_0, 90);
		ORIENTATIONS.append(Surface.ROTATION_90, 0);
		ORIENTATIONS.append(Surface.ROTATION_180, 270);
		ORIENTATIONS.append(Surface.ROTATION_270, 180);
	}

	private FrameLayout cameraPreviewLayout;
	private ImageSurfaceView mImageSurfaceView;
	protected boolean useFlashWhileCapture = false;

	/**
	 * The preview layout's parent must be a RelativeLayout holding buttonFlash, or the cast or the
	 * button calls throw. The button is hidden for selfies, and each tap flips
	 * useFlashWhileCapture, swaps the icon and applies the flash mode at once.
	 */
	private void addFlashControl() {
		if (cameraPreviewLayout == null) {
			return;
		}

		final RelativeLayout parentLayout = (RelativeLayout) cameraPreviewLayout.getParent();
		if (parentLayout != null) {
			final ImageButton flashButton = (ImageButton) parentLayout.findViewById(R.id.buttonFlash);
			if (isSelfie) {
				flashButton.setVisibility(View.GONE);
			} else {
				flashButton.setVisibility(View.VISIBLE);
			}
			flashButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					useFlashWhileCapture = !useFlashWhileCapture;
					flashButton.setImageResource(useFlashWhileCapture ? R.drawable.ic_flash_on_white_24dp
							: R.drawable.ic_flash_off_white_24dp);
					if (useFlashWhileCapture) {
						setFlashOn();
					} else {
						setFlashOff();
					}
				}
			});
		}
	}

	/**
	 * A 90 or 270 degree turn swaps the sides, so 1200x900 becomes 900x1200; the source bitmap is
	 * left as is.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Log.i("Camera -onPictureTaken", "Before generate bitmap");
				Bitmap bitmap = setPic(data);
				Log.i("Camera -onPictureTaken", "after generate bitmap");
				if (bitmap == null) {
					Toast.makeText(CameraActivity.this, "Captured image is empty", Toast.LENGTH_LONG).show();
					isCapturing = false;
					return;
				}
				int rotation = CameraActivity.ORIENTATIONS.get(isSelfie ? Surface.ROTATION_180 : Surface.ROTATION_0);
				Bitmap rotatedBitmap = rotateImage(bitmap, rotation);

				Log.i("Camera -onPictureTaken", "Before Conversion");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Re-encodes at full JPEG quality so save gets plain file bytes; the rotated
				// bitmap is recycled next because only these bytes are used afterwards.
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] bitmapdata = stream.toByteArray();

				Log.i("Camera -onPictureTaken", "Before Recycle");
				rotatedBitmap.recycle();
				Log.i("Camera -onPictureTaken", "After Conversion");

				save(bitmapdata);
				isCapturing = false;
			} catch (IOException e) {
				isCapturing = false;
				showMsg(CameraActivity.this.getResources().getString(R.string.lang_try_again_camera));
			}
		}
	};

	/**
	 * capturedFile must be the file takePicture created. After the raw write it is replaced by the
	 * file FileUtils.compressImage returns for the ImageUtilsEx result path, and capturedBitmap is
	 * decoded from that path, so imageCaptured and resave see the processed image.
	 */
	private void save(byte[] bytes) throws IOException {
		OutputStream output = null;
		try {
			Log.i("Camera -save ", "OutputStream");
			output = new FileOutputStream(capturedFile);
			output.write(bytes);
		} finally {
			if (null != output) {
				output.close();
			}
		}

		capturedBitmap = BitmapFactory.decodeFile(capturedFile.getPath());
		Log.i("Camera -save ", "Generate file");

		ImageUtilsEx ImageUtilsEx = new ImageUtilsEx(isSelfie);
		ImageUtilsEx.generateThumbnail(capturedFile.getPath());

		String resultPath = ImageUtilsEx.getResultPath();
		capturedFile = FileUtils.compressImage(DIY.getInstance().getContext(), new File(resultPath));

		capturedBitmap = BitmapFactory.decodeFile(resultPath);

		Log.i("Camera -save ", "Save completed");
		imageCaptured(capturedFile);
	}

	/**
	 * Empty hook run at the end of save, inside the picture callback, with the final file.
	 */
	protected void imageCaptured(File imageFile) {

	}

	/**
	 * Reads only the bounds first, then decodes with inSampleSize set to the smaller whole ratio
	 * of photo to layout size. A 4000x3000 photo and a 1000x700 layout give min(4, 4) = 4, while a
	 * 1080x1920 layout gives min(3, 1) = 1. The layout sides must be non-zero, as they are integer
	 * divisors.
	 */
	private Bitmap setPic(byte[] data) {
		// Get the dimensions of the View
		int targetW = this.cameraPreviewLayout.getWidth();
		int targetH = this.cameraPreviewLayout.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		return BitmapFactory.decodeByteArray(data, 0, data.length, bmOptions);
	}

	/**
	 * Needs a finished capture so that capturedBitmap and capturedFile are set; it overwrites that
	 * file with the bitmap as full-quality JPEG.
	 */
	protected void resave() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bitmapdata = stream.toByteArray();

		OutputStream output = null;
		try {
			try {
				output = new FileOutputStream(capturedFile);
				output.write(bitmapdata);
			} finally {
				if (null != output) {
					output.close();
				}
			}
		} catch (Exception e) {
			// write errors are ignored
		}
	}

	protected void takePicture() {

		try {
			// Drops calls while a capture is still being processed, since a second call would
			// replace capturedFile before the first callback writes it.
			if (isCapturing) {
				return;
			}
			isCapturing = true;
			capturedFile = FileUtils.createImageFile();
			// With null shutter and raw callbacks only pictureCallback runs, with the JPEG bytes.
			// A null camera or a failed file creation lands in the catch, which re-enables
			// capturing.
			mImageSurfaceView.mCamera.takePicture(null, null, pictureCallback);
		} catch (Exception e) {
			isCapturing = false;
			showMsg(this.getResources().getString(R.string.lang_try_again_camera));
		}
	}

	protected void resumeCamera() {
		mImageSurfaceView.resume();
	}

	/**
	 * Reads, edits and writes back the camera parameters; a missing camera or a rejected mode
	 * shows the retry message instead of throwing. setFlashOn works the same way.
	 */
	protected void setFlashOff() {
		try {
			Camera.Parameters param = mImageSurfaceView.mCamera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mImageSurfaceView.mCamera.setParameters(param);
		} catch (Exception e) {
			showMsg(this.getResources().getString(R.string.lang_try_again_camera));
		}

	}

	protected void setFlashOn() {
		try {
			Camera.Parameters param = mImageSurfaceView.mCamera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			mImageSurfaceView.mCamera.setParameters(param);
		} catch (Exception e) {
			showMsg(this.getResources().getString(R.string.lang_try_again_camera));
		}

	}

	/**
	 * Stores the layout that setPic measures and addFlashControl searches from. isSelfie must
	 * already be set, as the new surface view and the flash button read it here.
	 */
	protected void setup(FrameLayout cameraPreviewLayout) {

		this.cameraPreviewLayout = cameraPreviewLayout;

		// Create the preview view and add it to the preview layout.
		mImageSurfaceView = new ImageSurfaceView(this, isSelfie);
		this.cameraPreviewLayout.addView(mImageSurfaceView);
		addFlashControl();
	}

}

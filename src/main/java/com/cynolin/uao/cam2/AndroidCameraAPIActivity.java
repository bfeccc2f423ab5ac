/*
 * Runs a Camera2 still-picture flow for subclasses. setup waits for the TextureView's surface,
 * then openCamera picks the lens for isSelfie and the largest JPEG size and starts a repeating
 * preview into the view, with an ImageReader waiting for stills. takePicture sends one still
 * request to that reader, and save writes the JPEG bytes to a new file and calls imageCaptured.
 * closeCamera releases the camera, session and reader together on pause or surface loss, and
 * onResume opens them again.
 */
package com.cynolin.uao.cam2;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

/**
 * Camera2 counterpart of CameraActivity: previews the back camera (the front one when isSelfie)
 * on a TextureView, saves each picture as a JPEG file and hands it to imageCaptured.
 */
public class AndroidCameraAPIActivity extends CommonActivity {

	/**
	 * Read when the camera is opened, so it has to be set before setup is called.
	 */
	protected boolean isSelfie = false;

	private TextureView textureView;
	private CameraDevice cameraDevice;
	private CameraCaptureSession session;
	private ImageReader imageReader;

	/**
	 * Hook for subclasses, called with the saved picture; empty here.
	 */
	protected void imageCaptured(File imageFile) {
	}

	/**
	 * Opens the camera once the TextureView's surface is ready.
	 */
	protected void setup(TextureView textureView) {
		this.textureView = textureView;
		// A surface that already exists is not reported through the listener, so the camera opens
		// at once.
		if (textureView.isAvailable()) {
			openCamera();
			return;
		}
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				openCamera();
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				closeCamera();
				// Returning true lets the TextureView release its surface texture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
	}

	@SuppressLint("MissingPermission")
	private void openCamera() {
		CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
		try {
			int facing = isSelfie ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
			String cameraId = null;
			// Uses the first camera whose lens faces the wanted way; if there is none, the method
			// returns and no preview starts.
			for (String id : manager.getCameraIdList()) {
				Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
				if (lens != null && lens == facing) {
					cameraId = id;
					break;
				}
			}
			if (cameraId == null) {
				return;
			}
			// Picks the JPEG output size with the most pixels, comparing areas as long values:
			// 4000x3000 (12,000,000) beats 3840x2160 (8,294,400).
			Size size = Collections.max(Arrays.asList(manager.getCameraCharacteristics(cameraId)
					.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG)),
					(a, b) -> Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight()));
			// maxImages is 1, so the reader holds a single image at a time and save must close it
			// before the next still can arrive.
			imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
			// With a null handler, the listener is called on the thread that ran openCamera.
			imageReader.setOnImageAvailableListener(reader -> save(reader.acquireLatestImage()), null);
			manager.openCamera(cameraId, new CameraDevice.StateCallback() {
				@Override
				public void onOpened(CameraDevice camera) {
					// closeCamera may have run while the device was opening, which nulls the
					// reader; the late device is then closed instead of kept.
					if (imageReader == null) {
						camera.close();
						return;
					}
					cameraDevice = camera;
					startPreview();
				}

				@Override
				public void onDisconnected(CameraDevice camera) {
					closeCamera();
				}

				@Override
				public void onError(CameraDevice camera, int error) {
					closeCamera();
				}
			}, null);
		} catch (CameraAccessException | SecurityException e) {
			showMsg(e.getMessage());
		}
	}

	private void startPreview() {
		try {
			Surface preview = new Surface(textureView.getSurfaceTexture());
			final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			builder.addTarget(preview);
			// The session is configured for both the preview and the reader surfaces, but the
			// repeating request targets only the preview; takePicture adds the reader as the
			// target of each still.
			cameraDevice.createCaptureSession(Arrays.asList(preview, imageReader.getSurface()),
					new CameraCaptureSession.StateCallback() {
						@Override
						public void onConfigured(CameraCaptureSession captureSession) {
							session = captureSession;
							try {
								session.setRepeatingRequest(builder.build(), null, null);
							} catch (CameraAccessException e) {
								showMsg(e.getMessage());
							}
						}

						@Override
						public void onConfigureFailed(CameraCaptureSession captureSession) {
						}
					}, null);
		} catch (CameraAccessException e) {
			showMsg(e.getMessage());
		}
	}

	/**
	 * Takes one still picture; it is saved and passed to imageCaptured when the frame arrives.
	 */
	protected void takePicture() {
		// Does nothing until the preview session is configured, and nothing after closeCamera.
		if (cameraDevice == null || session == null) {
			return;
		}
		try {
			CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
			builder.addTarget(imageReader.getSurface());
			session.capture(builder.build(), null, null);
		} catch (CameraAccessException e) {
			showMsg(e.getMessage());
		}
	}

	private void save(Image image) {
		if (image == null) {
			return;
		}
		try {
			// A JPEG image carries its whole compressed picture in the first plane, which is
			// copied out as bytes.
			ByteBuffer buffer = image.getPlanes()[0].getBuffer();
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			File file = FileUtils.createImageFile();
			try (FileOutputStream output = new FileOutputStream(file)) {
				output.write(bytes);
			}
			imageCaptured(file);
		} catch (Exception e) {
			showMsg(e.getMessage());
		} finally {
			// Closed in every case so the single-image reader can take the next picture.
			image.close();
		}
	}

	private void closeCamera() {
		// Closes the session first, then the device, then the reader whose surface the session
		// used. Each field is nulled so a repeated call and the checks in onOpened, takePicture
		// and onResume see it gone.
		if (session != null) {
			session.close();
			session = null;
		}
		if (cameraDevice != null) {
			cameraDevice.close();
			cameraDevice = null;
		}
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	/**
	 * Opens the camera again that onPause closed, once the surface is there.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// imageReader is null only before the first open or after closeCamera, so this reopens a
		// camera that pause closed; if the surface is not available yet, the listener from setup
		// opens it instead.
		if (textureView != null && textureView.isAvailable() && imageReader == null) {
			openCamera();
		}
	}
}

/*
 * A SurfaceView that owns a legacy Camera and ties it to its surface callbacks. surfaceCreated
 * opens the front or rear camera and starts the preview, surfaceChanged restarts it with chosen
 * sizes, focus and portrait orientation, and surfaceDestroyed releases it. mCamera is protected so
 * CameraActivity in the same package can capture and set flash through it; it is null when no
 * camera opened or after the surface is destroyed.
 */
package com.cynolin.uao.cam2;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class ImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	protected Camera mCamera;
	protected boolean isSelfie;

	public ImageSurfaceView(Context context, boolean isSelfie) {
		super(context);

		this.isSelfie = isSelfie;
		mHolder = getHolder(); // Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Camera.open() picks the first rear camera; any exception, or no such camera, yields null,
	 * which surfaceCreated then skips.
	 */
	private Camera checkDeviceCamera() {
		Camera mCamera = null;
		try {
			if (isSelfie) {
				mCamera = openFrontFacingCamera();
			} else {
				mCamera = Camera.open();
			}
		} catch (Exception e) {
			// no camera available; null is returned
		}
		return mCamera;
	}

	public static Camera.Size determineBestPictureSize(Camera.Parameters parameters) {

		return determineBestSize(parameters.getSupportedPictureSizes());
	}

	public static Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
		return determineBestSize(parameters.getSupportedPreviewSizes());
	}

	/**
	 * Picks the widest size that passes a 4:3 test in integer division and whose width*height*16
	 * stays below maxMemory minus the heap now in use. For example, 1920x1440 gives 480 == 480 and
	 * passes, while 1280x720 gives 320 != 240 and fails. If none qualifies, the first listed size
	 * is used, so the list must not be empty.
	 */
	protected static Camera.Size determineBestSize(List<Camera.Size> sizes) {
		Camera.Size bestSize = null;
		long freeMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		long perferedHeapSize = Runtime.getRuntime().maxMemory() - freeMemory;
		for (Camera.Size currentSize : sizes) {
			int resultSize = currentSize.width * currentSize.height * 4 * 4;
			boolean isDesiredRatio = currentSize.width / 4 == currentSize.height / 3;

			boolean isBetterSize = bestSize == null || currentSize.width > bestSize.width;

			boolean addittionalCondition = resultSize < perferedHeapSize;

			if (isDesiredRatio && isBetterSize && addittionalCondition) {
				bestSize = currentSize;
			}
		}

		if (bestSize == null) {
			return sizes.get(0);
		}
		return bestSize;
	}

	/**
	 * Scans every camera and keeps the first front-facing one that opens; a failure is logged and
	 * the scan moves on, and null is returned if none opens.
	 */
	private Camera openFrontFacingCamera() {
		int cameraCount = 0;
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cam == null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					cam = Camera.open(camIdx);
				} catch (RuntimeException e) {
					Log.e("", "Camera failed to open: " + e.getLocalizedMessage());
				}
			}
		}

		return cam;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	protected void resume() {
		try {
			if (mCamera != null) {
				mCamera.startPreview();
			}
		} catch (Exception e) {
			// mCamera is not available(in use or does not exist)
		}

	}

	private Camera.Size mPreviewSize;
	private Camera.Size mPictureSize;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int weight, int height) {
		if (mHolder.getSurface() == null) {
			return;
		}

		// Stop preview before making changes
		try {
			// Failures here, such as a null camera, are ignored; the next block catches and logs
			// its own.
			mCamera.stopPreview();
		} catch (Exception e) {

		}

		// Set preview size and make any resize, rotate or
		// reformatting changes here
		// Start preview with new settings
		try {

			// Continuous focus is set only for the rear camera. The display orientation of 90
			// turns only the preview, not the JPEG, so CameraActivity rotates the captured bitmap
			// itself.
			Camera.Parameters parameters = mCamera.getParameters();
			if (!isSelfie) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			mPreviewSize = determineBestPreviewSize(parameters);
			mPictureSize = determineBestPictureSize(parameters);
			parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
			parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(90); // rotate to portrait mode
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();

		} catch (Exception e) {
			Log.d("SurfaceHolder.Callback", "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A camera still held is reused; after surfaceDestroyed it is null and gets reopened
			// here.
			if (mCamera == null) {
				mCamera = checkDeviceCamera();
			}
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}

		} catch (Exception e) {
			Log.d("SurfaceHolder.Callback", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("SurfaceHolder.Callback", "Surface destroyed");
		// mCamera is nulled after release so resume skips it and surfaceCreated opens a fresh one.
		releaseCamera();
	}
}

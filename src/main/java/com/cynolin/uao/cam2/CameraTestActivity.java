/*
 * A minimal capture screen that inflates its layout and selects the rear camera. It hands the
 * layout's TextureView to the inherited setup and calls takePicture on every tap of the capture
 * button.
 */
package com.cynolin.uao.cam2;

import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import com.cynolin.uao.R;

import java.io.File;

public class CameraTestActivity extends AndroidCameraAPIActivity {

	private Button takePictureButton;

	/**
	 * Only delegates, leaving a place to handle the captured file.
	 */
	@Override
	protected void imageCaptured(File imageFile) {
		super.imageCaptured(imageFile);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam2_sample);

		isSelfie = false;

		takePictureButton = (Button) findViewById(R.id.btn_takepicture);

		setup((TextureView) findViewById(R.id.texture));

		takePictureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				takePicture();

			}
		});
	}
}

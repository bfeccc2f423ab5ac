/*
 * Lets the user pick an image from the camera or the gallery and passes it on to the market-watch
 * add screen. The camera and gallery buttons both start ImagePickerActivity under the same request
 * code, differing only in the "image_picker_option" extra. The camera path first checks the CAMERA
 * permission and otherwise asks for it. A refusal offers a snackbar link to the app settings, and
 * coming back from settings retries the camera. The market-watch flag and data read in onCreate
 * are forwarded unchanged with the picked image's URI.
 */
package com.zenmera.androidsharemobile.MarketWatchOCR;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.ThemeManager;

import app.codec.AppConfig;

import feedback.SensorHelper;

public class ScannerActivity extends BaseActivity {

    /**
     * Shared by the camera and gallery launches, so onActivityResult handles both pickers' results
     * the same way.
     */
    private final int PICK_IMAGE_REQUEST = 100;
    private RelativeLayout cameraButton, galleryButton;
    /**
     * Stays empty unless the incoming intent sets LOADMARKETWATCH to true; it is forwarded as is
     * either way.
     */
    String marketWatchData = "";
    boolean loadMarketWatch;

    private String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    private final int PERMISSION_REQUEST_CODE = 123;
    /**
     * Launch code for the system settings screen; a result with this code sends the flow back into
     * openCamera.
     */
    private final int SETTINGS_REQUEST_CODE = 0;

    /**
     * Checks only the first entry of requiredPermissions, which is CAMERA.
     */
    private boolean isCameraPermissionGranted() {
        Context context = getApplicationContext();
        String permission = requiredPermissions[0];
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the picker with option 0 (camera) when permission is held; otherwise asks for
     * permission, and the grant callback calls this method again.
     */
    private void openCamera() {
        if (isCameraPermissionGranted()) {
            Intent intent = new Intent(ScannerActivity.this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 0);
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } else {
            requestCameraPermission();
        }
    }

    private void onCameraClicked(View v) {
        openCamera();
    }

    /**
     * Option 1 (gallery) needs no runtime permission here, so it launches directly.
     */
    private void onGalleryClicked(View v) {
        Intent intent = new Intent(ScannerActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Asks only when something is still missing, so a repeat call with the permission already
     * granted does nothing.
     */
    public void requestCameraPermission() {
        if (!hasAllPermissions(ScannerActivity.this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true when context or permissions is null or the array is empty, because the loop
     * only returns false on a denied permission.
     */
    public boolean hasAllPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen image as a Uri parcelable under "path"; it is
                // forwarded as a string under "scanned_data".
                Uri fileUri = data.getParcelableExtra("path");

                Intent intent = new Intent(ScannerActivity.this, AddMWActivity.class);
                intent.putExtra("scanned_data", fileUri.toString());
                intent.putExtra("LOADMARKETWATCH", loadMarketWatch);
                intent.putExtra("MARKETWATCH", marketWatchData);
                startActivity(intent);
                // Finishing removes the scanner from the back stack, so back from AddMWActivity
                // does not return here.
                finish();
            }
        } else if (requestCode == SETTINGS_REQUEST_CODE) {
            // returning from the app settings screen
            openCamera();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTitle("Upload image");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a copy of the new configuration so AppConfig does not share the framework's
        // instance.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated under the adjusted
        // configuration.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        ThemeManager.applyTheme(this);

        setContentView(R.layout.activity_scanner);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Upload image");

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The boolean is read from the extras first; the market-watch string is read only when
            // it is true.
            loadMarketWatch = bundle.getBoolean("LOADMARKETWATCH");
            if (loadMarketWatch) {
                marketWatchData = intent.getExtras().getString("MARKETWATCH");
            }
        }

        cameraButton = (RelativeLayout) findViewById(R.id.btn_cam);
        galleryButton = (RelativeLayout) findViewById(R.id.btn_gallery);
        cameraButton.setOnClickListener(v -> onCameraClicked(v));
        galleryButton.setOnClickListener(v -> onGalleryClicked(v));
        ImagePickerActivity.initialize(ScannerActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Undoes the sensor registration made in onResume; any failure is logged and does not
            // stop the pause.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, and nothing further
            // happens.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // rl_scanner is the activity's root layout and anchors the snackbar.
                    RelativeLayout pickerView = (RelativeLayout) findViewById(R.id.rl_scanner);
                    int duration = Snackbar.LENGTH_LONG;
                    Snackbar snackbar = Snackbar
                            .make(pickerView, "Go to settings, enable permissions.", duration);
                    snackbar.setAction("SETTINGS", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package:" URI for this app opens its own details page in system
                            // settings.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Started for a result so that returning from settings reaches
                            // onActivityResult and retries the camera.
                            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                        }
                    });
                    snackbar.show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Paired with the unregister in onPause; an exception here is logged and resume
            // continues.
            SensorHelper.getInstance().register(this, getSupportFragmentManager(),false,"");
        } catch(Exception e){
            ExceptionLogger.logException(e);
        }

        // Reapplied on every resume so changes made while the activity was in the background take
        // effect.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}

/*
 * Checks whether the device's GPS provider and fine-location permission are available, and asks
 * Google Play services to bring the location settings up to a high-accuracy request. The
 * constructor builds the location request first and then the settings request that wraps it, and
 * turnOnGps reuses both. When settings fall short but can be resolved, the system dialog is raised
 * from the activity, and that activity's onActivityResult later receives the user's choice.
 */
package com.cynolin.uao.LocationUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

public class GpsUtils  {
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationRequest mLocationRequest;
    /**
     * Used as a plain context and also cast to Activity in turnOnGps, so callers of turnOnGps must
     * pass an Activity or the cast throws ClassCastException.
     */
    Context context;


    /**
     * Gps Helper to turn on gps
     */
    public GpsUtils(Context context) {
        this.context = context;
        mSettingsClient = LocationServices.getSettingsClient(context);
        // Must run before buildLocationSettingsRequest, which reads mLocationRequest; in the other
        // order the settings request would be built from a null field.
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    /**
     * Build setting request for checkLocationSettings
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        builder.setAlwaysShow(true);
    }

    /**
     * Set timer if required
     */
    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        // Intervals are in milliseconds: updates are wanted about every 10 s and never faster than
        // every 5 s.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  //Priority required for location request.
    }

    /**
     * Check gps is enabled or not
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // A missing LocationManager is reported as GPS off instead of throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public boolean isLocationPermissionGranted() {
        // Only fine location is checked, so a grant of coarse location alone yields false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    public void turnOnGps() {
        Task<LocationSettingsResponse> task = mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener((Activity) context, locationSettingsResponse -> {
        });
        task.addOnFailureListener((Activity) context, e -> {
            // Only RESOLUTION_REQUIRED is handled; any other status code falls through the switch
            // and leaves the settings as they are.
            int statusCode = ((ApiException) e).getStatusCode();
            switch (statusCode) {
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        ResolvableApiException rae = (ResolvableApiException) e;
                        // Shows the system dialog for changing the settings; the result comes back
                        // to the activity's onActivityResult with request code 1.
                        rae.startResolutionForResult((Activity) context, 1);
                    } catch (IntentSender.SendIntentException sie) {
                    }
                    break;
            }
        });
    }


}

/*
 * Publishes one device location as LiveData, fetched from the fused location provider at low-power
 * priority whenever the LiveData becomes active. A non-null result goes to observers and is also
 * copied into the shared Constants latitude and longitude strings, so code that reads Constants
 * sees the latest fix without observing.
 */
package com.cynolin.uao.LocationUtil;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.LiveData;

import com.cynolin.uao.Constants;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * To fetch location from Google Play Services
 */
public class LocationHelper extends LiveData<Location> {
    Context context;
    private FusedLocationProviderClient mFusedLocationClient;
    private CancellationTokenSource source;

    public LocationHelper(Context context) {
        this.context = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        source = new CancellationTokenSource();
    }


    /**
     * Get current location
     */
    private void getCurrentLocation() {
        // Task success listeners added without an executor run on the main thread, which lets
        // setLocationData call setValue directly.
        mFusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_LOW_POWER, source.getToken())
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // When no fix can be obtained the result is null and is dropped, so
                        // observers keep the previous value.
                        if (location != null) {
                            setLocationData(location);
                        }
                    }
                });
    }


    /**
     * Set location on LiveData object fire change
     */
    private void setLocationData(Location location) {
        setValue(location);
        // String concatenation stores the text form of the double, e.g. 12.5 becomes "12.5".
        Constants.latitude = location.getLatitude() + "";
        Constants.longitude = location.getLongitude() + "";
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Runs each time the observer count goes from zero to one, so each return of an active
        // observer starts a fresh one-shot fetch.
        getCurrentLocation();
    }

}

package com.cynolin.uao.perms;

import android.Manifest;

/**
 * The groups of runtime permissions a screen asks for; the ordinal is the request code.
 */
public enum PermRequestCode {
    Camera(Manifest.permission.CAMERA),
    Location(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    Storage(Manifest.permission.READ_EXTERNAL_STORAGE);

    private final String[] permissions;

    PermRequestCode(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}

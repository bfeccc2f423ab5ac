package com.cynolin.uao.perms;

/**
 * Told whether the permissions of a request were granted.
 */
public interface IRequestPermissionListener {
    void onPermSuccess(PermRequestCode code);

    void onPermFailure(PermRequestCode code);
}

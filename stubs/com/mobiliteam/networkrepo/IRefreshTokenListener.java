// Stand-in for the mobiliteam networking SDK (no public artifact): told when the access token was
// refreshed, or could not be and the user must sign in again.
package com.mobiliteam.networkrepo;

public interface IRefreshTokenListener {
    void needAppLogout(NetworkResponse networkResponse);

    void refreshed(NetworkResponse networkResponse);
}

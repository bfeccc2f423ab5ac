/* Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry serves. */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}

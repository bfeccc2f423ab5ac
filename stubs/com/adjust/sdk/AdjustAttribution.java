/* Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry serves: the
 * campaign an install is attributed to. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
}

package com.zenmera.androidsharemobile.Notifications.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image of a rich push ("nImgUrls"): its address and the category string of the push it
 * belongs to, filled from JSON by key name.
 */
public class NotificationImage {
    @Expose
    @SerializedName("imgUrl")
    private String imageUrl;

    @Expose
    @SerializedName("nCat")
    private String categoryString;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryString() {
        return categoryString;
    }
}

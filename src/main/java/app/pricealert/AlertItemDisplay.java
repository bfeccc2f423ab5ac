/*
 * Gson model holding the display text of one spinner entry, read from item_display.
 */
package app.pricealert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertItemDisplay {
    @Expose
    @SerializedName("item_display")
    public String itemDisplay;
}

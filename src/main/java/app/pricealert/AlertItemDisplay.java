package app.pricealert;

import app.annotations.ApiField;
import app.annotations.ApiName;

public class AlertItemDisplay {
    @ApiField
    @ApiName("item_display")
    public String itemDisplay;
}

package app.pricealert;

import app.annotations.ApiField;
import app.annotations.ApiName;

import java.util.ArrayList;

public class PriceAlertScriptTypeList {
    @ApiField
    @ApiName("PriceAlertScriptType")
    public ArrayList<AlertFormConfig> scriptTypes = new ArrayList<>();
}

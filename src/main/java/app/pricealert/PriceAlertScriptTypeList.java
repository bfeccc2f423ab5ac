/*
 * Gson root model: the PriceAlertScriptType array becomes a list of AlertFormConfig, left empty
 * when the key is absent.
 */
package app.pricealert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PriceAlertScriptTypeList {
    @Expose
    @SerializedName("PriceAlertScriptType")
    public ArrayList<AlertFormConfig> scriptTypes = new ArrayList<>();
}

/*
 * Gson model for one entry of the PriceAlertScriptType array, holding a type name and lists of
 * toggles, spinner display items and checkbox items under the named JSON keys. The lists start
 * empty, so a key absent from the JSON leaves an empty list.
 */
package app.pricealert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.Toggle;

import java.util.ArrayList;
import java.util.List;

public class AlertFormConfig {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("toggle")
    public List<Toggle> toggles = new ArrayList<>();

    @Expose
    @SerializedName("spinner_list")
    public List<AlertItemDisplay> spinnerItems = new ArrayList<>();

    @Expose
    @SerializedName("checkbox_list")
    public List<AlertCheckboxItem> checkboxItems = new ArrayList<>();
}

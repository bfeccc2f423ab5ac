/*
 * Holds one tool setting as a Gson-mapped record. Every field is marked @Expose, so Gson writes
 * and reads it even when set to handle only exposed fields, under the JSON name given in
 * @SerializedName.
 */
package app.drawing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Object for storing information about the fib tool setting
public class ToolSetting {
    @Expose
    @SerializedName("identifier")
    public String identifier;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("value")
    public String value;
    /**
     * Read from the JSON key "isChecked"; being a Boolean, it may be null when the key is absent.
     */
    @Expose
    @SerializedName("isChecked")
    public Boolean checked;
    @Expose
    @SerializedName("colorValue")
    public String colorValue;

    public ToolSetting(String identifier, String type, String value, Boolean checked, String colorValue){
        this.identifier = identifier;
        this.type = type;
        this.value = value;
        this.checked = checked;
        this.colorValue = colorValue;
    }
}

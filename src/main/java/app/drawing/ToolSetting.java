package app.drawing;

import annotation.ApiField;
import annotation.ApiName;

// Object for storing information about the fib tool setting
public class ToolSetting {
    @ApiField
    @ApiName("identifier")
    public String identifier;
    @ApiField
    @ApiName("type")
    public String type;
    @ApiField
    @ApiName("value")
    public String value;
    /**
     * Boxed and may be null; countCheckedEditDelete unboxes it.
     */
    @ApiField
    @ApiName("isChecked")
    public Boolean checked;
    @ApiField
    @ApiName("colorValue")
    public String colorValue;

    public ToolSetting(String identifier, String type, String value, Boolean checked, String colorValue){
        this.identifier = identifier;
        // Expected to be one of the type strings in ToolTypes; sortByType drops settings of any
        // other type.
        this.type = type;
        this.value = value;
        this.checked = checked;
        this.colorValue = colorValue;
    }
}

package app.pricealert;

import app.annotations.ApiField;
import app.annotations.ApiName;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.Toggle;

import java.util.ArrayList;
import java.util.List;

public class AlertFormConfig {
    @ApiField
    @ApiName("type")
    public String type;

    @ApiField
    @ApiName("toggle")
    public List<Toggle> toggles = new ArrayList<>();

    @ApiField
    @ApiName("spinner_list")
    public List<AlertItemDisplay> spinnerItems = new ArrayList<>();

    @ApiField
    @ApiName("checkbox_list")
    public List<AlertCheckboxItem> checkboxItems = new ArrayList<>();
}

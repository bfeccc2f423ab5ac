package app.pricealert;

/**
 * One entry of a "checkbox_list" in raw/price_alert_structure.json (AlertFormConfig.checkboxItems).
 * The screens only check that the list has entries; they read no field of it.
 */
public class AlertCheckboxItem {
}

/*
 * Carries one extended property value of an application, keyed by the schema ID that
 * ApplicationExtendedEnum matches when it scans an application's properties.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ApplicationExtendedProperty {
    /**
     * Gson writes these keys in camel case and also accepts the capitalized form on input; the int
     * fields become 0 when a key is missing.
     */
    @SerializedName(value="applicationID",alternate = "ApplicationID")
    private int applicationID;
    @SerializedName(value="extendedPropertySchemaID",alternate = "ExtendedPropertySchemaID")
    private int ExtendedPropertySchemaID;
    @SerializedName(value="iD",alternate = "ID")
    private int ID;
    @SerializedName(value="value",alternate = "Value")
    private String Value;

    public ApplicationExtendedProperty() {
    }

    public int getApplicationID() {
        return applicationID;
    }

    public int getExtendedPropertySchemaID() {
        return ExtendedPropertySchemaID;
    }

    public int getID() {
        return ID;
    }

    public String getValue() {
        return Value;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setExtendedPropertySchemaID(int extendedPropertySchemaID) {
        ExtendedPropertySchemaID = extendedPropertySchemaID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setValue(String value) {
        Value = value;
    }
}

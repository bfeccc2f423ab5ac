package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * A name and value read from an identification document.
 */
public class Attribute {
    @SerializedName(value = "Name", alternate = "name")
    private String name;
    @SerializedName(value = "Value", alternate = "value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

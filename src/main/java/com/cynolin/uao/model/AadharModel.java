package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * One side of an identity document as the OCR service returns it: which side (an IdTypeEnum name)
 * and the fields read from it.
 */
public class AadharModel {
    @SerializedName(value = "type", alternate = "Type")
    private String type;
    @SerializedName(value = "details", alternate = "Details")
    private AadharDetailModel details;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AadharDetailModel getDetails() {
        return details;
    }

    public void setDetails(AadharDetailModel details) {
        this.details = details;
    }

    /** The fields read, as identification attributes named after EIdentificationAttributes; empty ones left out. */
    public LinkedHashMap<String, String> getAttributes() {
        LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
        if (details == null) {
            return attributes;
        }
        put(attributes, EIdentificationAttributes.Name, details.getName());
        put(attributes, EIdentificationAttributes.FatherName, details.getFatherName());
        put(attributes, EIdentificationAttributes.Gender, details.getGenderr());
        put(attributes, EIdentificationAttributes.DateOfBirth, details.getDob());
        put(attributes, EIdentificationAttributes.YearOfBirth, details.getYob());
        put(attributes, EIdentificationAttributes.Address, details.getAddress());
        put(attributes, EIdentificationAttributes.Postalcode, details.getPin());
        return attributes;
    }

    private static void put(LinkedHashMap<String, String> map, EIdentificationAttributes key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key.name(), value);
        }
    }
}

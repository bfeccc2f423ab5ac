package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * A city offered in the registration form's city list.
 */
public class FilterCityModel {
    @SerializedName(value = "Id", alternate = {"ID", "id"})
    private int id;
    @SerializedName(value = "Name", alternate = "name")
    private String name;

    /** The city as the registration form takes it: the text picked, which the form checks against this. */
    public String getId() {
        return name;
    }

    /** The city's key in the masters. */
    public int getCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

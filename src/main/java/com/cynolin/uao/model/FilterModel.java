package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * A status filter of the dashboard, with the number of applications in it.
 */
public class FilterModel {
    @SerializedName(value = "StatusID", alternate = "statusID")
    private int statusID;
    @SerializedName(value = "Name", alternate = "name")
    private String name;
    @SerializedName(value = "Count", alternate = "count")
    private int count;
}

/*
 * Holds one timeline entry read by Gson (a title, a time and a completion flag) and formats the
 * time for display.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApplicationTimeline {
    @SerializedName(value = "IsCompleted", alternate = "isCompleted")
    private boolean isCompleted;
    @SerializedName(value = "Time", alternate = "time")
    private Date time;
    @SerializedName(value = "Title", alternate = "title")
    private String title;

    /**
     * Creates a new formatter on each call, so no SimpleDateFormat instance is shared.
     * Locale.ENGLISH keeps day and month names in English on any device. The output has a short
     * weekday, a two-digit day, the full month, the year and 12-hour time with AM/PM. A null time
     * gives "".
     */
    public String getFormattedDate() {
        DateFormat format = new SimpleDateFormat("EEE, dd MMMM yyyy, h:mm a", Locale.ENGLISH);
        if (this.time != null) return format.format(this.time);
        return "";
    }

    public Date getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

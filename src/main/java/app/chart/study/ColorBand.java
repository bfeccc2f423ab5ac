/*
 * Gson-mapped colour option for a study: "identifier", "colorvalue" and "displayname" JSON keys
 * fill key, color and displayName, and toString lists every field through reflection.
 */
package app.chart.study;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColorBand implements Serializable
{
    @Expose
    @SerializedName("identifier")
    public String key;

    @Expose
    @SerializedName("colorvalue")
    public String color;

    @Expose
    @SerializedName("displayname")
    public String displayName;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

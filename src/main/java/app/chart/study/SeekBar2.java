/*
 * Gson-mapped numeric slider setting for a study, reading identifier, type, display name and min,
 * max and default values from JSON; toString lists every field through reflection.
 */
package app.chart.study;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeekBar2 implements Serializable
{
    @Expose
    @SerializedName("identifier")
    public String key;

    @Expose
    @SerializedName("type")
    public String dataType;

    @Expose
    @SerializedName("displayname")
    public String title;

    /**
     * Bounds and default are boxed Doubles, so a JSON object lacking minvalue, maxvalue or
     * defaultvalue leaves that field null rather than zero.
     */
    @Expose
    @SerializedName("minvalue")
    public Double min;

    @Expose
    @SerializedName("maxvalue")
    public Double max;

    @Expose
    @SerializedName("defaultvalue")
    public Double value;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

/*
 * Gson-mapped dropdown setting for a study: an identifier, a label and the SpinnerValue choices
 * read from the JSON "values" array.
 */
package app.chart.study;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpinnerList implements Serializable
{
    @Expose
    @SerializedName("identifier")
    public String key;

    @Expose
    @SerializedName("displayname")
    public String label;

    @Expose
    @SerializedName("values")
    public ArrayList<SpinnerValue> values;

    /**
     * Gson calls this no-arg constructor, so a JSON object without "values" keeps this empty list
     * instead of null.
     */
    public SpinnerList() {
        this.values = new ArrayList<>();
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

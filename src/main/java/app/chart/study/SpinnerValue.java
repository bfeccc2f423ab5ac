/*
 * Gson-mapped single dropdown choice: the JSON "value" text fills name, and the boxed selected
 * flag stays null when absent.
 */
package app.chart.study;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpinnerValue implements Serializable
{
    @Expose
    @SerializedName("value")
    public String name;

    @Expose
    @SerializedName("selected")
    public Boolean selected;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

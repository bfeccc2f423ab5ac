package app.chart.study;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

import ad.a_2;
import ad.c_2;

public class SpinnerList implements Serializable
{
    @a_2
    @c_2("identifier")
    public String identifier;

    @a_2
    @c_2("displayname")
    public String displayName;

    @a_2
    @c_2("values")
    public List<SpinnerValue> values;

    /**
     * Starts as an empty list, so values is never null unless something later assigns null to it.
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

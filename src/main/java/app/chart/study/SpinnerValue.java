package app.chart.study;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

import ad.a_2;
import ad.c_2;

public class SpinnerValue implements Serializable
{
    @a_2
    @c_2("value")
    public String value;

    /**
     * Boxed Boolean, so it may be null rather than false, and unboxing it can throw.
     */
    @a_2
    @c_2("selected")
    public Boolean selected;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

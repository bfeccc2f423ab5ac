package app.chart.study;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

import ad.a_2;
import ad.c_2;

/**
 * A numeric study setting with its range and default. All three are boxed Doubles, so any of them
 * may be null.
 */
public class SeekBar2 implements Serializable
{
    @a_2
    @c_2("identifier")
    public String identifier;

    @a_2
    @c_2("type")
    public String type;

    @a_2
    @c_2("displayname")
    public String displayName;

    @a_2
    @c_2("minvalue")
    public Double minValue;

    @a_2
    @c_2("maxvalue")
    public Double maxValue;

    @a_2
    @c_2("defaultvalue")
    public Double defaultValue;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

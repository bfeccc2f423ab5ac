package app.chart.study;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

import ad.a_2;
import ad.c_2;

/**
 * One colour band of a study: its identifier, colour value and shown name.
 */
public class ColorBand implements Serializable
{
    @a_2
    @c_2("identifier")
    public String identifier;

    @a_2
    @c_2("colorvalue")
    public String colorValue;

    @a_2
    @c_2("displayname")
    public String displayName;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

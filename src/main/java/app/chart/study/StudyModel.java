package app.chart.study;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

import ad.a_2;
import ad.c_2;

public class StudyModel implements Serializable
{
    @a_2
    @c_2("studytype")
    public String studyType;

    @a_2
    @c_2("pricetype")
    public String priceType;

    @a_2
    @c_2("displayname")
    public String displayName;

    @a_2
    @c_2("studyname")
    public String studyName;

    /**
     * When true, the spinner adapter puts the study in its own region with a five-study cap. When
     * false, the study goes on the price region.
     */
    @a_2
    @c_2("isOwnChart")
    public boolean ownChart;

    @a_2
    @c_2("seekbar")
    public List<SeekBar2> seekBars;

    @a_2
    @c_2("colorband")
    public List<ColorBand> colorBands;

    @a_2
    @c_2("spinner_list")
    public List<SpinnerList> spinnerLists;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

/*
 * Gson-mapped description of one study: its type, price type, names, whether it takes its own
 * chart area, and lists of SeekBar2, ColorBand and SpinnerList settings. StudySpinnerAdapter reads
 * ownChart from the model that StudyParameters.getStudyModel returns to choose how a checked study
 * is placed.
 */
package app.chart.study;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudyModel implements Serializable
{
    @Expose
    @SerializedName("studytype")
    public String studyType;

    @Expose
    @SerializedName("pricetype")
    public String priceType;

    @Expose
    @SerializedName("displayname")
    public String displayName;

    @Expose
    @SerializedName("studyname")
    public String studyName;

    /**
     * Primitive field, so an absent isOwnChart reads as false; StudySpinnerAdapter then takes its
     * price-region path.
     */
    @Expose
    @SerializedName("isOwnChart")
    public boolean ownChart;

    @Expose
    @SerializedName("seekbar")
    public List<SeekBar2> seekBars;

    @Expose
    @SerializedName("colorband")
    public List<ColorBand> colorBands;

    @Expose
    @SerializedName("spinner_list")
    public List<SpinnerList> spinnerLists;

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}

package com.zenmera.genericmodule.MfChartEngine;

/**
 * The value range of a filled line, as a {@link FillFormatter} reads it.
 */
public interface LineFillData {
    /** Highest value of the set; a fill reaches at least up to it. */
    float getFillMin();

    /** Lowest value of the set; when it is negative the fill goes towards the top. */
    float getFillValue();
}

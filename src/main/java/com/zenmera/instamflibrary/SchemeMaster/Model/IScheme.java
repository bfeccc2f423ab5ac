package com.zenmera.instamflibrary.SchemeMaster.Model;

import android.os.Parcelable;

/**
 * Parcelable so schemes can travel in Intents and Bundles.
 */
public interface IScheme extends Parcelable {
    String getSchemeId();

    String getSchemeCategory();

    String getSchemeType();

    String getAmcName();

    byte getOptionCode();

    String getFundHouse();

    String getRegistrar();

    String getSchemeCode();

    String getSchemeName();

    String getAmcCode();

    String getAmcId();

    String getCategory();

    String getSubCategory();

    /** The scheme's option (growth, dividend payout, ...). */
    String getPlanOption();

    /** 1 when the scheme is among the research picks ("funds we like"), else 0. */
    byte getIsResearch();
}

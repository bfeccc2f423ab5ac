package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.content.Context;

import app.chart.study.StudyModel;

import java.util.ArrayList;

/**
 * The app-wide access point to the stored study parameter sets and the study definitions
 * (StudyUtils does the storing and reading).
 */
public class StudyParameters extends StudyUtils {

    private static StudyParameters instance;

    private StudyParameters(Context context) {
        super(context);
    }

    public static synchronized StudyParameters getInstance(Context context) {
        if (instance == null) {
            instance = new StudyParameters(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<Parameters> getIndicatorParamList() {
        return getIndicatorParamFromSharedPref();
    }

    /** The definition of studyType for the given price type (NONE for a plain study). */
    public StudyModel getStudyModel(Context context, String studyType, String priceType) {
        for (StudyModel model : getStudiesModel(context)) {
            if (model.studyType.equals(studyType) && model.priceType.equalsIgnoreCase(priceType)) {
                return model;
            }
        }
        return null;
    }

    /** Stores the set, identified by key unless it carries its own identifier. */
    public void addIndicatorFromSharedPref(Parameters parameters, String key) {
        ArrayList<Parameters> list = getIndicatorParamFromSharedPref();
        if (!parameters.Contains("identifier")) {
            parameters.Add("identifier", new Param(key));
        }
        list.add(parameters);
        saveIndicatorParamToSharePrefs(list);
    }
}

package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.content.Context;
import android.graphics.Color;

import app.chart.study.ColorBand;
import app.chart.study.SeekBar2;
import app.chart.study.SpinnerList;
import app.chart.study.SpinnerValue;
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

    /** The definition of studyType for the given price type (NONE for a plain study). */
    public StudyModel getStudyModel(Context context, String studyType, String priceType) {
        for (StudyModel model : getStudiesModel(context)) {
            if (model.studyType.equals(studyType) && model.priceType.equalsIgnoreCase(priceType)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Fills the set of a study that is not stored yet with the definition's defaults: study and
     * price type, slider values (INTEGER ones as whole numbers), colours as colour ints and the
     * selected option of each list. The parameter dialog then edits these entries.
     */
    public static void addDefaults(Parameters params, StudyModel model) {
        params.Add("studytype", new Param(model.studyType));
        params.Add("pricetype", new Param(model.priceType));
        if (model.seekBars != null) {
            for (SeekBar2 bar : model.seekBars) {
                params.Add(bar.key, new Param("INTEGER".equalsIgnoreCase(bar.dataType)
                        ? String.valueOf(bar.value.intValue()) : bar.value.toString()));
            }
        }
        if (model.colorBands != null) {
            for (ColorBand band : model.colorBands) {
                params.Add(band.key, new Param(Color.parseColor(band.color)));
            }
        }
        if (model.spinnerLists != null) {
            for (SpinnerList list : model.spinnerLists) {
                for (SpinnerValue value : list.values) {
                    if (Boolean.TRUE.equals(value.selected)) {
                        params.Add(list.key, new Param(value.name));
                    }
                }
            }
        }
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

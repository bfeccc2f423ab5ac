/*
 * Builds the parameter dialog for one chart study from a StudyModel, lets the user edit its
 * values, and writes the result into the study list kept by StudyParameters. showCustomDialog
 * first copies the caller's Parameters into the params field. It then either hands off to
 * showRenkoDialog, builds Heikin Ashi params with no dialog through createHeikinParams, or
 * inflates one row per seek bar, color band and spinner list. While a dialog is open, listeners
 * store edits in the model's SeekBar2, ColorBand and SpinnerValue objects. Only the OK handler
 * copies them into params, validates them, checks for duplicates with isStudyParamEqual, labels
 * the study with setStudyDisplayName, saves the list and notifies OnStudiesDataChanged.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmera.androidsharemobile.Global.widget.KeyboardEditText;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.DataType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.chart2.ChartLayer;

import indicators.IndicatorNames;
import indicators.IndicatorType;
import indicators.MovingAverageType;

import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import app.chart.study.ColorBand;
import app.chart.study.SeekBar2;
import app.chart.study.SpinnerList;
import app.chart.study.SpinnerValue;
import app.chart.study.StudyModel;

import java.util.ArrayList;

import serialization.SerializationUtil;

import app.service.AppHelper2;

import feedback.FeedbackUiState;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Each call to showCustomDialog resets params and, for a standard study, the dialog field. The
 * listeners it installs read those fields when they fire, so they see whatever a later call on the
 * same instance has put there.
 */
public class IndicatorParamDialog {
   private final String LOG_TAG = IndicatorParamDialog.class.getSimpleName();
   /**
    * Working set the open dialog edits. Seek bar defaults, colors and spinner choices are written
    * here, and the OK handler stores this same object in the saved study list and passes it to
    * OnStudiesDataChanged.
    */
   private Parameters params;
   /**
    * The caller's set as passed to showCustomDialog; the shown code assigns it and copies from it
    * but never writes back to it.
    */
   private Parameters paramsOriginal;
   /**
    * Dialog built by showCustomDialog. Its OK handler dismisses it after saving, or after a
    * rejected duplicate or chart-limit check; showRenkoDialog uses its own local dialog and leaves
    * this field unchanged.
    */
   private Dialog dialog;
   /**
    * Rows built by showRenkoDialog, one per seek bar. The renko_style spinner toggles indices 0, 1
    * and 2 by position, so a Renko model needs at least three seek bars; showCustomDialog keeps
    * its rows in a local array of the same name instead.
    */
   View[] seekBarView = null;

   /**
    * Makes a new study's identifier distinct from every identifier already in the list. While the
    * candidate is taken, it asks IndicatorNames.displayName with ChartType2.NONE for another one,
    * so the loop ends as soon as that call returns a name not yet in the list. A stored set whose
    * identifier value is null throws on toString; the exception is logged and the candidate held
    * at that moment is returned as it is.
    */
   private String checkKeyAlreadyPresentOrNot(String identifier, ArrayList<Parameters> indicatorParamSetList, IndicatorType indicatorType) {
      try {
         ArrayList<String> identifierList = new ArrayList<>();
         for (Parameters parameters : indicatorParamSetList) {
            identifierList.add(parameters.GetValue("identifier").toString());
         }
         while (identifierList.contains(identifier)) {
            identifier = IndicatorNames.displayName(indicatorType, ChartType2.NONE);
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }
      return identifier;
   }

   /**
    * Sets up a Heikin Ashi price study without showing any dialog: the model's study and price
    * types, visibility on, an identifier and a display name go into params, which is then passed
    * to applyNewStudyParams with the tag Heikin Ashi. It relies on showCustomDialog having already
    * filled params, and any exception is logged, in which case the callback is skipped.
    */
   private void createHeikinParams(Context context, StudyModel studyModel, StudyListActivity.OnStudiesDataChanged onStudiesDataChanged, boolean isEditParams) {
      try {
         // valueOf throws IllegalArgumentException when studyType is not an IndicatorType constant
         // name; the catch below logs it and nothing is applied.
         IndicatorType indicatorType = IndicatorType.valueOf(studyModel.studyType);
         ArrayList<Parameters> indicatorParamSetList = StudyParameters.getInstance(context).getIndicatorParamFromSharedPref();
         // studytype and pricetype are written straight into the map, replacing whatever the
         // copied set held, so the model is the source of both.
         params.params.put("studytype", new Param(studyModel.studyType));
         params.params.put("pricetype", new Param(studyModel.priceType));
         params.Add("isvisible", new Param(true));
         ChartType2 chartType2 = ChartType2.HEIKIN_ASHI;
         // The identifier is asked for with HEIKIN_ASHI rather than NONE, and this path does not
         // run it through checkKeyAlreadyPresentOrNot as new studies in showCustomDialog do.
         String identifier = IndicatorNames.displayName(indicatorType, chartType2);


         params.Add("identifier", new Param(identifier));

         // For a PRICE study this gives the display name HEIKINASHI; for any other type the label
         // is built from the values already in params.
         setStudyDisplayName(indicatorType, chartType2, params);
         indicatorParamSetList.add(params);
         if (onStudiesDataChanged != null) {
            onStudiesDataChanged.applyNewStudyParams(params, "Heikin Ashi");
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }
   }


   /**
    * Turns a spinner choice into the value stored under that key. studytype becomes an
    * IndicatorType, the three moving-average keys become a MovingAverageType, and input,
    * timeperiod, type and renko_style keep the display string. Any other key gives null, which
    * callers store as the Param value. A name that is not a constant of the target enum throws
    * IllegalArgumentException here, uncaught; every caller in this class runs inside a try block
    * that logs it.
    */
   private Object getParamValue_BasedEnumType(String paramKey, String enumName) {
      switch (paramKey) {
         case "studytype": {
            return IndicatorType.valueOf(enumName);
         }
         case "longtype":
         case "averageType":
         case "shorttype": {
            return MovingAverageType.valueOf(enumName);
         }
         case "input":
         case "timeperiod":
         case "type":
         case "renko_style": {
            return enumName;
         }
         default:
            break;
      }
      return null;
   }

   /**
    * Decides whether two parameter sets of the same study type describe the same indicator, by
    * comparing only the fields that shape its calculation; colors, visibility, identifier and
    * display name are ignored. Numbers are compared after parsing their string forms, so a stored
    * 14 and an entered "14" match. A type without a case returns false, and so does any exception,
    * such as a value that does not parse, after it is logged.
    */
   private boolean isStudyParamEqual(IndicatorType studyname1, Parameters paramSet1, Parameters paramSet2) {
      try {

         switch (studyname1) {
            case MOVING_AVG: {
               // input is cast to String; a value held as another type throws ClassCastException,
               // which ends in the catch and a false result.
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());

               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());

               // compareTo on the inputs is exact and case-sensitive, unlike the equalsIgnoreCase
               // used for PVT below. Example: periods 20 and 20, the same average type and equal
               // inputs give true; period 20 against 21 gives false.
               if (period1 == period2 && avgType1 == avgType2 && input2.compareTo(input1) == 0) {
                  return true;
               }
               return false;
            }

            case BOLLINGER_BAND: {
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());

               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               // deviation is compared as parsed doubles with ==, so a stored 2 and an entered
               // "2.0" parse to the same value and match.
               double dev1 = Double.parseDouble(paramSet1.GetValue("deviation").toString());
               double dev2 = Double.parseDouble(paramSet2.GetValue("deviation").toString());
               if (period1 == period2 && avgType1 == avgType2 && input2.compareTo(input1) == 0 && dev1 == dev2) {
                  return true;
               }
               return false;
            }
            case DOUBLE_MOVING_AVG: {

               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int shortPeriod1 = Integer.parseInt(paramSet1.GetValue("shortperiod").toString());
               int shortPeriod2 = Integer.parseInt(paramSet2.GetValue("shortperiod").toString());

               int longPeriod1 = Integer.parseInt(paramSet1.GetValue("longperiod").toString());
               int longPeriod2 = Integer.parseInt(paramSet2.GetValue("longperiod").toString());

               MovingAverageType shortAvgType1 = MovingAverageType.valueOf(paramSet1.GetValue("shorttype").toString());
               MovingAverageType shortAvgType2 = MovingAverageType.valueOf(paramSet2.GetValue("shorttype").toString());

               MovingAverageType longAvgType1 = MovingAverageType.valueOf(paramSet1.GetValue("longtype").toString());
               MovingAverageType longAvgType2 = MovingAverageType.valueOf(paramSet2.GetValue("longtype").toString());
               if (shortPeriod1 == shortPeriod2 && longPeriod1 == longPeriod2 && shortAvgType1 == shortAvgType2 && longAvgType1 == longAvgType2 && input2.compareTo(input1) == 0) {
                  return true;
               }
               return false;
            }
            // Only the two periods and the average type count for this study; input is not
            // compared.
            case HIGH_LOW_MOVING_AVG: {
               int shortPeriod1 = Integer.parseInt(paramSet1.GetValue("shortperiod").toString());
               int shortPeriod2 = Integer.parseInt(paramSet2.GetValue("shortperiod").toString());

               int longPeriod1 = Integer.parseInt(paramSet1.GetValue("longperiod").toString());
               int longPeriod2 = Integer.parseInt(paramSet2.GetValue("longperiod").toString());

               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               if (shortPeriod1 == shortPeriod2 && longPeriod1 == longPeriod2 && avgType1 == avgType2) {
                  return true;
               }
               return false;
            }
            // RSI compares avgperiod as well as period, average type and input, so the same period
            // with a different avgperiod is a different study.
            case RSI: {

               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               if (period1 == period2 && avgType1 == avgType2 && input2.compareTo(input1) == 0 && avgperiod1 == avgperiod2) {
                  return true;
               }
               return false;
            }
            // Stochastic has no plain period key here; avgperiod and perKperiod are compared with
            // average type and input.
            case STOCHASTIC: {

               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               int perKperiod1 = Integer.parseInt(paramSet1.GetValue("perKperiod").toString());
               int perKperiod2 = Integer.parseInt(paramSet2.GetValue("perKperiod").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               if (avgType1 == avgType2 && avgperiod1 == avgperiod2 && input2.compareTo(input1) == 0 && perKperiod1 == perKperiod2) {
                  return true;
               }
               return false;
            }
            // ADX compares period, average type and input.
            case ADX: {

               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               if (avgType1 == avgType2 && input2.compareTo(input1) == 0 && period1 == period2) {
                  return true;
               }
               return false;
            }
            // All five periods, the average type and input must match, seven checks in all.
            case KST: {
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");

               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());

               int period1_1 = Integer.parseInt(paramSet1.GetValue("period1").toString());
               int period1_2 = Integer.parseInt(paramSet2.GetValue("period1").toString());

               int period2_1 = Integer.parseInt(paramSet1.GetValue("period2").toString());
               int period2_2 = Integer.parseInt(paramSet2.GetValue("period2").toString());

               int period3_1 = Integer.parseInt(paramSet1.GetValue("period3").toString());
               int period3_2 = Integer.parseInt(paramSet2.GetValue("period3").toString());

               int period4_1 = Integer.parseInt(paramSet1.GetValue("period4").toString());
               int period4_2 = Integer.parseInt(paramSet2.GetValue("period4").toString());

               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               if (avgType1 == avgType2 && period1 == period2 && input2.compareTo(input1) == 0 && period1_1 == period1_2 && period2_1 == period2_2 && period3_1 == period3_2 && period4_1 == period4_2) {
                  return true;
               }
               return false;
            }
            // MACD compares three average types, three periods and input, the same seven values
            // its display name shows.
            case MACD: {

               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());

               MovingAverageType shortavgType1 = MovingAverageType.valueOf(paramSet1.GetValue("shorttype").toString());
               MovingAverageType shortavgType2 = MovingAverageType.valueOf(paramSet2.GetValue("shorttype").toString());

               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());

               int shortPeriod1 = Integer.parseInt(paramSet1.GetValue("shortperiod").toString());
               int shortPeriod2 = Integer.parseInt(paramSet2.GetValue("shortperiod").toString());

               MovingAverageType longavgType1 = MovingAverageType.valueOf(paramSet1.GetValue("longtype").toString());
               MovingAverageType longavgType2 = MovingAverageType.valueOf(paramSet2.GetValue("longtype").toString());

               int longPeriod1 = Integer.parseInt(paramSet1.GetValue("longperiod").toString());
               int longPeriod2 = Integer.parseInt(paramSet2.GetValue("longperiod").toString());

               if (avgType1 == avgType2 && input2.compareTo(input1) == 0 && period1 == period2 && shortavgType1 == shortavgType2 && shortPeriod1 == shortPeriod2 && longavgType1 == longavgType2 && longPeriod1 == longPeriod2) {
                  return true;
               }
               return false;
            }
            // Supertrend compares atrperiod, the multiplier as a double, the average type and
            // input.
            case SUPERTREND: {

               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               int atrperiod1 = Integer.parseInt(paramSet1.GetValue("atrperiod").toString());
               int atrperiod2 = Integer.parseInt(paramSet2.GetValue("atrperiod").toString());
               double multiplier1 = Double.parseDouble(paramSet1.GetValue("multiplier").toString());
               double multiplier2 = Double.parseDouble(paramSet2.GetValue("multiplier").toString());
               if (avgType1 == avgType2 && input2.compareTo(input1) == 0 && atrperiod1 == atrperiod2 && multiplier1 == multiplier2) {
                  return true;
               }
               return false;
            }
            // Compares the four Ichimoku lengths; no input or average type is read for this study.
            case ICHIMOKU: {

               int tenkan_1 = Integer.parseInt(paramSet1.GetValue("tenkan").toString());
               int tenkan_2 = Integer.parseInt(paramSet2.GetValue("tenkan").toString());

               int kijun_1 = Integer.parseInt(paramSet1.GetValue("kijun").toString());
               int kijun_2 = Integer.parseInt(paramSet2.GetValue("kijun").toString());

               int senkou_1 = Integer.parseInt(paramSet1.GetValue("senkou_span_b").toString());
               int senkou_2 = Integer.parseInt(paramSet2.GetValue("senkou_span_b").toString());

               int displacement_1 = Integer.parseInt(paramSet1.GetValue("displacement").toString());
               int displacement_2 = Integer.parseInt(paramSet2.GetValue("displacement").toString());

               if (tenkan_1 == tenkan_2 && kijun_1 == kijun_2 && senkou_1 == senkou_2 && displacement_1 == displacement_2) {
                  return true;
               }
               return false;
            }
            // GANNHILO, DONCHAIN_CHANNEL, STOCH_RSI, VORTEX, MFI and NVI each compare period
            // alone; ATR below also requires equal inputs.
            case GANNHILO: {
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period1 == period2) {
                  return true;
               }
               return false;
            }
            case DONCHAIN_CHANNEL: {
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period1 == period2) {
                  return true;
               }
               return false;
            }
            case STOCH_RSI: {
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period1 == period2) {
                  return true;
               }
               return false;
            }
            case ATR: {
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period1 == period2 && paramSet1.GetValue("input").toString().compareTo(paramSet2.GetValue("input").toString()) == 0) {
                  return true;
               }
               return false;
            }
            // Both factors are compared as parsed doubles with ==; for example a stored 0.02 and
            // an entered "0.02" parse to the same double and match.
            case PSAR: {
               double acc_fac1 = Double.parseDouble(paramSet1.GetValue("acceleration_factor").toString());
               double acc_fac2 = Double.parseDouble(paramSet2.GetValue("acceleration_factor").toString());

               double max_acc_fact1 = Double.parseDouble(paramSet1.GetValue("max_acceleration_factor").toString());
               double max_acc_fact2 = Double.parseDouble(paramSet2.GetValue("max_acceleration_factor").toString());

               if (acc_fac1 == acc_fac2 && max_acc_fact1 == max_acc_fact2) {
                  return true;
               }
               return false;
            }
            // ROC compares avgperiod, rocperiod, average type and input.
            case ROC: {
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               int rocperiod1 = Integer.parseInt(paramSet1.GetValue("rocperiod").toString());
               int rocperiod2 = Integer.parseInt(paramSet2.GetValue("rocperiod").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());

               if (avgType1 == avgType2 && input2.compareTo(input1) == 0 && avgperiod1 == avgperiod2 && rocperiod1 == rocperiod2) {
                  return true;
               }
               return false;
            }
            // For ADV and BOP only the studytype strings are compared. The caller only compares
            // sets of the same IndicatorType, so when both studytypes are held as equal strings a
            // second ADV or BOP counts as a duplicate whatever its other values.
            case ADV:
            case BOP: {
               String studyname2 = (String) paramSet2.GetValue("studytype");
               String studyname_1 = (String) paramSet1.GetValue("studytype");

               if (studyname2.compareTo(studyname_1) == 0) {
                  return true;
               }
               return false;
            }
            // CCI compares its two periods; no input or average type is read.
            case CCI: {
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               int cciperiod1 = Integer.parseInt(paramSet1.GetValue("cciperiod").toString());
               int cciperiod2 = Integer.parseInt(paramSet2.GetValue("cciperiod").toString());
               if (avgperiod1 == avgperiod2 && cciperiod1 == cciperiod2) {
                  return true;
               }
               return false;
            }
            // timeperiod is compared with equals on the stored objects, so both must be the same
            // type as well as the same text.
            case PIVOT_POINT:
            case CAMARILLA_POINT: {
               if (paramSet1.GetValue("timeperiod").equals(paramSet2.GetValue("timeperiod"))) {
                  return true;
               }
               return false;
            }
            // boringPercent is parsed as int, so a stored 30 and an entered "30" match.
            case BORING_CANDLE: {
               int percent_1 = Integer.parseInt(paramSet1.GetValue("boringPercent").toString());
               int percent_2 = Integer.parseInt(paramSet2.GetValue("boringPercent").toString());
               if (percent_1 == percent_2) {
                  return true;
               }
               return false;
            }
            // PVT differs only by input, compared without regard to case.
            case PVT: {
               if (paramSet1.GetValue("input").toString().equalsIgnoreCase(paramSet2.GetValue("input").toString())) {
                  return true;
               }
               return false;
            }
            // CMO also compares the overbought and oversold levels, which are read here but not
            // shown in its display name.
            case CMO: {
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               String input1 = paramSet1.GetValue("input").toString();
               String input2 = paramSet2.GetValue("input").toString();
               int cmoover_bought1 = Integer.parseInt(paramSet1.GetValue("overbought").toString());
               int cmoover_bought2 = Integer.parseInt(paramSet2.GetValue("overbought").toString());
               int cmoover_sold1 = Integer.parseInt(paramSet1.GetValue("oversold").toString());
               int cmoover_sold2 = Integer.parseInt(paramSet2.GetValue("oversold").toString());
               if (avgperiod1 == avgperiod2 && input1.compareTo(input2) == 0 && cmoover_bought1 == cmoover_bought2 && cmoover_sold1 == cmoover_sold2) {
                  return true;
               }
               return false;
            }
            // type from the first set is compared with equals against the second set's string
            // form, which matches only when the first set holds it as a String.
            case VWAP: {
               String studyname2 = (String) paramSet2.GetValue("studytype");
               String studyname_1 = (String) paramSet1.GetValue("studytype");
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               if (studyname2.compareTo(studyname_1) == 0 && paramSet1.GetValue("type").equals(paramSet2.GetValue("type").toString()) && input2.compareTo(input1) == 0) {
                  return true;
               }
               return false;
            }
            // Williams %R compares avgperiod only.
            case WILLIAMS: {
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               if (avgperiod1 == avgperiod2) {
                  return true;
               }
               return false;
            }
            // TRIX compares period, trixperiod, average type and input.
            case TRIX: {
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");

               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               int trixperiod1 = Integer.parseInt(paramSet1.GetValue("trixperiod").toString());
               int trixperiod2 = Integer.parseInt(paramSet2.GetValue("trixperiod").toString());
               if (avgType1 == avgType2 && period1 == period2 && input2.compareTo(input1) == 0 && trixperiod1 == trixperiod2) {
                  return true;
               }
               return false;
            }
            // Ultimate Oscillator compares period, period1 and period2.
            case ULTIMATE_OSCILLATOR: {
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               int period1_1 = Integer.parseInt(paramSet1.GetValue("period1").toString());
               int period1_2 = Integer.parseInt(paramSet2.GetValue("period1").toString());
               int period2_1 = Integer.parseInt(paramSet1.GetValue("period2").toString());
               int period2_2 = Integer.parseInt(paramSet2.GetValue("period2").toString());
               if (period1 == period2 && period1_1 == period1_2 && period2_1 == period2_2) {
                  return true;
               }
               return false;
            }
            case VORTEX: {
               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period1 == period2) {
                  return true;
               }
               return false;
            }
            // Disparity index compares period, average type and input.
            case DISPARITY_INDEX: {
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");

               int period1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               if (avgType1 == avgType2 && period1 == period2 && input2.compareTo(input1) == 0) {
                  return true;
               }
               return false;
            }
            case KELTNER_CHANNEL_TRAD: {
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               if (avgperiod1 == avgperiod2 && avgType1 == avgType2) {
                  return true;
               }
            }
            case KELTNER_CHANNEL_ATR: {
               int avgperiod1 = Integer.parseInt(paramSet1.GetValue("avgperiod").toString());
               int avgperiod2 = Integer.parseInt(paramSet2.GetValue("avgperiod").toString());
               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());

               int multiplier_1 = Integer.parseInt(paramSet1.GetValue("multiplier").toString());
               int multiplier_2 = Integer.parseInt(paramSet2.GetValue("multiplier").toString());

               int period_1 = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period_2 = Integer.parseInt(paramSet2.GetValue("period").toString());

               if (avgperiod1 == avgperiod2 && avgType1 == avgType2 && multiplier_1 == multiplier_2 && period_1 == period_2) {
                  return true;
               }
               return false;
            }
            // CMF and ULCER_INDEX share a branch that compares period alone.
            case CMF:
            case ULCER_INDEX: {
               int period = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period == period2) {
                  return true;
               }
               return false;
            }
            case MFI: {
               int period = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period == period2) {
                  return true;
               }
               return false;
            }
            case NVI: {
               int period = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());
               if (period == period2) {
                  return true;
               }
               return false;
            }
            // ALLIGATOR compares its three periods, the average type and input.
            case ALLIGATOR: {
               int period = Integer.parseInt(paramSet1.GetValue("period").toString());
               int period2 = Integer.parseInt(paramSet2.GetValue("period").toString());

               int period_1 = Integer.parseInt(paramSet1.GetValue("period1").toString());
               int period_2 = Integer.parseInt(paramSet2.GetValue("period1").toString());

               int period_3 = Integer.parseInt(paramSet1.GetValue("period2").toString());
               int period_4 = Integer.parseInt(paramSet2.GetValue("period2").toString());

               MovingAverageType avgType1 = MovingAverageType.valueOf(paramSet1.GetValue("averageType").toString());
               MovingAverageType avgType2 = MovingAverageType.valueOf(paramSet2.GetValue("averageType").toString());
               String input2 = (String) paramSet2.GetValue("input");
               String input1 = (String) paramSet1.GetValue("input");
               if (period == period2 && period_1 == period_2 && period_3 == period_4 && avgType1 == avgType2 && input2.compareTo(input1) == 0) {
                  return true;
               }
               return false;
            }
            // Types without a case, such as OBV, ELDER_RAY_BULL and PRICE, reach the final return
            // false, so this method never reports them as equal.
            default:
               break;

         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }
      return false;
   }

   /**
    * Builds the short label stored under displayname from the study's own parameters: an
    * abbreviation plus its key values in parentheses. The entry is first added as an empty Param,
    * so a type with no case, or PRICE with a price type other than RENKO and HEIKIN_ASHI, keeps
    * that empty value. If reading or parsing a value throws, the exception is logged and
    * displayname is added again with null.
    */
   private void setStudyDisplayName(IndicatorType studyName, ChartType2 priceType, Parameters paramset) {
      try {
         paramset.Add("displayname", new Param());
         switch (studyName) {

            case MOVING_AVG: {
               // getAbbreviateName is called on the parsed type and given that same type. Example:
               // period "20" gives MAVG (<abbreviation>,20).
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int alpha = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "MAVG" + " (" + avgType.getAbbreviateName(avgType) + "," + alpha + ")");
               break;
            }

            case BOLLINGER_BAND: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int alpha = Integer.parseInt(paramset.GetValue("period").toString());
               double deviation = Double.parseDouble(paramset.GetValue("deviation").toString());
               // deviation is concatenated as a double, so a stored 2 shows as 2.0, for example
               // BOL (<abbreviation>,20,2.0).
               paramset.SetValue("displayname", "BOL" + " (" + avgType.getAbbreviateName(avgType) + "," + alpha + "," + deviation + ")");
               break;
            }

            case DOUBLE_MOVING_AVG: {
               MovingAverageType shortAvgType = MovingAverageType.valueOf(paramset.GetValue("shorttype").toString());
               MovingAverageType longAvgType = MovingAverageType.valueOf(paramset.GetValue("longtype").toString());
               int shortPeriod = Integer.parseInt(paramset.GetValue("shortperiod").toString());
               int longPeriod = Integer.parseInt(paramset.GetValue("longperiod").toString());
               // Order in the label is short type, short period, long type, long period, e.g. DMA
               // (<short abbreviation>,20,<long abbreviation>,50).
               paramset.SetValue("displayname", "DMA" + " (" + shortAvgType.getAbbreviateName(shortAvgType) + "," + shortPeriod + "," + longAvgType.getAbbreviateName(longAvgType) + "," + longPeriod + ")");
               break;
            }
            case HIGH_LOW_MOVING_AVG: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int shortPeriod = Integer.parseInt(paramset.GetValue("shortperiod").toString());
               int longPeriod = Integer.parseInt(paramset.GetValue("longperiod").toString());
               paramset.SetValue("displayname", "HLMA" + " (" + avgType.getAbbreviateName(avgType) + "," + shortPeriod + "," + longPeriod + ")");
               break;
            }
            case RSI: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int avgPeriod = Integer.parseInt(paramset.GetValue("avgperiod").toString());
               int alpha = Integer.parseInt(paramset.GetValue("period").toString());
               // Example: avgperiod 9 and period 14 give RSI (<abbreviation>,9,14,<input>); input
               // is appended in its string form without parsing.
               paramset.SetValue("displayname", "RSI" + " (" + avgType.getAbbreviateName(avgType) + "," + avgPeriod + "," + alpha + "," + paramset.GetValue("input") + ")");
               break;
            }
            // Example: avgperiod 3 and perKperiod 14 give STC (<abbreviation>,3,14,<input>).
            case STOCHASTIC: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int avgPeriod = Integer.parseInt(paramset.GetValue("avgperiod").toString());
               int percentPeriod = Integer.parseInt(paramset.GetValue("perKperiod").toString());
               paramset.SetValue("displayname", "STC" + " (" + avgType.getAbbreviateName(avgType) + "," + avgPeriod + "," + percentPeriod + "," + paramset.GetValue("input") + ")");
               break;
            }
            case ADX: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "ADX" + " (" + avgType.getAbbreviateName(avgType) + "," + period + "," + paramset.GetValue("input") + ")");
               break;
            }
            case KST: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               int period1 = Integer.parseInt(paramset.GetValue("period1").toString());
               int period2 = Integer.parseInt(paramset.GetValue("period2").toString());
               int period3 = Integer.parseInt(paramset.GetValue("period3").toString());
               int period4 = Integer.parseInt(paramset.GetValue("period4").toString());
               // Seven values, in the same order as the KST comparison: average type, period,
               // period1 to period4 and input.
               paramset.SetValue("displayname", "KST" + " (" + avgType.getAbbreviateName(avgType) + "," + period + "," + period1 + "," + period2 + "," + period3 + "," + period4 + "," + paramset.GetValue("input") + ")");
               break;
            }
            // Order: averageType and period, then short type and period, then long type and
            // period, then input.
            case MACD: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               MovingAverageType shortavgType = MovingAverageType.valueOf(paramset.GetValue("shorttype").toString());
               MovingAverageType longavgType = MovingAverageType.valueOf(paramset.GetValue("longtype").toString());
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               int shortperiod = Integer.parseInt(paramset.GetValue("shortperiod").toString());
               int longperiod = Integer.parseInt(paramset.GetValue("longperiod").toString());

               paramset.SetValue("displayname", "MACD" + " (" + avgType.getAbbreviateName(avgType) + "," + period + "," + shortavgType.getAbbreviateName(shortavgType) + "," + shortperiod + "," + longavgType.getAbbreviateName(longavgType) + "," + longperiod + "," + paramset.GetValue("input") + ")");
               break;
            }
            // The multiplier prints as a double, e.g. atrperiod 10 and multiplier 3 give ST
            // (<abbreviation>,10,3.0).
            case SUPERTREND: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int atrperiod = Integer.parseInt(paramset.GetValue("atrperiod").toString());
               double multiplier = Double.parseDouble(paramset.GetValue("multiplier").toString());
               paramset.SetValue("displayname", "ST" + " (" + avgType.getAbbreviateName(avgType) + "," + atrperiod + "," + multiplier + ")");
               break;
            }
            case ICHIMOKU: {
               // Each length is parsed to int before concatenation, so a value held as "9.0" makes
               // parseInt throw and displayname ends as null.
               paramset.SetValue("displayname", "ICHIMOKU" + " (" + Integer.parseInt(paramset.GetValue("tenkan").toString()) + "," + Integer.parseInt(paramset.GetValue("kijun").toString()) + "," + Integer.parseInt(paramset.GetValue("senkou_span_b").toString()) + "," + Integer.parseInt(paramset.GetValue("displacement").toString()) + ")");
               break;
            }
            // Single-period labels such as GANNHILO (10) also parse the period to int first, so a
            // non-integer string ends in the catch.
            case GANNHILO: {
               paramset.SetValue("displayname", "GANNHILO" + " (" + Integer.parseInt(paramset.GetValue("period").toString()) + ")");
               break;
            }
            case DONCHAIN_CHANNEL: {
               paramset.SetValue("displayname", "Donchain" + " (" + Integer.parseInt(paramset.GetValue("period").toString()) + ")");
               break;
            }
            case STOCH_RSI: {
               paramset.SetValue("displayname", "StochRSI" + " (" + Integer.parseInt(paramset.GetValue("period").toString()) + "," + paramset.GetValue("input") + ")");
               break;
            }
            case ATR: {
               paramset.SetValue("displayname", "ATR" + " (" + Integer.parseInt(paramset.GetValue("period").toString()) + "," + paramset.GetValue("input") + ")");
               break;
            }
            case PSAR: {
               // Factors print as doubles, e.g. 0.02 and 0.2 give PSAR (0.02,0.2).
               paramset.SetValue("displayname", "PSAR" + " (" + Double.parseDouble(paramset.GetValue("acceleration_factor").toString()) + "," + Double.parseDouble(paramset.GetValue("max_acceleration_factor").toString()) + ")");
               break;
            }
            // CCI shows avgperiod then cciperiod, e.g. CCI (20,14).
            case CCI: {
               paramset.SetValue("displayname", "CCI" + " (" + Integer.parseInt(paramset.GetValue("avgperiod").toString()) + "," + Integer.parseInt(paramset.GetValue("cciperiod").toString()) + ")");
               break;
            }
            case ROC: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int avgperiod = Integer.parseInt(paramset.GetValue("avgperiod").toString());
               int rocperiod = Integer.parseInt(paramset.GetValue("rocperiod").toString());
               paramset.SetValue("displayname", "ROC" + " (" + avgType.getAbbreviateName(avgType) + "," + avgperiod + "," + rocperiod + "," + paramset.GetValue("input") + ")");
               break;
            }
            case PIVOT_POINT: {
               // The PIVOT and CAMARILLA labels have no space before the parenthesis, unlike most
               // labels above, and show timeperiod unparsed.
               paramset.SetValue("displayname", "PIVOT" + "(" + paramset.GetValue("timeperiod") + ")");
               break;
            }
            case CAMARILLA_POINT: {
               paramset.SetValue("displayname", "CAMARILLA" + "(" + paramset.GetValue("timeperiod") + ")");
               break;
            }
            // boringPercent is shown as stored, without parsing.
            case BORING_CANDLE: {
               paramset.SetValue("displayname", "BoringCandle" + "(" + paramset.GetValue("boringPercent") + ")");
               break;
            }
            case PVT: {
               paramset.SetValue("displayname", "PVT" + "(" + paramset.GetValue("input") + ")");
               break;
            }
            // ADV and BOP get fixed labels with no parameters.
            case ADV:
               paramset.SetValue("displayname", "ADV");
               break;
            case BOP:
               paramset.SetValue("displayname", "BOP");
               break;
            // PRICE covers the chart-type studies: RENKO and HEIKIN_ASHI get their names, and any
            // other price type leaves the empty Param added at the top.
            case PRICE: {
               if (priceType == ChartType2.RENKO) {
                  paramset.SetValue("displayname", "RENKO");
                  break;
               } else if (priceType == ChartType2.HEIKIN_ASHI) {
                  paramset.SetValue("displayname", "HEIKINASHI");
                  break;
               }
               break;
            }
            // CMO shows only avgperiod and input, e.g. CMO (14,<input>).
            case CMO: {
               paramset.SetValue("displayname", "CMO" + " (" + Integer.parseInt(paramset.GetValue("avgperiod").toString()) + "," + paramset.GetValue("input") + ")");

               break;
            }
            // OBV gets a fixed label with no values; the OK handler lets only one OBV be stored.
            case OBV: {
               paramset.SetValue("displayname", "On Balance Volume");
               break;
            }
            case VWAP: {
               // The VWAP label depends on type: "Moving VWAP" in any case gives MVWAP (<input>),
               // and every other type gives VWAP (<input>).
               if (paramset.GetValue("type").toString().equalsIgnoreCase("Moving VWAP")) {
                  paramset.SetValue("displayname", "MVWAP" + " (" + paramset.GetValue("input") + ")");
               } else {
                  paramset.SetValue("displayname", "VWAP" + " (" + paramset.GetValue("input") + ")");
               }
               break;
            }
            case WILLIAMS: {
               paramset.SetValue("displayname", "Williams %R" + " (" + Integer.parseInt(paramset.GetValue("avgperiod").toString()) + ")");
               break;
            }
            case TRIX: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               int trixperiod = Integer.parseInt(paramset.GetValue("trixperiod").toString());
               paramset.SetValue("displayname", "Trix" + " (" + avgType.getAbbreviateName(avgType) + "," + period + "," + trixperiod + "," + paramset.GetValue("input") + ")");
               break;
            }
            case ULTIMATE_OSCILLATOR: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               int period1 = Integer.parseInt(paramset.GetValue("period1").toString());
               int period2 = Integer.parseInt(paramset.GetValue("period2").toString());
               paramset.SetValue("displayname", "ULT_OSC" + " (" + period + "," + period1 + "," + period2 + ")");
               break;
            }
            case VORTEX: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "VTX" + "(" + period + ")");
               break;
            }
            // The two Elder Ray studies share the name(period) form, e.g. Elder Ray Bull(13).
            case ELDER_RAY_BULL: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "Elder Ray Bull" + "(" + period + ")");
               break;
            }
            case ELDER_RAY_BEAR: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "Elder Ray Bear" + "(" + period + ")");
               break;
            }
            case DISPARITY_INDEX: {
               MovingAverageType avgType = MovingAverageType.valueOf(paramset.GetValue("averageType").toString());
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "DI" + "(" + avgType.getAbbreviateName(avgType) + "," + period + "," + paramset.GetValue("input") + ")");
               break;
            }
            // The two Keltner variants share KC and the avgperiod and are told apart only by the
            // TRD or ATR suffix.
            case KELTNER_CHANNEL_TRAD: {
               paramset.SetValue("displayname", "KC" + "(" + Integer.parseInt(paramset.GetValue("avgperiod").toString()) + ",TRD" + ")");
               break;
            }
            case KELTNER_CHANNEL_ATR: {
               paramset.SetValue("displayname", "KC" + "(" + Integer.parseInt(paramset.GetValue("avgperiod").toString()) + ",ATR" + ")");
               break;
            }
            // CMF, ULCER_INDEX, MFI and NVI follow the same name(period) form, e.g. MFI(14).
            case CMF: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "CMF" + "(" + period + ")");
               break;
            }
            case ULCER_INDEX: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "UlcerIndex" + "(" + period + ")");
               break;
            }
            case MFI: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "MFI" + "(" + period + ")");
               break;
            }
            case NVI: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               paramset.SetValue("displayname", "NVI" + "(" + period + ")");
               break;
            }
            // ALLIGATOR shows its three periods, e.g. ALLIGATOR (13,8,5).
            case ALLIGATOR: {
               int period = Integer.parseInt(paramset.GetValue("period").toString());
               int period_1 = Integer.parseInt(paramset.GetValue("period1").toString());
               int period_2 = Integer.parseInt(paramset.GetValue("period2").toString());
               paramset.SetValue("displayname", "ALLIGATOR" + " (" + period + "," + period_1 + "," + period_2 + ")");
               break;
            }
            default:
               break;
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
         LogHelper.logError(LOG_TAG, "getStudyDisplayName->" + e.getMessage());
         // Leaves displayname present with a null value rather than a half-built label.
         paramset.Add("displayname", null);
      }
   }

   /**
    * Entry point for adding or editing a study. It sets up params, reroutes Renko and Heikin Ashi
    * price types, and otherwise builds a dialog whose rows come from the model's seekBars,
    * colorBands and spinnerLists. The OK handler copies the model's values into params, validates,
    * checks duplicates and chart limits, saves the list and calls applyNewStudyParams or
    * applyModifiedStudyParams. isEditMode decides whether rows start from params or whether the
    * model's defaults are written into params. Exceptions while building are caught and logged.
    */
   public void showCustomDialog(Context context, Activity activity, StudyModel studiesModel, StudyListActivity.OnStudiesDataChanged onStudiesDataChanged, Parameters paramsOriginal, boolean isEditMode, ChartLayer multiChart) {
      try {
         this.paramsOriginal = paramsOriginal;
         // All later reads and writes in this method and its listeners go through the params
         // field, not paramsOriginal; the current params is passed as the second argument of the
         // copy.
         params = (Parameters) SerializationUtil.deepCopyWithParameters(paramsOriginal, params);
         // A study that is not stored yet starts from its definition's defaults.
         if (!params.Contains("studytype")) {
            StudyParameters.addDefaults(params, studiesModel);
         }
         // Renko is checked before any dialog is built and after params is set, because
         // showRenkoDialog edits the params field directly. The price type is compared without
         // regard to case.
         if (studiesModel.priceType.equalsIgnoreCase(ChartType2.RENKO.toString())) {
            showRenkoDialog(context, activity, studiesModel, onStudiesDataChanged, paramsOriginal, isEditMode, multiChart);
            return;
         }
         // Heikin Ashi needs no user input, so no dialog is built and createHeikinParams applies
         // the study at once.
         if (studiesModel.priceType.equalsIgnoreCase(ChartType2.HEIKIN_ASHI.toString())) {
            createHeikinParams(context, studiesModel, onStudiesDataChanged, isEditMode);
            return;
         }
         dialog = new Dialog(context);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View view = li.inflate(R.layout.custom_dialog, null, false);
         dialog.setContentView(view);
         // Touching outside does not dismiss, so the dialog ends through OK, Cancel or the back
         // key.
         dialog.setCanceledOnTouchOutside(false);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         // The listener stays registered, so on each layout pass the decor view's rootxyz height
         // is measured again and passed with 0.7f and 0.8f to setDialogSize, which lets the size
         // follow the rows added below.
         dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               int viewHeight = dialog.getWindow().getDecorView().findViewById(R.id.rootxyz).getMeasuredHeight();
               Window window = dialog.getWindow();
               AppHelper2.getInstance().setDialogSize(0.7f, 0.8f, viewHeight, window, context);
            }
         });

         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         TextView text = (TextView) dialog.findViewById(R.id.nameTextView);
         text.setText(studiesModel.studyName);
         // studytype and pricetype are reset from the model on every open, so the type in a stored
         // set cannot be changed through this dialog; the OK handler reads the type back from
         // here.
         params.params.put("studytype", new Param(studiesModel.studyType));
         params.params.put("pricetype", new Param(studiesModel.priceType));
         final LinearLayout mainLayout;
         mainLayout = (LinearLayout) dialog.findViewById(R.id.parentLayout);


         // Each SeekBar2 gives one row. Its value field is the live store for that row: listeners
         // update it while typing or sliding, and the OK handler reads it, not the text box, when
         // copying into params.
         final ArrayList<SeekBar2> seekBar = (ArrayList<SeekBar2>) studiesModel.seekBars;
         //checking if Seekbar is present or not
         if (seekBar != null) {
            // Local rows array used by the next-field chain below; it hides the field of the same
            // name.
            final View[] seekBarView = new View[seekBar.size()];

            for (int index = 0; index < seekBar.size(); index++) {
               seekBarView[index] = activity.getLayoutInflater().inflate(R.layout.seekbar, null, false);
               final DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) seekBarView[index].findViewById(R.id.discrete3);
               final KeyboardEditText seekBarEditText = (KeyboardEditText) seekBarView[index].findViewById(R.id.seekBarValueEditText);
               seekBarEditText.clearFocus();
               final TextView seekBarTitleTextView = (TextView) seekBarView[index].findViewById(R.id.seekbarTitleTextView);
               final SeekBar2 seekBarObject = studiesModel.seekBars.get(index);
               String seekbarTitle = seekBarObject.title;
               // Bounds and start value are cut to int for DiscreteSeekBar, so a FLOAT value 2.5
               // starts the slider at 2 while the text shows 2.5.
               final int min = seekBarObject.min.intValue();
               final int max = seekBarObject.max.intValue();
               int seekBarValue = seekBarObject.value.intValue();
               final String datatype = seekBarObject.dataType;
               //setting the value of seekbar from param key set
               if (isEditMode) {
                  // In edit mode the slider starts from the stored value when the key exists.
                  // Otherwise the model default is written into params with its DataType, so the
                  // OK handler later finds a Param to update.
                  if (params.params.get((seekBarObject).key) != null) {
                     double val = Double.parseDouble(params.params.get(seekBarObject.key).Value.toString());
                     seekBarValue = (int) val;
                  }
               } else {
                  params.params.put((seekBarObject).key, new Param(DataType.valueOf(datatype), seekBarObject.value));
               }

               seekBarTitleTextView.setText(seekbarTitle);
               //if date type matches with the given datatype in model then set the input type
               if (datatype.equalsIgnoreCase("INTEGER")) {
                  // INTEGER allows a sign, FLOAT a sign and a decimal point; any other data type
                  // keeps the layout's input type.
                  seekBarEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
               } else if (datatype.equalsIgnoreCase("FLOAT")) {
                  seekBarEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
               }
               // Besides InputFilterMinMax on the bounds, input is capped at six characters:
               // "123.45" fits and "1234.56" is refused.
               seekBarEditText.setFilters(new InputFilter[]{new InputFilterMinMax(String.valueOf(min), String.valueOf(max)), new InputFilter.LengthFilter(6)});
               // Edit mode shows the stored value exactly as stored and copies it into the model,
               // so pressing OK without touching the row writes back the stored value instead of
               // the model default.
               if (isEditMode) {
                  seekBarEditText.setText((params.params.get(seekBarObject.key)).Value.toString());
                  //seeting astudy object seekber values as params value
                  double val = Double.parseDouble((params.params.get(seekBarObject.key)).Value.toString());
                  seekBar.get(index).value = val;
               } else {
                  if (datatype.equalsIgnoreCase("INTEGER")) {
                     seekBarEditText.setText(String.valueOf(seekBarValue));
                  } else {
                     seekBarEditText.setText(seekBarObject.value.toString());
                  }
               }
               // Puts the cursor at the end so typing appends to the shown value.
               seekBarEditText.setSelection(seekBarEditText.getText().toString().length());
               discreteSeekBar.setMin(min);
               discreteSeekBar.setMax(max);
               discreteSeekBar.setProgress(seekBarValue);
               // Dragging only updates the bubble text; the box is written when the drag stops,
               // and that text change runs the TextWatcher below, which updates the slider and the
               // model value.
               discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                  @Override
                  public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                     seekBar.setIndicatorFormatter(seekBar.getNumericTransformer().transformToString(value));
                  }

                  @Override
                  public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                     seekBar.setIndicatorFormatter(seekBar.getNumericTransformer().transformToString(seekBar.getProgress()));
                     LogHelper.logInfo("DISCREETSEEKBAR", "DISCREETSEEKBAR: onStartTrackingTouch");
                  }

                  @Override
                  public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                     LogHelper.logInfo("DISCREETSEEKBAR", "DISCREETSEEKBAR: onStopTrackingTouch");
                     // Either branch writes the larger of progress and min: with min 2, progress 1
                     // writes "2" and progress 7 writes "7".
                     int progress = seekBar.getProgress();
                     if (!seekBarEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        if (progress <= min) {
                           seekBarEditText.setText(String.valueOf(min));
                        } else {
                           seekBarEditText.setText(String.valueOf(progress));
                        }
                     } else {
                        if (progress < min) {
                           seekBarEditText.setText(String.valueOf(min));
                        } else {
                           seekBarEditText.setText(String.valueOf(progress));
                        }
                     }
                  }
               });
               final int finalIndex = index;
               final ArrayList<SeekBar2> seekBarArray = seekBar;
               // When the keyboard opens or closes, a lone "." or a value whose int part is below
               // min resets slider, model value and text to min. The comparison casts to int
               // first, so with min 3 the text "2.5" becomes 2 and is reset.
               seekBarEditText.setOnKeyboardListener(new KeyboardEditText.KeyboardListener() {
                  @Override
                  public void onStateChanged(KeyboardEditText keyboardEditText, boolean isOpen) {
                     if (seekBarEditText.getText().toString().equals(".")) {
                        discreteSeekBar.setProgress(min);
                        seekBarArray.get(finalIndex).value = seekBarObject.min;
                        seekBarEditText.setText(String.valueOf(seekBarArray.get(finalIndex).value));
                     }
                     if (!seekBarEditText.getText().toString().trim().isEmpty() && (int) Double.parseDouble(seekBarEditText.getText().toString().trim()) < min) {
                        discreteSeekBar.setProgress(min);
                        seekBarArray.get(finalIndex).value = seekBarObject.min;
                        seekBarEditText.setText(String.valueOf(seekBarArray.get(finalIndex).value));

                     }
                  }
               });
               // A TextView keeps one editor action listener, so the listener installed on every
               // row in the loop further down replaces this one.
               seekBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                     return false;
                  }
               });
               // On losing focus only the text is clamped to min; the resulting text change runs
               // the TextWatcher, which then moves the slider and the model value.
               seekBarEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                  @Override
                  public void onFocusChange(View v, boolean hasFocus) {
                     if (!hasFocus) {
                        if (seekBarEditText.getText().toString().equals(".")) {
                           seekBarEditText.setText(String.valueOf(seekBarObject.min));
                        }
                        if (!seekBarEditText.getText().toString().trim().isEmpty() && Double.parseDouble(seekBarEditText.getText().toString().trim()) < seekBarObject.min) {
                           seekBarEditText.setText(String.valueOf(seekBarObject.min));
                        }
                     }

                  }
               });
               seekBarEditText.addTextChangedListener(new TextWatcher() {
                  @Override
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                  }

                  @Override
                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                     // Blank text is ignored, so clearing the box keeps the last model value. Text
                     // made of an optional minus and digits or dots drives the slider with its int
                     // part and the model with the full double, and a lone "." or "-" counts as 0.
                     // Example: "12.7" sets progress 12 and value 12.7.
                     if (!(s.toString().trim().equalsIgnoreCase(""))) {
                        if (s.toString().matches("-?[0-9.]*")) {
                           seekBarEditText.setSelection(s.toString().length());
                           if (!s.toString().isEmpty()) {
                              discreteSeekBar.setProgress((int) Double.parseDouble((s.toString().trim().equals(".") || (s.toString().trim().equals("-"))) ? "0" : s.toString()));
                              seekBarArray.get(finalIndex).value = Double.parseDouble((s.toString().trim().equals(".") || (s.toString().trim().equals("-"))) ? "0.0" : s.toString());

                           }
                        }
                     }
                     // Points the model's seekBars at this same list after each change; the values
                     // were already changed in place.
                     studiesModel.seekBars = seekBarArray;
                  }

                  @Override
                  public void afterTextChanged(Editable s) {
                  }
               });

               final int compositeIndex = index;
               mainLayout.addView(seekBarView[compositeIndex]);
            }

            // Second pass, run after all rows exist so each box can reach the next one: Next or
            // Done moves focus to the following row, and on the last row clears focus and toggles
            // the soft keyboard.
            for (int i = 0; i < seekBarView.length; i++) {
               final int next = i + 1;

               final KeyboardEditText te = (KeyboardEditText) seekBarView[i].findViewById(R.id.seekBarValueEditText);
               te.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                     if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                           if (next < seekBarView.length) {
                              KeyboardEditText nextField = (KeyboardEditText) seekBarView[next].findViewById(R.id.seekBarValueEditText);
                              nextField.requestFocus();
                              nextField.setCursorVisible(true);

                           } else {
                              te.clearFocus();
                              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                              // toggleSoftInput flips the keyboard's state, which closes it when
                              // it is showing as the last field is finished.
                              imm.toggleSoftInput(0, 0);
                           }

                        } catch (Exception e) {
                           ExceptionLogger.logException(e);
                        }
                        // Returning true consumes the action, so the IME's own Next or Done
                        // handling does not also run.
                        return true;
                     }
                     return false;
                  }
               });

            }

         }

         // Each ColorBand gives a row with a swatch. The model's color string is the live value,
         // kept as "#AARRGGBB" and turned into an int color in params on OK.
         final ArrayList<ColorBand> colorBands = (ArrayList<ColorBand>) studiesModel.colorBands;
         if (colorBands != null) {
            final View[] colorBandView = new View[colorBands.size()];
            for (int index = 0; index < colorBands.size(); index++) {
               colorBandView[index] = activity.getLayoutInflater().inflate(R.layout.color_picker_band_layout, null, false);
               final View colorButton = colorBandView[index].findViewById(R.id.colorPickButton);
               TextView colourText = (TextView) colorBandView[index].findViewById(R.id.colorLabel);
               final ColorBand colorBandObject = colorBands.get(index);
               final String colorBandDisplayName = colorBandObject.displayName;
               String hexColorValue = colorBandObject.color;
               colourText.setText(colorBandDisplayName);
               // In edit mode the stored value is an int color in decimal string form, parsed and
               // reformatted for the model: "-16777216" gives "#FF000000". If the key is missing,
               // hexColorValue keeps the model's hex string, Integer.parseInt throws, the outer
               // catch logs it and the dialog is not shown.
               if (isEditMode) {
                  if ((params.params.get((colorBandObject).key)) != null) {
                     hexColorValue = params.params.get(colorBandObject.key).Value.toString();
                  }
                  colorButton.setBackgroundColor(Integer.parseInt(hexColorValue));
                  colorBands.get(index).color = String.format("#%08X", Integer.parseInt(hexColorValue));
               } else {
                  // For a new study the model's hex string is parsed with Color.parseColor and
                  // stored as an INTEGER Param.
                  params.params.put((colorBands.get(index)).key, new Param(DataType.INTEGER, Color.parseColor(hexColorValue)));
                  colorButton.setBackgroundColor(Color.parseColor(hexColorValue));
               }

               final int finalIndex_1 = index;
               final ArrayList<ColorBand> colorBandArray = colorBands;
               colorButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     // The picker opens on the swatch's current color, read from the ColorDrawable
                     // that setBackgroundColor gave the button. Its OK updates the swatch and the
                     // model's color string; params changes only when the dialog's own OK is
                     // pressed, and cancel changes nothing.
                     AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(context, ((ColorDrawable) colorButton.getBackground()).getColor(), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {

                        }

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                           colorButton.setBackgroundColor(color);
                           String colorCode = String.format("#%08X", color);
                           colorBandArray.get(finalIndex_1).color = colorCode;
                           studiesModel.colorBands = colorBandArray;
                        }
                     });
                     colorPicker.getDialog().setTitle(colorBandDisplayName);
                     // Registers the picker's dialog with FeedbackUiState before showing it, as
                     // the main dialog is registered further down.
                     FeedbackUiState.getInstance().setAlertDialog(colorPicker.getDialog());
                     colorPicker.show();
                  }
               });
               mainLayout.addView(colorBandView[index]);
            }

         }

         // Each SpinnerList gives a label and a text view that opens a ListPopupWindow of its
         // value names. The selected flags on the model's SpinnerValue objects hold the live
         // choice, which the OK handler reads.
         final ArrayList<SpinnerList> spinnerLists = (ArrayList<SpinnerList>) studiesModel.spinnerLists;
         if (spinnerLists != null) {
            final View[] spinnerView = new View[spinnerLists.size()];

            for (int i = 0; i < spinnerLists.size(); i++) {
               spinnerView[i] = activity.getLayoutInflater().inflate(R.layout.spinner_layout, null, false);
               final ListPopupWindow spinnerItems = new ListPopupWindow(context);
               final TextView txtSpinnerItem = (TextView) spinnerView[i].findViewById(R.id.txtPopup);
               final TextView spinnerLabel = (TextView) spinnerView[i].findViewById(R.id.label);

               spinnerLabel.setText(spinnerLists.get(i).label);
               final ArrayList<SpinnerValue> spinnervalue = spinnerLists.get(i).values;
               final ArrayList<String> spinnerArray = new ArrayList<String>();

               // ind ends as the last matching index, or 0 if none matches, and marks the
               // highlighted row in the popup.
               int ind = 0;
               String nameAlias;
               Boolean isSelected;

               for (int j = 0; j < spinnervalue.size(); j++) {
                  SpinnerValue obj = spinnervalue.get(j);
                  nameAlias = obj.name;
                  isSelected = obj.selected;
                  // In edit mode exactly the values whose name equals the stored value's string
                  // form are marked selected, compared case-sensitively, so the key must already
                  // be in params. New studies instead write every value flagged selected in the
                  // model into params, converted by getParamValue_BasedEnumType.
                  if (isEditMode) {
                     if (params.params.get((spinnerLists.get(i)).key).Value.toString().compareTo(obj.name) != 0) {
                        studiesModel.spinnerLists.get(i).values.get(j).selected = false;
                     } else {
                        studiesModel.spinnerLists.get(i).values.get(j).selected = true;
                        ind = j;
                     }
                  } else {
                     if (isSelected) {
                        Object o = getParamValue_BasedEnumType((spinnerLists.get(i)).key, nameAlias);
                        params.params.put((spinnerLists.get(i)).key, new Param(o));
                        ind = j;
                     }
                  }
                  spinnerArray.add(nameAlias);
               }
               // The text view shows the name of the last selected value, or keeps the layout's
               // text if none is selected.
               for (SpinnerValue obj : spinnervalue) {
                  if (obj.selected) {
                     txtSpinnerItem.setText(obj.name);
                  }
               }
               // Adapter highlight and popup selection both start at ind, and the popup is
               // anchored under the text view that opens it.
               final DropdownAdapter dropdownAdapter = new DropdownAdapter(context, spinnerArray);
               dropdownAdapter.setSelectedPosition(ind);
               spinnerItems.setAdapter(dropdownAdapter);
               spinnerItems.setAnchorView(txtSpinnerItem);
               spinnerItems.setSelection(ind);
               txtSpinnerItem.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     spinnerItems.show();
                  }
               });

               final int finalI = i;
               // Picking an item moves the selected flag to that position alone and updates the
               // highlight and text; params is left for the OK handler.
               spinnerItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     for (int j = 0; j < spinnerLists.get(finalI).values.size(); j++) {
                        spinnerLists.get(finalI).values.get(j).selected = position == j;
                     }
                     dropdownAdapter.setSelectedPosition(position);
                     txtSpinnerItem.setText(dropdownAdapter.getItem(position).toString());
                     spinnerItems.dismiss();
                  }
               });

               mainLayout.addView(spinnerView[i]);
            }
         }

         final View okRippleBtn = (CustomButton) dialog.findViewById(R.id.okBtn);
         final View cancelRippleBtn = (CustomButton) dialog.findViewById(R.id.cancelBtn);

         // Copies seek bars, then runs the study checks, then copies colors and spinner choices,
         // then looks for duplicates and chart limits before saving. A return before the save
         // leaves the stored list as it was, though params may already hold the copied values.
         okRippleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  // Seek bar values become strings: INTEGER through intValue, so 12.7 is stored as
                  // "12", and FLOAT through toString, so 2.5 is stored as "2.5". Keys with no
                  // Param in params are skipped.
                  if (studiesModel.seekBars != null) {
                     for (int i = 0; i < studiesModel.seekBars.size(); i++) {
                        Param obj = params.params.get((studiesModel.seekBars.get(i)).key);
                        if (obj != null) {
                           if (studiesModel.seekBars.get(i).dataType.equalsIgnoreCase("INTEGER")) {
                              obj.Value = String.valueOf(studiesModel.seekBars.get(i).value.intValue());
                              // Only the lower bound is checked here. Returning leaves the dialog
                              // open with nothing saved.
                              if (Float.parseFloat((obj.Value).toString()) < studiesModel.seekBars.get(i).min) {
                                 Toast.makeText(context, "Minimum value should be " + (studiesModel.seekBars.get(i)).min + " & Maximum should be " + (studiesModel.seekBars.get(i)).max, Toast.LENGTH_SHORT).show();
                                 return;
                              }
                           } else if (studiesModel.seekBars.get(i).dataType.equalsIgnoreCase("FLOAT")) {
                              obj.Value = ((studiesModel.seekBars.get(i)).value.toString());
                              // Example: min 2 and a FLOAT value 1.5 stored as "1.5" fail the
                              // check and the toast names both bounds.
                              if (Float.parseFloat((obj.Value).toString()) < studiesModel.seekBars.get(i).min) {
                                 Toast.makeText(context, "Minimum value should be " + (studiesModel.seekBars.get(i)).min + " & Maximum should be " + (studiesModel.seekBars.get(i)).max, Toast.LENGTH_SHORT).show();
                                 return;
                              }
                           }
                        }
                     }
                  }
                  // Condition for ichimoku validation
                  if (studiesModel.studyType.equals("ICHIMOKU")) {
                     // The String casts rely on the seek bar loop above having stored these values
                     // as strings. The check requires tenkan < kijun < senkou_span_b and
                     // displacement <= kijun: 9, 26, 52, 26 passes, while a displacement of 27 is
                     // refused.
                     int kijun = Integer.parseInt((String) params.params.get("kijun").Value);
                     int tenkan = Integer.parseInt((String) params.params.get("tenkan").Value);
                     int senkouB = Integer.parseInt((String) params.params.get("senkou_span_b").Value);
                     int displacement = Integer.parseInt((String) params.params.get("displacement").Value);
                     if (kijun <= tenkan) {
                        Toast.makeText(context, "Tenkan-Sen value should be lesser than Kijun-Sen value", Toast.LENGTH_LONG).show();
                        return;
                     }
                     if (senkouB <= kijun) {
                        Toast.makeText(context, "Kijun-Sen value should be lesser than Senkou SpanB value", Toast.LENGTH_LONG).show();
                        return;
                     }
                     if (displacement > kijun) {
                        Toast.makeText(context, "Displacement value should be Min 1 to Max " + kijun, Toast.LENGTH_LONG).show();
                        return;
                     }
                  }
                  // The long period must exceed the short one: 20 and 50 pass, 50 and 50 are
                  // refused.
                  if (studiesModel.studyType.equals("DOUBLE_MOVING_AVG")) {
                     int shortPeriod = Integer.parseInt((String) params.params.get("shortperiod").Value);
                     int longPeriod = Integer.parseInt((String) params.params.get("longperiod").Value);
                     if (longPeriod <= shortPeriod) {
                        Toast.makeText(context, "short period value should be lesser than long period value", Toast.LENGTH_LONG).show();
                        return;
                     }
                  }
                  // Model colors in "#AARRGGBB" form go back into params as ints, so "#FF000000"
                  // becomes -16777216.
                  if (studiesModel.colorBands != null) {
                     for (int i = 0; i < studiesModel.colorBands.size(); i++) {
                        Param obj = params.params.get((studiesModel.colorBands.get(i)).key);

                        if (obj != null) {
                           obj.Value = Color.parseColor(studiesModel.colorBands.get(i).color);
                        }
                     }
                  }

                  // The selected SpinnerValue of each list replaces that key's Param value; if
                  // several are flagged, the last one wins.
                  if (studiesModel.spinnerLists != null) {
                     for (int i = 0; i < studiesModel.spinnerLists.size(); i++) {
                        final ArrayList<SpinnerValue> spinner_values = studiesModel.spinnerLists.get(i).values;
                        if (spinner_values != null) {
                           for (int j = 0; j < studiesModel.spinnerLists.get(i).values.size(); j++) {
                              if ((studiesModel.spinnerLists.get(i)).values.get(j).selected) {
                                 Param obj = params.params.get((studiesModel.spinnerLists.get(i)).key);
                                 if (obj != null) {
                                    obj.Value = getParamValue_BasedEnumType((studiesModel.spinnerLists.get(i)).key, (studiesModel.spinnerLists.get(i)).values.get(j).name);
                                 }
                              }
                           }
                        }
                     }
                  }
                  // This code is for studyname and indicators are not allowed to add in same parameters check
                  IndicatorType indicatorNExists = IndicatorType.valueOf(params.GetValue("studytype").toString());
                  // studytype set from the model above is parsed back into an IndicatorType. The
                  // stored list is read again on every OK; changes below are made on this list,
                  // which is then saved as a whole.
                  ArrayList<Parameters> indicatorParamList = StudyParameters.getInstance(context).getIndicatorParamFromSharedPref();

                  // A missing stored list is treated as empty.
                  if (indicatorParamList == null) {
                     indicatorParamList = new ArrayList<Parameters>();
                  }
                  // Ichimoku is refused on a tick-by-tick chart: the toast is shown and nothing is
                  // saved, but control still reaches the finish and dismiss at the end of the
                  // handler.
                  if (indicatorNExists == IndicatorType.ICHIMOKU && multiChart.chartData.period == TimePeriod.TICK_BY_TICK) {
                     AppHelper2.getInstance().showToast(context, context.getResources().getString(R.string.ichimoku_study_text), Toast.LENGTH_SHORT);

                  } else {
                     // Duplicate scan over the stored sets. ind and isDuplicateStudy remember a
                     // hidden set with the same parameters so it can be reused instead of adding a
                     // second copy.
                     int ind = -1;
                     boolean isDuplicateStudy = false;
                     for (int index = 0; index < indicatorParamList.size(); index++) {
                        IndicatorType studyName1 = IndicatorType.valueOf(indicatorParamList.get(index).GetValue("studytype").toString());
                        // Only one OBV may be stored, whatever its parameters or visibility; the
                        // dialog closes without saving.
                        if (studyName1.name().equals("OBV") && indicatorNExists.name().equals("OBV")) {
                           AppHelper2.getInstance().showToast(context, "Already the Indicator with Same Parameter is Added...!", Toast.LENGTH_SHORT);
                           dialog.dismiss();
                           return;
                        } else if (studyName1 == indicatorNExists) {
                           // In edit mode the set being edited is skipped by identifier, compared
                           // without case, so it is not reported as its own duplicate.
                           if (isEditMode && params.GetValue("identifier").toString().compareToIgnoreCase(indicatorParamList.get(index).GetValue("identifier").toString()) == 0) {
                              continue;
                           }
                           if (isStudyParamEqual(studyName1, params, indicatorParamList.get(index))) {
                              // A matching set that is visible, or has no isvisible value, blocks
                              // the save; a hidden one is remembered and the scan stops at the
                              // first such match.
                              if (indicatorParamList.get(index).GetValue("isvisible") == null || ((Boolean) indicatorParamList.get(index).GetValue("isvisible")) == true) {
                                 AppHelper2.getInstance().showToast(context, "Already the Indicator with Same Parameter is Added...!", Toast.LENGTH_SHORT);
                                 dialog.dismiss();
                                 return;
                              } else {
                                 isDuplicateStudy = true;
                                 ind = index;
                                 break;
                              }
                           }
                        }
                     }
                     // The label is rebuilt after all values are in params, so it shows the values
                     // just chosen.
                     setStudyDisplayName(indicatorNExists, ChartType2.valueOf(studiesModel.priceType), params);
                     if (isEditMode) {
                        // The stored set with the same identifier, compared here with case, is
                        // replaced by params; if a hidden duplicate was found it is then removed
                        // by index, which set has not shifted. When no identifier matches, the
                        // list is saved unchanged.
                        String identifier = String.valueOf(params.params.get("identifier").Value);
                        for (int object = 0; object < indicatorParamList.size(); object++) {
                           if (identifier.compareTo(String.valueOf(indicatorParamList.get(object).GetValue("identifier"))) == 0) {

                              indicatorParamList.set(object, params);
                              if (isDuplicateStudy) {
                                 indicatorParamList.remove(ind);
                              }
                              break;
                           }
                        }
                     } else {
                        // A study with its own chart counts the chart's visible series and refuses
                        // a new one at 5, so with five visible the sixth is rejected.
                        if (studiesModel.ownChart) {
                           final int numOfStudies = multiChart.countVisibleSeries(multiChart.seriesByKey, multiChart.visibilityByKey);
                           if (numOfStudies >= 5) {
                              AppHelper2.getInstance().showToast(context, "Cannot add more than 5 studies on multiChart.", Toast.LENGTH_SHORT);
                              dialog.dismiss();
                              return;
                           }
                        } else {
                           // A study drawn on the price chart is refused on an AREA chart or when
                           // that series already has 5 labels. An exception here, such as no chart
                           // stored for chartStyle, is logged and the add goes on.
                           try {
                              if (multiChart.chartsByName.get(multiChart.chartStyle).get(0).render.chartType == ChartType.AREA) {
                                 AppHelper2.getInstance().showToast(context, "Cannot add " + params.params.get("studytype").Value.toString() + " study on Area Chart. Please select some other Studies.", Toast.LENGTH_SHORT);
                                 dialog.dismiss();
                                 return;
                              } else {
                                 if (multiChart.seriesByKey.get(multiChart.chartStyle).labels.size() >= 5) {
                                    AppHelper2.getInstance().showToast(context, "We Cannot add more than 5 studies on Price!", Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                    return;
                                 }
                              }
                           } catch (Exception e) {
                              ExceptionLogger.logException(e);
                           }
                        }
                        // Re-adding a hidden study with the same parameters revives that entry in
                        // place: its identifier is kept and it is made visible.
                        if (isDuplicateStudy) {
                           params.Add("identifier", new Param(indicatorParamList.get(ind).GetValue("identifier").toString()));
                           params.Add("isvisible", new Param(true));
                           indicatorParamList.set(ind, params);
                        } else {
                           params.Add("isvisible", new Param(true));
                           // A new entry gets a display-style identifier from IndicatorNames, made
                           // distinct below, and is appended to the end of the list.
                           String identifier = IndicatorNames.displayName(indicatorNExists, ChartType2.NONE);
                           // To check the labe is unique or not in studyList
                           identifier = checkKeyAlreadyPresentOrNot(identifier, indicatorParamList, indicatorNExists);
                           params.Add("identifier", new Param(identifier));

                           indicatorParamList.add(params);
                        }

                     }
                     // Pivot and Camarilla are still saved when the chart's period value is at
                     // least the one converted from their timeperiod; only a warning toast is
                     // shown.
                     if ((params.params.get("studytype").Value.equals("CAMARILLA_POINT") || params.params.get("studytype").Value.equals("PIVOT_POINT")) && multiChart.chartData.period.getValue() >= multiChart.chartData.period.convertTimePeriod(params.params.get("timeperiod").Value.toString()).getValue()) {

                        if (params.params.get("studytype").Value.equals("CAMARILLA_POINT")) {
                           AppHelper2.getInstance().showToast(context, context.getResources().getString(R.string.camarilla_study_text), Toast.LENGTH_SHORT);
                        }
                        if (params.params.get("studytype").Value.equals("PIVOT_POINT")) {
                           AppHelper2.getInstance().showToast(context, context.getResources().getString(R.string.pivot_study_text), Toast.LENGTH_SHORT);
                        }
                     }
                     // Saving Parameters
                     StudyParameters.getInstance(context).saveIndicatorParamToSharePrefs(indicatorParamList);
                     // Called after the list is saved: edit mode calls applyModifiedStudyParams, a
                     // new study applyNewStudyParams, both with an empty tag.
                     if (onStudiesDataChanged != null) {
                        if (isEditMode) {
                           onStudiesDataChanged.applyModifiedStudyParams(params, "");
                        } else {
                           onStudiesDataChanged.applyNewStudyParams(params, "");
                        }
                     }
                  }

                  // Closes the hosting activity when it is a StudyListActivity, then the dialog; a
                  // tick-by-tick Ichimoku also ends here.
                  Activity instance = activity;
                  if (instance instanceof StudyListActivity) {
                     instance.finish();
                  }
                  dialog.dismiss();
               } catch (Exception e) {
                  // Any exception leaves the dialog open; it is logged and also reported through
                  // ErrorReporter.
                  ExceptionLogger.logException(e);
                  new ErrorReporter(context).logException("IndicatorParamDialog.okRippleBtn.onClick()", "Mandatory", e, "IndicatorParamDialog");
                  LogHelper.logError(LOG_TAG, " " + e.getMessage());
               }
            }
         });

         // Cancel only dismisses: values already changed in the model objects stay there, while
         // the stored list is untouched.
         cancelRippleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
         });

         // The dialog is registered with FeedbackUiState and shown; the keyboard starts hidden so
         // the first text box does not open it.
         FeedbackUiState.getInstance().setDialog(dialog);
         dialog.show();
         dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }
   }

   /**
    * Renko settings dialog, reached from showCustomDialog once params holds the working copy. Rows
    * are built as there, with Renko-specific layout. Its OK handler stores one Renko entry,
    * replacing every stored set of the same study type, with isvisible, identifier and the chart
    * interval. For a new study the dialog is not shown: OK is run at once with the model's
    * defaults.
    */
   public void showRenkoDialog(Context context, Activity activity, StudyModel studiesModel, StudyListActivity.OnStudiesDataChanged onStudiesDataChanged, Parameters paramsOriginal, boolean isEditMode, ChartLayer multiChart) {
      try {
         // A local dialog; the dialog field keeps whatever showCustomDialog last set.
         final Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View view = li.inflate(R.layout.custom_dialog, null, false);
         dialog.setContentView(view);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

               int viewHeight = dialog.getWindow().getDecorView().findViewById(R.id.rootxyz).getMeasuredHeight();
               Window window = dialog.getWindow();
               AppHelper2.getInstance().setDialogSize(0.7f, 0.8f, viewHeight, window, context);
            }
         });
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         TextView text = (TextView) dialog.findViewById(R.id.nameTextView);
         text.setText("Renko Settings");
         // studytype and pricetype come from the model, as in showCustomDialog.
         params.params.put("studytype", new Param(studiesModel.studyType));
         params.params.put("pricetype", new Param(studiesModel.priceType));
         final LinearLayout mainLayout;
         mainLayout = (LinearLayout) dialog.findViewById(R.id.parentLayout);


         final ArrayList<SeekBar2> seekBar = (ArrayList<SeekBar2>) studiesModel.seekBars;
         //checking if Seekbar is present or not
         if (seekBar != null) {
            // Stored in the field rather than a local, because the spinner listeners below toggle
            // rows 0 to 2 by index.
            seekBarView = new View[seekBar.size()];
            for (int index = 0; index < seekBar.size(); index++) {
               seekBarView[index] = activity.getLayoutInflater().inflate(R.layout.seekbar, null, false);
               final DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) seekBarView[index].findViewById(R.id.discrete3);
               final KeyboardEditText seekBarEditText = (KeyboardEditText) seekBarView[index].findViewById(R.id.seekBarValueEditText);
               seekBarEditText.clearFocus();
               final TextView seekBarTitleTextView = (TextView) seekBarView[index].findViewById(R.id.seekbarTitleTextView);
               final CustomTextView editTitleTextView = (CustomTextView) seekBarView[index].findViewById(R.id.editTitleTextView);
               final LinearLayout ll_SeekBar = (LinearLayout) seekBarView[index].findViewById(R.id.ll_seekbarlayout);
               final SeekBar2 seekBarObject = studiesModel.seekBars.get(index);


               String seekbarTitle = seekBarObject.title;
               final int min = seekBarObject.min.intValue();
               final int max = seekBarObject.max.intValue();
               int seekBarValue = seekBarObject.value.intValue();
               final String datatype = seekBarObject.dataType;
               //setting the value of seekbar from param key set
               if (isEditMode) {
                  if (params.params.get((seekBarObject).key) != null) {
                     double val = Double.parseDouble(params.params.get(seekBarObject.key).Value.toString());
                     seekBarValue = (int) val;
                  }
               } else {
                  params.params.put((seekBarObject).key, new Param(DataType.valueOf(datatype), seekBarObject.value));
               }

               seekBarTitleTextView.setText(seekbarTitle);
               //if date type matches with the given datatype in model then set the input type
               if (datatype.equalsIgnoreCase("INTEGER")) {
                  seekBarEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);

               } else if (datatype.equalsIgnoreCase("FLOAT")) {
                  // FLOAT here allows a decimal point but no sign, unlike the main dialog.
                  seekBarEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
               }

               seekBarEditText.setFilters(new InputFilter[]{new InputFilterMinMax(String.valueOf(min), String.valueOf(max)), new InputFilter.LengthFilter(6)});
               if (isEditMode) {
                  seekBarEditText.setText((params.params.get(seekBarObject.key)).Value.toString());
                  //seeting astudy object seekber values as params value
                  double val = Double.parseDouble((params.params.get(seekBarObject.key)).Value.toString());
                  seekBar.get(index).value = val;
               } else {
                  if (datatype.equalsIgnoreCase("INTEGER")) {
                     seekBarEditText.setText(String.valueOf(seekBarValue));
                  } else {
                     seekBarEditText.setText(seekBarObject.value.toString());
                  }
               }
               seekBarEditText.setSelection(seekBarEditText.getText().toString().length());

               // The daily_atr_period row hides the slider layout and shows its title in
               // editTitleTextView, leaving only the text box.
               if (seekBar.get(index).key.equals("daily_atr_period")) {

                  ll_SeekBar.setVisibility(View.GONE);
                  editTitleTextView.setVisibility(View.VISIBLE);
                  editTitleTextView.setText(seekbarTitle);

               } else {

                  ll_SeekBar.setVisibility(View.VISIBLE);
                  editTitleTextView.setVisibility(View.GONE);
               }

               // The third row, index 2, gets a box that cannot take focus and no slider range or
               // listeners, so its value stays as set above and the OK handler writes that value.
               if (index == 2) {
                  seekBarEditText.setFocusable(false);
               } else {

                  discreteSeekBar.setMin(min);
                  discreteSeekBar.setMax(max);
                  discreteSeekBar.setProgress(seekBarValue);
                  // Unlike the main dialog, every progress change writes the box, never below min,
                  // and that text change runs the TextWatcher, which updates the model value.
                  // Example: with min 1, progress 0 writes min and progress 5 writes "5".
                  discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                     @Override
                     public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        seekBar.setIndicatorFormatter(seekBar.getNumericTransformer().transformToString(value));

                        if (!seekBarEditText.getText().toString().trim().equalsIgnoreCase("")) {
                           if (value < seekBarObject.min) {
                              seekBarEditText.setText(String.valueOf(seekBarObject.min));
                           } else {
                              seekBarEditText.setText(String.valueOf(value));
                           }
                        } else if (value < seekBarObject.min) {
                           seekBarEditText.setText(String.valueOf(seekBarObject.min));
                        } else {
                           seekBarEditText.setText(String.valueOf(value));
                        }
                     }

                     @Override
                     public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                        seekBar.setIndicatorFormatter(seekBar.getNumericTransformer().transformToString(seekBar.getProgress()));
                        LogHelper.logInfo("DISCREETSEEKBAR", "DISCREETSEEKBAR: onStartTrackingTouch");
                     }

                     @Override
                     public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        LogHelper.logInfo("DISCREETSEEKBAR", "DISCREETSEEKBAR: onStopTrackingTouch");
                     }
                  });

                  final int finalIndex = index;
                  final ArrayList<SeekBar2> seekBarArray = seekBar;
                  // On keyboard open or close, blank text or a value below min resets slider,
                  // model value and text to min.
                  seekBarEditText.setOnKeyboardListener(new KeyboardEditText.KeyboardListener() {
                     @Override
                     public void onStateChanged(KeyboardEditText keyboardEditText, boolean isOpen) {
                        if (seekBarEditText.getText().toString().trim().equalsIgnoreCase("") || Double.parseDouble(seekBarEditText.getText().toString().trim()) < seekBarObject.min) {
                           discreteSeekBar.setProgress(min);
                           seekBarArray.get(finalIndex).value = seekBarObject.min;
                           seekBarEditText.setText(String.valueOf(seekBarArray.get(finalIndex).value));
                        }

                     }
                  });

                  // This clamp on Done or Next is replaced by the next-field listener installed on
                  // every row in the loop further down, since a TextView holds one editor action
                  // listener.
                  seekBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                     @Override
                     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                           if (seekBarEditText.getText().toString().trim().equalsIgnoreCase("") || Double.parseDouble(seekBarEditText.getText().toString().trim()) < seekBarObject.min) {
                              discreteSeekBar.setProgress(min);
                              seekBarArray.get(finalIndex).value = seekBarObject.min;
                              seekBarEditText.setText(String.valueOf(seekBarArray.get(finalIndex).value));
                           }

                        }
                        return false;
                     }
                  });

                  // On losing focus, blank or below-min text is set to min; a
                  // NumberFormatException from text such as "-" is logged instead.
                  seekBarEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                     @Override
                     public void onFocusChange(View v, boolean hasFocus) {
                        try {
                           if (!hasFocus) {
                              if (seekBarEditText.getText().toString().trim().equalsIgnoreCase("") || Double.parseDouble(seekBarEditText.getText().toString().trim()) < seekBarObject.min) {
                                 seekBarEditText.setText(String.valueOf(seekBarObject.min));
                              }
                           }
                        } catch (NumberFormatException e) {
                           ExceptionLogger.logException(e);
                        }

                     }
                  });

                  seekBarEditText.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                     }

                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Unlike the main dialog, clearing the box sets the slider and model value
                        // to min at once. Other text made of an optional minus and digits or dots
                        // drives the slider with its int part and the model with the double, and
                        // "." or "-" alone count as 0.
                        if (s.toString().trim().equalsIgnoreCase("")) {
                           discreteSeekBar.setProgress(min);
                           seekBarArray.get(finalIndex).value = (double) min;

                        } else if (s.toString().matches("-?[0-9.]*")) {
                           seekBarEditText.setSelection(s.toString().length());
                           if (!s.toString().isEmpty()) {
                              discreteSeekBar.setProgress((int) Double.parseDouble((s.toString().trim().equals(".") || (s.toString().trim().equals("-"))) ? "0" : s.toString()));
                              seekBarArray.get(finalIndex).value = Double.parseDouble((s.toString().trim().equals(".") || (s.toString().trim().equals("-"))) ? "0.0" : s.toString());
                           }
                        }
                        studiesModel.seekBars = seekBarArray;
                     }

                     @Override
                     public void afterTextChanged(Editable s) {
                     }
                  });
               }
               final int compositeIndex = index;
               mainLayout.addView(seekBarView[compositeIndex]);

            }
            // Same next-field chain as in showCustomDialog, over the seekBarView field.
            for (int i = 0; i < seekBarView.length; i++) {
               final int next = i + 1;

               final KeyboardEditText te = (KeyboardEditText) seekBarView[i].findViewById(R.id.seekBarValueEditText);
               te.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                     if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                           if (next < seekBarView.length) {
                              KeyboardEditText nextField = (KeyboardEditText) seekBarView[next].findViewById(R.id.seekBarValueEditText);
                              nextField.requestFocus();
                              nextField.setCursorVisible(true);

                           } else {
                              te.clearFocus();
                              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                              imm.toggleSoftInput(0, 0);
                           }

                        } catch (Exception e) {
                           ExceptionLogger.logException(e);
                        }
                        return true;
                     }
                     return false;
                  }
               });
            }

         }

         // Color rows work as in showCustomDialog, except that the picker is not registered with
         // FeedbackUiState.
         final ArrayList<ColorBand> colorBands = (ArrayList<ColorBand>) studiesModel.colorBands;
         if (colorBands != null) {
            final View[] colorBandView = new View[colorBands.size()];
            for (int index = 0; index < colorBands.size(); index++) {
               colorBandView[index] = activity.getLayoutInflater().inflate(R.layout.color_picker_band_layout, null, false);
               final View colorButton = colorBandView[index].findViewById(R.id.colorPickButton);
               TextView colourText = (TextView) colorBandView[index].findViewById(R.id.colorLabel);
               final ColorBand colorBandObject = colorBands.get(index);
               final String colorBandDisplayName = colorBandObject.displayName;
               String hexColorValue = colorBandObject.color;
               colourText.setText(colorBandDisplayName);
               if (isEditMode) {
                  if ((params.params.get((colorBandObject).key)) != null) {
                     hexColorValue = params.params.get(colorBandObject.key).Value.toString();
                  }
                  colorButton.setBackgroundColor(Integer.parseInt(hexColorValue));
                  colorBands.get(index).color = String.format("#%08X", Integer.parseInt(hexColorValue));
               } else {
                  params.params.put((colorBands.get(index)).key, new Param(DataType.INTEGER, Color.parseColor(hexColorValue)));
                  colorButton.setBackgroundColor(Color.parseColor(hexColorValue));
               }

               final int finalIndex_1 = index;
               final ArrayList<ColorBand> colorBandArray = colorBands;
               colorButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(context, ((ColorDrawable) colorButton.getBackground()).getColor(), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {

                        }

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                           colorButton.setBackgroundColor(color);
                           String colorCode = String.format("#%08X", color);
                           colorBandArray.get(finalIndex_1).color = colorCode;
                           studiesModel.colorBands = colorBandArray;
                        }
                     });
                     colorPicker.getDialog().setTitle(colorBandDisplayName);
                     colorPicker.show();
                  }
               });
               mainLayout.addView(colorBandView[index]);

            }

         }

         // Spinner rows as in showCustomDialog, with the renko_style list also switching which
         // seek bar rows are visible.
         final ArrayList<SpinnerList> spinnerLists = (ArrayList<SpinnerList>) studiesModel.spinnerLists;
         if (spinnerLists != null) {
            final View[] spinnerView = new View[spinnerLists.size()];

            for (int i = 0; i < spinnerLists.size(); i++) {
               spinnerView[i] = activity.getLayoutInflater().inflate(R.layout.spinner_layout, null, false);
               final ListPopupWindow spinnerItems = new ListPopupWindow(context);
               final TextView txtSpinnerItem = (TextView) spinnerView[i].findViewById(R.id.txtPopup);
               final TextView spinnerLabel = (TextView) spinnerView[i].findViewById(R.id.label);

               spinnerLabel.setText(spinnerLists.get(i).label);
               final ArrayList<SpinnerValue> spinnervalue = spinnerLists.get(i).values;
               final ArrayList<String> spinnerArray = new ArrayList<String>();

               int ind = 0;
               String nameAlias;
               Boolean isSelected;

               for (int j = 0; j < spinnervalue.size(); j++) {
                  SpinnerValue obj = spinnervalue.get(j);
                  nameAlias = obj.name;
                  isSelected = obj.selected;
                  if (isEditMode) {
                     if (params.params.get((spinnerLists.get(i)).key).Value.toString().compareTo(obj.name) != 0) {
                        studiesModel.spinnerLists.get(i).values.get(j).selected = false;
                     } else {
                        studiesModel.spinnerLists.get(i).values.get(j).selected = true;
                        ind = j;
                     }
                  } else {
                     if (isSelected) {
                        Object o = getParamValue_BasedEnumType((spinnerLists.get(i)).key, nameAlias);
                        params.params.put((spinnerLists.get(i)).key, new Param(o));
                        ind = j;
                     }
                  }
                  spinnerArray.add(nameAlias);
               }
               for (SpinnerValue obj : spinnervalue) {
                  if (obj.selected) {
                     txtSpinnerItem.setText(obj.name);
                  }
               }
               final DropdownAdapter dropdownAdapter = new DropdownAdapter(context, spinnerArray);
               dropdownAdapter.setSelectedPosition(ind);
               spinnerItems.setAdapter(dropdownAdapter);
               spinnerItems.setAnchorView(txtSpinnerItem);
               spinnerItems.setSelection(ind);
               txtSpinnerItem.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     spinnerItems.show();
                  }
               });

               // A selection made through the keyboard is forwarded as a click, so it runs the
               // item-click handling below.
               spinnerItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                     spinnerItems.performItemClick(position);
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> parent) {

                  }
               });

               final int finalI = i;
               spinnerItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     for (int j = 0; j < spinnerLists.get(finalI).values.size(); j++) {
                        spinnerLists.get(finalI).values.get(j).selected = position == j;
                     }
                     // A renko_style of "Daily ATR" in any case shows rows 1 and 2 and hides row
                     // 0; any other style shows row 0 and hides rows 1 and 2.
                     if (spinnerLists.get(finalI).key.equalsIgnoreCase("renko_style")) {
                        if (spinnerLists.get(finalI).values.get(position).name.equalsIgnoreCase("Daily ATR")) {
                           seekBarView[0].setVisibility(View.GONE);
                           seekBarView[1].setVisibility(View.VISIBLE);
                           seekBarView[2].setVisibility(View.VISIBLE);
                        } else {
                           seekBarView[0].setVisibility(View.VISIBLE);
                           seekBarView[1].setVisibility(View.GONE);
                           seekBarView[2].setVisibility(View.GONE);
                        }
                     }

                     dropdownAdapter.setSelectedPosition(position);
                     txtSpinnerItem.setText(dropdownAdapter.getItem(position).toString());
                     spinnerItems.dismiss();
                  }
               });
               // Leaves exactly one value selected, the one at ind, so the OK handler reads the
               // same choice the popup highlights.
               for (int p = 0; p < (spinnerLists.get(i)).values.size(); p++) {
                  (spinnerLists.get(i)).values.get(p).selected = ind == p ? true : false;
               }
               // Applies the same row visibility for the starting style before the dialog appears,
               // or before OK runs for a new study.
               if ((spinnerLists.get(i)).key.equalsIgnoreCase("renko_style")) {
                  if ((spinnerLists.get(i)).values.get(ind).name.equalsIgnoreCase("Daily ATR")) {
                     seekBarView[0].setVisibility(View.GONE);
                     seekBarView[1].setVisibility(View.VISIBLE);
                     seekBarView[2].setVisibility(View.VISIBLE);
                  } else {
                     seekBarView[0].setVisibility(View.VISIBLE);
                     seekBarView[1].setVisibility(View.GONE);
                     seekBarView[2].setVisibility(View.GONE);
                  }
               }


               // The first spinner is inserted at the top, above the seek bar and color rows added
               // earlier; later spinners go to the end.
               if (i == 0) {
                  mainLayout.addView(spinnerView[i], 0);
               } else {
                  mainLayout.addView(spinnerView[i]);
               }
            }

         }

         final Dialog finalDialog = dialog;
         final View okRippleBtn = (CustomButton) dialog.findViewById(R.id.okBtn);
         final View cancelRippleBtn = (CustomButton) dialog.findViewById(R.id.cancelBtn);

         // Copies seek bars, colors and spinner choices into params as in showCustomDialog, but
         // without the min, Ichimoku or period checks, then replaces the stored Renko entry.
         okRippleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  if (studiesModel.seekBars != null) {
                     for (int i = 0; i < studiesModel.seekBars.size(); i++) {
                        Param obj = params.params.get((studiesModel.seekBars.get(i)).key);
                        if (obj != null) {
                           if (studiesModel.seekBars.get(i).dataType.equalsIgnoreCase("INTEGER")) {
                              // Same string forms as the main handler: INTEGER through intValue,
                              // so 12.7 becomes "12", and FLOAT through toString.
                              obj.Value = String.valueOf(studiesModel.seekBars.get(i).value.intValue());

                           } else if (studiesModel.seekBars.get(i).dataType.equalsIgnoreCase("FLOAT")) {
                              obj.Value = ((studiesModel.seekBars.get(i)).value.toString());

                           }
                        }
                     }
                  }
                  if (studiesModel.colorBands != null) {
                     for (int i = 0; i < studiesModel.colorBands.size(); i++) {
                        Param obj = params.params.get((studiesModel.colorBands.get(i)).key);
                        if (obj != null) {
                           obj.Value = Color.parseColor(studiesModel.colorBands.get(i).color);
                        }
                     }
                  }
                  if (studiesModel.spinnerLists != null) {
                     for (int i = 0; i < studiesModel.spinnerLists.size(); i++) {
                        final ArrayList<SpinnerValue> spinner_values = studiesModel.spinnerLists.get(i).values;
                        if (spinner_values != null) {
                           for (int j = 0; j < studiesModel.spinnerLists.get(i).values.size(); j++) {
                              if ((studiesModel.spinnerLists.get(i)).values.get(j).selected) {
                                 Param obj = params.params.get((studiesModel.spinnerLists.get(i)).key);
                                 if (obj != null) {
                                    obj.Value = getParamValue_BasedEnumType((studiesModel.spinnerLists.get(i)).key, (studiesModel.spinnerLists.get(i)).values.get(j).name);
                                 }

                              }
                           }
                        }
                     }
                  }

                  IndicatorType indicatorNExists = IndicatorType.valueOf(params.GetValue("studytype").toString());
                  ArrayList<Parameters> indicatorParamList = StudyParameters.getInstance(context).getIndicatorParamFromSharedPref();

                  // Removes every stored set of this study type; stepping i back keeps the next
                  // element from being skipped. Example: types [A, R, R, B] with R this type: i=1
                  // removes, i returns to 0, the loop reaches 1 again and removes the second R,
                  // leaving [A, B].
                  for (int i = 0; i < indicatorParamList.size(); i++) {
                     if (IndicatorType.valueOf(((indicatorParamList.get(i)).GetValue("studytype").toString())) == indicatorNExists) {
                        indicatorParamList.remove(i);
                        i--;
                     }
                  }

                  // With price type RENKO, a PRICE study gets the label RENKO.
                  setStudyDisplayName(indicatorNExists, ChartType2.valueOf(studiesModel.priceType), params);
                  // isvisible, identifier and interval go in through AddRenkoParams rather than
                  // Add.
                  params.AddRenkoParams("isvisible", new Param(true));
                  String identifier = IndicatorNames.displayName(indicatorNExists, ChartType2.RENKO);
                  params.AddRenkoParams("identifier", new Param(identifier));
                  // Records the chart's current period value as interval.
                  params.AddRenkoParams("interval", new Param(multiChart.chartData.period.getValue()));
                  indicatorParamList.add(params);

                  // Saving Parameters
                  StudyParameters.getInstance(context).saveIndicatorParamToSharePrefs(indicatorParamList);
                  if (onStudiesDataChanged != null) {
                     // The saved entry is reported through applyNewStudyParams with the tag Renko
                     // in edit mode too, since the old entry was removed from the list above.
                     onStudiesDataChanged.applyNewStudyParams(params, "Renko");
                  }
                  Activity instance = activity;
                  if (instance instanceof StudyListActivity) {
                     instance.finish();
                  }
                  finalDialog.dismiss();
               } catch (Exception e) {
                  ExceptionLogger.logException(e);
                  LogHelper.logError(LOG_TAG, " " + e.getMessage());
               }
            }
         });

         cancelRippleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finalDialog.dismiss();
            }
         });
         // Only edit mode shows the dialog; a new Renko study is saved at once by clicking OK in
         // code, which runs the handler synchronously with the model defaults written into params
         // above.
         if (isEditMode) {
            FeedbackUiState.getInstance().setDialog(finalDialog);
            finalDialog.show();
         } else {
            okRippleBtn.performClick();
         }
         // Set in both cases, including when the dialog was never shown.
         dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }
   }
}

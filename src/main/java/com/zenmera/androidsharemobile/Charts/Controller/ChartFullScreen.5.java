package com.zenmera.androidsharemobile.Charts.Controller;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.chart.order.OrderInChartFragment;
import app.chart.study.StudySpinnerAdapter;
import app.chart2.ChartLayer;
import app.callback.BooleanCallback;
import app.callback.ExchangeCallback;
import app.drawing.ToolSetting;
import app.drawing.ToolTypes;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller.CustomScrollView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.RetracementToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibTimeZoneTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibonacciExtention;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibonacciRetracementArc;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.PitchFork;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.RetracementLine;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartGestureHandler;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Full-screen chart activity. Binds the settings rows of the selected drawing tool in
 * chartview.multiChart: labels, colour pickers and editable level lines with delete and check
 * controls.
 */
public class ChartFullScreen extends AppCompatActivity implements ChartListener,
        StudyListActivity.OnStudiesDataChanged, ChartGestureHandler.InteractionCallback,
        ChartGestureHandler.DoubleTapCallback, StudySpinnerAdapter.VisibilityListener,
        AppState, ExchangeCallback, BooleanCallback, View.OnClickListener {

    private ScrollView scrollView;
    public ChartView chartview;

    private CustomScrollView chartScrollView;
    private RelativeLayout chartContainer;
    private HorizontalScrollView horizontalScrollView;
    private boolean isGridVisible;

    /**
     * Shared by every colour row. A row without a parseable colour inherits the last parsed one,
     * or blue if none was parsed.
     */
    private int defaultColor = Color.BLUE;

    private final String className = getClass().getSimpleName();

    LocalBroadcastHelper eventListener;
    public OrderInChartFragment baseView;

    ExtendSettingAdapter chartPresenter = null;

    private ChartsSharePref sharePref;
    /**
     * Settings rows for the selected drawing tool. Edit lines have type "EDIT_DELETE_CHECKBOX",
     * and row listeners hold indexes into this list.
     */
    private ArrayList<ToolSetting> rows;

    /**
     * Each call creates a new OrderInChartFragment and ChartsSharePref.
     */
    private void initState() {
        baseView = new OrderInChartFragment();
        sharePref = new ChartsSharePref(this);
        if (FeedbackUiState.getInstance().getListPopup() != null && FeedbackUiState.getInstance().getListPopup().isShowing() && isDestroyed()) {
            FeedbackUiState.getInstance().getListPopup().dismiss();
        }
    }

    /**
     * A null value leaves the label text from the layout unchanged.
     */
    private void bindLabelRow(View view, int index) {
        TextView labelTV = (TextView) view.findViewById(R.id.label);

        if (rows.get(index).value != null) {
            labelTV.setText(rows.get(index).value);
        }

    }

    public FrameLayout chartFrame;

    /**
     * Shows the row's colour on the swatch. Opens a picker whose choice recolours the selected
     * tool, is saved, and redraws the chart.
     */
    private void initializeColorPickerRow(View view, final int index) {
        LinearLayout colorPickerLayout = view.findViewById(R.id.colorPickerLayout);
        TextView colorLabel = view.findViewById(R.id.colorLabel);

        if (rows.get(index).value != null) {
            colorLabel.setText(rows.get(index).value);
        }

        try {
            if (rows.get(index).colorValue != null) {
                // An unparsable colour string throws and is logged. defaultColor then keeps its
                // previous value.
                defaultColor = Color.parseColor(rows.get(index).colorValue);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(this).logException("initializeColorPickerRow","Error",exception,"ChartFullScreen");
        }
        // The colour swatch requires the layout background to be a GradientDrawable. Any other
        // background throws ClassCastException here.
        final GradientDrawable drawable = (GradientDrawable) colorPickerLayout.getBackground();
        drawable.setColor(defaultColor);

        colorPickerLayout.setOnClickListener(view12 -> {

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(ChartFullScreen.this, defaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        public void onOk(AmbilWarnaDialog dialog, int mFibToolColor) {
                            // mFibToolColor is the color selected by the user.
                            try
                            {
                                AbstractTool toolAtLocation = null;
                                String key = chartview.multiChart.selectedToolKey;
                                ChartLayer primaryPane = chartview.multiChart;
                                // A missing key gives null here. The first dereference then throws
                                // into the outer catch, and nothing is recoloured or saved.
                                toolAtLocation = primaryPane.toolsByKey.get(key);
                                // Extension and pitchfork renders are not cast to
                                // RetracementToolRender here. Their colour is set in the switch
                                // below.
                                if (toolAtLocation.toolType != ToolType2.FIBONACCI_EXTENSION && toolAtLocation.toolType != ToolType2.PITCHFORK)
                                {
                                    ((RetracementToolRender) toolAtLocation.render).mFibToolColor = mFibToolColor;
                                }
                                // This call is only for the new color picker value, to show immediately
                                drawable.setColor(mFibToolColor);

                                switch (toolAtLocation.toolType)
                                {
                                    case FIB_TIME_ZONE:

                                        // Only the entry returned first by the iterator gets the
                                        // new colour. An empty map is skipped.
                                        if (((FibTimeZoneTool) toolAtLocation).tools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((FibTimeZoneTool) toolAtLocation).tools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        // The selected tool is looked up again by the same key, so
                                        // this colours the same object as toolAtLocation through
                                        // setToolColor.
                                        try
                                        {
                                            String keyColor = chartview.multiChart.selectedToolKey;
                                            ChartLayer primaryPaneColor = chartview.multiChart;
                                            AbstractTool toolAtLocationColor = primaryPaneColor.toolsByKey.get(keyColor);
                                            if (toolAtLocationColor != null)
                                            {
                                                toolAtLocationColor.setToolColor(mFibToolColor);
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            ExceptionLogger.logException(ex);
                                            new ErrorReporter(ChartFullScreen.this).logException("AmbilWarnaDialog.onOkClick","Error",ex,"ChartFullScreen");
                                        }
                                        break;

                                    case RETRACEMENT_LINE:
                                        if (((RetracementLine) toolAtLocation).tools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((RetracementLine) toolAtLocation).tools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        break;

                                    case FIBONACCI_EXTENSION:
                                        if (((FibonacciExtention) toolAtLocation).mFibRetracementtools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((FibonacciExtention) toolAtLocation).mFibRetracementtools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        break;

                                    case FIBONACCI_ARC:
                                        if (((FibonacciRetracementArc) toolAtLocation).tools.size() > 0)
                                        {
                                            try
                                            {
                                                Iterator<HashMap.Entry<Float, AbstractTool>> itr = ((FibonacciRetracementArc) toolAtLocation).tools.entrySet().iterator();
                                                HashMap.Entry<Float, AbstractTool> entryValue = itr.next();
                                                ((RetracementToolRender) entryValue.getValue().render).mFibToolColor = mFibToolColor;
                                            }
                                            catch (Exception ex)
                                            {
                                                ExceptionLogger.logException(ex);
                                            }
                                        }
                                        break;
                                    case PITCHFORK:
                                        try
                                        {
                                            ((RetracementToolRender)(((PitchFork)toolAtLocation).schiffLine.render)).mFibToolColor = mFibToolColor;
                                            ((PitchFork)(toolAtLocation)).schiffLine.render.toolColor = mFibToolColor;
                                        }
                                        catch (Exception pf)
                                        {
                                            ExceptionLogger.logException(pf);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Settings are saved before the refresh, so the stored colour
                                // matches what is drawn.
                                saveToolSettings(ChartFullScreen.this, chartview.multiChart.buildToolKey(), toolAtLocation, toolAtLocation.getParams(chartview.multiChart.bars));

                                // Pitchforks use their own refresh, and every other tool uses
                                // refreshTool.
                                if (toolAtLocation.toolType == ToolType2.PITCHFORK)
                                {
                                    refreshPitchfork(toolAtLocation);
                                }
                                else
                                {
                                    refreshTool(toolAtLocation);
                                }
                                chartview.invalidateView();
                            }
                            catch (Exception ex)
                            {
                                ExceptionLogger.logException(ex);

                                new ErrorReporter(ChartFullScreen.this).logException("initializeColorPickerRow","Error",ex,"ChartFullScreen");
                            }
                        }

                        public void onCancel(AmbilWarnaDialog dialog) {
                            //Canceled
                        }
                    }
            );

            // The dialog is shown only while the activity is not finishing, since showing a window
            // for a finishing activity can fail.
            if (!isFinishing()) {
                dialog.show();
            }
            // The dialog is registered with FeedbackUiState even when it was not shown.
            FeedbackUiState.getInstance().setAlertDialog(dialog.getDialog());
        });

    }

    /**
     * Binds one level line: a decimal field, a delete button and a check box. Together they keep
     * at least two lines checked and no two checked lines at the same level.
     */
    private void bindEditRow(View view, final int index, LinearLayout tableLayout) {

        ArrayList<String> arrayOfEditedValues = new ArrayList<>();
        final CustomEdittext editTextValue = (CustomEdittext) view.findViewById(R.id.editxt);
        // The decimal number keyboard lets the user enter a bare "." or nothing, and both are
        // handled on the editor action.
        editTextValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final ToolTypes toolTyp = new ToolTypes();
        String toolName = "";
        ToolType2 toolType = chartview.multiChart.selectedToolType;
        if (toolType != null)
        {
            // toolName is used only in the duplicate messages. It stays empty when no tool type is
            // selected.
            toolName = toolType.toToolTitle(toolType);
        }
        final String _toolName = toolName;
        if (rows.get(index).value != null) {
                // The stored value is shown rounded to three decimals. For example, "0.61803" is
                // shown as "0.618". A non-numeric value throws here.
                float f1 = Float.parseFloat(rows.get(index).value);
                String f1fSt = String.format(Locale.US, "%.3f", f1);
                float f1f = Float.parseFloat(f1fSt);
                editTextValue.setText(String.valueOf(f1f));

        }
        arrayOfEditedValues.clear();
        // The checked values are captured only while two or fewer edit lines are checked.
        // Otherwise arrayOfEditedValues stays empty.
        int count = toolTyp.countCheckedEditDelete(rows);
        if (count <= 2) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                    if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                        if (rows.get(i).checked) {
                            arrayOfEditedValues.add(rows.get(i).value);
                        }
                    }
                }
            }
        }
        editTextValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AbstractTool toolAtLocation = null;
                String key = chartview.multiChart.selectedToolKey;
                ChartLayer primaryPane = chartview.multiChart;
                toolAtLocation = primaryPane.toolsByKey.get(key);

                // The raw text is stored on every keystroke before any validation. Until the
                // editor action normalises it, the value may be empty or ".".
                rows.get(index).value = s.toString();
                // Editing a checked line unchecks it when canUncheck allows it. The tool is
                // refreshed only when the edited line was checked.
                if (rows.get(index).checked) {
                    if (canUncheck(index)) {
                        rows.get(index).checked = false;
                    }
                    refreshTool(toolAtLocation);

                }
            }
        });
        editTextValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {


                // A lone "." cannot be parsed as a float. It is treated as zero, the same as empty
                // text.
                if (editTextValue.getText().toString().trim().equalsIgnoreCase(".")) {
                    editTextValue.setText("0.0");
                }
                if (!editTextValue.getText().toString().trim().isEmpty()) {
                    // The value is rounded to three decimals and shown without trailing zeros. For
                    // example, "0.23649" becomes "0.236", and "1" becomes "1.0".
                    float f = Float.parseFloat(editTextValue.getText().toString());
                    String fSt = String.format(Locale.US, "%.3f", f);
                    f = Float.parseFloat(fSt);
                    editTextValue.setText(String.valueOf(f));

                } else {
                    editTextValue.setText("0.0");
                }
                // Check the entered value against the other checked lines of the tool
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                            if (rows.get(i).checked) {
                                // The checked count is taken again on each pass, because this loop
                                // can uncheck lines.
                                int count = toolTyp.countCheckedEditDelete(rows);
                                if (count <= 2) {
                                    if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                        if (i == index) {
                                            // Do nothing, this both are the same line and it is intencional
                                        } else {
                                            if (rows.get(index).value != null && !rows.get(index).value.isEmpty()) {
                                                // Float equality after parsing, so "0.618" and
                                                // "0.6180" collide.
                                                if (Float.parseFloat(rows.get(i).value) == Float.parseFloat(rows.get(index).value)) {
                                                    if (arrayOfEditedValues != null && arrayOfEditedValues.size() > 0 && index <= 2) {
                                                        // Restore the previous value of this line
                                                        rows.get(index).value = arrayOfEditedValues.get(index - 1);
                                                        rows.get(index).checked = true;
                                                        editTextValue.setText(rows.get(index).value);
                                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "You cannot edit field with this value, because it is duplicate entry.", Toast.LENGTH_SHORT);
                                                    } else {
                                                        rows.get(index).checked = false;
                                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "This value already present in the " + _toolName + " tool in other place, either uncheck previous value or change this value", Toast.LENGTH_SHORT);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // With more than two lines checked, a duplicate only loses its
                                    // check. The entered value stays in the field.
                                    if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                        if (i == index) {
                                            // Do nothing, this both are the same line and it is intencional
                                        } else {
                                            if (rows.get(index).value != null && !rows.get(index).value.isEmpty()) {
                                                if (Float.parseFloat(rows.get(i).value) == Float.parseFloat(rows.get(index).value)) {
                                                    if (rows.get(i).checked) {
                                                        rows.get(index).checked = false;
                                                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "This value already present in the " + _toolName + " tool in other place, either unceheck previous value or change this value", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
                AbstractTool toolAtLocation = null;
                String key = chartview.multiChart.selectedToolKey;
                ChartLayer primaryPane = chartview.multiChart;
                toolAtLocation = primaryPane.toolsByKey.get(key);
                refreshTool(toolAtLocation);
                // Rebuilds the settings rows so the check boxes and fields show the states changed
                // above.
                inflateSettingItems(tableLayout, scrollView);

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        ImageView deleteImage = (ImageView) view.findViewById(R.id.delete);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                        ToolTypes toolTypes = new ToolTypes();
                        int count = toolTypes.countCheckedEditDelete(rows);
                        // Deleting a checked line is refused while two or fewer lines are checked,
                        // so the tool always keeps at least two checked lines. The checked values
                        // are captured again before the refusal is shown.
                        if (count <= 2 && rows.get(index).checked) {
                                int countVal2 = toolTypes.countCheckedEditDelete(rows);
                                if (countVal2 <= 2) {
                                    arrayOfEditedValues.clear();
                                    for (int i = 0; i < rows.size(); i++) {
                                        if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                                            if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                                if (rows.get(i).checked) {
                                                    arrayOfEditedValues.add(rows.get(i).value);
                                                }
                                            }
                                        }
                                    }
                                }
                                AppHelper2.getInstance().showToast(ChartFullScreen.this, "Atleast two lines should be present.", Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            AbstractTool toolAtLocation;
                            String key = chartview.multiChart.selectedToolKey;
                            ChartLayer primaryPane = chartview.multiChart;
                            toolAtLocation = primaryPane.toolsByKey.get(key);

                            // An empty value becomes "0.0" so the parse below does not throw. A
                            // null value throws here and is caught by the outer catch without
                            // removing anything.
                            if (rows.get(index).value.trim().equalsIgnoreCase("")) {
                                rows.get(index).value = "0.0";
                            }

                            // The level maps are keyed by the parsed Float, so a row value of
                            // "0.5" removes key 0.5f. Other tool types only lose the settings row.
                            if (toolAtLocation.toolType == ToolType2.FIBONACCI_ARC) {
                                ((FibonacciRetracementArc) toolAtLocation).tools.remove(Float.parseFloat(rows.get(index).value));
                            } else if (toolAtLocation.toolType == ToolType2.FIBONACCI_EXTENSION) {
                                ((FibonacciExtention) toolAtLocation).mFibRetracementtools.remove(Float.parseFloat(rows.get(index).value));
                            } else if (toolAtLocation.toolType == ToolType2.FIB_TIME_ZONE) {
                                ((FibTimeZoneTool) toolAtLocation).tools.remove(Float.parseFloat(rows.get(index).value));
                            } else if (toolAtLocation.toolType == ToolType2.RETRACEMENT_LINE) {
                                ((RetracementLine) toolAtLocation).tools.remove(Float.parseFloat(rows.get(index).value));
                            }

                            // The row is removed only after its level has left the tool's map,
                            // because the removal shifts every later index. Listeners bound
                            // earlier still hold the old indexes, so the list is re-inflated below
                            // to rebind each row to its current position.
                            rows.remove(index);

                            refreshTool(toolAtLocation);
                            inflateSettingItems(tableLayout, scrollView);
                        }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(ChartFullScreen.this).logException("Delete","Error",ex,"ChartFullScreen");
                }
            }
        });

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        if (rows.get(index).checked != null) {
            checkBox.setChecked(rows.get(index).checked);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                ToolTypes toolTyp = new ToolTypes();
                int count = toolTyp.countCheckedEditDelete(rows);
                // Unchecking is reverted while two or fewer lines are checked. setChecked(true)
                // fires this listener again with checked true, and that pass runs the duplicate
                // check below.
                if (count <= 2 && !checked) {
                    checkBox.setChecked(true);
                    AppHelper2.getInstance().showToast(ChartFullScreen.this, "Atleast two lines should be checked", Toast.LENGTH_SHORT);
                } else {
                    boolean isDuplicatedToRemove = false;
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).type.equals("EDIT_DELETE_CHECKBOX")) {
                            if (rows.get(i).value != null && !rows.get(i).value.isEmpty()) {
                                if (i == index) {
                                    // Do nothing, this both are the same line and it is intencional
                                } else {
                                    if (rows.get(index).value != null && !rows.get(index).value.isEmpty()) {
                                        // Duplicates are found by comparing parsed floats, not
                                        // strings. "0.50" and "0.5" count as the same level.
                                        if (Float.parseFloat(rows.get(index).value) == Float.parseFloat(rows.get(i).value)) {
                                            if (rows.get(i).checked && checked) {
                                                isDuplicatedToRemove = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (isDuplicatedToRemove) {
                        // Reverts the box because another checked line already has this level.
                        checkBox.setChecked(false);
                        AppHelper2.getInstance().showToast(ChartFullScreen.this, "This value already checked in the " + _toolName + " tool in other place, either unceheck previous value or change this value", Toast.LENGTH_SHORT);
                    } else {
                        AbstractTool toolAtLocation = null;
                        String key = chartview.multiChart.selectedToolKey;
                        ChartLayer pane = chartview.multiChart;
                        toolAtLocation = pane.toolsByKey.get(key);

                        // The checked state reaches rows only after both the minimum-count check
                        // and the duplicate check have passed.
                        rows.get(index).checked = checked;

                        refreshTool(toolAtLocation);
                        inflateSettingItems(tableLayout, scrollView);
                    }
                }
            }
        });
    }
}

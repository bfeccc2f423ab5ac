/*
 * Binds StatusHolder items as checkbox rows and drives the left/right extend settings of a
 * ChartView's multiChart. Rows whose text matches "Left Extend" or "Right Extend"
 * (case-insensitive) push their flag into the chart whenever they are bound. Clicking such a row
 * toggles the item's flag, updates the chart, redraws and saves the tool params under
 * buildToolKey. setChartView must be called before those rows bind; otherwise the null chartView
 * throws and the exception is logged.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;

import app.util.ExceptionLogger;
import state.StatusHolder;

import java.util.ArrayList;

public class ExtendSettingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<StatusHolder> items;
    /**
     * Stays null until setChartView is called. Rows with other texts never touch it.
     */
    private ChartView chartView;

    public ExtendSettingAdapter(Context context, ArrayList<StatusHolder> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setChartView(ChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike a bounds check, items.get throws for any position outside the list.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ExtendSettingHolder holder;
        try {

            if (view == null) {
                view = inflater.inflate(R.layout.extend_setting_checkbox, viewGroup, false);
                holder = new ExtendSettingHolder();
                holder.label = (TextView) view.findViewById(R.id.label);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(holder);
            } else {
                holder = (ExtendSettingHolder) view.getTag();
            }
            // The checkbox is set from the item's flag first, so isChecked below always equals
            // getFlag.
            holder.checkBox.setChecked(items.get(position).getFlag());
            holder.label.setText(items.get(position).getText());
            // Both branches apply the same value, so binding a Left Extend row sets leftExtended
            // to its flag, redraws and saves the params. Binding happens again on every scroll or
            // notifyDataSetChanged.
            if (items.get(position).getText().equalsIgnoreCase("Left Extend")) {
                if (holder.checkBox.isChecked()) {
                    chartView.multiChart.setLeftExtended(holder.checkBox.isChecked());
                    chartView.invalidateView();
                    chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                } else {
                    chartView.multiChart.setLeftExtended(false);
                    chartView.invalidateView();
                    chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                }
            } else if (items.get(position).getText().equalsIgnoreCase("Right Extend")) {
                if (holder.checkBox.isChecked()) {
                    chartView.multiChart.applyRightExtended(holder.checkBox.isChecked());
                    chartView.invalidateView();
                    chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                }else{
                    chartView.multiChart.applyRightExtended(false);
                    chartView.invalidateView();
                    chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                }
            }
            // A new listener replaces the old one on each bind, so a recycled checkbox acts on the
            // current position's item.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (items.get(position).getText().equalsIgnoreCase("Left Extend")) {
                        // The toggle is decided from the stored flag, not from the checkbox state.
                        // Turning left extend on or off also sets autoScale to the same value.
                        if (items.get(position).getFlag()) {
                            items.get(position).setFlag(false);
                            chartView.multiChart.setLeftExtended(false);
                            chartView.multiChart.setAutoScale(false);
                            chartView.invalidateView();
                            chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                        } else {
                            items.get(position).setFlag(true);
                            chartView.multiChart.setLeftExtended(true);
                            chartView.multiChart.setAutoScale(true);
                            chartView.invalidateView();
                            chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                        }
                    } else if (items.get(position).getText().equalsIgnoreCase("Right Extend")) {
                        if (items.get(position).getFlag()) {
                            items.get(position).setFlag(false);
                            chartView.multiChart.applyRightExtended(false);
                            chartView.multiChart.setRightExtended(false);
                            chartView.invalidateView();
                            chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                        } else {
                            items.get(position).setFlag(true);
                            chartView.multiChart.applyRightExtended(true);
                            chartView.multiChart.setRightExtended(true);
                            chartView.invalidateView();
                            chartView.multiChart.saveToolParams(context, chartView.multiChart.buildToolKey());
                        }
                    }
                    // Rebinding re-runs getView, which pushes the new flag into the chart and
                    // saves the params a second time.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Exceptions such as a null chartView are logged here, and the row is still returned.
            ExceptionLogger.logException(e);
        }
        return view;
    }

    private class ExtendSettingHolder {
        TextView label;
        CheckBox checkBox;
    }


}

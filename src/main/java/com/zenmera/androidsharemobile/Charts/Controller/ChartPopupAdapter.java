/*
 * Binds a popup list of SeriesInfo entries, showing each row's name and an icon. The selected row
 * gets a tick mark, rows named "More" or "Less" get a transparent image, and every other row gets
 * a drawable found by its label. When highlightRows is false, rows alternate between two
 * background colours chosen by ThemeManager.currentTheme. setSelectedPosition moves the tick by
 * forcing a rebind.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.chart.series.SeriesInfo;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;

class ChartPopupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean highlightRows = false;
    private ArrayList<SeriesInfo> items;
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int selectedPosition = -1;

    public ChartPopupAdapter(Context context, ArrayList<SeriesInfo> items, boolean highlightRows) {
        this.context = context;
        this.items = items;
        this.highlightRows = highlightRows;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * notifyDataSetChanged makes visible rows rebind, so the tick moves to the new row right away.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing. A negative position still
        // reaches items.get and throws.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChartPopupHolder holder;

        try {

            // A recycled row reuses the holder stored in its tag, which avoids repeated
            // findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_chart_popup, parent, false);
                holder = new ChartPopupHolder();
                holder.title = (CustomTextView) view.findViewById(R.id.mItem);
                holder.tickMark = (ImageView) view.findViewById(R.id.tickMark);
                view.setTag(holder);
            } else {
                holder = (ChartPopupHolder) view.getTag();
            }
            // Visibility is reset on every bind because a recycled row may carry state from
            // another position.
            holder.tickMark.setVisibility(View.VISIBLE);
            holder.title.setText(items.get(position).getName());
            // The selection check runs first, so a selected "More" or "Less" row still shows the
            // tick.
            if (position == selectedPosition) {
                // tick mark drawable for the selected row
                holder.tickMark.setImageResource(2131232044);
            } else if (items.get(position).getName().equals("More") || items.get(position).getName().equals("Less")) {
                holder.tickMark.setImageResource(android.R.color.transparent);
            } else {
                // getIdentifier returns 0 when no drawable has the item's label as its name.
                int resourceId = context.getResources().getIdentifier(items.get(position).label, "drawable", context.getPackageName());
                holder.tickMark.setImageResource(resourceId);

            }

            // When highlightRows is true the background is left untouched, so a recycled row keeps
            // whatever colour it had. Otherwise even rows get the first colour of the theme's pair
            // and odd rows the second.
            if(!highlightRows){
                if (ThemeManager.currentTheme == 1) {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.eclipse2));
                    } else {
                        view.setBackgroundColor(context.getResources().getColor(R.color.blackCobra));
                    }
                } else {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                    }
                }
            }




        } catch (Exception e) {
            // If inflation throws, view stays null and null is returned. A later failure returns
            // the row partly bound.
            ExceptionLogger.logException(e);
        }
        return view;
    }

    private class ChartPopupHolder {
        CustomTextView title;
        ImageView tickMark;
    }

}

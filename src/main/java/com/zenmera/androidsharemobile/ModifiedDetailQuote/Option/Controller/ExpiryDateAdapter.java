/*
 * Supplies the rows of a popup list of option expiry dates. Each row shows a date as dd-MMM-yyyy,
 * and the selected row carries a tick. The adapter keeps its own copy of the dates and a selected
 * index. A row click updates that index, reports the date and index to the TickListener, then
 * redraws so the tick moves. Rows take a text colour from the theme and alternate their background
 * colours by position.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;

import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import options.TickListener;

class ExpiryDateAdapter extends BaseAdapter {
    private Context context;
    private ListPopupWindow popupWindow;
    /**
     * Starts at 0, so the first date is ticked until a caller or a click picks another. It is
     * never checked against the list size.
     */
    private int selectedPosition = 0;
    private TickListener clickListener;
    private final LayoutInflater inflater;
    private ArrayList<Long> expiryDates;

    /**
     * Copies the dates into a new ArrayList, so later changes to the caller's list do not reach
     * the rows. A null list makes the copy throw.
     */
    public ExpiryDateAdapter(Context context, List<Long> expiryDates, ListPopupWindow popupWindow, TickListener itemClickListener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expiryDates = new ArrayList<>(expiryDates);
        this.popupWindow = popupWindow;
        this.clickListener = itemClickListener;
    }

    /**
     * Replaces the copy and redraws. selectedPosition is kept, so the tick stays on the same index
     * even if that index now holds a different date.
     */
    public void setExpiryDates(List<Long> expiryDates) {
        this.expiryDates = new ArrayList<>(expiryDates);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return expiryDates.size();
    }

    @Override
    public Object getItem(int position) {
        return expiryDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            final ViewHolder holder;

            // Inflates a row only when no recycled view is given, and stores its views in a
            // ViewHolder tag so recycled rows skip the lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.dq_option_expirydate_spinner_item, parent, false);
                holder = new ViewHolder();
                holder.text = view.findViewById(R.id.text1);
                holder.tickMark = view.findViewById(R.id.tickMark);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (selectedPosition == position) {
                holder.tickMark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tick's space, so text stays aligned across
                // rows.
                holder.tickMark.setVisibility(View.INVISIBLE);
            }

            if (expiryDates != null && expiryDates.size() > 0) {
                String formatted_date = AppHelper2.getInstance().formatDate(expiryDates.get(position), "dd-MMM-yyyy");
                holder.text.setText(formatted_date);
            } else {
                holder.text.setText("Expiry Date");
            }

            // Even rows get the first colour and odd rows the second. For example, row 3 is
            // blackCobra in the dark theme and white in the light one.
            if (ThemeManager.currentTheme == 1) {    ///dark
                holder.text.setTextColor(Color.WHITE);
                if (position % 2 == 0)
                    view.setBackgroundColor(context.getResources().getColor(R.color.eclipse2));
                else
                    view.setBackgroundColor(context.getResources().getColor(R.color.blackCobra));
            } else {  //light
                holder.text.setTextColor(Color.BLACK);
                if (position % 2 == 0)
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                else
                    view.setBackgroundColor(Color.WHITE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is set before the listener runs and the list is redrawn after it,
                    // so the tick follows the click.
                    selectedPosition = position;
                    clickListener.onTickUpdate(expiryDates.get(position), position);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            // Any failure while binding is logged, and the view is returned as it stands.
            ExceptionLogger.logException(ex);
        }
        return view;
    }

    class ViewHolder {
        TextView text;
        ImageView tickMark;
    }
}

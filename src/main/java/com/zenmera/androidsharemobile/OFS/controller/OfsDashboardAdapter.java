/*
 * Binds OfsModel offerings to dashboard rows showing start and end dates, min and max quantity,
 * and floor and cut-off prices to two decimals, and reports row taps as a row index to an
 * OfsReportAdapter.OnOrderActionListener. The activity supplies the inflater and colour resources,
 * and getView reuses rows through a holder in the view tag and stripes them by position and theme.
 * setListener must be called before any row is tapped, because the click handler calls the
 * listener directly. setItems, like the constructor, keeps the caller's list by reference without
 * notifying the view.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import java.util.ArrayList;

class OfsDashboardAdapter extends BaseAdapter {

    private OfsReportAdapter.OnOrderActionListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty so getCount works when the constructor is given an empty list; a non-empty list
     * replaces it by reference.
     */
    private ArrayList items = new ArrayList();

    OfsDashboardAdapter(FragmentActivity activity, ArrayList items) {
        this.context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (items.size()>0)
            this.items = items;
    }

    public void setListener(OfsReportAdapter.OnOrderActionListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    class OfsDashboardViewHolder {
        TextView startDate;
        TextView startTime;
        TextView endDate;
        TextView endTime;
        TextView floorPrice;
        TextView cutOffPrice;
        TextView minQty;
        TextView maxQty;
        LinearLayout mainLayout;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfsDashboardAdapter.OfsDashboardViewHolder holder;
        if (convertView == null) {
            holder = new OfsDashboardAdapter.OfsDashboardViewHolder();
            convertView = inflater.inflate(R.layout.list_item_ofs_dashboard, parent, false);
            holder.startDate = (TextView) convertView.findViewById(R.id.tvStartDate);
            holder.startTime = (TextView) convertView.findViewById(R.id.tvStartTime);
            holder.endDate = (TextView) convertView.findViewById(R.id.tvEndDate);
            holder.endTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            holder.floorPrice = (TextView) convertView.findViewById(R.id.tvFloorPrice);
            holder.cutOffPrice = (TextView) convertView.findViewById(R.id.tvCutOffPrice);
            holder.minQty = (TextView) convertView.findViewById(R.id.tvMinQty);
            holder.maxQty = (TextView) convertView.findViewById(R.id.tvMaxQty);
            holder.mainLayout = convertView.findViewById(R.id.llMain);
            convertView.setTag(holder);
        } else {
            holder = (OfsDashboardAdapter.OfsDashboardViewHolder) convertView.getTag();
        }
        // Every item must be an OfsModel, because this cast throws ClassCastException for any
        // other type.
        OfsModel offering = (OfsModel) items.get(position);

        holder.startDate.setText(offering.getStartDate());
        holder.endDate.setText(offering.getEndDate());
        holder.minQty.setText(String.valueOf(offering.getMinQty()));
        holder.maxQty.setText(String.valueOf(offering.getMaxQty()));

        // If the floor price fails to parse, the cut-off price line is skipped too and keeps the
        // text it had, which on a recycled row is the previous row's value.
        try {
            holder.floorPrice.setText(ViewUtils2.formatString(offering.getFloorPrice(), 2));
            holder.cutOffPrice.setText(ViewUtils2.formatString(offering.getCutOffPrice(), 2));
        } catch (NumberFormatException ex) {
            ExceptionLogger.logException(ex);
        }


        // alternating row colours; theme 0 uses the light palette
        if (ThemeManager.currentTheme == 0){
            if (position % 2 == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
        } else{
            if (position % 2 == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
        }

        // The position is stored in the tag and read back on click because the same view is
        // rebound to other positions as the list scrolls; a row reused for position 4 reports 4,
        // not the position it was first created for.
        holder.mainLayout.setTag(position);
        // A new click listener is attached on every bind, replacing the one left from the view's
        // previous position.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClick(Integer.parseInt(view.getTag().toString()));
            }
        });

        return convertView;
    }


}

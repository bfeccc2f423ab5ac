/*
 * Feeds a list view with one text row per item, where the raw list may hold OfsModel or
 * OFSReportModel entries. getView recycles row views through a holder kept in the view tag, picks
 * the text by each item's runtime type, and shades rows alternately by position and current theme.
 * The list is shared by reference with the caller. setItems swaps it without refreshing, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.OFS.model.OFSReportModel;
import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;

import app.util.ThemeManager;

import java.util.ArrayList;

class IpoNameAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    /**
     * Untyped so one adapter can hold either model type; getCount and getItem read it directly, so
     * it must not be null.
     */
    private ArrayList items;

    public IpoNameAdapter(FragmentActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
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

        final IpoNameViewHolder holder;

        // A fresh row is inflated only when the list view has none to recycle, and the holder
        // saved as the tag lets later calls skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_ipo_name, parent, false);
            holder = new IpoNameViewHolder();
            holder.nameView = (AutoScrollableTextView) convertView.findViewById(R.id.tvIPOName);
            convertView.setTag(holder);
        } else {
            holder = (IpoNameViewHolder) convertView.getTag();
        }

        // OfsModel shows its name and OFSReportModel its extraInfo; any other type sets no text,
        // so a recycled row keeps the previous row's text.
        if (items.get(position) instanceof OfsModel) {
            holder.nameView.setText(((OfsModel) items.get(position)).getName());
        } else if (items.get(position) instanceof OFSReportModel) {
            holder.nameView.setText(((OFSReportModel) items.get(position)).extraInfo);
        }


        // alternating row colours; theme 0 uses the light palette
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.offWhite2, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.whiteColor, null));
        } else {
            if (position % 2 == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.black, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.black3, null));
        }

        return convertView;
    }

    private class IpoNameViewHolder {
        AutoScrollableTextView nameView;
    }
}

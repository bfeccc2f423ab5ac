/*
 * A list adapter for the drawing tools on a chart: each row shows a tool's name and key and an
 * icon chosen by the tool name. setData must be called before rows are requested, because getView
 * uses the stored context. setData sorts the given list in place by key, ignoring case. ToolModel
 * is an inner class, so instances are made through an adapter, for example with
 * instantiateToolModel.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectedToolsAdapter extends BaseAdapter {

    /**
     * Starts empty, so the list shows no rows until setData replaces it.
     */
    List<ToolModel>listTools = new ArrayList<>();
    private LayoutInflater mInflater;
    private  Context mContext;

    @Override
    public int getCount() {
        return listTools.size();
    }

    @Override
    public Object getItem(int position) {
        return listTools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // New rows are inflated once and keep their views in a ViewHolder tag; recycled rows
            // reuse that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                mInflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.singletool, parent, false);
                holder.toolsName = (CustomTextView) convertView.findViewById(R.id.toolNameWithKey);
                 holder.toolIcon = convertView.findViewById(R.id.toolIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.toolsName.setText(listTools.get(position).displayString);

            // Picks the icon by exact tool name; a name not listed leaves the image view as it
            // was.
            switch (listTools.get(position).toolName){
                case "Horizontal Line":
                    Drawable toolIconDrawable = mContext.getResources().getDrawable(2131231151);
                    holder.toolIcon.setImageDrawable(toolIconDrawable);
                    break;
                case "Vertical Line":
                    Drawable drawable = mContext.getResources().getDrawable(2131232020);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;
                case "Free Line":
                    drawable = mContext.getResources().getDrawable(2131231125);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;
                case    "Price Label":
                    drawable = mContext.getResources().getDrawable(2131230937);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;

                case    "Measure Tool":
                    drawable = mContext.getResources().getDrawable(2131230938);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;

                case    "Pitchfork":
                    drawable = mContext.getResources().getDrawable(2131232057);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;

                    case    "Retracement Line":
                    drawable = mContext.getResources().getDrawable(2131232060);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;

                    case    "Fibonacci Arc":
                    drawable = mContext.getResources().getDrawable(2131231077);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;
                case    "Fibonacci Extension":
                    drawable = mContext.getResources().getDrawable(2131231078);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;
                case "Parallel Channel":
                    drawable = mContext.getResources().getDrawable(2131231773);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;

                case "Trend Line":
                    drawable = mContext.getResources().getDrawable(2131232064);
                    holder.toolIcon.setImageDrawable(drawable);
                    break;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return convertView;
    }

    /**
     * Compares keys upper-cased in Locale.US, so "abc" sorts before "ABD". A null key logs its
     * exception and is compared using the values set above.
     */
    public Comparator<ToolModel> TotoolsAscending = new Comparator<ToolModel>() {
        @Override
        public int compare(ToolModel first, ToolModel second) {
            Object secondKey = "";
            Object firstKey = "";
            try {
                firstKey = first.toolkey.toUpperCase(Locale.US);
                secondKey = second.toolkey.toUpperCase(Locale.US);
            }catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return ((String)firstKey).compareTo((String)secondKey);
        }
    };

    private class ViewHolder {
        public CustomTextView toolsName;

        public ImageView toolIcon;


    }

    /**
     * Keeps a reference to the caller's list, not a copy, and reorders that same list.
     */
    public void setData(Context context, List<ToolModel> list) {
        mContext = context;
        listTools = list;
        Collections.sort(list,TotoolsAscending);
    }

    public ToolModel instantiateToolModel(String toolKey , String toolName , ToolEndPoint endPoint){
        return new ToolModel( toolKey ,toolName, endPoint);
    }


    public class ToolModel{
        public  String toolkey ;
        public  String toolName ;

        public String displayString="";
        public ToolEndPoint endPoint;

        public ToolModel( String toolkey ,String toolName,  ToolEndPoint endPoint) {
            this.toolkey = toolkey;
            this.toolName = toolName ;
            // Built once here, e.g. "Trend Line (T1)", so later changes to the name or key do not
            // update the row text.
            this.displayString = toolName + " ("+toolkey+")";
            this.endPoint  = endPoint;
        }


    }

}

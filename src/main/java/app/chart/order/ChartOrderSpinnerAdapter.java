/*
 * Supplies the rows of a chart order spinner from its own copy of a string list. The selected row
 * gets a tick, row backgrounds alternate in a theme-dependent pair of colours, and the last row
 * has no divider. Callers move the tick through setSelectedPosition, which redraws the rows.
 * getView reuses recycled rows through a view cache kept in each row's tag, and any error while
 * binding is logged and the row is returned as far as it got.
 */
package app.chart.order;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ChartOrderSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Copied in the constructor, so later changes to the caller's list do not change the rows.
     */
    private List<String> items;

    /**
     * Index of the ticked row; it starts at the first entry and is never range-checked.
     */
    private int selectedPosition = 0;

    // Inner ViewHolder class holds references to views of a single row
    private class ViewHolder {

        TextView text;
        View divider;
        ImageView tickMark;

    }

    public ChartOrderSpinnerAdapter(Context context, List<String> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<>(items);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the visible rows so the tick moves from the old row to the new one.
        notifyDataSetChanged();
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
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;

            if(convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.spinner_item_for_chart_order, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.mItem);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.tickMark = (ImageView) convertView.findViewById(R.id.tickMark);
                // Keeps the looked-up child views on the row, so a recycled row skips
                // findViewById.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPosition == position) {

                holder.tickMark.setVisibility(View.VISIBLE);

            } else {

                // INVISIBLE rather than GONE keeps the tick's space, so the text lines up in every
                // row.
                holder.tickMark.setVisibility(View.INVISIBLE);
            }

            if(ThemeManager.currentTheme == 1){
                // Even positions get the first colour of the pair and odd ones the second; with
                // theme 1, row 0 is eclipse2 and row 1 is blackCobra.
                if(position%2==0){
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.eclipse2));
                }
                else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.blackCobra));
                }
            }else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
            }

            if(items.get(position).equalsIgnoreCase(context.getResources().getString(R.string.bigtrade))
                    || items.get(position).equalsIgnoreCase(context.getResources().getString(R.string.bigtrade_plus))){
                SpannableString spanString = new SpannableString(items.get(position));

                // Shrinks everything from the first "(" to the end to 70%, so "Name (note)" keeps
                // "Name " at full size. The entry must contain "(", otherwise setSpan throws and
                // the catch below logs it.
                spanString.setSpan(new RelativeSizeSpan(0.7f), spanString.toString().indexOf("("), spanString.length(),0);
                holder.text.setText(spanString);

            } else {

                holder.text.setText(items.get(position));
            }

            // Only the last row (position count − 1) hides its divider, and GONE also removes the
            // divider's space.
            if(position == getCount() -1 ){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return convertView;
    }

}

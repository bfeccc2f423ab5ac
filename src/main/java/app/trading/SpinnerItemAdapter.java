/*
 * Renders a dropdown of TradeRecord entries by trade symbol, marking the selected row with a tick
 * and striping rows by theme. Rows are recycled through a ViewHolder kept as the view's tag, and
 * setSelectedPosition moves the tick by redrawing the list.
 */
package app.trading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;

import app.util.ThemeManager;
import market.TradeRecord;

import java.util.ArrayList;
import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private List<TradeRecord> items;
    public int selectedPosition = 0;

    public SpinnerItemAdapter(Context ctx, List<TradeRecord> items) {
        context = ctx;
        // The inflater is only obtained when a context is given.
        if(context != null){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Copies the list, so later changes to the caller's list do not reach this adapter.
        this.items = new ArrayList<TradeRecord>(items);
    }

    @Override
    public TradeRecord getItem(int position) {
        return items.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.mItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An 80-pixel minimum height is applied on every bind, recycled views included.
        convertView.setMinimumHeight(80);

        // The tick is looked up on each call instead of being held in the ViewHolder. INVISIBLE
        // keeps its space on unselected rows, so labels stay aligned.
        if (selectedPosition == position){
            convertView.findViewById(R.id.tickMark).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.tickMark).setVisibility(View.INVISIBLE);
        }

        holder.label.setText(items.get(position).getTradeSymbol());

        // Theme 1 alternates eclipse2 and blackCobra, and other themes alternate offWhite2 and
        // white. Even positions take the first colour, so rows 0 and 2 match and row 1 differs.
        if(ThemeManager.currentTheme == 1){
            if(position%2==0){
                convertView.setBackgroundColor(context.getResources().getColor(R.color.eclipse2));
            }else{
                convertView.setBackgroundColor(context.getResources().getColor(R.color.blackCobra));
            }
        }else{
            if(position%2==0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.offWhite2));
            }else{
                convertView.setBackgroundColor(Color.WHITE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView label;
    }

}

/*
 * Binds a list of IndexData to ListView rows, one row per item, reusing inflated rows through a
 * ViewHolder stored as each row's tag. Every row shows the name, price, a change and percent
 * change colored by the sign of price minus previous close, a timestamp, a type label and a
 * colored status. The adapter keeps the list reference it was given, so its owner can change that
 * list and call notifyDataSetChanged to redraw.
 */
package app.marketstatus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.codec.AppConfig;
import app.resources.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.AttrResources2;
import app.resources.ViewIds;

import com.zenmera.androidsharemobile.Indices.Model.IndexData;

import java.util.ArrayList;

public class MarketStatusAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy; changes made by its owner appear after
     * notifyDataSetChanged.
     */
    ArrayList<IndexData> items;
    private Context context;
    /**
     * Rewritten in each getView call and read only within that call, for the two change fields.
     */
    private int lastColor;

    public MarketStatusAdapter(Context context, ArrayList<IndexData> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Exactly zero change keeps the aluminium color, a fall uses the red resource, a rise the
     * theme's green attribute; for example price 100.5 against previous close 101 gives -0.5 and
     * so red.
     */
    public int colorForChange(float change){
        int color = ResourcesCompat.getColor(context.getResources(), ColorResources.aluminium, null);
        if(context != null) {
            if(change == 0)
                return color;
            else if(change < 0)
                color = context.getResources().getColor(ColorResources.red);
            else
                color = AppConfig.getInstance().getThemeColor(context, AttrResources2.feedGreenStyle);
        }
        return  color;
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its child views cached in a holder; a recycled row gets that
        // holder back from its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.row_market_status, parent, false);
            holder = new ViewHolder();
            holder.indexNameText = (TextView) convertView.findViewById(ViewIds.textview_index);
            holder.ltpText = (TextView) convertView.findViewById(ViewIds.textview_ltp);
            holder.changeText  = (TextView) convertView.findViewById(ViewIds.textview_change);
            holder.percentText = (TextView) convertView.findViewById(ViewIds.textview_percent_change);
            holder.dateTimeText = (TextView) convertView.findViewById(ViewIds.textview_date_time);
            holder.statusText = (TextView) convertView.findViewById(ViewIds.textview_status);
            holder.statusLabel = (TextView) convertView.findViewById(ViewIds.textview_status_label);
            holder.divider = convertView.findViewById(ViewIds.view);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            IndexData indexData = items.get(position);
            // Float difference, so the equality test in colorForChange treats only an exact match
            // as unchanged.
            float change = indexData.price - indexData.previousClose;
            lastColor = colorForChange(change);

            if(!TextUtils.isEmpty(indexData.name))
                holder.indexNameText.setText(indexData.name.trim());
            
            holder.ltpText.setText(indexData.getPriceText());
            holder.changeText.setText(indexData.getChangeText());
            holder.changeText.setTextColor(lastColor);
            // Percent text is wrapped in parentheses here; the sign and format come from
            // IndexData.
            holder.percentText.setText("(" + indexData.getChangePercentText() + ")");
            holder.percentText.setTextColor(lastColor);
            holder.dateTimeText.setText(indexData.getTimestampText());
            holder.statusLabel.setText(indexData.getTypeName());
            holder.statusText.setText(indexData.getStatusText());
            holder.statusText.setTextColor(indexData.getStatusColor(context));
            // The divider is hidden only under the last row; both branches are needed because a
            // recycled row may come from either position.
            if(position == items.size()-1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Holds one row's views so binding later skips lookups; filled once per inflated row.
     */
    class ViewHolder {
        TextView indexNameText;
        TextView ltpText;
        TextView changeText;
        TextView percentText;
        TextView dateTimeText;
        TextView statusText;
        TextView statusLabel;
        View divider;
    }
}

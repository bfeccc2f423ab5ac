/*
 * Supplies a list of strings to a dropdown, marking one position with a tick and colouring rows by
 * theme. The constructor copies the given list, so later changes to the caller's list do not show
 * here. setSelectedPosition moves the tick and asks attached views to rebind through
 * notifyDataSetChanged. getView reuses recycled rows through a holder kept in the row's tag, then
 * sets tick visibility, text and background on every call, because a recycled row still carries
 * the previous position's state.
 */
package app.mf.tasks;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DropdownAdapter extends BaseAdapter
{
    /**
     * Position whose row shows the tick, starting at the first item. It is public and can be
     * written directly, but a direct write triggers no rebind until notifyDataSetChanged runs.
     */
    public int selectedPosition = 0;
    private List<String> items;
    private Context context;
    private final LayoutInflater inflater;


    public DropdownAdapter(Context context, List<String> items)
    {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<>(items);
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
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
        // The position doubles as the id, which stays stable because the copied list is not
        // modified after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        try
        {
            ViewHolder holder;
            // Only a fresh row is inflated and searched for its child views; a recycled row
            // already holds its holder in the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(LayoutRes.bank_mandate_spinner_dropdown_item, parent, false);
                holder.label = convertView.findViewById(ResourceIds.mItem);
                holder.tickMark = convertView.findViewById(ResourceIds.tickMark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // INVISIBLE rather than GONE keeps the tick's space reserved in the layout on
            // unselected rows.
            if (selectedPosition == position) {
                holder.tickMark.setVisibility(View.VISIBLE);
            } else {
                holder.tickMark.setVisibility(View.INVISIBLE);
            }
            holder.label.setText(items.get(position));
            // Theme 1 gives every row the same colour; any other theme alternates, e.g. positions
            // 0 and 2 get offWhite2 and position 1 plain white.
            if (ThemeManager.currentTheme == 1) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.blackCobra));
            } else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
            }
        }
        catch (Exception e)
        {
            // A binding failure is logged and whatever row exists is still returned, which is null
            // if inflation itself threw.
            ExceptionLogger.logException(e);
        }

        return convertView;
    }

    /**
     * Caches a row's label and tick so rebinding skips findViewById.
     */
    private class ViewHolder
    {
        TextView label;
        ImageView tickMark;
    }
}

/*
 * Binds a list of ProfileEntry rows into a RecyclerView, one row per entry, each tinted by a
 * string-array color chosen by row position. onCreateViewHolder inflates the row layout, and the
 * view holder looks up its four views once; onBindViewHolder then fills the title, percent and
 * amount from the entry at that position.
 */
package app.allocation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import app.codec.NumberFormatter;

import app.resources2.AttrResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import portfolio2.ProfileEntry;

public class AllocationAdapter extends RecyclerView.Adapter<AllocationAdapter.AllocationViewHolder> {
    private Context context;
    private List<ProfileEntry> items;

    public AllocationAdapter(FragmentActivity activity, List<ProfileEntry> items) {
        this.context = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(AllocationViewHolder allocationViewHolder, int position) {
        // The color array is read again on every bind and indexed by row position, so it needs at
        // least as many entries as there are items, and each entry must be a string that
        // Color.parseColor accepts.
        String[] colorArray = context.getResources().getStringArray(AttrResources.color);

        allocationViewHolder.background.setBackgroundColor(Color.parseColor(colorArray[position]));
        allocationViewHolder.title.setTextColor(Color.parseColor(colorArray[position]));
        allocationViewHolder.title.setText(items.get(position).title);
        // A unit of 25 shows as ": 25%".
        allocationViewHolder.percent.setText(": " + items.get(position).unit + "%");

        // valueText must parse as a float; it is rounded to two decimals with Locale.US so the
        // separator is always a dot, e.g. "1234.567" becomes "1234.57" before it reaches
        // formatRupee.
        float value = Float.parseFloat(items.get(position).valueText);
        String string = String.format(Locale.US, "%.2f", value);
        allocationViewHolder.amount.setText(NumberFormatter.formatRupee(string));
    }

    @Override
    public AllocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_recycler_catagoryallcation, parent, false);
        return new AllocationViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AllocationViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView percent;
        TextView amount;
        View background;

        public AllocationViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(ResourceIds.tv_allocation_title);
            percent = (TextView) itemView.findViewById(ResourceIds.tv_allocation_percent);
            amount = (TextView) itemView.findViewById(ResourceIds.tv_allocation_amt);
            background = itemView.findViewById(ResourceIds.view_bg);
        }
    }
}

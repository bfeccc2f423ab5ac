/*
 * Backs a dropdown of derivative scrips that the user narrows by typing part of a strike. The
 * constructor keeps the caller's list as the displayed list and a private copy as the full set.
 * The filter matches the typed text against each item's formatted strike in that full set, then
 * clears and refills the displayed list in place, reports the new size to the optional listener
 * and redraws the rows.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import java.util.ArrayList;
import java.util.List;

public class DerivativesSearchAdapter extends BaseAdapter implements Filterable {
    /**
     * This is the list object the caller passed in, so each filter pass clears and refills the
     * caller's own list as well.
     */
    private ArrayList<DerivativesScripInfo> items;
    /**
     * Copy taken once at construction. Every search runs against it, so items added to the
     * caller's list later are never searched.
     */
    private ArrayList<DerivativesScripInfo> allItems;
    private ArrayList<DerivativesScripInfo> filteredItems;

    private ResultCountListener listener;

    /**
     * Gets the number of rows left after each filter pass, including 0 when nothing matches.
     */
    public interface ResultCountListener {
        void onCountChanged(int count);
    }

    public DerivativesSearchAdapter(ArrayList<DerivativesScripInfo> items, ResultCountListener listener) {
        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Reads from the displayed list, so the index refers to the filtered position and not to the
     * full set.
     */
    @Override
    public IScrip getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                DerivativesScripInfo item = (DerivativesScripInfo) resultValue;
                return item.buildFullName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null query skips matching and returns empty results with count 0.
                // publishResults then restores every item.
                if (charSequence != null) {
                    filteredItems = new ArrayList<>();
                    for (DerivativesScripInfo item : allItems) {
                        // The match is a case-sensitive substring test. Typing "50" keeps strikes
                        // shown as "1500" or "2500", and an empty query keeps them all.
                        if (item.getFormattedStrike().contains(charSequence.toString())) {
                            filteredItems.add(item);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    // filteredItems is a new list on every pass. publishResults copies it
                    // into `items` instead of keeping the reference.
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The displayed list is emptied first. A non-null query with no match therefore
                // leaves the dropdown empty and reports 0.
                items.clear();
                if (filterResults != null && filterResults.count > 0) {
                    List<?> filteredList = (List<?>) filterResults.values;
                    for (Object obj : filteredList) {
                        if (obj instanceof DerivativesScripInfo) {
                            items.add((DerivativesScripInfo) obj);
                        }
                    }
                } else if (charSequence == null) {
                    // Only a null query restores the full set, through the empty results that
                    // performFiltering returns for it.
                    items.addAll(allItems);
                }
                if (listener != null) {
                    listener.onCountChanged(items.size());
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        SymbolViewHolder holder;
        if (convertView == null) {
            holder = new SymbolViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.strikeprice_search_row, viewGroup, false);
            holder.symbolText = (TextView) convertView.findViewById(R.id.dropDownSymbol);
            convertView.setTag(holder);
        } else {
            holder = (SymbolViewHolder) convertView.getTag();
        }
        IScrip item = getItem(i);
        holder.symbolText.setText(item.getSymbol());
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    static class SymbolViewHolder {
        TextView symbolText;
    }
}

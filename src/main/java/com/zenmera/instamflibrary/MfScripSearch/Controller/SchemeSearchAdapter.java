/*
 * Supplies scheme search results to a list or dropdown through Android's Filter mechanism.
 * performFiltering, which Filter runs off the UI thread, searches with queries longer than two
 * characters through searchSchemes, which picks a SchemeMasterManager search by the strict and
 * exactMatch flags. publishResults then replaces schemeResults, refreshes the view and reports the
 * new count to the optional ResultCountListener. getView draws each SchemeInfo row and tints its
 * background by the item's count and research flags.
 */
package com.zenmera.instamflibrary.MfScripSearch.Controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;

import app.master.SchemeMasterManager;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

import app.resources2.AttrResources2;
import app.resources2.ResourceIds;
import app.resources2.LayoutRes;

public class SchemeSearchAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until results are first published; only publishResults
     * changes its contents.
     */
    private List<SchemeInfo> schemeResults = new ArrayList<>(0);
    private ResultCountListener listener;
    /**
     * Trimmed text of the last query that was actually searched; queries too short to search leave
     * it unchanged.
     */
    public String lastQuery;
    private final boolean exactMatch;
    private final boolean includeAll;
    private boolean active;
    private boolean strict;
    private byte mode;

    /**
     * Interface for listening to change in number of results after script search
     */
    public interface ResultCountListener {
        /**
         * Method is invoked with new count when number of entries for the search changes
         * @param count Updated count
         */
        void onCountChanged(int count);
    }

    public SchemeSearchAdapter(Context context, boolean exactMatch, boolean includeAll, boolean active, boolean strict, byte mode) {
        this.context = context;
        this.exactMatch = exactMatch;
        this.includeAll = includeAll;
        this.active = active;
        this.strict = strict;
        this.mode = mode;
    }

    private List<SchemeInfo> searchSchemes(Context context, String query) {
        List<SchemeInfo> resultSchemes;
        // strict wins over exactMatch. Both use the quick-order search with includeAll, active and
        // mode and differ only in the strict argument, while with neither flag set the plain
        // search gets only the query.
        if (strict) {
            resultSchemes = SchemeMasterManager.getInstance().getQuickOrderSearchSchemes(context, query, includeAll, active, strict, mode);
        } else if (exactMatch) {
            resultSchemes = SchemeMasterManager.getInstance().getQuickOrderSearchSchemes(context, query, includeAll, active, false, mode);
        } else {
            resultSchemes = SchemeMasterManager.getInstance().getSearchSchemes(context, query);
        }
        return resultSchemes;
    }

    @Override
    public SchemeInfo getItem(int position) {
        return schemeResults.get(position);
    }

    /**
     * Sets a listener which will recieve callbacks for changed in number of search results
     * @param listener Instance of {@link ResultCountListener}
     */
    public void setListener(ResultCountListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return schemeResults.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call, and each one fills the same schemeResults list.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults resultsFilter = new FilterResults();
                // For example, "ab " trims to two characters, so no search runs and empty results
                // come back; "abc" is searched.
                if (constraint != null && constraint.toString().trim().length() > 2) {
                    lastQuery = constraint.toString().trim();
                    List<SchemeInfo> resultSchemes = searchSchemes(context, constraint.toString().trim());
                    resultsFilter.values = resultSchemes;
                    resultsFilter.count = resultSchemes.size();
                }
                return resultsFilter;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                schemeResults.clear();
                // Results from a short query have count 0, so the list is left cleared rather than
                // keeping the old matches.
                if (results != null && results.count > 0) {
                    schemeResults.addAll((List) results.values);
                }
                // The view is refreshed before the listener runs, so the count it receives matches
                // what is shown.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCountChanged(schemeResults.size());
                }
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        DropdownViewHolder holder;

        // Looks up the child views once per inflated row and keeps them in the holder stored as
        // the view's tag.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.mf_simple_dropdown_item_2line, parent, false);
            holder = new DropdownViewHolder();
            holder.symbolText = (TextView) view.findViewById(ResourceIds.dropDownSymbol);
            holder.researchIcon = (ImageView) view.findViewById(ResourceIds.imgSearchIsResearch);
            holder.rowBackground = (LinearLayout) view.findViewById(ResourceIds.ll_main);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DropdownViewHolder) view.getTag();
        }
        // Any exception while binding is logged, and the row is still returned.
        try {
            SchemeInfo schemeInfo = getItem(position);

            holder.symbolText.setText(schemeInfo.getPlanName());

            // getCount here is the SchemeInfo value, not the adapter's. A count of 100 uses the
            // list background, or the research tint with the icon when isResearch is 1. Other
            // counts take the AMC background for 4 or the all-schemes one otherwise, and
            // isResearch 1 replaces either with the research tint.
            if (schemeInfo.getCount() == 100) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();

                if (schemeInfo.getIsResearch() == 1) {
                    holder.researchIcon.setVisibility(View.VISIBLE);
                    theme.resolveAttribute(AttrResources2.researchSchemesSearchBgStyle, typedValue, true);
                    int color = typedValue.data;
                    holder.rowBackground.setBackgroundColor(color);

                } else {

                    theme.resolveAttribute(AttrResources2.list_bg, typedValue, true);
                    int color = typedValue.data;
                    holder.rowBackground.setBackgroundColor(color);


                    holder.researchIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(AttrResources2.list_bg, typedValue, true);
                int color = typedValue.data;
                holder.rowBackground.setBackgroundColor(color);

                if (schemeInfo.getCount() == 4) {
                    theme.resolveAttribute(AttrResources2.allAMCSearchBgStyle, typedValue, true);
                    int allAMCbg = typedValue.data;
                    holder.rowBackground.setBackgroundColor(allAMCbg);
                } else {
                    theme.resolveAttribute(AttrResources2.allSchemesSearchBgStyle, typedValue, true);
                    int allSchemes = typedValue.data;
                    holder.rowBackground.setBackgroundColor(allSchemes);
                }


                if (schemeInfo.getIsResearch() == 1) {
                    holder.researchIcon.setVisibility(View.VISIBLE);
                    theme.resolveAttribute(AttrResources2.researchSchemesSearchBgStyle, typedValue, true);
                    int researchTint = typedValue.data;
                    holder.rowBackground.setBackgroundColor(researchTint);

                } else {

                    holder.researchIcon.setVisibility(View.INVISIBLE);

                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return view;
    }

    /**
     * Caches the views of one dropdown row so that reused rows skip findViewById.
     */
    static class DropdownViewHolder {
        TextView symbolText;
        LinearLayout rowBackground;
        ImageView researchIcon;
    }

}

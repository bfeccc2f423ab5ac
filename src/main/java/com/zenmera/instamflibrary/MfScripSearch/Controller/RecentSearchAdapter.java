/*
 * Backs a list of recent searches with an in-memory list of RecentSearchItem, kept in step with a
 * map stored through SharedPrefs under the key "RECENT_SEARCH". addRecentSearch loads the stored
 * map, uses findIndex to remove an earlier entry that matches the new item, trims the stored list,
 * puts the new item first, saves the map and refreshes the view. getView draws each row and picks
 * its background and research icon from theme attributes by item type and scheme flag.
 */
package com.zenmera.instamflibrary.MfScripSearch.Controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import recentsearch.RecentSearchItem;

import app.resources2.AttrResources2;
import app.resources2.ResourceIds;
import app.resources2.LayoutRes;

/**
 * Adapter class for recent search
 */

class RecentSearchAdapter extends BaseAdapter {

    /**
     * The list shown by the adapter; the caller's list is kept by reference, and addRecentSearch
     * clears and refills it.
     */
    private ArrayList<RecentSearchItem> items;
    private Context context;
    /**
     * Reloaded from SharedPrefs on each addRecentSearch call; items is written into it before it
     * is saved.
     */
    private HashMap<String, ArrayList<RecentSearchItem>> searchHistory;

    RecentSearchAdapter(Context context, ArrayList<RecentSearchItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Look for the specified value in the saved recent searches
     * @param searchHistory STored values
     * @param item Value to look for
     * @return Index of value, if found, otherwise -1
     */
    private int findIndex(HashMap<String, ArrayList<RecentSearchItem>> searchHistory, RecentSearchItem item) {
        // index is raised for every entry visited, so after a break it holds the matching
        // position.
        int index = -1;
        boolean found = false;
        ArrayList<RecentSearchItem> items = searchHistory.get("RECENT_SEARCH");
        if (items != null) {
            // What counts as a duplicate depends on type: 100 compares scheme codes, 1 to 3
            // compare a single id, and 4 and 5 need both ids to match. Any other type never
            // matches.
            if (item.type == 100) {
                for (RecentSearchItem loopItem : items) {
                    index++;
                    if (item.getSchemeId().equalsIgnoreCase(loopItem.getSchemeId())) {
                        found = true;
                        break;
                    }
                }
            } else if(item.type== 1){
                for (RecentSearchItem loopItem : items) {
                    index++;
                    if (item.code.equalsIgnoreCase(loopItem.code)) {
                        found = true;
                        break;
                    }
                }
            }else if (item.type == 2) {
                for (RecentSearchItem loopItem : items) {
                    index++;
                    if (item.category.equalsIgnoreCase(loopItem.category)) {
                        found = true;
                        break;
                    }
                }
            } else if (item.type == 3) {
                for (RecentSearchItem loopItem : items) {
                    index++;
                    if (item.subCategory.equalsIgnoreCase(loopItem.subCategory)) {
                        found = true;
                        break;
                    }
                }
            } else if (item.type == 4) {
                for (RecentSearchItem loopItem : items) {
                    index++;
                    if (item.code.equalsIgnoreCase(loopItem.code) && item.category.equalsIgnoreCase(loopItem.category)) {
                        found = true;
                        break;
                    }
                }
            } else if (item.type == 5) {
                for (RecentSearchItem loopItem : items) {
                    index++;
                    if (item.code.equalsIgnoreCase(loopItem.code) && item.subCategory.equalsIgnoreCase(loopItem.subCategory)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        // A match at the third entry leaves index at 2; three entries with no match also leave
        // index at 2, so found alone decides between the index and -1.
        return found ? index : -1;
    }

    /**
     * Will add a new serach value to recetn searches
     * Will also make se any duplicate entries are not introduced in history
     * @param item Recent search value to be saved
     */
    void addRecentSearch(RecentSearchItem item) {
        // get existing saved values
        searchHistory = SharedPrefs.getInstance(context).getRecentSearch();
        // Stays -1 when nothing is stored, so no removal is tried.
        int index = -1;
        if (searchHistory != null) {
            index = findIndex(searchHistory, item); // check for duplicate entries
            // Removing the earlier copy before the new item goes to the front moves a repeated
            // search to the top instead of listing it twice.
            if (index != -1) {   // remove duplicate entry if exists
                searchHistory.get("RECENT_SEARCH").remove(index);
            }
        }
        // items is rebuilt from the stored list so that the adapter and the saved map agree.
        items.clear();
        if (searchHistory != null && searchHistory.size() > 0) {
            final ArrayList<RecentSearchItem> list = searchHistory.get("RECENT_SEARCH");
            // drop the oldest entry so that at most five remain with the new one
            if (list.size() > 4) {
                list.remove(list.size() - 1);
                searchHistory.put("RECENT_SEARCH", list);
            }
            items.addAll(searchHistory.get("RECENT_SEARCH"));
        }
        items.add(0, item); // If we reach here it means we are saving a new value to recent searches
        // When nothing was stored, items ends up holding only the new item and nothing is saved.
        if(searchHistory!=null)
            searchHistory.put("RECENT_SEARCH", items);  // save updated list to preferences
        if (searchHistory!=null)
        SharedPrefs.getInstance(context).saveRecentSearch(searchHistory);
        // Redraws the rows from the rebuilt items list.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentViewHolder holder;
        // Rows are inflated once and then reused; the holder kept in the view's tag saves looking
        // up the child views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.recent_mf_search_item, parent, false);
            holder = new RecentViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (RecentViewHolder) convertView.getTag();
        }

        final RecentSearchItem item = items.get(position);

        holder.nameText.setText(item.getPlanName());

        // Any type other than 100 gets the all-schemes background with the icon hidden. Type 100
        // starts from the list background, and a scheme flag of 1 shows the icon and switches to
        // the research tint. Each branch sets both the icon and the background, since a reused row
        // may still show the previous item's state.
        if(item.type != 100){
            holder.researchIcon.setVisibility(View.INVISIBLE);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // resolveAttribute fills typedValue from the current theme, and its data field is read
            // as the colour.
            theme.resolveAttribute(AttrResources2.allSchemesSearchBgStyle, typedValue, true);
            int color = typedValue.data;
            holder.rowBackground.setBackgroundColor(color);
        }
        else {

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(AttrResources2.list_bg, typedValue, true);
            int color = typedValue.data;
            holder.rowBackground.setBackgroundColor(color);

            if (item.getSchemeFlag() == 1) {
                holder.researchIcon.setVisibility(View.VISIBLE);
                // The same TypedValue is reused, and this call overwrites it with the research
                // tint.
                theme.resolveAttribute(AttrResources2.researchSchemesSearchBgStyle, typedValue, true);
                int researchTint = typedValue.data;
                holder.rowBackground.setBackgroundColor(researchTint);

            } else {
                holder.researchIcon.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Caches the name text, row layout and research icon of one inflated row.
     */
    private class RecentViewHolder {
        TextView nameText;
        ImageView researchIcon;
        LinearLayout rowBackground;

        public RecentViewHolder(View view) {
            this.nameText = (TextView) view.findViewById(ResourceIds.tv_schemeName);
            this.rowBackground = (LinearLayout) view.findViewById(ResourceIds.ll_main);
            this.researchIcon = (ImageView) view.findViewById(ResourceIds.imgSearchIsResearch);
        }
    }
}

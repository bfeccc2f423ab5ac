/*
 * Backs a dropdown of scrips, showing each scrip code in a row and narrowing the list by substring
 * match as the user types. The Filter from getFilter finds matches in performFiltering, which
 * Android runs on a worker thread, and copies them into displayedScrips in publishResults.
 * getCount, getItem and getView all read displayedScrips, so the dropdown stays empty until the
 * first filter pass publishes. Queries shorter than two characters after trimming show the full
 * list.
 */
package options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SymbolSearchAdapter extends BaseAdapter implements Filterable
{
    private Context context;
    private ArrayList<IScrip> allScrips;
    /**
     * Starts empty; only publishResults fills it.
     */
    private List<IScrip> displayedScrips = new ArrayList<>(0);
    /**
     * Holds the trimmed query in its original case, set only for queries of two or more
     * characters.
     */
    public String lastQuery;

    public SymbolSearchAdapter(Context context, ArrayList<IScrip> allScrips)
    {
        this.context = context;
        this.allScrips = allScrips;
    }

    /**
     * Matching is a case-sensitive contains on getScripCode, and the caller has already
     * upper-cased the query, so matches keep the order of allScrips.
     */
    private List<IScrip> filterScrips(Context context, String query)
    {
        ArrayList<IScrip> filteredScripList = new ArrayList<>();

        String filterableString;
        for (IScrip scrip : allScrips)
        {
            filterableString = scrip.getScripCode();
            {
                if (filterableString.contains(query))
                {
                    filteredScripList.add(scrip);
                }
            }
        }

        return filteredScripList;
    }

    @Override
    public IScrip getItem(int i)
    {
        return displayedScrips.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public int getCount()
    {
        return displayedScrips.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                final FilterResults filterResults = new FilterResults();

                // For example, " a " trims to "a" and falls through to the full list, while "re"
                // is matched as "RE".
                if (constraint != null && constraint.toString().trim().length() > 1)
                {
                    final List results = filterScrips(context, constraint.toString().trim().toUpperCase(Locale.US));
                    lastQuery = constraint.toString().trim();

                    filterResults.values = results;
                    filterResults.count = results.size();
                }
                else
                {
                    // The full list is handed over as is; publishResults copies its items into
                    // displayedScrips, so the later clear does not touch allScrips.
                    filterResults.values = allScrips;
                    filterResults.count = allScrips.size();
                }


                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Clearing first means a zero-count result leaves the dropdown empty.
                displayedScrips.clear();

                if (results != null && results.count > 0)
                {
                    displayedScrips.addAll((List<IScrip>) results.values);
                }

                notifyDataSetChanged();
            }
        };
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final ViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so findViewById runs once per
        // inflated row.
        if (view == null)
        {
            final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            view = layoutInflater.inflate(com.zenmera.androidsharemobile.R.layout.dq_search_item_row, viewGroup, false);

            holder = new ViewHolder();
            holder.symbolView = (TextView) view.findViewById(R.id.dropDownSymbol);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        IScrip scrip = displayedScrips.get(i);
        holder.symbolView.setText(scrip.getScripCode());


        return view;
    }

    /**
     * Caches the row's symbol TextView.
     */
    static class ViewHolder
    {
        TextView symbolView;
    }
}

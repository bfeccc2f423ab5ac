/*
 * Backs a list whose rows are filled only by filtering on typed text. The Filter looks up matching
 * records through ScripRepository on Android's filter worker thread and keeps each record's expiry
 * text as a row label. publishResults then replaces the shared cities list on the UI thread and
 * calls notifyDataSetChanged, so getCount, getItem and getView read the new rows. getView reuses
 * recycled rows through ViewHolder and alternates row backgrounds according to
 * ThemeManager.currentTheme.
 */
package account.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;

import app.util.ThemeManager;
import app.master2.ScripRepository;

import java.util.ArrayList;
import java.util.List;

import market.ContractRecord;

public class CityListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Only publishResults changes this list, and it starts empty, so the adapter shows no rows
     * until a filter pass returns matches.
     */
    private final List<String> cities = new ArrayList<>(0);

    public CityListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so the same city can get a different id after another
        // filter pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its TextView looked up; a recycled row brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.simple_list_item_layout,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.cityName);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(cities.get(position));

        // alternate row colours depend on the current theme
        if (ThemeManager.currentTheme == 0) {
            // Even positions take the first colour and odd ones the second, so in theme 0 row 0 is
            // offWhite2 and row 3 is whiteColor.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteColor));
            }
        }
        else {
            // Any theme value other than 0 takes this branch.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.eclipse2));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.blackCobra));
            }
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The repository is queried only when the trimmed text has at least two
                // characters: " a " trims to "a" (length 1), so the results stay empty with count
                // 0 and the list gets cleared.
                if (constraint != null && constraint.toString().trim().length() > 1) {
                    List<ContractRecord> matches = ScripRepository.getInstance().getCities(context, constraint.toString());
                    List<String> cities = new ArrayList<>(matches.size());
                    for (ContractRecord city : matches) {
                        // Each matching record contributes its expiry text as the row label.
                        cities.add(city.getExpiryText());
                    }
                    results.values = cities;
                    results.count = cities.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared even when count is 0, so a short or unmatched query leaves
                // no rows.
                cities.clear();
                if (results != null && results.count > 0) {
                    // This unchecked cast works because performFiltering always stores a
                    // List<String> in values.
                    cities.addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder {
        TextView nameView;
    }
}

/*
 * Status filter screen for a report. It lists the order statuses for the segment named in the
 * arguments as a single-choice list, keeps the picked label in selectedStatus, and on Apply hands
 * it to the SortListener before popping itself off the back stack. Reset selects the first entry
 * as "All", and tapping the blank area closes the screen without applying. FilterAdapter reads and
 * changes the fragment's filterItems list directly, and notifyDataSetChanged keeps the radio
 * buttons in step with that list.
 */
package app.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sort.SortListener;
import app.util.ThemeManager;

import broadcast.LocalBroadcastHelper;

import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;
import java.util.List;

public class ReportFilterFragment extends Fragment {
    private List<FilterItem> filterItems;
    private FilterAdapter adapter;
    /**
     * Must be set through setListener before Apply is tapped, since Apply calls it directly.
     */
    public SortListener listener;
    /**
     * Starts empty and changes only on a row tap or on Reset. Applying without either passes an
     * empty string, even when a status was preselected from the arguments.
     */
    private String selectedStatus = "";
    private LocalBroadcastHelper statusManager;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_filter, container, false);

        statusManager = LocalBroadcastHelper.getInstance(getActivity());

        String[] list;
        // Arguments must be present. A segment of "EQUITY", in any case, picks the equity status
        // list; any other value picks the non-cash list.
        if (getArguments().getString("segment", "").equalsIgnoreCase("EQUITY")) {
            list = getResources().getStringArray(R.array.array_order_status);
        } else {
            list = getResources().getStringArray(R.array.array_order_status_Non_Cash);
        }

        String selectedItem = getArguments().getString("Status", "");

        filterItems = new ArrayList<>();
        // Rows whose label matches the passed Status, ignoring case, start selected; if none
        // match, no row is checked.
        for (String item : list) {
            if (item.equalsIgnoreCase(selectedItem))
                filterItems.add(new FilterItem(item, true));
            else
                filterItems.add(new FilterItem(item, false));

        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FilterAdapter();
        recyclerView.setAdapter(adapter);
        
        TextView applyBtn = view.findViewById(R.id.btnApply);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the chosen status to the listener, then removes this fragment at once;
                // onDestroy later also calls onCancelSort.
                listener.onSortError(selectedStatus);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        TextView resetTv = view.findViewById(R.id.tvReset);
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the first selected row, which relies on one row being selected at
                // most. Row 0 is then selected and the status set to "All", so the list must not
                // be empty.
                for (FilterItem item : filterItems) {
                    if (item.selected) {
                        item.selected = false;
                        break;
                    }
                }
                filterItems.get(0).selected = true;
                selectedStatus = "All";

                adapter.notifyDataSetChanged();
            }
        });

        View blankView = view.findViewById(R.id.blankView);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling onSortError, so only onCancelSort reaches the listener.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including after Apply, so in that case the listener gets
        // onCancelSort after onSortError.
        if (listener != null)
            listener.onCancelSort();
    }

    private class FilterItem {
        String label;
        boolean selected;

        public FilterItem(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }
    }

    /**
     * Selection is held in FilterItem.selected, not in the radio buttons, and every bind sets the
     * button from that flag.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        public class FilterViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            RadioButton radioButton;
            RelativeLayout rowLayout,backgroundLayout;

            public FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_childTitle);
                radioButton = itemView.findViewById(R.id.rb_child);
                rowLayout = itemView.findViewById(R.id.main_layout);
                backgroundLayout = itemView.findViewById(com.cynolin.uao.R.id.relativeLayout);
            }
        }

        @NonNull
        @Override
        public FilterAdapter.FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mf_cell_report_filter_child, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterAdapter.FilterViewHolder holder, int position) {
            holder.titleView.setText(filterItems.get(position).label);
            if (filterItems.get(position).selected)
                holder.radioButton.setChecked(true);
            else
                holder.radioButton.setChecked(false);

            // A tap anywhere on the row is forwarded to the radio button, so both go through the
            // same selection handler.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.radioButton.performClick();
                }
            });

            // position is captured at bind time. It stays correct because the list never reorders
            // and every tap rebinds all rows through notifyDataSetChanged.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (FilterItem item : filterItems) {
                        if (item.selected) {
                            item.selected = false;
                            break;
                        }
                    }
                    filterItems.get(position).selected = true;
                    selectedStatus = filterItems.get(position).label;

                    FilterAdapter.this.notifyDataSetChanged();
                }
            });

            // alternate row shading, per theme
            if (ThemeManager.currentTheme==0){
                // Even positions get offWhite2 in theme 0 and black otherwise; odd positions get
                // white or black3.
                if(position%2 == 0)
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.offWhite2));
                else
                    holder.backgroundLayout.setBackgroundColor(Color.WHITE);
            }
            else{
                if(position%2 == 0)
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(),com.cynolin.uao.R.color.black));
                else
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.black3));
            }
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }
    }

    /**
     * Has to be called before the screen is used, because Apply and onDestroy report through this
     * listener.
     */
    public void setListener(SortListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows SelectableItem options as radio-style rows in a side panel and reports the chosen one to a
 * NavigationListener. The items list is shared with OptionsAdapter and changed in place. A row tap
 * or the default button marks exactly that item selected and redraws the adapter. Apply records
 * the pending index, tells the listener to close the panel, and 100 ms later hands it the applied
 * item. Destroying the view also closes the panel and asks MainActivity to resume its visible
 * fragments. The listener must be set before Apply or the title is tapped, because those handlers
 * call it without a null check.
 */
package app.movers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.quote3.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class MoversNavigationFragment extends Fragment implements NavigationListener {

    /**
     * selectedIndex is the row currently picked in the panel; appliedIndex is the one last
     * confirmed with Apply.
     */
    private int selectedIndex = 0;
    private int appliedIndex = 0;
    private OptionsAdapter optionsAdapter;
    public NavigationListener listener;
    List<SelectableItem> items = new ArrayList<>();

    public MoversNavigationFragment() {
    }

    /**
     * The given list is stored as passed, so the selection flags set here change the caller's
     * items too.
     */
    public MoversNavigationFragment(List<SelectableItem> items) {
        this.items = items;
    }

    /**
     * Sets the flag only on the item at position and clears all the others, so at most one stays
     * selected. An out-of-range position leaves none selected.
     */
    private void updateSelection(int position) {

        for (int i = 0; i < items.size(); i++) {
            if(position == i){
                items.get(i).setSelected(true);
            } else {
                items.get(i).setSelected(false);
            }
        }
    }

    /**
     * Takes the first item flagged as selected. If none is flagged, selectedIndex keeps its
     * previous value, which is 0 on a new fragment.
     */
    private void selectCurrentIndex() {
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).isSelected()){
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.movers_navigation_layout, container, false);

        ListView lvOptions = (ListView) view.findViewById(R.id.movers_Options);
        TextView getApply = (TextView) view.findViewById(R.id.btnApply);
        // The default-reset view may be missing from the layout, hence the null check below; the
        // apply view and the title are used without one.
        TextView getDefaultApply = (CustomTextView) view.findViewById(R.id.tv_default);

        optionsAdapter = new OptionsAdapter(getActivity(), items);
        lvOptions.setAdapter(optionsAdapter);

        selectCurrentIndex();

        if(getDefaultApply!=null){
            getDefaultApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset only picks the first row; nothing is delivered until Apply is
                    // pressed.
                    selectedIndex = 0;
                    updateSelection(selectedIndex);
                    optionsAdapter.setItems(items);
                }
            });
        }

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
                updateSelection(selectedIndex);
                // Passing the same list back only triggers notifyDataSetChanged, so the radio
                // buttons redraw from the updated flags.
                optionsAdapter.setItems(items);
            }
        });
        getApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appliedIndex = selectedIndex;
                listener.onPanelClosed();

                // The panel is closed first and the item is delivered 100 ms later through a
                // Handler on the current thread, so onPanelClosed always runs before onApply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This assumes the list is not empty, since appliedIndex is 0 even when
                        // nothing was picked.
                        listener.onApply(items.get(appliedIndex));
                    }
                }, 100);

            }
        });
        View title = view.findViewById(R.id.view_sort);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPanelClosed();
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        if (listener != null) {
            listener.onPanelClosed();
        }
        if (getActivity() != null) {
            // The cast assumes the host activity is MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.resumeVisibleFragments();
        }
        super.onDestroyView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The fragment implements NavigationListener itself, but these callbacks do nothing; events
     * leave only through the listener field.
     */
    @Override
    public void onApply(SelectableItem position) {

    }

    @Override
    public void onPanelClosed() {

    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }
}

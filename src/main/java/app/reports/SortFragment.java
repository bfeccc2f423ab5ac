/*
 * Shows one report's columns as a sort picker and passes the chosen column and direction to an
 * outer SortListener when Apply is tapped. The "MODULE" argument picks which saved header list to
 * load from SharedPrefs. Its expanded headers become HeaderModels ordered by column position. The
 * adapter reports each pick through onSortSelected, which updates only this fragment's state.
 * Apply forwards that state and pops the back stack, and the reset view marks every column
 * unsorted.
 */
package app.reports;

import app.sort.SortAdapter;
import app.sort.SortListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import app.resources2.FragmentHost;
import app.util.LogHelper;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortFragment extends Fragment implements SortListener {

    private SortAdapter sortAdapter;
    /**
     * Outer receiver of the final choice, set by the caller. It is separate from this fragment,
     * which acts as the adapter's own listener.
     */
    private SortListener sortListener;

    /**
     * Position of the sorted column, or -1 after a reset. Its starting value comes from
     * "HEADER_ID", as headerOrder's comes from "HEADER_ORDER".
     */
    private int headerId;
    /**
     * Sort direction code for headerId. Every column that is not sorted gets 2.
     */
    private int headerOrder;

    private ArrayList<HeaderModel> headerList;
    private ArrayList<MarketWatchHeaderModel> marketWatchHeaders;
    private LocalBroadcastHelper activityHelper;

    /**
     * Becomes true once the user picks or resets a sort here, and is passed to the outer listener
     * on Apply.
     */
    private boolean sortChanged = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        Bundle bundle = getArguments();
        activityHelper = LocalBroadcastHelper.getInstance(getActivity());
        headerId = bundle.getInt("HEADER_ID");
        headerOrder = bundle.getInt("HEADER_ORDER");

        // Each module name maps to one saved header-list key, and the match ignores case.
        String module = bundle.getString("MODULE", "");

        if (module.equalsIgnoreCase("EquityOrderBook")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("EquityOrderHeader");
        }
        else if (module.equalsIgnoreCase("EquityDpsrReport")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("EquityDpsrHeader");
        }
        else if (module.equalsIgnoreCase("EquityNetPosition")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("EquityNetPositionHeader");
        }
        else if (module.equalsIgnoreCase("EquityEMFCollateralReport")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("EquityEMFCollateralHeader");
        }
        else if (module.equalsIgnoreCase("DerivativeTurnOver")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("DerivativeNetPositionHeader");
        }
        else if (module.equalsIgnoreCase("CurrencyTurnOver")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("CurrencyNetPositionHeader");
        }
        else if (module.equalsIgnoreCase("DerivativeOrderBook")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("DerivativeOrderHeader");
        }
        else if (module.equalsIgnoreCase("CurrencyOrderBook")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("CurrencyOrderHeader");
        }
        else if (module.equalsIgnoreCase("CommodityOrderBook")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("CommodityOrderHeader");
        }
        // These last two checks are separate ifs, so they run even after a match above. Module
        // names differ, so only one of them can match.
        if (module.equalsIgnoreCase("CommodityTurnOver")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("CommodityNetPositionHeader");
        }
        if (module.equalsIgnoreCase("EquityEmfHoldingsReport")){
            marketWatchHeaders =  SharedPrefs.getInstance(getContext()).getHeaderList("EquityEmfHoldingsHeader");
        }

        headerList = new ArrayList<>();


        // Only expanded headers are offered. Example: with positions 0 to 3 all expanded, headerId
        // 2 and headerOrder 1, column 2 gets order 1 and the other three get order 2.
        for (MarketWatchHeaderModel headerModel : marketWatchHeaders) {
            if (headerModel.expanded) {
                HeaderModel model = new HeaderModel();
                model.label = headerModel.getLabel();
                model.id = headerModel.position;
                if (model.id == headerId) {
                    model.order = headerOrder;

                } else {
                    model.order = 2;
                }
                headerList.add(model);
            }
        }
        // Sorted by id, which is the column position, so rows appear in column order whatever the
        // order of the saved list.
        Collections.sort(headerList,
                new Comparator<HeaderModel>() {
                    public int compare(HeaderModel o1, HeaderModel o2) {
                        return Integer.valueOf(o1.id).compareTo(o2.id);
                    }
                });
        LogHelper.logInfo("abc","headerId: "+headerId);
        LogHelper.logInfo("abc","headerOrder: "+headerOrder);

        RecyclerView rvSort = view.findViewById(R.id.rv_sort);
        TextView btnApply = view.findViewById(R.id.btnApply);
        TextView noSort = view.findViewById(R.id.tv_default);
        sortAdapter = new SortAdapter(getActivity(), headerList);

        rvSort.setAdapter(sortAdapter);
        // Picks reach this fragment first; nothing reaches sortListener until Apply.
        sortAdapter.setSortListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSort.setLayoutManager(linearLayoutManager);

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state even when nothing changed; sortChanged tells the
                // listener whether the user acted.
                if (sortListener != null) {
                    sortListener.onSortSelected(headerId, headerOrder, sortChanged);
                }
                if(getActivity() != null){
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
        noSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sets sortChanged, clears the sorted column to -1, sets every row to order
                // 2, and then redraws the list.
                sortChanged = true;
                headerId = -1;
                headerOrder = 2;
                for (HeaderModel models :headerList){
                    models.order = 2;
                }
                sortAdapter.setItems(headerList);
            }
        });

        // Tapping view_sort closes the picker without sending a choice, but onDestroy still
        // reports a cancel.
        view.findViewById(R.id.view_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
        // Paired with the false set in onDestroy.
        FragmentHost.getInstance().getListener().setSortShowing(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The host listener is null-checked at teardown before the flag is cleared.
        if(FragmentHost.getInstance().getListener()!=null)
        FragmentHost.getInstance().getListener().setSortShowing(false);

        // Runs on every destruction, whether the picker closed through Apply, through view_sort,
        // or some other way.
        if (sortListener != null) {
            sortListener.onCancelSort();
        }
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public void onSortSelected(int headerId, int headerOrder, boolean interaction) {
        this.sortChanged = interaction;
        this.headerId = headerId;
        this.headerOrder = headerOrder;

        for (HeaderModel models : headerList) {
            if (models.id==headerId){
                models.order = this.headerOrder;
            }else {
                models.order = 2;
            }

        }

        sortAdapter.setItems(headerList);
    }

    @Override
    public void onCancelSort() {

    }

    @Override
    public void onSortError(String message) {

    }
}

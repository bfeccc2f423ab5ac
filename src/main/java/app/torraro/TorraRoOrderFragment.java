/*
 * Lists the client's holdings in the scheme passed in the fragment arguments so the user can pick
 * one to switch out of. onCreateView reads the scheme, wires the views and starts
 * MfFetchClientHoldingsTask with this fragment as its listener. onHoldings keeps holdings of that
 * scheme whose folio is "RTA", counting the rest, and refreshList shows those whose flag matches
 * the long-term checkbox (3 when checked, 2 when not) through SwitchOrderAdapter. filteredHoldings
 * is shared: the adapter shows it and item clicks index into it. A tap checks the scheme master,
 * fills long-term values into the chosen holding and opens SwitchInFragment in the host activity.
 */
package app.torraro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.codec.ByteConverter;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.tasks.MfFetchClientHoldingsTask;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TorraRoOrderFragment extends Fragment implements MfFetchClientHoldingsTask.HoldingsListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holdings of the selected scheme in "RTA" folios from the latest fetch; cleared and rebuilt
     * on every onHoldings call.
     */
    ArrayList<MFClientHoldingModel> allHoldings = new ArrayList<>();
    /**
     * Refilled in place by getHoldingsByType and handed to the adapter by reference, so a clicked
     * row's position maps straight into this list.
     */
    ArrayList<MFClientHoldingModel> filteredHoldings = new ArrayList<>();
    ListView holdingsListView;
    private SwitchOrderAdapter adapter;
    ProgressBar progressBar;
    CustomSwipeRefresh swipeRefreshLayout;
    TextView noDataTextView;
    TextView dematErrorTextView;
    /**
     * Set when a row is tapped; addLongTermValues writes into it before it is bundled for
     * SwitchInFragment.
     */
    private MFClientHoldingModel selectedHolding;
    /**
     * Read from the arguments in readArguments; onHoldings and refreshList dereference it, so it
     * has to be present before holdings arrive.
     */
    SchemeDetailInfo schemeInfo;
    CheckBox longTermCheckBox;
    // holding type codes shown when the long-term box is checked or not
    int longTermFilter = 3;
    int shortTermFilter = 2;
    /**
     * Holdings of the selected scheme outside "RTA" folios in the last fetch; refreshList uses it
     * to choose the demat message over the plain empty view.
     */
    private int nonRtaCount;

    /**
     * Builds the request in a fixed key order and starts the fetch task; the results come back
     * later through onResult and onHoldings. Both callers pass a pType of 504.
     */
    private void fetchClientHoldings(short pType) {
        try {
            LinkedHashMap<String, Object> packs = new LinkedHashMap<>();

            String req = String.valueOf(FeedBit.getBitValue(FeedBit.MF_CLIENT_HOLDING));
            long reqInt = ByteConverter.parseBinary(req);
            int digits = req.length();
            packs.put("req", reqInt); // long
            packs.put("digits", digits); // int

            // An empty client code is sent as 0 instead of being parsed, since parseLong would
            // throw on an empty string.
            if (TextUtils.isEmpty(MFProfile.getInstance().clientCode)) {
                packs.put("CustomerID", 0L);
            } else {
                packs.put("CustomerID", Long.parseLong(MFProfile.getInstance().clientCode));
            }
            packs.put("pType", pType); // short
            packs.put("compressionType", (short) 0); // short
            // The listener is set before start so that no callback can arrive without a receiver.
            MfFetchClientHoldingsTask task = new MfFetchClientHoldingsTask(getActivity(), packs);
            task.setListener(this);
            task.start();
        } catch (Exception e) {
            // If building the request fails, nothing is fetched and the error is logged both
            // locally and through ErrorReporter.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callClientHoldingAsyncTask", "Error", e, "TorraRoOrderFragment");
        }
    }

    @Override
    public void onResult(boolean error) {
        // Only a true flag shows the session-expired dialog; false leaves the screen as it is.
        if(error){
            new DialogBoxes(getActivity()).showSessionExpired(getActivity());
        }
    }

    @Override
    public void onHoldings(ArrayList<MFClientHoldingModel> models) {
        // Cleared first so that a pull-to-refresh replaces the list instead of appending
        // duplicates.
        allHoldings.clear();
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        nonRtaCount = 0;
        for (MFClientHoldingModel model : models) {
            // Scheme names are compared ignoring case; holdings of other schemes are skipped and
            // not counted anywhere.
            if(model.getSchemeName().equalsIgnoreCase(schemeInfo.getScheme().getSchemeName())){
                // Only "RTA" folio holdings can be listed; any other folio of this scheme only
                // raises nonRtaCount. The demat message is hidden as soon as one listable holding
                // is found.
                if (model.getFolioNo().equalsIgnoreCase("RTA")) {
                    dematErrorTextView.setVisibility(View.GONE);
                    allHoldings.add(model);
                } else {
                    nonRtaCount++;
                }
            }
        }
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }

        // The filter follows the checkbox's current state, so a refresh keeps the user's long-term
        // or short-term choice.
        if(longTermCheckBox.isChecked()){
            refreshList(longTermFilter);
        }else{
            refreshList(shortTermFilter);
        }
    }

    private void readArguments() {
        try {
            // If the arguments are missing, the exception is caught and logged, and schemeInfo
            // keeps its previous value.
            schemeInfo = getArguments().getParcelable("Selected Scheme");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getData", "Error", e, "TorraRoOrderFragment");
        }
    }

    private void initViews(View view) {
        holdingsListView = view.findViewById(ResourceIds.orderDataLV);
        progressBar = view.findViewById(ResourceIds.progressBar);
        swipeRefreshLayout = view.findViewById(ResourceIds.pullToRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        noDataTextView = view.findViewById(ResourceIds.noDataTV);
        dematErrorTextView = view.findViewById(ResourceIds.dematErrorTV);
        // The position indexes filteredHoldings, which the last refreshList filled with the same
        // list the adapter shows.
        holdingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedHolding = filteredHoldings.get(position);
                SchemeMasterManager sManager = SchemeMasterManager.getInstance();
                SchemeDetailInfo schemes = (SchemeDetailInfo) sManager.getSchemeInfo2(getActivity(), selectedHolding.getSchemeName());
                // Either scheme master check stops the tap with the same alert, titled with the
                // scheme code; both have to pass to continue.
                if(!schemes.isSipAvailable()) {
                    new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), schemes.getScheme().getSchemeCode(), "Switch out not available for this Scheme.", "OK", true, false);
                    return;
                }
                if(!schemes.isLumpsumAllowed()) {
                    new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), schemes.getScheme().getSchemeCode(), "Switch out not available for this Scheme.", "OK", true, false);
                    return;
                }

                // The purchase price string has to parse as a double; for example "0" shows the
                // lock-in toast and "12.5" continues. A non-numeric value throws here.
                if (Double.parseDouble(selectedHolding.getPurchasePrice()) > 0) {
                    // Runs before bundling, so the values it copies into selectedHolding travel
                    // with the parcel.
                    addLongTermValues();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Client Holding", selectedHolding);
                    ((MFAdditionalOrderActivity) getActivity()).showFragment(new SwitchInFragment(), bundle);
                } else {
                    Toast.makeText(getActivity(), "Investment in this folio is under lock-in period.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        longTermCheckBox = view.findViewById(ResourceIds.isLongTermCB);
        // Toggling refilters the already fetched allHoldings without a new request.
        longTermCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    refreshList(longTermFilter);
                }else{
                    refreshList(shortTermFilter);
                }
            }
        });
    }

    /**
     * Finds entries in allHoldings with the same ISIN and scheme name as selectedHolding (ignoring
     * case) and flag 3, and copies the entry's holding quantity into total units and its AMC code
     * value into pending units. With several matches the last one wins; with none, selectedHolding
     * is left unchanged. A selected holding that itself has flag 3 matches itself.
     */
    public void addLongTermValues() {
        try {
            for (MFClientHoldingModel model : allHoldings) {
                if (model.getIsin().equalsIgnoreCase(selectedHolding.getIsin()) && model.getSchemeName().equalsIgnoreCase(selectedHolding.getSchemeName()) && model.getFlag() == 3) {
                    selectedHolding.setTotalUnits(model.getHoldingQty());
                    selectedHolding.setPendingUnits(model.getAmcCode());
                }
            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("addLongTermValues", "Error", e, "TorraRoOrderFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments and initViews run before the fetch starts, because the fetch callbacks
        // read schemeInfo and the views.
        View view = inflater.inflate(LayoutRes.fragment_torraro_order, container, false);
        readArguments();
        initViews(view);
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar is shown only when a fetch starts; onHoldings hides it.
            fetchClientHoldings((short) 504);
        } else {
            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert), getString(ResourceIds2.dialog_no_network), getString(ResourceIds2.btn_ok), false, false);
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // A refresh uses the same request as the first load.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            fetchClientHoldings((short) 504);
        } else {
            // Without a network no callback will stop the spinner, so it is stopped here before
            // the alert.
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert), getString(ResourceIds2.dialog_no_network), getString(ResourceIds2.btn_ok), false, false);
        }


    }

    /**
     * Returns the shared filteredHoldings list, not a copy; each call replaces the contents the
     * previous caller got back.
     */
    public ArrayList<MFClientHoldingModel> getHoldingsByType(int type) {
        filteredHoldings.clear();
        for (MFClientHoldingModel model : allHoldings) {
            if (model.getFlag() == type) {
                filteredHoldings.add(model);
            }
        }
        return filteredHoldings;
    }

    public void refreshList(int refreshCode) {
        // The second getHoldingsByType call refills the same list with the same entries, and that
        // shared list is what the new adapter holds.
        if (getHoldingsByType(refreshCode).size() > 0) {
            noDataTextView.setVisibility(View.GONE);
            holdingsListView.setVisibility(View.VISIBLE);
            adapter = new SwitchOrderAdapter(getHoldingsByType(refreshCode), getActivity());
            holdingsListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            longTermCheckBox.setVisibility(View.VISIBLE);
        } else {
            // The demat message appears only when no holding of this scheme is in an "RTA" folio
            // but at least one is elsewhere, e.g. 0 RTA and 2 other folios. If RTA holdings exist
            // but none carry the chosen flag, the plain empty view shows with the checkbox still
            // visible so the user can switch filters.
            if (nonRtaCount > 0 && allHoldings.size() <= 0) {
                if(progressBar!=null){
                    progressBar.setVisibility(View.GONE);
                }
                dematErrorTextView.setVisibility(View.VISIBLE);
                dematErrorTextView.setText("Switch orders not allowed in " + schemeInfo.getScheme().getSchemeCode() + " for Demat Mode.");
                longTermCheckBox.setVisibility(View.GONE);
            } else {
                holdingsListView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                longTermCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Row adapter for the holdings list; it keeps the list it is given by reference.
     */
    public class SwitchOrderAdapter extends BaseAdapter {

        public ArrayList<MFClientHoldingModel> holdings;
        public Context context;

        private SwitchOrderAdapter(ArrayList<MFClientHoldingModel> models, Context context) {
            this.holdings = models;
            this.context = context;
        }

        @Override
        public int getCount() {
            return holdings.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and looks up its views only for a new row view; recycled rows reuse
            // the ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(LayoutRes.cell_switch_order_listing, parent, false);
                holder = new ViewHolder();
                holder.schemeName = convertView.findViewById(ResourceIds.schemeNameTV);
                holder.category = convertView.findViewById(ResourceIds.categoryTV);
                holder.folioNo = convertView.findViewById(ResourceIds.folioNoValueTV);
                holder.modeText = convertView.findViewById(ResourceIds.modeTV);
                holder.currentValue = convertView.findViewById(ResourceIds.curruntValueTV);
                holder.totalUnits = convertView.findViewById(ResourceIds.totalUnitsTV);
                holder.freeUnitValue = convertView.findViewById(ResourceIds.freeUnitValueTV);
                holder.freeUnits = convertView.findViewById(ResourceIds.freeUnitsTV);
                holder.neoIcon = convertView.findViewById(ResourceIds.neoIconIV);
                holder.schemeRadio = convertView.findViewById(ResourceIds.schemeRB);
                holder.longTermLabel = convertView.findViewById(ResourceIds.longTermTV);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The radio button is never shown in this list.
            holder.schemeRadio.setVisibility(View.GONE);
            MFClientHoldingModel holdingModel = holdings.get(position);

            SchemeMasterManager sManager = SchemeMasterManager.getInstance();

            // Looks up the scheme master entry by scheme name for the category text; getScheme is
            // called on the result without a null check.
            ISchemeDetails schemes = sManager.getSchemeInfo2(context, holdingModel.getSchemeName());

            holder.schemeName.setText(holdingModel.getSchemeCode());
            holder.category.setText(schemes.getScheme().getCategory());
            holder.currentValue.setText(getString(ResourceIds2.Rs) + " " + holdingModel.getHoldingQty());
            holder.folioNo.setText(holdingModel.isin);
            // The folio value picks the mode label, ignoring case: "offline" gives OFFLINE, "RTA"
            // gives NON-DEMAT and anything else gives DEMAT.
            if (holdingModel.getFolioNo().equalsIgnoreCase("offline")) {
                holder.modeText.setText("OFFLINE");
            } else if (holdingModel.getFolioNo().equalsIgnoreCase("RTA")) {
                holder.modeText.setText("NON-DEMAT");
            } else {
                holder.modeText.setText("DEMAT");
            }
            holder.totalUnits.setText(String.valueOf(holdingModel.getAmcCode()));
            holder.freeUnitValue.setText(getString(ResourceIds2.Rs) + " " + holdingModel.getMarketPrice());
            holder.freeUnits.setText(String.valueOf(holdingModel.getPurchasePrice()));

            // Both branches set visibility because a recycled row keeps whatever state its
            // previous holding left.
            if(holdingModel.isPledged){
                holder.neoIcon.setVisibility(View.VISIBLE);
            }else {
                holder.neoIcon.setVisibility(View.GONE);
            }

            // Flag 3 is the same code longTermFilter selects, so the long-term label marks rows
            // from the long-term filter.
            if(holdingModel.flag==3){
                holder.longTermLabel.setVisibility(View.VISIBLE);
            }else {
                holder.longTermLabel.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches one row's views so findViewById runs only once per inflated row.
         */
        public class ViewHolder {
            TextView schemeName;
            TextView category;
            TextView folioNo;
            TextView modeText;
            TextView currentValue;
            TextView totalUnits;
            TextView freeUnitValue;
            TextView freeUnits;
            ImageView neoIcon;
            CustomRadioButton schemeRadio;
            TextView longTermLabel;

        }
    }
}

/*
 * Shows one customer's mutual fund holdings for a single scheme as a list, from which a folio is
 * picked for redemption. onCreateView reads the selected scheme from the arguments and binds the
 * views. When online, it starts MfFetchClientHoldingsTask, which calls back onHoldings; that keeps
 * the matching holdings, sorts them and shows the flag-3 or flag-2 rows depending on the checkbox.
 * Tapping a row whose getPurchasePrice value is positive copies long-term values into it and opens
 * RedeemOrderDetailsFragment through MFAdditionalOrderActivity; otherwise a lock-in toast appears.
 * The holdings, filteredHoldings and selectedHolding fields are shared by the task callbacks, the
 * list click handler and the adapter's row listener.
 */
package app.mf.redeem;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.mf.form.HoldingSorter;

import app.master.SchemeMasterManager;

import app.util.ExceptionLogger;
import app.util.ErrorReporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.mf.tasks.MfFetchClientHoldingsTask;

import app.resources2.ResourceIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds2;

import app.codec.ByteConverter;
import app.dialogs.DialogBoxes;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.ViewUtils2;

public class MFRedeemOrderFragment extends Fragment implements MfFetchClientHoldingsTask.HoldingsListener, SwipeRefreshLayout.OnRefreshListener {

    CustomSwipeRefresh refreshLayout;
    ListView listView;
    CheckBox longTermCheckBox;
    TextView noDataText;
    ProgressBar progressBar;
    SchemeDetailInfo schemeDetailInfo;
    CustomTextView instructionText;
    private HoldingAdapter adapter;
    private MFClientHoldingModel selectedHolding;
    /**
     * holdings keeps every matching row from the last fetch, sorted, for both flags.
     * filteredHoldings is the subset for the current flag and is the very list the adapter shows,
     * so a list position indexes it directly.
     */
    ArrayList<MFClientHoldingModel> holdings = new ArrayList<MFClientHoldingModel>();
    ArrayList<MFClientHoldingModel> filteredHoldings = new ArrayList<MFClientHoldingModel>();

    /**
     * These are compared with getFlag(). The 3 written in addLongTermValues has to change
     * together with longTermType.
     */
    int longTermType = 3;
    int shortTermType = 2;
    private final String zeroValue = "0";
    /**
     * Starts true, and getHoldingsByType clears it once any holding of either flag has a positive
     * getPurchasePrice value; showHoldings reads it to choose the instruction text.
     */
    public boolean lockedIn = true;

    /**
     * Builds the request map and hands it to MfFetchClientHoldingsTask with this fragment as
     * listener, so results come back through onHoldings and onResult. Any exception while building
     * it, such as a customer id that Long.parseLong rejects, is logged and no task is started.
     */
    private void fetchHoldings(short type) {
        try {
            /* Fetch client holdings*/
            LinkedHashMap<String, Object> mfClientHoldingRequest = new LinkedHashMap<>();
            /* Get mf client holding bit value*/
            String mfClientHolding = String.valueOf(FeedBit.getBitValue(FeedBit.MF_CLIENT_HOLDING));
            // The same feed bit string supplies both the value parsed by ByteConverter.parseBinary
            // and its digit count, so the two always describe one value.
            long mfClientHoldingBit = ByteConverter.parseBinary(mfClientHolding);
            int mfClientHoldingLength = mfClientHolding.length();

            mfClientHoldingRequest.put("req", mfClientHoldingBit);
            mfClientHoldingRequest.put("digits", mfClientHoldingLength);

            /* Get customer id from profile */
            String userIdString = MFProfile.getInstance().customerId;
            // A null or empty customer id falls back to 1 rather than leaving the key out of the
            // request.
            if (!TextUtils.isEmpty(userIdString))
                mfClientHoldingRequest.put("CustomerID", Long.parseLong(userIdString));
            else
                mfClientHoldingRequest.put("CustomerID", 1L);


            // pType carries the caller's short code (onCreateView and onRefresh both pass 504),
            // and compressionType is sent as a short zero.
            mfClientHoldingRequest.put("pType", type);
            mfClientHoldingRequest.put("compressionType", (short) 0);

            MfFetchClientHoldingsTask mfFetchClientHoldingsTask = new MfFetchClientHoldingsTask(getActivity(), mfClientHoldingRequest);
            mfFetchClientHoldingsTask.setListener(this);
            mfFetchClientHoldingsTask.start();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callClientHoldingAsyncTask", "Error", e, "MFRedeemOrderFragment");
        }
    }

    private void loadArguments() {
        try {
            // If the arguments or the "Selected Scheme" entry are missing, the exception is logged
            // and schemeDetailInfo stays null, so the scheme-code match in onHoldings then fails
            // inside that method's own try.
            schemeDetailInfo = getArguments().getParcelable("Selected Scheme");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getData", "Error", e, "MFRedeemOrderFragment");
        }
    }

    private void bindViews(View v){
        listView = v.findViewById(ResourceIds.orderDataLV);
        progressBar = v.findViewById(ResourceIds.progressBar);
        refreshLayout = v.findViewById(ResourceIds.pullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        noDataText = v.findViewById(ResourceIds.noDataTV);
        instructionText = v.findViewById(ResourceIds.instructionTV);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filteredHoldings because the adapter was built on that same
                // list in showHoldings.
                selectedHolding = filteredHoldings.get(position);
                double freeUnits = Double.parseDouble(selectedHolding.getPurchasePrice());
                if(freeUnits > 0){
                    // Runs before the bundle is filled so the parcelled holding already carries
                    // the long-term totals.
                    addLongTermValues();
                    /*Open order details fragment*/
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Redeem Scheme", selectedHolding);
                    ((MFAdditionalOrderActivity)getActivity()).showFragment(new RedeemOrderDetailsFragment(), bundle);
                } else{
                    Toast.makeText(getActivity(), "Investment in this folio is under lock-in period.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        longTermCheckBox = v.findViewById(ResourceIds.isLongTermCB);
        longTermCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Toggling only refilters the rows already in holdings; no new fetch is made.
                if(isChecked){
                    showHoldings(longTermType ); /*Long term holdings*/
                }
                else{
                    showHoldings(shortTermType);  /*short term holdings*/
                }
            }
        });
    }

    @Override
    public void onResult(boolean sessionExpired) {
        // Only session expiry is handled here; the holdings themselves arrive through onHoldings.
        if(sessionExpired) new DialogBoxes(getActivity()).showSessionExpired(getActivity());
    }

    @Override
    public void onHoldings(ArrayList<MFClientHoldingModel> mfClientHoldingModels) {
        try {
            // Clearing first makes a pull-to-refresh replace the previous rows instead of
            // appending to them.
            holdings.clear();
            if(refreshLayout != null && refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            for(MFClientHoldingModel holdingModel : mfClientHoldingModels) {
                // Keeps rows whose scheme code matches the selected scheme, ignoring case; if the
                // fetch returns codes "AB1", "ab1" and "CD2" and the selected scheme is "AB1", two
                // rows stay.
                if (holdingModel.getSchemeCode().equalsIgnoreCase(schemeDetailInfo.getScheme().getSchemeCode())) {
                    holdings.add(holdingModel);
                }
            }
            HoldingSorter sorter = new HoldingSorter();
            sorter.sort(holdings);
            if(progressBar != null)
                progressBar.setVisibility(View.GONE);
            // Reading the checkbox here keeps the user's long-term or short-term choice across a
            // refresh.
            if(longTermCheckBox.isChecked()){
                showHoldings(longTermType);
            }
            else{
                showHoldings(shortTermType);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onMfClientHoldingComplete", "Error", e, "MFRedeemOrderFragment");
        }
    }

    /**
     * Scans all holdings for rows with the same folio number and scheme code as selectedHolding
     * and flag 3. For each one, it copies getHoldingQty into the selected holding's total units
     * and getAmcCode into its pending units. With several such rows the last one wins, and a
     * flag-3 selection matches itself. Failures are logged and the holding is left as it was.
     */
    public void addLongTermValues() {
        try {
            for (MFClientHoldingModel holding : holdings) {
                if (holding.getFolioNumber().equalsIgnoreCase(selectedHolding.getFolioNumber())
                        && holding.getSchemeCode().equalsIgnoreCase(selectedHolding.getSchemeCode())) {
                    if (holding.getFlag() == 3){
                        selectedHolding.setTotalUnits(holding.getHoldingQty());
                        selectedHolding.setPendingUnits(holding.getAmcCode());
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("addLongTermValues", "Error", e, "MFRedeemOrderFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadArguments and bindViews must both run before the fetch, because onHoldings needs
        // schemeDetailInfo, the checkbox and the list views.
        View v = inflater.inflate(LayoutRes.fragment_mfredeem_order, container, false);
        loadArguments();
        bindViews(v);

        if (NetworkUtils.isNetworkConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            fetchHoldings((short) 504);
        } else {
            DialogBoxes dialogs = new DialogBoxes(getActivity());
            dialogs.showSimpleAlert(getActivity(), this.getString(ResourceIds2.title_alert), this.getString(ResourceIds2.dialog_no_network), this.getString(ResourceIds2.btn_ok), false, false);
        }
        return v;
    }

    /**
     * A pull-to-refresh refetches; when online, the spinner is stopped later by onHoldings. When
     * offline it is stopped here straight away, otherwise it would keep spinning.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            fetchHoldings((short) 504);
        } else {
            if(refreshLayout != null && refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            DialogBoxes dialogs = new DialogBoxes(getActivity());
            dialogs.showSimpleAlert(getActivity(), this.getString(ResourceIds2.title_alert), this.getString(ResourceIds2.dialog_no_network), this.getString(ResourceIds2.btn_ok), false, false);
        }
    }

    /**
     * Refills the shared filteredHoldings list with rows whose flag equals type and returns that
     * same list. It also clears lockedIn while scanning every holding. For example, with flags 2,
     * 3 and 3, type 3 yields two rows, and lockedIn turns false if any of the three has a positive
     * getPurchasePrice value.
     */
    public ArrayList<MFClientHoldingModel> getHoldingsByType(int type){
        filteredHoldings.clear();
        for(MFClientHoldingModel holding : holdings){
            if(Double.parseDouble(holding.getPurchasePrice()) > 0){
                lockedIn = false;
            }
            if(holding.getFlag() == type){
                filteredHoldings.add(holding);
            }
        }
        return filteredHoldings;
    }

    public void showHoldings(int accountTypeFlag) {
        // Both calls return filteredHoldings, and the second clears and refills it with the same
        // rows. The new adapter and the click handlers therefore read one list, and positions line
        // up.
        if(getHoldingsByType(accountTypeFlag).size() > 0){
            noDataText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new HoldingAdapter(getHoldingsByType(accountTypeFlag), getActivity());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else{
            noDataText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // The instruction text shows whether or not any rows exist, and lockedIn decides which
        // message it carries.
        instructionText.setVisibility(View.VISIBLE);
        if(lockedIn){
            instructionText.setText("Investment in this folio is under lock-in period.");
        }
        else{
            instructionText.setText("Select from which folio would you like to redeem");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Keeps the list it is given, filteredHoldings, by reference, so later refilling of that field
     * also changes what this adapter reports.
     */
    public class HoldingAdapter extends BaseAdapter {
        public ArrayList<MFClientHoldingModel> holdings;
        public Context context;

        private HoldingAdapter(ArrayList<MFClientHoldingModel> holdings, Context c) {
            this.holdings = holdings;
            this.context = c;
        }

        @Override
        public int getCount() {
            return holdings.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the holding; the rows are read from holdings
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated and its child lookups are cached in a ViewHolder tag;
            // recycled views reuse those cached references.
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(LayoutRes.cell_switch_order_listing, parent, false);

                holder = new ViewHolder();
                holder.schemeName = (TextView) convertView.findViewById(ResourceIds.schemeNameTV);
                holder.category = (TextView) convertView.findViewById(ResourceIds.categoryTV);
                holder.folioNo = (TextView) convertView.findViewById(ResourceIds.folioNoValueTV);
                holder.mode = (TextView) convertView.findViewById(ResourceIds.modeTV);
                holder.currentValue = (TextView) convertView.findViewById(ResourceIds.curruntValueTV);
                holder.totalUnits = (TextView) convertView.findViewById(ResourceIds.totalUnitsTV);
                holder.freeUnitValue = (TextView) convertView.findViewById(ResourceIds.freeUnitValueTV);
                holder.freeUnits = (TextView) convertView.findViewById(ResourceIds.freeUnitsTV);
                holder.neoIcon = (ImageView) convertView.findViewById(ResourceIds.neoIconIV);
                holder.schemeRadio = (CustomRadioButton) convertView.findViewById(ResourceIds.schemeRB);
                holder.mainCard = (LinearLayout) convertView.findViewById(ResourceIds.mainCardLayout);
                holder.longTerm = (TextView) convertView.findViewById(ResourceIds.longTermTV);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MFClientHoldingModel holding = holdings.get(position);
            // The category comes from the scheme master lookup by the row's scheme code, done each
            // time a row is bound.
            ISchemeDetails schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(context, holding.getSchemeCode());
            /*Update UI*/
            holder.schemeName.setText(holding.getSchemeName());
            holder.category.setText(schemeDetails.getScheme().getCategory());
            holder.currentValue.setText(getString(ResourceIds2.Rs) + " " + holding.getHoldingQty());

            holder.folioNo.setText(holding.folioNo);
            // The mode label is chosen by case-insensitive folio text: "offline" gives OFFLINE,
            // "RTA" gives NON-DEMAT and anything else gives DEMAT.
            if (holding.getFolioNo().equalsIgnoreCase("offline")) {
                holder.mode.setText("OFFLINE");
            } else if (holding.getFolioNo().equalsIgnoreCase("RTA")) {
                holder.mode.setText("NON-DEMAT");
            } else {
                holder.mode.setText("DEMAT");
            }
            holder.totalUnits.setText(ViewUtils2.formatString(holding.getAmcCode(), 3));
            holder.freeUnitValue.setText(getString(ResourceIds2.Rs) + " " + holding.getMarketPrice());
            holder.freeUnits.setText(ViewUtils2.formatString(holding.getPurchasePrice(), 3));

            if (holding.isPledged) {
                holder.neoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.neoIcon.setVisibility(View.INVISIBLE);
            }

            // The radio shows only on rows that pass the same positive getPurchasePrice test the
            // click handlers use to allow redemption.
            if(Double.parseDouble(holding.getPurchasePrice()) > 0){
                holder.schemeRadio.setVisibility(View.VISIBLE);
            }
            else{
                holder.schemeRadio.setVisibility(View.INVISIBLE);
            }

            // The long-term label shows for the long-term flag 3.
            if(holding.flag == 3){
                holder.longTerm.setVisibility(View.VISIBLE);
            }
            else{
                holder.longTerm.setVisibility(View.GONE);
            }

            /*Open redeem scheme fragment on click*/
            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    /*Choose and unchoose scheme*/
                    holder.schemeRadio.setChecked(!holder.schemeRadio.isChecked());
                    // Toggling and then forcing false leaves the radio unchecked after every tap,
                    // whatever its earlier state.
                    holder.schemeRadio.setChecked(false);

                    // The listener is replaced on each bind, so the captured position always
                    // belongs to the row the recycled view is currently showing.
                    selectedHolding = filteredHoldings.get(position);
                    double freeUnits = Double.parseDouble(selectedHolding.getPurchasePrice());
                    if(freeUnits > 0){
                        addLongTermValues();

                        /*Open order details fragment*/
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Redeem Scheme", selectedHolding);
                        ((MFAdditionalOrderActivity)getActivity()).showFragment(new RedeemOrderDetailsFragment(), bundle);
                    } else{
                        Toast.makeText(getActivity(), "Investment in this folio is under lock-in period.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the child views found once per inflated row so getView can refill a recycled row
         * without repeating findViewById.
         */
        public class ViewHolder {
            LinearLayout mainCard;
            TextView schemeName;
            TextView category;
            TextView folioNo;
            TextView mode;
            TextView currentValue;
            TextView totalUnits;
            TextView freeUnitValue;
            TextView freeUnits;
            CustomRadioButton schemeRadio;
            ImageView neoIcon;
            TextView longTerm;
        }
    }
}

/*
 * Confirmation screen for a basket of fund orders. onCreateView reads the order list and a lumpsum
 * flag from the arguments; initViews then binds the list to a RecyclerView through
 * BasketOrderAdapter in goal-amount mode, builds the holding-mode dropdown from the profile's DP
 * data, and wires the terms text and checkbox. loadDematOptions makes the first dropdown entry the
 * default and derives dematType and the DP identifiers from it. isVerified gives callers the
 * checkbox state, and onViewsReady is an empty hook run after the views are built. The arguments
 * must be read before initViews, because the adapter keeps the list reference it receives.
 */
package app.mf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.DropdownAdapter;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

import java.util.ArrayList;

public class MfBasketOrderConfirmationFragment extends Fragment {

    /**
     * Replaced in onCreateView by the list from the arguments; the adapter then shares that same
     * list.
     */
    ArrayList<MFBasketOrderModel> orderList = new ArrayList<>();
    RecyclerView schemeRecycler;
    boolean isLumpsum = false;
    CheckBox verifyCheckBox;
    TextView conditionView, termView;

    public MfBasketOrderConfirmationFragment() {
        // Required empty public constructor
    }

    private TextView modeSpinner;
    private ListPopupWindow dpPopup;
    private ArrayList<MFProfile.CustomerDetails.DPDetails> dpDetails;
    private DropdownAdapter dpAdapter;
    /**
     * Entries are appended and never cleared, so each run of loadDematOptions on the same fragment
     * adds to the existing list.
     */
    private ArrayList<String> dpNames = new ArrayList<>();
    private HoldingForm dematType;
    private String dpName;
    private String dpId;

    /**
     * Appends one "DEMAT - <dpClientId>" label per DP, in list order, and returns the same list it
     * was given; for example, "NON-DEMAT" plus two DPs gives three entries.
     */
    private ArrayList<String> addDematNames(ArrayList<MFProfile.CustomerDetails.DPDetails> dpDetails, ArrayList<String> listOfDps) {

        for (MFProfile.CustomerDetails.DPDetails dpDetail : dpDetails) {
            listOfDps.add("DEMAT - " + dpDetail.dpClientId);
        }
        return listOfDps;
    }

    private TextView availableBalanceView;
    private TextView fundsTransferView;

    private void initViews(View v) {
        modeSpinner = v.findViewById(ResourceIds.tvModeSpinner);
        // Must run after modeSpinner is found, because loadDematOptions sets its text and anchors
        // the popup to it.
        loadDematOptions();
        availableBalanceView = v.findViewById(ResourceIds.tv_availableBalance);
        fundsTransferView = v.findViewById(ResourceIds.tv_FundsTransfer);

        // false selects the "Your Goal Investment Amount" footer label.
        BasketOrderAdapter orderAdapter = new BasketOrderAdapter(getActivity(), orderList, false);
        schemeRecycler = v.findViewById(ResourceIds.schemeRV);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        schemeRecycler.setLayoutManager(mLayoutManager);
        schemeRecycler.setItemAnimator(new DefaultItemAnimator());
        schemeRecycler.setAdapter(orderAdapter);

        verifyCheckBox = v.findViewById(ResourceIds.isVerifyCB);
        termView = v.findViewById(ResourceIds.termTV);
        conditionView = v.findViewById(ResourceIds.conditionTV);
        conditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String termCond = "https://downloads.broker.example/download/mutualfund/html/termsandconditions.html";
                OrderNomineeHelper.openWebFragment(getFragmentManager(), termCond,
                        false, "");
            }
        });
        // Tapping the terms text toggles the checkbox and keeps its checked and selected states
        // equal.
        termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyCheckBox.isChecked()) {
                    verifyCheckBox.setChecked(false);
                    verifyCheckBox.setSelected(false);
                } else {
                    verifyCheckBox.setChecked(true);
                    verifyCheckBox.setSelected(true);
                }
            }
        });
    }

    /**
     * Measures each dropdown row with unspecified size specs and returns the widest width in
     * pixels, so the popup fits its longest label. A row view is passed back to getView as the
     * convertView for the next position of the same view type and dropped when the type changes,
     * so the adapter never gets a view of the wrong type. An empty adapter returns 0.
     */
    private int measureContentWidth(DropdownAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        FrameLayout frameLayout = null;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        int lastItemType = 0;
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // Is this a different type than previous?
            if (positionType != lastItemType) {
                itemView = null;
                lastItemType = positionType;
            }
            // One parent is created on first use and shared by all rows, so getView can inflate
            // against it; none is made when the count is 0.
            if (frameLayout == null)
                frameLayout = new FrameLayout(getActivity());

            itemView = adapter.getView(i, itemView, frameLayout);
            if (itemView != null) {
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                int itemWidth = itemView.getMeasuredWidth();
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }
        }
        return maxWidth;
    }

    /**
     * Options are built in order: "NON-DEMAT" first when hasDematActive is set, then one entry per
     * DP when hasUccActive is set and the list is not empty. With no options, the popup, adapter
     * and dematType stay unset.
     */
    private void loadDematOptions() {
        MFProfile profile = MFProfile.getInstance();
        dpDetails = profile.customerDetails.dpList;

        if (profile.hasDematActive) {
            dpNames.add("NON-DEMAT");
        }
        if (profile.hasUccActive) {
            if (dpDetails != null && dpDetails.size() > 0) {
                dpNames = addDematNames(dpDetails, dpNames);
            }
        }
        if (dpNames.size() > 0) {
            dpPopup = new ListPopupWindow(getActivity());
            dpAdapter = new DropdownAdapter(getActivity(), dpNames);
            dpPopup.setAdapter(dpAdapter);
            // The first option is marked selected and shown as the default.
            dpAdapter.setSelectedPosition(0);
            modeSpinner.setText(dpNames.get(0));
            dpPopup.setAnchorView(modeSpinner);
            dpPopup.setModal(true);
            dpPopup.setContentWidth(measureContentWidth(dpAdapter));

            // The default mode comes from the first label: "NON-DEMAT" gives PHYSICAL; any other
            // first label is a DP entry and gives DEMAT.
            if (modeSpinner.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
                dematType = HoldingForm.PHYSICAL;
            } else {
                dematType = HoldingForm.DEMAT;

                if (dpDetails != null && dpDetails.size() > 0) {
                    // dpName takes the first DP's dpId and dpId takes its dpClientId.
                    dpName = dpDetails.get(0).dpId;
                    dpId = dpDetails.get(0).dpClientId;
                }
            }
        }
    }

    private final long amount = 0;
    private final short sipDay = 0;
    private double perInstallment;
    public long totalInvestmentAmount = 0;
    /**
     * Lumpsum amount above the customer's available funds, asked for before the basket is placed.
     * Stays 0 while the available funds are unknown: nothing in the app fetches them yet.
     */
    public long additionalAmount = 0;

    /**
     * Needs onCreateView to have run first; before that verifyCheckBox is null and this throws.
     */
    public boolean isVerified() {
        return verifyCheckBox.isChecked();
    }

    /**
     * Empty here; it runs once, at the end of onCreateView, after every view is bound.
     */
    public void onViewsReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(LayoutRes.fragment_mfbasket_order_confirmation, container, false);
        // The fragment must be created with an arguments bundle; without one this throws. A
        // missing "OrderList" gives a null list that the adapter later fails on, while a missing
        // "isLumpsum" reads as false.
        orderList = getArguments().getParcelableArrayList("OrderList");
        isLumpsum = getArguments().getBoolean("isLumpsum");
        initViews(v);
        onViewsReady();

        return v;
    }
}

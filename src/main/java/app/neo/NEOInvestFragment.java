/*
 * Runs the invest step of a goal-based mutual fund flow. It shows the goal's lumpsum and SIP
 * scheme picks, lets the user choose a holding mode and an auto-invest bank mandate, and turns the
 * picks into purchase and SIP orders. onViewCreated reads the goal and portfolio from the
 * arguments, then initViews and configureByMode build the mode dropdown, the mandate dropdown and
 * one or two scheme lists. validateFunds creates the orders list, and placeAllOrders then builds
 * and validates orders for the nonzero schemes. When all of them pass, it places them one at a
 * time, with onOrderResult chaining the next order and counting outcomes until the success screen
 * opens.
 */
package app.neo;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfolioResponse;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfoliomodel;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.codec.AppConfig;
import app.codec.NumberFormatter;
import app.codec.TripleHolder;
import app.mf.form.ExchangeSource;
import app.mf.form.DividendOption;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.mf.mandate.MandateFetchTask;
import app.master.SchemeMasterManager;
import app.resources2.AttrResources;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ConnectionState;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.order2.OrderAction;
import app.dialogs.DialogBoxes;
import analytics.FirebaseTracker;
import feedback.FeedbackUiState;
import neo.SchemeAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NEOInvestFragment extends Fragment implements OrderCallback, MFWebViewActivity.StatusListener {
    /**
     * The goal's primary scheme map as received. setupLumpsumList copies only its nonzero entries
     * into selectedSchemes, which the lumpsum list shows and the lumpsum orders use.
     */
    private LinkedHashMap<Integer, MFNEOSchemeModel> existingSchemes;
    /**
     * goalSchemes is the goal's secondary map, and sipSchemes holds its nonzero entries. The keys
     * are the goal's own integer keys, so a removal by key from an adapter's remove callback hits
     * the matching entry.
     */
    private LinkedHashMap<Integer, MFNEOSchemeModel> goalSchemes, selectedSchemes, sipSchemes;
    private RecyclerView lumpsumRecycler, sipRecycler;
    private SchemeAdapter lumpsumAdapter, sipAdapter;
    private TabLayout tabLayout;
    private LinearLayout lumpsumLayout, sipLayout, tabContainer;
    private MFNeoPortfoliomodel portfolioModel;
    private ArrayList<String> modeOptions = new ArrayList<>();
    private ArrayList<MFProfile.CustomerDetails.DPDetails> dematDetails;
    private DialogBoxes alertDialog, schemeDialog;
    /**
     * Row colours for whichever list was built last. Each entry is parsed from the colour-code
     * string array at the scheme's original position in the goal map.
     */
    ArrayList<Integer> colors;
    /**
     * Set by configureByMode from which scheme maps the goal has. They decide which lists are
     * built, what updateTotal sums and which order types placeAllOrders creates.
     */
    private boolean lumpsumEnabled, sipEnabled;
    private HoldingForm transferMode;
    /**
     * Orders that passed validation, in placement order. validateFunds creates it,
     * onValidationResult fills it and orderIndex walks it.
     */
    private ArrayList<IOrder> orders;
    private ListPopupWindow modePopup;
    ListPopupWindow bankMandatePopup;
    /**
     * The order most recently created in placeOrders. setOrderInfo fills it, and
     * onValidationResult appends it to orders when its validation passes.
     */
    private IOrder currentOrder;
    private NeoGoalInfoModel goalInfo;
    private String dpAccount, dpId;
    /**
     * amount is the whole-unit amount of the scheme being turned into an order. placeOrders sets
     * it before setOrderInfo reads it.
     */
    private long dpNumber = 0L,amount;
    /**
     * Values placeOrders derives for each SIP before calling setOrderInfo. ordinalDate is the day
     * of month of the plan date and sipDay comes from the model's getMinAmount. dpCode is parsed
     * from dpId.
     */
    private short ordinalDate, dpCode = 0,sipDay;
    /**
     * Index into orders of the order being placed; onOrderResult advances it after each response.
     */
    int orderIndex = 0;
    /**
     * Copies of the profile's bank mandates, kept in the same order as the dropdown labels, so
     * selectedMandateIndex indexes both.
     */
    ArrayList<MFProfile.CustomerBankMandateDetails> customerBankMandateDetails = new ArrayList<>();

    private app.util.DropdownAdapter bankMandateAdapterPlaceholder;
    /**
     * selectedMandateIndex tracks the mandate dropdown pick. validateMandate fills the other
     * fields from that pick, and setOrderInfo passes mandateId and mandateLimit into each SIP
     * order.
     */
    public int selectedMandateIndex = 0, mandateLimit = 0;
    public String mandateId = "", mandateLabel = "";
    private long mandateAmount = 0L;
    /**
     * Result rows handed to the success screen. Each row is a new model carrying the scheme name,
     * code, fund house and amount of one order.
     */
    private final ArrayList<MFNEOSchemeModel> successOrders = new ArrayList<>(), failedOrders = new ArrayList<>();
    private short sipFlag;
    /**
     * Fixed values passed into every order: the growth dividend option and the online order mode.
     */
    private final short growthOption = DividendOption.Growth.getValue(), onlineChannel = OrderMode.ONLINE.getValue();
    private TextView modeSpinner;
    TextView existingBankList, newMandateText,bankMandateSpinner;
    private CustomTextView suggestedText, availableBalanceText, fundsTransferText;
    private RelativeLayout transferFundLayout;
    RelativeLayout bankMandateLayout;
    private DropdownAdapter modeAdapter;
    /**
     * totalAmount is the sum of the lumpsum amounts. The shortfall shown in fundsTransferText is
     * the part of that sum above lumpsumTotal.
     */
    private double lumpsumTotal = 0,totalAmount = 0;
    private long orderTimestamp;
    /**
     * SIP dates per scheme code. loadSipSchemeDetails fills it and the SIP edit dialog reads it.
     */
    private final LinkedHashMap<String, List<String>> schemeDates = new LinkedHashMap<>();
    private MFNeoPortfolioResponse portfolioResponse;
    /**
     * orderCountField counts the orders created in this submission, and successCount and
     * failedCount count response rows. Navigation happens once their sum equals orderCountField.
     */
    private int orderCountField = 0, successCount,failedCount;
    ImageView bankMandateIcon;

    public NEOInvestFragment() {
    }

    /**
     * Recomputes the shortfall shown in fundsTransferText from the selected lumpsum schemes. The
     * getIsin value of each scheme is stripped of commas and summed. For example, "1,000" and
     * "2,500" give 3500, and with lumpsumTotal at 0 the text shows 3500 to two decimals. In
     * SIP-only mode nothing is summed and the text shows 0.
     */
    private void updateTotal() {
        totalAmount = 0;

        // Both branches sum the same lumpsum map, so SIP amounts do not count toward the
        // shortfall.
        if (lumpsumEnabled && sipEnabled) {
            List<Map.Entry<Integer, MFNEOSchemeModel>> data;
            data = new ArrayList<>(selectedSchemes.entrySet());
            for (int i = 0; i < data.size(); i++) {
                MFNEOSchemeModel goals = data.get(i).getValue();
                if (!TextUtils.isEmpty(goals.getIsin())) {
                    // The double parse accepts decimals here, unlike the long parse in
                    // getMaxAmount.
                    totalAmount = totalAmount + Double.parseDouble(goals.getIsin().replaceAll(",", ""));
                }
            }
        } else if (lumpsumEnabled) {
            List<Map.Entry<Integer, MFNEOSchemeModel>> data;
            data = new ArrayList<>(selectedSchemes.entrySet());
            for (int i = 0; i < data.size(); i++) {
                MFNEOSchemeModel goals = data.get(i).getValue();
                if (!TextUtils.isEmpty(goals.getIsin())) {
                    totalAmount = totalAmount + Double.parseDouble(goals.getIsin().replaceAll(",", ""));
                }
            }
        }


        double totalValue = 0;

        // The shortfall does not go negative. When the total does not exceed lumpsumTotal it stays
        // 0, which is the value validateFunds treats as enough funds.
        if (totalAmount > lumpsumTotal) {
            totalValue = totalAmount - Double.valueOf(lumpsumTotal).doubleValue();
        }


        // validateFunds parses this text back after removing the rupee sign with its space and the
        // commas, so the format has to stay parseable that way.
        fundsTransferText.setText(NumberFormatter.formatTwoDecimals(totalValue));
    }
    /**
     * Re-fetches the customer's mandates after a mandate registration reports back, showing a
     * blocking progress indicator during the fetch. On success the dropdown is rebuilt from the
     * refreshed profile through setupBankMandates; on failure only the progress is hidden. Without
     * a connection, an alert is shown and nothing is fetched.
     */
    private void checkNetworkAndRegister() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                MandateFetchTask mandateFetchTask = new MandateFetchTask(getActivity());
                mandateFetchTask.setCallback(new MandateFetchTask.MandateCallback() {
                    @Override
                    public void onSuccess() { AppConfig.getInstance().hideProgress(); setupBankMandates();
                    }

                    @Override
                    public void onFailure() { AppConfig.getInstance().hideProgress();
                    }
                });
                mandateFetchTask.startFetch();

            } else {
                new DialogBoxes(getActivity()).showSimpleAlert(getActivity(),"Alert", getString(ResourceIds2.noNetworkMessage), "OK", false, false);
            }

        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }

    }
    /**
     * Logs the invest analytics event with no parameters. Every exception is logged and swallowed,
     * so the event cannot interrupt the flow.
     */
    private void logInvestEvent() {
        try {
            Bundle params = null;
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_invest", params);
        } catch (NullPointerException | IllegalStateException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
    /**
     * Appends one "DEMAT - " label with the client id per DP account to modeList and returns that
     * same list, so label order matches dematDetails order.
     */
    private ArrayList<String> buildDematOptions(ArrayList<MFProfile.CustomerDetails.DPDetails> dpList,
                                                ArrayList<String> modeList) {
        for (MFProfile.CustomerDetails.DPDetails dp : dpList) {
            modeList.add("DEMAT - " + dp.dpClientId);
        }
        return modeList;
    }
    /**
     * Returns the largest SIP amount in sipSchemes after removing commas, or 0 when the map is
     * empty; for example, "1,500" and "800" give 1500. This value is the limit for a new mandate
     * and the bar a selected mandate must reach. The parse accepts whole numbers only.
     */
    private long getMaxAmount(){
        long maxAmount = 0;
        for (Map.Entry<Integer, MFNEOSchemeModel> item : sipSchemes.entrySet()) {
            long amount = Long.parseLong(item.getValue().getIsin().replaceAll(",", ""));
            if (amount > maxAmount) {
                maxAmount = amount;
            }
        }
        return maxAmount;
    }
    /**
     * Hides the progress, switches the host activity's footer to its post-order state and replaces
     * this screen with the success fragment. The counts and result lists go in as arguments, plus
     * the goal when one was supplied.
     */
    private void navigateToNextScreen() {
        try {
            AppConfig.getInstance().hideProgress();
            int successSize = successCount, failedSize = failedCount;
            if (getActivity() != null) {
                ((NEOMainActivity)getActivity()).termsLayout.setVisibility(View.GONE);
                ((NEOMainActivity)getActivity()).nextButton.setText(ResourceIds2.txt_setnewgoal);
                ((NEOMainActivity)getActivity()).backButton.setText(ResourceIds2.txt_mfdashboard);
                ((NEOMainActivity)getActivity()).sliderIconLayout.setVisibility(View.GONE);
                ((NEOMainActivity)getActivity()).swipeRefresh.setEnabled(false);
            }
            Fragment fragment = new NeoSuccessFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("NEO_SUCCESS_COUNT", successSize);
            bundle.putInt("NEO_FAILED_COUNT", failedSize);
            bundle.putParcelableArrayList("ORDER_SUCCESS_LIST", successOrders);
            bundle.putParcelableArrayList("ORDER_FAILED_LIST", failedOrders);
            if(goalInfo != null){
                bundle.putParcelable("NEO_DATA_OBJECT",goalInfo);
            }
            fragment.setArguments(bundle);
            ((NEOMainActivity)getActivity()).showFragment(fragment);

        } catch (IllegalStateException | NullPointerException | InflateException e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("gotoNextScreen", "Error", e, "NEOInvestFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
    /**
     * Binds the views, wires the fund-transfer and mandate-tooltip taps and then builds the
     * screen. configureByMode runs last because it needs every view found here and goalInfo
     * already read from the arguments.
     */
    private void initViews(View v) {
        modeSpinner = (TextView) v.findViewById(ResourceIds.tvModeSpinner);
        suggestedText = (CustomTextView) v.findViewById(ResourceIds.tv_suggested);
        availableBalanceText = (CustomTextView) v.findViewById(ResourceIds.tv_availableBalance);
        fundsTransferText = (CustomTextView) v.findViewById(ResourceIds.tv_FundsTransfer);
        transferFundLayout = (RelativeLayout) v.findViewById(ResourceIds.rlTransferFund);
        tabLayout = (TabLayout) v.findViewById(ResourceIds.tabLayoutInvest);
        lumpsumLayout = (LinearLayout) v.findViewById(ResourceIds.ll_lumsumView);
        sipLayout = (LinearLayout) v.findViewById(ResourceIds.ll_sipView);
        tabContainer = (LinearLayout) v.findViewById(ResourceIds.ll_tab);
        lumpsumRecycler = (RecyclerView) v.findViewById(ResourceIds.neo_inv_SchemeRecomLumpsum);
        sipRecycler = (RecyclerView) v.findViewById(ResourceIds.neo_inv_SchemeRecomSip);
        ((NEOMainActivity)getActivity()).scrollView.scrollTo(0,0);
        modePopup = new ListPopupWindow(getActivity());
        transferFundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user is handed to the FragmentHost listener's item action with the
                // current activity; otherwise the login screen is shown.
                if(AppConfig.getInstance().isLoggedIn()) {
                    ConnectionState state = new ConnectionState();
                    state.activity = getActivity();
                    FragmentHost host = FragmentHost.getInstance();
                    host.getListener().onItemAction(15, state, null);
                }else{
                    AppConfig.getInstance().showLogin(getActivity());
                }
            }
        });
        bankMandateLayout = (RelativeLayout) v.findViewById(ResourceIds.bankMandateLayout);
        bankMandateSpinner = (TextView) v.findViewById(ResourceIds.bankMandateSP);
        existingBankList = (TextView) v.findViewById(ResourceIds.exisitingBankListTV);
        newMandateText = (TextView) v.findViewById(ResourceIds.newMandateTV);
        // Builds the mandate dropdown before configureByMode, so the mandate list exists by the
        // time SIP orders are validated.
        setupBankMandates();
        bankMandateIcon = (ImageView)v.findViewById(ResourceIds.bankMandateIV);
        bankMandateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance().showTooltip(getActivity(),bankMandateIcon,getActivity().getString(ResourceIds2.tooltip_order_bankmandate),Gravity.START,2,0,null);
            }
        });

        configureByMode();
        emptyInit();
    }

    public void emptyInit() {

    }

    /**
     * Finds the widest item of a dropdown adapter so the popup can be sized to its content. Each
     * item view is measured with unspecified width and height inside a throwaway FrameLayout
     * parent. A view is reused for the next position while its view type stays the same and is
     * dropped when the type changes.
     */
    private int measureAdapterWidth(BaseAdapter adapter) {
        int position, type, prevType, maxWidth = 0;
        View view = null;
        FrameLayout fakeParent = null;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (adapter instanceof app.util.DropdownAdapter) {
            app.util.DropdownAdapter dropdownAdapter = (app.util.DropdownAdapter) adapter;
            prevType = 0;
            final int count = dropdownAdapter.getCount();
            for (position = 0; position < count; position++) {
                type = dropdownAdapter.getItemViewType(position);
                if (type != prevType) {
                    prevType = type;
                    view = null;
                }
                if (fakeParent == null) {
                    fakeParent = new FrameLayout(getActivity());
                }
                view = dropdownAdapter.getView(position, view, fakeParent);
                if (view != null) {
                    view.measure(widthSpec, heightSpec);
                    final int viewWidth = view.getMeasuredWidth();
                    if (viewWidth > maxWidth) {
                        maxWidth = viewWidth;
                    }
                }
            }
            // Keep the popup within 80% of the screen width
            int maxShareWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            // For example, on a 1080-pixel-wide screen the cap is 864, so a 950-pixel item gives
            // 864.
            if (maxShareWidth < maxWidth) {
                maxWidth = maxShareWidth;
            }
        } else {
            // This branch measures the same way but applies no screen-width cap.
            DropdownAdapter dropdownAdapter = (DropdownAdapter) adapter;
            prevType = 0;
            final int count = dropdownAdapter.getCount();
            for (position = 0; position < count; position++) {
                type = dropdownAdapter.getItemViewType(position);
                if (type != prevType) {
                    prevType = type;
                    view = null;
                }
                if (fakeParent == null) {
                    fakeParent = new FrameLayout(getActivity());
                }
                view = dropdownAdapter.getView(position, view, fakeParent);
                if (view != null) {
                    view.measure(widthSpec, heightSpec);
                    final int viewWidth = view.getMeasuredWidth();
                    if (viewWidth > maxWidth) {
                        maxWidth = viewWidth;
                    }
                }
            }
        }
        return maxWidth;
    }
    /**
     * Places the order at orderIndex with this fragment as its callback. The next order is placed
     * from onOrderResult, so orders go out one at a time.
     */
    private void placeNextOrder() {
        try {
            orders.get(orderIndex).placeOrder(getActivity(), this);

        } catch (Exception e) {
            ExceptionLogger.logException(e);

            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("placeOrder", "Error", e, "NEOInvestFragment");

        }
    }
    /**
     * Wires the new-mandate and existing-mandate links and fills the mandate dropdown from the
     * profile's bank mandates. The layout is shown only when at least one mandate exists. The
     * first mandate is preselected on every call, which also resets selectedMandateIndex to 0.
     */
    private void setupBankMandates() {
        newMandateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With profileStatus at 100 or more, no new mandate is offered. On dismiss, the
                // alert dials if CALL_PHONE is already granted; otherwise it requests the
                // permission with code 200, which onRequestPermissionsResult handles.
                if(MFProfile.getInstance().profileStatus>=100){
                    DialogBoxes mDailog = new DialogBoxes(getActivity());
                    mDailog.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            if (OrderNomineeHelper.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                                OrderNomineeHelper.dialPhone(getActivity(), "0000000000");
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 200);
                            }
                            dialog.dismiss();
                        }
                    });
                    mDailog.showSimpleAlert(getActivity(),getString(ResourceIds2.enachMaxMandateTitle),getString(ResourceIds2.enachMaximumMandateMsg)
                            , "Call Now",true,false);

                }else{
                    // Otherwise registration opens with the largest SIP amount as its limit. This
                    // fragment is passed as the status listener, so onStatusReceived reloads the
                    // mandates afterwards.
                    String maxLimit = String.valueOf(getMaxAmount());
                    OrderNomineeHelper.openAutoInvestMandate(getActivity(), "neo", maxLimit, NEOInvestFragment.this);

                }

            }
        });
        existingBankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openEnachBankList(getActivity().getSupportFragmentManager(), "https://newtrade.example/enach/app/ach/mandate/service?");

            }
        });
        try {
            // Cleared first so that repeated calls after a registration do not duplicate entries.
            customerBankMandateDetails.clear();
            ArrayList<String> listArrayList = new ArrayList<>();
            MFProfile mfprofile = MFProfile.getInstance();
            if(mfprofile.bankMandates.size()>0) {
                for (MFProfile.CustomerBankMandateDetails customerMandate : mfprofile.bankMandates) {
                    // Each mandate is copied and its label built in the same loop, which keeps
                    // list positions aligned with customerBankMandateDetails. A label joins the
                    // bank name, the account number, the currency string with the amount, and the
                    // mandate type in brackets.
                    MFProfile.CustomerBankMandateDetails clonedMandate = customerMandate.copy();
                    customerBankMandateDetails.add(clonedMandate);
                    listArrayList.add(customerMandate.bankName + " " + customerMandate.accountNumber + " - " + getString(ResourceIds2.Rs) + customerMandate.amount + "(" + customerMandate.mandateType + ")");
                }
            }

            if (customerBankMandateDetails.size() > 0) {
                bankMandateLayout.setVisibility(View.VISIBLE);
                bankMandatePopup = new ListPopupWindow(getActivity());
                bankMandateAdapterPlaceholder = new app.util.DropdownAdapter(getActivity(), listArrayList);
                bankMandatePopup.setAdapter(bankMandateAdapterPlaceholder);
                bankMandateAdapterPlaceholder.setSelectedPosition(0);
                selectedMandateIndex = 0;
                bankMandatePopup.setAnchorView(bankMandateSpinner);
                // The width comes from the widest label, capped at 80% of the screen width.
                bankMandatePopup.setWidth(measureAdapterWidth(bankMandateAdapterPlaceholder));
                bankMandatePopup.setModal(true);
                bankMandateSpinner.setText(listArrayList.get(0));
                bankMandateSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackUiState.getInstance().setListPopup(bankMandatePopup);
                        bankMandatePopup.show();
                    }
                });
                // Picking an item updates the shown text, the adapter highlight and
                // selectedMandateIndex, which validateMandate reads.
                bankMandatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        bankMandateSpinner.setText(listArrayList.get(position));
                        bankMandateAdapterPlaceholder.setSelectedPosition(position);
                        selectedMandateIndex = position;
                        bankMandatePopup.dismiss();
                        bankMandatePopup.setSelection(position);
                    }
                });
            }else{
                bankMandateLayout.setVisibility(View.GONE);
            }
        } catch (NullPointerException | IndexOutOfBoundsException | IllegalStateException | InflateException e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setBankMandateSpinnerData", "Error", e, "GarneVelOrderFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Builds the holding-mode options from the profile and preselects the first one. "NON-DEMAT"
     * is added when kycFlag is "Y", then one demat label per DP account when mfss is "Y". For
     * example, with both flags "Y" and two DP accounts, the list is NON-DEMAT followed by the two
     * demat labels. It also hides the progress configureByMode showed.
     */
    private void setupDematOptions() {
        MFProfile mfProfile = MFProfile.getInstance();
        MFProfile.CustomerDetails customerDetails = mfProfile.customerDetails;
        dematDetails = customerDetails.dpList;

        if (customerDetails.kycFlag.equalsIgnoreCase("Y")) {
            modeOptions.add("NON-DEMAT");
        }

        if (mfProfile.customerDetails.mfss.equalsIgnoreCase("Y")) {
            if (dematDetails != null && dematDetails.size() > 0) {
                modeOptions = buildDematOptions(dematDetails, modeOptions);
            }
        }

        // With no options the popup gets no adapter, and transferMode, dpId and dpAccount keep
        // their previous values.
        if (modeOptions.size() > 0) {
            modeAdapter = new DropdownAdapter(getActivity(), modeOptions);
            modePopup.setAdapter(modeAdapter);
            modeAdapter.setSelectedPosition(0);
            modeSpinner.setText(modeOptions.get(0));
            modePopup.setAnchorView(modeSpinner);
            modePopup.setModal(true);
            modePopup.setContentWidth(measureAdapterWidth(modeAdapter));

            // The first option decides the starting form; for a demat default, the first DP
            // account supplies the ids used by setOrderInfo.
            if (modeSpinner.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
                transferMode = HoldingForm.PHYSICAL;
            } else {
                transferMode = HoldingForm.DEMAT;
                if (dematDetails != null && dematDetails.size() > 0) {
                    dpId = dematDetails.get(0).dpId;
                    dpAccount = dematDetails.get(0).dpClientId;
                }
            }
        }
        AppConfig.getInstance().hideProgress();
    }
    /**
     * Fills SIP defaults for each SIP scheme found in the scheme master. The dates valid for the
     * current holding form go into schemeDates, and the first date becomes the scheme's plan.
     * getMinAmount is set to the goal type times 12 and the category to "Yes", which placeOrders
     * reads as sipFlag 0. It needs goalInfo and does nothing when the goal has no secondary
     * schemes.
     */
    private void loadSipSchemeDetails(){
        if(goalInfo.getSecondarySchemes() != null && goalInfo.getSecondarySchemes().size()>0) {
            schemeDates.clear(); SchemeMasterManager masterManager = SchemeMasterManager.getInstance();
            if (sipSchemes != null && sipSchemes.size() > 0) {
                for (Map.Entry<Integer, MFNEOSchemeModel> item : sipSchemes.entrySet()) {
                    MFNEOSchemeModel goals = item.getValue();
                    ISchemeDetails details = masterManager.getSchemeInfo2(getActivity(), goals.getSchemeCode());
                    if (details != null && details.getScheme() != null) {
                        // The dates depend on transferMode, which is why onDematSelected reruns
                        // this method after a mode change.
                        List<String> dateItem = masterManager.getSipDatesForScheme(getActivity(),details.getScheme().getSchemeCode(), details.getScheme().getAmcCode(), transferMode, TransactionType.SIP, null);
                        if(dateItem!=null && dateItem.size()>0) {
                            goals.setPlan(dateItem.get(0));
                            schemeDates.put(goals.getSchemeCode(), dateItem);
                        }
                        // The goal type must be numeric for Integer.valueOf; for example, a goal
                        // type of "5" gives 60.
                        goals.setMinAmount(Integer.valueOf(goalInfo.getGoalType()) * 12);
                        goals.setCategory("Yes");
                    }
                }

            }
        }
    }
    /**
     * Applies a mode choice. NON-DEMAT gives the physical form, and any other label gives the
     * demat form with the DP account at the picked position. It relies on modeSpinner already
     * showing the picked label.
     */
    private void onDematSelected(int pos) {
        if (modeSpinner.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
            transferMode = HoldingForm.PHYSICAL;
        } else {
            transferMode = HoldingForm.DEMAT;
            // Position 0 may be the non-demat entry, so demat accounts start one further
            int offset = modeOptions.get(0).equalsIgnoreCase("NON-DEMAT") ? 1 : 0;
            // For example, with options NON-DEMAT, DEMAT - A and DEMAT - B, picking position 2
            // gives offset 1 and DP account index 1. Without the NON-DEMAT entry, position 0 maps
            // to index 0.
            if (dematDetails != null && dematDetails.size() > 0 && pos >= offset) {
                int myPosition = pos - offset;
                dpId = dematDetails.get(myPosition).dpId;
                dpAccount = dematDetails.get(myPosition).dpClientId;
            }
        }
        // SIP dates are reloaded 300 ms later on this thread's looper, so they match the newly
        // chosen holding form.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSipSchemeDetails();
            }
        },300);
    }
    /**
     * Shows the tab bar with Lumpsum at position 0 and SIP at position 1. Selecting a tab shows
     * its list and hides the other.
     */
    private void setupTabs() {
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText("Lumpsum"));
        tabLayout.addTab(tabLayout.newTab().setText("SIP"));
        tabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    lumpsumLayout.setVisibility(View.VISIBLE);
                    sipLayout.setVisibility(View.GONE);
                } else {
                    lumpsumLayout.setVisibility(View.GONE);
                    sipLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Builds the lumpsum list from the goal's primary schemes, keeping only entries with a nonzero
     * amount. A kept entry's colour comes from the colour array at its original position, so the
     * array needs at least as many entries as the map. For example, amounts "0", "5,000" and
     * "2,000" keep the last two with colours 1 and 2. The kept models are the goal's own objects,
     * not copies.
     */
    private void setupLumpsumList() {
        existingSchemes = goalInfo.getPrimarySchemes();
        selectedSchemes = new LinkedHashMap<>();
        List<Map.Entry<Integer, MFNEOSchemeModel>> data;
        data = new ArrayList<>(existingSchemes.entrySet());
        colors = new ArrayList<>();
        String[] colorCodes =  getResources().getStringArray(AttrResources.color);
        for (int i = 0; i < data.size(); i++) {
            MFNEOSchemeModel goals = data.get(i).getValue();
            if (!TextUtils.isEmpty(goals.getIsin())) {
                if(Double.valueOf(goals.getIsin().replaceAll(",","")).doubleValue() != 0.0) {
                    selectedSchemes.put(data.get(i).getKey(), data.get(i).getValue());
                    colors.add(Color.parseColor(colorCodes[i]));
                }

            }

        }

        lumpsumAdapter = new SchemeAdapter(getActivity(), selectedSchemes, false,colors);
        lumpsumAdapter.setRemoveListener(new SchemeAdapter.OnSchemeRemoveListener() {
            @Override
            public void onSchemeRemove(Integer index, String pos) {
                // At least one scheme must stay, so trying to remove the last one shows an alert
                // instead.
                if (selectedSchemes != null && selectedSchemes.size() > 1) {
                    confirmRemoveScheme(index, pos, true);
                } else {
                    try {
                        // alertDialog doubles as a guard against stacked alerts and is cleared on
                        // dismiss. onValidationResult uses the same guard.
                        if (alertDialog == null) {
                            alertDialog = new DialogBoxes(getActivity());
                            alertDialog.showSimpleAlert(getActivity(), "Alert", "At least one scheme is required.",
                                    "Ok", false, false);
                            alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog dialog) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                            });
                        }
                    } catch (IllegalStateException | NullPointerException | Resources.NotFoundException e) {
                        ExceptionLogger.logException(e);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }


            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        lumpsumRecycler.setLayoutManager(layoutManager);
        lumpsumRecycler.setItemAnimator(new DefaultItemAnimator());
        lumpsumRecycler.setAdapter(lumpsumAdapter);
    }
    /**
     * Builds the SIP list from the goal's secondary schemes the same way as the lumpsum list. SIP
     * dates and defaults are filled before the adapter is created, so rows start with a plan date.
     * With no secondary schemes the map stays empty and colors keeps its previous value.
     */
    private void setupSipList() {
        if(goalInfo!=null)
            goalSchemes = goalInfo.getSecondarySchemes();
        sipSchemes = new LinkedHashMap<>();
        if (goalSchemes != null && goalSchemes.size() > 0) {
            List<Map.Entry<Integer, MFNEOSchemeModel>> incomingData;
            incomingData = new ArrayList<>(goalSchemes.entrySet());
            // colors is reassigned, not cleared, so the list given earlier to the lumpsum adapter
            // is left untouched.
            colors = new ArrayList<>();
            String[] colorCodes =  getResources().getStringArray(AttrResources.color);
            for (int i = 0; i < incomingData.size(); i++) {
                MFNEOSchemeModel goals = incomingData.get(i).getValue();
                if (!TextUtils.isEmpty(goals.getIsin())) {
                    if(Float.valueOf(goals.getIsin().replaceAll(",","")).floatValue() != 0.0F) {
                        sipSchemes.put(incomingData.get(i).getKey(), incomingData.get(i).getValue());
                        colors.add(Color.parseColor(colorCodes[i]));
                    }

                }
            }
        }
        loadSipSchemeDetails();
        sipAdapter = new SchemeAdapter(getActivity(), sipSchemes, true, colors);
        // Editing a SIP row opens the frequency and date dialog for that scheme's model.
        sipAdapter.setEditListener(new SchemeAdapter.OnSchemeEditListener() {
            @Override
            public void onSchemeEdit(final MFNEOSchemeModel item) {
                showSipFrequencyDialog(item);
            }
        });
        sipAdapter.setRemoveListener(new SchemeAdapter.OnSchemeRemoveListener() {
            @Override
            public void onSchemeRemove(Integer index, String pos) {
                if (sipSchemes != null && sipSchemes.size() > 1) {
                    confirmRemoveScheme(index, pos, false);
                } else {
                    try {
                        if (alertDialog == null) {
                            alertDialog = new DialogBoxes(getActivity());
                            alertDialog.showSimpleAlert(getActivity(), "Alert", "At least one scheme is required.",
                                    "Ok", false, false);
                            alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog dialog) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                            });
                        }
                    } catch (NullPointerException | InflateException | Resources.NotFoundException | IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }


            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        sipRecycler.setLayoutManager(layoutManager);
        sipRecycler.setItemAnimator(new DefaultItemAnimator());
        sipRecycler.setAdapter(sipAdapter);
    }
    /**
     * Asks for confirmation before removing a scheme by its map key, with the name as the dialog
     * title. On Yes, the entry leaves the lumpsum or SIP map, that list is refreshed and the
     * shortfall is recomputed. On No, nothing changes.
     */
    private void confirmRemoveScheme(final Integer index, String name, final boolean isLumpsum) {
        final DialogBoxes removeDialog = new DialogBoxes(getActivity());
        removeDialog.setButtonListener(new DialogBoxes.ButtonListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();

                if (isLumpsum) {
                    selectedSchemes.remove(index);
                    lumpsumAdapter.notifyDataSetChanged();
                } else {
                    sipSchemes.remove(index);
                    sipAdapter.notifyDataSetChanged();
                }
                updateTotal();
            }
        });
        removeDialog.showTwoButtonAlert(getActivity(), name,
                "Are you sure want to cancel this scheme?", "No",
                "Yes", false);
    }
    /**
     * Opens the SIP edit dialog for one scheme with the dates loaded for its code; those dates are
     * null when none were loaded. Confirming writes the chosen frequency into the model's category
     * and the date into its plan. A frequency other than "Yes" therefore makes placeOrders use
     * sipFlag 1. schemeDialog blocks a second dialog until the first one closes.
     */
    private void showSipFrequencyDialog(final MFNEOSchemeModel model) {

        final String schemeCode = model.getSchemeCode();
        List<String> schemeDate = schemeDates.get(schemeCode);
        if (schemeDialog == null) {
            schemeDialog = new DialogBoxes(getActivity());
            schemeDialog.setSipListener(new DialogBoxes.SipListener() {
                @Override
                public void onSipCancel(Dialog dialog) {
                    dialog.dismiss();
                    schemeDialog = null;
                }

                @Override
                public void onSipConfirm(Dialog dialog, String frequency, String date) {
                    dialog.dismiss();
                    model.setCategory(frequency);
                    model.setPlan(date);
                    schemeDialog = null;
                }
            });

            schemeDialog.showNeoSipEdit(getActivity(), schemeDate, "Monthly", goalInfo.getGoalType(), model);

        }

    }
    /**
     * Chooses the layout from which scheme maps the goal carries. Both maps give tabs with two
     * lists, a primary map alone gives only the lumpsum list, and any other case gives only the
     * SIP list. setupDematOptions hides the progress shown first. The mode dropdown opens only
     * when there is more than one option.
     */
    private void configureByMode() {
        AppConfig.getInstance().showProgress(getActivity(), false);

        setupDematOptions();

        if(goalInfo.getPrimarySchemes()!=null && goalInfo.getSecondarySchemes() != null){
            lumpsumEnabled = true;
            sipEnabled =  true;
            setupTabs();
            setupLumpsumList();
            setupSipList();
        }else if(goalInfo.getPrimarySchemes()!=null) {
            lumpsumLayout.setVisibility(View.VISIBLE);
            sipLayout.setVisibility(View.GONE);
            suggestedText.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
            lumpsumEnabled = true;
            sipEnabled =  false;
            setupLumpsumList();
        } else {
            lumpsumLayout.setVisibility(View.GONE);
            sipLayout.setVisibility(View.VISIBLE);
            suggestedText.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
            lumpsumEnabled = false;
            sipEnabled =  true;
            setupSipList();
        }

        modeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modeOptions.size() > 1) {
                    FeedbackUiState.getInstance().setListPopup(modePopup);
                    modePopup.show();
                }
            }
        });

        // The label is set before onDematSelected runs because that method reads it back from
        // modeSpinner.
        modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                modeSpinner.setText(modeOptions.get(pos));
                modeAdapter.setSelectedPosition(pos);
                onDematSelected(pos);
                modePopup.dismiss();
            }
        });
    }
    /**
     * Builds and validates orders for the selected schemes and, when none fails, starts placing
     * them one by one. Lumpsum orders are built first, then SIP orders after the mandate check.
     * orders is only cleared here, so it must already have been created by validateFunds.
     */
    public void placeAllOrders() {
        try {
            orders.clear();
            orderCountField = 0;
            ExchangeSource source = ExchangeSource.NSE;
            MFProfile profile = MFProfile.getInstance();
            // Physical holdings use the RTA source; demat holdings keep NSE.
            if (transferMode == HoldingForm.PHYSICAL) {
                source = ExchangeSource.RTA;
            }
            if(lumpsumEnabled) {
                placeOrders(selectedSchemes, profile, source, TransactionType.FRESH_PURCHASE);
            }
            if(sipEnabled) {
                // A missing or too small mandate shows its own dialog and returns here, before any
                // order is placed.
                if (!validateMandate())
                    return;
                placeOrders(sipSchemes, profile, source, TransactionType.SIP);
            }

            int orderSize = orders.size();
            // Orders are placed only when every created order passed validation
            if(orderCountField !=0 && (orderSize!=0 && orderCountField==orderSize)) {
                AppConfig.getInstance().showProgress(getActivity(),true);
                placeNextOrder();
                logInvestEvent();
            }else{
                AppConfig.getInstance().hideProgress();
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("callOrderForAllSchemes", "Error", e, "NEOInvestFragment");

        }
    }
    /**
     * Records the outcome of one placed order and places the next. The response is split on "|"
     * and needs at least three fields: a first field of "0" counts as success and anything else as
     * failure, and the third field is stored through setAmcName. For example, "0|a|b" is a success
     * that stores "b". Every order in the list with the same type and scheme code as the answered
     * order gets a row and a count.
     */
    @Override
    public void onOrderResult(String response, String requestTrack, String code, IOrder order) {
        try {
            if (order.getOrderType() == TransactionType.FRESH_PURCHASE) {
                String uniqueId = ((PurchaseOrder)order).schemeDetail.getScheme().getSchemeCode();
                String responseValue[] = null;
                if(!TextUtils.isEmpty(response)) {
                    // A null or empty response leaves responseValue null, so nothing is counted
                    // for this order.
                    responseValue = response.split("\\|");
                }
                if(responseValue!=null && responseValue.length>=3) {
                    if (responseValue[0].trim().equalsIgnoreCase("0")) {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getOrderType() == TransactionType.FRESH_PURCHASE &&
                                    ((PurchaseOrder)orders.get(i)).schemeDetail.getScheme().getSchemeCode().equalsIgnoreCase(uniqueId)) {
                                MFNEOSchemeModel schemeDetails = new MFNEOSchemeModel();
                                schemeDetails.setSchemeName(((PurchaseOrder)order).schemeDetail.getScheme().getSchemeName());
                                schemeDetails.setSchemeCode(((PurchaseOrder)order).schemeDetail.getScheme().getSchemeCode());
                                schemeDetails.setFundManager(((PurchaseOrder)order).schemeDetail.getScheme().getFundHouse());
                                schemeDetails.setIsin(""+((PurchaseOrder)orders.get(i)).amount);
                                schemeDetails.setAmcName(responseValue[2]);
                                // Lumpsum rows are marked with setLockInDays 1 and SIP rows with
                                // 0.
                                schemeDetails.setLockInDays(1);
                                successCount += 1;
                                successOrders.add(schemeDetails);
                            }
                        }
                    } else {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getOrderType() == TransactionType.FRESH_PURCHASE && ((PurchaseOrder)orders.get(i)).schemeDetail.getScheme().getSchemeCode().equalsIgnoreCase(uniqueId)) {
                                MFNEOSchemeModel schemeDetails = new MFNEOSchemeModel();
                                schemeDetails.setSchemeName(((PurchaseOrder)order).schemeDetail.getScheme().getSchemeName());
                                schemeDetails.setSchemeCode(((PurchaseOrder)order).schemeDetail.getScheme().getSchemeCode());
                                schemeDetails.setFundManager(((PurchaseOrder)order).schemeDetail.getScheme().getFundHouse());
                                schemeDetails.setIsin(""+((PurchaseOrder)orders.get(i)).amount);
                                schemeDetails.setAmcName(responseValue[2]);
                                schemeDetails.setLockInDays(1);
                                failedCount += 1;
                                failedOrders.add(schemeDetails);
                            }
                        }
                    }
                }
            }else if (order.getOrderType() == TransactionType.SIP) {
                String uniqueId = ((SIPOrder)order).schemeDetail.getScheme().getSchemeCode();
                String responseValue[] = null;
                if(!TextUtils.isEmpty(response)) {
                    responseValue = response.split("\\|");
                }
                if(responseValue!=null && responseValue.length>=3) {
                    if (responseValue[0].trim().equalsIgnoreCase("0")) {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getOrderType() == TransactionType.SIP &&
                                    ((SIPOrder)orders.get(i)).schemeDetail.getScheme().getSchemeCode().equalsIgnoreCase(uniqueId)) {
                                MFNEOSchemeModel schemeDetails = new MFNEOSchemeModel();
                                schemeDetails.setSchemeName(((SIPOrder)order).schemeDetail.getScheme().getSchemeName());
                                schemeDetails.setSchemeCode(((SIPOrder)order).schemeDetail.getScheme().getSchemeCode());
                                schemeDetails.setFundManager(((SIPOrder)order).schemeDetail.getScheme().getFundHouse());
                                schemeDetails.setIsin(""+((SIPOrder)orders.get(i)).amount);
                                schemeDetails.setAmcName(responseValue[2]);
                                schemeDetails.setLockInDays(0);
                                successCount += 1;
                                successOrders.add(schemeDetails);
                            }
                        }
                    } else {
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getOrderType() == TransactionType.SIP && ((SIPOrder)orders.get(i)).schemeDetail.getScheme().getSchemeCode().equalsIgnoreCase(uniqueId)) {
                                MFNEOSchemeModel schemeDetails = new MFNEOSchemeModel();
                                schemeDetails.setSchemeName(((SIPOrder)order).schemeDetail.getScheme().getSchemeName());
                                schemeDetails.setSchemeCode(((SIPOrder)order).schemeDetail.getScheme().getSchemeCode());
                                schemeDetails.setFundManager(((SIPOrder)order).schemeDetail.getScheme().getFundHouse());
                                schemeDetails.setIsin(""+((SIPOrder)orders.get(i)).amount);
                                schemeDetails.setAmcName(responseValue[2]);
                                schemeDetails.setLockInDays(0);
                                failedCount += 1;
                                failedOrders.add(schemeDetails);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("OnOrderPlacement", "Error", e, "NEOInvestFragment");
        }
        finally {
            // Advancing in finally keeps the chain going even when handling this response throws.
            orderIndex++;
            if (orderIndex < orders.size()) {
                placeNextOrder();
            }
        }
        int responseCount = successCount+failedCount;

        // Navigation waits until the counted rows match the number of orders created in this
        // submission.
        if(orderCountField == responseCount) {
            AppConfig.getInstance().hideProgress();
            navigateToNextScreen();
        }
    }
    /**
     * Creates and validates one order per scheme in the map with a nonzero amount, filling each
     * through setOrderInfo from fields set just before. orderCountField rises for each created
     * order. The first failing validation is reported and stops that loop. Any exception is logged
     * and reported, and the orders built so far stay in place.
     */
    public void placeOrders(LinkedHashMap<Integer,MFNEOSchemeModel> modelLinkedHashMap,MFProfile profile,ExchangeSource source,TransactionType transactionType){
        try {
            if(transactionType == TransactionType.SIP) {
                List<Map.Entry<Integer, MFNEOSchemeModel>> data;
                data = new ArrayList<>(modelLinkedHashMap.entrySet());
                int counter = data.size();
                for (int i = 0; i < counter; i++) {
                    MFNEOSchemeModel goals = data.get(i).getValue();
                    String schemecode = goals.getSchemeCode();
                    ISchemeDetails details = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), schemecode);
                    try {

                        // Amounts with decimals fail the long parse and are rounded instead; for
                        // example, "1,234.60" becomes 1235.
                        amount = Long.parseLong(goals.getIsin().replaceAll(",", ""));
                    } catch (NumberFormatException | ArithmeticException e) {
                        amount = Math.round(Double.parseDouble(goals.getIsin().replaceAll(",", "")));
                    }

                    // A zero amount creates no order and is not counted.
                    if (amount != 0) {
                        // The SIP day comes from getMinAmount. The timestamp in milliseconds and
                        // the day of month both come from the plan date in dd-MMM-yyyy form.
                        sipDay = (short) goals.getMinAmount();
                        orderTimestamp = AppConfig.getInstance().parseDateToSeconds(goals.getPlan(), "dd-MMM-yyyy") * 1000L;
                        ordinalDate = AppConfig.getInstance().getDayOfMonth(goals.getPlan(), "dd-MMM-yyyy");

                        // A category of "Yes" gives sipFlag 0 and any other category gives 1.
                        if (goals.getCategory().equalsIgnoreCase("Yes"))
                            sipFlag = 0;
                        else
                            sipFlag = 1;

                        currentOrder = new OrderFactory().createOrder(getActivity(), transferMode, transactionType, (SchemeDetailInfo) details, this, profile, OrderAction.NEW, source, null);
                        setOrderInfo(transactionType); orderCountField+=1;
                        // A passing result is not added here; orders grows only through
                        // onValidationResult with a true first value.
                        TripleHolder<Boolean, String, FormField> validationResponseSIP = currentOrder.validate(getActivity(), this);
                        if(!validationResponseSIP.getFirst().booleanValue()){
                            onValidationResult(validationResponseSIP);
                            break;
                        }

                    }
                }
            }
            if(transactionType == TransactionType.FRESH_PURCHASE) {
                List<Map.Entry<Integer, MFNEOSchemeModel>> data;
                data = new ArrayList<>(modelLinkedHashMap.entrySet());
                int counter = data.size();
                for (int i = 0; i < counter; i++) {
                    MFNEOSchemeModel goals = data.get(i).getValue();
                    String schemecode = goals.getSchemeCode();
                    ISchemeDetails details = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), schemecode);
                    // Lumpsum amounts that carry decimals are rounded, as for SIP amounts.
                    try {
                        amount = Long.parseLong(goals.getIsin().replaceAll(",", ""));
                    } catch (NumberFormatException e) {
                        amount = Math.round(Double.parseDouble(goals.getIsin().replaceAll(",", "")));
                    }
                    if (amount != 0) {
                        currentOrder = new OrderFactory().createOrder(getActivity(), transferMode, transactionType, (SchemeDetailInfo) details, this, profile, OrderAction.NEW, source, null);
                        setOrderInfo(transactionType); orderCountField +=1;
                        TripleHolder<Boolean, String, FormField> validationResponse = currentOrder.validate(getActivity(), this);
                        if(!validationResponse.getFirst().booleanValue()){
                            onValidationResult(validationResponse);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
           reporter.logException("callParticularTypeOrder", "Error", e, "NEOInvestFragment");
        }
    }
    /**
     * Returns true when any copied mandate's amount is strictly above maxAmount, and false when
     * there are no mandates. For example, amounts 1000 and 2000 against 1500 return true.
     */
    public boolean hasMandateAbove(long maxAmount) {
        if(customerBankMandateDetails.size()>0) {
            for (MFProfile.CustomerBankMandateDetails mandate : customerBankMandateDetails) {
                long amount = Long.parseLong(mandate.amount);
                if (amount > maxAmount) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Called when the mandate registration page reports a status. The status is logged and the
     * mandate list reloaded.
     */
    @Override
    public void onStatusReceived(String status) {
        LogHelper.logError("enach","status - "+ status);

        checkNetworkAndRegister();
    }
    /**
     * Checks the selected mandate against the largest SIP amount and copies its values into the
     * fields setOrderInfo uses for SIP orders. It returns true when the mandate amount is 0 or at
     * least the largest SIP amount. For example, a selected 1000 against a largest SIP of 1500,
     * with another mandate of 2000, shows an alert to pick that one and returns false. With no
     * mandate above 1500 it offers registration instead.
     */
    public boolean validateMandate() {
        if(customerBankMandateDetails.size()>0) {
            mandateId = customerBankMandateDetails.get(selectedMandateIndex).mandateType;
            mandateLimit = Integer.parseInt(customerBankMandateDetails.get(selectedMandateIndex).mandateId);
            mandateLabel = bankMandateSpinner.getText().toString();
            mandateAmount = Integer.parseInt(customerBankMandateDetails.get(selectedMandateIndex).amount);
            if (mandateAmount > 0) {
                long maxAmount = getMaxAmount();
                if (mandateAmount < maxAmount) {
                    if (hasMandateAbove(maxAmount)) {
                        final DialogBoxes mDailog = new DialogBoxes(getActivity());
                        mDailog.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {
                                mDailog.dismiss();
                            }
                        });
                        mDailog.showSimpleAlert(getActivity(), "Alert", getString(ResourceIds2.enachAmtMsg), "OK", false, false);

                    } else {
                        DialogBoxes alertForEnach = new DialogBoxes(getActivity());
                        alertForEnach.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {
                                String maxLimit = String.valueOf(getMaxAmount());
                                OrderNomineeHelper.openAutoInvestMandate(getActivity(), "neo", maxLimit, NEOInvestFragment.this);
                            }
                        });
                        alertForEnach.showAutoInvestRegister(String.valueOf(maxAmount), true);
                    }
                    return false;
                }
            }
        }
        else {
            DialogBoxes alertForMandate = new DialogBoxes(getActivity());
            alertForMandate.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    String maxLimit = String.valueOf(getMaxAmount());
                    OrderNomineeHelper.openAutoInvestMandate(getActivity(), "neo", maxLimit, NEOInvestFragment.this);
                }
            });
            alertForMandate.showSingleButtonAlert("Auto-Invest Mandate", getString(ResourceIds2.enachNoMandateAvail), "REGISTER NOW", true);
            return false;
        }
        return true;
    }
    /**
     * Creates a fresh orders list and reports whether the shortfall text reads zero. The rupee
     * sign with its space and the commas are removed before parsing, so text such as the sign
     * followed by 1,250.00 parses to 1250.0 and fails with a toast. Text that cannot be parsed is
     * logged and returns false.
     */
    public boolean validateFunds() {
        orders = new ArrayList<>();
        try {
            if (Double.parseDouble(fundsTransferText.getText().toString().trim().replaceAll("\u20B9 ", "").replaceAll(",", "")) == 0) {
                return true;
            } else {
                Toast.makeText(getActivity(), "Not sufficient fund. Please remove some schemes or transfer funds.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }catch (NullPointerException | NumberFormatException | ArithmeticException | IllegalStateException e) {
            ExceptionLogger.logException(e);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

            return false;
    }
    /**
     * Handles the outcome of an order validation. A failure shows a field-specific dialog: the
     * PAN-Aadhaar link alert, the dormant KYC dialog, or a plain alert with the message, with only
     * one plain alert at a time. A pass appends currentOrder to orders, so currentOrder must be
     * the order just validated.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> validationResult) {
        LogHelper.logError("validation Exceptions", validationResult.getSecond());
        if (!validationResult.getFirst()) {
            try {
                if (validationResult.getThird() == FormField.AadharPanLink) {
                    OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
                } else if (validationResult.getThird() == FormField.KycValidation) {
                    if (getActivity() != null) {
                        DialogBoxes dialog = new DialogBoxes(getActivity());
                        dialog.showDormantKyc(getActivity());
                    }
                } else {
                    if (alertDialog == null) {
                        alertDialog = new DialogBoxes(getActivity());
                        alertDialog.showSimpleAlert(getActivity(), "Alert", validationResult.getSecond(), "Ok", false, false);
                        alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {
                                dialog.dismiss();
                                alertDialog = null;
                            }
                        });
                    }
                }
            }catch (NullPointerException | IllegalStateException | InflateException | Resources.NotFoundException e){
                ExceptionLogger.logException(e);
                ErrorReporter reporter = new ErrorReporter(getActivity());
                reporter.logException("handleValidationExceptions", "Error", e, "NEOInvestFragment");
            }
            catch (Exception e){
                ExceptionLogger.logException(e);
            }
        } else {
            orders.add(currentOrder);
        }
    }
    /**
     * Copies the shared per-order fields into currentOrder, cast by order type. The DP account and
     * id are parsed when present; otherwise the previous dpNumber and dpCode stay. Purchase orders
     * get the amount, growth option, online channel and DP details. SIP orders also get the SIP
     * day, date, timestamp, flag and mandate. Goal data is attached, using "0" for a blank
     * description or remarks.
     */
    public boolean setOrderInfo(TransactionType type) {
        try {
            if (!TextUtils.isEmpty(dpAccount)) {
                dpNumber = Long.parseLong(dpAccount);
            }
            if (!TextUtils.isEmpty(dpId)) {
                dpCode = Short.parseShort(dpId);
            }
            // The portfolio name attached to each order comes from this model, taken from the
            // response's main model when one was passed in.
            if (portfolioResponse != null && portfolioResponse.mainModel != null) {
                portfolioModel = portfolioResponse.mainModel.getPortfolio();
            }
            switch (type) {
                case FRESH_PURCHASE:
                    ((PurchaseOrder) currentOrder).setOrderDetails(amount, "", growthOption,
                            (short) 01, (short) 01, onlineChannel, "0", true, dpNumber, dpCode);
                    if (goalInfo != null) {
                        String description = "0", remarks = "0";
                        if (goalInfo.getDescription() != null && !TextUtils.isEmpty(goalInfo.getDescription()))
                            description = goalInfo.getDescription();
                        if (goalInfo.getRemarks() != null && !TextUtils.isEmpty(goalInfo.getRemarks()))
                            remarks = goalInfo.getRemarks();
                        ((PurchaseOrder) currentOrder).setAccountDetails("ORO", goalInfo.getGoalName(),
                                String.valueOf(goalInfo.getRiskLevel()), goalInfo.getGoalType(), description, remarks, String.valueOf(goalInfo.getHorizon()),
                                String.valueOf(goalInfo.getSipAmount()), String.valueOf(goalInfo.getLumpsumAmount()), portfolioModel.getPortfolioName(), "0");
                    }
                    break;
                case SIP:
                    ((SIPOrder) currentOrder).setInvestmentDetails("0", growthOption, (short) 1, (short) 1, onlineChannel, (short) 30, sipDay,
                            amount, orderTimestamp, ordinalDate, true, sipFlag, "0", mandateId, mandateLimit, dpNumber, dpCode, sipDay);
                    if (goalInfo != null) {
                        String description = "0", remarks = "0";
                        if (goalInfo.getDescription() != null && !TextUtils.isEmpty(goalInfo.getDescription()))
                            description = goalInfo.getDescription();
                        if (goalInfo.getRemarks() != null && !TextUtils.isEmpty(goalInfo.getRemarks()))
                            remarks = goalInfo.getRemarks();
                        ((SIPOrder) currentOrder).setBasicDetails("ORO", goalInfo.getGoalName(),
                                String.valueOf(goalInfo.getRiskLevel()), goalInfo.getGoalType(), description, remarks, String.valueOf(goalInfo.getHorizon()),
                                String.valueOf(goalInfo.getSipAmount()), String.valueOf(goalInfo.getLumpsumAmount()), String.valueOf(goalInfo.getYears()), portfolioModel.getPortfolioName(), "0");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("SetOrderInfo", "Error", e, "NEOInvestFragment");
        }
        // The returned value is false on every path, including after a successful fill.
        return false;
    }
    /**
     * Inflates the invest layout; all setup waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        return inflater.inflate(LayoutRes.fragment_neo_invest, container, false);
    }
    /**
     * Handles the CALL_PHONE request made with code 200 from the mandate-limit alert. A grant
     * dials the number; a denial shows a toast pointing to the settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permission ok
                OrderNomineeHelper.dialPhone(getActivity(), "0000000000");
            } else {
                //permission not granted
                Toast.makeText(getActivity(), "Go to settings, enable permissions for call.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sets the host's step title and reads the goal and portfolio arguments before initViews,
     * which needs goalInfo to build the lists. setRetainInstance keeps this fragment instance
     * across configuration changes.
     */
    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);

        ((NEOMainActivity)getActivity()).setStepTitle("Invest",false);
        setRetainInstance(true);
        Bundle bundle = this.getArguments();
        if(bundle!=null) {
            goalInfo = bundle.getParcelable("NEO_DATA_OBJECT");
            portfolioResponse =  bundle.getParcelable("NEO_PORTFOLIO_DATA");
        }
        initViews(view);
        logInvestEvent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}

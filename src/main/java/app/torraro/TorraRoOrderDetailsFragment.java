/*
 * Runs the entry screen for one mutual-fund switch order. It reads the switch-out holding, the
 * switch-in scheme and the client holding from its arguments, fills read-only detail views, and
 * lets the user switch all units or a partial amount or unit count. onCreateView runs
 * readArguments, starts loadRiskType in the background, then runs initViews, which wires every
 * listener; a tap on place-order runs getDataForOrderProcess. That method turns the form into the
 * shared fields amountValue, unitsValue, switchAmountMode and dividendCode, builds an order
 * through OrderFactory, fills it with submitSwitchOrder and validates it. Failures are routed to
 * onValidationResult; on success a suitability alert, a nominee check and handleOrderAction lead
 * to openConfirmPage, which hands the order and the entered values to a confirmation fragment.
 */
package app.torraro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.RedeemQuantityType;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SwitchOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.mf.form.DecimalInputFilter;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.master.SchemeMasterManager;

import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.order2.OrderAction;

import app.codec.TripleHolder;

import app.dialogs.DialogBoxes;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import analytics.InhouseAnalytics;

import cydelix.SchemeSearchTask;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OrderCallback so the order built in getDataForOrderProcess can report problems back
 * to onValidationResult; onOrderResult has an empty body here.
 */
public class TorraRoOrderDetailsFragment extends Fragment implements OrderCallback {

    /**
     * Detail views bound in initViews and filled once by setDataToView; check that method to see
     * which holding or scheme getter feeds each view before relabelling one.
     */
    TextView switchOutNameText;
    TextView switchInNameText;
    TextView categoryText;
    TextView folioNoText;
    TextView minRedeemAmountText;
    TextView minRedeemUnitsText;
    TextView modeText;
    TextView currentValueText;
    TextView totalUnitsText;
    TextView freeUnitValueText;
    TextView freeUnitsText;
    TextView longTermValueText;
    TextView longTermUnitsText;
    TextView placeOrderText;
    TextView dividendOptionText;
    TextView backText;
    TextView orText;
    TextView rupeeSymbolText;
    /**
     * Read from the "SwitchOutScheme" argument; its getScheme() supplies the amount and unit
     * limits used by initViews and setPartialClickEvent, and it is passed to the factory and to
     * the confirmation bundle.
     */
    private OrderHolderInfo switchOutScheme;
    /**
     * Read from the "SwitchInScheme" argument and required by initViews, loadRiskType and the
     * factory call; a missing argument makes those calls throw.
     */
    public SchemeDetailInfo switchInScheme;
    /**
     * Read from the "clientHolding" argument; its folio number picks the display mode and
     * orderSource, and its isin is matched against the saved folio list.
     */
    private MFClientHoldingModel clientHolding;
    LinearLayout dividendOptionLayout;
    RadioButton allRadio;
    RadioButton partialRadio;
    LinearLayout partialContent;
    EditText amountEdit;
    EditText unitEdit;
    CheckBox verifyCheckBox;
    /**
     * Set to "Partial" or "All" on each place-order tap and forwarded to the confirmation page; it
     * stays empty until the first tap.
     */
    String switchOption = "";
    /**
     * Held as text because submitSwitchOrder parses it with Double.parseDouble; whichever of
     * amount and units is not in use is reset to "0", so both must remain numeric strings.
     */
    String amountValue = "0";
    /**
     * Dividend label for the confirmation page; "NA" stays in place while the dividend text view
     * is blank.
     */
    String dividendOption = "NA";
    String unitsValue = "0";
    /**
     * Built fresh on every place-order tap that passes the local checks; openConfirmPage parcels
     * it, so it must exist before the nominee flow can confirm.
     */
    private IOrder order;
    /**
     * Starts as Growth and is replaced only when the dividend text reads re-investment or payout.
     */
    public short dividendCode = DividendOption.Growth.getValue();
    public short channelCode = OrderMode.ONLINE.getValue();
    private boolean verifyChecked = false;
    /**
     * True only after the All option is processed; it picks the charge and purchase-price values
     * for the bundle and makes amount or unit errors show as toasts, since the edit fields are
     * hidden.
     */
    private boolean sellAllUnits = false;
    /**
     * Blocks order creation when the partial input is empty, non-positive or unparsable; only the
     * branches of getDataForOrderProcess reset it.
     */
    boolean hasValidationError=false;
    /**
     * Chosen in initViews as ADDITIONAL_PURCHASE or FRESH_PURCHASE and passed into
     * setSwitchDetails; it is separate from the SWITCH type that submitSwitchOrder switches on.
     */
    private TransactionType orderType;
    /**
     * Derived from the holding's folio number in getDataForOrderProcess and passed to the order
     * factory.
     */
    private ExchangeSource orderSource;
    ListPopupWindow dividendPopup;
    /**
     * Null until the first place-order tap; then AMOUNT, UNIT or ALL, following the input used.
     */
    public RedeemQuantityType switchAmountMode;
    TextInputLayout amountLayout;
    TextInputLayout unitLayout;
    /**
     * Stays false unless readArguments finds a saved folio whose number matches the holding's
     * isin; it is passed into the nominee request.
     */
    boolean folioFlag;
    /**
     * Both flags can be true after setPartialClickEvent shows both fields; getDataForOrderProcess
     * then tests amount first, and the focus listeners make the two exclusive again.
     */
    boolean amountSelected=false;
    boolean unitSelected=false;
    /**
     * Filled by the background risk lookup and sent to the confirmation page; it stays empty if
     * the lookup fails or has not finished.
     */
    private String schemeRiskType="";
    /**
     * False until loadRiskType's lookup succeeds; it tells the suitability alert whether the
     * switch-in scheme counts as high risk.
     */
    private boolean showSuitabilityPopup;
    /**
     * Contact details returned by the nominee check; openOrderFlow clears them before each check
     * so values from an earlier attempt are not sent on.
     */
    private String folioMobNo;
    private String folioEmailId;

    /**
     * Callback target passed to checkNomineeAndProceed, which reports the folio mobile number and
     * email through it.
     */
    private void setFolioDetails(String mobileNo, String emailId){
        folioMobNo = mobileNo;
        folioEmailId = emailId;
    }

    public TorraRoOrderDetailsFragment() {
    }

    /**
     * Packs the built order, both schemes and the entered values under fixed string keys and asks
     * the hosting MFAdditionalOrderActivity to show the confirmation fragment; the cast fails
     * under any other host activity.
     */
    private void openConfirmPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("OrderData", order);
        bundle.putParcelable("SwitchOutScheme", switchOutScheme);
        bundle.putParcelable("SwitchInScheme", switchInScheme);
        bundle.putString("switchOption",switchOption);
        bundle.putString("schemeRiskType", schemeRiskType);
        // When switching everything the amount comes from the switch-out scheme's charge and the
        // units from the holding's purchase price, not from the form fields.
        if(sellAllUnits){
            bundle.putString("amount", String.valueOf(switchOutScheme.getCharge()));
            bundle.putString("units", clientHolding.getPurchasePrice());
        }
        else {
            bundle.putString("amount", amountValue);
            bundle.putString("units", unitsValue);
        }
        // The key is spelled "dividentOption" and must stay in step with whatever reads this
        // bundle.
        bundle.putString("dividentOption", dividendOption);
        bundle.putString("folioMobNo", folioMobNo);
        bundle.putString("folioEmailId", folioEmailId);
        ((MFAdditionalOrderActivity) getActivity()).showFragment(new TorraRoOrderConfirmationFragment(), bundle);
    }

    /**
     * Looks up the switch-out scheme by the holding's scheme name and copies holding and scheme
     * values into the detail views; any exception, such as a null lookup result, is logged and
     * leaves the views after the failing line unset.
     */
    private void setDataToView() {
        try {
            ISchemeDetails scheme = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), clientHolding.getSchemeName());
            switchOutNameText.setText(scheme.getScheme().getSchemeName());
            switchInNameText.setText(switchInScheme.getScheme().getSchemeName());
            categoryText.setText(scheme.getScheme().getCategory());

            // A folio number of "RTA" in any case is shown as NON-DEMAT; any other value is shown
            // as it is.
            if (clientHolding.getFolioNo().equalsIgnoreCase("RTA"))
                modeText.setText("NON-DEMAT");
            else
                modeText.setText(clientHolding.getFolioNo());

            // Prefixes the string resource ResourceIds2.Rs and a space to the raw holding value,
            // without formatting it.
            currentValueText.setText(getString(ResourceIds2.Rs) + " " + clientHolding.getHoldingQty());
            totalUnitsText.setText(String.valueOf(clientHolding.getAmcCode()));
            freeUnitValueText.setText(getString(ResourceIds2.Rs) + " " + clientHolding.getMarketPrice());
            freeUnitsText.setText(String.valueOf(clientHolding.getPurchasePrice()));
            longTermValueText.setText(getString(ResourceIds2.Rs) + " " + clientHolding.getTotalUnits());
            longTermUnitsText.setText(clientHolding.getPendingUnits());
            folioNoText.setText(clientHolding.isin);
            // Formats positive values to two decimals with Locale.US, so 0.5 shows as "0.50"; zero
            // or negative shows "0".
            if(scheme.getMaxAmount() > 0){
                minRedeemUnitsText.setText(String.format(Locale.US,"%.2f", scheme.getMaxAmount()));
            }else{
                minRedeemUnitsText.setText("0");
            }
            if(scheme.getExpenseRatio() > 0){
                minRedeemAmountText.setText(String.format(Locale.US,"%.2f", scheme.getExpenseRatio()));
            }else{
                minRedeemAmountText.setText("0");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setDataToView", "Error", e, "TorraRoOrderDetailsFragment");
        }
    }

    /**
     * Builds a modal two-item dropdown anchored to the dividend text view, preselects the first
     * item and updates the text on each pick; failures are logged and the view is left as it was.
     */
    private void setDividendSpinner() {
        try {
            ArrayList<String> items = new ArrayList<>();
            // The trailing space is harmless because getDataForOrderProcess trims before
            // comparing: "Re-investment " becomes "Re-investment" and matches "Re-Investment"
            // ignoring case.
            items.add("Re-investment ");
            items.add("Payout");
            dividendPopup  = new ListPopupWindow(getActivity());
            final DropdownAdapter adapter = new DropdownAdapter(getActivity(), items);
            dividendPopup.setAdapter(adapter);
            // The adapter highlight and the text view both start on item 0, so re-investment is
            // the default when no pick is made.
            adapter.setSelectedPosition(0);
            dividendPopup.setAnchorView(dividendOptionText);
            dividendPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            dividendPopup.setModal(true);
            dividendOptionText.setText(items.get(0).toString());
            dividendOptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dividendPopup.show();
                }
            });
            // Keeps the text view, the adapter highlight and the popup selection on the same
            // position after each pick.
            dividendPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dividendOptionText.setText(items.get(position).toString());
                    adapter.setSelectedPosition(position);
                    dividendPopup.dismiss();
                    dividendPopup.setSelection(position);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setDividentSpinnerData", "Error", e, "TorraRoOrderDetailsFragment");
        }
    }

    /**
     * Shows the partial section and only the inputs the switch-out scheme allows: a non-positive
     * expense ratio hides the amount field, a non-positive max amount hides the unit field, and
     * either case hides the "or" label.
     */
    private void setPartialClickEvent() {
        try {
            if(switchOutScheme.getScheme().getExpenseRatio() <= 0){
                amountEdit.setVisibility(View.GONE);
                rupeeSymbolText.setVisibility(View.GONE);
                orText.setVisibility(View.GONE);
                amountSelected=false;
            }
            else{
                // Marks the amount as the active input whenever the field is shown, so with both
                // fields visible the amount wins until a focus change says otherwise.
                amountSelected=true;
                rupeeSymbolText.setVisibility(View.VISIBLE);
                amountEdit.setVisibility(View.VISIBLE);
            }
            if(switchOutScheme.getScheme().getMaxAmount() <= 0){
                unitEdit.setVisibility(View.GONE);
                orText.setVisibility(View.GONE);
                unitSelected=false;
            }
            else{
                unitSelected=true;
                unitEdit.setVisibility(View.VISIBLE);
            }
            // Sets both radios by hand so the all-units radio is cleared even when the two are not
            // grouped in the layout.
            allRadio.setChecked(false);
            partialRadio.setChecked(true);
            partialContent.setVisibility(View.VISIBLE);
        }catch (Exception e){
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setPartialClickEvent", "Error", e, "TorraRoOrderDetailsFragment");
        }
    }

    /**
     * Starts an asynchronous scheme search for the switch-in scheme code with the risk meter on;
     * only the first result's summary is used as the risk type.
     */
    private void loadRiskType(){
        try {
            SchemeSearchTask searchTask = new SchemeSearchTask(switchInScheme.getScheme().getSchemeCode(), getActivity());
            searchTask.setRiskMeter(true);
            searchTask.setListener(new SchemeSearchTask.SchemeSearchListener() {
                @Override
                public void onSuccess(ArrayList<SearchResultsModel> list) {
                    // An empty or null result list leaves schemeRiskType and showSuitabilityPopup
                    // at their previous values.
                    if (list != null && list.size() > 0) {
                        String riskType = list.get(0).getSummary();
                        LogHelper.logError("riskType", switchInScheme.getScheme().getSchemeName() + " : " + riskType);
                        ArrayList<String> risks = new ArrayList<>();
                        risks.add(riskType);
                        schemeRiskType = riskType;
                        // hasHighRiskHolding receives a one-item list holding this scheme's risk
                        // type.
                        showSuitabilityPopup = new OrderNomineeHelper().hasHighRiskHolding(risks);
                        LogHelper.logError("riskType", "isShowMfSuitabilityPopup = " + showSuitabilityPopup);
                    }
                }

                // Errors are ignored, so the risk type stays empty and the suitability flag stays
                // false unless an earlier lookup succeeded.
                @Override
                public void onError(boolean b) {
                }
            });
            // Runs on the thread-pool executor so this search can proceed in parallel with other
            // AsyncTasks instead of waiting in the serial queue.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception exception){
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Builds a nominee request from the switch-out mode, the holding's isin, the AMC code, the
     * holding's scheme name and folioFlag, then lets OrderNomineeHelper decide whether to confirm
     * or exit; both outcomes return through the two lambdas.
     */
    private void openOrderFlow() {
        // Clears the stored contact details so only values reported during this check reach the
        // confirmation bundle.
        folioMobNo = "";
        folioEmailId = "";
        OrderNomineeHelper.OrderRequest request = new OrderNomineeHelper.OrderRequest(
                switchOutScheme.getMode(),
                TransactionType.SWITCH,
                clientHolding.isin,
                switchOutScheme.getScheme().getScheme().getAmcCode(),
                clientHolding.schemeName,
                folioFlag
        );
        // The request's investorId and panNo fields are filled from the switch-out scheme name and
        // the current amountValue text.
        request.investorId = switchOutScheme.getScheme().getScheme().getSchemeName();
        request.panNo = String.valueOf(amountValue);
        new OrderNomineeHelper().checkNomineeAndProceed(
                getActivity(),
                request,
                result -> handleOrderAction(result),
                (mobileNo, emailId) -> setFolioDetails(mobileNo, emailId)
        );
    }

    /**
     * Must run before initViews and loadRiskType, which dereference the parceled schemes; any
     * failure, including missing arguments, is logged and the fields remain null.
     */
    private void readArguments() {
        try {
            switchOutScheme = getArguments().getParcelable("SwitchOutScheme");
            switchInScheme = getArguments().getParcelable("SwitchInScheme");
            clientHolding = getArguments().getParcelable("clientHolding");
            InhouseAnalytics.getInstance().eventPrefix = "navigation button";
            ArrayList<MFFolioOrderModel> folioList = SharedPrefs.getInstance(getActivity()).getFolioDetails();
            // Scans the saved folios in order and takes the primary flag of the first one whose
            // folio number equals the holding's isin ignoring case; with no match folioFlag keeps
            // false.
            if(folioList != null && folioList.size() > 0) {
                 for (MFFolioOrderModel folio : folioList ){
                    if (folio.getFolioNo().equalsIgnoreCase(clientHolding.getIsin())) {
                        folioFlag = folio.isPrimary();
                        break;
                    }
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("getData", "Error", e, "TorraRoOrderDetailsFragment");
        }
    }

    /**
     * Validates the form, records the chosen quantity, dividend and source, then builds, fills and
     * validates the order. It opens the suitability alert only when every check passes; a parse
     * failure such as an entry of "." throws from Float.parseFloat and is logged by the catch,
     * with no order built.
     */
    private void getDataForOrderProcess() {
        try {
            if(!allRadio.isChecked()) {
                switchOption = "Partial";
                sellAllUnits = false;
                // The amount input is checked first; units are used only when the amount is not
                // the active input.
                if (amountSelected){
                    if(!amountEdit.getText().toString().isEmpty()){
                        unitsValue = "0";
                        // Only a strictly positive entry is accepted: "0" or "0.00" sets the
                        // validation error and shows the amount message.
                        if (Float.parseFloat(amountEdit.getText().toString()) > 0) {
                            hasValidationError=false;
                            switchAmountMode = RedeemQuantityType.AMOUNT;
                            amountValue = amountEdit.getText().toString();
                        } else {
                            hasValidationError=true;
                            OrderNomineeHelper.showErrorText(getActivity(), amountEdit, " Please enter proper amount");
                        }
                    }else {
                        hasValidationError=true;
                        OrderNomineeHelper.showErrorText(getActivity(), amountEdit, " Please enter proper amount");
                    }
                }
                else if(unitSelected){
                    if(!unitEdit.getText().toString().isEmpty()){
                        amountValue = "0";
                        if(Float.parseFloat(unitEdit.getText().toString())>0){
                            hasValidationError=false;
                            switchAmountMode = RedeemQuantityType.UNIT;
                            unitsValue = unitEdit.getText().toString();
                            amountValue = "0";
                        }
                        else{
                            hasValidationError=true;
                            OrderNomineeHelper.showErrorText(getActivity(), unitEdit, " Please enter proper unit");
                        }
                    }else {
                        hasValidationError=true;
                        OrderNomineeHelper.showErrorText(getActivity(),unitEdit, " Please enter proper unit");
                    }
                }
            } else {
                // For All, units come from the switch-out scheme's unit count and the amount is
                // "0", whatever the edit fields hold.
                switchOption = "All";
                switchAmountMode = RedeemQuantityType.ALL;
                amountValue = "0";
                unitsValue = String.valueOf(switchOutScheme.getUnits());
                sellAllUnits = true;
                hasValidationError=false;
            }

            verifyChecked = verifyCheckBox.isChecked();
            // A blank dividend text leaves dividendCode and dividendOption at their earlier
            // values; any text other than the two known labels is still stored in dividendOption.
            if (!dividendOptionText.getText().toString().trim().equalsIgnoreCase("")) {
                if (dividendOptionText.getText().toString().trim().equalsIgnoreCase("Re-Investment"))
                    dividendCode = DividendOption.ReInvestMent.getValue();
                else if (dividendOptionText.getText().toString().trim().equalsIgnoreCase("Payout"))
                    dividendCode = DividendOption.Payout.getValue();

                dividendOption = dividendOptionText.getText().toString();

            }
            // Folio "offline" maps to OFFLINE, "RTA" to RTA and everything else to NSE, all
            // compared ignoring case.
            if(clientHolding.getFolioNo().equalsIgnoreCase("offline")){
                orderSource = ExchangeSource.OFFLINE;
            }else {
                if (!clientHolding.getFolioNo().equalsIgnoreCase("RTA"))
                    orderSource = ExchangeSource.NSE;
                else
                    orderSource = ExchangeSource.RTA;
            }
            if(!hasValidationError) {
                order = new OrderFactory().createOrder(
                        getActivity(),
                        switchOutScheme.getMode(),
                        TransactionType.SWITCH,
                        switchInScheme,
                        this,
                        MFProfile.getInstance(),
                        OrderAction.NEW,
                        orderSource,
                        switchOutScheme);

                // Fills the order with the switch details before validate runs, so the checks see
                // the entered amount, units and flags.
                submitSwitchOrder(TransactionType.SWITCH);

                // The first element tells pass or fail; on failure the message and the FormField
                // it concerns go to onValidationResult.
                TripleHolder<Boolean, String, FormField> validation = order.validate(getActivity(), this);
                if (!validation.getFirst()) {
                    onValidationResult(validation);
                } else {
                    // Only acceptance continues into the nominee flow; declining leaves the user
                    // on this screen with the order already built.
                    new DialogBoxes(getActivity()).showSuitabilityAlert(
                            getActivity(),
                            showSuitabilityPopup,
                            MFProfile.getInstance().riskProfile,
                            new DialogBoxes.TermsListener() {
                                @Override
                                public void onAccept() {
                                    openOrderFlow();
                                }

                                @Override
                                public void onDecline() {
                                }
                            });
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("getDataForOrderProcess", "Error", e, "TorraRoOrderDetailsFragment");
        }
    }

    /**
     * Binds every view, sets input filters and hints, starts folio loading for the switch-out AMC,
     * decides the purchase type, fills the detail views and attaches all listeners; it requires
     * readArguments to have set both schemes.
     */
    private void initViews(View rootView) {
        placeOrderText = (TextView) rootView.findViewById(ResourceIds.placeOrderTV);
        switchOutNameText = (TextView) rootView.findViewById(ResourceIds.switchOutSchemeNameTV);
        switchInNameText = (TextView) rootView.findViewById(ResourceIds.switchInSchemeNameTV);
        categoryText = (TextView) rootView.findViewById(ResourceIds.categoryTV);
        folioNoText = (TextView) rootView.findViewById(ResourceIds.folioNoValueTV);
        minRedeemUnitsText = (TextView) rootView.findViewById(ResourceIds.minRedeemUnitsTV);
        minRedeemAmountText = (TextView) rootView.findViewById(ResourceIds.minRedeemAmountTV);
        modeText = (TextView) rootView.findViewById(ResourceIds.modeTV);
        currentValueText = (TextView) rootView.findViewById(ResourceIds.curruntValueTV);
        totalUnitsText = (TextView) rootView.findViewById(ResourceIds.totalUnitsTV);
        freeUnitValueText = (TextView) rootView.findViewById(ResourceIds.freeUnitValueTV);
        freeUnitsText = (TextView) rootView.findViewById(ResourceIds.freeUnitsTV);
        dividendOptionLayout = (LinearLayout) rootView.findViewById(ResourceIds.dividentOptionLL);
        dividendOptionText = (TextView) rootView.findViewById(ResourceIds.dividentOptionTV);
        partialRadio = (RadioButton) rootView.findViewById(ResourceIds.switchOptPartialRB);
        allRadio = (RadioButton) rootView.findViewById(ResourceIds.switchOptAllRB);
        partialContent = (LinearLayout) rootView.findViewById(ResourceIds.partialContentLL);
        amountEdit = (EditText) rootView.findViewById(ResourceIds.amountET);
        unitEdit = (EditText) rootView.findViewById(ResourceIds.unitET);
        verifyCheckBox = (CheckBox) rootView.findViewById(ResourceIds.isVerifyCB);
        orText = (TextView) rootView.findViewById(ResourceIds.orTV);
        backText = (TextView) rootView.findViewById(ResourceIds.btn_back);
        longTermUnitsText = (TextView) rootView.findViewById(ResourceIds.longTermUnitsTV);
        longTermValueText = (TextView) rootView.findViewById(ResourceIds.longTermValueTV);
        amountLayout = (TextInputLayout) rootView.findViewById(ResourceIds.amountITL);
        unitLayout = (TextInputLayout) rootView.findViewById(ResourceIds.unitITL);
        rupeeSymbolText = (TextView)rootView.findViewById(ResourceIds.tv_rsSymbol);
        unitEdit.setFilters(new InputFilter[]{new DecimalInputFilter(8, 3)});
        amountEdit.setTextSize(14);
        unitEdit.setTextSize(14);
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2)});
        amountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The unit hint prints the raw getMaxAmount value, for example "Min. Unit 0.5", while
        // setDataToView shows the same value to two decimals.
        unitLayout.setHint("Min. Unit " + switchOutScheme.getScheme().getMaxAmount());
        OrderNomineeHelper folioHelper = new OrderNomineeHelper();
        folioHelper.loadFolios(getActivity(),switchOutScheme.getScheme().getScheme().getAmcCode());
        // Whether the user already holds the switch-in scheme picks both the purchase type and
        // which switch-in value feeds the minimum amount.
        boolean isOrderEligible = OrderNomineeHelper.isHolderOfAnyScheme(switchInScheme.getScheme().getSchemeCode());
        orderType = isOrderEligible ? TransactionType.ADDITIONAL_PURCHASE : TransactionType.FRESH_PURCHASE;
        // Minimum amount: the switch-in scheme's purchase minimum or the switch-out minimum, whichever is higher
        long lumsumAmt = Long.parseLong(String.format("%.0f",switchInScheme.getMinInvestment()));
        // Example: not a holder, minimum investment 5000.0 and expense ratio 1000.4 give max(5000,
        // 1000) = 5000; a holder uses the NAV rounded to a whole number instead of 5000.
        Long amountMin = isOrderEligible ? Long.parseLong(String.format("%.0f",switchInScheme.getNav())) : lumsumAmt;
        amountMin = Math.max(amountMin,Long.parseLong(String.format("%.0f",switchOutScheme.getScheme().getExpenseRatio())));
        amountLayout.setHint(getString(ResourceIds2.min_amount) + amountMin);
        // The listener ignores hasFocus, so it fires on gaining and on losing focus alike; each
        // time it clears the other field and moves the active-input flags.
        unitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                unitEdit.setError(null);
                amountEdit.setText("");
                unitSelected=true;
                amountSelected=false;
            }
        });
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                amountEdit.setError(null);
                unitEdit.setText("");
                unitSelected=false;
                amountSelected=true;
            }
        });
        setDataToView();
        // For a Growth plan the dividend section is hidden and no dropdown is built, so
        // dividendCode keeps its Growth default unless the text view holds a label.
        if (switchInScheme.getScheme().getPlanOption().equalsIgnoreCase("Growth"))
            dividendOptionLayout.setVisibility(View.GONE);
        else {
            dividendOptionLayout.setVisibility(View.VISIBLE);
            setDividendSpinner();
        }
        placeOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataForOrderProcess();
            }
        });
        // Selecting All clears both inputs and hides the partial section; unchecking does nothing,
        // because the partial listener handles the other direction.
        allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    allRadio.setChecked(true);
                    amountEdit.setText("");
                    unitEdit.setText("");
                    partialRadio.setChecked(false);
                    partialContent.setVisibility(View.GONE);
                }
            }
        });
        // Rechecks the scheme limits each time Partial is chosen, so field visibility and the
        // active-input flags are reset.
        partialRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setPartialClickEvent();
                }
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Confirm opens the confirmation page, exit closes the hosting activity when one is attached,
     * and any other result leaves the screen unchanged.
     */
    private void handleOrderAction(OrderNomineeHelper.NomineeResult result) {
        try {
            switch (result) {
                case CONFIRM_ORDER:
                    openConfirmPage();
                    break;
                case EXIT_ORDER:
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Final order results are not handled on this screen.
     */
    @Override
    public void onOrderResult(String title, String subTitle, String traceId, IOrder order) {

    }

    /**
     * Routes a failed check by the FormField it names: dedicated dialogs for PAN-Aadhaar link,
     * critical and KYC errors, inline errors for amount and units, focus plus toast for the verify
     * box, and a toast for anything else.
     */
    @Override
    public void onValidationResult (TripleHolder<Boolean, String, FormField> validation){
        try {
            if (validation.getThird() == FormField.AadharPanLink)
                OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
            else if (validation.getThird() == FormField.Critical) {
                DialogBoxes.showSimpleMessage(getActivity(), validation.getSecond());
            } else if (validation.getThird() == FormField.Amount) {
                // Inline errors are used only for a partial switch; with All selected the fields
                // are hidden, so the message is shown as a toast.
                if (!sellAllUnits) {
                    OrderNomineeHelper.showErrorText(getActivity(), amountEdit, validation.getSecond());
                } else {
                    Toast.makeText(getActivity(), validation.getSecond(), Toast.LENGTH_SHORT).show();
                }
            } else if (validation.getThird() == FormField.Units) {
                if (!sellAllUnits) {
                    OrderNomineeHelper.showErrorText(getActivity(), unitEdit, validation.getSecond());
                } else {
                    Toast.makeText(getActivity(), validation.getSecond(), Toast.LENGTH_SHORT).show();
                }
            } else if (validation.getThird() == FormField.IsVerify) {
                // Makes the checkbox focusable first so requestFocus can move focus to it in touch
                // mode.
                verifyCheckBox.setFocusable(true);
                verifyCheckBox.setFocusableInTouchMode(true);
                verifyCheckBox.requestFocus();
                Toast.makeText(getActivity(), validation.getSecond(), Toast.LENGTH_SHORT).show();
            } else if (validation.getThird() == FormField.KycValidation) {
                if (getActivity() != null)
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            } else {
                Toast.makeText(getActivity(), validation.getSecond(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("handleValidationExceptions","Error",e,"TorraRoOrderDetailsFragment");
        }
    }

    /**
     * Passes the current form values to the order for a SWITCH; the argument selects the branch,
     * while this.orderType supplies the purchase type. The result is false on every path, and the
     * one shown caller ignores it.
     */
    public boolean submitSwitchOrder(TransactionType orderType) {
        switch (orderType) {
            // The cast requires that the factory built a SwitchOrder for a SWITCH request; any
            // other type throws here and is logged by the caller's catch.
            case SWITCH:
                ((SwitchOrder) order).setSwitchDetails(this.orderType,
                        this.dividendCode,
                        (short) 1,
                        (short) 1,
                        channelCode,
                        Double.parseDouble(amountValue),
                        Double.parseDouble(unitsValue),
                        verifyChecked,
                        switchAmountMode,
                        clientHolding.tag);
                break;
        }
        return false;
    }

    /**
     * Inflates the layout, then reads arguments before starting the risk lookup and binding views,
     * because both need the parceled schemes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_torraro_order_details, container, false);
        readArguments();
        // The lookup runs in the background, so a fast place-order tap can still see an empty risk
        // type and a false suitability flag.
        loadRiskType();
        initViews(rootView);
        if (getActivity() != null)
            getActivity().setTitle("SWITCH");
        return rootView;
    }
}

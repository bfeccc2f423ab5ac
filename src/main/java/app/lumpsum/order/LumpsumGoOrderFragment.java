/*
 * Runs the lumpsum basket order screen. It loads the preset schemes for a basket type, splits the
 * typed total evenly across them and checks each row against its scheme's minimum and multiple.
 * Placing the basket creates one purchase order per scheme. basketOrders is the shared state: the
 * adapter, row listener and edit callback all read or replace its entries, and each change is
 * pushed through refreshBasketList. Placing runs validateOrders, resolves demat details, requires
 * the terms box and a suitability alert, builds orders on a background task, then passes a nominee
 * check before the confirmation fragment opens.
 */
package app.lumpsum.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.codec.TripleHolder;
import app.dialogs.LineDividerDecoration;
import app.dialogs.DialogBoxes;
import common.BundleKeys;
import app.master.SchemeMasterManager;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.OrderMode;
import app.mf.form.TransactionType;
import app.garnevel.ui.BasketOrderAdapter;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.sort2.ListSorter;
import app.util.DropdownAdapter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.order2.OrderAction;
import app.util.RangeInputFilter;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import cydelix.SchemeSearchTask;

import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.MFResearchCategoryDetailActivity;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import java.util.ArrayList;

public class LumpsumGoOrderFragment extends Fragment implements View.OnClickListener, SchemeSearchTask.SchemeSearchListener,
        OrderCallback {
    /**
     * One row per scheme; each row's orderId holds that scheme's amount, summed for the total and
     * compared with minimums. loadBasketSchemes replaces the list object, so the adapter must be
     * built after it.
     */
    ArrayList<MFBasketOrderModel> basketOrders = new ArrayList();

    /**
     * One-shot guard for the amount watcher: while true, the next text change is swallowed and the
     * flag clears itself. Callers raise it just before a setText that must not redistribute.
     */
    boolean ignoreTextChange = true;
    EditText amountInput;
    private RecyclerView schemeList;
    private BasketOrderAdapter basketAdapter;
    private TextView descriptionText;
    private LocalBroadcastHelper localBroadcastManager;
    private BroadcastReceiver descriptionReceiver;
    /**
     * Comma-joined scheme codes sent to the background scheme search; loadBasketSchemes fills it
     * and onActivityResult appends to it.
     */
    private String schemeIds = "";
    /**
     * Preset from the fragment arguments; values 1 to 4 choose the description note, the visible
     * quick-add button and the equal split in loadBasketSchemes.
     */
    private byte basketOrderType;
    private FontTextView addSchemesText;
    /**
     * Fixed online-mode value passed into every purchase order by configurePurchase, separate from
     * that method's TransactionType argument.
     */
    private final short transactionType = OrderMode.ONLINE.getValue();
    private TextView modeText;
    private Button button500;
    private RelativeLayout modeLayout;
    private Button button1000;
    private Button button2000;
    private Button button5000;
    private CustomCheckbox termsCheckBox;
    /**
     * DEMAT or PHYSICAL, set by setupModePopup and the mode handlers; when the profile yields no
     * mode it stays null, and openSchemeSearch then refuses to open.
     */
    private HoldingForm holdingMode;
    /**
     * Chosen in checkAndPlaceOrder: RTA for non-demat, NSE for a demat account.
     */
    private ExchangeSource exchange;
    /**
     * Recomputed per row in buildOrders from the scheme's plan option text.
     */
    private short planOption = DividendOption.Growth.getValue();
    /**
     * Filled from the matching DP entry in checkAndPlaceOrder and zeroed for non-demat, then
     * copied into each order.
     */
    private long dematAccountNo = 0;
    private short dpId = 0;
    private ArrayList<MFProfile.CustomerDetails.DPDetails> dpDetailsList;
    private ArrayList<String> modeList;
    private ListPopupWindow modePopup;
    private DropdownAdapter modeAdapter;
    private Button placeOrderButton;
    /**
     * Working slots reused row by row in buildOrders; configurePurchase and onValidationResult
     * read them, so they describe only the row being built.
     */
    private IOrder currentOrder;
    private ISchemeDetails selectedScheme;
    private long currentAmount;
    /**
     * Upper bound for the amount field's input filter; maxAmountExcluding and updateButtons use
     * the same literal.
     */
    private final int maxAmount = 999999999;
    /**
     * Orders that passed validation in the latest build; onPostExecute proceeds only when its size
     * equals the number of rows.
     */
    private final ArrayList<IOrder> placedOrders = new ArrayList<>();
    private boolean termsAccepted = false;
    /**
     * Starting total read from the arguments and split evenly by loadBasketSchemes.
     */
    private int initialAmount = 0;
    /**
     * Set by updateRiskInfo and passed to the suitability alert before placing.
     */
    private boolean showSuitabilityPopup = false;

    /**
     * Checks every row against its scheme's minimum and multiple. A failing row is marked by
     * setting sipEnabled and putting the error text into orderDate; a passing row clears both. The
     * return value is the count of failing rows. Example: minimum 500, multiple 100, amount 550
     * passes the minimum, but 550 % 100 = 50, so the row gets the multiplier message.
     */
    final int validateOrders() {
        int invalidOrders = 0;
        for (int j = 0; j < basketOrders.size(); j++) {
            SchemeDetailInfo schemeInfo = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), basketOrders.get(j).getSchemeCode());
            // The minimum test comes first, so a row that is both too small and off-multiple shows
            // only the minimum message.
            if (basketOrders.get(j).orderId < schemeInfo.getMinInvestment()) {
                basketOrders.get(j).setSipEnabled(true);
                basketOrders.get(j).setOrderDate(getString(ResourceIds2.placeholder_min_amount_error_message, String.valueOf((int) schemeInfo.getMinInvestment())));
                invalidOrders++;

            } else if (basketOrders.get(j).orderId % schemeInfo.getSipAmount() != 0 && schemeInfo.getSipAmount() > 0) {
                // A multiple of zero or less never fails a row, because the condition also
                // requires getSipAmount() above zero.
                basketOrders.get(j).setSipEnabled(true);
                basketOrders.get(j).setOrderDate(getString(ResourceIds2.placeholder_amount_multiplier_error_message, String.valueOf((int) schemeInfo.getSipAmount())));

                invalidOrders++;

            } else {
                basketOrders.get(j).setSipEnabled(false);
                basketOrders.get(j).setOrderDate(null);
            }

        }
        // The adapter is refreshed here so new or cleared error texts appear even when no amount
        // changed.
        refreshBasketList();
        return invalidOrders;
    }

    /**
     * Highest amount that may be entered for the scheme at the given position,
     * given the amounts of all other schemes in the basket.
     */
    final int maxAmountExcluding(int excludedPosition) {
        // Example: rows of 1000, 2000 and 3000 with position 1 excluded give otherTotal 4000 and a
        // cap of 999,995,000.
        long otherTotal = 0L;
        for (int i = 0; i < basketOrders.size(); i++) {
            if (i != excludedPosition) {
                otherTotal += basketOrders.get(i).getOrderId();
            }
        }
        return (int) (999999999L - otherTotal);
    }


    /**
     * Adds the pressed button's step to the field's current value. Commas are stripped and
     * decimals truncated; an unparsable value is logged and counted as 0. Example: "1,250.75"
     * becomes 1250, and the 1000 button makes it 2250.
     */
    private void addToAmount(int btnID) {
        String amountText = amountInput.getText().toString();
        int amount = 0;


        if (!TextUtils.isEmpty(amountText)) {
            String amountneedtoswitch = amountText.replace(",", "");
            try {
                amount = (int) Double.parseDouble(amountneedtoswitch);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        if (btnID == ResourceIds.btn500) {
            amount += 500;
        } else if (btnID == ResourceIds.btn1000) {
            amount += 1000;
        } else if (btnID == ResourceIds.btn2000) {
            amount += 2000;
        } else if (btnID == ResourceIds.btn5000) {
            amount += 5000;
        }

        // setText fires the watcher, which spreads the new total over the rows unless the guard is
        // raised. The cursor is then moved to the end.
        amountInput.setText(String.valueOf(amount));
        amountInput.setSelection(String.valueOf(amount).length());
    }

    /**
     * Starts a background search for every code in schemeIds. Results come back through onSuccess,
     * and onError only hides the progress. Without a network it shows an alert, and the rows keep
     * the data they were built with.
     */
    private void fetchSchemeData() {

        // Returns early when detached, since every branch below needs getActivity().
        if (!isAdded()) return;

        try {

            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                SchemeSearchTask schemeSearchTask = new SchemeSearchTask(schemeIds, getActivity());
                schemeSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                schemeSearchTask.setListener(this);

            } else {
                DialogBoxes zenmeraDialogs = new DialogBoxes(getActivity());
                zenmeraDialogs.showSimpleAlert(getActivity(), "Alert!", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", false, false);
                zenmeraDialogs.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog alert) {
                        alert.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("callAsyncTask", "Error", e, "MfLargeCapFragment");
        }

    }

    /**
     * Runs on the PlaceOrderTask worker thread. For each row it creates a fresh purchase order
     * through OrderFactory and fills it via configurePurchase with the row's amount, plan option,
     * terms flag and the demat fields from checkAndPlaceOrder, then validates it. Only
     * onValidationResult with a passing result adds to placedOrders. On a failing result this
     * method posts it to the UI thread and stops at that row.
     */
    private void buildOrders() {

        // Cleared first so a repeated attempt does not carry orders from an earlier run into the
        // count check in onPostExecute.
        if (placedOrders != null && placedOrders.size() > 0) {
            placedOrders.clear();
        }
        for (int i = 0; i < basketOrders.size(); i++) {
            MFBasketOrderModel objscheme = basketOrders.get(i);
            selectedScheme = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), objscheme.getSchemeCode());
            currentAmount = objscheme.getOrderId();
            termsAccepted = termsCheckBox.isChecked();
            OrderFactory orderFactory = new OrderFactory();
            currentOrder = orderFactory.createOrder(getActivity(), holdingMode, TransactionType.FRESH_PURCHASE, (SchemeDetailInfo) selectedScheme, this, MFProfile.getInstance(), OrderAction.NEW, exchange, null);

            // Any plan option text that lacks "Growth" is treated as a payout plan.
            if (!selectedScheme.getScheme().getPlanOption().contains("Growth")) {
                planOption = DividendOption.Payout.getValue();
            } else {
                planOption = DividendOption.Growth.getValue();
            }
            configurePurchase(TransactionType.FRESH_PURCHASE);
            final TripleHolder<Boolean, String, FormField> validation = currentOrder.validate(getActivity(), this);
            if (!validation.getFirst()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onValidationResult(validation);
                    }
                });
                // Stopping here keeps selectedScheme on the failing row, which the alert in
                // onValidationResult uses as its title.
                break;
            }
        }

    }

    /**
     * Sets exchange and demat ids from the mode text before anything is placed. Non-demat goes to
     * RTA with zeroed ids. "DEMAT - <id>" goes to NSE and takes the DP client and DP ids from the
     * profile entry whose client id contains that id. Placement continues only with the terms box
     * ticked.
     */
    private void checkAndPlaceOrder() {

        String modeValue = modeText.getText().toString();


        // The equality test is needed because "NON-DEMAT" itself contains "DEMAT"; any text
        // without "DEMAT" also counts as non-demat.
        if (!modeValue.contains("DEMAT") || modeValue.equalsIgnoreCase("NON-DEMAT")) {

            dematAccountNo = 0;
            dpId = 0;
            exchange = ExchangeSource.RTA;

        } else {
            exchange = ExchangeSource.NSE;
            // Splitting "DEMAT - 1234" on "-" leaves " 1234" at index 1, which is trimmed before
            // matching; if several entries match, the last one wins.
            String[] demat = modeValue.split("-");
            for (MFProfile.CustomerDetails.DPDetails details : dpDetailsList) {
                if (details.dpClientId.contains(demat[1].trim())) {
                    dematAccountNo = Long.parseLong(details.dpClientId);
                    dpId = Short.parseShort(details.dpId);
                }
            }

        }


        // Focusing the checkbox when it is unticked scrolls the user to it alongside the toast.
        if (termsCheckBox.isChecked()) {
            confirmPlaceOrder();
        } else {
            termsCheckBox.setFocusable(true);
            termsCheckBox.setFocusableInTouchMode(true);
            termsCheckBox.requestFocus();
            AppConfig.getInstance().showToast(getActivity(), "Please accept Terms and Conditions.", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Case-insensitive scheme code match, used to reject a duplicate pick from the search screen.
     */
    private boolean containsScheme(String schemeCode) {
        for (MFBasketOrderModel selectedScheme : basketOrders) {
            if (selectedScheme.getSchemeCode().equalsIgnoreCase(schemeCode)) return true;
        }
        return false;
    }

    /**
     * Enables only the quick-add buttons whose step still fits under the 999,999,999 ceiling.
     * Example: a total of 999,998,000 leaves 2000, so 500, 1000 and 2000 stay enabled and 5000 is
     * disabled. With exactly 500 left, only the 500 button works.
     */
    private void updateButtons(double amount) {
        double remainingAmount = 999999999 - amount;

        if (remainingAmount < 500) {
            button500.setEnabled(false);
            button1000.setEnabled(false);
            button2000.setEnabled(false);
            button5000.setEnabled(false);
        } else if (remainingAmount < 1000 && remainingAmount >= 500) {
            button500.setEnabled(true);
            button1000.setEnabled(false);
            button2000.setEnabled(false);
            button5000.setEnabled(false);
        } else if (remainingAmount < 2000 && remainingAmount >= 1000) {
            button500.setEnabled(true);
            button1000.setEnabled(true);
            button2000.setEnabled(false);
            button5000.setEnabled(false);
        } else if (remainingAmount < 5000 && remainingAmount >= 2000) {
            button500.setEnabled(true);
            button1000.setEnabled(true);
            button2000.setEnabled(true);
            button5000.setEnabled(false);
        } else {
            button500.setEnabled(true);
            button1000.setEnabled(true);
            button2000.setEnabled(true);
            button5000.setEnabled(true);
        }
    }

    /**
     * Builds rows for the preset schemes of basketOrderType and the current holding mode, and
     * records their codes in schemeIds for the later search. Each row gets an equal share of
     * initialAmount by integer division. The field then shows the sum of the shares: 10000 over 3
     * schemes gives 3333 each and a total of 9999.
     */
    private void loadBasketSchemes() {
        try {
            // A new list object replaces the old one, so this must run before setupRecycler gives
            // basketOrders to the adapter.
            basketOrders = new ArrayList<>();

            ArrayList<SchemeDetailInfo> selectedSchemes = (SchemeMasterManager.getInstance().getLumpSumBasketSchemes(getActivity(), basketOrderType, holdingMode.getValue() == HoldingForm.PHYSICAL.getValue()));
            if (selectedSchemes != null && selectedSchemes.size() > 0) {
                for (SchemeDetailInfo objSelectedScheme : selectedSchemes) {
                    if (TextUtils.isEmpty(schemeIds)) {
                        schemeIds = objSelectedScheme.getScheme().getSchemeCode();
                    } else {
                        schemeIds = schemeIds + "," + objSelectedScheme.getScheme().getSchemeCode();
                    }
                }

                for (SchemeDetailInfo objSelectedScheme : selectedSchemes) {
                    MFBasketOrderModel basketOrder = new MFBasketOrderModel();
                    basketOrder.setFolioNumber(objSelectedScheme.getScheme().getAmcCode());
                    basketOrder.setSchemeName(objSelectedScheme.getScheme().getSchemeName());
                    basketOrder.setSchemeCode(objSelectedScheme.getScheme().getSchemeCode());
                    basketOrder.setReference(objSelectedScheme.getScheme().getPlanOption());

                    // For a type outside 1 to 4 no share is set, and the row keeps the model's own
                    // amount.
                    switch (basketOrderType) {
                        case 1: // Focused 30
                            basketOrder.setOrderId(initialAmount / selectedSchemes.size());
                            break;
                        case 2: // Thematic
                            basketOrder.setOrderId(initialAmount / selectedSchemes.size());
                            break;
                        case 3: // Wealth builder
                            basketOrder.setOrderId(initialAmount / selectedSchemes.size());
                            break;
                        case 4: // Tax saver
                            basketOrder.setOrderId(initialAmount / selectedSchemes.size());
                            break;
                    }
                    basketOrders.add(basketOrder);
                }

                long amount = 0;
                for (int i = 0; i < basketOrders.size(); i++) {
                    amount = amount + basketOrders.get(i).getOrderId();
                }

                // Because ignoreTextChange starts true, the watcher swallows this change.
                // Otherwise it would redistribute and reach refreshBasketList before setupRecycler
                // has created the adapter.
                amountInput.setText(String.valueOf(amount));
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Collects every row's risk type and asks OrderNomineeHelper whether any counts as high risk.
     * Risk types arrive in onSuccess, so earlier calls see the rows' initial values. An empty or
     * null basket leaves the previous flag as it was.
     */
    final void updateRiskInfo() {
        if (basketOrders == null || basketOrders.size() == 0) return;

        ArrayList<String> riskList = new ArrayList<>();
        for (MFBasketOrderModel c : basketOrders) {
            riskList.add(c.riskType);
        }
        LogHelper.logError("riskType", riskList.toString());
        showSuitabilityPopup = new OrderNomineeHelper().hasHighRiskHolding(riskList);
        LogHelper.logError("riskType", "isShowMfSuitabilityPopup = " + showSuitabilityPopup);
    }

    /**
     * Binds the views, reads the basket type and starting amount, and styles the note box. The
     * layout of quick-add buttons depends on the type.
     */
    private void bindViews(View view) {
        amountInput = (EditText) view.findViewById(ResourceIds.amountbyuser);
        button500 = (Button) view.findViewById(ResourceIds.btn500);
        button1000 = (Button) view.findViewById(ResourceIds.btn1000);
        button2000 = (Button) view.findViewById(ResourceIds.btn2000);
        button5000 = (Button) view.findViewById(ResourceIds.btn5000);
        addSchemesText = (FontTextView) view.findViewById(ResourceIds.addschemes);
        placeOrderButton = (Button) view.findViewById(ResourceIds.btnPlaceOrder);
        schemeList = (RecyclerView) view.findViewById(ResourceIds.schemeNameRV);
        modeLayout = (RelativeLayout) view.findViewById(ResourceIds.modeSpLayout);
        termsCheckBox = (CustomCheckbox) view.findViewById(ResourceIds.isVerifyCB);
        modeText = (TextView) view.findViewById(ResourceIds.modeSP);
        descriptionText = (TextView) view.findViewById(ResourceIds.tvDescription);
        Bundle args = getArguments();

        // When basketOrderType is present, the arguments must also carry an "amount" string that
        // parses as an int, or parseInt throws out of onCreateView.
        if (args != null && args.containsKey("basketOrderType")) {
            basketOrderType = args.getByte("basketOrderType");
            initialAmount = Integer.parseInt(args.getString("amount"));


        }

        // The range filter limits typed input to 0 through maxAmount.
        amountInput.setFilters(new InputFilter[]{new RangeInputFilter(0, maxAmount)});
        amountInput.setText(!TextUtils.isEmpty("" + initialAmount) ? "" + initialAmount : "0");

        // Set radius, color, and backgrounds of elements
        int cornerRadius = AppConfig.getInstance().dpToPx(getActivity(), 5);
        float radius = cornerRadius;
        float[] radii = new float[]{radius, radius, radius, radius};

        // Set border around descriptionText
        new ShapeBuilder(getActivity())
                .setFillColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.lumpGoNoteBgStyle))
                .setStrokeColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.lumpGoNoteStrokeStyle))
                .setCornerRadii(radii)
                .apply(descriptionText);

        // Types 1 to 3 show the 5000 button and hide 500, type 4 does the reverse, and other
        // values leave both buttons as laid out.
        switch (basketOrderType) {
            case 1:
                descriptionText.setText(getString(ResourceIds2.note_focused30));
                button500.setVisibility(View.GONE);
                button5000.setVisibility(View.VISIBLE);
                break;

            case 2:
                descriptionText.setText(getString(ResourceIds2.note_thematic));
                button500.setVisibility(View.GONE);
                button5000.setVisibility(View.VISIBLE);
                break;

            case 3:
                descriptionText.setText(getString(ResourceIds2.note_wealth_builder));
                button500.setVisibility(View.GONE);
                button5000.setVisibility(View.VISIBLE);
                break;

            case 4:
                descriptionText.setText(getString(ResourceIds2.note_tax_saver));
                button5000.setVisibility(View.GONE);
                button500.setVisibility(View.VISIBLE);
                break;


        }

    }

    /**
     * Listens for the local broadcast "ACTION_BASKET_ORDER_DESCRIPTION", whose showDescription
     * extra shows or hides the note; onDestroy unregisters it.
     */
    private void registerDescriptionReceiver() {
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        descriptionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean shouldShowDescription = intent.getExtras().getBoolean("showDescription", false);
                descriptionText.setVisibility(shouldShowDescription ? View.VISIBLE : View.GONE);

            }
        };
        localBroadcastManager.registerReceiver(descriptionReceiver, new IntentFilter("ACTION_BASKET_ORDER_DESCRIPTION"));
    }

    /**
     * Result handler for the confirmation fragment. On DEMAT_ORDER it switches to demat, and since
     * the loop does not break, the last entry other than "NON-DEMAT" ends up selected, unlike
     * runConfirmAction, which picks the first.
     */
    private void onDematSelected(OrderNomineeHelper.DialogResult result) {
        int index;
        try {
            if (result == OrderNomineeHelper.DialogResult.DEMAT_ORDER) {

                for (index = 0; index < modeList.size(); index++) {
                    if (!modeList.get(index).equalsIgnoreCase("NON-DEMAT")) {
                        modeText.setText(modeList.get(index));
                        modeAdapter.setSelectedPosition(index);
                        holdingMode = HoldingForm.DEMAT;
                    }
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Requires setupRecycler to have created basketAdapter.
     */
    final void refreshBasketList() {
        basketAdapter.setItems(basketOrders);
    }

    /**
     * Finishes the host activity, switches the app to tab 0 and the mutual funds segment, then
     * opens the research category screen with the dashboard extras.
     */
    private void openMfResearch() {

        getActivity().finish();
        AppConfig.getInstance().switchTab((Context) getActivity(), 0, true, true);
        AppConfig.getInstance().setSelectedMenu(-1);
        AppConfig.getInstance().setSegment("MUTUAL FUNDS", getActivity());

        try {
            Intent mfResearchIntent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
            mfResearchIntent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
            mfResearchIntent.putExtra(BundleKeys.WE_LIKE_TYPE, 0);
            mfResearchIntent.putExtra("pageName", "dashboard");
            mfResearchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mfResearchIntent);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("openMfResearch()", "Error", e, LumpsumGoOrderFragment.class
                    .getSimpleName());
        }

    }

    /**
     * Pushes the confirmation fragment over frame_container with the rows, the validated orders
     * and a mode label. commitAllowingStateLoss lets the transaction commit even after the
     * activity has saved its state.
     */
    private void openConfirmFragment() {

        if (getActivity() == null || !isAdded())
            return;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        LumpsumGoOrderConfirmationFragment objFragment = new LumpsumGoOrderConfirmationFragment();
        // When the confirmation screen reports a result, onDematSelected may switch the holding
        // mode on this screen.
        objFragment.setResultListener(this::onDematSelected);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("OrderList", basketOrders);
        bundle.putParcelableArrayList("finalOrderObjectList", placedOrders);
        bundle.putString("orderMode", holdingMode == HoldingForm.PHYSICAL ? "NON-DEMAT" : "DEMAT");
        objFragment.setArguments(bundle);

        fragmentTransaction.add(ResourceIds.frame_container, objFragment);
        fragmentTransaction.addToBackStack(LumpsumGoOrderConfirmationFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens scheme search for a lumpsum basket of the same type, with isRTA true when holding is
     * physical. The pick comes back in onActivityResult under request code 2002.
     */
    private void openSchemeSearch() {
        if (holdingMode == null) {
            AppConfig.getInstance().showToast(getActivity(), ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
            return;
        }
        Intent addSchemeIntent = new Intent(getActivity(), CydeLixActivity.class);
        addSchemeIntent.putExtra("BasketOrder", true);
        addSchemeIntent.putExtra("isSip", false);
        addSchemeIntent.putExtra("isRTA", holdingMode.getValue() == HoldingForm.PHYSICAL.getValue());
        addSchemeIntent.putExtra("isOneClickSip", false);
        addSchemeIntent.putExtra("basketOrderType", basketOrderType);
        startActivityForResult(addSchemeIntent, 2002);

    }

    private void setListeners() {
        button5000.setOnClickListener(this);
        button2000.setOnClickListener(this);
        button1000.setOnClickListener(this);
        button500.setOnClickListener(this);
        addSchemesText.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each user edit spreads the new total over the rows; a raised guard skips exactly
                // one change and then lowers itself.
                if (!ignoreTextChange) {
                    redistributeAmount(false);
                } else {
                    ignoreTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds the mode choices: one "DEMAT - <client id>" entry per DP account when hasUccActive,
     * plus "NON-DEMAT" when hasDematActive. With two or more entries, the first is preselected and
     * the popup opens from modeText. With one entry that entry fixes the mode and no popup is
     * wired; with none, holdingMode stays null.
     */
    private void setupModePopup() {
        modeList = new ArrayList<>();
        if (MFProfile.getInstance().hasUccActive) {
            dpDetailsList = MFProfile.getInstance().customerDetails.dpList;
            for (MFProfile.CustomerDetails.DPDetails details : dpDetailsList) {
                modeList.add("DEMAT" + " - " + details.dpClientId);
            }
        }

        if (MFProfile.getInstance().hasDematActive) {
            modeList.add("NON-DEMAT");
        }
        modePopup = new ListPopupWindow(getActivity());
        modeAdapter = new DropdownAdapter(getActivity(), modeList);

        modePopup.setAdapter(modeAdapter);

        // Demat entries are added before "NON-DEMAT", so with two or more entries index 0 is
        // always a demat account, which is why DEMAT is set directly.
        if (modeList.size() > 1) {
            holdingMode = HoldingForm.DEMAT;
            modeAdapter.setSelectedPosition(0);
            modeText.setText(modeList.get(0));
            modePopup.setAnchorView(modeLayout);
            modePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            modePopup.setModal(true);

            modeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modeList.size() > 1) {
                        FeedbackUiState.getInstance().setListPopup(modePopup);
                        modePopup.show();
                    }
                }
            });

            modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    modeText.setText(modeList.get(position));
                    modePopup.dismiss();
                    modeAdapter.setSelectedPosition(position);
                    modePopup.setSelection(position);
                    if (modeText.getText().toString().contains("NON-DEMAT")) {
                        holdingMode = HoldingForm.PHYSICAL;
                    } else {
                        holdingMode = HoldingForm.DEMAT;
                    }
                }
            });


        } else if (modeList.size() > 0) {
            modeText.setText(modeList.get(0));
            if (modeList.get(0).equalsIgnoreCase("NON-DEMAT")) {
                holdingMode = HoldingForm.PHYSICAL;
            } else {
                holdingMode = HoldingForm.DEMAT;
            }
        }

    }

    /**
     * Turns the note text from the first "click" up to the first "." into an underlined, italic,
     * orange link to openMfResearch. The layout text must contain both, with "click" first;
     * otherwise indexOf gives positions that make setSpan throw.
     */
    private void setupClickableNote(View view) {
        TextView tvNote = (TextView) view.findViewById(ResourceIds.tvNote);
        String noteText = tvNote.getText().toString();

        // Create a SpannableString for the entire text
        SpannableString spannableString = new SpannableString(noteText);

        // Find the start and end of the desired portion
        int start = noteText.indexOf("click");
        int end = noteText.indexOf(".");

        // Apply ClickableSpan to the desired portion
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openMfResearch();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // Set underline
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC)); // Set italic
                ds.setColor(getActivity().getResources().getColor(ColorResources.orange)); // set color to orange for clickable span

            }
        };
        // The same range also gets a foreground color span so it stays orange when no drawing
        // state is applied.
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Color the same portion orange
        int restColor = getResources().getColor(ColorResources.orange);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(restColor);
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set the spannable string to the TextView
        tvNote.setText(spannableString);
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Creates the adapter on the current basketOrders list and installs BasketItemListener, so row
     * taps and removals write back into this fragment.
     */
    private void setupRecycler() {
        basketAdapter = new BasketOrderAdapter(getActivity(), basketOrders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        schemeList.setLayoutManager(layoutManager);
        schemeList.setItemAnimator(new DefaultItemAnimator());
        schemeList.addItemDecoration(new LineDividerDecoration(getActivity()));
        schemeList.setAdapter(basketAdapter);
        basketAdapter.setListener(new BasketItemListener(LumpsumGoOrderFragment.this));
    }

    /**
     * Shows the suitability alert with the high-risk flag and the profile's risk profile; only
     * accepting starts PlaceOrderTask, and declining does nothing.
     */
    private void confirmPlaceOrder() {
        new DialogBoxes(getActivity()).showSuitabilityAlert(getActivity(), showSuitabilityPopup, MFProfile.getInstance().riskProfile, new DialogBoxes.TermsListener() {
            @Override
            public void onAccept() {
                new PlaceOrderTask().execute();
            }

            @Override
            public void onDecline() {
                //Do Nothing!!!
            }
        });
    }

    /**
     * Splits the field's total evenly over the rows and revalidates. An empty field sets every row
     * to 0.
     */
    final void redistributeAmount(boolean forceUpdate) {
        // Passing true returns before anything runs, including validation.
        if (forceUpdate) return;

        if (basketOrders != null && basketOrders.size() > 0) {
            if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                // Commas are stripped before parsing; a value that still fails to parse throws to
                // the caller.
                double amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
                double individualAmount = amount / basketOrders.size();
                distributeAmount(individualAmount, amount);
            }else{
                distributeAmount( 0 , 0 );
            }
        }
        validateOrders();
    }

    /**
     * Each share is cast to a whole number, so the rows can add up to less than the field. 1000
     * over 3 gives 333 each, 999 in all. The button states follow the full typed amount, not that
     * sum.
     */
    private void distributeAmount(double individualAmount, double amount) {
        for (MFBasketOrderModel item : basketOrders) {
            item.setOrderId((long) individualAmount);
        }
        refreshBasketList();
        updateButtons(amount);
    }

    /**
     * On failure, the field decides the response: a PAN-Aadhaar link alert, a plain message for
     * Critical, focus and a toast for IsVerify, or the dormant KYC dialog. Any other field gets an
     * alert titled with the current scheme. On success, currentOrder is appended to placedOrders.
     * Errors while showing these are logged and reported.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> validation) {
        if (!validation.getFirst()) {
            try {
                if (validation.getThird() == FormField.AadharPanLink) {
                    OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
                } else if (validation.getThird() == FormField.Critical) {
                    DialogBoxes.showSimpleMessage(getActivity(), validation.getSecond());
                } else if (validation.getThird() == FormField.IsVerify) {
                    termsCheckBox.setFocusable(true);
                    termsCheckBox.setFocusableInTouchMode(true);
                    termsCheckBox.requestFocus();
                    AppConfig.getInstance().showToast(getActivity(), validation.getSecond(), Toast
                            .LENGTH_SHORT);
                } else if (validation.getThird() == FormField.KycValidation) {
                    if (getActivity() != null) {
                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogBoxes validationAlert = new DialogBoxes(getActivity());
                            // selectedScheme is the row buildOrders stopped on, so the title names
                            // the scheme that failed.
                            validationAlert.showSimpleAlert(getActivity(), selectedScheme.getScheme().getSchemeName(), validation.getSecond(), "Ok", false, false);
                            validationAlert.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog alert) {
                                    alert.dismiss();
                                }
                            });
                        }
                    });

                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter reporter = new ErrorReporter(getActivity());
                reporter.logException("handleValidationExceptions", "Error", e, MFBasketOrderActivity.class.getSimpleName());
            }
        } else {
            placedOrders.add(currentOrder);
        }
    }

    /**
     * Only hides the progress shown by fetchSchemeData; rows keep their current data.
     */
    @Override
    public void onError(boolean isSuccess) {
        AppConfig.getInstance().hideProgress();
    }

    /**
     * Merges search results into rows and copies each matched result's fields, including the risk
     * type from getSummary(). It then recomputes the risk flag, sorts the rows with ListSorter
     * mode 1 and refreshes the list. The closing redistributeAmount(true) returns at once, so
     * amounts stay as they were.
     */
    @Override
    public void onSuccess(ArrayList<SearchResultsModel> searchResultsModel) {
        if (getActivity() == null || !isAdded()) return;
        AppConfig.getInstance().hideProgress();

        if (basketOrders.size() > 0 && searchResultsModel.size() > 0) {
            for (int i = 0; i < basketOrders.size(); i++) {
                MFBasketOrderModel mfOrderModel = basketOrders.get(i);
                for (int j = 0; j < searchResultsModel.size(); j++) {
                    // A row matches a result when its scheme code equals that result's
                    // getFundHouse(), ignoring case; the other getters map onto row fields as
                    // written.
                    String schemeCode = searchResultsModel.get(j).getFundHouse();
                    if (mfOrderModel.getSchemeCode().equalsIgnoreCase(schemeCode)) {
                        mfOrderModel.setFolioNumber(searchResultsModel.get(j).getSchemeName());
                        mfOrderModel.setSchemeCode(searchResultsModel.get(j).getFundHouse());
                        mfOrderModel.setSchemeName(searchResultsModel.get(j).getCode());
                        mfOrderModel.setReference(searchResultsModel.get(j).getAmfiCode());
                        mfOrderModel.setAmount(searchResultsModel.get(j).getYieldValue());
                        mfOrderModel.setUnits(searchResultsModel.get(j).getTrailingReturn());
                        mfOrderModel.setCurrentValue(searchResultsModel.get(j).getReturnLong());
                        mfOrderModel.setNav(searchResultsModel.get(j).getRatio());
                        mfOrderModel.setOrderType(searchResultsModel.get(j).getRating());
                        mfOrderModel.riskType = searchResultsModel.get(j).getSummary();
                        LogHelper.logError("riskType", searchResultsModel.get(j).getCode() + " : " + searchResultsModel.get(j).getSummary());
                        basketOrders.set(i, mfOrderModel);
                    }
                }
            }
            updateRiskInfo();
        }
        ListSorter.getInstance().sortBasketOrders(basketOrders, 1);
        if (basketAdapter != null)
            refreshBasketList();


        redistributeAmount(true);

    }

    @Override
    public void onOrderResult(String validationMsg, String validationCode, String allocationInfo, IOrder order) {

    }

    /**
     * Casts currentOrder to PurchaseOrder, so the factory must return that type for a fresh
     * purchase. It copies the current row's amount, plan option, online mode, terms flag and demat
     * ids, and tags the scheme type "LSG". It always returns false.
     */
    public boolean configurePurchase(TransactionType transactionType) {
        ((PurchaseOrder) currentOrder).setOrderDetails(currentAmount, "0", planOption, (short) 1, (short) 1, this.transactionType, "0", termsAccepted, dematAccountNo, dpId);
        ((PurchaseOrder) currentOrder).schemeType = "LSG";
        return false;
    }

    /**
     * Adds the scheme picked in search as a new row seeded with its minimum investment. It then
     * respreads the field's total over all rows, which replaces that seed when the field is not
     * empty, and refetches details for every code. A duplicate pick only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002 && data != null) {
            String schemeId = data.getStringExtra("schemeID");
            if (!containsScheme(schemeId)) {
                SchemeDetailInfo objSelectedScheme = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), schemeId);
                MFBasketOrderModel basketOrder = new MFBasketOrderModel();
                basketOrder.setFolioNumber(objSelectedScheme.getScheme().getAmcCode());
                basketOrder.setSchemeName(objSelectedScheme.getScheme().getSchemeName());
                basketOrder.setSchemeCode(objSelectedScheme.getScheme().getSchemeCode());
                basketOrder.setReference(objSelectedScheme.getScheme().getPlanOption());
                // The minimum investment is read as a float and truncated to a whole amount.
                basketOrder.setOrderId(Float.valueOf(objSelectedScheme.getMinInvestment()).longValue());
                basketOrders.add(basketOrder);
                schemeIds = schemeIds + "," + schemeId;
                refreshBasketList();
                redistributeAmount(false);
                fetchSchemeData();
            } else {
                AppConfig.getInstance().showToast(getActivity(), "Selected scheme already exist.", Toast.LENGTH_SHORT);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.addschemes) {

            // Adding is refused once the basket already holds five rows.
            if (basketOrders.size() > 4) {
                AppConfig.getInstance().showToast(getActivity(), "You cannot add more than 5 schemes.", Toast.LENGTH_SHORT);
            } else {
                openSchemeSearch();
            }
        } else if (id == ResourceIds.btn500 || id == ResourceIds.btn1000 || id == ResourceIds.btn2000 || id == ResourceIds.btn5000) {
            addToAmount(id);
        } else if (id == ResourceIds.btnPlaceOrder) {

            // Placing proceeds only when validateOrders reports no failing rows; this also
            // refreshes the error texts shown on the rows.
            int invalidcount = validateOrders();
            if (invalidcount == 0) {
                checkAndPlaceOrder();
            } else {
                AppConfig.getInstance().showToast(getActivity(), "Please enter valid fields", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The call order matters. Listeners come before loadBasketSchemes so its setText is swallowed
     * by the guard. The recycler comes after it because loadBasketSchemes replaces basketOrders.
     * fetchSchemeData comes last because it needs the codes collected into schemeIds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_lumpsum_go_order, container, false);

        bindViews(view);
        setListeners();
        registerDescriptionReceiver();
        setupClickableNote(view);
        setupModePopup();
        loadBasketSchemes();
        setupRecycler();
        fetchSchemeData();


        return view;
    }

    /**
     * Unregisters the description receiver; a failure, for instance if registration never
     * happened, is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            localBroadcastManager.unregisterReceiver(descriptionReceiver);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds and validates every order off the main thread, then continues on the main thread only
     * when every row produced an order.
     */
    private class PlaceOrderTask extends AsyncTask<Object, Object, Object> {


        /**
         * Acts on the nominee check result: CONFIRM_ORDER opens the confirmation fragment,
         * DEMAT_ORDER selects the first demat entry, and EXIT_ORDER finishes the activity.
         */
        private void runConfirmAction(OrderNomineeHelper.NomineeResult result) {


            try {
                switch (result) {
                    case CONFIRM_ORDER:
                        openConfirmFragment();
                        break;
                    case DEMAT_ORDER:
                        // With no demat entry, firstPosition stays -1 and get throws; the catch
                        // below only logs it and the mode stays unchanged.
                        int firstPosition = -1;
                        for (int i = 0; i < modeList.size(); i++) {
                            if (!modeList.get(i).equalsIgnoreCase("NON-DEMAT")) {
                                firstPosition = i;
                                break;
                            }
                        }
                        modeText.setText(modeList.get(firstPosition));
                        modeAdapter.setSelectedPosition(firstPosition);
                        modePopup.setSelection(firstPosition);
                        holdingMode = HoldingForm.DEMAT;
                        break;
                    case EXIT_ORDER:
                        if (getActivity() != null)
                            getActivity().finish();
                        break;

                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        protected Cursor doInBackground(Object... arrobjmflumpsum) {
            // The return value is not used; onPostExecute reads placedOrders instead.
            buildOrders();

            return null;
        }

        @Override
        protected void onPostExecute(Object cursor) {
            if (!isAdded()) {
                return;
            }

            AppConfig.getInstance().hideProgress();

            // When any row failed, placedOrders is shorter than basketOrders and the task ends
            // here without opening anything further.
            if (placedOrders.size() > 0 && basketOrders.size() == placedOrders.size()) {

                long totalAmount = 0;
                for (int i = 0; i < basketOrders.size(); i++) {
                    totalAmount = totalAmount + basketOrders.get(i).getOrderId();
                }
                // The request carries the first row's scheme name as investorId and the basket
                // total, as text, as panNo.
                OrderNomineeHelper.OrderRequest request = new OrderNomineeHelper.OrderRequest(holdingMode, TransactionType.FRESH_PURCHASE);
                request.investorId = basketOrders.get(0).getSchemeName();
                request.panNo = String.valueOf(totalAmount);

                new OrderNomineeHelper().checkNomineeAndProceed(getActivity(), request, this::runConfirmAction, null);

                return;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress is shown with false as its second argument, unlike the search, and is
            // hidden in onPostExecute once the fragment is still attached.
            AppConfig.getInstance().showProgress(getActivity(), false);

        }
    }
}

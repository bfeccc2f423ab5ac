/*
 * Runs a basket-order screen for mutual fund schemes. It fills one shared list of order models
 * from scheme master data and shows that list in two vertically synced RecyclerViews, beside three
 * horizontally synced scrollers and a running total. populateBasket picks scheme ids by
 * transaction type, falling back to defaults, and builds one model per scheme with a starting
 * amount. fetchSchemeDetails then starts a SchemeSearchTask, whose onSuccess merges the fetched
 * fields into matching models and calls refreshViews. Adding, editing and removing all change the
 * same basketOrders list and end in refreshViews. initViews must run before loadBasket, because
 * every later step touches the bound views.
 */
package app.mf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogBoxes;
import app.dialogs.LineDividerDecoration;
import app.mf.form.TransactionType;
import app.master.SchemeMasterManager;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;

import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.BasketOrderAdapter;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import cydelix.SchemeSearchTask;

import java.util.ArrayList;

/**
 * Serves as the scroll listener for all three horizontal scrollers and as the SchemeSearchTask
 * listener, and is handed to both adapters through setListener.
 */
public class MfBasketOrderFragment extends Fragment implements SyncHorizontalScrollView.OnHorizontalScrollListener, SchemeSearchTask.SchemeSearchListener {
    SyncHorizontalScrollView headerScroller;
    SyncHorizontalScrollView contentScroller;
    SyncHorizontalScrollView footerScroller;

    RecyclerView schemeNameList;
    RecyclerView schemeDetailList;

    /**
     * Set to 1 when the name list starts a drag and to 2 when the detail list does; stays -1 until
     * either list is dragged.
     */
    private int scrollSource = -1;
    /**
     * While scrollDirectionUp is true, positive dy values add up here; once the sum passes 20 the
     * flag turns false and the sum resets, and then negative dy values add up until the sum falls
     * below -20.
     */
    private int scrollAccumulator = 0;
    private boolean scrollDirectionUp = true;

    BasketOrderAdapter schemeNameAdapter;
    BasketOrderAdapter2 schemeDetailAdapter;

    /**
     * The adapters receive this same list in their constructors, and the code only clears and
     * changes it, never replaces it, so both adapters keep showing the live basket.
     */
    private ArrayList<MFBasketOrderModel> basketOrders = new ArrayList<>();

    FontTextView totalAmountText;
    RelativeLayout addButtonLayout;

    TextView noDataText;

    private DialogBoxes quantityDialog = null;

    /**
     * Sum of every model's getOrderId value, recomputed by updateTotal; distributeAmount compares
     * it with its target.
     */
    private long total;

    /**
     * Set from isRefresh by populateBasket and cleared by distributeAmount, so amounts are topped
     * up at most once per basket load.
     */
    boolean refreshPending = false;

    private boolean isSip = false;

    /**
     * Target amount passed to distributeAmount; populateBasket raises it to 6000 when exactly
     * three schemes load, and nothing here sets it back to 5000.
     */
    public long refreshDelay = 5000;

    public LinearLayout basketMainLayout;

    /**
     * Scheme ids sent to SchemeSearchTask; onActivityResult extends it with "," plus each newly
     * added id.
     */
    private String schemeIds;

    private ArrayList<SchemeDetailInfo> schemes;

    /**
     * editAmount stores the position and model here because the amount dialog confirms later,
     * through a callback.
     */
    private int editIndex = 0;

    RelativeLayout resetButtonLayout;

    private MFBasketOrderModel editedModel;

    /**
     * Set when a scheme comes back from search; the next refreshViews scrolls both lists toward
     * the end and clears it.
     */
    private boolean needsScrollReset = false;

    /**
     * Non-null while the no-network alert is showing, so repeated fetch attempts do not stack
     * alerts; its dismiss callback clears it.
     */
    private DialogBoxes alertDialog;

    /**
     * Binds every view field and registers this fragment on all three scrollers, so whichever
     * scroller moves can drive the other two.
     */
    private void initViews(View view) {
        headerScroller = view.findViewById(ResourceIds.headerScroller);
        headerScroller.setOnScrollHorizontalView(this);
        contentScroller = view.findViewById(ResourceIds.hContentScroller);
        contentScroller.setOnScrollHorizontalView(this);
        footerScroller = view.findViewById(ResourceIds.footerScroller);
        footerScroller.setOnScrollHorizontalView(this);

        schemeNameList = view.findViewById(ResourceIds.schemeNameRV);
        schemeDetailList = view.findViewById(ResourceIds.schemeDetailRV);
        totalAmountText = view.findViewById(ResourceIds.totalAmtTV);

        addButtonLayout = view.findViewById(ResourceIds.addButtonLayout);
        addButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size above 7 means eight schemes are already present, which is the most the
                // basket takes.
                if (basketOrders.size() > 7) {
                    Toast.makeText(getActivity(), "You cannot add more than 8 schemes.", Toast.LENGTH_SHORT).show();
                } else {
                    openSearch();
                }
            }
        });

        // Reset rebuilds the basket for the current mode with refresh on, which clears the list
        // and discards added schemes and edited amounts.
        resetButtonLayout = view.findViewById(ResourceIds.resetButtonLayout);
        resetButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSip) {
                    populateBasket(TransactionType.SIP, true);
                } else {
                    populateBasket(TransactionType.FRESH_PURCHASE, true);
                }
            }
        });

        basketMainLayout = view.findViewById(ResourceIds.basketMainRL);

        noDataText = view.findViewById(ResourceIds.noDataTV);
    }

    /**
     * Request code 1001 is the one onActivityResult checks for; the extras tell the search screen
     * it serves the basket and which mode is active.
     */
    private void openSearch() {
        Intent i = new Intent(getActivity(), CydeLixActivity.class);
        i.putExtra("BasketOrder", true);
        i.putExtra("isSip", isSip);
        startActivityForResult(i, 1001);
    }

    /**
     * One listener instance is attached to both lists, so each list's scroll is copied onto the
     * other.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Records which list the user began dragging.
            if ((schemeNameList == recyclerView) && (newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                scrollSource = 1;

            } else if ((schemeDetailList == recyclerView) && (newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                scrollSource = 2;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Keep both lists scrolled together
            if (schemeNameList != recyclerView) {
                // The list that did not fire this callback receives the same offset.
                scrollRecyclerBy(schemeNameList, dx, dy);
            } else {
                scrollRecyclerBy(schemeDetailList, dx, dy);
            }

            // Track the scroll direction, flipping once more than 20px accumulate the other way
            if (scrollAccumulator > 20 && scrollDirectionUp) {
                scrollDirectionUp = false;
                scrollAccumulator = 0;
            } else if (scrollAccumulator < -20 && !scrollDirectionUp) {
                scrollDirectionUp = true;
                scrollAccumulator = 0;
            }
            if ((scrollDirectionUp && dy > 0)
                    || (!scrollDirectionUp && dy < 0)) {
                scrollAccumulator += dy;
            }
        }
    };

    /**
     * Detaching the listener before scrollBy keeps the copied scroll from firing onScrolled on
     * this list, which would scroll the first list again and bounce back and forth.
     */
    private void scrollRecyclerBy(RecyclerView rv, int dx, int dy) {
        rv.removeOnScrollListener(scrollListener);
        rv.scrollBy(dx, dy);
        rv.addOnScrollListener(scrollListener);
    }

    /**
     * Each list gets its own layout manager and animator. The adapters and dividers are created
     * only on the first call, so later calls just notify the adapters and add no extra dividers.
     */
    private void setupAdapters() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        schemeNameList.setLayoutManager(llm);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        schemeNameList.setItemAnimator(itemAnimator);

        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        schemeDetailList.setLayoutManager(llm2);
        final DefaultItemAnimator itemAnimator2 = new DefaultItemAnimator();
        schemeDetailList.setItemAnimator(itemAnimator2);

        schemeNameList.addOnScrollListener(scrollListener);
        schemeDetailList.addOnScrollListener(scrollListener);

        if (schemeNameAdapter == null) {
            schemeNameAdapter = new BasketOrderAdapter(getActivity(), basketOrders);
            schemeNameAdapter.setListener(this);
            schemeNameList.addItemDecoration(new LineDividerDecoration(getActivity()));
            schemeNameList.setAdapter(schemeNameAdapter);
        } else
            schemeNameAdapter.notifyDataSetChanged();

        if (schemeDetailAdapter == null) {
            schemeDetailAdapter = new BasketOrderAdapter2(getActivity(), basketOrders);
            schemeDetailAdapter.setListener(this);
            schemeDetailList.addItemDecoration(new LineDividerDecoration(getActivity()));
            schemeDetailList.setAdapter(schemeDetailAdapter);
        } else
            schemeDetailAdapter.notifyDataSetChanged();
    }

    /**
     * populateBasket fills the list and sets refreshPending first, then the adapters are bound.
     * refreshViews, reached from the fetch callbacks, uses both adapters, so they must exist by
     * then; the last step tops amounts up toward refreshDelay.
     */
    private void loadBasket(TransactionType transactionType) {

        populateBasket(transactionType, true);

        setupAdapters();

        updateTotal();

        distributeAmount(refreshDelay);
    }

    // Spreads the gap between the current total and baseAmount evenly over the schemes;
    // an amount that is not a valid multiple falls back to the scheme's minimum amount.
    public void distributeAmount(long baseAmount) {
        // The outer check makes this a no-op unless a basket load is pending; refreshViews calls
        // here every time.
        if (refreshPending) {
            if (total < baseAmount) {
                long remAmount = baseAmount - total;
                // Integer division drops any remainder. With a total of 3000, a target of 5000 and
                // four schemes, the gap is 2000 and each amount rises by 500; with three schemes
                // each rises by 666.
                long amountFrac = remAmount / basketOrders.size();
                for (int i = 0; i < basketOrders.size(); i++) {
                    SchemeDetailInfo thisSch = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), basketOrders.get(i).getSchemeCode());
                    long newAmt = basketOrders.get(i).getOrderId() + amountFrac;
                    if (isSip) {
                        // The raised amount is kept only if it is an exact multiple of the
                        // scheme's step. With a step of 100, 1000 plus 500 gives 1500 and is kept;
                        // with a step of 1000 the amount falls back to the minimum.
                        if (newAmt % thisSch.getSipMultiple() == 0 && thisSch.getSipMultiple() > 0)
                            basketOrders.get(i).setOrderId(newAmt);
                        else
                            basketOrders.get(i).setOrderId(new Float(thisSch.getMinSipAmount()).longValue());
                    } else {
                        if (newAmt % thisSch.getPurchaseMultiple() == 0 && thisSch.getPurchaseMultiple() > 0)
                            basketOrders.get(i).setOrderId(newAmt);
                        else
                            basketOrders.get(i).setOrderId(new Float(thisSch.getMinSipAmount()).longValue());
                    }
                    basketOrders.set(i, basketOrders.get(i));
                }
                // Cleared before refreshViews, which calls back into this method, so that call
                // does nothing and the loop ends.
                refreshPending = false;
                refreshViews();
            }
            // Also cleared when the total already meets or exceeds the target, so no top-up
            // happens later.
            refreshPending = false;
        }
    }

    /**
     * Rebuilds the basket from scratch for the given mode. It empties the list, looks up up to
     * five research scheme ids, tries the default quick-order schemes if none are found, and gives
     * up if those are empty too. It then builds one model per scheme and starts the detail fetch.
     */
    public void populateBasket(TransactionType transactionType, boolean isRefresh) {
        refreshPending = isRefresh;
        if (transactionType == TransactionType.SIP) {
            isSip = true;
        } else {
            isSip = false;
        }
        basketOrders.clear();

        if (transactionType == TransactionType.SIP) {
            schemeIds = SchemeMasterManager.getInstance().getResearchSchemeIdsLimited(getActivity(), "Top Sip Picks", "Large cap", 1, 5);
        } else {
            schemeIds = SchemeMasterManager.getInstance().getResearchSchemeIdsLimited(getActivity(), "Equity", "Large cap", 1, 5);
        }
        if (schemeIds.isEmpty() || schemeIds.equals("")) {
            schemeIds = SchemeMasterManager.getInstance().getDefaultSchemesForQuickOrder(getActivity(), isSip);
            // With no ids at all, the basket is hidden, the no-data text is shown, the order
            // button is disabled and refreshPending is cleared, and nothing is fetched.
            if (schemeIds.isEmpty() || schemeIds.equals("")) {
                refreshPending = false;
                basketMainLayout.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.VISIBLE);
                ((MFBasketOrderActivity)getActivity()).setOrderButtonClickable(false);
                return;
            }else {
                basketMainLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                ((MFBasketOrderActivity)getActivity()).setOrderButtonClickable(true);
            }
        }

        schemes = SchemeMasterManager.getInstance().getSchemeInfoForResearch2(getActivity(), schemeIds);

        if (schemes != null) {
            // Three schemes get a target of 6000, which divides evenly into amounts of 2000 each.
            if (schemes.size() == 3)
                refreshDelay = 6000;
            for (SchemeDetailInfo instaSchemeInfoObj : schemes) {
                MFBasketOrderModel object = new MFBasketOrderModel();
                object.setFolioNumber(instaSchemeInfoObj.getScheme().getAmcCode());
                object.setSchemeName(instaSchemeInfoObj.getScheme().getSchemeName());
                object.setSchemeCode(instaSchemeInfoObj.getScheme().getSchemeCode());
                object.setReference(instaSchemeInfoObj.getScheme().getPlanOption());
                if (transactionType == TransactionType.SIP) {
                    // Starting amount: 1000 when the minimum is at most 1000 and 1000 is a
                    // multiple of the step, otherwise the minimum. With a minimum of 500 and a
                    // step of 100 this gives 1000; with a step of 300, 1000 % 300 is 100, so it
                    // gives 500.
                    if (instaSchemeInfoObj.getMinSipAmount() <= 1000) {
                        if (1000 % instaSchemeInfoObj.getSipMultiple() == 0 && instaSchemeInfoObj.getSipMultiple() > 0)
                            object.setOrderId((long)1000);
                        else
                            object.setOrderId(new Float(instaSchemeInfoObj.getMinSipAmount()).longValue());
                    }
                    else
                        object.setOrderId(new Float(instaSchemeInfoObj.getMinSipAmount()).longValue());
                } else {
                    if (instaSchemeInfoObj.getMinSipAmount() <= 1000) {
                        if (1000 % instaSchemeInfoObj.getPurchaseMultiple() == 0 && instaSchemeInfoObj.getPurchaseMultiple() > 0)
                            object.setOrderId((long)1000);
                        else
                            object.setOrderId(new Float(instaSchemeInfoObj.getMinSipAmount()).longValue());
                    }else
                        object.setOrderId(new Float(instaSchemeInfoObj.getMinSipAmount()).longValue());
                }
                basketOrders.add(object);
            }
        }
        // Runs even when the scheme lookup returned null, leaving the list empty.
        fetchSchemeDetails();
    }

    public MfBasketOrderFragment() {

    }

    /**
     * Returns the live list shown by both adapters, not a copy.
     */
    public ArrayList<MFBasketOrderModel> getBasketOrders() {
        return basketOrders;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Compares scheme codes without regard to case; it is used to reject a scheme that is already
     * in the basket.
     */
    public boolean containsScheme(String schemeCode) {
        for (MFBasketOrderModel item : basketOrders) {
            if (item.getSchemeCode().equalsIgnoreCase(schemeCode))
                return true;
        }
        return false;
    }

    /**
     * Shows the basket, redraws both lists and recomputes the total. The top-up changes amounts
     * only while a load is pending, and the scroll toward the end happens only after a scheme was
     * added through search.
     */
    public void refreshViews() {
        basketMainLayout.setVisibility(View.VISIBLE);
        schemeNameAdapter.notifyDataSetChanged();
        schemeDetailAdapter.notifyDataSetChanged();
        updateTotal();
        distributeAmount(refreshDelay);
        if (needsScrollReset) {
            schemeNameList.smoothScrollToPosition(basketOrders.size());
            schemeDetailList.smoothScrollToPosition(basketOrders.size());
            needsScrollReset = false;
        }
    }

    /**
     * The dialog is built once and dropped after a confirmation, so the next edit builds a fresh
     * one. A dialog still held from an earlier edit is reused, and because its callback reads the
     * fields, it applies the amount to the latest position. Amounts are bounded to 0 through
     * 99999999.
     */
    public void editAmount(int position, String schemeCode, String schemeName) {
        editedModel = basketOrders.get(position);
        editIndex = position;
        if (quantityDialog == null) {
            quantityDialog = new DialogBoxes(getActivity());
            quantityDialog.setAmountListener(new DialogBoxes.AmountListener() {
                @Override
                public void onAmountConfirmed(Dialog dialog, String amount) {
                    dialog.dismiss();

                    editedModel.setOrderId(Long.parseLong(amount));
                    basketOrders.set(editIndex, editedModel);
                    refreshViews();
                    quantityDialog = null;
                }
            });
        }

        quantityDialog.showEnterAmount(editedModel.getSchemeName(), editedModel.getSchemeCode(), isSip,schemeName, false, 0, 99999999);
    }

    /**
     * Refuses to remove the last scheme, so the basket always keeps at least one entry once it has
     * been filled.
     */
    public void removeScheme(int position, String schemeCode) {
        if (basketOrders.size() <= 1) {
            Toast.makeText(getActivity(), "You need at least 1 scheme to place quick order.", Toast.LENGTH_SHORT).show();
        } else {
            basketOrders.remove(position);
            refreshViews();
        }
    }

    /**
     * Whichever of the three scrollers moved, the other two are moved to the same offset so the
     * header, content and footer columns stay aligned.
     */
    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView view, int l, int t, int oldl, int oldt) {

        if (contentScroller == view) {
            headerScroller.scrollTo(l, t);
            footerScroller.scrollTo(l, t);
        } else if (headerScroller == view) {
            contentScroller.scrollTo(l, t);
            footerScroller.scrollTo(l, t);
        } else if (footerScroller == view) {
            headerScroller.scrollTo(l, t);
            contentScroller.scrollTo(l, t);
        }
    }

    /**
     * An empty basket gives a total of 0, shown as "0".
     */
    public void updateTotal() {
        total = 0;
        if (basketOrders.size() > 0) {
            for (MFBasketOrderModel obj : basketOrders) {
                total = total + obj.getOrderId();
            }
        }
        totalAmountText.setText("" + total);
    }

    /**
     * Each basket model is matched to fetched results by comparing its scheme code with
     * getFundHouse, and the fetched fields are copied in. Models with no match keep their values,
     * and the amount stored through setOrderId is never overwritten. refreshViews runs even when
     * either list is empty.
     */
    @Override
    public void onSuccess(ArrayList<SearchResultsModel> mfSchemeDetails) {
        if (basketOrders.size() > 0 && mfSchemeDetails.size() > 0) {
            for (int i = 0; i < basketOrders.size(); i++) {
                MFBasketOrderModel tempObj = basketOrders.get(i);
                for (int j = 0; j < mfSchemeDetails.size(); j++) {
                    String codeString = mfSchemeDetails.get(j).getFundHouse();
                    if (tempObj.getSchemeCode().equalsIgnoreCase(codeString)) {
                        tempObj.setFolioNumber(mfSchemeDetails.get(j).getSchemeName());
                        tempObj.setSchemeCode(mfSchemeDetails.get(j).getFundHouse());
                        tempObj.setSchemeName(mfSchemeDetails.get(j).getCode());
                        tempObj.setReference(mfSchemeDetails.get(j).getAmfiCode());
                        tempObj.setAmount(mfSchemeDetails.get(j).getYieldValue());
                        tempObj.setUnits(mfSchemeDetails.get(j).getTrailingReturn());
                        tempObj.setCurrentValue(mfSchemeDetails.get(j).getReturnLong());
                        tempObj.setNav(mfSchemeDetails.get(j).getRatio());
                        tempObj.setOrderType(mfSchemeDetails.get(j).getRating());

                        basketOrders.set(i, tempObj);
                    }
                }
            }
        }
        refreshViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data for request 1001 is treated as a selection.
        if (requestCode == 1001 && data != null) { //Scheme Search Screen Closed
            // Set even when the scheme turns out to be a duplicate, so the next refresh still
            // scrolls to the end.
            needsScrollReset = true;
            String selectedSchemeId = data.getStringExtra("schemeID");
            ((MFBasketOrderActivity)getActivity()).setOrderButtonClickable(true);
            noDataText.setVisibility(View.GONE);

            if (!containsScheme(selectedSchemeId)) {
                SchemeDetailInfo detailInfo = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), selectedSchemeId);
                MFBasketOrderModel object = new MFBasketOrderModel();
                object.setFolioNumber(detailInfo.getScheme().getAmcCode());
                object.setSchemeName(detailInfo.getScheme().getSchemeName());
                object.setSchemeCode(detailInfo.getScheme().getSchemeCode());
                object.setReference(detailInfo.getScheme().getPlanOption());
                // A new scheme starts at its minimum SIP or purchase amount; the redraw comes from
                // the fetch callbacks that fetchSchemeDetails triggers.
                if(isSip)
                    object.setOrderId(new Float(detailInfo.getMinSipAmount()).longValue());
                else
                    object.setOrderId(new Float(detailInfo.getMinPurchaseAmount()).longValue());
                basketOrders.add(object);

                schemeIds = schemeIds + "," + selectedSchemeId;
                fetchSchemeDetails();
            } else {
                Toast.makeText(getActivity(), "Selected scheme is already exist.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The isAdded check keeps refreshViews from running after the fragment has left its activity.
     */
    @Override
    public void onError(boolean isVisible) {
        // The basket was refilled before the fetch; without its details it is still shown.
        if (isAdded()) refreshViews();
    }

    /**
     * The screen always opens in SIP mode; reset keeps whichever mode populateBasket last set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(LayoutRes.fragment_mfsipbasket_order, container, false);

        initViews(rootView);

        loadBasket(TransactionType.SIP);

        return rootView;
    }


    /**
     * Does nothing when the fragment is not attached. When online it runs the search on the thread
     * pool with the current ids; when offline it shows one alert, only if the user-visible hint is
     * true. Any exception is logged and reported rather than thrown.
     */
    public void fetchSchemeDetails() {
        if (isAdded()) {
            try {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    SchemeSearchTask task = new SchemeSearchTask(schemeIds, getActivity());
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    task.setListener(this);
                } else {
                    if (getUserVisibleHint()) {
                        if (alertDialog == null) {
                            alertDialog = new DialogBoxes(getActivity());
                            alertDialog.showSimpleAlert(getActivity(), "Alert!", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", false, false);
                            alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog cancelDialog) {
                                    cancelDialog.dismiss();
                                    alertDialog = null;
                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("callAyncTask", "Error", e, "MfLargeCapFragment");
            }
        }
    }

}

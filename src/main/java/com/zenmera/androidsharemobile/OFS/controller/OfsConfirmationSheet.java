/*
 * Shows a bottom sheet that confirms a bid (new, modified or cancelled) and sends it when the user
 * continues. populateFields fills the views and the mode flags from the fragment arguments. The
 * continue button asks OfsOrderManager for the exchange status, onResult submits only when the
 * market counts as open, and submitBid checks eligibility and the session before it builds the
 * request map. OfsOrderManager reports back through onPlaceOrderResult, which parses the reply and
 * shows either a toast or the final reference dialog. The mode flags, set once from the arguments,
 * choose the request code, the dialog texts and what the dialog buttons do.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.MobileAppType;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import market.data.ExchangeDataTask;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Implements OfsOrderManager.OfsCallback for the order reply, and ExchangeDataTask.Callback
 * (onResult, onFailure) for the market status check started by the continue button.
 */
public class OfsConfirmationSheet extends BottomSheetDialogFragment implements OfsOrderManager.OfsCallback, ExchangeDataTask.Callback {
    private View rootView;
    private CustomTextView continueButton;
    private ImageView backArrow;
    private OfsModel ofsData;
    private CustomTextView companyNameView, floorPriceView, cutOffPriceView, bidQtyView, bidPriceView, orderValueView, exchangeView;
    private CustomTextView scripNameView;
    /**
     * Bid price text as passed in the arguments; it is shown as is and converted to hundredths for
     * the request.
     */
    private String bidPrice;
    /**
     * Copied from the apiCat argument and sent unchanged as apiCategory in the order request.
     */
    private short apiCategory;
    /**
     * If both flags are true, modify wins wherever it is tested first (the request code and the
     * dialog titles), but the dialog button handlers test only cancel.
     */
    private boolean marketOpen, cancelMode, modifyMode;
    /**
     * Used only in cancel mode, by the reference dialog's buttons; when it is null, those buttons
     * just close the dialogs.
     */
    private OfsOrderManager.OfsActionListener actionListener;

    /**
     * Needs rootView to be inflated already; onCreateView calls it before returning the view.
     */
    private void bindViews() {
        continueButton = rootView.findViewById(R.id.tvContinue);
        backArrow = rootView.findViewById(R.id.ivBackArrow);
        companyNameView = rootView.findViewById(R.id.tvCompanyName);
        floorPriceView = rootView.findViewById(R.id.tvFloorPrice);
        cutOffPriceView = rootView.findViewById(R.id.tvCutOffPrice);
        bidQtyView = rootView.findViewById(R.id.tvBidQty);
        bidPriceView = rootView.findViewById(R.id.tvBidPrice);
        orderValueView = rootView.findViewById(R.id.tvOrderValue);
        exchangeView = rootView.findViewById(R.id.tvExchange);
        scripNameView = rootView.findViewById(R.id.tvScripName);
    }

    /**
     * Runs only after onResult has found the market open. canPlaceOrder shows its own toast when
     * it refuses. The session check with two-factor then calls onSuccess2, which builds the order
     * map and passes it to placeOfsOrder with this sheet as the callback. The session check's
     * onFailure does nothing.
     */
    private void submitBid() {
        if (OfsOrderManager.getInstance().canPlaceOrder(getActivity())) {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                @Override
                public void onSuccess2() {
                    LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
                    paramsMap.put("catType", 2);
                    paramsMap.put("IPO_ID", Long.parseLong(ofsData.getIpoId()));
                    paramsMap.put("PAN_NO", MFProfile.getInstance().clientPan);
                    // Request code by mode: 6016 for modify, 6017 for cancel, 6015 for a new bid.
                    // Modify is checked first.
                    if (modifyMode) paramsMap.put("reqCode", (short)6016);
                    else if (cancelMode) paramsMap.put("reqCode", (short)6017);
                    else paramsMap.put("reqCode", (short)6015);
                    paramsMap.put("scripName", ofsData.getScripName());
                    paramsMap.put("apiCategory", apiCategory);
                    paramsMap.put("uccCode", UserSession.getInstance().s2kCustId);
                    paramsMap.put("quantity", Long.parseLong(ofsData.getQuantity()));
                    long bidPr;
                    try {
                        // Parses with US symbols, so a dot is the decimal separator and commas
                        // group digits. For example, "1,250.75" becomes 1250.75, then 125075 after
                        // scaling by 100 and rounding.
                        DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(Locale.US);
                        df.setParseBigDecimal(true);
                        BigDecimal bigDecimal = (BigDecimal)df.parse(bidPrice);
                        bidPr =  Math.round(bigDecimal.doubleValue()*100);
                    }catch (ParseException e) {
                        ExceptionLogger.logException(e);
                        // Fallback used only when the US-locale parse fails; it truncates the
                        // scaled float instead of rounding it.
                        bidPr = (long)(Float.parseFloat(bidPrice)*100);
                    }
                    paramsMap.put("rate", bidPr);
                    paramsMap.put("margin", (short)2);
                    // bid_id comes from the bidId argument only in modify or cancel mode; a new
                    // bid, or missing arguments, sends 0.
                    paramsMap.put("bid_id", modifyMode||cancelMode?getArguments()!=null?getArguments().getLong("bidId"):0:0L);
                    paramsMap.put("cust_id", Long.parseLong(UserSession.getInstance().customerId));
                    paramsMap.put("update_user", UserSession.getInstance().loginId);
                    paramsMap.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
                    // The server reply arrives later in onPlaceOrderResult.
                    OfsOrderManager.getInstance().placeOfsOrder(getActivity(), paramsMap, OfsConfirmationSheet.this);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Reads every argument the sheet needs; when there are no arguments, nothing is set or shown.
     * The ofsData, mode flags, apiCategory and bidPrice set here are the values submitBid later
     * sends.
     */
    private void populateFields() {
        if (getArguments() != null) {
            ofsData = getArguments().getParcelable("ofsData");
            cancelMode = getArguments().getBoolean("isCancel");
            modifyMode = getArguments().getBoolean("isModify");
            apiCategory = getArguments().getShort("apiCat");
            // The title view shows a fixed confirmation string, not the scrip name.
            scripNameView.setText(getString(R.string.order_confirmation));
            bidPrice = getArguments().getString("bidPrice");
            String exchange = getArguments().getString("exchange");
            companyNameView.setText(ofsData.getCompanyName());
            exchangeView.setText(exchange);
            // Floor and cut-off prices are formatted to two decimals; quantity and bid price are
            // shown as they were passed.
            floorPriceView.setText(ViewUtils2.formatString(ofsData.getFloorPrice(), 2));
            cutOffPriceView.setText(ViewUtils2.formatString(ofsData.getCutOffPrice(), 2));
            bidQtyView.setText(ofsData.getQuantity());
            bidPriceView.setText(bidPrice);
            // Order value = quantity × bid price, e.g. 15 × 120.5 = 1807.50. A parse failure of
            // either leaves the price at 0, so 0.00 is shown. Double.parseDouble rejects grouping
            // commas that submitBid accepts.
            int bidQty = 0;
            double bidPr = 0;
            try {
                bidQty = Integer.parseInt(ofsData.getQuantity());
                bidPr = Double.parseDouble(bidPrice);
            }catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }
            double orderValue = bidQty*bidPr;
            orderValueView.setText(ViewUtils2.formatDouble(orderValue, 2));
        }
    }

    /**
     * Shows the final result dialog with the server's bid id as the reference. It cannot be
     * cancelled by back or by an outside touch, so one of its two buttons must be used, and each
     * button closes both this dialog and the sheet.
     */
    private void showConfirmationDialog(String bidId, FragmentActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_order);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // Runs on every layout pass of the dialog window and passes the fixed 350 and 480
            // values, with the window, to AppHelper2.
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Window window = dialog.getWindow();
                    AppHelper2.getInstance().splitOrderStartTime(350, 480, window, activity);
                }
            });
        }
        ((CustomTextView)dialog.findViewById(R.id.tvReferenceNumber)).setText(bidId);
        TextView orderTypeTextView = dialog.findViewById(R.id.tvTitle);
        CustomTextView operationTextView = dialog.findViewById(R.id.tvOrderStatus);
        LinearLayout dottedBorderLayout = dialog.findViewById(R.id.dottedBorderLayout);
        // Theme 0 uses dotted_border; any other theme value uses dotted_border_black.
        dottedBorderLayout.setBackground(ContextCompat.getDrawable(getActivity(), (ThemeManager.currentTheme == 0) ?
                R.drawable.dotted_border : R.drawable.dotted_border_black));
        // Texts follow the same precedence as the request code: modify, then cancel, then new bid.
        if (modifyMode) {
            orderTypeTextView.setText(getString(R.string.bid_modified));
            operationTextView.setText(getString(R.string.status_bid_modified));
        }
        else if (cancelMode) {
            orderTypeTextView.setText(getString(R.string.bid_cancelled));
            operationTextView.setText(getString(R.string.status_bid_cancelled));
        }
        else {
            orderTypeTextView.setText(getString(R.string.bid_confirmation));
            operationTextView.setText(getString(R.string.status_bid_received));
        }

        CustomTextView placeNewOrder = dialog.findViewById(R.id.tvPlaceNewOrder);
        CustomTextView trackOrder = dialog.findViewById(R.id.tvTrackOrder);
        placeNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In cancel mode the choice goes to actionListener as true. Otherwise the activity
                // result 200 is set, and the last entry in BaseActivity.activities is finished
                // only when more than one entry is listed, so a sole remaining activity stays
                // open.
                if (cancelMode) {
                    if (actionListener != null) {
                        actionListener.onOrderAction(true);
                    }
                }
                else {
                    activity.setResult(200);
                    if (BaseActivity.activities.size() > 1) {
                        BaseActivity.activities.get(BaseActivity.activities.size() - 1).finish();
                    }
                }
                dialog.dismiss();
                dismiss();
            }
        });
        trackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the other button, passing false to the listener or setting result 100.
                if (cancelMode) {
                    if (actionListener != null) {
                        actionListener.onOrderAction(false);
                    }
                }
                else {
                    activity.setResult(100);
                    if(BaseActivity.activities.size() > 1){
                        BaseActivity.activities.get(BaseActivity.activities.size() - 1).finish();
                    }
                }
                dialog.dismiss();
                dismiss();
            }
        });
        // Android can fail to show a dialog on a finishing activity, so the dialog is skipped then
        // and the sheet stays open.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Not used by this sheet, which handles only the order reply.
     */
    @Override
    public void onOfsListLoaded(ArrayList list, int requestType) {

    }

    /**
     * Ignores replies that arrive after the sheet is detached, and an empty reply shows nothing. A
     * reply without "|" is shown whole as a toast. With "|", a first field of "0" means failure:
     * "0|Bid closed" shows "Bid closed", and any other field count shows a fixed message.
     * Otherwise each field is read as KEY=VALUE. For example,
     * "ERROR_CODE=0|BID_ID=4521|API_REMARKS=ok" opens the dialog with reference 4521, while any
     * other or missing ERROR_CODE shows API_REMARKS as a toast.
     */
    @Override
    public void onPlaceOrderResult(String resStr) {
        if (getActivity() == null || !isAdded()) return;
        if (!TextUtils.isEmpty(resStr)) {
            if (resStr.contains("|")) {
                String[] split = resStr.split("\\|");
                if (split[0].equalsIgnoreCase("0")) {
                    if(split.length == 2){
                        Toast.makeText(getActivity(), split[1], Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getActivity(), "There is some technical issue,kindly try after some time.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    for (String entry : split) {
                        // Only the part after the first "=" and before a second one becomes the
                        // value, so "A=x=y" stores x; a field without "=" maps to an empty string.
                        String[] keyValue = entry.split("=");
                        if(keyValue.length > 1) map.put(keyValue[0], keyValue[1]);
                        else map.put(keyValue[0], "");
                    }
                    if(map.get("ERROR_CODE") != null && map.get("ERROR_CODE").equalsIgnoreCase("0")) {
                        showConfirmationDialog(map.get("BID_ID"), getActivity());
                    }else {
                        Toast.makeText(getActivity(), map.get("API_REMARKS"), Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                Toast.makeText(getActivity(), resStr, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Once the sheet is shown, it makes the material sheet container transparent, so only the
     * inflated layout's own background is visible.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog)dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundResource(android.R.color.transparent);
                }
            }
        });
        return dialog;
    }

    /**
     * rootView must be set before bindViews, which looks up every view in it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_ofs_confirmation, container, false);
        bindViews();
        return rootView;
    }

    /**
     * populateFields runs before the listeners are attached, so the fields are filled before the
     * continue button can be pressed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateFields();
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the market status check for Exchanges.BC; the answer comes back in
                // onResult or onFailure.
                OfsOrderManager.getInstance().verifyLogin(getActivity(), OfsConfirmationSheet.this);
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Network and server errors from placeOfsOrder end here and are not shown to the user.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * Package-private; only the cancel-mode buttons of the reference dialog read the listener.
     */
    void setActionListener(OfsOrderManager.OfsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called when the market status request fails; it shows a retry toast, and only while the
     * sheet is attached.
     */
    @Override
    public void onFailure() {
        if (getActivity()!=null && isAdded()) {
            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only status values 1, 11 and 3 count as open, and any other value blocks the bid with a
     * toast. marketOpen is stored even when the sheet is detached, but nothing is submitted then.
     */
    @Override
    public void onResult(short s) {
        marketOpen = s == 1 || s == 11 || s == 3;
        if (getActivity()!=null && isAdded()) {
            if (marketOpen) {
                submitBid();
            } else {
                Toast.makeText(getActivity(), "Market is closed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

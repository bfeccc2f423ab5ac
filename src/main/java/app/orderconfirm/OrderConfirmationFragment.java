/*
 * Shows a read-only summary of a pending order, or of an existing order's detail, and places the
 * order when Confirm is tapped. onCreateView reads the order, its detail and a split flag from the
 * arguments, binds the views, fills them by order kind through bindOrderDetails, and then adds the
 * optional Big Trade, EMF, T+1 and terms notices. Confirm goes through submitOrder, which may
 * revalidate the session first, and then placeOrder, which checks the network and market status
 * before calling order.init with this fragment as the callback. A market status that is not ready
 * at once comes back through onResult, and the order outcome comes back through onOrderAction,
 * which shows a status dialog. The confirm button's enabled state, the progress dialog,
 * orderSubmitted and the exchange set in placeOrder are shared by all of these callbacks.
 */
package app.orderconfirm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketPlusTsl;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.TSLOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.mf.form.OrderNomineeHelper;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import app.dialog.TradeDialogs;

import app.service.AdjustManager;
import app.service.AppHelper2;

import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;

import app.enums.ExchangeSegment;

import app.codec.AppConfig;

import app.trading.OrderTicket;

import app.master2.ScripRepository;

import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import market.data.ExchangeDataTask;

import java.util.HashMap;
import java.util.Locale;

public class OrderConfirmationFragment extends Fragment implements View.OnClickListener, OrderCallback , ExchangeDataTask.Callback, PhysicalMandateTask.Callback {

    private TextView scripNameText, companyNameText, seriesText;
    private TextView leg1Text, leg2Text, exchangeText, brktBpPriceText, brktLossPriceText, brktLimitLossText,
            validityDateText, quantityLabel, priceText, triggerPriceText, quantityText;
    private TextView trailingPriceText, orderValueText, orderTypeText, priceTypeText;
    private TextView disclosedQtyText, validityText, tPlusOneText;
    private TableRow validityDateRow;
    private TableRow trailPriceRow;
    private TableRow disQtyRow;
    private TableRow triggerPriceRow;
    private ImageView cancelPhyImage;
    /**
     * Read from the "OrderDetail" argument. bindOrderDetails, bindLegLabels and placeOrder use it
     * as the data source only when order is null, or, in bindLegLabels, whenever it is present.
     */
    OrderDetail orderDetail;
    /**
     * Read from the "OrderObj" argument. bindViews and onCreateView call methods on it without a
     * null check, so the arguments must carry it.
     */
    IEquityOrder order;
    private LinearLayout companyDetailsLayout;
    private ProgressDialog progressDialog;
    private TextView physSettleText;
    private RelativeLayout physSettleLayout;
    private TableRow bracket1Row,bracket2Row,bracket3Row;
    TableRow splitQtyLayout;
    private TextView bigTradeText;
    TextView splitOrderQtyText;
    private Button editButton, confirmButton,cancelButton;
    /**
     * Host activity captured in onAttach, used as the context for every TradeDialogs call in
     * onOrderAction.
     */
    private AppCompatActivity activity;
    LinearLayout orderButtonLayout, bigTradeLinkLayout;
    private View divider1,divider2,divider3,disclosedQtyView,fnoBracketView,triggerView,orderPriceView;
    TextView disclosedQtyLabel;
    private TableRow tncRow;
    private TextView myGtdTncText;
    /**
     * elapsedRealtime of the last Confirm tap that was accepted. Its starting value of 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;

    /**
     * Set to true as soon as order.init has been called, from either placeOrder or onResult, so a
     * second path cannot send the order again. Only the connection timeout branch of onOrderAction
     * sets it back to false.
     */
    boolean orderSubmitted = false;
    /**
     * Assigned in placeOrder before the market status is requested, and read later by onResult as
     * the key for the stored market status, so placeOrder must run first.
     */
    private Exchanges exchange;
    /**
     * From the "isSplitOrder" argument. It shows the split quantity row and stops placeOrder from
     * showing or dismissing the progress dialog.
     */
    boolean isSplitOrder = false;
    /**
     * Set in onCreateView: false for cancel and modify actions, true otherwise. It decides whether
     * the status dialogs in onOrderAction offer a Back choice.
     */
    private boolean showBackButton;

    /**
     * Shows the Big Trade notice with a tappable terms link. The wording and the link target are
     * chosen from the text already in orderValueText and exchangeText, so this must run after
     * bindOrderDetails has filled them.
     */
    private void setBigTradeLink() {
        bigTradeLinkLayout.setVisibility(View.VISIBLE);
        final String url;
        String bigTradeContent = "You have selected BigTrade order. Open position(s) for BigTrade will be Auto squared off." +
                " for auto sq off timing and other details (Refer TnC).";
        // A label containing "Big Trade+" picks the plus wording and terms page. Otherwise a
        // trimmed, case-insensitive exchange label of "MCX" picks a separate page, and every other
        // exchange gets the default page.
        if (orderValueText.getText().toString().contains("Big Trade+")) {
            bigTradeContent = "You have selected BigTrade+ order. Open position(s) for BigTrade will be Auto squared off." +
                    " for auto sq off timing and other details (Refer TnC).";
            url = "https://www.broker.example/Upload/General/Bigtradeplus_TnC.html";
        }else{
            if(exchangeText.getText().toString().trim().equalsIgnoreCase("MCX")){
                url = "https://downloads.broker.example/download/sharemobile/policy/mxbigtradeplus.html";
            }else{
                url="https://www.broker.example/upload/tradetiger/BigtradeTnC/Bigtrade_TnC.html";
            }
        }
        // The span opens the chosen page in a web fragment. The url is declared final so that this
        // anonymous class can capture it.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OrderNomineeHelper.openWebFragment(getFragmentManager(), url, false, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                // Calls getActivity() each time the span is drawn, so it relies on the fragment
                // still being attached when the text renders.
                ds.setColor(getActivity().getResources().getColor(R.color.dodgerBlue));
            }
        };

        SpannableString spannableString = new SpannableString(bigTradeContent);
        // Only the trailing "(Refer TnC)." (12 characters) becomes tappable. For a 120-character
        // notice the span covers positions 108 to 120, which depends on both wordings ending with
        // exactly that text.
        spannableString.setSpan(clickableSpan, spannableString.length() - "(Refer TnC).".length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss2 = new SpannableString(spannableString);
        bigTradeText.setText(ss2);
        // A ClickableSpan gets no taps unless the TextView uses LinkMovementMethod. The
        // transparent highlight hides the selection colour on tap.
        bigTradeText.setMovementMethod(LinkMovementMethod.getInstance());
        bigTradeText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Fills the summary rows. When order is set, it switches on the order kind and casts order to
     * the matching class. Otherwise it falls back to orderDetail. Rows are only ever made visible
     * or hidden here, so any row that a case does not touch keeps the visibility from the layout.
     */
    private void bindOrderDetails() {
        if (order != null) {
            switch (order.getOrderType()) {
                case Normal: {
                    // Cast to NormalOrder to check the kind, then held as AbstractOrder.
                    // setQuantityLabel repeats the NormalOrder cast on the field itself.
                    AbstractOrder normalOrder = (NormalOrder) order;
                    showCompanyDetails(normalOrder.orderDetail);
                    setTitleForDetail(normalOrder.orderDetail);
                    exchangeText.setText(Exchanges.getOrderString(normalOrder.orderDetail.scrip.getExchange().getValue()));
                    setQuantityLabel();
                    quantityText.setText(String.valueOf(normalOrder.quantity));

                    // Currency scrips pass a precision of 4 to ViewUtils2.formatDouble, all other
                    // segments pass 2. The same rule is repeated for the price and trigger price
                    // in every case below.
                    if (normalOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                        priceText.setText(ViewUtils2.formatDouble(normalOrder.price, 4));
                        triggerPriceText.setText(ViewUtils2.formatDouble(normalOrder.triggerPrice, 4));
                    } else {
                        priceText.setText(ViewUtils2.formatDouble(normalOrder.price, 2));
                        triggerPriceText.setText(ViewUtils2.formatDouble(normalOrder.triggerPrice, 2));
                    }
                    orderTypeText.setText("Normal");
                    // result.first becomes the product label. showBigTradeLinkIfNeeded later
                    // searches this text for "Big Trade", so the label drives the notice.
                    Pair<String, String> result = OrderUtils.getActionLabels(normalOrder.orderDetail.orderType,normalOrder.orderDetail.validity);
                    orderValueText.setText(result.first);

                    disclosedQtyText.setText(String.valueOf(normalOrder.disclosedQty));
                    // Currency scrips use a separate label resource for the disclosed quantity.
                    // The value shown is the same in both branches.
                    if (normalOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                        disclosedQtyLabel.setText(R.string.trade_txt_DisclosedQty_currency);
                        disclosedQtyText.setText(String.valueOf(normalOrder.disclosedQty));
                    } else {
                        disclosedQtyLabel.setText(R.string.trade_txt_DisclosedQty);
                        disclosedQtyText.setText(String.valueOf(normalOrder.disclosedQty));
                    }
                    // The validity row shows orderDetail.priceType, and that same field is
                    // compared against MyGTD and GTD below.
                    validityText.setText(normalOrder.orderDetail.priceType.toString());
                    // A price of exactly 0 is shown as Market, and any other value as Limit. The
                    // same rule is repeated for every order kind.
                    if (normalOrder.price == 0) {
                        priceTypeText.setText("Market");
                    } else {
                        priceTypeText.setText("Limit");
                    }

                    // Normal orders show the validity date for both MyGTD and GTD. The bracket and
                    // TSL cases below show it for MyGTD only.
                    if (normalOrder.orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString()) ||
                            normalOrder.orderDetail.priceType.toString().equalsIgnoreCase(Validity.GTD.toString())) {
                        validityDateRow.setVisibility(View.VISIBLE);
                        validityDateText.setVisibility(View.VISIBLE);
                        validityDateText.setText(AppHelper2.getInstance().formatDate(normalOrder.orderDetail.gtdDate, "dd-MMM-yyyy"));
                    }
                    // The disclosed quantity row is hidden for NF and BF exchanges and made
                    // visible for every other exchange.
                    if (normalOrder.orderDetail.scrip.getExchange().getValue() == Exchanges.NF.getValue() || normalOrder.orderDetail.scrip.getExchange().getValue() == Exchanges.BF.getValue()) {
                        disclosedQtyView.setVisibility(View.GONE);
                        disQtyRow.setVisibility(View.GONE);
                    }else{
                        disQtyRow.setVisibility(View.VISIBLE);
                    }
                    // Normal orders have no bracket legs, so all three bracket rows and their
                    // dividers are hidden.
                    bracket1Row.setVisibility(View.GONE);
                    divider1.setVisibility(View.GONE);
                    bracket2Row.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    bracket3Row.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                    fnoBracketView.setVisibility(View.VISIBLE);

                    // For split orders, the row lists how the quantity is broken into freeze-sized
                    // orders. See showSplitQuantity.
                    if(isSplitOrder) {
                        splitQtyLayout.setVisibility(View.VISIBLE);
                        showSplitQuantity(getActivity(), normalOrder.scrip, normalOrder.quantity);
                    }
                    break;
                }
                case Bracket: {
                    BracketOrder bracketOrder = (BracketOrder) order;
                    // Sets the buy and sell leg labels and the visibility of the third bracket row
                    // before the prices are filled.
                    bindLegs();
                    showCompanyDetails(bracketOrder.orderDetail);
                    setTitleForDetail(bracketOrder.orderDetail);
                    exchangeText.setText(Exchanges.getOrderString(bracketOrder.orderDetail.scrip.getExchange().getValue()));
                    quantityText.setText(String.valueOf(bracketOrder.quantity));

                    if (bracketOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                        priceText.setText(ViewUtils2.formatDouble(bracketOrder.price, 4));
                        triggerPriceText.setText(ViewUtils2.formatDouble(bracketOrder.triggerPrice, 4));
                    } else {
                        priceText.setText(ViewUtils2.formatDouble(bracketOrder.price, 2));
                        triggerPriceText.setText(ViewUtils2.formatDouble(bracketOrder.triggerPrice, 2));
                    }
                    orderTypeText.setText("Bracket");

                    Pair<String, String> result = OrderUtils.getActionLabels(bracketOrder.orderDetail.orderType,bracketOrder.orderDetail.validity);
                    orderValueText.setText(result.first);

                    disclosedQtyText.setText(String.valueOf(bracketOrder.disclosedQty));
                    validityText.setText(bracketOrder.orderDetail.priceType.toString());
                    if (bracketOrder.price == 0) {
                        priceTypeText.setText("Market");
                    } else {
                        priceTypeText.setText("Limit");
                    }
                    // The detail field named exchange holds an OrderAction. On a cancel, the
                    // bracket prices come from the detail's marketPrice, dayLow and dayHigh.
                    // Otherwise they come from the order's bookProfitPrice, stopLossPrice and
                    // limitLoss, and any value that is not above 0 is shown as "Market".
                    if (bracketOrder.orderDetail.exchange==OrderAction.CANCEL){
                        brktBpPriceText.setText(ViewUtils2.formatFloat(bracketOrder.orderDetail.marketPrice, 2));
                        brktLossPriceText.setText(ViewUtils2.formatFloat(bracketOrder.orderDetail.dayLow, 2));

                        if (bracketOrder.orderDetail.dayHigh > 0) {
                            brktLimitLossText.setText(ViewUtils2.formatFloat(bracketOrder.orderDetail.dayHigh, 2));
                        } else {
                            brktLimitLossText.setText("Market");
                        }
                    }else{
                        brktBpPriceText.setText(ViewUtils2.formatDouble(bracketOrder.bookProfitPrice, 2));
                        brktLossPriceText.setText(ViewUtils2.formatDouble(bracketOrder.stopLossPrice, 2));
                        if (bracketOrder.limitLoss > 0) {
                            brktLimitLossText.setText(ViewUtils2.formatDouble(bracketOrder.limitLoss, 2));
                        } else {
                            brktLimitLossText.setText("Market");
                        }
                    }


                    if (bracketOrder.orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                        validityDateRow.setVisibility(View.VISIBLE);
                        validityDateText.setVisibility(View.VISIBLE);
                        validityDateText.setText(AppHelper2.getInstance().formatDate(bracketOrder.orderDetail.gtdDate, "dd-MMM-yyyy"));
                    }
                    // The trailing price row shows triggerPrice2 and is always formatted with
                    // precision 2, even for currency scrips.
                    trailingPriceText.setText(ViewUtils2.formatDouble(bracketOrder.triggerPrice2, 2));

                    // Disclosed quantity is hidden only when the scrip is FNO and the detail's
                    // orderSide is Bracket.
                    if ((bracketOrder.orderDetail.scrip.getPriceData() == ExchangeSegment.FNO)&&(bracketOrder.orderDetail.orderSide==OrderType.Bracket)) {
                        disclosedQtyView.setVisibility(View.GONE);
                        disQtyRow.setVisibility(View.GONE);
                    }

                    if(isSplitOrder) {
                        splitQtyLayout.setVisibility(View.VISIBLE);
                        showSplitQuantity(getActivity(), bracketOrder.scrip, bracketOrder.quantity);
                    }
                    break;
                }
                case BracketTSL: {

                    BracketPlusTsl bracketTslOrder = (BracketPlusTsl) order;
                    bindLegs();
                    showCompanyDetails(bracketTslOrder.orderDetail);
                    setTitleForDetail(bracketTslOrder.orderDetail);
                    // BracketTSL is the only bracket kind that makes the trailing price row
                    // visible itself.
                    trailPriceRow.setVisibility(View.VISIBLE);
                    fnoBracketView.setVisibility(View.VISIBLE);
                    exchangeText.setText(Exchanges.getOrderString(bracketTslOrder.orderDetail.scrip.getExchange().getValue()));
                    quantityText.setText(String.valueOf(bracketTslOrder.quantity));

                    if (bracketTslOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                        priceText.setText(ViewUtils2.formatDouble(bracketTslOrder.price, 4));
                        triggerPriceText.setText(ViewUtils2.formatDouble(bracketTslOrder.triggerPrice, 4));
                    } else {
                        priceText.setText(ViewUtils2.formatDouble(bracketTslOrder.price, 2));
                        triggerPriceText.setText(ViewUtils2.formatDouble(bracketTslOrder.triggerPrice, 2));
                    }
                    orderTypeText.setText("Bracket+TSL");
                    Pair<String, String> result = OrderUtils.getActionLabels(bracketTslOrder.orderDetail.orderType,bracketTslOrder.orderDetail.validity);
                    orderValueText.setText(result.first);

                    disclosedQtyText.setText(String.valueOf(bracketTslOrder.disclosedQty));
                    validityText.setText(bracketTslOrder.orderDetail.priceType.toString());
                    if (bracketTslOrder.price == 0) {
                        priceTypeText.setText("Market");
                    } else {
                        priceTypeText.setText("Limit");
                    }
                    // Same cancel and non-cancel split as the Bracket case. In addition, the
                    // trailing price comes from the detail's closePrice on a cancel and from the
                    // order's unusedPrice otherwise.
                    if (bracketTslOrder.orderDetail.exchange==OrderAction.CANCEL){
                        brktBpPriceText.setText(ViewUtils2.formatFloat(bracketTslOrder.orderDetail.marketPrice, 2));
                        brktLossPriceText.setText(ViewUtils2.formatFloat(bracketTslOrder.orderDetail.dayLow, 2));

                        if (bracketTslOrder.orderDetail.dayHigh > 0) {
                            brktLimitLossText.setText(ViewUtils2.formatFloat(bracketTslOrder.orderDetail.dayHigh, 2));
                        } else {
                            brktLimitLossText.setText("Market");
                        }
                        trailingPriceText.setText(ViewUtils2.formatFloat(bracketTslOrder.orderDetail.closePrice,2));
                    }else{
                        brktBpPriceText.setText(ViewUtils2.formatDouble(bracketTslOrder.bookProfitPrice, 2));
                        brktLossPriceText.setText(ViewUtils2.formatDouble(bracketTslOrder.stopLossPrice, 2));
                        if (bracketTslOrder.limitLoss > 0) {
                            brktLimitLossText.setText(ViewUtils2.formatDouble(bracketTslOrder.limitLoss, 2));
                        } else {
                            brktLimitLossText.setText("Market");
                        }
                        trailingPriceText.setText(ViewUtils2.formatDouble(bracketTslOrder.unusedPrice, 2));
                    }

                    if (bracketTslOrder.orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                        validityDateRow.setVisibility(View.VISIBLE);
                        validityDateText.setVisibility(View.VISIBLE);
                        validityDateText.setText(AppHelper2.getInstance().formatDate(bracketTslOrder.orderDetail.gtdDate, "dd-MMM-yyyy"));
                    }

                    if(isSplitOrder) {
                        splitQtyLayout.setVisibility(View.VISIBLE);
                        showSplitQuantity(getActivity(), bracketTslOrder.scrip, bracketTslOrder.quantity);
                    }
                    break;
                }
                // TSL keeps only the first bracket row and shows the trailing price and trigger
                // views. It does not call bindLegs, so the leg labels stay as they are in the
                // layout.
                case TSL: {
                    TSLOrder tslOrder = (TSLOrder) order;
                    showCompanyDetails(tslOrder.orderDetail);
                    trailPriceRow.setVisibility(View.VISIBLE);
                    bracket2Row.setVisibility(View.GONE);
                    bracket3Row.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                    fnoBracketView.setVisibility(View.VISIBLE);
                    triggerView.setVisibility(View.VISIBLE);
                    setTitleForDetail(tslOrder.orderDetail);
                    exchangeText.setText(Exchanges.getOrderString(tslOrder.orderDetail.scrip.getExchange().getValue()));
                    quantityText.setText(String.valueOf(tslOrder.quantity));

                    if (tslOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                        priceText.setText(ViewUtils2.formatDouble(tslOrder.price, 4));
                        triggerPriceText.setText(ViewUtils2.formatDouble(tslOrder.triggerPrice, 4));
                    } else {
                        priceText.setText(ViewUtils2.formatDouble(tslOrder.price, 2));
                        triggerPriceText.setText(ViewUtils2.formatDouble(tslOrder.triggerPrice, 2));
                    }
                    orderTypeText.setText("TSL");

                    Pair<String, String> result = OrderUtils.getActionLabels(tslOrder.orderDetail.orderType,tslOrder.orderDetail.validity);
                    orderValueText.setText(result.first);

                    disclosedQtyText.setText(String.valueOf(tslOrder.disclosedQty));
                    validityText.setText(tslOrder.orderDetail.priceType.toString());
                    if (tslOrder.price == 0) {
                        priceTypeText.setText("Market");
                    } else {
                        priceTypeText.setText("Limit");
                    }
                    if (tslOrder.orderDetail.exchange==OrderAction.CANCEL){
                        trailingPriceText.setText(ViewUtils2.formatFloat(tslOrder.orderDetail.closePrice, 2));
                    }else{
                        trailingPriceText.setText(ViewUtils2.formatDouble(tslOrder.unusedPrice, 2));
                    }
                    // A tslPrice of 0 shows the deri_bkt string resource instead of a number.
                    if (tslOrder.tslPrice == 0) {
                        brktBpPriceText.setText(R.string.deri_bkt);
                    } else {
                        brktBpPriceText.setText(ViewUtils2.formatDouble(tslOrder.tslPrice, 2));
                    }

                    if (tslOrder.orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                        validityDateRow.setVisibility(View.VISIBLE);
                        validityDateText.setVisibility(View.VISIBLE);
                        validityDateText.setText(AppHelper2.getInstance().formatDate(tslOrder.orderDetail.gtdDate, "dd-MMM-yyyy"));
                    }
                   if(isSplitOrder) {
                        splitQtyLayout.setVisibility(View.VISIBLE);
                        showSplitQuantity(getActivity(), tslOrder.scrip, tslOrder.quantity);
                    }
                    break;
                }
            }
        } else {
            //if order detail object is not null , we will show detail from order detail object
            if (orderDetail != null) {
                exchangeText.setText(Exchanges.getOrderString(orderDetail.scrip.getExchange().getValue()));
                // This path shows the filled quantity and the average price rather than the
                // ordered values. It does not call showCompanyDetails or setTitleForDetail.
                quantityText.setText(String.valueOf(orderDetail.filledQuantity));

                if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    priceText.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 4));
                    triggerPriceText.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 4));
                } else {
                    priceText.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 2));
                    triggerPriceText.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 2));
                }

                Pair<String, String> result = OrderUtils.getActionLabels(orderDetail.orderType,orderDetail.validity);
                orderValueText.setText(result.first);

                if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    disclosedQtyLabel.setText(R.string.trade_txt_DisclosedQty_currency);
                    disclosedQtyText.setText(String.valueOf(orderDetail.disclosedQuantity));
                } else {
                    disclosedQtyLabel.setText(R.string.trade_txt_DisclosedQty);
                    disclosedQtyText.setText(String.valueOf(orderDetail.disclosedQuantity));
                }

                validityText.setText(orderDetail.priceType.toString());
                if (orderDetail.averagePrice == 0) {
                    priceTypeText.setText("Market");
                } else {
                    priceTypeText.setText("Limit");
                }

                if (orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                    validityDateRow.setVisibility(View.VISIBLE);
                    validityDateText.setVisibility(View.VISIBLE);
                    validityDateText.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
                }
                // Here the order kind comes from the detail's orderSide. The Bracket case fills
                // the bracket prices from marketPrice, dayLow and dayHigh with no Market fallback.
                switch (orderDetail.orderSide) {
                    case Normal:
                        orderTypeText.setText("Normal");
                        break;
                    case Bracket:
                        bindLegs();
                        orderTypeText.setText("Bracket");
                        brktBpPriceText.setText(ViewUtils2.formatFloat(orderDetail.marketPrice, 2));
                        brktLossPriceText.setText(ViewUtils2.formatFloat(orderDetail.dayLow, 2));
                        brktLimitLossText.setText(ViewUtils2.formatFloat(orderDetail.dayHigh, 2));
                        break;
                    case BracketTSL:
                        bindLegs();
                        orderTypeText.setText("Bracket+TSL");
                        trailingPriceText.setText(ViewUtils2.formatFloat(orderDetail.closePrice,2));
                        break;
                    case TSL:
                        orderTypeText.setText("TSL");
                        trailingPriceText.setText(ViewUtils2.formatFloat(orderDetail.closePrice,2));
                        break;
                }
            }
        }
    }

    /**
     * Called only from the Normal case, because it casts order to NormalOrder. RN and RM exchanges
     * label the quantity in lots.
     */
    private void setQuantityLabel() {
        if ((((NormalOrder) order).scrip.getExchange() == Exchanges.RN) || (((NormalOrder) order).scrip.getExchange() == Exchanges.RM))
            quantityLabel.setText(getResources().getString(R.string.qtyinlot));
        else
            quantityLabel.setText(getResources().getString(R.string.trade_txt_Ord_Quantity));
    }

    /**
     * Prefers orderDetail when it is present. The order path casts to BracketOrder, so order must
     * be of that type whenever orderDetail is null.
     */
    private void bindLegLabels() {
        if ((orderDetail != null)) {
            leg1Text.setVisibility(View.VISIBLE);
            leg2Text.setVisibility(View.VISIBLE);
            // The side is chosen from the first letter of the upper-cased orderType name. For
            // example, "BUY" gives leg 1 Buy and leg 2 Sell, and any name not starting with B
            // gives Sell then Buy. Locale.US keeps the upper-casing independent of the device
            // language.
            if (orderDetail.orderType.toString().toUpperCase(Locale.US).startsWith("B")) {
                leg1Text.setText(R.string.leg1Buy);
                leg2Text.setText(R.string.leg2Sell);
            } else {
                leg1Text.setText(R.string.leg1Sell);
                leg2Text.setText(R.string.leg2Buy);
            }

            // BIGTRADEPLUS orders have no third bracket row. Note that the detail path reads
            // validity, while the order path below reads bigTradeType.
            if(orderDetail.validity == ProductType.BIGTRADEPLUS){
                bracket3Row.setVisibility(View.GONE);
            }else{
                bracket3Row.setVisibility(View.VISIBLE);
            }
        } else if (order != null) {
            leg1Text.setVisibility(View.VISIBLE);
            leg2Text.setVisibility(View.VISIBLE);
            if (((BracketOrder)order).orderDetail.orderType.toString().toUpperCase(Locale.US).startsWith("B")) {
                leg1Text.setText(R.string.leg1Buy);
                leg2Text.setText(R.string.leg2Sell);
            } else {
                leg1Text.setText(R.string.leg1Sell);
                leg2Text.setText(R.string.leg2Buy);
            }

            // On the order path, BIGTRADEPLUS also hides the trigger view. Every other type shows
            // both the trigger view and the third row.
            if(((BracketOrder)order).bigTradeType == ProductType.BIGTRADEPLUS ){
                triggerView.setVisibility(View.GONE);
                bracket3Row.setVisibility(View.GONE);
            }else{
                triggerView.setVisibility(View.VISIBLE);
                bracket3Row.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The company block is shown only for cancels and after-market orders, and is hidden
     * otherwise. Any exception is logged and swallowed, so a failure here leaves the rest of the
     * summary intact.
     */
    private void showCompanyDetails(OrderDetail orderDetail) {
        try {
            if (orderDetail != null && orderDetail.exchange == OrderAction.CANCEL) {
                companyDetailsLayout.setVisibility(View.VISIBLE);
                companyNameText.setText(orderDetail.scrip.getDisplayName(getActivity()));

                // On a cancel, currency, FNO and commodity scrips show the symbol, and all others
                // show the scrip code. The after-market branch below uses the symbol for currency
                // only.
                if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY || orderDetail.scrip.getPriceData() == ExchangeSegment.FNO || orderDetail.scrip.getPriceData() == ExchangeSegment.COMMODITY) {
                    scripNameText.setText(orderDetail.scrip.getSymbol());
                } else {
                    scripNameText.setText(orderDetail.scrip.getScripCode());
                }

                if (orderDetail.scrip.getPriceData() != ExchangeSegment.FNO && orderDetail.scrip.getPriceData() != ExchangeSegment.COMMODITY && orderDetail.scrip.getPriceData() != ExchangeSegment.CURRENCY) {
                    seriesText.setText(orderDetail.scrip.getDisplayText(getActivity()));
                }
            } else if (orderDetail != null && orderDetail.afterMarketOrder) {
                companyDetailsLayout.setVisibility(View.VISIBLE);
                companyNameText.setText(orderDetail.scrip.getDisplayName(getActivity()));

                if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    scripNameText.setText(orderDetail.scrip.getSymbol());
                } else {
                    scripNameText.setText(orderDetail.scrip.getScripCode());
                }
                if (orderDetail.scrip.getPriceData() != ExchangeSegment.FNO && orderDetail.scrip.getPriceData() != ExchangeSegment.COMMODITY && orderDetail.scrip.getPriceData() != ExchangeSegment.CURRENCY) {
                    seriesText.setText(orderDetail.scrip.getDisplayText(getActivity()));
                }
            } else {
                companyDetailsLayout.setVisibility(View.GONE);
            }
            // NF and BF scrips start a physical settlement check whatever the visibility above.
            // Its answer reaches showPhysicalSettlement through this fragment's callbacks.
            if (orderDetail != null) {
                if (orderDetail.scrip.getExchange() == Exchanges.NF || orderDetail.scrip.getExchange() == Exchanges.BF)
                    fetchScripDetails(orderDetail);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Finishes every activity in BaseActivity.activities from index 1 onward, keeping only the
     * first, and then asks the static OrderTicket.callback to open the order book with event code
     * 20. Any exception is logged locally and also sent to ErrorReporter.
     */
    private void openOrderBook(IScrip scrip) {
        try {
            for (int i=1;i<((BaseActivity)getActivity()).activities.size();i++){
                ((BaseActivity)getActivity()).activities.get(i).finish();
            }

            OrderTicket orderTicket = new OrderTicket();
            // The segment is first taken from the segment selected in AppConfig. A match in the
            // scrip exchange check below overrides it.
            if (AppConfig.getInstance().getSelectedSegment().equals("EQUITY"))
                // segment =0
                orderTicket.segment = 0;
            else if (AppConfig.getInstance().getSelectedSegment().equals("DERIVATIVES"))
                // segment =1
                orderTicket.segment = 1;
            else if (AppConfig.getInstance().getSelectedSegment().equals("CURRENCY"))
                // segment =3
                orderTicket.segment = 3;
            else if (AppConfig.getInstance().getSelectedSegment().equals("COMMODITY"))
                // segment =4
                orderTicket.segment = 4;
            // The scrip's exchange wins when it matches: BC or NC gives 0, NF or BF gives 1, RM or
            // RN gives 3, and MX or NX gives 4. For example, with "EQUITY" selected and an NF
            // scrip, the segment ends as 1.
            if (scrip.getExchange() == Exchanges.BC || scrip.getExchange() == Exchanges.NC)
                orderTicket.segment = 0;
            else if (scrip.getExchange() == Exchanges.NF || scrip.getExchange() == Exchanges.BF)
                orderTicket.segment = 1;
            else if (scrip.getExchange() == Exchanges.RM || scrip.getExchange() == Exchanges.RN)
                orderTicket.segment = 3;
            else if (scrip.getExchange() == Exchanges.MX || scrip.getExchange() == Exchanges.NX)
                orderTicket.segment = 4;
            orderTicket.exchange = "Order Book";

            OrderTicket.callback.onOrderEvent((short) 20, orderTicket);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("switchFragment", "Error", e, "OrderConfirmationFragment");
        }
    }

    /**
     * Splits the quantity by the scrip's freeze quantity. For example, 4000 with a freeze quantity
     * of 1800 gives 2 full orders and 400 left over, which is shown as "2" Orders of (1800 Qty)
     * plus "1" Order of (400 Qty). The scrip must be a DerivativesScripInfo, and a freeze quantity
     * of 0 would throw ArithmeticException at the modulo.
     */
    private void showSplitQuantity(Context context, IScrip scrip, long quantity) {
        long maxQty =  ScripRepository.getInstance().getSplitOrderFreezeQty(context,(DerivativesScripInfo)scrip);
        long leftQuantity = quantity%maxQty;
        long fullOrderTimes = quantity/maxQty;
        String qtyTxt="\""+fullOrderTimes+"\" Orders of ("+maxQty+" Qty)";
        // The remainder line is added only when the quantity is not an exact multiple. 3600 with
        // 1800 shows a single line.
        if(leftQuantity>0){
            qtyTxt+="\n\"1\" Order of ("+leftQuantity+" Qty)";
        }
        splitOrderQtyText.setText(qtyTxt);
    }

    /**
     * Sends a named event with no parameters. Failures are logged and never reach the caller.
     */
    private void logEvent(String event) {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams(event, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only records an analytics event built from the scrip's token-failed data, swallowing any
     * failure.
     */
    private void downloadScrip(IScrip scrip){
        try {
            InhouseAnalytics.getInstance().track(getActivity(), AnalyticsEvents.getInstance().getTokenFailedData(scrip));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The EMF notice needs all four conditions: an order is present, its plan is EMF, its side is
     * BUY and its action is not CANCEL. In any other case the notice is hidden.
     */
    private void showEmfRules() {
        if (order == null || order.getPlanType() != ProductType.EMF || order.getOrderDetail().orderType != OrderSide.BUY ||order.getActionType()==OrderAction.CANCEL) {
            physSettleLayout.setVisibility(View.GONE);
            return;
        }
        physSettleLayout.setVisibility(View.VISIBLE);
        physSettleText.setText(getResources().getString(R.string.buy_emf_rules));
        // Replaces the fragment-wide listener that bindViews put on the close image. A tap only
        // hides the notice.
        cancelPhyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                physSettleLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This fragment is the task's callback. The task is given the scrip's exchange and quantity
     * and is started at once.
     */
    private void fetchScripDetails(OrderDetail orderDetail) {
        PhysicalMandateTask task = new PhysicalMandateTask(getActivity(), orderDetail.scrip.getExchange(), orderDetail.scrip.getQuantity());
        task.setCallback(this);
        task.execute();
    }

    /**
     * Looks up every view used by this fragment and routes the confirm, edit, back, cancel and
     * close-image taps to onClick. It must run before bindOrderDetails, which writes into these
     * fields.
     */
    private void bindViews(View v) {
        scripNameText = (TextView) v.findViewById(R.id.txtScripName);
        companyNameText = (TextView) v.findViewById(R.id.txtCompanyName);
        seriesText = (TextView) v.findViewById(R.id.txtSeries);
        exchangeText = (TextView) v.findViewById(R.id.trade_txt_Exchange_Value);
        orderValueText = (TextView) v.findViewById(R.id.trade_txt_Order_value);
        orderTypeText = (TextView) v.findViewById(R.id.trade_txt_OrderType_value);
        priceTypeText = (TextView) v.findViewById(R.id.trade_txt_PriceType_Value);
        priceText = (TextView) v.findViewById(R.id.trade_txt_Price_Value);
        quantityText = (TextView) v.findViewById(R.id.trade_txt_Quantity_value);
        triggerPriceText = (TextView) v.findViewById(R.id.trade_txt_Trigger_Price_Value);
        disclosedQtyText = (TextView) v.findViewById(R.id.trade_txt_DisclosedQty_Value);
        validityText = (TextView) v.findViewById(R.id.trade_txt_Validity_Value);
        brktBpPriceText = (TextView) v.findViewById(R.id.trade_brkt_bp_price_Value);
        brktLossPriceText = (TextView) v.findViewById(R.id.trade_brkt_loss_price_Value);
        brktLimitLossText = (TextView) v.findViewById(R.id.trade_brkt_limit_loss_Value);
        validityDateText = (TextView) v.findViewById(R.id.trade_txt_Validity_Date_Value);
        trailingPriceText = (TextView) v.findViewById(R.id.trade_brkt_trailingPrice_Value);
        quantityLabel = (TextView) v.findViewById(R.id.txt_Quantity);
        validityDateRow = (TableRow) v.findViewById(R.id.tbl_Validity_Date);
        trailPriceRow = (TableRow) v.findViewById(R.id.tblTrailPrice);
        disQtyRow = (TableRow) v.findViewById(R.id.tblDisQty);
        bracket1Row = (TableRow) v.findViewById(R.id.tblBracket1);
        bracket2Row = (TableRow) v.findViewById(R.id.tblBracket2);
        bracket3Row = (TableRow) v.findViewById(R.id.tblBracket3);
        triggerPriceRow = (TableRow) v.findViewById(R.id.trTriggerPrice);
        divider1=v.findViewById(R.id.view1);
        divider2=v.findViewById(R.id.view2);
        divider3=v.findViewById(R.id.view3);
        disclosedQtyView=v.findViewById(R.id.viewDis);
        fnoBracketView=v.findViewById(R.id.viewFnoBkt);
        triggerView=v.findViewById(R.id.viewTrigger);
        orderPriceView=v.findViewById(R.id.viewOrderPrice);
        disclosedQtyLabel=(TextView)v.findViewById(R.id.trade_txt_DisclosedQty);
        companyDetailsLayout = (LinearLayout) v.findViewById(R.id.companyDetails);

        leg1Text = (TextView) v.findViewById(R.id.order_leg1);
        leg2Text = (TextView) v.findViewById(R.id.order_leg2);

        editButton = (Button) v.findViewById(R.id.editBtn);
        confirmButton = (Button) v.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        Button backBtn = (Button)v.findViewById(R.id.backBtnOrder);
        cancelButton = (Button)v.findViewById(R.id.btnCancel);
        backBtn.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        bigTradeLinkLayout = (LinearLayout) v.findViewById(R.id.bigTradeLinkLayout);
        bigTradeText = (TextView) v.findViewById(R.id.bigTradeTV);
        physSettleLayout = (RelativeLayout) v.findViewById(R.id.view_phy_settle);
        physSettleText = (TextView) v.findViewById(R.id.txt_phy_settle);
        cancelPhyImage = v.findViewById(R.id.img_btn_cancel_phy);
        cancelPhyImage.setOnClickListener(this);
        orderButtonLayout = (LinearLayout) v.findViewById(R.id.orderButtonLayout);
        tPlusOneText = (TextView) v.findViewById(R.id.txtTPlusOne);
        splitQtyLayout = (TableRow)v.findViewById(R.id.splitQtyLayout);
        splitOrderQtyText = (TextView)v.findViewById(R.id.splitOrderQtyTV);

        myGtdTncText = (TextView) v.findViewById(R.id.tvMyGtdTnc);
        tncRow = (TableRow)v.findViewById(R.id.trTNC);
        // The terms row appears only for MyGTD orders where either the EQUITY_MYGTD_180 flag
        // returns 1 or the scrip is FNO. Reading order here requires it to have been loaded from
        // the arguments already.
        if (order.getOrderDetail().priceType == Validity.MyGTD &&
                (FeatureSettings.getInstance().isEnabled(FeatureFlag.EQUITY_MYGTD_180)==1 || order.getScrip().getPriceData() == ExchangeSegment.FNO)) {
            tncRow.setVisibility(View.VISIBLE);
            OrderUtils.setupTncLink(getActivity(), myGtdTncText,order.getScrip().getPriceData());
        } else {
            tncRow.setVisibility(View.GONE);
        }
    }

    /**
     * Thin wrapper that the bracket cases call to set up the legs.
     */
    private void bindLegs() {
        bindLegLabels();
    }

    private void submitOrder() {
        // An expired session is revalidated with two-factor authentication before placing the
        // order. On failure the keyboard is hidden and Confirm is given back.
        if (MyApplication.getInstance().isTimeoutExpired()) {
            // On success the order goes through placeOrder just as it would with a live session.
            // On failure the button listener removed by onClick is put back.
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0,
                    true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            placeOrder();
                        }

                        @Override
                        public void onFailure() {
                            ViewUtils2.hideKeyboard(getActivity());
                            confirmButton.setEnabled(true);
                            confirmButton.setClickable(true);
                            confirmButton.setOnClickListener(OrderConfirmationFragment.this);
                        }
                    });
        } else {
            placeOrder();
        }
    }

    /**
     * Depends on bindOrderDetails having filled orderValueText first. "Big Trade" also matches
     * "Big Trade+" labels, which setBigTradeLink then tells apart.
     */
    private void showBigTradeLinkIfNeeded() {
        if (!orderValueText.getText().toString().isEmpty() && orderValueText.getText().toString().contains("Big Trade")) {
            // Not shown for after-market orders
            if (orderDetail != null && orderDetail.afterMarketOrder) {
                return;
            }
            setBigTradeLink();
        }
    }

    /**
     * Each case stores the same title in pageProperties under this class name. Cancels and
     * after-market modifies turn the edit button into "Back", which still goes back through
     * onClick.
     */
    public void setTitleForDetail(OrderDetail orderDetail) {
        // The switch uses the OrderAction held in the detail's exchange field. Any action other
        // than these three leaves the title and the edit button as they were.
        switch (orderDetail.exchange) {
            case CANCEL:
                getActivity().setTitle("Cancel order");
                ((com.zenmera.androidsharemobile.Activities.BaseActivity) getActivity()).pageProperties.put(OrderConfirmationFragment.class.getName(), "Cancel order");
                editButton.setText("Back");
                break;

            case MODIFY:
                // After-market modifies change only the button text. Both branches store the same
                // page title.
                if (orderDetail.afterMarketOrder) {
                    editButton.setText("Back");
                    ((com.zenmera.androidsharemobile.Activities.BaseActivity) getActivity()).pageProperties.put(OrderConfirmationFragment.class.getName(), "Order Confirmation");
                } else {
                    ((com.zenmera.androidsharemobile.Activities.BaseActivity) getActivity()).pageProperties.put(OrderConfirmationFragment.class.getName(), "Order Confirmation");
                }
                getActivity().setTitle("Order Confirmation");
                break;

            case NEW:
                getActivity().setTitle("Order Confirmation");
                ((com.zenmera.androidsharemobile.Activities.BaseActivity) getActivity()).pageProperties.put(OrderConfirmationFragment.class.getName(), "Order Confirmation");
                break;
        }
    }

    /**
     * Handles the order outcome. The scrip and detail are taken from this fragment's own order, or
     * from orderDetail when there is no order. requestType, errorResponse and orderDetailedMessage
     * are dereferenced, so none may be null. Each branch dismisses the progress dialog before
     * showing its own message.
     */
    @Override
    public void onOrderAction(String requestType, String errorResponse, String orderNumber,
                              String orderDetailedMessage, IEquityOrder order) {
        IScrip scrip = null;
        OrderDetail orderDetail = null;

        if (this.order != null) {
            switch (this.order.getOrderType()) {
                case Normal:
                    scrip = ((NormalOrder) this.order).scrip;
                    orderDetail = ((NormalOrder) this.order).orderDetail;
                    break;
                case Bracket:
                    scrip = ((BracketOrder) this.order).scrip;
                    orderDetail = ((BracketOrder) this.order).orderDetail;
                    break;
                case BracketTSL:
                    scrip = ((BracketPlusTsl) this.order).scrip;
                    orderDetail = ((BracketPlusTsl) this.order).orderDetail;
                    break;
                case TSL:
                    scrip = ((TSLOrder) this.order).scrip;
                    orderDetail = ((TSLOrder) this.order).orderDetail;
                    break;
            }
        } else if (this.orderDetail != null) {
            scrip = this.orderDetail.scrip;
            orderDetail = this.orderDetail;
        }

        // A "connection_timeout" response gives Confirm back and clears orderSubmitted, so the
        // next tap calls order.init again.
        if (errorResponse.equalsIgnoreCase("connection_timeout")) {
            dismissProgressDialog();

            // enable confirm button, reset click state
            confirmButton.setOnClickListener(this);
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);

            orderSubmitted = false;

        } else if (!orderDetailedMessage.isEmpty() &&
                (requestType.toUpperCase(Locale.US).equalsIgnoreCase("TRUE") ||
                        requestType.toUpperCase(Locale.US).equalsIgnoreCase("NO_ERROR"))) {

            TradeDialogs tradeDialogs = new TradeDialogs(activity);
            String sName = scrip != null ? scrip.getSymbol() : "";
            String message = "";

            if (orderDetail != null && orderDetail.exchange == OrderAction.CANCEL) {
                message = sName + " : Order has been Cancelled Successfully. \n Please Check Order Status in Order Book.";
            } else if (orderDetail != null && orderDetail.exchange == OrderAction.MODIFY) {
                if (orderDetail.afterMarketOrder) {
                    message = sName + " : Order has been submitted. \n Please Check Order Status in Order Book.";
                } else {
                    message = sName + " : Order modification request sent. \n Please Check Order Status in Order Book.";
                }
            } else {
                message = sName + " : Order has been submitted. \n Please Check Order Status in Order Book.";
            }

            dismissProgressDialog();
            // The Back choice is offered only when showBackButton is true, that is, for actions
            // other than cancel and modify.
            TradeDialogs.showOrderStatusDialog(message, activity,
                    showBackButton ? "Back" : null, "Order Book", showBackButton);

            AdjustManager.getInstance().trackEvent( "gwuxvk");

            IScrip finalScrip = scrip;
            // Order Book sets AppConfig.orderBookRequested and opens the order book for the scrip.
            // The other choice sets AppHelper2.isLogoutPending and goes back.
            tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LogHelper.logError("OrderBook Clicked", "");
                    AppConfig.getInstance().orderBookRequested = true;
                    openOrderBook(finalScrip);
                }

                @Override
                public void onCancel2() {
                    AppHelper2.isLogoutPending = true;
                    getActivity().onBackPressed();
                }
            });

            // Inside OrderMainActivity, only research orders are logged. Any other host logs
            // "order_success".
            if (getActivity() != null) {
                if (getActivity() instanceof OrderMainActivity) {
                    if (((OrderMainActivity) getActivity()).isOrderFromResearch)
                        logEvent("resesearch_order_success");
                } else {
                    logEvent("order_success");
                }
            }

        } else if (!errorResponse.isEmpty()
                && errorResponse.toLowerCase().contains("Scrip Master is not updated properly".toLowerCase())) {

            dismissProgressDialog();
            TradeDialogs tradeDialogs = new TradeDialogs(activity);

            if (scrip != null) {
                // The scrip's segment is prefixed to the message. For example, an FNO scrip turns
                // "Scrip Master is not updated properly" into "FNO Scrip Master is not updated
                // properly". Equity and other segments get no prefix.
                StringBuilder messageBuilder = new StringBuilder(errorResponse);
                if (scrip.getPriceData() == ExchangeSegment.COMMODITY) {
                    messageBuilder.insert(0, "Commodity ");
                } else if (scrip.getPriceData() == ExchangeSegment.FNO) {
                    messageBuilder.insert(0, "FNO ");
                } else if (scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    messageBuilder.insert(0, "Currency ");
                }
                errorResponse = messageBuilder.toString();
                downloadScrip(scrip);
            }

            TradeDialogs.showOrderStatusDialog(errorResponse, activity, null, "Download", false);

            IScrip finalScrip1 = scrip;
            tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LogHelper.logError("Download", "");
                    // Download opens exchange selection for the scrip's exchange value. The scrip
                    // is captured here and read only when the button is tapped.
                    OrderUtils.selectExchange(getActivity(), finalScrip1.getExchange().getValue());
                }

                @Override
                public void onCancel2() { }
            });

        } else {
            // An empty response or the literal text "null" or "null^" counts as no answer, and the
            // user is asked to check the order book.
            if ((errorResponse.isEmpty() && errorResponse.equals(""))
                    || (errorResponse.equalsIgnoreCase("null") ||
                    errorResponse.equalsIgnoreCase("null^"))) {

                dismissProgressDialog();
                TradeDialogs tradeDialogs = new TradeDialogs(activity);
                tradeDialogs.showBackAlert("We are facing some issue in placing this order, please review your order book.", activity);
                tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (getActivity() != null)
                            getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel2() { }
                });

            } else {
                dismissProgressDialog();
                TradeDialogs tradeDialogs = new TradeDialogs(activity);

                TradeDialogs.showOrderStatusDialog(errorResponse, activity,
                        showBackButton ? "Back" : null, "Order Book", showBackButton);

                IScrip finalScrip2 = scrip;
                tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LogHelper.logError("OrderBook Clicked", "");
                        AppConfig.getInstance().orderBookRequested = true;
                        openOrderBook(finalScrip2);
                    }

                    @Override
                    public void onCancel2() {
                        AppHelper2.isLogoutPending = true;
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * A session status answer never shows the notice: it always passes "N", which hides the
     * physical settlement block.
     */
    @Override
    public void onSessionStatus(boolean value) {
        LogHelper.logInfo("alex Error :::: ", value ? "Y" : "N");
        showPhysicalSettlement("N");
    }

    /**
     * Does nothing once the fragment is detached. The reference is cleared so the next
     * showProgressDialog builds a new dialog.
     */
    public void dismissProgressDialog() {
        if (this.getActivity() == null)
            return;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Edit, back and cancel all simply go back. The edit button also serves as "Back" on
        // cancels, as set in setTitleForDetail.
        switch (v.getId()) {
            case R.id.editBtn:
            case R.id.backBtnOrder:
            case R.id.btnCancel:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.confirmBtn:
                // Taps within 1000 ms of the last accepted tap are dropped. The button is then
                // disabled, made unclickable and stripped of its listener. Only the timeout,
                // market-closed, no-network, failed market status and failed session check paths
                // give it back.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // The time is stored before the button is disabled, so even a tap that does not go
                // through resets the 1000 ms window.
                lastClickTime = SystemClock.elapsedRealtime();
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
                confirmButton.setOnClickListener(null);
                submitOrder();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a copy of the new configuration, so AppConfig does not change the instance the
        // framework passed in.
        AppConfig.getInstance().applyConfiguration(getActivity(), new Configuration(newConfig));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is applied before inflating, so the inflated views pick up the current theme.
        ThemeManager.applyTheme(getActivity());
        View v = inflater.inflate(R.layout.order_confirmation, container, false);

        // Argument read errors are logged and the fields keep their defaults, but the null checks
        // after this do not cover order.
        try {
            Bundle extra = getArguments();
            if (extra != null) {
                order = extra.getParcelable("OrderObj");
                orderDetail = extra.getParcelable("OrderDetail");
                isSplitOrder = extra.getBoolean("isSplitOrder");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Order matters: views must be bound before they are filled, and bindOrderDetails must set
        // orderValueText before the Big Trade check reads it.
        bindViews(v);
        bindOrderDetails();
        showBigTradeLinkIfNeeded();
        showEmfRules();

        // The T+1 note is shown for NORMAL plan BUY orders whose scrip is blocked in
        // ScripRepository for its exchange value and scrip code.
        if (order.getPlanType() == ProductType.NORMAL
                && order.getOrderDetail().orderType == OrderSide.BUY
                && ScripRepository.getInstance().isBlocked(getActivity(),order.getScrip().getExchange().getValue(),order.getScrip().getScripCode())) {
            tPlusOneText.setVisibility(View.VISIBLE);
        } else {
            tPlusOneText.setVisibility(View.GONE);
        }

        if(order.getActionType() == OrderAction.CANCEL || order.getActionType() == OrderAction.MODIFY){
            showBackButton = false;
        }else{
            showBackButton = true;
        }

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides a dialog still showing on return. The reference is kept, and
            // showProgressDialog replaces it later.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // A non-default font scale is applied again through AppConfig with a copy of the
            // current configuration.
            if(getResources().getConfiguration().fontScale!=1.0f){
                AppConfig.getInstance().applyConfiguration(getActivity(), new Configuration(getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onDataReceived(String flag) {
        LogHelper.logInfo("alex ::::  ", flag);
        // A flag of "Y", in any case, shows the physical settlement notice, and anything else
        // hides it.
        showPhysicalSettlement(flag);
    }

    /**
     * Replaces any dialog already showing, then builds a themed, indeterminate one. It is shown
     * only if the activity is not finishing. A RuntimeException while building it is logged, and a
     * null activity does nothing.
     */
    public void showProgressDialog(Activity mActivity, boolean isCancelable) {
        if (mActivity != null) {
            try {
                if (progressDialog != null) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch(Exception e){
                        ExceptionLogger.logException(e);
                    }catch (Throwable t) {
                        ExceptionLogger.logThrowable(t);
                    }
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(mActivity, getProgressDialogStyle());
                progressDialog.setCancelable(isCancelable);
                progressDialog.setMessage(mActivity.getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(mActivity, R.drawable.progressbar_background));
                progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                if (!mActivity.isFinishing()) {
                    progressDialog.show();
                }
            } catch (RuntimeException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    public int getProgressDialogStyle() {
        int progressDialogStyle = R.style.progressbar_style_white;
        // Theme 1 gets the black style. Theme 0 and any other value fall back to white.
        if (ThemeManager.currentTheme == 0) {
            progressDialogStyle = R.style.progressbar_style_white;
        } else if (ThemeManager.currentTheme == 1) {
            progressDialogStyle = R.style.progressbar_style_black;
        } else {
            progressDialogStyle = R.style.progressbar_style_white;
        }
        return progressDialogStyle;
    }

    public void showPhysicalSettlement(String value) {
        // Callbacks can arrive after the fragment is detached, when getString and the views are no
        // longer usable.
        if (!isAdded()) {
            return;
        }
        if (value.equalsIgnoreCase("Y")) {
            physSettleLayout.setVisibility(View.VISIBLE);
            String txt = getString(R.string.physicalStatementTxt);
            SpannableString text = new SpannableString(txt);
            // The colour, underline and link all run from the first "click" in the string resource
            // to its end. The resource must contain "click", because indexOf would return -1 and
            // setSpan rejects a negative start.
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange5)), txt.indexOf("click"), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new UnderlineSpan(), txt.indexOf("click"), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    OrderNomineeHelper.openWebFragment(getActivity().getSupportFragmentManager(), "https://www.broker.example/articleDetails/f-o-trades-time-to-settle-down1", false,"");
                }
            }, txt.indexOf("click"), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            physSettleText.setText(text);
            physSettleText.setMovementMethod(LinkMovementMethod.getInstance());
            cancelPhyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    physSettleLayout.setVisibility(View.GONE);
                }
            });
        } else {
            physSettleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides AppHelper2's progress indicator rather than this fragment's dialog, gives Confirm back
     * and shows a retry toast. It does nothing if the fragment is detached.
     */
    @Override
    public void onFailure() {
        if (this.getActivity() == null)
            return;
        AppHelper2.getInstance().hideProgress();
        confirmButton.setEnabled(true);
        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(this);
        Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(short marketStatus) {
        // Codes 1, 11 and 3 let the order proceed. Every other code gives Confirm back and shows
        // "Market is closed.".
        if (marketStatus == 1 || marketStatus == 11 || marketStatus == 3) {
            HashMap<String, String> lastMarketStatusMap = AppConfig.getInstance().getMarketStatusMap();

            // The code is stored under the exchange value as a string in the stored map. If the
            // stored map is null, it is replaced by a fresh map with only this one entry.
            if (lastMarketStatusMap != null) {
                lastMarketStatusMap.put(String.valueOf(exchange.getValue()), String.valueOf(marketStatus));
                AppConfig.getInstance().setMarketStatusMap(lastMarketStatusMap);
            } else {
                lastMarketStatusMap = new HashMap<String, String>();
                lastMarketStatusMap.put(String.valueOf(exchange.getValue()), String.valueOf(marketStatus));
                AppConfig.getInstance().setMarketStatusMap(lastMarketStatusMap);
            }
            // orderSubmitted stops a second init when placeOrder has already sent the order.
            if (!orderSubmitted) {
                order.init(getActivity(),this);
                orderSubmitted = true;
                if (getActivity() != null) {
                    if (getActivity() instanceof OrderMainActivity) {
                        if (((OrderMainActivity) getActivity()).isOrderFromResearch)
                            logEvent("research_order_submit");
                    } else {
                        logEvent("order_confirmation");
                    }
                }
            }
        } else {
            dismissProgressDialog();
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setOnClickListener(this);
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        }
    }

    /**
     * Sets exchange from the order, or from orderDetail when there is no order, before requesting
     * the market status. onResult reads that exchange if the status comes back later.
     */
    public void placeOrder(){
        if(order !=null){
            exchange = ((AbstractOrder) order).orderDetail.scrip.getExchange();
        }else{
            exchange = orderDetail.scrip.getExchange();
        }
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if(!isSplitOrder) {
                // Split orders skip the progress dialog here, and the market-closed branch below
                // skips dismissing it for the same reason.
                showProgressDialog(getActivity(), false);
            }
            // first is true when the status allows the order at once. This fragment is passed as
            // callback, so a status that is not ready now can finish the step through onResult.
            Pair<Boolean, String> result = OrderUtils.fetchMarketStatus(getActivity(), exchange, this);
            if (result.first) {
                if (!orderSubmitted) {
                    order.init(getActivity(),this);
                   orderSubmitted = true;
                    if (getActivity() != null) {
                        if (getActivity() instanceof OrderMainActivity) {
                            if (((OrderMainActivity) getActivity()).isOrderFromResearch)
                                logEvent("research_order_submit");
                        } else {
                            logEvent("order_confirmation");
                        }
                    }
                }
            } else if (!result.first && result.second.equalsIgnoreCase("Market is closed.")) {
               if(!isSplitOrder){
                    dismissProgressDialog();
                }
                confirmButton.setOnClickListener(this);
                confirmButton.setEnabled(true);
                confirmButton.setClickable(true);
            }
        } else {
            // With no network nothing is requested. Confirm is given back and a no-network message
            // is shown.
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setOnClickListener(this);
            OrderUtils.showMessage(getActivity(),getString(R.string.noNetworkMessage));
        }
    }

}

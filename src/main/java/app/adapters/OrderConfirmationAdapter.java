/*
 * Fills each row of a list that confirms a batch of strategy orders before they are placed, one
 * row per StrategyOrderModel. The list is held by reference, and getView reads it on every call,
 * so a change to it shows once the list is redrawn. getView inflates a row layout only when no
 * recycled row is given, caches its text views in an OrderRowHolder kept as the row's tag, and
 * then writes the scrip, expiry, exchange and order fields into it. Every row is assumed to carry
 * a derivative scrip and a NormalOrder, because both are cast without a check.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.models.StrategyOrderModel;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.service.AppHelper2;

import app.enums.ExchangeSegment;
import app.order2.OrderUtils;
import app.util.ViewUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Backs a ListView or similar AdapterView; its count, items and ids all come straight from the
 * list passed to the constructor.
 */
public class OrderConfirmationAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<StrategyOrderModel> strategyOrders;
    /**
     * Formats expiry dates as day, short month name and four-digit year, with a US locale and a
     * fixed +5:30 offset, so the text does not depend on the device's language or time zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Cached view lookups for one row, stored with setTag so that a recycled row skips the
     * findViewById calls.
     */
    class OrderRowHolder {
        CustomTextView validityText, triggerPriceText, orderPriceText, priceTypeText, disclosedQtyValueText, quantityValueText;
        CustomTextView actionText, orderTypeText, exchangeText, derivativeDetailsText, scripNameText, disclosedQtyLabel, quantityLabel;
        View lastDivider;
    }


    public OrderConfirmationAdapter(Context context, ArrayList<StrategyOrderModel> orderList) {
        this.context = context;
        this.strategyOrders = orderList;
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone( "GMT+5:30" ));
    }

    @Override
    public int getCount() {
        return strategyOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return strategyOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so it does not stay tied to an order if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        OrderRowHolder holder;
        // A null convertView means no row is being recycled, so a layout is inflated and its views
        // are looked up once; otherwise the holder saved in the tag is reused.
        if (view == null) {
            holder = new OrderRowHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_multi_order_confirmation, parent, false);

            holder.validityText = view.findViewById(R.id.trade_txt_validity_Value);
            holder.triggerPriceText = view.findViewById(R.id.trade_txt_triggerPrice_Value);
            holder.orderPriceText = view.findViewById(R.id.trade_txt_orderPrice_Value);
            holder.priceTypeText = view.findViewById(R.id.trade_txt_priceType_Value);
            holder.disclosedQtyValueText =  view.findViewById(R.id.trade_txt_disclosedqty_Value);
            holder.quantityValueText =  view.findViewById(R.id.trade_txt_qty_Value);
            holder.actionText =  view.findViewById(R.id.trade_txt_action_Value);
            holder.orderTypeText =  view.findViewById(R.id.trade_txt_oprderType_Value);
            holder.exchangeText =  view.findViewById(R.id.trade_txt_Exchange_Value);
            holder.derivativeDetailsText = view.findViewById(R.id.txtDerivativeDetails);
            holder.scripNameText = view.findViewById(R.id.txtScripName);
            holder.lastDivider = view.findViewById(R.id.lastDivider);
            holder.disclosedQtyLabel =  view.findViewById(R.id.trade_txt_disclosedqty);
            holder.quantityLabel = view.findViewById(R.id.trade_txt_qty);

            view.setTag(holder);
        } else {
            holder = (OrderRowHolder) view.getTag();
        }

        // The divider is hidden only on the last row, and it is set visible on every other row
        // because a recycled view may have been the last row before.
        if(position == strategyOrders.size() - 1) {
            holder.lastDivider.setVisibility(View.GONE);
        }
        else {
            holder.lastDivider.setVisibility(View.VISIBLE);
        }

        StrategyOrderModel strategyOrderModel = strategyOrders.get(position);

        holder.scripNameText.setText(strategyOrderModel.calldata.iScrip.getScripCode());
        // Shows the expiry date and the option label, separated by a space; the cast throws
        // ClassCastException if a row's scrip is not a DerivativesScripInfo.
        holder.derivativeDetailsText.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) strategyOrderModel.calldata.iScrip).getExpiryTime(), dateFormat) + " " + ((DerivativesScripInfo) strategyOrderModel.calldata.iScrip).getOptionLabel());
        holder.exchangeText.setText(Exchanges.getOrderString(strategyOrderModel.calldata.iScrip.getExchange().getValue()));
        // The order type is always shown as "Normal", matching the NormalOrder cast below.
        holder.orderTypeText.setText("Normal");

        NormalOrder order = (NormalOrder) strategyOrderModel.iEquityOrder;
        // Only the first element of the pair returned for the order type and validity is shown.
        holder.actionText.setText(OrderUtils.getActionLabels(order.orderDetail.orderType, order.orderDetail.validity).first);
        holder.quantityValueText.setText(String.valueOf(order.quantity));
        holder.disclosedQtyValueText.setText(String.valueOf(order.disclosedQty));
        // A price of exactly zero is labelled "Market" and any other value is labelled "Limit";
        // for example, 0 gives "Market" and 250.5 gives "Limit".
        if (order.price == 0) {
            holder.priceTypeText.setText("Market");
        } else {
            holder.priceTypeText.setText("Limit");
        }

        // Currency-segment orders use lot-based quantity labels and ask for four decimal places on
        // the price and trigger price, while every other segment asks for two.
        if (order.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
            holder.quantityLabel.setText(context.getString(R.string.qtyinlot));
            holder.disclosedQtyLabel.setText(context.getString(R.string.trade_txt_DisclosedQty_currency));
            holder.orderPriceText.setText(ViewUtils2.formatDouble(order.price, 4));
            holder.triggerPriceText.setText(ViewUtils2.formatDouble(order.triggerPrice, 4));
        }
        else {
            holder.quantityLabel.setText(context.getString(R.string.trade_txt_Ord_Quantity));
            holder.disclosedQtyLabel.setText(context.getString(R.string.trade_txt_DisclosedQty));
            holder.orderPriceText.setText(ViewUtils2.formatDouble(order.price, 2));
            holder.triggerPriceText.setText(ViewUtils2.formatDouble(order.triggerPrice, 2));
        }
        holder.validityText.setText(order.orderDetail.priceType.toString());

        return view;
    }
}

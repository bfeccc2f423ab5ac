/*
 * Shows one editable order row per strategy leg, with live price, change, action and lot size, and
 * writes the quantity and price the user types back into the matching StrategyOrderModel. Colors
 * and the date format are set up in onCreateViewHolder, so they exist before any bind. Each bind
 * detaches the row's previous text watchers before filling the fields, then attaches new ones that
 * find their model through a position tag. Tapping the brokerage icon hands the row's current
 * values to the registered OrderClickListener.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.StrategyOrderModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.service.AppHelper2;
import app.enums.ExchangeSegment;
import app.util.DecimalTextWatcher;
import app.util.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class StrategyOrderAdapter extends RecyclerView.Adapter<StrategyOrderAdapter.StrategyOrderViewHolder> {
    /**
     * The list is read by position both in binding and in the watchers; setOrders swaps it
     * wholesale.
     */
    public ArrayList<StrategyOrderModel> orders = new ArrayList<>();
    /**
     * Created in onCreateViewHolder with a fixed GMT+5:30 zone, so expiry dates read the same
     * whatever the device time zone.
     */
    private SimpleDateFormat dateFormat;
    private final Context context;
    private OrderClickListener orderClickListener;
    /**
     * Resolved from the parent's context when a holder is created and reused for every bind.
     */
    private int grayColor,redColor,greenColor;

    /**
     * Receives the row's price text, quantity text, buy or sell type as a string, and the scrip.
     */
    public static interface OrderClickListener {
        public void onOrderClick(String amt, String qty, String transactionType, IScrip iScrip);
    }

    /**
     * Collects the last-price and change views of bound rows; each holder's pair is added only
     * once.
     */
    public ArrayList<TextView> boundTextViews = new ArrayList<>();

    public StrategyOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing without a listener. The quantity is passed exactly as typed, while the price
     * may be swapped for the feed's last price.
     */
    private void handleRowClick(StrategyOrderViewHolder holder, ResearchModel researchModel, StrategyOrderModel orderModel,View view) {
        if (orderClickListener != null) {
            String amount = holder.priceEdit.getText().toString().trim();
            // A blank price or one that parses to 0 is replaced by the formatted last price when
            // feed data is present. Any other text must parse as a double.
            if((amount.isEmpty() || Double.parseDouble(amount) == 0) && researchModel.feedInfo != null){
                amount = researchModel.feedInfo.formatLastPrice();
            }
            orderClickListener.onOrderClick(amount, holder.quantityEdit.getText().toString(), orderModel.buySellType.toString(), researchModel.iScrip);

        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    /**
     * Replaces the list reference only; the caller must notify the adapter for the rows to
     * refresh.
     */
    public void setOrders(ArrayList<StrategyOrderModel> islist){
        this.orders = islist;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so an item's id changes when rows move.
        return position;
    }

    /**
     * Holds the row views plus the watchers currently attached, so a later bind of this holder can
     * detach them.
     */
    class StrategyOrderViewHolder extends RecyclerView.ViewHolder {
        CustomTextView scripSymbol, ltpText, legDetails, priceChange, actionText, lotText;


        EditText quantityEdit, priceEdit;
        TextWatcher quantityWatcher, priceWatcher;
        View divider;
        ImageView brokerageIcon;

        StrategyOrderViewHolder(View itemView) {
            super(itemView);

            scripSymbol = itemView.findViewById(R.id.scripSymbol);
            ltpText = itemView.findViewById(R.id.tvLtp);
            legDetails = itemView.findViewById(R.id.tvScripDerivativeDetailsLeg);
            priceChange = itemView.findViewById(R.id.tvPriceChange);
            actionText = itemView.findViewById(R.id.txtAction);
            lotText = itemView.findViewById(R.id.txtLot);
            quantityEdit = itemView.findViewById(R.id.edtQuantity);
            priceEdit = itemView.findViewById(R.id.edtPrice);
            divider = itemView.findViewById(R.id.viewDivider2);
            brokerageIcon = itemView.findViewById(R.id.ivBrokerage);

        }
    }

    @Override
    public void onBindViewHolder(final StrategyOrderViewHolder holder, final int position) {
        final StrategyOrderModel orderModel = orders.get(position);
        final ResearchModel researchModel = orderModel.calldata;

        // Both tags carry the scrip's quantity value.
        holder.ltpText.setTag(researchModel.iScrip.getQuantity());
        holder.priceChange.setTag(researchModel.iScrip.getQuantity());

        // Both views are appended once, the first time their holder is bound.
        if (!boundTextViews.contains(holder.ltpText)) {
            boundTextViews.add(holder.ltpText);
            boundTextViews.add(holder.priceChange);
        }

        // Hides the divider under the last row only; with 3 orders, only position 2 has no
        // divider.
        if (position == orders.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.scripSymbol.setText(researchModel.iScrip.getScripCode());
        // Casts the scrip to DerivativesScripInfo, so every order's scrip must be a derivative.
        // The text is the expiry formatted with dateFormat, a space, and the option label.
        holder.legDetails.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) researchModel.iScrip).getExpiryTime(), dateFormat) + " " + ((DerivativesScripInfo) researchModel.iScrip).getOptionLabel());

        // Without feed data both fields show "N/A" and are colored with equal zero values for
        // previous and current price.
        if(researchModel.feedInfo == null){
            holder.ltpText.setText("N/A");
            AppHelper2.getInstance().applyChangeColor(holder.ltpText, 0.0, 0.0,  redColor, greenColor, grayColor);
            holder.priceChange.setText("N/A (N/A)");
            AppHelper2.getInstance().applyChangeColor(holder.priceChange, 0.0, 0.0,  redColor, greenColor, grayColor);
   
        } else {
            holder.ltpText.setText(researchModel.feedInfo.formatLastPrice());
            AppHelper2.getInstance().setPriceChangeColor(context, researchModel.feedInfo.formatLastPrice(), researchModel.feedInfo.rangeValue, researchModel.feedInfo.getLastPrice(), researchModel.feedInfo.getPrecision(), holder.ltpText, false);
            holder.priceChange.setText(researchModel.feedInfo.formatChange() + " (" + researchModel.feedInfo.formatChangePercent() + ")");
            // The change text is colored by comparing the previous close with the last price.
            AppHelper2.getInstance().applyChangeColor(holder.priceChange, researchModel.feedInfo.getPreviousClose(), researchModel.feedInfo.getLastPrice(), redColor, greenColor, grayColor);
        }

        holder.actionText.setText(researchModel.getRecommendation());
        // Only "buy" in any case is green; anything else is red.
        if(researchModel.getRecommendation().equalsIgnoreCase("buy")){
            holder.actionText.setTextColor(greenColor);
        } else {
            holder.actionText.setTextColor(redColor);
        }

        String contractLabel = ((DerivativesScripInfo) researchModel.iScrip).getContractLabel(context);
        // Falls back to "Quantity", giving text such as "1 Lot = 50 Quantity" when the scrip has
        // no contract label.
        if (contractLabel.isEmpty())
            contractLabel = "Quantity";
        holder.lotText.setText("1 Lot = " + ((DerivativesScripInfo) researchModel.iScrip).getMarketLotCount(context,true) + " " + contractLabel);

        // The old watchers must come off before the setText calls below, or filling a recycled row
        // would write this row's values into the model of the row it showed before.
        if (holder.quantityWatcher != null) {
            holder.quantityEdit.removeTextChangedListener(holder.quantityWatcher);
        }
        if (holder.priceWatcher != null) {
            holder.priceEdit.removeTextChangedListener(holder.priceWatcher);
        }
        holder.quantityEdit.setText(""+orderModel.quantity);

        // Currency scrips show four decimals, others two, so a stored price of 12.5 becomes
        // "12.5000" or "12.50". Locale.US keeps a dot as the decimal separator.
        String priceRegex = (researchModel.iScrip.getPriceData() == ExchangeSegment.CURRENCY) ? "%.4f" : "%.2f";
        String price = String.format(Locale.US, priceRegex, orderModel.price);
        holder.priceEdit.setText(price);

        // The position is stored on the view and read again inside the watcher, so edits land on
        // whichever model the row was last bound to.
        holder.quantityEdit.setTag(R.id.sk_research_strategy_q_model, position);

        LogHelper.logInfo("abc", "edt qty is null make it " +orderModel.calldata.iScrip.getSymbol());


        TextWatcher quantitytextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString();

                int posistion_from_gettag = (int) holder.quantityEdit.getTag(R.id.sk_research_strategy_q_model);
                LogHelper.logInfo("abc", "opsition from bindview " + position + " posiion from gettag " + posistion_from_gettag + " s"+s);

                // Clearing the field stores 0; any other text must parse as a long.
                if(TextUtils.isEmpty(s)){
                    orders.get(posistion_from_gettag).quantity = 0;
                } else {
                    orders.get(posistion_from_gettag).quantity = Long.parseLong(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        holder.quantityEdit.addTextChangedListener(quantitytextWatcher);
        holder.quantityWatcher = quantitytextWatcher;

        holder.priceEdit.setTag(R.id.sk_research_strategy_p_model, position);
        // The price watcher gets the same decimal count used to format the price above.
        int decimalposution =  (orderModel.calldata.iScrip.getPriceData() == ExchangeSegment.CURRENCY) ? 4 :  2;
        DecimalTextWatcher textWatcher_price = new DecimalTextWatcher(holder.priceEdit, 9, decimalposution, new DecimalTextWatcher.TextChangeListener() {
            @Override
            public void onTextTrimmed(String s) {
                int posistion_from_gettag = (int) holder.priceEdit.getTag(R.id.sk_research_strategy_p_model);
                // An empty trimmed value stores 0; otherwise the text is parsed as a float.
                if(TextUtils.isEmpty(s)){
                    orders.get(posistion_from_gettag).price = 0.0f;
                } else {
                    orders.get(posistion_from_gettag).price = Float.parseFloat(s);
                }

            }
        });

        holder.priceEdit.addTextChangedListener(textWatcher_price);
        holder.priceWatcher = textWatcher_price;

        // The lambda captures this bind's models; each rebind replaces the listener, so a click
        // always uses the latest bound row.
        holder.brokerageIcon.setOnClickListener((View.OnClickListener)(view -> handleRowClick(holder, researchModel, orderModel,view)));


    }

    @Override
    public StrategyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rebuilt each time a holder is created; binding relies on it already existing.
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
       
        redColor = ContextCompat.getColor(parent.getContext(), R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(parent.getContext(), R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(parent.getContext(), R.color.gray1);

        return new StrategyOrderAdapter.StrategyOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_strategy_order_window, parent, false));
    }

    public void setOrderClickListener(OrderClickListener clickListener) {
        this.orderClickListener = clickListener;
    }

}

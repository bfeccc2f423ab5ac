/*
 * Binds price alert notifications, one per page, into the horizontal list shown by
 * PriceAlertDialogFragment. The adapter reads the same ArrayList that the dialog appends to, so a
 * notifyDataSetChanged from the dialog shows new alerts. Each bound card shows the scrip, the
 * time, the formatted alert price and the condition. Its buttons forward to the dialog: reset
 * opens the create-alert screen, buy and sell submit orders, snooze schedules an alarm, and the
 * arrows page. Every button except the arrows dismisses the dialog after its action. DND and
 * snooze also set a preference flag and send a local "toolBarReceiver" broadcast.
 */
package pricealert;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import app.service.AppHelper2;

import broadcast.LocalBroadcastHelper;

public class PriceAlertAdapter extends RecyclerView.Adapter<PriceAlertAdapter.PriceAlertViewHolder>{
    public Context context;
    private ArrayList<PriceAlertNotificationModel> list;
    public PriceAlertDialogFragment dialog;
    public PriceAlertAdapter(Context context, ArrayList<PriceAlertNotificationModel> list, PriceAlertDialogFragment dialog) {
        this.context=context;
        // The list is kept by reference, so items the dialog adds to it appear here without being
        // copied.
        this.list=list;
        this.dialog=dialog;
    }


    /**
     * Hides the left arrow on the first page and the right arrow on the last, and writes a
     * one-based counter. For example, position 0 of 3 hides left and shows "1/3", position 2 hides
     * right and shows "3/3", and a single alert hides both. INVISIBLE keeps the arrow's space, so
     * the card layout does not shift.
     */
    private void updateNavigation(@NonNull final PriceAlertViewHolder holder,int position)
    {

        if(position <= 0) {

            holder.leftArrowButton.setVisibility(View.INVISIBLE);

        }
        else {

            holder.leftArrowButton.setVisibility(View.VISIBLE);
        }

        if(position == (list.size() - 1)) {

            holder.rightArrowButton.setVisibility(View.INVISIBLE);

        }
        else {

            holder.rightArrowButton.setVisibility(View.VISIBLE);
        }

        holder.notificationNumberText.setText((position + 1) + "/" + list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull PriceAlertViewHolder holder, final int position) {

        try
        {
            // An exception anywhere below is logged and skips every later step, including the
            // button listeners.
            final PriceAlertNotificationModel model = list.get(position);

            // Only the first space becomes a line break, so "ABC FUT X" shows "ABC" above "FUT X".
            // Pattern.quote makes the space a literal match rather than a regex.
            holder.scriptNameText.setText(model.getScripDescription().replaceFirst(Pattern.quote(" "), "\n"));

            holder.timestampText.setText(AppHelper2.getInstance().formatDate(model.getTimestamp(), "dd MMM yyyy, hh:mm a"));

            // Stays empty when the alert price is null or not numeric, so the condition line then
            // shows only its label.
            String price = "";

            if(model.getAlertPrice()!=null) {

                // An exchange code ending in 3 gets four decimals and all others get two. For
                // example, code 13 and "1.5" give "1.5000", while code 12 gives "1.50". Locale.US
                // forces a '.' separator on every device. A null price leaves the text empty. A
                // non-numeric price is logged and also leaves the text empty.
                try {
                    if (model.getExchangeCode() % 10 == 3) {

                        String cdPrice = String.format(Locale.US, "%.4f", Float.parseFloat(model.getAlertPrice()));
                        price = cdPrice;

                    } else {

                        String cdPrice = String.format(Locale.US, "%.2f", Float.parseFloat(model.getAlertPrice()));
                        price = cdPrice;
                    }
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                }

            }

            // A message of "na" in any letter case hides the condition line. Any other message is
            // shown. The message must not be null.
            if(!model.getConditionMessage().equalsIgnoreCase("na")) {

                holder.conditionMsgText.setText(model.getConditionMessage());
                holder.conditionMsgText.setVisibility(View.VISIBLE);

            }
            else {

                holder.conditionMsgText.setVisibility(View.GONE);
            }

            // Condition types 1 to 4 each set a label and the price. Any other type leaves both
            // texts as they were.
            if(model.getConditionType()==1){

                holder.conditionMainMsgText.setText("Price >= ");
                holder.conditionPriceText.setText(price);

            }else if(model.getConditionType()==2){

                holder.conditionMainMsgText.setText("Price <= ");
                holder.conditionPriceText.setText(price);

            }else if(model.getConditionType()==3){

                holder.conditionMainMsgText.setText("Price hits 52 Week High - ");
                holder.conditionPriceText.setText(price);

            }else if(model.getConditionType()==4){

                holder.conditionMainMsgText.setText("Price hits 52 Week Low - ");
                holder.conditionPriceText.setText(price);
            }

            holder.resetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Logs the quantity before opening create-alert. For derivatives,
                    // openCreateAlert looks the scrip up by this quantity, which
                    // setDerivativeQuantity filled in.
                    LogHelper.logInfo("abc",""+model.quantity);
                    dialog.openCreateAlert(model);
                    dialog.dismiss();

                }
            });//reset

            holder.dndButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Persists the DND flag before the broadcast, so any receiver of the broadcast
                    // can read the new value.
                    SharedPrefs.getInstance(context).putBoolean("dnd", true);
                    Toast.makeText(context, context.getString(R.string.str_dnd_enable), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("toolBarReceiver");
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                    dialog.dismiss();

                }
            });//dnd

            holder.snoozeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sets the hourly DND flag and asks the dialog to schedule the snooze alarm
                    // before notifying the toolbar.
                    SharedPrefs.getInstance(context).putBoolean("dnd_hour", true);
                    dialog.scheduleSnooze();

                    Intent intent = new Intent();
                    intent.setAction("toolBarReceiver");
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);

                    Toast.makeText(context, "Set DND for hour.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }
            });//snooze

            holder.buyTradeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog runs the trading-user, segment and session checks before any
                    // order screen opens.
                    dialog.submitOrder("BUY",model);
                    dialog.dismiss();

                }
            });//buy trade

            updateNavigation(holder,position);

            holder.closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });//close

            holder.sellTradeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.submitOrder("SELL",model);
                    dialog.dismiss();

                }
            });//sell trade

            holder.rightArrowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position captured at bind time is used, so the dialog scrolls one step
                    // from the page this card was bound at.
                    dialog.moveToNext(position);

                }
            });//right pressed

            holder.leftArrowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.moveToPrevious(position);

                }
            });//left pressed

        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);

        }

    }

    @NonNull
    @Override
    public PriceAlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each page inflates the full alert card layout, with the parent given for layout
        // parameters but not attached.
        View view = LayoutInflater.from(context).inflate(R.layout.price_alert_dialog,parent,false);

        return new PriceAlertViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count follows the dialog's appends once it
        // notifies the adapter.
        return list.size();
    }

    /**
     * Looks each card view up once when the holder is created, so binding does no lookups.
     */
    public static class PriceAlertViewHolder extends RecyclerView.ViewHolder{
        public CustomTextView scriptNameText;
        public CustomTextView timestampText;
        public CustomTextView conditionMainMsgText;
        public CustomTextView conditionPriceText;
        public CustomTextView conditionMsgText;
        public ImageView buyTradeButton;
        public ImageView sellTradeButton;
        public ImageView resetButton;
        public ImageView dndButton;
        public ImageView closeButton;
        public ImageView snoozeButton;
        public CustomTextView notificationNumberText;
        public ImageView leftArrowButton;
        public ImageView rightArrowButton;
        public PriceAlertViewHolder(View view) {
            super(view);

            scriptNameText = (CustomTextView) view.findViewById(R.id.scriptNameTV);
            timestampText = (CustomTextView) view.findViewById(R.id.timestampTV);
            buyTradeButton = (ImageView) view.findViewById(R.id.buyTradeIV);
            resetButton = (ImageView) view.findViewById(R.id.resetIV);
            dndButton = (ImageView) view.findViewById(R.id.dndIV);
            snoozeButton = (ImageView) view.findViewById(R.id.snoozeIV);
            // This lookup needs no cast because findViewById infers the target type.
            closeButton = view.findViewById(R.id.closeIV);
            notificationNumberText = (CustomTextView) view.findViewById(R.id.notificationNumberTV);
            leftArrowButton = (ImageView) view.findViewById(R.id.leftArrowIV);
            rightArrowButton = (ImageView) view.findViewById(R.id.rightArrowIV);
            sellTradeButton =(ImageView) view.findViewById(R.id.sellTradeIV);
            conditionMsgText =(CustomTextView)view.findViewById(R.id.conditionMsgTV);
            conditionMainMsgText =(CustomTextView)view.findViewById(R.id.conditionMainMsgTV);
            conditionPriceText =(CustomTextView)view.findViewById(R.id.conditionPriceTV);


        }
    }
}

/*
 * Shows incoming price alerts in a dialog as horizontally paged cards, and a custom snap helper
 * moves one card per fling. The first alert comes from the "model" argument. Later alerts arrive
 * through a local broadcast receiver that is registered only between onResume and onPause, and
 * they are appended to the list that the adapter shares. For derivatives, parseScripDetails writes
 * the parsed scrip description into instance fields that the ScripRepository lookup right after it
 * reads, so parsing and lookup must run back to back; the scrip found supplies the alert's
 * quantity. The adapter calls back here to open the create-alert screen, to place buy or sell
 * orders after trading, segment and session checks, to schedule a snooze alarm, or to page between
 * cards.
 */
package pricealert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller.CreateAlertActivity;
import com.zenmera.androidsharemobile.SetAlert.PriceAlertDialog.AlarmReceiver;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.LoadingMode;
import app.util.ViewUtils2;
import app.enums.ExchangeSegment;

import app.master2.ScripRepository;

import app.trading.OrderTicket;
import app.trading.ServiceUrls;

import app.dialog.TradeDialogs;

import app.service.AppHelper2;

import broadcast.LocalBroadcastHelper;

import feedback.FeedbackUiState;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class PriceAlertDialogFragment extends DialogFragment {

    /**
     * Created in onCreate and registered or unregistered with each resume and pause.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Host activity set by onAttach for this instance.
     */
    private AppCompatActivity activity;
    /**
     * scripName, expiry, optionType and strikePrice are scratch state filled by parseScripDetails
     * and read by the next findDerivativeScrip call. Until a parse sets them, optionType is FUT
     * and strikePrice is 0.
     */
    private String scripName;
    private long expiry;
    private OptionType optionType=OptionType.FUT;
    private float strikePrice=0.0f;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PriceAlertAdapter adapter;
    /**
     * Holds the alerts in arrival order. The adapter shares this instance, so it must be changed
     * in place and never replaced.
     */
    private ArrayList<PriceAlertNotificationModel> alerts = new ArrayList<>();
    private View rootView;
    private LocalBroadcastHelper localBroadcastManager;

    /**
     * The quantity is resolved before the alert is appended, so the new card already holds it when
     * bound. notifyDataSetChanged rebinds every card, which refreshes the arrows and the "n/total"
     * counters.
     */
    private void onAlertReceived(Intent intent) {

        PriceAlertNotificationModel newAlert = intent.getParcelableExtra("model");
        if (newAlert != null) setDerivativeQuantity(newAlert);
        alerts.add(newAlert);
        adapter.notifyDataSetChanged();
    }
    /**
     * Cash alerts keep their quantity. For other segments, the quantity is replaced only when a
     * matching derivative scrip is found.
     */
    private void setDerivativeQuantity(PriceAlertNotificationModel alert) {
        if (ExchangeSegment.getSegment(Exchanges.fromInteger(alert.getExchangeCode())) != ExchangeSegment.CASH) {

            parseScripDetails(alert.getScripDescription());

            IScrip scrip = ScripRepository.getInstance().findDerivativeScrip
                    (activity,alert.getExchangeCode(),scripName, expiry, (short) optionType.getValue(), strikePrice);

            if(scrip != null)
            {
                alert.quantity = scrip.getQuantity();
            }

        }
    }

    public void setupRecyclerView(View parent) {
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        // snaps one item per fling, clamped to the list bounds
        LinearSnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                // This check runs after the horizontal one and would override it. With the
                // horizontal manager used here, only the horizontal branch applies.
                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Keeps the target within the list. With 5 cards, a forward fling from position 4
                // gives 5, which is clamped to 4, and a back fling from 0 gives -1, which is
                // clamped to 0.
                targetPosition = Math.min(lastItem,Math.max(targetPosition,firstItem));
                return targetPosition;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Passes alerts by reference, so onAlertReceived only needs to notify the adapter.
        adapter = new PriceAlertAdapter(activity,alerts,PriceAlertDialogFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws. Every later use of activity
        // depends on this assignment.
        activity= (AppCompatActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the activity set in onAttach, which runs before onCreate.
        localBroadcastManager = LocalBroadcastHelper.getInstance(activity);

        // receiver created to get price-alert objects from notification
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                onAlertReceived(intent);

            }
        };
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_alert_dialog,container);
        getDialog().setCanceledOnTouchOutside(false); // to allow no outside touch press for dismiss
        // The no-title feature must be requested before the window's content is set, or the
        // framework throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // dialog without title
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if(getArguments()!=null)
        {
            // The argument alert becomes the first card, with its quantity resolved the same way
            // as for broadcast alerts.
            PriceAlertNotificationModel receivedAlert = getArguments().getParcelable("model");

            if(receivedAlert != null) {
                setDerivativeQuantity(receivedAlert);
            }

            alerts.add(receivedAlert);
        }

        setupRecyclerView(rootView);

        // Marks the alert dialog as showing. onResume sets the flag again and onPause and
        // onDestroy clear it.
        AppHelper2.isForeground = true;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper2.isForeground = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        AppHelper2.isForeground = false;
        try {

            // Undoes the registration from onResume, so alerts broadcast while paused are not
            // received here. A failure to unregister is only logged.
            localBroadcastManager.unregisterReceiver(broadcastReceiver);

        }
        catch (Exception ex){
            ExceptionLogger.logException(ex);
            LogHelper.logError("Price alert notification dialog ::",ex.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppHelper2.isForeground = true;
        // Only broadcasts with the "priceAlertReceiverDF" action reach onAlertReceived.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("priceAlertReceiverDF"));
    }



    /**
     * A null tradable error means the scrip may be traded. The string "FALSE" means no message is
     * shown, and any other string is shown as a toast. Nothing happens when OrderTicket.callback
     * is null.
     */
    public void placeAlertOrder(String orderType, PriceAlertNotificationModel model) {


        String error = AppHelper2.getInstance().getTradableError(activity,model.getExchangeCode(), model.getScripDescription());

        if (error == null) {

            if (OrderTicket.callback != null) {

                IScrip scrip;

                if (ExchangeSegment.getSegment(Exchanges.fromInteger(model.getExchangeCode())) != ExchangeSegment.CASH) {

                    // Parsing must come right before the lookup, because the lookup reads the
                    // fields that the parse has just written.
                    parseScripDetails(model.getScripDescription());

                    scrip = ScripRepository.getInstance().findDerivativeScrip
                            (activity,model.getExchangeCode(),
                                    scripName, expiry, (short) optionType.getValue(), strikePrice);

                    if (scrip != null) {
                        model.quantity = scrip.getQuantity();
                    }
                } else {

                    scrip = ScripRepository.getInstance().resolveScrip(activity,model.getExchangeCode(), model.getScripDescription());

                }

                // The alert and create-alert screens are closed and any feedback list popup is
                // dismissed before the order event is sent.
                if(activity instanceof AlertAndNotificationActivity) {

                    ((AlertAndNotificationActivity) activity).finish();

                }

                if(CreateAlertActivity.currentInstance != null) {
                    CreateAlertActivity.currentInstance.finish();
                }

                OrderTicket order = new OrderTicket();

                if(FeedbackUiState.getInstance().getListPopup() != null)
                    FeedbackUiState.getInstance().getListPopup().dismiss();

                // The order type is matched without regard to case: BUY sends event 1 and SELL
                // sends event 2. Any other value sends no event, but the screens above have
                // already been closed.
                if (orderType.equalsIgnoreCase("BUY")) {

                    order.scrip = scrip;
                    OrderTicket.callback.onOrderEvent((short) 1, order);
                }
                else if (orderType.equalsIgnoreCase("SELL")) {

                    order.scrip = scrip;
                    OrderTicket.callback.onOrderEvent((short) 2, order);
                }

            }

        } else if (!error.equals("FALSE")) {
            AppHelper2.getInstance().showToast(activity, error,0);
        }
    }


    public void moveToPrevious(int currentItem) {

        // The adapter hides the arrows on the first and last cards, so the arrows only ask for
        // indexes inside the list.
        recyclerView.smoothScrollToPosition(currentItem-1);

    }

    public void moveToNext(int currentItem) {

        recyclerView.smoothScrollToPosition(currentItem+1);
    }

    /**
     * For derivatives, the scrip is found by the quantity set when the alert is added; for cash, it is
     * found by description. If no scrip is found, nothing opens.
     */
    public void openCreateAlert(PriceAlertNotificationModel model) {

        IScrip scrip;
        if (ExchangeSegment.getSegment(Exchanges.fromInteger(model.getExchangeCode())) != ExchangeSegment.CASH) {

            scrip = ScripRepository.getInstance().getScripInfo2
                    (activity,model.getExchangeCode(), model.quantity);

        } else {

            scrip = ScripRepository.getInstance().resolveScrip(activity,model.getExchangeCode(), model.getScripDescription());

        }

        if(scrip!=null){

            Bundle extras = new Bundle();
            extras.putParcelable("ISCRIP_OBJECT", scrip);
            Intent intent=new Intent(activity, CreateAlertActivity.class);
            intent.putExtras(extras);
            startActivity(intent);

        }

    }



    /**
     * Checks run in order: the user must be a trading user, or the open-account dialog is shown;
     * the alert's segment must be enabled, or the activation dialog is shown; and an expired
     * timeout means the session is validated with two-factor first. The order is placed only on
     * success, and a failure only hides the keyboard.
     */
    public void submitOrder(String orderType, PriceAlertNotificationModel model) {

        if (ServiceUrls.isTradingUser()) {

            try {

                if (AppHelper2.getInstance().isSegmentEnabled(model.getExchangeCode())) {

                    if (MyApplication.getInstance().isTimeoutExpired()) {

                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {

                            @Override
                            public void onSuccess2() {

                                placeAlertOrder(orderType,model);
                            }

                            @Override
                            public void onFailure() {

                                ViewUtils2.hideKeyboard(activity);
                            }
                        });

                    } else {

                        placeAlertOrder(orderType, model);

                    }

                }
                else {
                    new TradeDialogs(activity).showSegmentActivationDialog(activity, ExchangeSegment.getSegment(Exchanges.fromInteger(model.getExchangeCode())));
                }

            }
            catch (Exception ex)
            {
                ExceptionLogger.logException(ex);
            }
        } else {
            TradeDialogs.showOpenAccountDialog(activity);
        }
    }

    /**
     * Schedules a one-shot broadcast to AlarmReceiver two minutes from now (120000 ms), using a
     * wall-clock alarm that wakes the device.
     */
    public void scheduleSnooze() {
        /**Get the current time in milliseconds from GregorianCalendar**/
        Long time = new GregorianCalendar().getTimeInMillis() + (120000); // 2 min
        Intent intent = new Intent(activity, AlarmReceiver.class);

        // A random request code makes each snooze create its own PendingIntent rather than reuse
        // an earlier one for the same intent.
        int rNo = new SecureRandom().nextInt(9849);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // API level 23 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // setExactAndAllowWhileIdle lets the alarm fire during Doze. FLAG_IMMUTABLE marks the
            // PendingIntent as unchangeable by other apps.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(activity, rNo, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        } else {

            am.setExact(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(activity, rNo, intent, PendingIntent.FLAG_ONE_SHOT));

        }

    }

    /**
     * Splits on runs of spaces. With more than three tokens, it reads name, expiry (dd-MMM-yyyy),
     * option type and strike; "N d CE 150.5" gives strike 150.5. Otherwise name and expiry
     * are read, and optionType and strikePrice are reset to FUT and 0. A
     * failure partway through leaves the fields already set in place.
     */
    public void parseScripDetails(String text) {

        try {

            // Text without a space leaves every field as the previous parse set it.
            if (text.contains(" ")) {

                // The " +" pattern treats runs of spaces as one separator and drops trailing empty
                // tokens. "ABC " therefore gives a single token, so reading the expiry throws and
                // is logged after the name has been set.
                String[] scripDetails = text.split(" +");

                if (scripDetails.length > 3) {

                    scripName = scripDetails[0];
                    expiry = AppHelper2.getInstance().parseDateToSeconds(scripDetails[1], "dd-MMM-yyyy");
                    optionType = OptionType.fromString(scripDetails[2]);
                    strikePrice = Float.parseFloat(scripDetails[3]);

                } else {

                    optionType = OptionType.FUT;
                    strikePrice = 0.0f;
                    scripName = scripDetails[0];
                    expiry = AppHelper2.getInstance().parseDateToSeconds(scripDetails[1], "dd-MMM-yyyy");

                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

}

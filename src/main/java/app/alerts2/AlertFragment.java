/*
 * Shows the user's alerts as a searchable, filterable list, and gives each row actions for
 * editing, deleting and trading. A local broadcast on "alert_list_receiver" (registered only while
 * resumed) delivers the alert list as a JSON array string. getAlertsByTag parses it into
 * allAlertOrders, which holds every alert, and alertOrders, which holds the subset for the current
 * type tag; applyFilter then narrows and sorts alertOrders by status. AlertAdapter.refresh copies
 * alertOrders into the adapter's own lists, and AlertFilter runs text search over that copy. Row
 * menus open edit fragments or delete through AlertAsync, and item taps raise numbered events on
 * OrderTicket.callback.
 */
package app.alerts2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.data.ConditionalOrder;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.settings.OverviewSettingsFragment;
import app.codec.AppConfig;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import settings.StreamSettings;
import ui.AlertAsync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Must be attached to an AppCompatActivity, because onAttach casts to it. Several handlers further
 * cast the host to AlertAndNotificationActivity to reload alerts, toggle its FAB and drawer state,
 * or finish it, so the fragment only works fully inside that activity.
 */
public class AlertFragment extends Fragment {

    /**
     * Host activity stored in onAttach. Dialogs, toasts, scrip lookups and the casts to
     * AlertAndNotificationActivity use it. The async callbacks check it for null before touching
     * the UI.
     */
    private AppCompatActivity activity;
    private ListView listview;
    AlertAdapter adapter;
    private ImageView clearTxtImg, filterImg;
    private EditText searchView;
    private SwipeRefreshLayout swipeRefresh;
    private BroadcastReceiver alertReceiver;
    private LocalBroadcastHelper localBroadcastManager;
    private FrameLayout filterFragmentContainer;
    /**
     * The filter panel most recently opened from the filter icon, replaced on each tap.
     * closeFilterFragment removes whichever instance this field holds at that moment.
     */
    AlertFilterFragment filterFrag;
    private CustomTextView createNewButton, filterAppliedText;
    private TextView txtNoData;
    private LinearLayout llNoData;
    /**
     * Alerts currently chosen for display. The filters rebuild it in place, and the adapter only
     * sees it after refresh or a publishResults call copies it.
     */
    private List<ConditionalOrder> alertOrders=new ArrayList<>();
    /**
     * Every alert from the last broadcast, whatever the type tag. It is the source applyFilter
     * copies from, and it is returned directly when an empty search falls back to the unfiltered
     * "all_alerts"/"All Alerts" view.
     */
    private List<ConditionalOrder> allAlertOrders=new ArrayList<>();
    /**
     * Current type tag. applyFilter and getAlertsByTag recognise "all_alerts", "price_alert",
     * "notify_alert" and "notification_alert". The filter callback updates it, and the filter
     * panel receives it as an argument.
     */
    private String alertType="all_alerts";
    /**
     * Current status label, matched against the second switch in applyFilter. It starts as "All
     * Alerts", so the first broadcast goes through applyFilter rather than the plain sort path,
     * which needs an empty status.
     */
    private String alertStatus="All Alerts";
    /**
     * True while the search box holds text. The broadcast receiver then reruns the current query
     * instead of a plain refresh, so new data does not wipe an active search.
     */
    private boolean isSerching=false;
    /**
     * Starts at the moment the fragment is created, so a pull-to-refresh within five seconds of
     * creation is ignored just like a rapid second pull.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    // filtering

    private void closeFilterFragment() {
        // Clears the dim background that the filter icon handler sets when it opens the panel;
        // this happens even when no panel is held.
        filterFragmentContainer.setBackgroundColor(Color.parseColor("#00000000"));
        if (filterFrag!= null) {
            // The listener is attached just before removal. It restores the host's FAB and drawer
            // flags that the filter icon handler changed, once the panel reports it was dismissed.
            filterFrag.setDismissListener(new AlertFilterFragment.FilterDismissListener() {
                @Override
                public void onDismissed() {
                    ((AlertAndNotificationActivity) getActivity()).setFabVisible(true);
                    ((AlertAndNotificationActivity)getActivity()).setDrawerOpen(false);
                }
            });
            // commit() schedules the removal on the fragment manager, so the panel is still
            // attached for a moment after this returns.
            getActivity().getSupportFragmentManager().beginTransaction().remove(filterFrag).commit();
        }
    }

    /**
     * Builds the displayed list in two stages. The tag stage appends orders from allAlertOrders
     * that match filterTag into alertOrders without clearing it first, so callers clear or seed
     * alertOrders beforehand; it also posts the "Filter Applied" label. The status stage then
     * narrows alertOrders in place and sorts it. Example: tag "price_alert" with status "Open"
     * copies conditions 1 and 2, then filterOpen keeps the untriggered ones, giving open price
     * alerts newest first.
     */
    private void applyFilter(final String filterTag , String filterType) {

        // With no alerts at all, only the label is updated. The status switch below still runs on
        // whatever alertOrders already holds.
        if(allAlertOrders.size() == 0){
            switch (filterTag){
                case "price_alert":
                    // Label updates are posted through runOnUiThread, which runs them at once
                    // when called on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterAppliedText.setText("Price Alert Filter Applied");
                        }
                    });
                    break;
                case "notify_alert":
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterAppliedText.setText("General Alert Filter Applied");
                        }
                    });
                    break;

                case "notification_alert":
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterAppliedText.setText("News Filter Applied");
                        }
                    });
                    break;
                default:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterAppliedText.setText("All Filter Applied");
                        }
                    });
                    break;
            }
        }else {
            // "all_alerts" adds nothing in this stage. Callers that want every alert fill
            // alertOrders themselves first: the receiver does it through getAlertsByTag, and the
            // filter callback copies allAlertOrders.
            if(!filterTag.equals("all_alerts")){
                for (ConditionalOrder condOrder : allAlertOrders) {
                    switch (filterTag) {
                        case "price_alert":
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterAppliedText.setText("Price Alert Filter Applied");
                                }
                            });
                            // Conditions 1 and 2 are the price-above and price-below alerts, as
                            // the row text in getView shows.
                            if (condOrder.getCondition() == 1 || condOrder.getCondition() == 2) {
                                // The contains check, which relies on ConditionalOrder.equals,
                                // keeps an order from being listed twice when alertOrders already
                                // holds it.
                                if (!alertOrders.contains(condOrder))
                                    alertOrders.add(condOrder);
                            }
                            break;
                        case "notify_alert":
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterAppliedText.setText("General Alert Filter Applied");
                                }
                            });
                            // General notifications cover conditions 3, 4, 5, 6, 8, 10 and 11.
                            // This is the same set getAlertsByTag puts in its notify bucket.
                            if (condOrder.getCondition() == 3 ||
                                    condOrder.getCondition() == 4 ||
                                    condOrder.getCondition() == 5 || condOrder.getCondition()
                                    == 10 || (condOrder.getCondition() == 8 ||
                                    condOrder.getCondition() == 11) || condOrder.getCondition() == 6) {
                                if (!alertOrders.contains(condOrder))
                                    alertOrders.add(condOrder);
                            }
                            break;

                        case "notification_alert":
                            // News alerts are conditions 7 and 9. Unlike the other tags, the label
                            // here is posted only when at least one order matches.
                            if (condOrder.getCondition() == 9 ||
                                    condOrder.getCondition() == 7) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        filterAppliedText.setText("News Filter Applied");
                                    }
                                });
                            if (!alertOrders.contains(condOrder))
                                alertOrders.add(condOrder);
                            }
                            break;

                        // A tag not named above copies every order.
                        default:
                            if (!alertOrders.contains(condOrder))
                                alertOrders.add(condOrder);
                            break;

                    }
                }
            }else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterAppliedText.setText("All Filter Applied");
                    }
                });
            }
        }

        // Each filter method copies alertOrders to a temporary list, clears it, and re-adds the
        // matches. The statuses therefore narrow whatever the tag stage produced rather than
        // starting from allAlertOrders.
        switch (filterType) {
            case "Open":
                filterOpen();
                break;
            case "Triggered":
                filterTriggered();
                break;
            case "52 Week High":
                filter52WeekHigh();
                break;
            case "52 Week Low":
                filter52WeekLow();
                break;
            case "Board Meeting":
                filterBoardMeeting();
                break;
            case "Corporate Action":
                filterCorporateAction();
                break;
            case "Results":
                filterResults();
                break;
            case "Pending":
                filterPending();
                break;
            case "Triggered Today":
                filterTriggeredToday();
                break;
            // Returns before the date sort below so the name ordering is not overwritten.
            case "Alphabetical":
                sortAlphabetically();
                return;
            case "Set Today":
                filterSetToday();
                break;
            // "All Alerts" keeps the tag-stage result unchanged apart from sorting.
            case "All Alerts":
                sortByDate(alertOrders);
                break;
            // Any other status, including an empty string, appends all of allAlertOrders to what
            // the tag stage left, sorts, and returns.
            default:
                alertOrders.addAll(allAlertOrders);
                sortByDate(alertOrders);
                return;
        }

        // filtered results are shown newest first
        sortByDate(alertOrders);
    }

    /**
     * Keeps untriggered alerts that are neither price (1, 2) nor news (7, 9) alerts. These are the
     * general kinds that getView labels "pending". Example: an untriggered condition 5 stays,
     * while an untriggered condition 1 or any triggered order is dropped. The copy into tempList
     * is needed because alertOrders is cleared before the loop.
     */
    public void filterPending() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();
        for (ConditionalOrder order : tempList)
            if (!order.isTriggered() && !(order.getCondition() == 1) && !(order.getCondition() == 2)
                    && !(order.getCondition() == 9) && !(order.getCondition() == 7))
                alertOrders.add(order);
    }

    /**
     * The counterpart of filterPending: it keeps untriggered price and news alerts, which getView
     * labels "open".
     */
    public void filterOpen() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();
        for (ConditionalOrder order : tempList) {
            if (!order.isTriggered() && (order.getCondition() == 1||
                    order.getCondition() == 2 || order.getCondition() == 9
            || order.getCondition() == 7))
                alertOrders.add(order);
        }

    }

    /**
     * Keeps triggered alerts of any condition.
     */
    public void filterTriggered() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();
        for (ConditionalOrder order : tempList)
            if (order.isTriggered())
                alertOrders.add(order);
    }

    /**
     * Keeps condition 3, shown as the 52-week-high text, whether or not it has triggered.
     */
    public void filter52WeekHigh() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();

        for (ConditionalOrder order : tempList)
            if (order.getCondition() == 3)
                alertOrders.add(order);
    }

    /**
     * Keeps condition 4, the 52-week-low text, in any state.
     */
    public void filter52WeekLow() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();

        for (ConditionalOrder order : tempList)
            if (order.getCondition() == 4)
                alertOrders.add(order);

    }

    /**
     * Keeps condition 5, rendered with the board-meeting text.
     */
    public void filterBoardMeeting() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();

        for (ConditionalOrder order : tempList)
            if (order.getCondition() == 5)
                alertOrders.add(order);
    }

    /**
     * Conditions 8 and 10 both render as corporate announcements, so this filter takes both.
     */
    public void filterCorporateAction() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();

        for (ConditionalOrder order : tempList)
            if (order.getCondition() == 8 ||
                    order.getCondition() == 10) {
                alertOrders.add(order);
            }
    }

    /**
     * Keeps condition 6, rendered as results announcements.
     */
    public void filterResults() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);
        alertOrders.clear();

        for (ConditionalOrder order : tempList)
            if (order.getCondition() == 6)
                alertOrders.add(order);
    }

    /**
     * Keeps alerts that have triggered and whose triggered timestamp, formatted by AppHelper2 as
     * dd-MM-yyyy, equals today's date on the device clock. Comparing whole-day strings ignores the
     * time of day, so anything triggered earlier today matches.
     */
    public void filterTriggeredToday() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);

        // Locale.US fixes the digits and separators of today's string so it does not vary with the
        // device language.
        SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar _calendar = Calendar.getInstance();
        String _CurrentDate = _simpleDateFormat.format(_calendar.getTime());

        LogHelper.logInfo("Date Check :  ", _CurrentDate);

        List<ConditionalOrder> nTempAlertPriceList = new ArrayList<>();
        for (ConditionalOrder alertPriceBean : tempList) {
            if (_CurrentDate.equals(AppHelper2.getInstance().formatDate(alertPriceBean.getTriggeredDateTime(), "dd-MM-yyyy")) && alertPriceBean.isTriggered()) {
                nTempAlertPriceList.add(alertPriceBean);
            }
        }

        alertOrders.clear();
        alertOrders.addAll(nTempAlertPriceList);
    }

    /**
     * Same day-string comparison as filterTriggeredToday, but on the inserted timestamp and
     * without a triggered check. It keeps alerts created today, in any state.
     */
    public void filterSetToday() {
        List<ConditionalOrder> tempList = new ArrayList<>();
        tempList.addAll(alertOrders);

        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        String currentDate = date.format(cal.getTime());

        LogHelper.logInfo("Date Check :  ", currentDate);

        List<ConditionalOrder> nTemp = new ArrayList<>();
        for (ConditionalOrder alert : tempList) {
            if (currentDate.equals(AppHelper2.getInstance().formatDate(alert.getInsertedDateTime(), "dd-MM-yyyy"))) {
                LogHelper.logInfo("Date  Match :  ", AppHelper2.getInstance().formatDate(alert.getInsertedDateTime(), "dd-MM-yyyy"));
                nTemp.add(alert);
            }
        }

        alertOrders.clear();
        alertOrders.addAll(nTemp);
    }

    /**
     * Orders alertOrders by symbol ignoring case, so "abc" and "ABC" compare equal and their
     * relative order depends on the list sort.
     */
    public void sortAlphabetically() {
        Collections.sort(alertOrders, new Comparator<ConditionalOrder>() {
            @Override
            public int compare(ConditionalOrder o1, ConditionalOrder o2) {
                return (o1.getSymbol()).compareToIgnoreCase(o2.getSymbol());
            }
        });
    }

    /**
     * Sorts newest first by inserted timestamp, comparing o2 to o1: an order inserted at 200 comes
     * before one inserted at 100. A null argument means alertOrders itself, which is how the
     * receiver calls it.
     */
    public void sortByDate(List<ConditionalOrder> list) {
        if (list == null) {
            Collections.sort(alertOrders, new Comparator<ConditionalOrder>() {
                @Override
                public int compare(ConditionalOrder o1, ConditionalOrder o2) {
                    return o2.getInsertedDateTime().compareTo(o1.getInsertedDateTime());
                }
            });
        } else {
            Collections.sort(list, new Comparator<ConditionalOrder>() {
                @Override
                public int compare(ConditionalOrder o1, ConditionalOrder o2) {
                    return o2.getInsertedDateTime().compareTo(o1.getInsertedDateTime());
                }
            });
        }
    }

    /**
     * Looks up the alert's instrument by exchange number and integer scrip code; a scrip code that
     * is not a number makes Integer.parseInt throw. Outside the cash segment it returns two
     * entries, the instrument itself and the cash instrument found by the same symbol on the
     * matching cash exchange. In the cash segment it returns one entry. It returns null when the
     * first lookup finds nothing.
     */
    private Parcelable[] getScripsForAlert(ConditionalOrder scrip) {
        IScrip scrip1 = ScripRepository.getInstance().getScripInfo2(activity, Exchanges.getExchangeNumber(scrip.getExchange()),
                Integer.parseInt(scrip.getScripCode()));
        IScrip foScrip = null;
        IScrip cashScrip = null;
        Parcelable[] scripParcels = null;

        if (scrip1 != null) {
            if (ExchangeSegment.getSegment(scrip1.getExchange()) != ExchangeSegment.CASH) {
                Exchanges exchange = Exchanges.getCashExchangeValue(scrip1.getExchange());
                foScrip = scrip1;
                // Slot 1 holds whatever resolveScrip returns for the symbol; it is not checked
                // here.
                cashScrip = ScripRepository.getInstance().resolveScrip(getActivity(), exchange.getValue(), scrip1.getSymbol());
                scripParcels = new Parcelable[2];
                scripParcels[0] = foScrip;
                scripParcels[1] = cashScrip;
            } else
                scripParcels = new Parcelable[]{scrip1};

        }
        return scripParcels;
    }

    /**
     * Passes the instrument array plus the alert's condition, id, price and the "edit"/"revise"
     * tag as arguments, then adds the fragment over frame_container. Adding it to the back stack
     * lets Back return to this list. A failed instrument lookup shows the unknown-error toast
     * instead.
     */
    private void openEditFragment(Fragment f,  ConditionalOrder alert , String tag) {

        Bundle mBundle;
        Parcelable[] scripArr = getScripsForAlert(alert);
        if (scripArr != null) {
            mBundle = new Bundle();
            mBundle.putParcelableArray("ISCRIP_OBJECT_ARRAY",scripArr);
            mBundle.putInt("condition", alert.getCondition());
            mBundle.putString("alert_id", alert.getId());
            mBundle.putString("alert_price", alert.getPrice());
            mBundle.putString("tag", tag);
            f.setArguments(mBundle);
            FragmentTransaction fragMgrTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The class name is used both as the fragment tag and as the back-stack entry name.
            fragMgrTransaction.add(R.id.frame_container, f, f.getClass().getName());
            fragMgrTransaction.addToBackStack(f.getClass().getName());
            fragMgrTransaction.commit();
        } else
            Toast.makeText(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens a small edit/delete menu near the tapped overflow icon. x is the icon's window x,
     * applied as an offset from the horizontal centre because of CENTER_HORIZONTAL gravity. y is
     * the icon's window y minus its height, and the width is half the screen. Example: an icon at
     * window y 600 and 48 pixels tall puts the dialog top at 552. The dialog is also registered
     * with FeedbackUiState.
     */
    private void showAlertMenu(int[] coordinates, View context,final ConditionalOrder order, String tag) {
        final Dialog optionsDialog = new Dialog(activity);
        FeedbackUiState.getInstance().setDialog(optionsDialog);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.edit_delete_folio_dialog);
        optionsDialog.show();
        // Window attributes are changed after show(); getWindow() can return null, hence the
        // guard.
        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams wlp = null;
        if (window != null) {
            wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            wlp.x = coordinates[0];
            wlp.y = (coordinates[1] - context.getHeight());
            wlp.width = AppHelper2.getInstance().getScreenWidth(activity) / 2;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            // Dropping the dim flag keeps the list fully visible behind the menu.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }



        final TextView editFolio = (TextView) optionsDialog.findViewById(R.id.editFolioText);
        final TextView deleteFolio = (TextView) optionsDialog.findViewById(R.id.deleteFolioText);


        // News alerts (7, 9) always get "Settings". Other alerts get "Revise" once triggered and
        // "Edit" otherwise. The click handler below picks its branch by reading this label back,
        // so the two must stay in step.
        if(order.isTriggered()){
            if(order.getCondition() == 7 ||
                    order.getCondition() == 9){
                editFolio.setText("Settings");
            }else{
                editFolio.setText("Revise");
            }
        }else{
            if(order.getCondition() == 7 ||
                    order.getCondition() == 9){
                editFolio.setText("Settings");
            }else {
                editFolio.setText("Edit");
            }
        }
        deleteFolio.setText("Delete");

        editFolio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dismiss();
                String text = editFolio.getText().toString();
                // Edit and revise both open EditPriceAlertFragment for price conditions 1 and 2,
                // and EditNotifyMeFragment for everything else. The passed tag tells the fragment
                // which mode it is in.
                if (text.equalsIgnoreCase("edit")) {
                    if (order.getCondition() == 1 ||
                            order.getCondition() == 2)
                        openEditFragment(new EditPriceAlertFragment(), order,"edit");
                    else
                        openEditFragment(new EditNotifyMeFragment(), order,"edit");
                }else if(text.equalsIgnoreCase("revise")){
                    if (order.getCondition() == 1 ||
                            order.getCondition() == 2)
                        openEditFragment(new EditPriceAlertFragment(), order,"revise");
                    else
                        openEditFragment(new EditNotifyMeFragment(), order,"revise");
                }
                else if(text.equals("Settings")){
                    // Settings sends event 15 with an empty ticket, then brings MainActivity to
                    // the front and marks that navigation came from the alert screen toward the
                    // overview settings. Nothing happens if no callback is registered.
                    if (OrderTicket.callback != null) {
                        final OrderTicket mSelectedWlInstrument = new OrderTicket();
                        OrderTicket.callback.onOrderEvent((short) 15,mSelectedWlInstrument);
                        Intent settingsIntent = new Intent(getActivity(), MainActivity.class);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(settingsIntent);
                        AppConfig.getInstance().fromAlertScreen = true;
                        MyApplication.getInstance().lastCheckedValue = OverviewSettingsFragment.class.getSimpleName();
                    }
                }
            }
        });

        deleteFolio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dismiss();
                // Delete asks for confirmation first. Only onYes deletes, wrapping this single
                // order in a list for deleteAlerts; onNo just closes the dialog.
                if (deleteFolio.getText().toString().equalsIgnoreCase("delete")) {
                    TradeDialogs alertDialog = new TradeDialogs(activity);
                    alertDialog.showTwoButtonAlert(activity, getString(R.string.button_delete), getString(R.string.delete_alert),
                            getString(R.string.cancelBtn), getString(R.string.btn_ok), true);
                    alertDialog.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            if(dialog != null){
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if(dialog != null){
                                dialog.dismiss();
                            }
                            List<ConditionalOrder> conditionalOrderList=new ArrayList<>();
                            conditionalOrderList.add(order);
                            deleteAlerts(conditionalOrderList);
                        }
                    });
                }
            }
        });

    }

    /**
     * Deletes alerts in one request when online, and shows the no-network alert otherwise. The ids
     * are joined with commas and the trailing comma is cut off: ids "a1" and "b2" give "a1,b2".
     * Callers pass at least one order; an empty list would make substring(0, -1) throw, which the
     * outer catch logs.
     */
    private void deleteAlerts(List<ConditionalOrder> conditionalOrderList) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                // The progress indicator shown here is hidden by both listener callbacks once they
                // pass their attachment guard.
                AppHelper2.getInstance().showProgress(getActivity(), true);
                AlertAsync asyncTask = new AlertAsync(4, activity);
                if (UserSession.getInstance().customerId != null) {
                    UserSession.getInstance().customerId.equalsIgnoreCase("N/A");
                }
                StringBuilder sb= new StringBuilder();
                for(ConditionalOrder order:conditionalOrderList){
                    sb.append(order.getId());
                    sb.append(",");
                }
                final String strAlertIds=sb.toString().substring(0,sb.toString().length()-1);
                asyncTask.putAlertIdParams(strAlertIds);
                asyncTask.execute("https://mobile.example/service/pricealert/deletePriceAlert");
                asyncTask.setStringListener(new AlertAsync.AlertStringListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Skips any UI work if the response arrives after the fragment was
                            // detached.
                            if (activity == null || !isAdded())
                                return;
                            AppHelper2.getInstance().hideProgress();
                            // Any response whose lowercase text contains "success" counts as
                            // success. Then the host reloads alerts with false, instead of this
                            // fragment removing the row itself; otherwise a failure toast is shown
                            // and the list is left alone.
                            if (!(result.toLowerCase().contains("success"))) {
                                AppHelper2.getInstance().showToast(activity, "Failed to delete alert.", Toast.LENGTH_SHORT);
                                return;
                            }
                            ((AlertAndNotificationActivity)activity).loadAlerts(false);
                        } catch (Exception e){
                            ExceptionLogger.logException(e);
                            new ErrorReporter(activity).logException("deleteAlert","Error",e,"PriceAlertFragment");
                        }
                    }

                    @Override
                    public void onError3(String errorValue) {
                        if (activity == null || !isAdded())
                            return;
                        // "session_expired" and "aes_expired" both show the session-expired
                        // dialog. Other error values only hide the progress indicator.
                        if(errorValue.equals("session_expired")){
                            TradeDialogs connectionDialogs = new TradeDialogs(getActivity());
                            connectionDialogs.showSessionExpired(getActivity());
                        }
                        else if ("aes_expired".equals(errorValue)) {
                            TradeDialogs connectionDialogs = new TradeDialogs(getActivity());
                            connectionDialogs.showSessionExpired(getActivity());
                        }

                        AppHelper2.getInstance().hideProgress();
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(activity).logException("deleteAlert","Error",e,"PriceAlertFragment");
            }
        } else
            TradeDialogs.showNoNetworkAlert(activity);
    }

    /**
     * Parses the JSON array and returns the bucket matching tag. With "all_alerts", every element
     * goes into one list. Otherwise orders are sorted into price (1, 2), general (3, 4, 5, 6, 8,
     * 10, 11) and a remaining list for news and unknown conditions. Example: conditions [1, 3, 9]
     * give [1] for "price_alert", [3] for "notify_alert" and [9] for "notification_alert". Empty,
     * invalid or non-array input returns an empty list. A parse failure partway through keeps the
     * orders read before it.
     */
    public List<ConditionalOrder> getAlertsByTag(final String alertList, String tag) {

        List<ConditionalOrder> priceList = new ArrayList<>();
        List<ConditionalOrder> notifyList = new ArrayList<>();
        List<ConditionalOrder> allAlertList = new ArrayList<>();

        if (!alertList.isEmpty() && AppHelper2.getInstance().isValidJson(alertList)) {
            // Only a top-level array is read; a valid JSON object falls through to the empty
            // result.
            if (alertList.trim().charAt(0) == '[') {
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    for (JsonElement obj : parser.parse(alertList.trim()).getAsJsonArray()) {
                        ConditionalOrder order = gson.fromJson(obj, ConditionalOrder.class);

                        // For "all_alerts" the condition is ignored, so the result keeps the
                        // array's order.
                        if (tag.equals("all_alerts")) {
                            allAlertList.add(order);
                            continue;
                        }

                        switch (order.getCondition()) {
                            case 1:
                            case 2:
                                priceList.add(order);
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 10:
                            case 8:
                            case 11:
                            case 6:
                                notifyList.add(order);
                                break;
                            // News conditions and any unrecognised condition share the list
                            // returned for tags other than price and notify.
                            case 9:
                            case 7:
                                allAlertList.add(order);
                                break;
                            default:
                                allAlertList.add(order);
                                break;
                        }

                    }


                }catch (Exception e){
                    ExceptionLogger.logException(e);
                    new ErrorReporter(getActivity()).logException("getAlertListByTag","Error",e,"AlertAndNotificationActivity");
                }
            }
        }

        // Only the bucket for the requested tag is returned; the other two are discarded.
        if(tag.equals("price_alert")){
            return priceList;
        }else if(tag.equals("notify_alert")){
            return notifyList;
        }else {
            return allAlertList;
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_alert_fragmnet, container, false);
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        listview = (ListView) v.findViewById(R.id.alertListView);
        searchView = v.findViewById(R.id.searchview);
        clearTxtImg = v.findViewById(R.id.clearText);
        filterImg = v.findViewById(R.id.alertFilter);
        filterFragmentContainer = v.findViewById(R.id.filterFragmentContainer);
        llNoData=v.findViewById(R.id.llNoData);
        createNewButton=v.findViewById(R.id.btnCreateNew);
        filterAppliedText=v.findViewById(R.id.txtFilterApplied);
        txtNoData=v.findViewById(R.id.txt_no_data);

        // The same helper instance registers and unregisters alertReceiver in onResume and
        // onPause.
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());

        adapter = new AlertAdapter(getActivity());
        listview.setAdapter(adapter);

        createNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets createAlertPending before sending event 6, and only when a callback is
                // registered.
                if (OrderTicket.callback != null) {
                    MyApplication.getInstance().createAlertPending = true;
                    OrderTicket.callback.onOrderEvent((short) 6, new OrderTicket());
                }
            }
        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the trade-action dialog for the tapped alert's instrument. The positions
                // reach adapter.getItem, which reads the adapter's displayed list, so search
                // results map correctly. The scrip code is parsed as an int for the lookup, and a
                // failed lookup only logs a handled error.
                final ConditionalOrder selectedAlert =(ConditionalOrder) adapter.getItem(position);
                MyApplication.getInstance().isAlertTriggered = selectedAlert.isTriggered();
                final String pcScrip =selectedAlert.getSymbol();
                final IScrip cashScrip = ScripRepository.getInstance().getScripInfo2(activity,Exchanges.getExchangeNumber(selectedAlert.getExchange()),Integer.parseInt(selectedAlert.getScripCode()));
                final  ArrayList<StreamSettings> menuItems= new ArrayList<>();

                if (cashScrip != null) {

                    try {
                        TradeDialogs optionDialog = new TradeDialogs(activity);
                        FeedbackUiState.getInstance().setDialog(optionDialog);
                        // Only the first space of the symbol becomes a line break, to split the
                        // dialog title in two. The two byte arguments are the indexes the dialog
                        // reports for its two extra actions, handled as -1 and -2 below.
                        optionDialog.showTradeActionList(menuItems, pcScrip.replaceFirst(Pattern.quote(" "), "\n"),
                                cashScrip, (byte) -1, (byte) -2, true, true);
                        optionDialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                            @Override
                            public void onItemSelected(ArrayList<StreamSettings> listItems, int index) {
                                if (getActivity() == null || !isAdded())
                                    return;

                                // Index -1 sends event 1 and index -2 sends event 2, each with a
                                // ticket carrying the instrument.
                                if (index == -1) {
                                    if (OrderTicket.callback != null) {
                                        final OrderTicket mSelectedWlInstrument = new OrderTicket();
                                        mSelectedWlInstrument.scrip = cashScrip;
                                        OrderTicket.callback.onOrderEvent((short) 1, mSelectedWlInstrument);
                                    }
                                } else if (index == -2) {
                                    if (OrderTicket.callback != null) {
                                        final OrderTicket mSelectedWlInstrument = new OrderTicket();
                                        mSelectedWlInstrument.scrip = cashScrip;
                                        OrderTicket.callback.onOrderEvent((short) 2, mSelectedWlInstrument);
                                    }
                                }

                                // Negative indexes are fully handled above, and they must not
                                // reach listItems.get.
                                if (index < 0)
                                    return;

                                // Menu entries are told apart by comparing their labels with
                                // string resources, case-insensitively. Detail quote sends event 5
                                // and then brings MainActivity forward, marking the detail quote
                                // screen as the last selection.
                                if (listItems.get(index).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_detail_quote))) {
                                    if (OrderTicket.callback != null) {
                                        final OrderTicket mSelectedWlInstrument = new OrderTicket();
                                        mSelectedWlInstrument.scrip = cashScrip;
                                        OrderTicket.callback.onOrderEvent((short) 5, mSelectedWlInstrument);
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                        AppConfig.getInstance().fromAlertScreen = true;
                                        MyApplication.getInstance().lastCheckedValue = DetailQuoteFragment.class.getSimpleName();
                                    }
                                } else if (listItems.get(index).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                                    // Opens the full-screen chart only if the instrument's
                                    // exchange value maps back to an Exchanges entry; otherwise it
                                    // shows a loading-problem toast.
                                    Exchanges exchange = Exchanges.fromInteger(cashScrip.getExchange().getValue());
                                    if (exchange != null)
                                        AppHelper2.getInstance().openChartFullScreen(activity, String.valueOf(Exchanges.fromInteger(cashScrip.getExchange().getValue())), String.valueOf(cashScrip.getScripCode()), pcScrip);
                                    else
                                        Toast.makeText(activity, getString(R.string.problem_loading_chart), Toast.LENGTH_SHORT).show();
                                } else if (listItems.get(index).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_new_market_watch))) {
                                    // Both watchlist entries finish the alert activity after a
                                    // successful add, then send event 3. The ticket carries the
                                    // chosen quantity and the target as limitPrice; stop loss and
                                    // order type are not forwarded.
                                    WatchlistAdder adder = new WatchlistAdder(activity);
                                    adder.addScripToNewWatchlist(cashScrip.getQuantity(), cashScrip.getExchange().getValue());
                                    adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int quantity, String target, String stopLoss, int orderType) {
                                            if (OrderTicket.callback != null) {
                                                ((AlertAndNotificationActivity)activity).finish();
                                                final OrderTicket mSelectedWlInstrument = new OrderTicket();
                                                mSelectedWlInstrument.quantity = quantity;
                                                mSelectedWlInstrument.limitPrice = target;
                                                OrderTicket.callback.onOrderEvent((short) 3, mSelectedWlInstrument);
                                            }
                                        }
                                    });
                                } else if (listItems.get(index).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                                    WatchlistAdder adder = new WatchlistAdder(activity);
                                    adder.showWatchlistPicker(cashScrip.getQuantity(), cashScrip.getExchange().getValue());
                                    adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int quantity, String target, String stopLoss, int orderType) {
                                            if (OrderTicket.callback != null) {
                                                ((AlertAndNotificationActivity)activity).finish();
                                                final OrderTicket mSelectedWlInstrument = new OrderTicket();
                                                mSelectedWlInstrument.quantity = quantity;
                                                mSelectedWlInstrument.limitPrice = target;
                                                OrderTicket.callback.onOrderEvent((short) 3, mSelectedWlInstrument);
                                            }
                                        }
                                    });
                                } else if (listItems.get(index).getLabel().equalsIgnoreCase(getResources().getString(R.string.order_report))) {
                                    // The order report needs the exchange's segment to be enabled
                                    // and a session check to pass. On success the exchange maps to
                                    // segment 0 for NC or BC, 1 for NF, and 3 for RN or RM; other
                                    // exchanges keep the ticket's default. It then sends event 20
                                    // with exchange set to "Order Book". A disabled segment shows
                                    // the activation dialog instead.
                                    if (OrderTicket.callback != null) {
                                        short exchange = Exchanges.getExchangeNumber(selectedAlert.getExchange());
                                        if(AppHelper2.getInstance().isSegmentEnabled(exchange)){
                                            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                                                @Override
                                                public void onSuccess2() {
                                                    ((AlertAndNotificationActivity)activity).finish();
                                                    final OrderTicket mSelectedWlInstrument = new OrderTicket();
                                                    if (Exchanges.getExchangeNumber(selectedAlert.getExchange()) == Exchanges.NC.getValue() || Exchanges.getExchangeNumber(selectedAlert.getExchange()) == Exchanges.BC.getValue()) {
                                                        mSelectedWlInstrument.segment = 0;
                                                    } else if (Exchanges.getExchangeNumber(selectedAlert.getExchange()) == Exchanges.NF.getValue()) {
                                                        mSelectedWlInstrument.segment = 1;
                                                    } else if (Exchanges.getExchangeNumber(selectedAlert.getExchange()) == Exchanges.RN.getValue() || Exchanges.getExchangeNumber(selectedAlert.getExchange()) == Exchanges.RM.getValue()) {
                                                        mSelectedWlInstrument.segment = 3;
                                                    }

                                                    mSelectedWlInstrument.exchange = "Order Book";
                                                    OrderTicket.callback.onOrderEvent((short) 20, mSelectedWlInstrument);
                                                }

                                                @Override
                                                public void onFailure() {

                                                }
                                            });
                                        }else{
                                            TradeDialogs tradeDialog  = new TradeDialogs(activity);
                                            tradeDialog.showSegmentActivationDialog(activity, ExchangeSegment.getSegment(Exchanges.fromInteger(exchange)));
                                        }

                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Failures while building the dialog are logged, and reported as a handled
                        // error naming the symbol, as is a failed instrument lookup.
                        ExceptionLogger.logException(e);
                        new ErrorReporter(activity).logHandledError("listItemClickEvent", "Error", "Scrip may got expired. ScripSymbol - " + pcScrip, "AlertFragment");
                    }
                }else
                    new ErrorReporter(activity).logHandledError("listItemClickEvent", "Error", "Scrip may got expired. ScripSymbol - " + pcScrip, "AlertFragment");
            }
        });

        // Handles every alert broadcast. It always stops the refresh spinner. Without extras it
        // only shows the empty view when nothing is listed. With a "closeDrawer" extra it just
        // closes the filter panel. Otherwise it rebuilds both lists from the JSON under
        // "alert_list_receiver_key" and reapplies the current filters.
        alertReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, Intent intent) {

                if(swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);

                if(intent.getExtras()!=null){

                    if(intent.hasExtra("closeDrawer")){
                        closeFilterFragment();
                    }else{
                        llNoData.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.GONE);

                        Bundle alertList = intent.getExtras();
                        final String alertListStr = alertList.getString("alert_list_receiver_key");

                        // alertOrders gets the bucket for the current tag, while allAlertOrders
                        // always gets every alert, which applyFilter needs as its source.
                        alertOrders.clear();
                        alertOrders.addAll(getAlertsByTag(alertListStr,alertType));

                        allAlertOrders.clear();
                        allAlertOrders.addAll(getAlertsByTag(alertListStr,"all_alerts"));

                        // The plain sort path needs an empty status, which nothing in this class
                        // sets, so broadcasts normally go through applyFilter. For tags other than
                        // "all_alerts", alertOrders is cleared because the tag stage refills it
                        // from allAlertOrders. For "all_alerts" the full list is kept, so the
                        // status stage narrows it.
                        if (alertStatus.isEmpty() && alertType.equalsIgnoreCase("all_alerts")) {
                            filterAppliedText.setText("All Filter Applied");
                            sortByDate(null);
                        }else {
                            if(!alertType.equals("all_alerts")){
                                alertOrders.clear();
                            }
                            applyFilter(alertType,alertStatus);
                        }

                        // During a search, the current query is run again instead of refresh.
                        // refresh is not called on this path, so the query runs over the adapter's
                        // existing copy.
                        if (isSerching && adapter != null) {
                            adapter.getFilter().filter(searchView.getText().toString().trim());
                        }else {
                            adapter.refresh();
                            adapter.notifyDataSetChanged();
                        }
                    }

                }else
                    if(alertOrders.size() == 0)
                        llNoData.setVisibility(View.VISIBLE);
            }
        };

        // Refreshes at most once every 5000 ms. Example: after an accepted pull at time t, a pull
        // at t+3000 only stops the spinner, while one at t+6000 reloads and moves the mark. An
        // accepted pull leaves the spinner running until the next broadcast stops it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (System.currentTimeMillis() - lastRefreshTime >= 5000) { // 5 seconds delay
                    ((AlertAndNotificationActivity)activity).loadAlerts(true);
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        clearTxtImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");
            }
        });

        // Every change runs the adapter's filter. The clear icon and the isSerching flag follow
        // whether the box is empty. Queries of one trimmed character are treated like an empty box
        // by AlertFilter.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence keyword, int i, int i1, int i2) {
                adapter.getFilter().filter(keyword);
                if(keyword.length() == 0){
                    clearTxtImg.setVisibility(View.GONE);
                    isSerching=false;
                }
                else{
                    isSerching=true;
                    if (clearTxtImg.getVisibility() == View.GONE)
                        clearTxtImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Opens a new filter panel with the current tag and status as arguments. It first hides
        // the host's FAB and marks its drawer open (closeFilterFragment undoes both), then dims
        // the container behind the panel.
        filterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlertAndNotificationActivity) getActivity()).setFabVisible(false);
                ((AlertAndNotificationActivity)getActivity()).setDrawerOpen(true);
                FragmentTransaction fragMgrTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                filterFrag = new AlertFilterFragment();
                Bundle bundle = new Bundle();
                bundle.putString("alertType",alertType);
                bundle.putString("alertStatus",alertStatus);
                filterFrag.setArguments(bundle);
                // Applying a filter clears alertOrders and the search, then stores the new tag and
                // status. For "all_alerts", alertOrders is seeded with every alert so the status
                // stage has something to narrow; other tags rely on the tag stage to fill it. The
                // panel is closed afterwards even if filtering threw.
                filterFrag.setCallback(new FilterCallback() {
                    @Override
                    public void applyFilter(String type,String status) {
                        try {
                            alertOrders.clear();
                            searchView.getText().clear();
                            isSerching=false;
                            alertType=type;
                            alertStatus=status;

                            if(type.equals("all_alerts")) {
                                alertOrders.addAll(allAlertOrders);
                                AlertFragment.this.applyFilter(type,status);
                            }else {
                                AlertFragment.this.applyFilter(type,status);
                            }

                            adapter.refresh();
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){
                            ExceptionLogger.logException(e);
                        }

                        closeFilterFragment();
                    }

                    @Override
                    public void dismiss() {
                        closeFilterFragment();
                    }
                });

                fragMgrTransaction.add(R.id.filterFragmentContainer,filterFrag);
                filterFragmentContainer.setBackgroundColor(Color.parseColor("#bb000000"));
                fragMgrTransaction.commit();
            }
        });

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(alertReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager.registerReceiver(alertReceiver,new IntentFilter("alert_list_receiver"));
    }

    /**
     * Holds two private copies of alertOrders: allAlerts, the base that text search scans, and
     * alerts, the rows actually shown. refresh reloads both and toggles the empty view.
     * AlertFilter replaces only alerts.
     */
    private class AlertAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflator;
        private List<ConditionalOrder> allAlerts , alerts;
        private Context mContext;
        private AlertFilter filter;

        public AlertAdapter(Context context){
            this.mContext = context;
            inflator = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            alerts = new ArrayList<>();
            alerts.addAll(alertOrders);
            allAlerts = new ArrayList<>();
            allAlerts.addAll(alertOrders);
        }

        /**
         * Must be followed by notifyDataSetChanged, as every caller does, for the list to redraw.
         * The empty layout depends on alertOrders, not on the search result.
         */
        public void refresh(){
            alerts.clear();
            alerts.addAll(alertOrders);
            allAlerts.clear();
            allAlerts.addAll(alertOrders);

            if(alertOrders.size() == 0){
                llNoData.setVisibility(View.VISIBLE);
            }else{
                llNoData.setVisibility(View.GONE);
                txtNoData.setVisibility(View.GONE);
            }
        }

        public int getCount() {
            return alerts.size();
        }

        /**
         * Created lazily and reused, so all searches share one Filter.
         */
        public Filter getFilter() {
            if(filter == null)
                filter = new AlertFilter();
            return filter;
        }

        public Object getItem(int position) {
            return alerts.get(position);
        }

        /**
         * Row ids are positions, so they are not stable across refreshes.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder cached in the row tag to fill the symbol, condition text, colours,
         * comment, status and date. The colour check runs in order: blue for the general kinds (3,
         * 4, 5, 6, 8, 10, 11), then green for price alerts, yellow for news, and gray for any
         * other condition. The local alertType here is separate from the fragment's field of the
         * same name.
         */
        public View getView(final int position, View rowView, ViewGroup parent) {

            AlertRowHolder holder;
            if (rowView == null) {
                holder = new AlertRowHolder();
                rowView = inflator.inflate(R.layout.row_new_alert, parent, false);
                holder.symbolText = rowView.findViewById(R.id.txtSymbol);
                holder.conditionText = rowView.findViewById(R.id.txtCondition);
                holder.timeText = rowView.findViewById(R.id.txtTime);
                holder.messageText = rowView.findViewById(R.id.txtMessage);
                holder.statusText = rowView.findViewById(R.id.txtStatus);
                holder.overflowMenu = rowView.findViewById(R.id.overflow_menu);
                holder.dividerView = rowView.findViewById(R.id.viewDivider);
                rowView.setTag(holder);
            } else {
                holder = (AlertRowHolder) rowView.getTag();
            }

            final ConditionalOrder order = alerts.get(position);

            holder.symbolText.setText(order.getSymbol());

            boolean _setColor = false;
            int alertType = 0; // price alert - 1 ,  news alert - 2 , alert notify- 0

            switch (order.getCondition()) {
                case 1:
                    holder.conditionText.setText(getString(R.string.placeholder_price_above,order.getPrice()));
                    alertType = 1;
                    break;
                case 2:
                    holder.conditionText.setText(getString(R.string.placeholder_price_below,order.getPrice()));
                    alertType = 1;
                    break;
                case 3:
                    if(order.isTriggered()) {
                        // A triggered 52-week alert shows its price only when the price parses to
                        // a non-zero number: "0" gives the plain 52-week text, while "1234.5"
                        // fills the placeholder.
                        if (Float.parseFloat(order.getPrice()) != 0)
                            holder.conditionText.setText(getString(R.string.placeholder_52_week_high,order.getPrice()));
                        else
                            holder.conditionText.setText(getString(R.string.price_52_week_high));
                    }
                    else
                        holder.conditionText.setText(getString(R.string.price_52_week_high));
                    _setColor = true;
                    break;
                case 4:
                    if(order.isTriggered()) {
                        if (Float.parseFloat(order.getPrice()) != 0)
                            holder.conditionText.setText(getString(R.string.placeholder_52_week_low,order.getPrice()));
                        else
                            holder.conditionText.setText(getString(R.string.price_52_week_low));
                    }
                    else
                        holder.conditionText.setText(getString(R.string.price_52_week_low));
                    _setColor = true;
                    break;
                case 5:
                    holder.conditionText.setText(getString(R.string.placeholder_board_meeting));
                    _setColor = true;
                    break;
                case 6:
                    holder.conditionText.setText(getString(R.string.placeholder_results_announcements));
                    _setColor = true;
                    break;
                case 7:
                case 9:
                    holder.conditionText.setText(getString(R.string.placeholder_news_for_you));
                    alertType = 2;
                    break;
                case 8:
                    holder.conditionText.setText(getString(R.string.placeholder_corporate_announcements));
                    _setColor = true;
                    break;
                case 10:
                    holder.conditionText.setText(getString(R.string.placeholder_corporate_announcements));
                    _setColor = true;
                    break;
                case 11:
                    holder.conditionText.setText(getString(R.string.placeholder_earning_announcements));
                    _setColor = true;
                    break;

                default:
                    holder.conditionText.setText("N/A");
                    break;

            }


            if(_setColor) {
                holder.conditionText.setTextColor(ContextCompat.getColor(mContext, R.color.general_blue));
                holder.dividerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.general_blue));
            }else if(alertType == 1){
                holder.conditionText.setTextColor(ContextCompat.getColor(mContext, R.color.price_alert_green));
                holder.dividerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.price_alert_green));
            }else if(alertType == 2){
                holder.conditionText.setTextColor(ContextCompat.getColor(mContext, R.color.news_yellow));
                holder.dividerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.news_yellow));
            }else {
                holder.conditionText.setTextColor(ContextCompat.getColor(mContext, R.color.notification_gray));
                holder.dividerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.notification_gray));
            }


            String comment = order.getPriceComment();
            // The comment line is hidden when the comment is null or empty. Newline characters
            // become spaces so the comment stays on one line.
            if(TextUtils.isEmpty(comment)){
                holder.messageText.setVisibility(View.GONE);
            }else{
                holder.messageText.setText(comment.replaceAll("\\n"," "));
                holder.messageText.setVisibility(View.VISIBLE);
            }

            // Triggered alerts show a red triggered status with the triggered date. Untriggered
            // ones show "pending" for the general kinds and "open" for the rest, with the inserted
            // date. The same split is used by filterPending and filterOpen.
            if (order.isTriggered()) {
                holder.statusText.setText(getString(R.string.status_triggered));
                holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                holder.timeText.setText(AppHelper2.getInstance().formatDate(order.getTriggeredDateTime().longValue(), "dd-MMM-yyyy"));
            } else {
                if(_setColor){
                    holder.statusText.setText(getString(R.string.status_pending));
                }else{
                    holder.statusText.setText(getString(R.string.status_open));
                }
                holder.statusText.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
                holder.timeText.setText(AppHelper2.getInstance().formatDate(order.getInsertedDateTime().longValue(), "dd-MMM-yyyy"));
            }


            // The listener is set on every bind so a recycled row's menu acts on the order it now
            // shows.
            holder.overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    showAlertMenu(location,v,order, AppHelper2.getInstance().formatDate(order.getInsertedDateTime(), "dd-MMM-yyyy"));
                }
            });

            return rowView;
        }

        /**
         * performFiltering runs on the Filter's worker thread, and publishResults runs on the UI
         * thread. A trimmed query longer than one character matches, ignoring case, against the
         * price-above or price-below text built from the alert's price, or against the symbol.
         * Example: "ab" matches symbol "TABC". Shorter queries reset to the unfiltered view.
         */
        private class AlertFilter extends Filter{

            protected FilterResults performFiltering(CharSequence keyword) {
                FilterResults result = new FilterResults();

                if (keyword != null && keyword.toString().trim().length() > 1 ) {

                    List<ConditionalOrder> filteredItems = new ArrayList<>();
                    String queryStr = keyword.toString().trim().toLowerCase();

                    for (int i = 0; i < allAlerts.size(); i++) {
                        if (AlertFragment.this.getString(R.string.placeholder_price_above, allAlerts.get(i).getPrice()).toLowerCase().contains(queryStr) ||
                                AlertFragment.this.getString(R.string.placeholder_price_below, allAlerts.get(i).getPrice()).toLowerCase().contains(queryStr) ||
                                allAlerts.get(i).getSymbol().toLowerCase().contains(queryStr)
                                || allAlerts.get(i).getSymbol().toLowerCase().contains(queryStr) || allAlerts.get(i).getSymbol().toLowerCase().contains(queryStr))
                            filteredItems.add(allAlerts.get(i));
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    // With no type or status filter, the reset result is allAlertOrders itself.
                    if (alertType.equalsIgnoreCase("all_alerts") && alertStatus.equalsIgnoreCase("All Alerts")) {
                        result.count = allAlertOrders.size();
                        result.values = allAlertOrders;
                    }else {
                        // Otherwise the tab and status filters are rerun into alertOrders in
                        // publishResults, on the UI thread that also reads alertOrders.
                        result.count = -1;
                    }
                }
                return result;
            }


            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The -1 marker set in performFiltering means the tag and status filters must be
                // rerun here. alertOrders is rebuilt and a copy becomes the result. Nothing is
                // done if the fragment is detached.
                if (results != null && results.values == null && results.count == -1) {
                    if (getActivity() == null)
                        return;
                    alertOrders.clear();
                    applyFilter(alertType,alertStatus);
                    results.values = new ArrayList<>(alertOrders);
                }
                // Replaces the shown rows. When nothing is shown, an empty query shows the "no
                // alerts" layout only if allAlertOrders is empty too, while a non-empty query
                // shows the no-match text instead.
                if (alerts != null && results != null && results.values != null) {

                    alerts.clear();
                    alerts.addAll((ArrayList<ConditionalOrder>) results.values);
                    notifyDataSetChanged();
                    if (alerts.size() == 0) {
                        if(constraint.length() == 0){
                            txtNoData.setVisibility(View.GONE);
                            if(allAlertOrders.size() == 0){
                                llNoData.setVisibility(View.VISIBLE);
                            }else{
                                llNoData.setVisibility(View.GONE);
                            }

                        }else{
                            txtNoData.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                        }

                    }else {
                        txtNoData.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Caches one row's views in its tag so getView avoids repeated findViewById calls. dividerView
     * only ever has its background colour set.
     */
    private class AlertRowHolder {
        CustomTextView symbolText;
        CustomTextView conditionText;
        CustomTextView timeText;
        CustomTextView messageText;
        CustomTextView statusText;
        CustomTextView dividerView;
        ImageView overflowMenu;
    }
}

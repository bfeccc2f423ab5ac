package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.MessageListener;
import app.codec.ByteConverter;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.feed2.ReportTask;
import app.model.OrderRecord;
import app.order2.OrderSide;
import app.portfolio.PortfolioAsync;
import app.util.FeedBit;
import app.util.UserSession;
import com.zenmera.androidsharemobile.IPO.Controller.IpoConfirmationActivity;
import com.zenmera.androidsharemobile.IPO.Controller.IpoReportFragment;
import com.zenmera.androidsharemobile.IPO.Model.IpoReport;
import com.zenmera.androidsharemobile.NavigationDrawer.Controller.SegmentActivationActivity;
import com.zenmera.androidsharemobile.R;
import cydelix.ViewType;
import feedback.FeedbackUiState;
import quote2.QuoteHolder;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.Consumer;

/**
 * The trading screens' alert dialogs: no network, session or key expiry, one- and two-button
 * alerts, action lists and name prompts. Built on AlertDialog; the listeners set on an instance
 * receive the button taps.
 */
public class TradeDialogs extends Dialog {
    private Activity activity;
    private ItemSelectListener itemSelectListener;
    private PriceUpdateListener priceUpdateListener;
    private IpoConfirmationActivity continueTarget;
    private BankListener bankListener;
    private OkListener okListener;
    private PortfolioListener portfolioListener;
    private ConfirmListener confirmListener;
    private IdleListener idleListener;
    private AddedListener addedListener;
    private ActionItemListener actionItemListener;
    private AppUpdateListener appUpdateListener;
    private InAppUpdateListener inAppUpdateListener;
    private static OptionActionListener optionActionListener;
    /** The confirm listener set after the last order status (a static dialog). */
    private static ConfirmListener orderStatusListener;
    private boolean showNseButtons;
    private boolean showSquareOff;
    private TextView shownTitle;

    public TradeDialogs(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public TradeDialogs(Context context) {
        super(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(ArrayList<StreamSettings> items, int position);
    }

    /** The server's reply to a price edit (showEditPriceDialog). */
    public interface PriceUpdateListener {
        void onPriceUpdated(String response);
    }

    /** Yes/no answers of the two-button alerts. */
    public interface BankListener {
        default void onYes(Dialog dialog) {
        }

        default void onNo(Dialog dialog) {
        }
    }

    public interface OkListener {
        void onOk(Dialog dialog);
    }

    public interface PortfolioListener {
        default void onCreate(int index, String name) {
        }

        default void onRename(String name) {
        }

        default void onDelete() {
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        default void onCancel2() {
        }
    }

    /** Told when a dialog closes without a choice. */
    public interface IdleListener {
        default void onIdle() {
        }
    }

    public interface ValuePickerListener {
        void onValuePicked(int value);
    }

    public interface AddedListener {
        void onAdded();
    }

    public interface ActionItemListener {
        void onActionItemSelected(String label);
    }

    public interface AppUpdateListener {
        default void onUpdate(Dialog dialog) {
        }

        default void onDismiss(Dialog dialog) {
        }
    }

    public interface InAppUpdateListener {
        default void onInstall(Dialog dialog) {
        }

        default void onClose(Dialog dialog) {
        }
    }

    public interface OptionActionListener {
        void onOptionAction(String actionType, QuoteHolder scrip);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setBankListener(BankListener listener) {
        bankListener = listener;
    }

    public void setOkListener(OkListener listener) {
        okListener = listener;
    }

    public void setPortfolioListener(PortfolioListener listener) {
        portfolioListener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        orderStatusListener = listener;
    }

    public void setIdleListener(IdleListener listener) {
        idleListener = listener;
    }

    public void setRefreshListener(AddedListener listener) {
        addedListener = listener;
    }

    public void setActionItemListener(ActionItemListener listener) {
        actionItemListener = listener;
    }

    public void setAppUpdateListener(AppUpdateListener listener) {
        appUpdateListener = listener;
    }

    public void setInAppUpdateListener(InAppUpdateListener listener) {
        inAppUpdateListener = listener;
    }

    public void setOptionActionListener(OptionActionListener listener) {
        optionActionListener = listener;
    }

    public void setPriceUpdateListener(PriceUpdateListener listener) {
        priceUpdateListener = listener;
    }

    public void setContinueListener(IpoConfirmationActivity activity) {
        continueTarget = activity;
    }

    public void setShowNseButtons(boolean show) {
        showNseButtons = show;
    }

    public void setShowSquareOff(boolean show) {
        showSquareOff = show;
    }

    /** Titles the two-button alert this instance shows (the callers give it "" and set the title next). */
    public void setTitle(String title) {
        if (shownTitle != null) {
            shownTitle.setText(title);
            shownTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    private Consumer<Dialog> ok() {
        // Read at the tap, so a listener set after the dialog is shown is told too.
        return dialog -> {
            if (okListener != null) {
                okListener.onOk(dialog);
            }
        };
    }

    private Context ctx() {
        return activity != null ? activity : getContext();
    }

    private static boolean usable(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    /** One OK button (DialogBoxes' single-button alert); the listener (if any) is told when it is tapped, then it closes. */
    private static Dialog alert(Context context, String title, String message, String button, Consumer<Dialog> listener) {
        if (!usable(context)) {
            return null;
        }
        DialogBoxes boxes = new DialogBoxes(context);
        if (listener != null) {
            boxes.setCancelListener(listener::accept);
        }
        boxes.showSingleButtonAlert(title, message, button == null ? "OK" : button, true);
        return FeedbackUiState.getInstance().getDialog();
    }

    /**
     * DialogBoxes' two-button alert (its single-button one where no is null); the bank listener gets onYes or onNo, the
     * OK listener the positive tap, and the dialog closes after them. setTitle after the show titles it.
     */
    private Dialog twoButtons(String title, String message, String yes, String no, boolean cancelable) {
        Context context = ctx();
        if (!usable(context) || (no != null && activity == null)) {
            return null;
        }
        DialogBoxes boxes = new DialogBoxes(context);
        DialogBoxes.ButtonListener buttons = new DialogBoxes.ButtonListener() {
            @Override
            public void onPositive(Dialog dialog) {
                if (bankListener != null) {
                    bankListener.onYes(dialog);
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                if (okListener != null) {
                    okListener.onOk(dialog);
                }
                dialog.dismiss();
            }

            @Override
            public void onNegative(Dialog dialog) {
                if (bankListener != null) {
                    bankListener.onNo(dialog);
                }
                if (confirmListener != null) {
                    confirmListener.onCancel2();
                }
                dialog.dismiss();
            }
        };
        boxes.setButtonListener(buttons);
        if (no == null) {
            // Its OK cancels the dialog: a tap is a choice, not an idle close.
            boxes.setCancelListener(dialog -> {
                dialog.setOnCancelListener(null);
                buttons.onPositive(dialog);
            });
            boxes.showSingleButtonAlert("", message, yes == null ? "Yes" : yes, cancelable);
        } else {
            boxes.showTwoButtonAlert(activity, "", message, no, yes == null ? "Yes" : yes, cancelable);
        }
        Dialog shown = FeedbackUiState.getInstance().getDialog();
        shownTitle = shown.findViewById(R.id.titleTextView);
        shown.setOnCancelListener(dialogInterface -> {
            if (idleListener != null) {
                idleListener.onIdle();
            }
        });
        setTitle(title);
        return shown;
    }

    /** At most one no-network alert at a time: DialogBoxes' shared one. */
    public static void showNoNetworkAlert(Context context) {
        DialogBoxes.showNoNetworkAlert(context);
    }

    /** The session has ended: DialogBoxes' alert, whose OK restarts the app's start screen in a fresh task. */
    public void showSessionExpired(Context context) {
        if (context instanceof Activity) {
            new DialogBoxes((Activity) context).showSessionExpired((Activity) context);
        }
    }

    public static void showSingleButtonAlert(Context context, String title, String message) {
        alert(context, title, message, "OK", null);
    }

    /** Title (or "" and setTitle next, as the order forms do), message and one button; the OK listener is told on tap. */
    public void showAlertDialog(Context context, String title, String message, String button, boolean cancelable) {
        twoButtons(title, message, button == null ? "OK" : button, null, cancelable);
    }

    /** The negative label comes first, as in DialogBoxes.showTwoButtonAlert: ("No", "Yes"). */
    public void showTwoButtonAlert(Context context, String title, String message, String no, String yes, boolean cancelable) {
        twoButtons(title, message, yes, no, cancelable);
    }

    /**
     * A scrip's action sheet, or a picker. With scripActions, the scrip's actions (Detail Quote, Charts, Market
     * Watch, Create New Market Watch; Square Off after setShowSquareOff) are added after the caller's own entries,
     * to the caller's list, which the item listener gets back with the tapped index. With tradable, Buy and Sell
     * come first and report the buy and sell indices (the callers pass (byte) -1 and -2); after
     * setShowNseButtons those are the BSE pair, and NSE Buy/Sell report the indices two below (-3, -4). The
     * pickers (portfolio, watch list) pass scripActions false: the sheet holds just their entries.
     */
    public AlertDialog showTradeActionList(ArrayList<StreamSettings> items, String title, Object scrip, byte buyIndex, byte sellIndex,
                                           boolean scripActions, boolean tradable) {
        Context context = ctx();
        if (!usable(context) || items == null) {
            return null;
        }
        tradable &= scripActions && scrip != null;
        if (scripActions && scrip != null) {
            int[] actions = {R.string.dialog_list_detail_quote, R.string.dialog_list_chart,
                    R.string.dialog_list_market_watch, R.string.dialog_list_new_market_watch};
            for (int action : actions) {
                addAction(items, context.getString(action));
            }
            if (showSquareOff) {
                addAction(items, context.getString(R.string.squareoff));
            }
        }
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> codes = new ArrayList<>();
        if (tradable) {
            String exchange = showNseButtons ? "BSE " : "";
            labels.add(exchange + "Buy");
            codes.add((int) buyIndex);
            labels.add(exchange + "Sell");
            codes.add((int) sellIndex);
            if (showNseButtons) {
                labels.add("NSE Buy");
                codes.add(buyIndex - 2);
                labels.add("NSE Sell");
                codes.add(sellIndex - 2);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            labels.add(items.get(i).getLabel());
            codes.add(i);
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(labels.toArray(new String[0]), (dialogInterface, which) -> {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(items, codes.get(which));
                    }
                    if (actionItemListener != null) {
                        actionItemListener.onActionItemSelected(labels.get(which));
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    private static void addAction(ArrayList<StreamSettings> items, String label) {
        for (StreamSettings item : items) {
            if (label.equalsIgnoreCase(item.getLabel())) { {
                return;
            }
        }
            }
        StreamSettings item = new StreamSettings();
        item.setLabel(label);
        items.add(item);
    }

    /** The watch list picker: the scrip's exchange and instrument codes are not shown. */
    public void showWatchlistDialog(ArrayList<StreamSettings> items, String title, int exchangeCode, int instrumentCode, byte buyIndex, byte sellIndex,
                                    boolean scripActions, boolean tradable) {
        showTradeActionList(items, title, null, buyIndex, sellIndex, scripActions, tradable);
    }

    /**
     * Asks for a name; the portfolio listener's onCreate gets index and the text (onRename with rename). An empty
     * name is answered with showInvalidNameAlert, as WatchlistAdder and RenameDialogCallback do, and goes no further.
     */
    private void namePrompt(String title, String initial, int index, boolean rename) {
        Context context = ctx();
        if (!usable(context)) {
            return;
        }
        EditText input = new EditText(context);
        if (initial != null) {
            input.setText(initial);
        }
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton("Save", (dialogInterface, which) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        showInvalidNameAlert(context, (byte) 0);
                        return;
                    }
                    if (portfolioListener != null) {
                        if (rename) {
                            portfolioListener.onRename(name);
                        } else {
                            portfolioListener.onCreate(index, name);
                        }
                    }
                    if (addedListener != null) {
                        addedListener.onAdded();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    public void showCreatePortfolioDialog() {
        namePrompt("Create Portfolio", null, 0, false);
    }

    public void showCreateMarketWatchDialog() {
        namePrompt("Create Market Watch", null, 0, false);
    }

    /** CustomFolioFragment takes the new name in onCreate(0, name), as for a new portfolio. */
    public void showRenamePortfolioDialog(String name) {
        namePrompt("Rename Portfolio", name, 0, false);
    }

    public void showRenameMarketWatchDialog(Context context, String name) {
        namePrompt("Rename Market Watch", name, 0, true);
    }

    public void showAddFolioStockDialog2(Context context, String scripName, String folioName, int index) {
        namePrompt("Add " + scripName, folioName, index, false);
    }

    /** Asks to confirm a delete; yes calls the portfolio listener's onDelete. */
    private void confirmDelete(String message) {
        Context context = ctx();
        if (!usable(context)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("Delete").setMessage(message)
                .setPositiveButton("Delete", (dialogInterface, which) -> {
                    if (portfolioListener != null) {
                        portfolioListener.onDelete();
                    }
                    if (bankListener != null) {
                        bankListener.onYes(this);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    public void showDeletePortfolioDialog(Context context, String name) {
        confirmDelete("Delete portfolio " + name + "?");
    }

    public void showDeleteConfirmDialog(Context context, String name) {
        confirmDelete("Delete " + name + "?");
    }

    public void showDeleteTransactionDialog(Context context) {
        confirmDelete("Delete this transaction?");
    }

    /** After a bank delete or default request (BankDetailsFragment): the server's acknowledgement, with OK. */
    public void showDeleteBankDialog(Context context, String message) {
        alert(context, "Bank Account", message, "OK", ok());
    }

    /** A market watch name already taken, on create (false) or rename (true) as the watch list screens call it. */
    public void showDuplicateNameError(Context context, String name, boolean rename) {
        alert(context, "Alert", "Market Watch \"" + name + "\" already exists."
                + (rename ? " Please enter another name." : ""), "OK", ok());
    }

    public void showInvalidNameAlert(Context context, byte reason) {
        alert(context, "Alert", reason == 0 ? "Please enter a name." : "Please enter a valid name.", "OK", ok());
    }

    /**
     * A year between the first and last available years (five years back and now when not given), on the selected
     * one (0: none yet, the first); the listener gets the year, or -1 on Cancel.
     */
    public void showYearPicker(Context context, int min, int max, int selected, ValuePickerListener listener) {
        if (!usable(context)) {
            return;
        }
        NumberPicker picker = new NumberPicker(context);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        picker.setMinValue(min > 0 ? min : year - 5);
        picker.setMaxValue(max > 0 ? max : year);
        picker.setValue(selected > 0 ? selected : picker.getMinValue());
        new AlertDialog.Builder(context).setTitle("Select Year").setView(picker)
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    if (listener != null) {
                        listener.onValuePicked(picker.getValue());
                    }
                })
                .setNegativeButton("Cancel", (dialogInterface, which) -> {
                    if (listener != null) {
                        listener.onValuePicked(-1);
                    }
                }).show();
    }

    /** Square-off done: OK goes to onOk; the dialog closing (after OK too) goes to onDismiss, which reloads the report. */
    public void showSqOffSuccessDialog(boolean success, Consumer<Dialog> onOk, Consumer<Dialog> onDismiss) {
        Context context = ctx();
        if (!usable(context)) {
            return;
        }
        final AlertDialog[] holder = new AlertDialog[1];
        holder[0] = new AlertDialog.Builder(context).setTitle(success ? "Square Off" : "Alert")
                .setMessage(success ? "Square off request submitted successfully." : "Square off request failed.")
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    if (onOk != null) {
                        onOk.accept(holder[0]);
                    }
                })
                .create();
        holder[0].setOnDismissListener(dialogInterface -> {
            if (onDismiss != null) {
                onDismiss.accept(holder[0]);
            }
        });
        holder[0].show();
    }

    public void dismissProgress() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * An order result: the message, the button ("Order Book", "Download", "Ok") and, when given, a back button
     * ("Back"). The callers set their confirm listener right after showing it, on an instance of their own: the
     * button goes to its onConfirm, back to its onCancel2.
     */
    public static void showOrderStatusDialog(String message, Activity activity, String back, String button, boolean cancelable) {
        if (!usable(activity)) {
            return;
        }
        orderStatusListener = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Order Status").setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button == null ? "OK" : button, (dialogInterface, which) -> {
                    if (orderStatusListener != null) {
                        orderStatusListener.onConfirm();
                    }
                });
        if (back != null) {
            builder.setNegativeButton(back, (dialogInterface, which) -> {
                if (orderStatusListener != null) {
                    orderStatusListener.onCancel2();
                }
            });
        }
        builder.show();
    }

    public void showBackAlert(String message, Activity activity) {
        alert(activity, "Alert", message, "OK", dialog -> {
            if (okListener != null) {
                okListener.onOk(dialog);
            }
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    /** Bank name and account number under the question; yes/no go to the bank listener. */
    public void showDefaultBankDialog(Context context, String question, String bankName, String accountNo) {
        twoButtons("Bank Account", question + "\n\n" + bankName + "\n" + accountNo, "Yes", "No", true);
    }

    /**
     * The sell-credit rule (early pay-in): shares sold must first be pledged from the demat account. The callers
     * give the labels, negative first ("Dp to Pledge" goes to onNo; "Close" or "Continue" goes to onYes).
     */
    public void showEarlyPayinDialog(Context context, String no, String yes, boolean cancelable, boolean fromOrder) {
        twoButtons("New rule for sell credit", "Shares you sell must be pledged from your demat account (early pay-in) "
                + "before the sell is credited." + (fromOrder ? " Continue to place the order, or pledge them now." : ""),
                yes, no, cancelable);
    }

    public static void showDownloadErrorDialog(Context context) {
        alert(context, "Download Failed", "The file could not be downloaded. Please try again.", "OK", null);
    }

    public static void showLimitStatementNote(Context context) {
        alert(context, "Note", "The limit statement shows the limits as of the last update.", "OK", null);
    }

    /**
     * A guest or a user without a trading account at a trading feature (the drawer's trading entries, the home screen's
     * portfolio and reports, a quote's Trade): the Login / Open Account dialog below, the way on for them.
     */

    /** DialogBoxes.showOpenAccountDialog (Login / Open Account), for the callers that hold a plain Context. */
    public static void showOpenAccountDialog(Context context) {
        if (context instanceof FragmentActivity) {
            DialogBoxes.showOpenAccountDialog((FragmentActivity) context);
        }
    }

    /** Activate opens the segment's activation page (SegmentActivationActivity), titled and keyed by the segment. */
    public void showSegmentActivationDialog(Context context, ExchangeSegment segment) {
        if (!usable(context)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("Segment Not Active")
                .setMessage("The " + segment + " segment is not active on your account. Activate it now?")
                .setPositiveButton("Activate", (dialogInterface, which) -> openSegmentActivation(context, segment))
                .setNegativeButton("Later", null).show();
    }

    private static void openSegmentActivation(Context context, ExchangeSegment segment) {
        context.startActivity(new Intent(context, SegmentActivationActivity.class)
                .putExtra("title", "Activate " + segment).putExtra("segment", segment.toString()));
    }

    /**
     * The drawer's segment activation item (true): pick the segment, then its activation page opens. false is the
     * prompt for a segment found inactive.
     */
    public void showSegmentActivation(boolean fromMenu) {
        if (!fromMenu) {
            twoButtons("Segment Not Active", "This segment is not active on your account. Activate it now?", "Activate", "Later", true);
            return;
        }
        final Context context = ctx();
        if (!usable(context)) {
            return;
        }
        final ExchangeSegment[] segments = {ExchangeSegment.FNO, ExchangeSegment.CURRENCY, ExchangeSegment.COMMODITY};
        new AlertDialog.Builder(context).setTitle("Segment Activation")
                .setItems(new String[]{"F&O", "Currency", "Commodity"}, (dialogInterface, which) -> openSegmentActivation(context, segments[which]))
                .setNegativeButton("Cancel", null).show();
    }

    /** The login answered that the account is frozen (ERR_CODE_FREEZE): how to have it unfrozen; OK closes it. */
    public void showFreezeUnfreezeDialog(Context context) {
        alert(context, "Account Frozen", "Your account is frozen. Please contact customer care to unfreeze it.", "OK", ok());
    }

    /**
     * The splash's permission notice (the updated policy): Accept goes to the bank listener's onYes (the splash
     * asks for the permissions), Not Now to onNo (it goes on without them).
     */
    public void showNewPolicyDialog(Context context) {
        twoButtons("Privacy Policy", "Our privacy policy has been updated. The app asks for the phone and contacts "
                + "permissions it uses.", "Accept", "Not Now", false);
    }

    /** A new app version: Update goes to onUpdate, closing to onDismiss. */
    public void showAppUpdateDialog(Context context) {
        updateDialog(context, false);
    }

    /** A downloaded update: Install goes to onInstall, Close to onClose. */
    public void showInAppUpdateDialog(Context context) {
        updateDialog(context, true);
    }

    private void updateDialog(Context context, boolean downloaded) {
        if (!usable(context)) {
            return;
        }
        final AlertDialog[] holder = new AlertDialog[1];
        // Close/Later and a cancel (back or outside tap) report the same way.
        final Runnable close = () -> {
            if (downloaded && inAppUpdateListener != null) {
                inAppUpdateListener.onClose(holder[0]);
            } else if (!downloaded && appUpdateListener != null) {
                appUpdateListener.onDismiss(holder[0]);
            }
        };
        holder[0] = new AlertDialog.Builder(context).setTitle(downloaded ? "Update Downloaded" : "Update Available")
                .setMessage(downloaded ? "Install the downloaded update now?" : "A new version of the app is available.")
                .setPositiveButton(downloaded ? "Install" : "Update", (dialogInterface, which) -> {
                    if (downloaded && inAppUpdateListener != null) {
                        inAppUpdateListener.onInstall(holder[0]);
                    } else if (!downloaded && appUpdateListener != null) {
                        appUpdateListener.onUpdate(holder[0]);
                    }
                })
                .setNegativeButton(downloaded ? "Close" : "Later", (dialogInterface, which) -> close.run())
                .setOnCancelListener(dialogInterface -> close.run())
                .create();
        holder[0].show();
    }

    /**
     * Modify or cancel an IPO bid; the callback gets whether cancel was chosen. A high-value bid (HNI or
     * shareholder above 2 lakh, as IpoReportFragment works it out) can't be withdrawn: it offers Modify only.
     */
    public void showIpoModifyDialog(Context context, boolean highValue, int position, ArrayList<IpoReport> reports,
                                    IpoReportFragment.ConfirmationCallback callback) {
        if (!usable(context)) {
            return;
        }
        String[] choices = highValue ? new String[]{"Modify"} : new String[]{"Modify", "Cancel Bid"};
        new AlertDialog.Builder(context).setTitle(reports != null && position < reports.size() ? reports.get(position).getCompanyName() : "IPO Bid")
                .setItems(choices, (dialogInterface, which) -> {
                    if (callback != null) {
                        callback.onConfirmed(which == 1);
                    }
                })
                .show();
    }

    /**
     * Long press on a market-watch scrip: manage or delete scrips, column settings, a home-screen shortcut. The
     * option action listener gets the action ("editscrip", "deletescrip", "columnsettings", "createshortcut"),
     * or "" when the menu closes without one, as MarketWatchFragment.showScripMenu reads them.
     */
    public static void showLongPressMenu(Context context, QuoteHolder scrip, ViewType viewType) {
        if (!usable(context)) {
            return;
        }
        String[] labels = {"Manage Scrips", "Delete Scrips", "Column Settings", "Create Shortcut"};
        String[] actions = {"editscrip", "deletescrip", "columnsettings", "createshortcut"};
        final boolean[] chosen = {false};
        new AlertDialog.Builder(context).setItems(labels, (dialogInterface, which) -> {
            chosen[0] = true;
            if (optionActionListener != null) {
                optionActionListener.onOptionAction(actions[which], scrip);
            }
        }).setOnDismissListener(dialogInterface -> {
            if (!chosen[0] && optionActionListener != null) {
                optionActionListener.onOptionAction("", scrip);
            }
        }).show();
    }

    /** A plain please-wait dialog on this instance. */
    public void showLoadingDialog(Context context) {
        setCancelable(false);
        setContentView(new ProgressBar(context));
        show();
    }

    /** An IPO bid placed through UPI: the bid id and the remarks; Continue leaves the order screens. */
    public void showUpiDialog(Context context, String bidId, String remarks) {
        if (!usable(context)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("Bid Placed")
                .setMessage("Bid ID: " + bidId + "\n" + (remarks == null ? "" : remarks)
                        + "\n\nPlease approve the mandate request in your UPI app.")
                .setCancelable(false)
                .setPositiveButton("Continue", (dialogInterface, which) -> {
                    if (continueTarget != null) {
                        continueTarget.finishToRoot(null);
                    }
                }).show();
    }

    /** Asks for the transaction's new price and sends it; the price update listener gets the reply. */
    public void showEditPriceDialog(String price, String serialNo) {
        Context context = ctx();
        if (!usable(context) || activity == null) {
            return;
        }
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(price);
        new AlertDialog.Builder(context).setTitle("Edit Price").setView(input)
                .setPositiveButton("Save", (dialogInterface, which) -> {
                    // The portfolio service's rate request (PortfolioAsync.setRateParams: RecSrNo, Rate), on its default
                    // transport; its answer, a JSON array, goes to the listener, "" when the request fails.
                    PortfolioAsync task = new PortfolioAsync(0, activity);
                    task.setRateParams(serialNo, input.getText().toString().trim());
                    task.setResponseListener(new PortfolioAsync.ResponseListener() {
                        @Override
                        public void onDataReceived(String response) {
                            if (priceUpdateListener != null) {
                                priceUpdateListener.onPriceUpdated(response);
                            }
                        }

                        @Override
                        public void onError(boolean sessionExpired, int errorCode) {
                            if (priceUpdateListener != null) {
                                priceUpdateListener.onPriceUpdated("");
                            }
                        }
                    });
                    task.fetch("https://mobile.broker.example/mobileservice/service/portfolio/live/editTransactionPrice");
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Converting a BigTrade position to delivery: states the quantity, scrip and side; Convert sends the
     * conversion (report request 1104 with the EQ_BIGTRADE_TO_INVEST fields) and hands the server's message to
     * the owner (a MessageListener), its other answers (session expiry, errors) to the owner's report callback.
     */
    public static void showBigTradeToInvest(Context context, long quantity, String symbol, short exchange,
                                            OrderSide side, Fragment owner) {
        if (!usable(context)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("BigTrade to Invest")
                .setMessage(quantity + " " + symbol + " (" + side + ") will be converted from BigTrade to Invest.")
                .setPositiveButton("Convert", (dialogInterface, which) -> {
                    OrderRecord record = new OrderRecord();
                    record.segment = 1104;
                    record.symbol = UserSession.getInstance().loginId;
                    if (!UserSession.getInstance().customerId.equals("N/A")) {
                        record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                    }
                    String bits = FeedBit.getBitValue(FeedBit.EQ_BIGTRADE_TO_INVEST);
                    record.timestamp = ByteConverter.parseBinary(bits);
                    record.status = bits.length();
                    record.filledQuantity = quantity;
                    record.flags = exchange;
                    record.exchange = symbol;
                    record.account = side;
                    ReportTask task = new ReportTask(context, record);
                    task.setCallback(new ReportTask.ReportCallback<Object>() {
                        @Override
                        public void onList(ArrayList<Object> responses) {
                        }

                        @Override
                        public void onObject(Object message) {
                            if (owner instanceof MessageListener && owner.isAdded()) {
                                ((MessageListener) owner).onMessage(String.valueOf(message));
                            }
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResult(String message) {
                            if (owner instanceof ReportTask.ReportCallback && owner.isAdded()) {
                                ((ReportTask.ReportCallback<Object>) owner).onResult(message);
                            }
                        }
                    });
                    task.start3("https://mobile.example/service/report/appReport");
                })
                .setNegativeButton("Cancel", null).show();
    }
}

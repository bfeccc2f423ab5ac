/*
 * Shows the app's modal dialogs for mutual-fund ordering and account flows: alerts, amount, name
 * and password entry, payment-mode choice, cancellation reasons, watchlist picking, KYC prompts
 * and a per-scheme action menu whose order actions are gated by checkOrderEligibility. Most show
 * methods build a fresh Dialog, re-clamp its window size after every layout pass through
 * applyDialogWidth, register it with FeedbackUiState and show it, logging any setup exception
 * through ExceptionLogger instead of throwing. Results return through listeners passed as
 * arguments or through listener fields filled by the setters. Those fields are read when a button
 * is clicked, not when the dialog is built, so a listener set right after a show call still
 * applies, and a later set replaces it for every open dialog of the same instance. The class's one
 * static field holds the no-network dialog, which is reused until it is dismissed.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ActionItem;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.codec.StringPair;
import app.codec.TripleHolder;
import app.codec.Validator;
import app.master.SchemeMasterManager;
import app.mf.form.FormField;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.mf.tasks.CancelReasonTask;
import app.util.AppComponentId;
import app.util.ConnectionState;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.watchlist.WatchListActions;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import feature.FeatureRegistry;
import feedback.FeedbackUiState;
import model2.SchemeRecord;
import app.resources2.AnimRes;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.FundDetails.Controller.FundDetailsHomeActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.ConfirmationFlag;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NFO.Model.NfoExtraModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DialogBoxes extends Dialog {

    /**
     * Static slot holding the single no-network dialog that showNoNetworkAlert reuses; null means
     * none is alive. It is cleared by the OK button, by the dismiss listener and when its owner
     * activity is finishing or destroyed, so the next call builds a new one.
     */
    private static Dialog sharedDialog = null;

    /**
     * Set only by the Activity constructor; the Context constructor leaves it null. Methods that
     * read it, such as showEnterAmount, showOtpAlert, showCallToAction and the colour lookups in
     * showAutoInvestCancel, therefore need an instance built from an Activity. Because of the
     * cast, an activity that is not an AppCompatActivity fails with ClassCastException at
     * construction.
     */
    private AppCompatActivity activity;
    /**
     * Current DP entry for showDpSelection: set to the first list item when that dialog opens, and
     * reported by its OK button as it stands at click time. The instance is also handed to
     * ScripSpinnerClickListener along with the list and the label.
     */
    String selectedDpId;
    /**
     * Callback slots filled by the setters near the end of the class. Each is read inside click
     * handlers at click time, and a new value replaces the old one for every dialog this instance
     * has open. Most handlers skip a null slot.
     */
    private GoalListener goalListener = null;
    private MandateListener mandateListener = null;
    private SipListener sipListener = null;
    private ButtonListener buttonListener = null;
    private CancelListener cancelListener = null;
    private PayListener payListener = null;
    private NameListener nameListener = null;
    private AmountListener amountListener = null;
    DropdownAdapter adapter;

    /**
     * Keeps the activity for later show calls. The instance methods create and show separate
     * Dialog objects rather than this one; only showNoNetworkAlert shows a DialogBoxes itself.
     */
    public DialogBoxes(Activity activity) {
        super(activity);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Leaves activity null, so this form only suits methods that work from getContext() and their
     * own arguments, such as showSingleButtonAlert, showTwoFaError or the shared no-network
     * dialog.
     */
    public DialogBoxes(Context context) {
        super(context);
    }

    /**
     * Shows one shared no-network alert. A null context returns at once. An existing live dialog
     * is reused and is shown only if it is not already visible, so repeated calls while it is on
     * screen add nothing. Every exception is logged and swallowed.
     */
    public static void showNoNetworkAlert(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {

            // A dialog whose owner activity is finishing or destroyed cannot be shown again, so
            // the cache is dropped and a new dialog is bound to ctx. With a non-Activity ctx no
            // owner is ever set, getOwnerActivity gives null, and the cached dialog is kept.
            Activity owner = null != sharedDialog ? sharedDialog.getOwnerActivity() : null;
            if (null != owner && (owner.isFinishing() || owner.isDestroyed())) {
                sharedDialog = null;
            }
            if (null == sharedDialog) {
                sharedDialog = new DialogBoxes(ctx);
                // The owner is recorded only for Activity contexts; it is what the staleness check
                // above reads on later calls.
                if (ctx instanceof Activity)
                    sharedDialog.setOwnerActivity((Activity) ctx);
                sharedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sharedDialog.setContentView(LayoutRes.dialog_alert_with_single_button);

                Window window = sharedDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Re-clamps the width to 320–480 dp after each layout pass through AppConfig. The
                // null check covers passes that arrive after OK or a dismissal has already cleared
                // the static field.
                window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (null != sharedDialog) {
                                    Window window = sharedDialog.getWindow();
                                    AppConfig.getInstance().setDialogWidth(320, 480, window, ctx);
                                }
                            }
                        });
                sharedDialog.setCancelable(true);
                TextView titleTv = sharedDialog.findViewById(ResourceIds.titleTextView);
                TextView msgTv = sharedDialog.findViewById(ResourceIds.msgTextView);
                titleTv.setText("Alert");
                msgTv.setText(ctx.getResources().getString(ResourceIds2.noNetworkMessage));
                TextView buttonTv = (TextView) sharedDialog.findViewById(ResourceIds.okBtn);
                // OK dismisses and clears the slot. The dismiss listener below clears it as well,
                // so a back-press or outside-touch dismissal also forces a rebuild on the next
                // call.
                buttonTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != sharedDialog) {
                            sharedDialog.dismiss();

                        }
                        sharedDialog = null;
                    }
                });
                sharedDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sharedDialog = null;
                    }
                });
            }
            // Only an unshown dialog is registered and shown, so a second call while the alert is
            // up neither re-registers it nor stacks a second copy.
            if (!sharedDialog.isShowing()) {
                FeedbackUiState.getInstance().setDialog(sharedDialog);
                sharedDialog.show();
            }

        } catch (NullPointerException | IllegalStateException | InflateException
                | Resources.NotFoundException ex) {
            // Each failure is only logged; no alert appears and the caller is not told.
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Adds the scheme to the list named "LAST VIEWED" through WatchListActions. Both callbacks are
     * empty, so success and failure are silent; the final true argument is passed through
     * unchanged. The lumpsum and SIP buttons and most menu actions in showCallToAction call this
     * before doing their own work.
     */
    private void saveLastViewed(ISchemeDetails iSchemeDetails) {
        WatchListActions.createWatchList(activity, "LAST VIEWED", iSchemeDetails.getScheme().getSchemeId(), new WatchListActions.ResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        },true);
    }

    /**
     * Asks a guest user to log in or open an account. Both buttons send the same local broadcast
     * action "openAccount" and differ only in the "keysOpenAccount" extra: "login" from OK and
     * "openAccount" from the cancel button, so a receiver must branch on that extra. Each button
     * then cancels the dialog.
     */
    public static void showOpenAccountDialog(FragmentActivity activity) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_open_account);
            // Fetched once per dialog and captured by both click handlers below.
            LocalBroadcastHelper broadcastHelper = LocalBroadcastHelper.getInstance(activity);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            AppConfig.getInstance().setDialogWidth(320, 480, window, activity);
                        }
                    });
            dialog.setCancelable(true);
            TextView titleTv = dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTv = dialog.findViewById(ResourceIds.msgTextView);
            titleTv.setText(activity.getString(ResourceIds2.title_alert));
            msgTv.setText(activity.getString(ResourceIds2.open_account_message));
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("openAccount");
                    intent.putExtra("keysOpenAccount", "login");
                    broadcastHelper.sendBroadcast(intent);
                    dialog.cancel();
                }
            });

            TextView cancelBtn = (TextView) dialog.findViewById(ResourceIds.cancelBtn);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("openAccount");
                    intent.putExtra("keysOpenAccount", "openAccount");
                    broadcastHelper.sendBroadcast(intent);
                    dialog.cancel();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();

        } catch (NullPointerException | InflateException | IllegalStateException
                | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Builds the menu rows for showCallToAction in a fixed order, with action ids that its click
     * handler dispatches on: 2 Redeem and 3 Switch only when isHolding is 'Y', then 4 Fund
     * Details, then 5 add-to or 6 create, then 7 for the pending label list. Example: isHolding
     * 'N', one stored list and an empty label give ids [4, 6]; 'Y', three stored lists and a label
     * give [2, 3, 4, 5, 7].
     */
    private ArrayList<ActionItem> buildOrderOptions(char isHolding) {
        ArrayList<ActionItem> optionItems = new ArrayList<>();

        if (isHolding == 'Y') {
            ActionItem redeemItem = new ActionItem();
            redeemItem.setActionId(2);
            redeemItem.setTitle("Redeem");
            redeemItem.setIconRes(DrawableIds.redeem);
            optionItems.add(redeemItem);
            ActionItem switchItem = new ActionItem();
            switchItem.setActionId(3);
            switchItem.setTitle(activity.getResources().getString(ResourceIds2.dialog_list_switch));
            switchItem.setIconRes(DrawableIds.switch_in);
            optionItems.add(switchItem);
        }
        ActionItem fundDetailsItem = new ActionItem();
        fundDetailsItem.setActionId(4);
        fundDetailsItem.setTitle(activity.getResources().getString(ResourceIds2.dialog_list_fund_details));
        fundDetailsItem.setIconRes(DrawableIds.fund_details);
        optionItems.add(fundDetailsItem);
        ArrayList<SchemeRecord> watchLists = SharedPrefs.getInstance(activity).getMarketWatchList();

        // More than one stored list chooses the add entry (id 5); one or none chooses create (id
        // 6). showAddToWatchlist hides the "LAST VIEWED" list, so a single stored list can leave
        // nothing to add to. The trading app uses its own fixed titles instead of the string
        // resources.
        if (watchLists.size() > 1) {

            ActionItem addToWatchlistItem = new ActionItem();
            addToWatchlistItem.setActionId(5);
            if (AppConfig.getInstance().isTradingApp) {
                addToWatchlistItem.setTitle("Market Watch");
            } else {
                addToWatchlistItem.setTitle(activity.getResources().getString(ResourceIds2.dialog_list_add_to_watchlist));
            }
            addToWatchlistItem.setIconRes(DrawableIds.add_to_watchlist);
            addToWatchlistItem.setRightIconRes(DrawableIds.add);
            optionItems.add(addToWatchlistItem);
        } else {
            ActionItem createWatchlistItem = new ActionItem();
            createWatchlistItem.setActionId(6);
            if (AppConfig.getInstance().isTradingApp) {

                createWatchlistItem.setTitle("Create new Market Watch");
            } else {
                createWatchlistItem.setTitle(activity.getResources().getString(ResourceIds2.dialog_list_create_new_watchlist));
            }
            createWatchlistItem.setRightIconRes(DrawableIds.add);
            createWatchlistItem.setIconRes(DrawableIds.add_to_watchlist);
            optionItems.add(createWatchlistItem);
        }

        // SchemeRecord.label is static shared state. While it is non-empty, a row titled with it
        // (id 7) adds the scheme straight to that list, and the non-trading success path in
        // showCallToAction clears it again.
        if (!SchemeRecord.label.isEmpty()) {
            ActionItem schemeLabelItem = new ActionItem();
            schemeLabelItem.setActionId(7);
            schemeLabelItem.setTitle(SchemeRecord.label);
            schemeLabelItem.setIconRes(DrawableIds.add_to_watchlist);
            optionItems.add(schemeLabelItem);
        }

        return optionItems;

    }

    /**
     * Rounds an amount string up to the next multiple of 10000, with 10000 as the floor, and
     * prints it without decimals. Examples: "2500" gives "10000"; "10000" gives ceil(1) × 10000 =
     * "10000"; "12001" gives ceil(1.2001) × 10000 = "20000". A non-numeric string throws
     * NumberFormatException to the caller.
     */
    private String roundUpAmount(String amount) {
        double amt = Double.parseDouble(amount);

        double roundedAmt = 10000.0;

        if (!(amt < 10000.0)) {
            roundedAmt = Math.ceil(amt / 10000.0) * 10000.0;
        }

        return String.format("%.0f", roundedAmt);
    }

    /**
     * Creates a new watchlist that holds this scheme. The name dialog's listener checks the
     * network, then for an empty name, then calls WatchListActions.deleteWatchList for that name.
     * Only inside that success callback does it append a local record, save the list and call
     * createWatchList. Any failure shows the server message as a toast. On success, position + 1
     * goes out as the status to the FragmentHost listener under action 1.
     */
    private void createWatchlist(ISchemeDetails iSchemeDetails, final int position) {
        // Read once, before the name dialog opens; the new record is appended to this same list
        // object later, inside the delete callback.
        ArrayList<SchemeRecord> watchLists = SharedPrefs.getInstance(getContext()).getMarketWatchList();
        showCreateWatchlist(new NameListener() {
            @Override
            public void onNameEntered(String name, int state) {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    Toast.makeText(activity, activity.getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
                } else {
                    // An empty trimmed name gets an error alert from this instance. The cancel
                    // listener set after the alert is read at click time, so it still closes it,
                    // and it replaces any cancel listener that was set on this instance earlier.
                    if (TextUtils.isEmpty(name)) {
                        showSimpleAlert(activity, "Error", "Please enter Valid Name!!!", "OK", true, false);
                        setCancelListener(new CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // The create call runs only inside this success callback, so a failed
                        // delete leaves the stored lists unchanged and creates nothing.
                        WatchListActions.deleteWatchList(activity, name, new WatchListActions.ResultCallback() {
                            @Override
                            public void onSuccess() {

                                // Local record for the new list, with rank 0 and page size 50.
                                SchemeRecord schemeRecord = new SchemeRecord();
                                schemeRecord.setName(name);
                                schemeRecord.setRank(0);
                                schemeRecord.setPageSize(50);
                                //add at last

                                watchLists.add(schemeRecord);
                                SharedPrefs.getInstance(activity).saveMarketWatchList(watchLists);
                                WatchListActions.createWatchList(activity, name, iSchemeDetails.getScheme().getSchemeId(), new WatchListActions.ResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // On success every tracked activity except the first is
                                        // finished before the FragmentHost listener is told which
                                        // list received the scheme.
                                        finishStackedActivities();
                                        ConnectionState connectionState = new ConnectionState();
                                        connectionState.setText(name);
                                        connectionState.setStatus(position + 1);
                                        if (FragmentHost.getInstance().getListener() != null) {
                                            FragmentHost.getInstance().getListener().onItemAction(1, connectionState, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();

                                    }
                                },false);

                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Turns the dialog's choice into "code|reason". With the other-reason button checked, the
     * typed text is trimmed and sent under code 13, or an inline error shows if it is blank.
     * Otherwise the first checked button's text is matched against each pair's second value to
     * find its code. Example: the pair ("5", "Late") checked gives "5|Late", and text with no
     * matching pair gives "|Late". With nothing checked an error shows and the dialog stays. The
     * dialog is dismissed before the listener runs, and a null listener just closes it.
     */
    private static void submitCancelReason(RadioButton otherReasonBtn, EditText otherReasonET,
                                           TextView tv_error, RadioButton[] buttons, ArrayList reasons, Dialog dialog, ReasonListener reasonListener,
                                           View view) {
        String selectedReason = "";
        if (otherReasonBtn.isChecked()) {
            if (otherReasonET.getText().toString().trim().isEmpty()) {
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText("Please specify the reason for cancellation.");
            } else {
                selectedReason = "13|" + otherReasonET.getText().toString().trim();

                dialog.dismiss();
                if (reasonListener == null) return;
                reasonListener.onReasonSelected(selectedReason);
            }
        } else {
            // Stops at the first checked button and uses its trimmed text for the code lookup.
            for (int i = 0; i < buttons.length; i++) {
                RadioButton button = buttons[i];
                if (button.isChecked()) {
                    selectedReason = button.getText().toString().trim();

                    String bseCode = "";
                    for (int j = 0; j < reasons.size(); j++) {
                        String reason = ((StringPair) reasons.get(j)).second;
                        String code = ((StringPair) reasons.get(j)).first;
                        if (reason.equals(selectedReason)) {
                            bseCode = code;
                            break;
                        }
                    }
                    selectedReason = bseCode + "|" + selectedReason;
                    break;
                }
            }
            if (selectedReason.isEmpty()) {
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText("Please select one reason before cancelling.");
            } else {
                dialog.dismiss();
                if (reasonListener == null) return;
                reasonListener.onReasonSelected(selectedReason);
            }
        }
    }

    /**
     * Runs when CancelReasonTask finishes: hides the progress shown before the fetch and reopens
     * the reasons dialog with isFetch false, so an empty result falls back to the bundled JSON
     * instead of fetching again.
     */
    private void showCancelSipAfterLoad(String schemeName, String sipAmount, ReasonListener reasonListener) {
        AppConfig.getInstance().hideProgress();
        showSipCancelReasons(schemeName, sipAmount, false, reasonListener);
    }

    /**
     * Clamps the width to 320–480 dp and the height to at most 600 dp; the lower height bound of 0
     * never forces the dialog taller.
     */
    private void sizeDialogHalf(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        applyDialogWidth(320, 480, dialogWindow, activity);
        applyDialogHeight(0, 600, dialogWindow, activity);
    }

    /**
     * Takes the clicked view only to match the click-listener lambda shape.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Checked reason text turns orange, unchecked text takes the theme's sixty-percent colour. It
     * reads the button's own state; the isChecked argument holds the same value.
     */
    private void updateRadioColor(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.isChecked())
            compoundButton.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
        else
            compoundButton.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.sixtyPercentStyle));
    }

    private static void scrollToBottom(ScrollView scrollView) {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Checked: clears the text, shows the input row, hides any error and scrolls to the bottom
     * after the next layout, since the row only gets a height once visible. Unchecked: clears the
     * text, hides the keyboard and the row. This listener replaces updateRadioColor on that
     * button, so when unchecked it uses the forty-percent colour rather than sixty.
     */
    private void onOtherReasonToggled(EditText otherReason, LinearLayout otherReasonHolder,
                                      ScrollView scrollView, TextView tv_error, CompoundButton buttonView, boolean isChecked) {
        otherReason.setText("");
        if (isChecked) {
            otherReasonHolder.setVisibility(View.VISIBLE);
            scrollView.post(() -> scrollToBottom(scrollView));
            tv_error.setVisibility(View.GONE);
            buttonView.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
        } else {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(otherReason.getWindowToken(), 0);
            otherReasonHolder.setVisibility(View.GONE);
            buttonView.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.fortyPercentStyle));
        }
    }

    /**
     * Width-only clamp to 320–480 dp, converting dp with the application context's resources.
     */
    private void sizeDialogWidth(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        applyDialogWidth(320, 480, dialogWindow, activity.getApplicationContext());
    }

    /**
     * Alert with no title and an Ok button that back press cannot close. Its cancel listener
     * closes the dialog and calls OrderNomineeHelper.logout with the detail fragment class and the
     * tracked activity stack.
     */
    public static void showSimpleMessage(Activity activity, String text) {
        DialogBoxes dialog = new DialogBoxes(activity);
        dialog.showSimpleAlert(activity,
                "",
                text,
                "Ok",
                false,
                false);
        dialog.setCancelListener(new CancelListener() {
            @Override
            public void onDismissed(Dialog dialog) {
                dialog.dismiss();
                OrderNomineeHelper.logout(activity, FragmentHost.getInstance().detailFragmentClass, BaseActivity.activities);

            }
        });
    }

    /**
     * Forwards a dismissal to the caller's listener when one was given.
     */
    private static void notifyDismiss(OnDismissListener listener, DialogInterface dialog) {
        if (null != listener) {
            listener.onDismiss(dialog);
        }
    }

    /**
     * Lists the saved watchlists, with upper-cased titles, leaving out "LAST VIEWED". A create
     * entry (id 6) is added while the stored count is below WatchListActions.getWatchListLimit().
     * That count includes the hidden list.
     */
    private void showAddToWatchlist(ISchemeDetails iSchemeDetails) {
        ArrayList<ActionItem> actionItems = new ArrayList<>();
        final Dialog dialog = new Dialog(activity);
        final ArrayList<SchemeRecord> watchLists = SharedPrefs.getInstance(getContext()).getMarketWatchList();

        // Null entries are skipped. The upper-cased title is also what later goes back to
        // WatchListActions as the list name.
        for (SchemeRecord watchList : watchLists) {
            if (watchList != null) {
                ActionItem item = new ActionItem();
                item.setTitle(watchList.getName().toUpperCase());
                if (!watchList.getName().equalsIgnoreCase("LAST VIEWED"))
                    actionItems.add(item);
            }
        }
        if (watchLists.size() < WatchListActions.getWatchListLimit()) {
            ActionItem createWatchlistItem = new ActionItem();
            createWatchlistItem.setActionId(6);
            if (AppConfig.getInstance().isTradingApp) {
                createWatchlistItem.setTitle("Create new Market Watch");
            } else {
                createWatchlistItem.setTitle(activity.getResources().getString(ResourceIds2.dialog_list_create_new_watchlist));
            }
            createWatchlistItem.setIconRes(DrawableIds.add_to_watchlist);
            createWatchlistItem.setRightIconRes(DrawableIds.add);
            actionItems.add(createWatchlistItem);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.dialog_call_to_action);
        // Back press and an outside touch both close this picker.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Window window = dialog.getWindow();
                        // Narrower clamp, 220–320 dp, than the 320–480 dp used by the alerts.
                        applyDialogWidth(220, 320, window, activity);
                    }
                });
        TextView titleTv = dialog.findViewById(ResourceIds.titleTextView);
        titleTv.setText("Add To");
        LinearLayout holdingLayout = dialog.findViewById(ResourceIds.trade_layout);
        // Hides the lumpsum/SIP button row of the shared layout; this dialog only lists
        // destinations.
        holdingLayout.setVisibility(View.GONE);
        RecyclerView addToList = dialog.findViewById(ResourceIds.recycler_view);
        CallToActionAdapter callToActionAdapter =
                new CallToActionAdapter(activity, actionItems, new CallToActionAdapter.ActionClickListener() {
                    final ArrayList<ActionItem> items = actionItems;

                    @Override
                    public void onItemClick(int position) {

                        // The create row starts createWatchlist, which reports the chosen row
                        // position + 1 when it succeeds.
                        if (items.get(position).getActionId() == 6) {

                            createWatchlist(iSchemeDetails, position);
                        } else {

                            // Any other row maps to stored list position + 1, so the rows line up
                            // with the stored order only while exactly one hidden "LAST VIEWED"
                            // entry comes first. The scheme is added only while that list's rank
                            // is below 50; otherwise nothing is sent and the picker still closes.
                            if (watchLists.get(position + 1).getRank() < 50) {
                                // The upper-cased row title is sent as the watchlist name.
                                final String name = actionItems.get(position).getTitle();

                                WatchListActions.createWatchList(activity, name, iSchemeDetails.getScheme().getSchemeId(), new WatchListActions.ResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        finishStackedActivities();
                                        ConnectionState connectionState = new ConnectionState();
                                        connectionState.setText(name);
                                        connectionState.setStatus(position + 1);
                                        if (FragmentHost.getInstance().getListener() != null) {
                                            FragmentHost.getInstance().getListener().onItemAction(1, connectionState, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                },false);
                            }
                        }
                        // Closes after every row click, whether or not an add was sent.
                        dialog.dismiss();

                    }

                    @Override
                    public void onRightIconClick(int position, ImageView imageView) {

                    }

                });
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false);
        addToList.setLayoutManager(categoriesLayoutManager);
        addToList.setAdapter(callToActionAdapter);
        FeedbackUiState.getInstance().setDialog(dialog);
        dialog.show();
    }

    /**
     * Width clamp to 320–480 dp using the given activity's application context rather than the
     * activity field.
     */
    private void sizeDialogWithActivity(Dialog dialog, Activity activity) {
        Window dialogWindow = dialog.getWindow();
        applyDialogWidth(320, 480, dialogWindow, activity.getApplicationContext());
    }

    /**
     * Decline tells the listener, if there is one, and then closes.
     */
    private static void onTermsDecline(TermsListener termsListener, Dialog dialog, View view) {
        if (termsListener != null)
            termsListener.onDecline();
        dialog.dismiss();
    }

    /**
     * Accept goes through only with the checkbox ticked. Otherwise the dialog stays open, the
     * checkbox takes focus and a toast asks for acceptance.
     */
    private static void onTermsAccept(CheckBox checkBox, TermsListener termsListener, Dialog dialog, Activity activity, View view) {
        if (checkBox.isChecked()) {
            if (termsListener != null)
                termsListener.onAccept();
            dialog.dismiss();
        } else {
            checkBox.setFocusable(true);
            checkBox.setFocusableInTouchMode(true);
            checkBox.requestFocus();
            Toast.makeText(activity, "Please accept Terms and Conditions.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a fixed risk-profile web page with an ACTION_VIEW intent.
     */
    private static void openRiskProfile(Activity activity, View view) {
        String url = "https://www.broker.example/MediaGalary/Newsletter/Mutual-Fund-Risk-Profile-301123.html";
        Intent viewer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(viewer);
    }

    /**
     * Clamps only the width, exactly as sizeDialogWidth does.
     */
    private void sizeDialogFull(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        applyDialogWidth(320, 480, dialogWindow, activity.getApplicationContext());
    }

    /**
     * Reports whether the yes radio is checked, so making no selection at all also reports false,
     * then closes.
     */
    private static void onOptinSubmit(CheckListener checkListener, RadioButton yesRb, Dialog dialog, View view) {
        if (checkListener != null)
            checkListener.onCheckChanged(yesRb.isChecked());
        dialog.dismiss();
    }

    /**
     * Measures every adapter row with unbounded specs and returns the widest measured width in
     * pixels, used to size a ListPopupWindow. One row view is passed back as convertView while the
     * view type stays the same and is dropped when it changes. A throwaway FrameLayout parent is
     * created on first use so rows inflate with layout params. An empty adapter gives 0.
     */
    private int measureAdapterWidth(DropdownAdapter adapter, Activity context) {
        int maxWidth = 0;
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View itemView = null;
        FrameLayout fakeParent = null;
        final int adapterCount = adapter.getCount();
        int viewType = 0;

        for (int i = 0; i < adapterCount; i++) {
            final int dropCurrentViewType = adapter.getItemViewType(i);
            if (dropCurrentViewType != viewType) {
                viewType = dropCurrentViewType;
                itemView = null;
            }
            if (fakeParent == null) {
                fakeParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, fakeParent);
            if (itemView != null) {

                itemView.measure(widthSpec, heightSpec);
                final int itemWidth = itemView.getMeasuredWidth();
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }
        }
        return maxWidth;
    }

    /**
     * Finishes every activity in BaseActivity.activities from index 1 onward, leaving index 0
     * open.
     */
    private void finishStackedActivities() {
        for (int i = 1; i < BaseActivity.activities.size(); i++)
            BaseActivity.activities.get(i).finish();
    }

    /**
     * Centres the window and clamps its width to [smallestWidth, biggestWidth] dp based on the
     * decor view's current width. The attribute changes only when that width is out of range;
     * inside the range the existing width is left alone. Example at density 2: 320–480 dp is
     * 640–960 px, so a 1080 px decor gets 960 and a 500 px decor gets 640. Before the first layout
     * the decor width is 0, which gives the minimum.
     */
    private void applyDialogWidth(int smallestWidth, int biggestWidth, Window dialogWindow, Context ctx) {
        try {
            dialogWindow.setGravity(Gravity.CENTER);
            int viewWidth = dialogWindow.getDecorView().getWidth();
            WindowManager.LayoutParams windowAttr = dialogWindow.getAttributes();
            int biggestWidthPx = ViewUtils2.dpToPx(ctx.getResources(), biggestWidth);
            int smallestWidthPx = ViewUtils2.dpToPx(ctx.getResources(), smallestWidth);
            if (viewWidth > biggestWidthPx)
                windowAttr.width = biggestWidthPx;
            if (viewWidth < smallestWidthPx)
                windowAttr.width = smallestWidthPx;
            dialogWindow.setAttributes(windowAttr);
        } catch (IllegalStateException | ArithmeticException | NullPointerException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: CANCEL AUTO-INVEST MANDATE
    public void showAutoInvestCancel(boolean cancelable) {
        // Confirms a mandate-cancel request. The dialog uses this instance's context, but the
        // highlight colour reads the activity field, so an instance built from the Context
        // constructor fails here and only logs.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_single_button);
            dialog.setCancelable(cancelable);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, getContext());
                        }
                    });

            TextView titleTv = dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTv = dialog.findViewById(ResourceIds.msgTextView);
            TextView okBtn = dialog.findViewById(ResourceIds.okBtn);
            titleTv.setText("Cancel Auto-Invest Mandate");

            String text = "We have received your request to cancel the Auto-Invest Mandate.\n\nIt is Under Process currently.\nYou will be notified once cancelled.\n";
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(ColorResources.lightningYellow));
            // Colours a fixed character range, 72 to 86, of the message. Rewording the text shifts
            // what gets coloured, and an end past the text length makes setSpan throw, which is
            // logged and no dialog appears.
            spannableString.setSpan(highlightSpan, 72, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgTv.setText(spannableString);

            okBtn.setText("OKAY");
            // OK calls the cancel listener with the dialog, then cancels it.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onDismissed(dialog);
                    }
                    dialog.cancel();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();

        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: ENTER AMOUNT DIALOG
    public void showEnterAmount(String title, String misCode, boolean legacy, String enteredAmount, boolean disableLumpsum, int amount, int minInvestAmount) {
        // Amount entry for an order. The field can be prefilled and the hint shows the scheme
        // minimum. Submit checks the value in order: empty, then validateAmount, then the optional
        // cap. Only a value that passes all of them reaches the amount listener.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_enter_amount_order);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            // Scheme data comes from SchemeMasterManager by misCode and is cast to
            // SchemeDetailInfo; validateAmount reads its limits on every submit.
            final SchemeDetailInfo schemeInfo = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(activity, misCode);
            final EditText amountField = dialog.findViewById(ResourceIds.amountET);
            // Select-all on focus lets typing replace the prefilled amount instead of appending to
            // it.
            amountField.setSelectAllOnFocus(true);
            amountField.selectAll();
            if (!enteredAmount.isEmpty())
                amountField.setText(enteredAmount);

            TextInputLayout minAmountLayout = dialog.findViewById(ResourceIds.amountHintITL);
            // Hint minimum: the exit-load value in legacy mode, otherwise the minimum investment,
            // printed without decimals (500.0 gives "500"). These are the same fields
            // validateAmount checks for each mode.
            String amountText = legacy ?
                    String.format(Locale.US, "%.0f", schemeInfo.getExitLoad()) :
                    String.format(Locale.US, "%.0f", schemeInfo.getMinInvestment());

            minAmountLayout.setHint(activity.getString(ResourceIds2.min_amount) + amountText);

            TextView titleTv = dialog.findViewById(ResourceIds.titleTextView);
            titleTv.setText(title);
            CustomTextView submitBtn = (CustomTextView) dialog.findViewById(ResourceIds.submitBtn);
            CustomTextView cancel = (CustomTextView) dialog.findViewById(ResourceIds.cancel);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Long.parseLong reads the raw text, so the field must hold digits only.
                    // validateAmount is called a second time just to fetch its message.
                    if (amountField.getText().toString().isEmpty() || amountField.getText().toString().equalsIgnoreCase("")) {
                        amountField.setError("Please enter proper amount.");
                    } else if (!validateAmount(Long.parseLong(amountField.getText().toString()), schemeInfo, legacy).getFirst()) {
                        amountField.setError(validateAmount(Long.parseLong(amountField.getText().toString()), schemeInfo, legacy).getSecond());
                    } else if (disableLumpsum) {
                        // With disableLumpsum set, amounts above the minInvestAmount argument are
                        // refused. With 5000 passed, 6000 shows the exceed message and 5000 goes
                        // through.
                        if (Long.parseLong(amountField.getText().toString()) > minInvestAmount) {
                            amountField.setError(activity.getString(ResourceIds2.amount_exceed_message));
                        } else {
                            // The dialog closes before the listener gets the text exactly as
                            // typed, not the parsed number. amountListener is read without a null
                            // check, so it must be set before submit.
                            dialog.dismiss();
                            dialog.cancel();
                            amountListener.onAmountConfirmed(dialog, amountField.getText().toString());
                        }
                    } else {
                        dialog.dismiss();
                        dialog.cancel();
                        amountListener.onAmountConfirmed(dialog, amountField.getText().toString());
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ViewUtils2.hideKeyboard(activity);
                }
            });
            // Hides the keyboard however the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ViewUtils2.hideKeyboard(activity);
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
            // Requests the keyboard after showing. Clearing the two window flags lets the dialog's
            // EditText take input-method focus.
            ViewUtils2.showKeyboardDelayed(activity);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (NullPointerException | NumberFormatException | InflateException
                 | Resources.NotFoundException | IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Chooses between a postponable two-button prompt and a single-button prompt that forces KYC
     * reconfirmation; both launch MFWebViewActivity with an auto-submitting HTML form. A
     * kycIndicator of "DORMANT", and any state not matched below, is postponable with the dormant
     * text. "KYC REFRESH" is postponable only up to the due date. A kycStatus of "NOTIFY TRIGGER
     * EVENT" forces reconfirmation.
     */
    public void showDormantKyc(final Activity act) {
        boolean dormant = false;
        String kycMsg = "";

        // The "DORMANT" branch and the final else build the same text and take the same
        // postponable path.
        if (UserSession.getInstance().kycIndicator.equals("DORMANT")) {
            dormant = true;
            kycMsg = "\nWelcome back! Due to inactivity in your Acme Trading account for 52 weeks or more, it’s " +
                    "been marked Dormant & is locked for trading. You can re-activate it easily, though! Click " +
                    "the below button to reconfirm KYC details & proceed to trade.";
        } else if (UserSession.getInstance().kycIndicator.equals("KYC REFRESH")) {
            // Parses kycRectDueDate with the pattern dd-MMM-yy into milliseconds for comparison
            // with AppConfig.serverTime.
            long kycRefreshDueDate = AppConfig.getInstance().parseDateToMillis(UserSession.getInstance().kycRectDueDate, "dd-MMM-yy");
            // Postponing stays possible while serverTime is at or before the parsed due date.
            if (AppConfig.getInstance().serverTime <= kycRefreshDueDate) {
                dormant = true;
            }
            kycMsg = "Please reconfirm a few details to proceed";
        } else if (UserSession.getInstance().kycStatus.equals("NOTIFY TRIGGER EVENT")) {

            kycMsg = "Please reconfirm a few details to proceed";
        } else {
            dormant = true;
            kycMsg = "\nWelcome back! Due to inactivity in your Acme Trading account for 52 weeks or more, it’s " +
                    "been marked Dormant & is locked for trading. You can re-activate it easily, though! Click " +
                    "the below button to reconfirm KYC details & proceed to trade.";
        }
        if (dormant) {
            // Replaces this instance's button listener. Remind-later only closes. Reconfirm starts
            // the web view and then closes even if starting it failed, each step in its own try so
            // one failure does not block the other.
            setButtonListener(new ButtonListener() {
                @Override
                public void onNegative(Dialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }

                @Override
                public void onPositive(Dialog dialog) {
                    try {
                        Intent dormantIntent = new Intent(act, MFWebViewActivity.class);
                        // SizeOfIV field value: 12 on API 22 and below, 16 on newer versions.
                        int saltSize = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? 12 : 16;
                        dormantIntent.putExtra("title", "KYC");
                        // A page that posts its hidden fields as soon as it loads. The session's
                        // uniqueSubId and AppConfig's KYC payload are inserted into single-quoted
                        // attribute values, alongside a GCM flag and the size above.
                        // MFWebViewActivity receives it under "webviewData" with the title "KYC".
                        String HTML = "" +
                                "<html>" +
                                "\t<head></head>" +
                                "\t<body onload=\"document.form1.submit()\">" +
                                "\t\t<form name=\"form1\" action='https://irccm.broker.example/ccmapi/TrackwizzWebApi/A70/TrackWizzRekycwithEncryption' method='POST'>" +
                                "\t\t\t<input  type=\"hidden\" name='uniqueSubmissionID' value='" + UserSession.getInstance().uniqueSubId + "'/>" +
                                "\t\t\t<input  type=\"hidden\" name='payLoad' value='" + AppConfig.getInstance().getKycPayload() + "'/>" +
                                "\t\t\t<input  type=\"hidden\" name='IsGCMEncryption' value='true'/>" +
                                "\t\t\t<input  type=\"hidden\" name='SizeOfIV' value='" + saltSize + "'/>" +
                                "\t\t</form>" +
                                "\t</body>" +
                                "</html>";
                        dormantIntent.putExtra("webviewData", HTML);
                        act.startActivity(dormantIntent);
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }

            });
            // Not cancelable, so the user must pick one of the two buttons.
            showTwoButtonAlert(act, "Important", kycMsg,
                    "Remind me later", "Reconfirm KYC details", false);

        } else {
            // Forced path: the only button is the OK of a simple alert, whose cancel listener
            // launches the same form and then closes.
            setCancelListener(new CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    try {
                        Intent dormantIntent = new Intent(act, MFWebViewActivity.class);
                        int saltSize = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? 12 : 16;
                        dormantIntent.putExtra("title", "KYC");
                        String HTML = "" +
                                "<html>" +
                                "\t<head></head>" +
                                "\t<body onload=\"document.form1.submit()\">" +
                                "\t\t<form name=\"form1\" action='https://irccm.broker.example/ccmapi/TrackwizzWebApi/A70/TrackWizzRekycwithEncryption' method='POST'>" +
                                "\t\t\t<input  type=\"hidden\" name='uniqueSubmissionID' value='" + UserSession.getInstance().uniqueSubId + "'/>" +
                                "\t\t\t<input  type=\"hidden\" name='payLoad' value='" + AppConfig.getInstance().getKycPayload() + "'/>" +
                                "\t\t\t<input  type=\"hidden\" name='IsGCMEncryption' value='true'/>" +
                                "\t\t\t<input  type=\"hidden\" name='SizeOfIV' value='" + saltSize + "'/>" +
                                "\t\t</form>" +
                                "\t</body>" +
                                "</html>";
                        dormantIntent.putExtra("webviewData", HTML);
                        act.startActivity(dormantIntent);
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            });
            // isAllowTouchable false keeps back press from closing it.
            showSimpleAlert(act, "Important", kycMsg, "Reconfirm KYC details", false, false);
        }

    }

    // TAG: MF_OTP_ALERT
    public void showOtpAlert(String title, CharSequence message, String posText, String negText,
                             CharSequence subText, ButtonListener buttonListener, boolean clickable,
                             DetailsListener detailsListener, OnDismissListener dismissListener) {
        // Two-factor OTP prompt with up to two buttons, a message and an optional note with
        // clickable links. Each button calls the passed listener and then dismisses. The passed
        // dismiss listener hears every close, including those button closes. The dialog is not
        // shown while the activity is finishing.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_mf_2fa_otp_alert);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Re-clamps the width after each layout pass; see sizeDialogWidth.
            dialogWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> sizeDialogWidth(dialog));
            dialog.setOnDismissListener((DialogInterface dialogInterface) ->
                    notifyDismiss(dismissListener, dialogInterface));
            CustomTextView tvTitle = dialog.findViewById(ResourceIds.tvTitle);
            tvTitle.setText(title);
            CustomTextView btnOne = dialog.findViewById(ResourceIds.btnOne);
            // The first button carries posText but reports onNegative; the second carries negText
            // and reports onPositive, so callers map by button position. An empty label hides its
            // button.
            if (TextUtils.isEmpty(posText)) {
                btnOne.setVisibility(View.GONE);
            } else {
                btnOne.setText(posText);
                btnOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != buttonListener) {
                            buttonListener.onNegative(dialog);
                        }
                        dialog.dismiss();
                    }
                });
            }

            CustomTextView btnTwo = dialog.findViewById(ResourceIds.btnTwo);
            if (TextUtils.isEmpty(negText)) {
                btnTwo.setVisibility(View.GONE);
            } else {
                btnTwo.setText(negText);
                btnTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != buttonListener) {
                            buttonListener.onPositive(dialog);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // Both buttons get width-2 outlines with 5 dp corners: the first in the theme text
            // colour, the second in orange. The same builder is reused, with every property set
            // again before the second apply.
            ShapeBuilder shapeBuilder = new ShapeBuilder(activity);
            int cornerRadius = AppConfig.getInstance().dpToPx(activity, 5);
            shapeBuilder
                    .setStrokeColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle))
                    .setStrokeWidth(2)
                    .setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius})
                    .apply(btnOne);

            shapeBuilder
                    .setStrokeColorRes(ColorResources.orange)
                    .setStrokeWidth(2)
                    .setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius})
                    .apply(btnTwo);

            CustomTextView tvMessage = dialog.findViewById(ResourceIds.tvMessage);
            tvMessage.setText(message);

            CustomTextView tvNote = dialog.findViewById(ResourceIds.tvNote);
            // An empty note is hidden. LinkMovementMethod makes link spans in subText clickable.
            // With clickable true, a tap anywhere on the note also calls the details listener.
            if (TextUtils.isEmpty(subText)) {
                tvNote.setVisibility(View.GONE);
            } else {
                tvNote.setText(subText);
                tvNote.setMovementMethod(LinkMovementMethod.getInstance());
                if (clickable) {
                    tvNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != detailsListener) {
                                detailsListener.onDetailsClick();
                            }
                        }
                    });
                }
            }

            FeedbackUiState.getInstance().setDialog(dialog);
            // Skips showing for a finishing activity, where adding the dialog window would fail.
            if (!activity.isFinishing())
                dialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: PAY NOW DIALOG
    public void showPayNowDialog(String title, String msg,
                                 String lumpsumAmt, boolean showClose, String btText, boolean cancelable) {
        // Payment prompt. With the button label "PAY NOW" (any case) it shows a UPI/net-banking
        // chooser and reports the choice to the pay listener. Any other label makes the button
        // report to the cancel listener, and an empty label hides the button row.
        try {

            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_single_button_pay_now);
            dialog.setCancelable(cancelable);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, getContext());
                        }
                    });
            ImageView ivCancel = dialog.findViewById(ResourceIds.ivCancel);
            if (showClose) {
                ivCancel.setVisibility(View.VISIBLE);

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            } else {
                ivCancel.setVisibility(View.GONE);
            }
            TextView titleTv = dialog.findViewById(ResourceIds.titleTextView);
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            }

            TextView msgTv = dialog.findViewById(ResourceIds.msgTextView);
            msgTv.setText(msg);
            TextView payNow = dialog.findViewById(ResourceIds.tvPayNow);
            LinearLayout llButton = dialog.findViewById(ResourceIds.llButton);
            View paymentModeLayout = dialog.findViewById(ResourceIds.layout_paymentmode);
            LinearLayout llEditText = dialog.findViewById(ResourceIds.llEditText);
            RadioButton rbUpi = dialog.findViewById(ResourceIds.rbUPI);
            RadioButton rbNetBanking = dialog.findViewById(ResourceIds.rbNetBanking);
            EditText etUpiId = dialog.findViewById(ResourceIds.etUPIId);

            // Limits UPI id input to 99 characters.
            AppConfig.getInstance().setMaxLength(etUpiId, 99);

            boolean isPayNowBtnEnable = false;

            TextView tvFree = dialog.findViewById(ResourceIds.tvFree);
            if (TextUtils.isEmpty(btText)) {
                llButton.setVisibility(View.GONE);
            } else {
                llButton.setVisibility(View.VISIBLE);
                payNow.setText(btText);
                if (btText.equalsIgnoreCase("PAY NOW")) {
                    // The literal is 200000. Above it, UPI is disabled and net banking
                    // preselected. At or below it, UPI stays enabled, net banking is still
                    // preselected, and tapping UPI reveals the id field. Example: "250000"
                    // disables UPI and "200000" does not. lumpsumAmt must parse as a number on
                    // this path; otherwise the exception is logged and no dialog appears.
                    if (Double.parseDouble(lumpsumAmt) > 2_00_000) {
                        rbUpi.setEnabled(false);
                        rbUpi.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.sixtyPercentStyle));
                        tvFree.setBackground(activity.getDrawable(DrawableIds.round_rect_faded_green));
                        llEditText.setVisibility(View.GONE);
                        rbNetBanking.setChecked(true);
                        isPayNowBtnEnable = true;
                    } else {
                        rbUpi.setEnabled(true);
                        rbUpi.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
                        isPayNowBtnEnable = true;
                        rbNetBanking.setChecked(true);
                        llEditText.setVisibility(View.GONE);
                        // The two options are toggled by hand: each click checks one option,
                        // unchecks the other and shows or hides the UPI field.
                        rbUpi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rbUpi.setChecked(true);
                                rbNetBanking.setChecked(false);
                                llEditText.setVisibility(View.VISIBLE);
                            }
                        });
                        tvFree.setBackground(activity.getDrawable(DrawableIds.round_rect_green));
                    }
                    // The payment section appears and the message aligns left only on the PAY NOW
                    // path; other labels centre the message.
                    paymentModeLayout.setVisibility(View.VISIBLE);
                    msgTv.setGravity(Gravity.LEFT);

                    rbNetBanking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rbUpi.setChecked(false);
                            rbNetBanking.setChecked(true);
                            llEditText.setVisibility(View.GONE);
                        }
                    });
                } else {
                    paymentModeLayout.setVisibility(View.GONE);
                    msgTv.setGravity(Gravity.CENTER);
                }
            }
            // Link spans in msg become clickable on every path.
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());

            // Holds the enable flag, which is true only on the PAY NOW path and fixed when the
            // dialog is built.
            boolean finalIsPayNowBtnDisable = isPayNowBtnEnable;
            payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalIsPayNowBtnDisable) {
                        boolean isUpiSelected = rbUpi.isChecked();
                        String upiId = etUpiId.getText().toString().trim();
                        // A UPI id must be non-blank and contain exactly one "@" that is neither
                        // first nor last. "name@bank" passes; "@bank", "name@" and "a@b@c" get a
                        // toast, and the dialog stays open.
                        if (isUpiSelected) {
                            if (TextUtils.isEmpty(upiId)) {
                                Toast.makeText(activity, "Please enter valid upi id", Toast.LENGTH_LONG).show();
                                return;
                            } else if (StringUtils.countMatches(upiId, "@") != 1
                                    || upiId.startsWith("@")
                                    || upiId.endsWith("@")) {
                                Toast.makeText(activity, "Please enter valid upi id", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // The id is sent only for UPI; net banking sends an empty string.
                        if (payListener != null)
                            payListener.onPaymentConfirm(dialog, isUpiSelected, isUpiSelected ? upiId : "");
                    } else {
                        if (cancelListener != null) {
                            cancelListener.onDismissed(dialog);
                        }
                    }
                    // Every path that gets here cancels the dialog, whether or not a listener was
                    // set.
                    dialog.cancel();
                }
            });

            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: RISK ALERT
    public void showSuitabilityAlert(Activity activity, boolean dmatActive, String customerSuitability, TermsListener termsListener) {
        // Risk-profile mismatch warning shown before an order. Yes needs the confirmation box
        // ticked and reports onAccept, No reports onDecline, and Know More opens the risk-profile
        // page.
        try {
            // With no suitability text or an inactive demat flag, no dialog is shown. onAccept is
            // called straight away, so the caller continues as if the user had confirmed.
            if (TextUtils.isEmpty(customerSuitability) || !dmatActive) {
                termsListener.onAccept();
                return;
            }
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_mf_suitability_alert);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> sizeDialogWithActivity(dialog, activity));
            CheckBox cbConfirm = dialog.findViewById(ResourceIds.cbConfirm);

            CustomTextView btnNo = dialog.findViewById(ResourceIds.btnNo);
            btnNo.setOnClickListener((view) -> onTermsDecline(termsListener, dialog, view));
            CustomTextView btnYes = dialog.findViewById(ResourceIds.btnYes);
            btnYes.setOnClickListener((view) -> onTermsAccept(cbConfirm, termsListener, dialog, activity, view));
            int cornerRadius = AppConfig.getInstance().dpToPx(activity, 5);
            ShapeBuilder shapeBuilder = new ShapeBuilder(activity);
            shapeBuilder
                    .setStrokeColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.sixtyPercentStyle))
                    .setStrokeWidth(2)
                    .setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius})
                    .apply(btnNo);

            // A fresh builder for the second button, so nothing carries over from the first.
            shapeBuilder = new ShapeBuilder(activity);
            shapeBuilder
                    .setStrokeColorRes(ColorResources.orange)
                    .setStrokeWidth(2)
                    .setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius})
                    .apply(btnYes);

            CustomTextView tvMessage1 = dialog.findViewById(ResourceIds.tvMessage1);
            String description = "You are investing in a scheme/s that does not align with your " + customerSuitability + " risk profile.";
            // Bolds the profile text from the position where indexOf first finds it in the
            // sentence.
            int profIdx = description.indexOf(customerSuitability);
            SpannableString spannableMsgSingle = new SpannableString(description);
            spannableMsgSingle.setSpan(new StyleSpan(Typeface.BOLD), profIdx, profIdx + customerSuitability.length(), 0);
            tvMessage1.setText(spannableMsgSingle);

            CustomTextView tvKnowMore = dialog.findViewById(ResourceIds.tvKnowMore);
            SpannableString spannableKnowMore = new SpannableString("Know More");
            // 0 to 9 spans all nine characters of "Know More", which is coloured blue and
            // underlined.
            spannableKnowMore.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ColorResources.blueRibbon)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableKnowMore.setSpan(new UnderlineSpan(), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvKnowMore.setText(spannableKnowMore);
            tvKnowMore.setOnClickListener((view) -> openRiskProfile(activity, view));
            FeedbackUiState.getInstance().setDialog(dialog);
            // Not shown while the activity is finishing.
            if (!activity.isFinishing())
                dialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: NEO GOAL DIALOG
    public void showNeoGoal(final Activity activity, String scheme, int color) {
        // Goal-name editor with a live characters-left counter. Neither button closes the dialog;
        // the goal listener receives the dialog and decides.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_neo_goal_layout);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });

            CustomTextView dialog_neo_tv_title = (CustomTextView) dialog.findViewById(ResourceIds.dialog_neo_tv_title);
            CustomEdittext dialog_neo_edt_value = (CustomEdittext) dialog.findViewById(ResourceIds.dialog_neo_edt_value);
            CustomTextView nosofCharacters = (CustomTextView) dialog.findViewById(ResourceIds.neo_dialog_nosofCharacters);
            CustomButton btn_next = (CustomButton) dialog.findViewById(ResourceIds.neo_dialog_btn_next);
            CustomButton btn_cancel = (CustomButton) dialog.findViewById(ResourceIds.neo_dialog_btn_cancel);
            dialog_neo_tv_title.setTextColor(color);
            // Line breaks are removed from the preset text, and the cursor is placed at its end.
            dialog_neo_edt_value.setText(scheme.replace("\n", ""));
            dialog_neo_edt_value.setSelection(dialog_neo_edt_value.getText().length());
            InputFilter[] filterArray = new InputFilter[1];
            // The 30-character filter is installed after the preset text is set, so it limits
            // later edits only; the counter shows 30 minus the current length.
            filterArray[0] = new InputFilter.LengthFilter(30);
            dialog_neo_edt_value.setFilters(filterArray);
            nosofCharacters.setText((30 - dialog_neo_edt_value.length()) + "  characters left");
            dialog_neo_edt_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    nosofCharacters.setText((30 - s.length()) + "  characters left");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            btn_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (goalListener != null) {
                        // Next reports an empty goal string, not the edited text.
                        goalListener.onGoalNext(dialog, "");
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (goalListener != null) {
                        goalListener.onGoalCancel(dialog);
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: NEO RETIREMENT DIALOG
    public void showNeoRetirement(final Activity activity, boolean retirement, int color) {
        // Two-choice goal dialog whose labels and reported goal depend only on the retirement
        // flag. True uses the txtemergency labels and reports txt_neo_EmergencyFund; false uses
        // the pre/post retirement labels and reports txt_neo_RetirementPlanning. Neither button
        // closes the dialog.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_neo_retirement);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });

            CustomRadioButton pre_retirement = (CustomRadioButton) dialog.findViewById(ResourceIds.cb_preRetirement);
            CustomRadioButton post_retirement = (CustomRadioButton) dialog.findViewById(ResourceIds.cb_postRetirement);

            CustomTextView retirementText = (CustomTextView) dialog.findViewById(ResourceIds.dialog_neo_tv_Retirementtitle);
            retirementText.setTextColor(color);

            if (retirement) {
                pre_retirement.setText(activity.getResources().getString(ResourceIds2.txtemergencysafety));
                post_retirement.setText(activity.getResources().getString(ResourceIds2.txtemergencyfuture));
            } else {
                pre_retirement.setText(activity.getResources().getString(ResourceIds2.txtpreRetirement));
                post_retirement.setText(activity.getResources().getString(ResourceIds2.txtpostRetirement));
            }

            CustomButton btn_next = (CustomButton) dialog.findViewById(ResourceIds.neo_dialog_btn_next);
            CustomButton btn_cancel = (CustomButton) dialog.findViewById(ResourceIds.neo_dialog_btn_cancel);


            // The two options are kept exclusive by hand: checking one unchecks the other.
            pre_retirement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        post_retirement.setChecked(false);
                    }

                }
            });

            post_retirement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        pre_retirement.setChecked(false);
                    }

                }
            });

            btn_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The reported goal does not depend on which option is checked.
                    if (goalListener != null) {
                        if (retirement) {
                            goalListener.onGoalNext(dialog, activity.getResources().getString(ResourceIds2.txt_neo_EmergencyFund));
                        } else {
                            goalListener.onGoalNext(dialog, activity.getResources().getString(ResourceIds2.txt_neo_RetirementPlanning));
                        }

                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (goalListener != null) {
                        goalListener.onGoalCancel(dialog);
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: CALL TO ACTION
    public void showCallToAction(Activity activity, ISchemeDetails iSchemeDetails, char isHolding,
                                 boolean isAllowTouchable, ArrayList<ActionItem> actionItemsFromSubType, List<String> excludedAction, Object arg) {
        // Per-scheme action menu. Two top buttons start lumpsum and SIP orders. The list below
        // holds the buildOrderOptions rows, minus excludedAction entries and plus sub-type rows,
        // and a row click dispatches on its action id. Order actions need a trading login,
        // otherwise the open-account dialog shows, and a FragmentHost listener, otherwise they do
        // nothing. Each order action then runs checkOrderEligibility and a KYC check before
        // opening an order screen, a folio chooser, an alert or the dormant-KYC prompt.
        try {
            final Dialog dialog = new Dialog(activity);
            final ArrayList<ActionItem> actionItemArrayList = buildOrderOptions(isHolding);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_call_to_action);
            // isAllowTouchable governs both back press and outside touch.
            dialog.setCanceledOnTouchOutside(isAllowTouchable);
            dialog.setCancelable(isAllowTouchable);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            // Narrower 220–320 dp clamp, as in the watchlist picker.
                            applyDialogWidth(220, 320, window, activity);
                        }
                    });
            TextView titleTv = dialog.findViewById(ResourceIds.titleTextView);
            titleTv.setText(iSchemeDetails.getScheme().getSchemeName());
            // Research schemes (flag 1) get a different header icon.
            if (iSchemeDetails.getScheme().getIsResearch() == 1) {
                ImageView iv = dialog.findViewById(ResourceIds.imgIsHolding);
                iv.setImageResource(DrawableIds.funds_we_like);
            }

            // A customer id of "N/A" triggers a profile reload from SharedPrefs before any
            // eligibility check reads MFProfile.
            if (MFProfile.getInstance().s2kCustomerId.equalsIgnoreCase("N/A")) {
                SharedPrefs sharedPrefs = SharedPrefs.getInstance(DialogBoxes.this.activity);
                sharedPrefs.loadMfProfile();
            }
            LinearLayout holdingLayout = dialog.findViewById(ResourceIds.trade_layout);
            holdingLayout.setVisibility(View.VISIBLE);
            TextView lumpsumTv = dialog.findViewById(ResourceIds.lumpsumTextView);
            // Lumpsum order. If eligible with KYC done, it opens the folio chooser when a folio
            // exists for the scheme, else MFOrderActivity with the scheme, holding flag and
            // FRESH_PURCHASE order type in its bundle. If KYC is pending, the dormant-KYC prompt
            // shows. If not eligible, an alert gives the reason, or nothing shows when the reason
            // is empty, as after the terms redirect.
            lumpsumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (FragmentHost.getInstance().getListener() != null) {
                            InhouseAnalytics.getInstance().eventPrefix = "popin";
                            InhouseAnalytics.getInstance().eventSuffix = "popin";


                            saveLastViewed(iSchemeDetails);
                            TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("Lumpsum", iSchemeDetails);
                            // A separate instance with no listeners, so its alert's OK only closes
                            // it.
                            DialogBoxes dialog = new DialogBoxes(activity);
                            if (orderValidationStatus.getFirst()) {
                                if (AppConfig.getInstance().isKycCompleted()) {
                                    if (OrderNomineeHelper.hasFolioForScheme(DialogBoxes.this.activity, iSchemeDetails)) {
                                        //show select folio dialog
                                        new OrderNomineeHelper().showFolioSelectionDialog(DialogBoxes.this.activity, iSchemeDetails, null, null, TransactionType.FRESH_PURCHASE, isHolding, false);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("iSchemeObject", iSchemeDetails);
                                        bundle.putChar("isHolding", isHolding);
                                        bundle.putInt("orderType", TransactionType.FRESH_PURCHASE.getValue());

                                        Intent intent = new Intent(DialogBoxes.this.activity, MFOrderActivity.class);
                                        intent.putExtras(bundle);
                                        DialogBoxes.this.activity.startActivity(intent);
                                    }
                                } else {
                                    if (DialogBoxes.this.activity != null) {
                                        DialogBoxes rekycdialog = new DialogBoxes(DialogBoxes.this.activity);
                                        rekycdialog.showDormantKyc(DialogBoxes.this.activity);
                                    }
                                }

                            } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                dialog.showSimpleAlert(activity,
                                        iSchemeDetails.getScheme().getSchemeName(),
                                        orderValidationStatus.getSecond(),
                                        "Ok",
                                        false,
                                        false);
                            }
                        }
                    } else {
                        // The activity argument must be a FragmentActivity for this cast.
                        showOpenAccountDialog((FragmentActivity) activity);
                    }
                    dialog.dismiss();
                }
            });

            TextView sipTv = dialog.findViewById(ResourceIds.sipTextView);
            // SIP order: the same flow as lumpsum, with the SIP order type.
            sipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (FragmentHost.getInstance().getListener() != null) {
                            InhouseAnalytics.getInstance().eventPrefix = "popin";
                            InhouseAnalytics.getInstance().eventSuffix = "popin";


                            saveLastViewed(iSchemeDetails);
                            TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("SIP", iSchemeDetails);
                            DialogBoxes alertDialogs = new DialogBoxes(activity);
                            if (orderValidationStatus.getFirst()) {
                                if (AppConfig.getInstance().isKycCompleted()) {
                                    if (OrderNomineeHelper.hasFolioForScheme(DialogBoxes.this.activity, iSchemeDetails)) {
                                        //show select folio dialog
                                        new OrderNomineeHelper().showFolioSelectionDialog(DialogBoxes.this.activity, iSchemeDetails, null, null, TransactionType.SIP, isHolding, false);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("iSchemeObject", iSchemeDetails);
                                        bundle.putChar("isHolding", isHolding);
                                        bundle.putInt("orderType", TransactionType.SIP.getValue());

                                        Intent intent = new Intent(DialogBoxes.this.activity, MFOrderActivity.class);
                                        intent.putExtras(bundle);
                                        DialogBoxes.this.activity.startActivity(intent);
                                    }
                                } else {
                                    if (DialogBoxes.this.activity != null) {
                                        DialogBoxes rekycdialog = new DialogBoxes(DialogBoxes.this.activity);
                                        rekycdialog.showDormantKyc(DialogBoxes.this.activity);
                                    }
                                }

                            } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                alertDialogs.showSimpleAlert(activity,
                                        iSchemeDetails.getScheme().getSchemeName(),
                                        orderValidationStatus.getSecond(),
                                        "Ok",
                                        false,
                                        false);
                            }
                            dialog.dismiss();
                        }
                    } else {
                        showOpenAccountDialog((FragmentActivity) activity);
                    }
                    dialog.dismiss();
                }
            });


            // Each excluded name removes rows whose title matches it, ignoring case. Special names
            // also change the buttons: "SIP_LUMPSUM" hides the whole button row, "Lumpsum" hides
            // its button, and "SIP" hides the SIP button and gives lumpsum weight 2. Those
            // switches sit inside the row loop, so they apply only while at least one row is left.
            if (excludedAction != null) {
                if (excludedAction.size() > 0) {
                    for (int i = 0; i < excludedAction.size(); i++) {
                        for (Iterator<ActionItem> iterator = actionItemArrayList.iterator(); iterator.hasNext(); ) {
                            ActionItem actionItem = iterator.next();
                            String name = actionItem.getTitle();
                            if (name.equalsIgnoreCase(excludedAction.get(i))) {
                                iterator.remove();
                            }
                            if(excludedAction.get(i).equalsIgnoreCase("SIP_LUMPSUM")){
                                //All mode of investments are not available for this scheme.
                                holdingLayout.setVisibility(View.GONE);
                            }else {
                                if(excludedAction.get(i).equalsIgnoreCase("Lumpsum")) {

                                    lumpsumTv.setVisibility(View.GONE);
                                }else {

                                    if(excludedAction.get(i).equalsIgnoreCase("SIP")){
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.weight = 2;
                                        lumpsumTv.setLayoutParams(params);
                                        sipTv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Sub-type rows: if the first is titled "Transaction Details", only that row is added,
            // at index 3 when more than three rows exist and otherwise at the end; in every other
            // case all are appended. Example: holding 'Y', several lists and no label give [2, 3,
            // 4, 5], so it lands between 4 and 5.
            if (actionItemsFromSubType != null && actionItemsFromSubType.size() > 0) {
                if (actionItemsFromSubType.get(0).getTitle().equalsIgnoreCase("Transaction Details")) {
                    if (actionItemArrayList.size() > 3) {
                        actionItemArrayList.add(3, (actionItemsFromSubType.get(0)));
                    } else {
                        actionItemArrayList.add((actionItemsFromSubType.get(0)));
                    }
                } else {
                    actionItemArrayList.addAll(actionItemsFromSubType);
                }
            }
            RecyclerView addToList = dialog.findViewById(ResourceIds.recycler_view);
            CallToActionAdapter callToActionAdapter =
                    new CallToActionAdapter(DialogBoxes.this.activity, actionItemArrayList, new CallToActionAdapter.ActionClickListener() {


                        @Override
                        public void onItemClick(int position) {
                            InhouseAnalytics.getInstance().eventPrefix = "popin";
                            InhouseAnalytics.getInstance().eventSuffix = "popin";
                            // Ignores a position past the end of the list.
                            if (actionItemArrayList.size() <= position) {
                                return;
                            }
                            // Dispatch by action id: 1 flexi invest, 2 redeem, 3 switch, 9 and 10
                            // hand off to the cancel listener after a switch or switch-out check,
                            // 4 fund details, 5, 6 and 7 watchlists, and 8 the cancel listener for
                            // trading users.
                            int iconId = actionItemArrayList.get(position).getActionId();

                            if (iconId == 1) {
                                if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                                    if (FragmentHost.getInstance().getListener() != null) {
                                        saveLastViewed(iSchemeDetails);
                                        // Any order restriction other than "N" stops flexi invest
                                        // here, before the eligibility check and without closing
                                        // the menu.
                                        if (!iSchemeDetails.getOrderRestriction().equalsIgnoreCase("N")) {
                                            DialogBoxes dialog = new DialogBoxes(activity);
                                            dialog.showSimpleAlert(activity,
                                                    iSchemeDetails.getScheme().getSchemeName(),
                                                    "Flexi Investment not available for this scheme",
                                                    "Ok",
                                                    false,
                                                    false);
                                            return;
                                        }
                                        // Eligible flexi orders follow the lumpsum route with the
                                        // SOP order type.
                                        TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("Flexi Invest", iSchemeDetails);

                                        DialogBoxes dialog = new DialogBoxes(activity);
                                        if (orderValidationStatus.getFirst()) {
                                            if (AppConfig.getInstance().isKycCompleted()) {
                                                if (OrderNomineeHelper.hasFolioForScheme(DialogBoxes.this.activity, iSchemeDetails)) {
                                                    //show select folio dialog
                                                    new OrderNomineeHelper().showFolioSelectionDialog(DialogBoxes.this.activity, iSchemeDetails, null, null, TransactionType.SOP, isHolding, false);
                                                } else {
                                                    saveLastViewed(iSchemeDetails);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("iSchemeObject", iSchemeDetails);
                                                    bundle.putChar("isHolding", isHolding);
                                                    bundle.putInt("orderType", TransactionType.SOP.getValue());

                                                    Intent intent = new Intent(DialogBoxes.this.activity, MFOrderActivity.class);
                                                    intent.putExtras(bundle);
                                                    DialogBoxes.this.activity.startActivity(intent);
                                                }
                                            } else {
                                                if (DialogBoxes.this.activity != null) {
                                                    DialogBoxes rekycdialog = new DialogBoxes(DialogBoxes.this.activity);
                                                    rekycdialog.showDormantKyc(DialogBoxes.this.activity);
                                                }
                                            }

                                        } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                            dialog.showSimpleAlert(activity,
                                                    iSchemeDetails.getScheme().getSchemeName(),
                                                    orderValidationStatus.getSecond(),
                                                    "Ok",
                                                    false,
                                                    false);
                                        }
                                    }
                                } else {
                                    showOpenAccountDialog((FragmentActivity) activity);
                                }
                            } else {
                                if (iconId == 2) {
                                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                                        if (FragmentHost.getInstance().getListener() != null) {
                                            saveLastViewed(iSchemeDetails);
                                            DialogBoxes dialog = new DialogBoxes(activity);
                                            TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("Redeem", iSchemeDetails);
                                            // Redeem and switch check KYC before eligibility, the
                                            // reverse of the purchase flows. An eligible redeem
                                            // opens MFAdditionalOrderActivity with the scheme
                                            // under "Scheme Details" and order type 2.
                                            if (AppConfig.getInstance().isKycCompleted()) {
                                                if (orderValidationStatus.getFirst()) {
                                                    Intent intent = new Intent(DialogBoxes.this.activity, MFAdditionalOrderActivity.class);
                                                    intent.putExtra("Scheme Details", iSchemeDetails);
                                                    intent.putExtra("orderType", 2);
                                                    DialogBoxes.this.activity.startActivity(intent);
                                                } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                                    dialog.showSimpleAlert(activity,
                                                            iSchemeDetails.getScheme().getSchemeName(),
                                                            orderValidationStatus.getSecond(),
                                                            "Ok",
                                                            false,
                                                            false);
                                                }
                                            } else {
                                                if (DialogBoxes.this.activity != null) {
                                                    DialogBoxes rekycdialog = new DialogBoxes(DialogBoxes.this.activity);
                                                    rekycdialog.showDormantKyc(DialogBoxes.this.activity);
                                                }
                                            }
                                        }
                                    } else {
                                        showOpenAccountDialog((FragmentActivity) activity);
                                    }
                                } else {
                                    // Switch works like redeem, using the "Switch" check and order
                                    // type 3.
                                    if (iconId == 3) {
                                        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                                            if (FragmentHost.getInstance().getListener() != null) {

                                                saveLastViewed(iSchemeDetails);
                                                DialogBoxes dialog = new DialogBoxes(activity);
                                                TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("Switch", iSchemeDetails);
                                                if (AppConfig.getInstance().isKycCompleted()) {
                                                    if (orderValidationStatus.getFirst()) {
                                                        Intent intent = new Intent(DialogBoxes.this.activity, MFAdditionalOrderActivity.class);
                                                        intent.putExtra("Scheme Details", iSchemeDetails);
                                                        intent.putExtra("orderType", 3);
                                                        DialogBoxes.this.activity.startActivity(intent);
                                                    } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                                        dialog.showSimpleAlert(activity,
                                                                iSchemeDetails.getScheme().getSchemeName(),
                                                                orderValidationStatus.getSecond(),
                                                                "Ok",
                                                                false,
                                                                false);
                                                    }
                                                } else {
                                                    if (DialogBoxes.this.activity != null) {
                                                        DialogBoxes rekycdialog = new DialogBoxes(DialogBoxes.this.activity);
                                                        rekycdialog.showDormantKyc(DialogBoxes.this.activity);
                                                    }
                                                }
                                            }
                                        } else {
                                            showOpenAccountDialog((FragmentActivity) activity);
                                        }
                                    } else if (iconId == 9) {
                                        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                                            if (FragmentHost.getInstance().getListener() != null) {
                                                saveLastViewed(iSchemeDetails);
                                                DialogBoxes dialog = new DialogBoxes(activity);
                                                TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("Switch", iSchemeDetails);
                                                if (orderValidationStatus.getFirst()) {
                                                    // The cancel listener is called with a null dialog
                                                    // and without a null check, so the caller must set
                                                    // one before showing a menu that can contain ids 8,
                                                    // 9 or 10.
                                                    cancelListener.onDismissed(null);
                                                } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                                    dialog.showSimpleAlert(activity,
                                                            iSchemeDetails.getScheme().getSchemeName(),
                                                            orderValidationStatus.getSecond(),
                                                            "Ok",
                                                            false,
                                                            false);
                                                }
                                            }
                                        } else {
                                            showOpenAccountDialog((FragmentActivity) activity);
                                        }
                                    } else if (iconId == 10) {
                                        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                                            if (FragmentHost.getInstance().getListener() != null) {
                                                saveLastViewed(iSchemeDetails);
                                                DialogBoxes dialog = new DialogBoxes(activity);
                                                TripleHolder<Boolean, String, FormField> orderValidationStatus = checkOrderEligibility("Switch Out", iSchemeDetails);
                                                if (orderValidationStatus.getFirst()) {
                                                    cancelListener.onDismissed(null);
                                                } else if (!TextUtils.isEmpty(orderValidationStatus.getSecond())) {
                                                    dialog.showSimpleAlert(activity,
                                                            iSchemeDetails.getScheme().getSchemeName(),
                                                            orderValidationStatus.getSecond(),
                                                            "Ok",
                                                            false,
                                                            false);
                                                }
                                            }
                                        } else {
                                            showOpenAccountDialog((FragmentActivity) activity);
                                        }
                                    } else {
                                        if (iconId == 4) {
                                            saveLastViewed(iSchemeDetails);
                                            // Fund details open in FundDetailsHomeActivity with
                                            // the scheme id as a string, "fromSwitchIn" when the
                                            // row carries extra info, and the NFO model when arg
                                            // is one.
                                            Intent intent = new Intent(getContext(), FundDetailsHomeActivity.class);
                                            intent.putExtra("schemeid", String.valueOf(iSchemeDetails.getScheme().getSchemeId()));

                                            if (!actionItemArrayList.get(position).getExtraInfo().isEmpty()) {
                                                intent.putExtra("fromSwitchIn", true);
                                            }
                                            if (arg instanceof NfoExtraModel) {
                                                intent.putExtra("nfoExtraModel", (NfoExtraModel) arg);
                                            }

                                            getContext().startActivity(intent);
                                        } else {
                                            if (iconId == 6) {

                                                // Create starts with position 0, so success reports
                                                // status 1.
                                                createWatchlist(iSchemeDetails, 0);
                                            } else if (iconId == 5) {

                                                ArrayList<SchemeRecord> watchLists = SharedPrefs.getInstance(DialogBoxes.this.activity).getMarketWatchList();
                                                // Opens the picker only under the same more-than-one
                                                // condition that made buildOrderOptions add row 5.
                                                if (watchLists.size() > 1) {
                                                    showAddToWatchlist(iSchemeDetails);
                                                }
                                            } else if (iconId == 7) {

                                                // Adds the scheme to the SchemeRecord.label list. In
                                                // the trading app it notifies the FragmentHost
                                                // listener with SchemeRecord.count. Otherwise it
                                                // sets result 203 with the count and name, clears
                                                // the label and finishes stacked activities; the
                                                // label is cleared only in this second branch.
                                                WatchListActions.createWatchList(DialogBoxes.this.activity, SchemeRecord.label, String.valueOf(iSchemeDetails.getScheme().getSchemeId()), new WatchListActions.ResultCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        if (AppConfig.getInstance().isTradingApp) {
                                                            finishStackedActivities();
                                                            ConnectionState connectionState = new ConnectionState();
                                                            connectionState.setText(SchemeRecord.label);
                                                            connectionState.setStatus(SchemeRecord.count);
                                                            if (FragmentHost.getInstance().getListener() != null) {
                                                                FragmentHost.getInstance().getListener().onItemAction(1, connectionState, null);
                                                            }
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("selectedWatchList", SchemeRecord.count);
                                                            intent.putExtra("watchListName", SchemeRecord.label);
                                                            SchemeRecord.label = "";
                                                            DialogBoxes.this.activity.setResult(203, intent);
                                                            finishStackedActivities();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorMessage) {
                                                        Toast.makeText(DialogBoxes.this.activity, errorMessage, Toast.LENGTH_SHORT).show();
                                                    }
                                                },false);
                                            } else if (iconId == 8) {
                                                if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                                                    cancelListener.onDismissed(null);
                                                } else {
                                                    showOpenAccountDialog((FragmentActivity) activity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Closes the menu after each dispatch, including those that only
                            // showed an alert.
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightIconClick(int position, ImageView imageView) {
                            // Right-icon taps. Id 1, which buildOrderOptions never adds but
                            // sub-type rows can carry, shows the flexi-invest tooltip sized to the
                            // list width minus 70 px. Id 5 opens the watchlist picker just as a
                            // row tap does.
                            if (actionItemArrayList.size() <= position) {
                                return;
                            }
                            int iconId = actionItemArrayList.get(position).getActionId();
                            if (iconId == 1) {
                                int width = addToList.getWidth() - 70;

                                AppConfig.getInstance().showTooltip(DialogBoxes.this.activity,
                                        imageView,
                                        DialogBoxes.this.activity.getString(ResourceIds2.tooltip_flexi_invest),
                                        Gravity.START,
                                        2,
                                        width, null);
                            } else {
                                if (iconId == 5) {
                                    ArrayList<SchemeRecord> watchLists = SharedPrefs.getInstance(DialogBoxes.this.activity).getMarketWatchList();
                                    if (watchLists.size() > 1) {
                                        showAddToWatchlist(iSchemeDetails);
                                    }
                                }
                            }
                        }
                    });
            LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(
                    DialogBoxes.this.activity, LinearLayoutManager.VERTICAL, false);
            addToList.setLayoutManager(categoriesLayoutManager);
            addToList.setAdapter(callToActionAdapter);

            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IndexOutOfBoundsException | Resources.NotFoundException
                 | InflateException | IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    // TAG: CHEQUE REJECT
    public void showChequeReject(Activity activity, String msg) {
        // Non-cancelable notice. OK calls the cancel listener with the dialog, then dismisses it.
        // It is built on this instance's context but sized with the activity argument.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_cheque_reject);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onDismissed(dialog);
                    }
                    dialog.dismiss();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: CALL SUPPORT
    public void showFeelItSayIt(final Activity activity, short selectedNumber, String local, String tollfreeno) {
        // Call-support dialog that shows either a local or a toll-free number, with a call button
        // that dials directly once the STD code passes its check.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_feelit_sayit);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            dialog.setCancelable(true);
            final String number;
            ImageView callNowBtn = (ImageView) dialog.findViewById(ResourceIds.btnCall);
            final CustomEdittext stdCode = (CustomEdittext) dialog.findViewById(ResourceIds.stdCode);
            final LinearLayout layoutLocalNo = (LinearLayout) dialog.findViewById(ResourceIds.localNumberLayout);
            final LinearLayout layoutTollFreeNo = (LinearLayout) dialog.findViewById(ResourceIds.tollFreeNumberLayout);
            TextView localTxtView = (TextView) dialog.findViewById(ResourceIds.localNumber);
            TextView tollfreeTxtView = (TextView) dialog.findViewById(ResourceIds.tollFreeNumber);

            if (AppConfig.getInstance().isTradingApp) {
                localTxtView.setText(activity.getString(ResourceIds2.tel_sharekhanapp));
            } else {
                localTxtView.setText(activity.getString(ResourceIds2.tel_instamf));
            }

            // The local number is the argument unless it is null or empty and a "local_number"
            // preference is stored, in which case the stored value is used. A null argument with
            // no stored value leaves the number null.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String rmNumber = prefs.getString("local_number", "");
            if ((local == null || local.equalsIgnoreCase("")) && !rmNumber.isEmpty()) {
                number = rmNumber;
            } else {
                number = local;
            }


            // 1 shows the local row with the chosen number and 2 shows the toll-free row; other
            // values leave both rows as the layout has them.
            if (selectedNumber == 1) {
                layoutLocalNo.setVisibility(View.VISIBLE);
                layoutTollFreeNo.setVisibility(View.GONE);
                if (number != null) {
                    localTxtView.setText(number);
                }
            } else if (selectedNumber == 2) {
                layoutLocalNo.setVisibility(View.GONE);
                layoutTollFreeNo.setVisibility(View.VISIBLE);
                if (tollfreeno != null) {
                    tollfreeTxtView.setText(tollfreeno);
                }
            }
            Animation shake = AnimationUtils.loadAnimation(activity, AnimRes.swinging);
            // The call button swings, repeating 10 times.
            shake.setRepeatCount(10);
            callNowBtn.setAnimation(shake);

            callNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code counts as 0. A one-character code, or one that parses to 0, is
                    // refused: "5" and "00" fail, while "022" parses to 22, has three characters
                    // and passes. This check runs before the row check, so the toll-free path
                    // needs a valid code too.
                    int STDcode;
                    if (!stdCode.getText().toString().equals("")) {
                        STDcode = Integer.parseInt(stdCode.getText().toString());
                    } else {
                        STDcode = 0;
                    }
                    if (stdCode.getText().length() == 1 || STDcode == 0) {
                        stdCode.setError("Please enter valid std code");
                        stdCode.requestFocus();
                    } else if ((layoutLocalNo.getVisibility() == View.VISIBLE && !stdCode.getText().toString().equals(""))
                            || layoutTollFreeNo.getVisibility() == View.VISIBLE) {

                        // ACTION_CALL dials without a confirmation step and needs the CALL_PHONE
                        // permission. The local number is dialled as the typed code followed by
                        // the number.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        if (selectedNumber == 1) {

                            intent.setData(Uri.parse("tel:" + stdCode.getText().toString() + number));
                        } else if (selectedNumber == 2) {
                            intent.setData(Uri.parse("tel:" + tollfreeno));

                        }


                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Picks a target app from the activities that handle the call. A match
                        // whose ResolveInfo text contains "com.android.phone" sets that package;
                        // otherwise one containing "call" sets the package parsed from the second
                        // space-separated token, before "/". For "ResolveInfo{1a2b
                        // a.b.dialer/.CallActivity m=0x108000}" that gives "a.b.dialer". Later
                        // matches override earlier ones.
                        List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (int i = 0; i < matches.size(); i++) {
                            if (matches.get(i).toString().toLowerCase().contains("com.android.phone")) {
                                intent.setPackage("com.android.phone");
                            } else if (matches.get(i).toString().toLowerCase().contains("call")) {
                                String fullName = matches.get(i).toString().split("[ ]")[1];
                                String[] substring = fullName.split("[/]");
                                intent.setPackage(substring[0]);
                            }
                        }
                        activity.startActivity(intent);
                        dialog.dismiss();


                    } else {
                        stdCode.setError(Html.fromHtml("<font color='red'>STD Code</font>"));
                        stdCode.requestFocus();
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IndexOutOfBoundsException | InflateException
                 | Resources.NotFoundException | IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: CREATE NEW
    public void showCreateWatchlist(NameListener nameListener) {
        // Name prompt for a new watchlist. Submit closes the dialog and passes the trimmed text
        // with state 0 to the argument listener without checking it; createWatchlist does the
        // checks. Cancel, and any dismissal, hides the keyboard.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_create_new);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            // Hint and title use fixed market-watch wording in the trading app and string
            // resources elsewhere.
            TextInputLayout editTextWatchNameContainer = (TextInputLayout) dialog.findViewById(ResourceIds.editTextWatchNameContainer);
            if (AppConfig.getInstance().isTradingApp) {
                editTextWatchNameContainer.setHint("Market Watch");
            } else {
                editTextWatchNameContainer.setHint("Watchlist");
            }
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            if (AppConfig.getInstance().isTradingApp) {
                titleTV.setText("Create New Market Watch");
            } else {

                titleTV.setText(activity.getString(ResourceIds2.dialog_list_create_new_watchlist));
            }
            final EditText editText = (EditText) dialog.findViewById(ResourceIds.editTextWatchlistName);

            editText.setSelectAllOnFocus(true);
            editText.selectAll();
            CustomTextView submitBtn = (CustomTextView) dialog.findViewById(ResourceIds.submitBtn);
            CustomTextView cancel = (CustomTextView) dialog.findViewById(ResourceIds.cancel);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                    nameListener.onNameEntered(editText.getText().toString().trim(), 0);
                }
            });


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ViewUtils2.hideKeyboard(activity);
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ViewUtils2.hideKeyboard(activity);
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
            ViewUtils2.showKeyboardDelayed(activity);
            //below code for make focus of alertdailog EditText
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (NullPointerException | InflateException | Resources.NotFoundException
                 | IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: SIP CANCEL REASON
    public void showSipCancelReasons(String schemeName, String sipAmount, boolean isFetch, ReasonListener reasonListener) {
        // Lists SIP cancellation reasons as radio buttons plus a free-text other reason. Reasons
        // come from AppConfig's shared cache; when it is empty they are either fetched first
        // (isFetch) or read from the bundled JSON string. Submit passes "code|reason" to the
        // listener, as built by submitCancelReason.
        try {
            ArrayList<StringPair> cancelReasons = AppConfig.getInstance().cancelReasons;

            if (isFetch) {
                // Fetch path: shows progress, starts CancelReasonTask and returns; the task's
                // callback reopens this dialog with isFetch false.
                if (cancelReasons == null || cancelReasons.size() == 0) {
                    AppConfig.getInstance().showProgress(activity, true);
                    CancelReasonTask cancelReasonTask = new CancelReasonTask(activity);
                    cancelReasonTask.setListener(() -> showCancelSipAfterLoad(schemeName, sipAmount, reasonListener));
                    cancelReasonTask.start();
                    return;
                }
            } else {
                // Fallback: parses a JSON array of objects with "BSECode" and "Reason" keys into
                // code/text pairs and stores them in the cache, so later calls skip parsing. A
                // missing key throws JSONException, which is logged, and no dialog appears.
                if (cancelReasons == null || cancelReasons.size() == 0) {
                    cancelReasons = new ArrayList<>();
                    String json = activity.getString(ResourceIds2.sipCancelReasonJson);
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        StringPair stringPair = new StringPair(jsonObject.getString("BSECode"), jsonObject.getString("Reason"));
                        cancelReasons.add(stringPair);
                    }
                    AppConfig.getInstance().cancelReasons = cancelReasons;
                }
            }

            // Final reference for the lambdas below; it is the cached list object itself.
            final ArrayList<StringPair> reasonList = cancelReasons;

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_sipcancel);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final ScrollView scrollView = dialog.findViewById(ResourceIds.scrollView);
            dialogWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> sizeDialogHalf(dialog));

            TextView schemeNameTV = (TextView) dialog.findViewById(ResourceIds.tvSchemeName);
            schemeNameTV.setText(schemeName);

            final TextView textView_otherReason_charCount = dialog.findViewById(ResourceIds.tvCharCount);
            final TextView tv_error = dialog.findViewById(ResourceIds.tvError);
            TextView tvSipAmt = (TextView) dialog.findViewById(ResourceIds.tvSipAmt);
            if (!TextUtils.isEmpty(sipAmount)) {
                // The amount is cut to a whole number, not rounded: "1500.75" shows 1500.
                tvSipAmt.setText("SIP Amount : " + (long) Double.parseDouble(sipAmount));
            }

            ImageView ivCancel = dialog.findViewById(ResourceIds.ivCancel);
            // The close icon dismisses without telling the listener.
            ivCancel.setOnClickListener((view) -> dismissDialog(dialog, view));

            final RadioButton[] rb = new RadioButton[reasonList.size()];
            final LinearLayout ll_OtherReason = dialog.findViewById(ResourceIds.llOtherReason);
            final EditText editText_otherReason = (EditText) dialog.findViewById(ResourceIds.etOtherReason);
            RadioGroup rgp = (RadioGroup) dialog.findViewById(ResourceIds.radioGroup);
            // Clears any children from the layout before adding one radio per reason, in list
            // order.
            rgp.removeAllViews();
            for (int i = 0; i < reasonList.size(); i++) {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                rb[i] = (RadioButton) layoutInflater.inflate(LayoutRes.radio_button, null, false);
                rb[i].setText(reasonList.get(i).second);
                rb[i].setOnCheckedChangeListener((compoundButton, isChecked) -> updateRadioColor(compoundButton, isChecked));
                rgp.addView(rb[i]);
            }
            editText_otherReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    tv_error.setVisibility(View.GONE);
                    if (editable.toString().isEmpty()) {
                        textView_otherReason_charCount.setText("0/60");
                    } else {
                        textView_otherReason_charCount.setText(editable.toString().length() + "/60");
                    }
                }
            });

            RadioButton otherReason = null;
            // The first reason with code 13 becomes the other-reason button and gets the toggle
            // listener in place of the colour one. With no such code the reference stays null.
            for (int i = 0; i < reasonList.size(); i++) {
                // Other Reason Id=13
                if (reasonList.get(i).first.equalsIgnoreCase("13")) {
                    otherReason = rb[i];
                    otherReason.setOnCheckedChangeListener((buttonView, isChecked) -> onOtherReasonToggled(editText_otherReason, ll_OtherReason, scrollView,
                            tv_error, buttonView, isChecked));
                    break;
                }
            }

            TextView submit = (TextView) dialog.findViewById(ResourceIds.cancelOrderBtn);
            ShapeBuilder shapeBuilder = new ShapeBuilder(activity);
            // Orange fill with corner radius 10.
            shapeBuilder
                    .setFillColorRes(ColorResources.orange3)
                    .setCornerRadii(new float[]{10, 10, 10, 10})
                    .apply(submit);

            final RadioButton finalOtherReason = otherReason;
            submit.setOnClickListener((view) ->
                    submitCancelReason(finalOtherReason, editText_otherReason, tv_error,
                            rb, reasonList, dialog, reasonListener, view));
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: SIMPLE ALERT
    public void showSimpleAlert(Activity activity, String title, String text, String lable, boolean isAllowTouchable, boolean crossDisplay) {
        // Single-button alert. The dialog uses this instance's context and is sized with the
        // activity argument. OK calls the cancel listener with the dialog and then dismisses; the
        // optional close icon dismisses without calling it.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_single_button);
            // isAllowTouchable controls whether back press can close it.
            dialog.setCancelable(isAllowTouchable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTextView);
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);

            // An empty title hides the title view; the title must not be null.
            if (title.isEmpty()) {
                titleTV.setVisibility(View.GONE);
            }
            if (crossDisplay) {
                ImageView closePopup = (ImageView) dialog.findViewById(ResourceIds.closePopup);
                closePopup.setVisibility(View.VISIBLE);
                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


            }
            // The not-an-MF-user message, which checkOrderEligibility returns, always gets the
            // title "Alert".
            if (text.equalsIgnoreCase(activity.getString(ResourceIds2.mf_not_user))) {
                titleTV.setText("Alert");
            } else {
                titleTV.setText(title);
            }
            msgTV.setText(text);


            okBtn.setText(lable);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onDismissed(dialog);
                    }
                    dialog.dismiss();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: SINGLE BUTTON ALERT
    public void showSingleButtonAlert(String title, CharSequence text, String lable, boolean isAllowTouchable) {
        // Single-button alert taking a CharSequence message whose link spans are clickable. OK
        // calls the cancel listener field, then cancels the dialog. It needs only this instance's
        // context.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_single_button);
            dialog.setCancelable(isAllowTouchable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, getContext());
                        }
                    });
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTextView);
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);

            if (title.isEmpty()) {
                titleTV.setVisibility(View.GONE);
            }
            titleTV.setText(title);
            msgTV.setText(text);
            msgTV.setMovementMethod(LinkMovementMethod.getInstance());
            okBtn.setText(lable);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onDismissed(dialog);
                    }
                    dialog.cancel();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: MANDATE FAILED
    public void showMandateFailedAlert(boolean isAllowTouchable) {
        // The mandate list could not be fetched. OK calls the cancel listener, which retries.
        showSingleButtonAlert("Auto-Invest Mandate", "We could not fetch your mandate details. Please try again.", "OK", isAllowTouchable);
    }

    // TAG: CONFIRMATION
    public void showConfirmation(Activity activity, String text) {
        // Not cancelable; OK calls the cancel listener, then dismisses.
        showSimpleAlert(activity, "Confirmation", text, "OK", false, false);
    }

    //TAG: TWO BUTTON ALERT
    public void showTwoButtonAlert(Activity activity, String title, String text, String negativeText, String positiveText, boolean isAllowTouchable) {
        // Two-button alert. Neither button closes the dialog: each calls the button listener with
        // it, and the listener must dismiss, as showDormantKyc's does. With no listener and
        // isAllowTouchable false, the dialog cannot be closed.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_two_buttons);
            dialog.setCanceledOnTouchOutside(isAllowTouchable);
            dialog.setCancelable(isAllowTouchable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTextView);

            TextView cancelBtn = (TextView) dialog.findViewById(ResourceIds.cancelBtn);
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);

            if (title.isEmpty()) {
                titleTV.setVisibility(View.GONE);
            }
            titleTV.setText(title);
            msgTV.setText(text);
            cancelBtn.setText(negativeText);
            okBtn.setText(positiveText);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != buttonListener) {
                        buttonListener.onNegative(dialog);
                    }
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != buttonListener) {
                        buttonListener.onPositive(dialog);
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    //TAG: TWO BUTTON ALERT SP
    public void showTwoButtonAlertSpannable(Activity activity, String title, SpannableString text, String negativeText, String positiveText, boolean isAllowTouchable) {
        // Same as showTwoButtonAlert, but with a SpannableString message whose link spans are
        // clickable.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_two_buttons);
            dialog.setCanceledOnTouchOutside(isAllowTouchable);
            dialog.setCancelable(isAllowTouchable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTextView);

            TextView cancelBtn = (TextView) dialog.findViewById(ResourceIds.cancelBtn);
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);

            if (title.isEmpty()) {
                titleTV.setVisibility(View.GONE);
            }
            titleTV.setText(title);
            msgTV.setText(text);
            msgTV.setMovementMethod(LinkMovementMethod.getInstance());
            cancelBtn.setText(negativeText);
            okBtn.setText(positiveText);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != buttonListener) {
                        buttonListener.onNegative(dialog);
                    }
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != buttonListener) {
                        buttonListener.onPositive(dialog);
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: AUTO-INVEST ALERT
    public void showAutoInvestRegister(String recommendedAmt, boolean cancelable) {
        // Asks for a larger mandate, showing recommendedAmt rounded up by roundUpAmount. REGISTER
        // NOW calls the cancel listener, then cancels. The highlight colour reads the activity
        // field.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_with_single_button);
            dialog.setCancelable(cancelable);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, getContext());
                        }
                    });
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTextView);
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);
            titleTV.setText("Auto-Invest Mandate");

            // Example: "23500" becomes ceil(2.35) × 10000 = "30000".
            String recommendedAutopayAmt = roundUpAmount(recommendedAmt);
            String text = "We observe your mandate is not sufficient for the new SIP you are registering for.\n\nKindly set up a new mandate with a higher amount of ₹ " + recommendedAutopayAmt + " to continue your SIP registration.\n";

            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(ColorResources.orange));
            // Colours from three characters past the first "of", skipping "of ", up to the first
            // "to"; in this text that covers the rupee sign and the amount. A rewording that adds
            // an earlier "of" or "to" moves the highlight.
            spannableString.setSpan(colorSpan, text.indexOf("of") + 3, text.indexOf("to"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgTV.setText(spannableString);

            okBtn.setText("REGISTER NOW");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onDismissed(dialog);
                    }
                    dialog.cancel();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();

        } catch (NullPointerException | IllegalStateException | Resources.NotFoundException
                 | InflateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: NEO SIP EDIT
    public void showNeoSipEdit(final Activity activity, List<String> startDates, String frequency, String tenureYears, MFNEOSchemeModel neoScheme) {
        // Edits a goal SIP's auto-sweep and start date through two popup lists and shows the
        // frequency and instalment count. Confirm reports the two label texts; neither button
        // closes the dialog.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_neo_invest_sip_edit);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            CustomTextView btn_confirm = (CustomTextView) dialog.findViewById(ResourceIds.neo_dialog_btn_confirm);
            CustomTextView btn_cancel = (CustomTextView) dialog.findViewById(ResourceIds.neo_dialog_btn_cancel);
            final TextView tvAutoSweep = (TextView) dialog.findViewById(ResourceIds.tvAutoSweep);
            CustomTextView titleTv = (CustomTextView) dialog.findViewById(ResourceIds.titleTextView);
            titleTv.setText(neoScheme.getSchemeName());

            final ListPopupWindow autoSweepPopup = new ListPopupWindow(activity);
            final List<String> autoSweepOptions = new ArrayList<>();
            autoSweepOptions.add("Yes");
            autoSweepOptions.add("No");
            final DropdownAdapter autoSweepAdapter = new DropdownAdapter(activity, autoSweepOptions);
            autoSweepPopup.setAdapter(autoSweepAdapter);
            // The adapter marks "Yes" as selected while the label shows the scheme's current
            // auto-sweep value.
            autoSweepAdapter.setSelectedPosition(0);
            tvAutoSweep.setText(neoScheme.getAutoSweep());
            autoSweepPopup.setAnchorView(tvAutoSweep);
            // Popup width is the widest measured row.
            autoSweepPopup.setWidth(measureAdapterWidth(autoSweepAdapter, activity));
            autoSweepPopup.setModal(true);
            autoSweepPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    autoSweepPopup.dismiss();
                    autoSweepAdapter.setSelectedPosition(position);
                    tvAutoSweep.setText(autoSweepOptions.get(position));
                }
            });
            tvAutoSweep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoSweepPopup.show();
                }
            });

            final TextView tvStartDate = (TextView) dialog.findViewById(ResourceIds.tvStartDate);
            final ListPopupWindow startDatePopup = new ListPopupWindow(activity);
            final DropdownAdapter startDateAdapter = new DropdownAdapter(activity, startDates);
            startDatePopup.setAdapter(startDateAdapter);
            startDateAdapter.setSelectedPosition(0);
            tvStartDate.setText(neoScheme.getSipStartDate());
            startDatePopup.setAnchorView(tvStartDate);
            startDatePopup.setWidth(measureAdapterWidth(startDateAdapter, activity));
            // More than two dates get a fixed 200 px popup height; two or fewer wrap their
            // content.
            if (startDates.size() > 2) {
                startDatePopup.setHeight(200);
            } else {
                startDatePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            }
            startDatePopup.setModal(true);
            startDatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startDatePopup.dismiss();
                    startDateAdapter.setSelectedPosition(position);
                    tvStartDate.setText(startDates.get(position));
                }
            });
            tvStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDatePopup.show();
                }
            });

            TextView tvFrequency = (TextView) dialog.findViewById(ResourceIds.tvFrequency);
            tvFrequency.setText(frequency);
            TextView tvInstallments = (TextView) dialog.findViewById(ResourceIds.tvInstallments);
            // Instalments are tenure years × 12, so "5" shows 60. A non-numeric tenure throws, the
            // exception is logged and no dialog appears.
            tvInstallments.setText(String.valueOf(Integer.parseInt(tenureYears) * 12));

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sipListener != null) {
                        sipListener.onSipConfirm(dialog, tvAutoSweep.getText().toString(), tvStartDate.getText().toString());
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sipListener != null) {
                        sipListener.onSipCancel(dialog);
                    }
                }
            });
            // Not cancelable, and unlike the other dialogs it is not registered with
            // FeedbackUiState.
            dialog.setCancelable(false);
            dialog.show();
        } catch (NullPointerException | InflateException | IllegalStateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: OPT-IN / OPT-OUT
    public void showOptInOptOut(CheckListener checkListener, Boolean showNomineeNote) {
        // Opt-in/opt-out choice; submit reports whether the yes radio is checked and closes. The
        // nominee note shows only when showNomineeNote is true, and the dialog is skipped while
        // the activity is finishing.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_mf_optin_otpout_alert);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> sizeDialogFull(dialog));
            RadioButton rbYes = dialog.findViewById(ResourceIds.rbYes);
            TextView btnSubmit = dialog.findViewById(ResourceIds.btnSubmit);
            CustomCheckbox tvNomineeNote = dialog.findViewById(ResourceIds.tvNomineeNote);
            tvNomineeNote.setVisibility(showNomineeNote.booleanValue() ? View.VISIBLE : View.GONE);
            btnSubmit.setOnClickListener((view) -> onOptinSubmit(checkListener, rbYes, dialog, view));
            ShapeBuilder shapeBuilder = new ShapeBuilder(activity);
            int cornerRadius = AppConfig.getInstance().dpToPx(activity, 5);
            shapeBuilder
                    .setStrokeColorRes(ColorResources.orange)
                    .setStrokeWidth(2)
                    .setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius})
                    .apply(btnSubmit);
            FeedbackUiState.getInstance().setDialog(dialog);
            if (!activity.isFinishing())
                dialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: ORDER ERROR
    public void showOrderError(final Activity activity, String message, boolean hideChangeAmount) {
        // Order error with two choices, both reported to the mandate listener in
        // checkOrderEligibility's result shape. Change amount sends (false, change-amount message,
        // MonthlyAmount); same amount sends (true, continue message, None). Neither button closes
        // the dialog.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_order_error_layout);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTV);
            msgTV.setText(message);
            CustomButton changeAmountBtn = (CustomButton) dialog.findViewById(ResourceIds.oredrerr1);
            CustomButton sameAmountBtn = (CustomButton) dialog.findViewById(ResourceIds.oredrerr2);
            // hideChangeAmount leaves only the same-amount choice.
            if (hideChangeAmount) {
                changeAmountBtn.setVisibility(View.GONE);
            } else {
                changeAmountBtn.setVisibility(View.VISIBLE);
            }
            changeAmountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mandateListener != null) {
                        mandateListener.onMandateLower(dialog,
                                new TripleHolder<>(Boolean.FALSE,
                                        activity.getResources().getString(ResourceIds2.order_change_the_amount_error_bank_mandate),
                                        FormField.MonthlyAmount));
                    }
                }
            });
            sameAmountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mandateListener != null) {
                        mandateListener.onMandateSame(dialog,
                                new TripleHolder<>(Boolean.TRUE,
                                        activity.getResources().getString(ResourceIds2.continue_with_same_amount),
                                        FormField.None));
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: RATE US
    public void showRateUs(final Activity activity, String message, ButtonListener buttonListener) {
        // Rate-us prompt. Rate now opens the app's store page, calls onPositive, marks the app
        // rated and closes. Remind later clears the rate-us preferences, closes and calls
        // onNegative.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_alert_rate_us);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            // This later call wins, so the dialog ends up non-cancelable.
            dialog.setCancelable(false);
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView rateNowBtn = (TextView) dialog.findViewById(ResourceIds.tvRateNow);
            TextView remindMeBtn = (TextView) dialog.findViewById(ResourceIds.tvRemindLater);

            titleTV.setText(message);


            rateNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The market: link needs a store app; if none handles it,
                        // ActivityNotFoundException is logged and the store listing's web page
                        // opens instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        ExceptionLogger.logException(anfe);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                    if (null != buttonListener) {
                        buttonListener.onPositive(dialog);
                    }
                    AppConfig.getInstance().setAppRated(activity, true);
                    dialog.dismiss();
                }
            });
            remindMeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remind later closes before calling the listener, the reverse of rate now.
                    SharedPrefsGeneric.getInstance(activity).clearRateUs();
                    dialog.dismiss();
                    if (null != buttonListener) {
                        buttonListener.onNegative(dialog);
                    }
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | InflateException | IllegalStateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: RENAME WATCHLIST
    public void showRenameWatchlist(Context ctx, String name, NameListener nameListener) {
        // Rename prompt prefilled with the current name. Submit refuses an empty name with an
        // error alert and a name equal to the current one (ignoring case) with a toast; any other
        // trimmed name goes to the argument listener.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_create_new);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });
            TextInputLayout editTextWatchNameContainer = (TextInputLayout) dialog.findViewById(ResourceIds.editTextWatchNameContainer);
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            if (AppConfig.getInstance().isTradingApp) {
                editTextWatchNameContainer.setHint("Enter Market Watch name");
                titleTV.setText("Rename Market Watch");
            } else {
                editTextWatchNameContainer.setHint("Watchlist Name");
                titleTV.setText(activity.getString(ResourceIds2.rename_watchlist));
            }
            final EditText editText = (EditText) dialog.findViewById(ResourceIds.editTextWatchlistName);
            // The prefill is upper-cased with Locale.US. The 10-character filter is installed
            // afterwards, so it limits later edits only.
            editText.setText(name.toUpperCase(Locale.US));
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            editText.setSelectAllOnFocus(true);
            editText.selectAll();
            final CustomTextView submitBtn = (CustomTextView) dialog.findViewById(ResourceIds.submitBtn);
            CustomTextView cancel = (CustomTextView) dialog.findViewById(ResourceIds.cancel);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText editText = dialog.findViewById(ResourceIds.editTextWatchlistName);
                    String edvalue = editText.getText().toString().trim();
                    // An empty name closes this dialog before the error alert, so the user has to
                    // open rename again.
                    if (edvalue.equals("")) {
                        dialog.dismiss();
                        showSimpleAlert(activity, "Error", activity.getString(ResourceIds2.enter_valid_name), "OK", true, false);
                    } else if (name.equalsIgnoreCase(edvalue)) {
                        // Reached when the entry matches the current name ignoring case; for
                        // example, current "growth" and entry "GROWTH". It only hides the keyboard
                        // and shows a toast, and the dialog stays.
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(submitBtn.getWindowToken(), 0);
                        AppConfig.getInstance().showToast(activity,
                                "Please enter a different name",
                                Toast.LENGTH_SHORT);
                    } else {
                        LogHelper.logError("DialogBoxes", "editTextValue " + edvalue);
                        // Closes only when a listener is present; without one, the dialog stays
                        // open.
                        if (nameListener != null) {
                            nameListener.onNameEntered(edvalue, 0);
                            dialog.cancel();
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ViewUtils2.hideKeyboard(activity);
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
            //below code for make focus of alertdailog EditText
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ViewUtils2.showKeyboardDelayed(activity);
        } catch (IllegalStateException | NullPointerException | Resources.NotFoundException
                 | InflateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: REPORT SIP
    public void showReportSip(Activity activity,
                              MFReportModel sipDetails,
                              boolean isModify,
                              String lastDate,
                              ReportListener reportListener) {
        // SIP or flexi report actions: a cancel row is always shown, and a modify row when
        // isModify is true. Each row dismisses first and then calls the report listener.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.mf_dialog_report_sip_or_flexi);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            // Clamped to 320–400 dp, narrower at the top than the 480 dp alerts.
                            applyDialogWidth(320, 400, window, activity);
                        }
                    });

            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            titleTV.setText(sipDetails.schemeName);
            TextView msgTV = (TextView) dialog.findViewById(ResourceIds.msgTextView);
            // An empty lastDate hides the message line.
            if (lastDate.isEmpty()) {
                msgTV.setVisibility(View.GONE);
            } else {
                msgTV.setVisibility(View.VISIBLE);
                msgTV.setText(lastDate);
            }

            RelativeLayout rlCancel = dialog.findViewById(ResourceIds.rl_cancel);
            rlCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (null != reportListener) {
                        reportListener.onReportCancel(dialog);
                    }
                }
            });

            RelativeLayout rlModify = dialog.findViewById(ResourceIds.rl_modify);
            if (isModify) {
                ImageView ivModify = dialog.findViewById(ResourceIds.ivModify);
                TextView tvModify = dialog.findViewById(ResourceIds.tvModify);
                // For SOP entries the modify row reads as fund details, otherwise as modify order;
                // both call onModify.
                if (sipDetails.investmentType == TransactionType.SOP) {
                    ivModify.setImageDrawable(activity.getDrawable(DrawableIds.fund_details));
                    tvModify.setText(activity.getResources().getString(ResourceIds2.dialog_list_fund_details));
                } else {
                    ivModify.setImageDrawable(activity.getDrawable(DrawableIds.modify));
                    tvModify.setText(activity.getResources().getString(ResourceIds2.modify_order));
                }

                rlModify.setVisibility(View.VISIBLE);
                rlModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (null != reportListener) {
                            reportListener.onModify(dialog);
                        }
                    }
                });
            } else {
                rlModify.setVisibility(View.GONE);
            }
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | Resources.NotFoundException
                 | InflateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: SCRUTINY PENDING
    public void showScrutinyPending(Activity activity) {
        // Scrutiny notice. OK calls the cancel listener with the dialog and then dismisses, and
        // back press can close it.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_scrutiny_pending);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });

            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onDismissed(dialog);
                    }
                    dialog.dismiss();
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG:SESSION EXPIRED DIALOG
    public void showSessionExpired(final Activity activity) {
        // Session-expired alert whose OK restarts the main fragment class in a cleared task. A
        // null activity shows nothing.
        if (activity != null) {
            showSimpleAlert(activity, "Alert", "Session expired", "OK", false, false);

            // Logs an info entry only when the MobileExceptionLog feature flag equals 1.
            if (FeatureRegistry.getInstance().flags.get(FeatureSetting.MobileExceptionLog) == 1) {
                new ErrorReporter(activity).logInfo("",
                        "info",
                        "Session Expired : 9999",
                        AppComponentId.UserInfo.toValue());
            }

            // Set after the alert is shown; OK reads it at click time, so it still applies.
            setCancelListener(new CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    dialog.dismiss();
                    Intent back = new Intent(activity, FragmentHost.getInstance().mainFragmentClass);
                    // NEW_TASK with CLEAR_TASK removes the existing task's activities before the
                    // main screen starts.
                    back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(back);
                }
            });
        }
    }

    // TAG: SESSION VALIDATION
    public void showSessionValidation() {
        // Password re-entry for session validation, titled with the login id and not cancelable.
        // OK, once the field passes the required check and the network is up, hides the keyboard,
        // sends the password with state 0 to the nameListener field and closes; when offline it
        // shows an alert and stays open. Cancel sends "" with state 1.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_session_validation);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Keeps the soft keyboard visible while the dialog has focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, activity);
                        }
                    });

            TextInputLayout edPasswordContainer = (TextInputLayout) dialog.findViewById(ResourceIds.edPasswordContainer);
            if (AppConfig.getInstance().isTradingApp) {
                edPasswordContainer.setHint("Enter Trading Password");
            } else {
                edPasswordContainer.setHint("Enter Password");
            }
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            titleTV.setText(UserSession.getInstance().loginId);
            final EditText editText = (EditText) dialog.findViewById(ResourceIds.edPassword);
            ImageView passwordEye = (ImageView) dialog.findViewById(ResourceIds.passwordEye);
            editText.setSelectAllOnFocus(true);
            editText.selectAll();

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The reveal icon shows only while the field has text.
                    if (charSequence.length() > 0) {
                        passwordEye.setVisibility(View.VISIBLE);
                    } else {
                        passwordEye.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            passwordEye.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Hold to reveal: a press removes the password transformation, and release or
                    // cancel restores it. The cursor position is saved and put back after each
                    // switch. Returning true consumes the touch.
                    int cursor = editText.getSelectionEnd();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Show Password
                            editText.setTransformationMethod(null);

                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Hide Password
                            editText.setTransformationMethod(new PasswordTransformationMethod());
                            break;
                        default:
                            break;
                    }
                    editText.setSelection(cursor);
                    return true;
                }

            });
            CustomTextView okBtn = dialog.findViewById(ResourceIds.btnSubmitRipple);
            CustomTextView cancelBtn = dialog.findViewById(ResourceIds.btnCancelRipple);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read before validation; Validator.isRequired decides whether the field
                    // counts as filled.
                    String value = editText.getText().toString();
                    if (Validator.isRequired(editText)) {
                        ViewUtils2.hideKeyboard(activity);
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            // The dialog closes only when a listener is set; without one, OK does
                            // nothing further.
                            if (nameListener != null) {
                                nameListener.onNameEntered(value, 0);
                                dialog.dismiss();
                            }
                        } else {
                            showSimpleAlert(activity, "Alert", activity.getString(ResourceIds2.noNetworkMessage), "OK", true, false);
                        }
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nameListener != null) {
                        nameListener.onNameEntered("", 1);
                    }
                    dialog.dismiss();
                    ViewUtils2.hideKeyboard(activity);
                }
            });

            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ViewUtils2.hideKeyboard(activity);
                }
            });

            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // TAG: API TAMPERING DETECTED
    public void showApiTampering(Activity activity, Class detailActivity) {
        // API-tampering alert. OK starts detailActivity in a cleared new task and then dismisses.
        // The listener is set after the alert is shown and read at click time.
        showSimpleAlert(activity, "Alert", activity.getString(ResourceIds2.apiTamperingMessage), "OK", false, false);

        setCancelListener(new CancelListener() {
            @Override
            public void onDismissed(Dialog dialog) {
                Intent back = new Intent(activity, detailActivity);
                back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(back);
                dialog.dismiss();
            }
        });
    }

    // TAG: TWO-STEP ERROR
    public void showTwoFaError(String title, CharSequence text, boolean displayClose, String actionLabel,
                               boolean highlightText, boolean dismissOnTapContainer) {
        // Top-anchored, full-width error banner with an optional close icon and action button. The
        // action dismisses and then calls the cancel listener.
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_2fa_error_alert);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // No layout listener is added, so the width stays MATCH_PARENT, unlike the clamped
            // dialogs.
            window.setAttributes(wlp);

            TextView msgTextView = (TextView) dialog.findViewById(ResourceIds.msgTextView);
            TextView okBtn = (TextView) dialog.findViewById(ResourceIds.okBtn);

            if (displayClose) {
                ImageView closePopup = (ImageView) dialog.findViewById(ResourceIds.closePopup);
                closePopup.setVisibility(View.VISIBLE);
                closePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            if (dismissOnTapContainer) {
                // tapping the container acts like the action button
                dialog.findViewById(ResourceIds.containerLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        okBtn.performClick();
                    }
                });
            }

            // A null text shows the title as the message; the title has no separate view here.
            if (text == null) {
                msgTextView.setText(title);
            } else {
                msgTextView.setText(text);
            }
            if (highlightText) {
                // highlightText colours the message green.
                msgTextView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.bnp_green));
            }
            // An empty label hides the action button; its click listener is still attached below.
            if (TextUtils.isEmpty(actionLabel)) {
                okBtn.setVisibility(View.GONE);
            } else {
                okBtn.setText(actionLabel);
                new ShapeBuilder(getContext())
                        .setFillColorRes(ColorResources.orange)
                        .setCornerRadii(new float[]{40, 40, 40, 40})
                        .apply(okBtn);
            }

            // Dismisses before calling the listener, the reverse of showSimpleAlert.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (null != cancelListener) {
                        cancelListener.onDismissed(dialog);
                    }
                }
            });

            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Checks an amount against scheme limits. Legacy mode uses the exit-load value as the minimum
     * and the minimum redeem amount as the step; otherwise it uses the minimum investment and the
     * SIP amount. The step check applies only when the step is above 0. Example with minimum 500
     * and step 100: 450 fails the minimum, 550 fails "multiple of 100", and 600 passes as (true,
     * "", None).
     */
    public TripleHolder<Boolean, String, FormField> validateAmount(long amt, SchemeDetailInfo schemeInfo, boolean legacy) {
        if (legacy) {
            if (amt < schemeInfo.getExitLoad()) {
                return new TripleHolder<>(false, "Please enter a minimum amount.", FormField.Amount);
            } else {
                if (amt % schemeInfo.getMinRedeemAmount() != 0 && schemeInfo.getMinRedeemAmount() > 0) {
                    return new TripleHolder<>(false, "Amount should be in mupltiple of " + String.format("%.0f", schemeInfo.getMinRedeemAmount()), FormField.Amount);

                }

            }
        } else {
            if (amt < schemeInfo.getMinInvestment()) {
                return new TripleHolder<>(false, "Please enter a minimum amount.", FormField.Amount);
            } else {
                if (amt % schemeInfo.getSipAmount() != 0 && schemeInfo.getSipAmount() > 0) {
                    return new TripleHolder<>(false, "Amount should be in mupltiple of " + String.format("%.0f", schemeInfo.getSipAmount()), FormField.Amount);

                }
            }
        }
        return new TripleHolder<>(true, "", FormField.None);
    }

    /**
     * Used by showEnterAmount, which calls the listener without a null check.
     */
    public void setAmountListener(AmountListener amountListener) {
        this.amountListener = amountListener;
    }

    /**
     * Height counterpart of applyDialogWidth: centres the window and sets the height only when the
     * decor height is outside [smallestHeightDp, biggestHeighDp] dp. Example at density 2 with
     * 0–600 dp: a 1500 px decor is cut to 1200 px, while a shorter one keeps its height.
     */
    public void applyDialogHeight(int smallestHeightDp, int biggestHeighDp, Window dialogWindow, Context context) {
        try {
            dialogWindow.setGravity(Gravity.CENTER);
            int viewHeight = dialogWindow.getDecorView().getHeight();
            WindowManager.LayoutParams windowAttr = dialogWindow.getAttributes();
            int biggestHeighPx = ViewUtils2.dpToPx(context.getResources(), biggestHeighDp);
            int smallestHeighPx = ViewUtils2.dpToPx(context.getResources(), smallestHeightDp);
            if (viewHeight > biggestHeighPx)
                windowAttr.height = biggestHeighPx;
            if (viewHeight < smallestHeighPx)
                windowAttr.height = smallestHeighPx;
            dialogWindow.setAttributes(windowAttr);
        } catch (NullPointerException | InflateException | Resources.NotFoundException
                 | IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Only showSessionValidation reads this field; showCreateWatchlist and showRenameWatchlist use
     * their own listener argument.
     */
    public void setNameListener(NameListener nameListener) {
        this.nameListener = nameListener;
    }

    /**
     * Read by both goal dialogs, showNeoGoal and showNeoRetirement.
     */
    public void setGoalListener(GoalListener goalListener) {
        this.goalListener = goalListener;
    }

    /**
     * Read by showNeoSipEdit's confirm and cancel buttons.
     */
    public void setSipListener(SipListener sipListener) {
        this.sipListener = sipListener;
    }

    /**
     * Read by showOrderError's two buttons.
     */
    public void setMandateListener(MandateListener mandateListener) {
        this.mandateListener = mandateListener;
    }

    /**
     * Read at click time by most single-button alerts, showPayNowDialog and showCallToAction; the
     * latest value wins for every dialog of this instance.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Read by the two two-button alerts and set by showDormantKyc; showOtpAlert and showRateUs use
     * their own argument instead.
     */
    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Read by showPayNowDialog on the PAY NOW path.
     */
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    // TAG: CHECK ORDER ELIGIBILITY
    public TripleHolder<Boolean, String, FormField> checkOrderEligibility(String orderType, ISchemeDetails iSchemeDetails) {
        // Returns (eligible, message, field). Profile checks run first and return at once. The
        // order-type rules then refine a default pass with a null field, later checks overwriting
        // earlier ones unless a return cuts them short. Unaccepted terms open the terms web page
        // and return a failure with an empty message, which callers treat as nothing to show.
        if (!MFProfile.getInstance().customerDetails.termsAccepted.equalsIgnoreCase("Y")) {
            OrderNomineeHelper.openWebFragment(activity.getSupportFragmentManager(), "https://newtrade.broker.example/mutualfund/getStarted/tncApp.jsp", true, "");
            return new TripleHolder<>(false, "", FormField.None);
        } else if (!AppConfig.getInstance().isTradingApp && MFProfile.getInstance().customerDetails.instamfFlag.trim().equalsIgnoreCase("Y") &&
                iSchemeDetails.getInstaMfFlag().trim().equalsIgnoreCase("N")) {
            // Outside the trading app, a customer whose profile flag is Y is refused schemes whose
            // own flag is N.
            return new TripleHolder<>(false, "Orders are not available in this Scheme for InstaMf user.", FormField.None);

        } else if (MFProfile.getInstance().customerDetails.mfStatus.equalsIgnoreCase("0")) {
            // An mfStatus of "0" returns the not-an-MF-user message with FormField.Critical;
            // showSimpleAlert titles that message "Alert".
            return new TripleHolder<>(false, activity.getString(ResourceIds2.mf_not_user), FormField.Critical);
        } else if (MFProfile.getInstance().customerDetails.nriFlag.equalsIgnoreCase(ConfirmationFlag.P.getValue()) ||
                MFProfile.getInstance().customerDetails.nriFlag.equalsIgnoreCase(ConfirmationFlag.M.getValue()) ||
                MFProfile.getInstance().customerDetails.nriFlag.equalsIgnoreCase(ConfirmationFlag.Y.getValue()) ||
                MFProfile.getInstance().customerDetails.nriFlag.equalsIgnoreCase(ConfirmationFlag.O.getValue())) {
            // For tax-status flags P, M, Y or O, a scheme that lists allowed statuses must include
            // the customer's flag; a null list allows any.
            if (null != iSchemeDetails.getAllowedTaxStatus() && !iSchemeDetails.getAllowedTaxStatus().contains(MFProfile.getInstance().customerDetails.nriFlag)) {
                return new TripleHolder<>(false, "Purchase not available for NRI", FormField.Mode);
            }
        }
        TripleHolder<Boolean, String, FormField> result = new TripleHolder<>(true, "", null);
        // Lumpsum traces: with the demat flag set and non-demat purchase allowed, it returns a
        // pass at once. With the demat flag set but that disallowed, the UCC flag set and demat
        // purchase allowed, it passes at the UCC check. Both flags set with neither allowed ends
        // with the NON-DEMAT/DEMAT message. With neither flag, the not-allowed error from the
        // first check stays.
        if (orderType.equals("Lumpsum")) {
            if (!MFProfile.getInstance().hasUccActive && !MFProfile.getInstance().hasDematActive) {
                result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_demat_rta_not_allowed_error), FormField.None);
            }
            if (MFProfile.getInstance().hasDematActive) {
                if (iSchemeDetails.isNonDematPurchaseAllowed())
                    return new TripleHolder<>(true, "", null);
                else
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_lumpsum_error) + " NON-DEMAT", FormField.Mode);
            }
            if (MFProfile.getInstance().hasUccActive) {
                if (iSchemeDetails.isDematPurchaseAllowed())
                    return new TripleHolder<>(true, "", null);
                else
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_lumpsum_error) + " DEMAT", FormField.Mode);
            }
            if (!iSchemeDetails.isNonDematPurchaseAllowed() && !iSchemeDetails.isDematPurchaseAllowed()) {
                if (MFProfile.getInstance().hasDematActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_lumpsum_error) + " NON-DEMAT", FormField.Mode);
                if (MFProfile.getInstance().hasUccActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_lumpsum_error) + " DEMAT", FormField.Mode);
                if (MFProfile.getInstance().hasUccActive && MFProfile.getInstance().hasDematActive) {
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_lumpsum_error) + " NON-DEMAT/DEMAT", FormField.Mode);
                }

            }
        } else if (orderType.equals("Flexi Invest")) {
            // Flexi invest follows the lumpsum rules, and an order restriction other than "N" also
            // overrides the result to not available. The early passes return before that check;
            // showCallToAction tests the restriction itself before calling.
            if (!MFProfile.getInstance().hasUccActive && !MFProfile.getInstance().hasDematActive) {
                result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_demat_rta_not_allowed_error), FormField.None);
            }
            if (MFProfile.getInstance().hasDematActive) {
                if (iSchemeDetails.isNonDematPurchaseAllowed())
                    return new TripleHolder<>(true, "", null);
                else
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_flexi_invest_error) + " NON-DEMAT", FormField.Mode);
            }
            if (MFProfile.getInstance().hasUccActive) {
                if (iSchemeDetails.isDematPurchaseAllowed())
                    return new TripleHolder<>(true, "", null);
                else
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_flexi_invest_error) + " DEMAT", FormField.Mode);
            }
            if (!iSchemeDetails.getOrderRestriction().equalsIgnoreCase("N"))
                result = new TripleHolder<>(false, "Flexi Investment not available for this scheme", FormField.Mode);

            if (!iSchemeDetails.isNonDematPurchaseAllowed() && !iSchemeDetails.isDematPurchaseAllowed()) {
                if (MFProfile.getInstance().hasDematActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_flexi_invest_error) + " NON-DEMAT", FormField.Mode);
                if (MFProfile.getInstance().hasUccActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_flexi_invest_error) + " DEMAT", FormField.Mode);
                if (MFProfile.getInstance().hasUccActive && MFProfile.getInstance().hasDematActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_flexi_invest_error) + " NON-DEMAT/DEMAT", FormField.Mode);
            }
        } else if (orderType.equals("SIP")) {
            // SIP returns early only for the demat flag with non-demat SIP allowed. A UCC-only
            // customer passes by default unless the restriction or the neither-allowed block sets
            // a message; for example, UCC only, demat SIP allowed and restriction "N" give the
            // default pass.
            if (!MFProfile.getInstance().hasUccActive && !MFProfile.getInstance().hasDematActive) {
                result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_demat_rta_not_allowed_error), FormField.None);
            }
            if (MFProfile.getInstance().hasDematActive) {
                if (iSchemeDetails.isNonDematSipAllowed())
                    return new TripleHolder<>(true, "", null);
                else
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_sip_error) + " NON-DEMAT", FormField.Mode);
            }
            if (!iSchemeDetails.getOrderRestriction().equalsIgnoreCase("N"))
                result = new TripleHolder<>(false, "SIP not available for this scheme", FormField.Mode);

            if (!iSchemeDetails.isNonDematSipAllowed() && !iSchemeDetails.isDematSipAllowed()) {
                if (MFProfile.getInstance().hasDematActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_sip_error) + " NON-DEMAT", FormField.Mode);
                if (MFProfile.getInstance().hasUccActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_sip_error) + " DEMAT", FormField.Mode);
                if (MFProfile.getInstance().hasDematActive && MFProfile.getInstance().hasUccActive)
                    result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_sip_error) + " NON-DEMAT/DEMAT", FormField.Mode);

            }


        } else if (orderType.equals("Switch") || orderType.equals("Switch In")
                || orderType.equals("Switch Out")) {
            // Switch types pass only with the demat flag and non-demat switch allowed; otherwise
            // the message matches the type. Without the demat flag, every switch type gets the
            // generic switch message plus " NON-DEMAT".
            if (MFProfile.getInstance().hasDematActive) {
                if (iSchemeDetails.isNonDematSwitchAllowed()) {
                    result = new TripleHolder<>(true, "", null);
                } else {


                    if (orderType.equals("Switch")) {
                        result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_switch_error), FormField.Mode);
                    } else if (orderType.equals("Switch In")) {
                        result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_switch_in_error), FormField.Mode);
                    } else if (orderType.equals("Switch Out")) {
                        result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_switch_out_error), FormField.Mode);
                    }
                }
            } else
                result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_switch_error) + " NON-DEMAT", FormField.Mode);
        } else if (orderType.equals("Redeem")) {
            // Redeem is refused only for a demat-flagged customer whose scheme disallows non-demat
            // redeem; without the demat flag it passes by default.
            if (MFProfile.getInstance().hasDematActive) {
                if (iSchemeDetails.isNonDematRedeemAllowed()) {
                    return new TripleHolder<>(true, "", null);
                }
                result = new TripleHolder<>(false, getContext().getString(ResourceIds2.dialog_scheme_redeem_error) + " NON-DEMAT", FormField.Mode);
            }
        }
        // Other order types pass once the profile checks are through.
        return result;
    }

    // TAG: DP SELECTION
    public interface DpListener {
        /**
         * Receives the DP entry chosen in showDpSelection.
         */
        void onDpSelected(String selectedDp);
    }

    /**
     * Lets the user pick a DP entry from dpList, starting at the first. The label and the spinner
     * icon open ScripSpinnerClickListener's popup, and OK closes and reports selectedDpId. An
     * empty list throws at get(0), which is logged, and no dialog appears.
     */
    public void showDpSelection(Activity activity, ArrayList<String> dpList, DpListener dpListener) {
        try {
            final Dialog dialog = new Dialog(this.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_buyback_dpselection);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ListPopupWindow listPopupWindow = new ListPopupWindow(activity);
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            applyDialogWidth(320, 480, window, getContext());
                        }
                    });
            selectedDpId = dpList.get(0);
            TextView titleTV = (TextView) dialog.findViewById(ResourceIds.titleTextView);
            TextView dpClientId = (TextView) dialog.findViewById(ResourceIds.tv_DPClientIDValue);
            dpClientId.setText(":  " + selectedDpId);
            ImageView img_DPClientIDSpinner = dialog.findViewById(ResourceIds.img_spinner);
            img_DPClientIDSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dpClientId.performClick();
                }
            });
            dpClientId.setOnClickListener(new ScripSpinnerClickListener(this,
                    dpList, listPopupWindow, activity, dpClientId));

            TextView okBtn = dialog.findViewById(ResourceIds.okBtn);
            // Underlines the title text.
            titleTV.setPaintFlags(titleTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dpListener.onDpSelected(selectedDpId);
                }
            });
            FeedbackUiState.getInstance().setDialog(dialog);
            dialog.show();
        } catch (NullPointerException | IllegalStateException | InflateException
                 | Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public interface ReasonListener {
        /**
         * Gets "code|reason"; the other reason uses code 13 with the typed text.
         */
        void onReasonSelected(String reason);
    }
    public interface NameListener {
        /**
         * state is 1 only from showSessionValidation's cancel button; every other call passes 0.
         */
        void onNameEntered(String name, int state);
    }

    public interface GoalListener {
        /**
         * showNeoGoal passes an empty goal. The dialog is still open, and the listener closes it.
         */
        void onGoalNext(Dialog dialog, String selected_goal);

        void onGoalCancel(Dialog dialog);
    }

    // NEO SIP EDIT
    public interface SipListener {
        /**
         * autoSweep and sipDate are the label texts shown at confirm time.
         */
        void onSipConfirm(Dialog dialog, String autoSweep, String sipDate);

        void onSipCancel(Dialog dialog);
    }

    // ALERT DIALOG
    public interface ButtonListener {
        /**
         * In the two-button alerts the listener must dismiss the dialog; showOtpAlert dismisses it
         * after the call.
         */
        void onNegative(Dialog dialog);

        void onPositive(Dialog dialog);
    }

    public interface CancelListener {
        /**
         * dialog is null when called from showCallToAction's action ids 8, 9 and 10.
         */
        void onDismissed(Dialog dialog);
    }

    public interface PayListener {
        /**
         * upiId is empty unless isFromUpiSelected is true.
         */
        void onPaymentConfirm(Dialog dialog, boolean isFromUpiSelected, String upiId);
    }

    public interface AmountListener {
        /**
         * amount is the field text as typed, after validation.
         */
        void onAmountConfirmed(Dialog dialog, String amount);
    }

    public interface ReportListener {
        /**
         * Both are called after the dialog is dismissed.
         */
        void onModify(Dialog dialog);

        void onReportCancel(Dialog dialog);
    }

    public interface TermsListener {
        /**
         * showSuitabilityAlert can call onAccept without showing any dialog.
         */
        void onAccept();

        void onDecline();
    }
    public interface CheckListener {
        /**
         * listChecked is true only when the yes radio was checked.
         */
        void onCheckChanged(boolean listChecked);
    }

    // ORDER ERROR
    public interface MandateListener {
        /**
         * The holder's first value is false for a lower amount and true for the same amount.
         */
        void onMandateLower(Dialog dialog, TripleHolder<Boolean, String, FormField> holder);

        void onMandateSame(Dialog dialog, TripleHolder<Boolean, String, FormField> holder);
    }

    public interface DetailsListener {
        /**
         * Called only when the note is shown and clickable was true.
         */
        void onDetailsClick();
    }
}

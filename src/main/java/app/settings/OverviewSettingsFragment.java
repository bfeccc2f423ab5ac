/*
 * Runs the settings screen, where the user picks a default view, a data refresh mode, a theme and
 * a font size, sets a session validation time in minutes, and turns notification options on or
 * off. onCreateView inflates the layout and binds views, then loads the stored preferences into
 * the views and into pending fields, and only then attaches the click, toggle and popup listeners.
 * Choices stay in those fields until Submit. Submit validates the session time, writes everything
 * to the preference stores and static session state, and sends an analytics event. It then
 * switches the theme if the theme or font size changed, or goes back if neither did.
 */
package app.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationTokenRegistrar;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioDefaultViewModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;

import app.codec.AppConfig;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.websocket.SocketManager;
import feature.FeatureRegistry;
import orders.WebSocketHandler;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is also the TextWatcher for the session time field; bindViews registers it, and
 * only onTextChanged does any work.
 */
public class OverviewSettingsFragment extends Fragment implements TextWatcher {
    public SwitchCompat notificationSwitch, dndSwitch, notificationShortcutSwitch, orderAckSwitch;
    public ImageView infoOrdersIcon;
    private ListPopupWindow timeIntervalPopup, defaultViewPopup, themePopup;
    private TextView timeIntervalText, largeFontButton, smallFontButton, submitButton, cancelButton,
            scripNameText, lastUpdatedText, ltpText, changeText, themeText, defaultViewText;
    private LinearLayout sessionLayout, orderAckLayout;
    /**
     * Settings that saveSettings persists as one map. buildSettingsMap reads its "fontSize" entry,
     * so that entry is filled only after a save has run.
     */
    private HashMap<String, String> settingsMap = new HashMap<>();
    private CustomEdittext sessionTimeInput;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * Each of the four size tables has five entries, indexed by fontSizeIndex + 2, so the index
     * must stay between -2 and 2.
     */
    private final int[] titleTextSizes = {12, 13, 14, 15, 16};
    private final int[] subtitleTextSizes = {9, 10, 11, 12, 13};
    private final int[] ltpTextSizes = {14, 15, 16, 17, 18};
    private final int[] changeTextSizes = {10, 11, 12, 13, 14};
    /**
     * Position in the refresh list: 0 auto, 1 slow, anything else manual.
     */
    private int timeIntervalIndex = 0;
    private int themeIndex;
    private int fontSizeIndex;
    /**
     * defaultView is the code loaded from stored settings. selectedDefaultViewShort is the pending
     * code that saveSettings writes and broadcasts; it starts equal to defaultView, so submitting
     * without a pick keeps the stored code.
     */
    private short defaultView, previousDefaultView, selectedDefaultViewShort = 0;
    private int sessionValidationTimeDefault = UserSession.refreshIntervalSeconds;
    /**
     * Pending switch states. The switches flip them, and the submit handler commits them.
     */
    private boolean shortcutDisabled, dndEnabled = false;
    private boolean orderAckEnabled;
    private List<String> timeIntervalNames, themeNames, defaultViewNames;
    private DropdownAdapter timeIntervalAdapter, themeAdapter, defaultViewAdapter;
    private String themeName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the system never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or by earlier fragments before inflating, so the
        // toolbar shows only this menu's items.
        menu.clear();
        inflater.inflate(R.menu.menu_market_status, menu);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        AppConfig.getInstance().setSelectedTab(-1);
        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);

        HashMap<String, String> settingsInfo = SharedPrefsGeneric.getInstance(getActivity()).getSettingsInfo();
        // If no "DefaultView" entry is stored, defaultView stays 0. setupDefaultViewAndTheme then
        // treats it as an unknown code and selects position 0.
        if (settingsInfo.get("DefaultView") != null) {
            defaultView = Short.parseShort(settingsInfo.get("DefaultView"));
        }

        // An earlier view kept from a previous onCreateView is detached from its old parent; a
        // fresh layout is inflated below in any case.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Any exception during inflation, binding, setup or listener wiring is logged here, and
        // the method still goes on to register the back stack listener and set the title.
        try {
            rootView = inflater.inflate(R.layout.fragment_over_view_setting, container, false);
            bindViews();
            setupAllSettings();

            defaultViewText.setOnClickListener(v -> {
                defaultViewPopup.show();
                FeedbackUiState.getInstance().setListPopup(defaultViewPopup);
            });

            timeIntervalText.setOnClickListener(v -> {
                timeIntervalPopup.show();
                FeedbackUiState.getInstance().setListPopup(timeIntervalPopup);
            });

            themeText.setOnClickListener(v -> {
                themePopup.show();
                FeedbackUiState.getInstance().setListPopup(themePopup);
            });

            largeFontButton.setOnClickListener(v -> {
                // Steps up only from -2 through 1, so the largest index is 2. Clicking at 2 just
                // re-applies size 2.
                if (fontSizeIndex == -2 || fontSizeIndex == -1 || fontSizeIndex == 0 || fontSizeIndex == 1) {
                    fontSizeIndex++;
                }
                applyFontSize(fontSizeIndex);
            });

            smallFontButton.setOnClickListener(v -> {
                // Steps down only from -1 through 2, so the smallest index is -2. This keeps
                // fontSizeIndex + 2 inside the five-entry size tables.
                if (fontSizeIndex == -1 || fontSizeIndex == 0 || fontSizeIndex == 1 || fontSizeIndex == 2) {
                    fontSizeIndex--;
                }
                applyFontSize(fontSizeIndex);
            });

            submitButton.setOnClickListener(v -> {
                if (validateSessionTime()) {
                    // The value is parsed again after validateSessionTime has already accepted a
                    // digit string between 1 and 120.
                    sessionValidationTimeDefault = Integer.parseInt(sessionTimeInput.getText().toString());
                    if (sessionValidationTimeDefault >= 1) {
                        if (sessionValidationTimeDefault != UserSession.refreshIntervalSeconds) {
                            UserSession.refreshIntervalSeconds = sessionValidationTimeDefault;
                        }

                        // The DND and shortcut choices are written before any theme switch or back
                        // navigation, so they persist whichever branch follows.
                        SharedPrefs.getInstance(getContext()).putBoolean("dnd", dndEnabled);
                        if (!shortcutDisabled) {
                            // With the shortcut enabled, the flag is cleared and the shortcut
                            // notification is shown again.
                            SharedPrefs.getInstance(getContext()).setShortcutNotificationDisabled(false);
                            AppHelper2.getInstance().showShortcutNotification(getContext());
                        } else {
                            SharedPrefs.getInstance(getContext()).setShortcutNotificationDisabled(true);
                            NotificationManager mNotificationManager = (NotificationManager) getContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // Turning the shortcut off cancels the notification with id 111111
                            // through the system NotificationManager.
                            mNotificationManager.cancel(111111);
                        }

                        // Order acknowledgement is applied only when the WebSocket feature flag
                        // equals 1. When it is on, the socket queue is cleared, the preference
                        // saved, and a connect attempted; when it is off, the preference is saved
                        // and a session logout is sent.
                        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.WebSocket) == 1) {
                            if (orderAckEnabled) {
                                SocketManager.getInstance(getActivity()).clearQueue();
                                SharedPrefs.getInstance(getContext()).setOrderAck(true);
                                WebSocketHandler.getInstance(getActivity()).connectIfAllowed();
                            } else {
                                SharedPrefs.getInstance(getContext()).setOrderAck(false);
                                WebSocketHandler.getInstance(getActivity()).sendSessionLogout();
                            }
                        }

                        // Exactly one of three paths runs. A theme change saves and switches to
                        // the new theme. A font change alone saves and re-applies the current
                        // theme so the new size takes effect. Otherwise it saves and goes back. In
                        // each path saveSettings runs before buildSettingsMap, so the analytics
                        // event carries the new font size.
                        if (themeChanged()) {
                            saveSettings();
                            InhouseAnalytics.getInstance().trackIfEnabled(
                                    getActivity(), buildSettingsMap());
                            // Index 1 switches to theme 1. Index 0, or any other index, switches
                            // to theme 0.
                            if (themeIndex == 0) {
                                AppHelper2.getInstance().switchTheme(getActivity(), 0);
                            } else if (themeIndex == 1) {
                                AppHelper2.getInstance().switchTheme(getActivity(), 1);
                            } else {
                                AppHelper2.getInstance().switchTheme(getActivity(), 0);
                            }
                        } else {
                            if (fontSizeChanged()) {
                                saveSettings();
                                InhouseAnalytics.getInstance().trackIfEnabled(
                                        getActivity(), buildSettingsMap());
                                AppHelper2.getInstance().switchTheme(getActivity(), themeIndex);
                            } else {
                                saveSettings();
                                InhouseAnalytics.getInstance().trackIfEnabled(
                                        getActivity(), buildSettingsMap());
                                getActivity().onBackPressed();
                            }
                        }
                    } else {
                        // Shown only if the parsed value is below 1.
                        AppHelper2.getInstance().showToast(getContext(), "Session validation time cannot be less than 1 minutes", Toast.LENGTH_SHORT);
                    }
                }
            });

            cancelButton.setOnClickListener(v -> {
                getActivity().onBackPressed();
            });

            // try_again is the new checked state. Checked sets retryCount to 0 and unchecked sets
            // it to 1. The rest of the screen reads retryCount 0 as notifications on.
            notificationSwitch.setOnCheckedChangeListener((buttonView, try_again) -> {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    if (try_again) {
                        UserSession.retryCount = 0;
                    } else {
                        UserSession.retryCount = 1;
                    }
                    // Notification registration is started through NotificationTokenRegistrar with
                    // an intent aimed at that class.
                    Intent _intent = new Intent(getActivity(), NotificationTokenRegistrar.class);
                    NotificationTokenRegistrar.getInstance().register(getActivity(), _intent);
                } else {
                    // With no network, the switch is set back to the state retryCount still
                    // records, and the no-network alert is shown.
                    notificationSwitch.setChecked(UserSession.retryCount == 0);
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
            });

            // These listeners are attached after setupAllSettings, so the setChecked calls made
            // during setup do not flip the pending fields.
            dndSwitch.setOnCheckedChangeListener((buttonView, try_again) -> {
                onDndToggled(buttonView, try_again);
            });

            notificationShortcutSwitch.setOnCheckedChangeListener((buttonView, try_again) -> {
               onShortcutToggled(buttonView, try_again);
            });

            orderAckSwitch.setOnCheckedChangeListener((buttonView, try_again) -> {
                onOrderAckToggled(buttonView, try_again);
            });

            infoOrdersIcon.setOnClickListener(view -> {
                showNotificationInfo(view);
            });

            // Maps the list position to a view code: 0→101, 1→102, 2→103, 3→104, 5→106. Position 4
            // gives 106 for REGUSER logins and 105 otherwise. Any other position gives 101.
            defaultViewPopup.setOnItemClickListener((parent, view, position, id) -> {
                switch (position) {
                    case 0:
                        selectedDefaultViewShort = 101;
                        break;
                    case 1:
                        selectedDefaultViewShort = 102;
                        break;
                    case 2:
                        selectedDefaultViewShort = 103;
                        break;
                    case 3:
                        selectedDefaultViewShort = 104;
                        break;
                    case 4:
                        if (UserSession.getInstance().getLoginType() == UserSession.LoginType.REGUSER) {
                            selectedDefaultViewShort = 106;
                        } else {
                            selectedDefaultViewShort = 105;
                        }
                        break;
                    case 5:
                        selectedDefaultViewShort = 106;
                        break;
                    default:
                        selectedDefaultViewShort = 101;
                        break;
                }

                // Code 102 is stored as 253. For example, picking position 1 gives 102, which
                // becomes 253.
                if (selectedDefaultViewShort == 102) {
                    selectedDefaultViewShort = 253;
                }

                // The label, the popup selection and the adapter highlight are all kept on the
                // same position.
                defaultViewText.setText(defaultViewNames.get(position));
                defaultViewPopup.setSelection(position);
                defaultViewPopup.dismiss();
                defaultViewAdapter.setSelectedPosition(position);
            });

            themePopup.setOnItemClickListener((parent, view, position, id) -> {
                themeText.setText(themeNames.get(position));
                themePopup.setSelection(position);
                themeAdapter.setSelectedPosition(position);
                themePopup.dismiss();
                // Only the pending index changes here. themeChanged compares it with the stored
                // theme when Submit is pressed.
                themeIndex = position;
            });

            timeIntervalPopup.setOnItemClickListener((parent, view, position, id) -> {
                // Only the pending index changes here; saveSettings turns it into a refresh mode
                // on Submit.
                timeIntervalIndex = position;
                timeIntervalText.setText(timeIntervalNames.get(timeIntervalIndex));
                timeIntervalPopup.setSelection(timeIntervalIndex);
                timeIntervalPopup.dismiss();
                timeIntervalAdapter.setSelectedPosition(position);
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Each back stack change clears the error and focus on the session field, so a rejected
        // value's error does not stay shown.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (sessionTimeInput != null) {
                    sessionTimeInput.setError(null);
                    sessionTimeInput.clearFocus();
                }
            }
        };
        // A new listener is added on every onCreateView; onDestroyView removes it.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        getActivity().setTitle("Settings");
        ((BaseActivity) getActivity()).pageProperties.put(SettingsPagerFragment.class.getName(), "Settings");
        // The "More" item chosen depends on whether the selected segment is "MUTUAL FUNDS".
        if (AppHelper2.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")) {
            AppConfig.getInstance().selectMoreItem(getActivity(), 8, true, false, true);
        } else {
            AppConfig.getInstance().selectMoreItem(getActivity(), 9, true, false, false);
        }

        return rootView;
    }

    /**
     * Compares the pending index with the stored font size, so stepping up and back down again
     * counts as no change.
     */
    private boolean fontSizeChanged() {
        return fontSizeIndex != SharedPrefs.getInstance(getContext()).getFontSize();
    }

    /**
     * Compares the pending list position with the stored theme index, so the theme list order must
     * match the stored theme numbering.
     */
    private boolean themeChanged() {
        return themeIndex != SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
    }

    /**
     * Flips the field and ignores isChecked; it stays in step only because the switch starts at
     * the field's value in setupDndSwitch.
     */
    private void onDndToggled(CompoundButton compoundButton, boolean isChecked) {
        dndEnabled = !dndEnabled;
    }

    /**
     * The field is inverted from the switch: checked means the shortcut is enabled. Each toggle
     * flips it.
     */
    private void onShortcutToggled(CompoundButton compoundButton, boolean isChecked) {
        shortcutDisabled = !shortcutDisabled;
    }

    /**
     * Flips the field on each toggle, starting from the value set in setupOrderAckSwitch.
     */
    private void onOrderAckToggled(CompoundButton compoundButton, boolean isChecked) {
        orderAckEnabled = !orderAckEnabled;
    }

    private void showNotificationInfo(View view) {
        SpannableString spanText = new SpannableString("Notifications will NOT be received in the case of the following order types or scenarios:\n" + "\n" +
                "• When placing orders from a cross-platform, you will not receive notifications for pending or partially executed orders.\n" +
                "\n• Additionally, you will not receive notifications for partially executed orders.\n" +
                "\n• You will also not receive notifications when placing an order where the quantity equals the maximum quantity or if you are placing a split order.\n" +
                "\n• The above rule is applicable for all segments.\n" +
                "\n" + "To stop Order notifications, please disable push notifications.");
        // Only the heading sentence, from index 0 to its length, is bold. The bullet text stays
        // regular.
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, "Notifications will NOT be received in the case of the following order types or scenarios:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Theme 0 uses a black tooltip with white text, and theme 1 a white tooltip with black
        // text. For any other theme no tooltip is shown.
        if (ThemeManager.currentTheme == 0) {
            AppConfig.getInstance().showTooltip(getActivity(), infoOrdersIcon, spanText.toString(), Gravity.BOTTOM, 1, 0, null, R.drawable.tooltipbg_black, R.color.whiteColor, com.cynolin.uao.R.color.black, spanText);
        } else if (ThemeManager.currentTheme == 1) {
            AppConfig.getInstance().showTooltip(getActivity(), infoOrdersIcon, spanText.toString(), Gravity.BOTTOM, 1, 0, null, R.drawable.tooltipbg_white, com.cynolin.uao.R.color.black, R.color.whiteColor, spanText);
        }
    }

    private HashMap<String, Object> buildSettingsMap() {
        // This local map shadows the field of the same name. The field is read only through
        // this.settingsMap below.
        HashMap<String, Object> settingsMap = new HashMap<>();
        try {
            // Any theme other than 0 is reported as "Black Theme".
            String theme = ThemeManager.currentTheme == 0 ? "White Theme" : "Black Theme";
            String onOff = UserSession.retryCount == 0 ? "On" : "Off";
            String dnd = dndEnabled ? "1" : "0";

            // The string resource takes seven arguments in this order: refresh label and default
            // view label with spaces removed, theme label and name joined by "~", session time
            // text, notification on/off, DND 1/0, and the font size saved last.
            String settingsData = getString(R.string.general_settings_placeholder,
                    timeIntervalText.getText().toString().replace(" ", ""),
                    defaultViewText.getText().toString().replace(" ", ""),
                    theme + "~" + themeName,
                    sessionTimeInput.getText().toString(),
                    onOff,
                    dnd,
                    this.settingsMap.get("fontSize")
            );
            settingsMap = AnalyticsEvents.getInstance().getSettingData(settingsData);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // If formatting or parsing fails, the exception is logged and an empty map is returned.
        return settingsMap;
    }

    private void saveSettings() {
        previousDefaultView = defaultView;
        // Index 0 stores the auto mode value, 1 the slow mode value, and 2 or any other index the
        // manual mode value.
        if (timeIntervalIndex == 0)
            UserSession.autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
        else if (timeIntervalIndex == 1)
            UserSession.autoRefreshMode = TimeInterval.SLOW_MODE.getValue();
        else
            UserSession.autoRefreshMode = TimeInterval.MANUAL.getValue();

        // The pending view code is written to UserSession.serverPort.
        UserSession.serverPort = selectedDefaultViewShort;
        SharedPrefs.getInstance(getContext()).saveFontSize(fontSizeIndex);
        settingsMap.put("TimeInterval", String.valueOf(UserSession.autoRefreshMode));
        settingsMap.put("DefaultView", String.valueOf(selectedDefaultViewShort));
        // The font size is saved first and then read back from preferences, so the map holds the
        // stored value.
        settingsMap.put("fontSize", String.valueOf(SharedPrefs.getInstance(getContext()).getFontSize()));
        settingsMap.put("SessionValidationTime", String.valueOf(UserSession.refreshIntervalSeconds));
        // The whole map is saved in one call. onCreateView reads it back through getSettingsInfo.
        SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), settingsMap);
        // defaultView holds the code loaded in onCreateView, and this fragment never sets it
        // again, so the check compares the stored code with itself as copied at the top of this
        // method.
        if (previousDefaultView != 4 && defaultView == 4) {
            PortfolioDefaultViewModel portfolioDefaultViewModel = new PortfolioDefaultViewModel(true, "", "", (byte) 0);
            SharedPrefs.getInstance(getContext()).savePortfolioDefaultView(portfolioDefaultViewModel);
        }
        // Broadcasts the pending code after it has been persisted, so receivers and stored
        // settings agree.
        broadcastDefaultView(selectedDefaultViewShort);
    }

    private void broadcastDefaultView(short defaultView) {
        Intent broadIntent = new Intent();
        broadIntent.setAction("DEFAULT_VIEW_RECEIVER");
        // The extra is put as a short, so receivers must read it with getShortExtra.
        broadIntent.putExtra("DefaultView", defaultView);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(broadIntent);
    }

    private void setupDndSwitch() {
        // Switch and field are set together from the "dnd" preference before the listener is
        // attached.
        if (SharedPrefs.getInstance(getContext()).getBoolean("dnd")) {
            dndSwitch.setChecked(true);
            dndEnabled = true;
        } else {
            dndSwitch.setChecked(false);
            dndEnabled = false;
        }
    }

    private void setupTimeIntervalSpinner() {
        timeIntervalNames = new ArrayList<>();
        // The three display names are added in the order auto, slow, manual, which matches the
        // index mapping in saveSettings.
        timeIntervalNames.add(TimeInterval.fromShortString_modifyOrder("AUTO"));
        timeIntervalNames.add(TimeInterval.fromShortString_modifyOrder("SLOW"));
        timeIntervalNames.add(TimeInterval.fromShortString_modifyOrder("MANUAL"));

        timeIntervalAdapter = new DropdownAdapter(getActivity(), timeIntervalNames);
        timeIntervalPopup.setAdapter(timeIntervalAdapter);
        // Any refresh mode other than auto or slow selects manual, position 2.
        if (UserSession.autoRefreshMode == TimeInterval.AUTO_MODE.getValue()) {
            timeIntervalAdapter.setSelectedPosition(0);
            timeIntervalIndex = 0;
        } else if (UserSession.autoRefreshMode == TimeInterval.SLOW_MODE.getValue()) {
            timeIntervalAdapter.setSelectedPosition(1);
            timeIntervalIndex = 1;
        } else {
            timeIntervalAdapter.setSelectedPosition(2);
            timeIntervalIndex = 2;
        }

        // Anchoring to the label makes the popup drop down under it, and modal makes outside
        // touches dismiss it.
        timeIntervalPopup.setAnchorView(timeIntervalText);
        timeIntervalPopup.setModal(true);
        timeIntervalPopup.setSelection(timeIntervalIndex);
        timeIntervalText.setText(timeIntervalNames.get(timeIntervalIndex));
    }

    private void setupDefaultViewAndTheme() {
        // Maps the stored default-view code to its position in the dropdown
        int defaultSelection = 4;

        // Several stored codes map to each position. Any code not listed falls to position 0. For
        // example, 200 or 103 gives position 2, and 253 gives position 1.
        if (defaultView == 100 || defaultView == 300 || defaultView == 500 ||
                defaultView == 501 || defaultView == 600 || defaultView == 101) {
            defaultSelection = 0;
        } else if (defaultView == 1000 || defaultView == 1 || defaultView == 253 || defaultView == 102) {
            defaultSelection = 1;
        } else if (defaultView == 200 || defaultView == 103) {
            defaultSelection = 2;
        } else if (defaultView == 400 || defaultView == 104) {
            defaultSelection = 3;
        } else if (defaultView == 3 || defaultView == 700 || defaultView == 800 || defaultView == 900 || defaultView == 105) {
            defaultSelection = 4;
        } else if (defaultView == 106) {
            // Code 106 selects position 5 only for trading users. Other users keep the starting
            // value 4, since their list is a different array.
            if (UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER) {
                defaultSelection = 5;
            }
        } else {
            defaultSelection = 0;
        }

        defaultViewNames = new ArrayList<>();
        themeNames = new ArrayList<>();

        // Trading users and other users get different arrays, so positions can differ between the
        // two lists.
        if (UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER) {
            defaultViewNames = Arrays.asList(getResources().getStringArray(R.array.default_views_array_user));
        } else {
            defaultViewNames = Arrays.asList(getResources().getStringArray(R.array.default_views_array_guest));
        }

        defaultViewAdapter = new DropdownAdapter(getActivity(), defaultViewNames);
        defaultViewPopup.setAdapter(defaultViewAdapter);
        defaultViewAdapter.setSelectedPosition(defaultSelection);
        defaultViewPopup.setAnchorView(defaultViewText);
        defaultViewPopup.setModal(true);
        defaultViewPopup.setSelection(defaultSelection);
        defaultViewText.setText(defaultViewNames.get(defaultSelection));
        selectedDefaultViewShort = defaultView;

        themeNames = Arrays.asList(getResources().getStringArray(R.array.theme_array));
        themeAdapter = new DropdownAdapter(getActivity(), themeNames);
        themePopup.setAdapter(themeAdapter);
        // The theme highlight set here is only temporary; setupThemeSelection sets it from the
        // stored theme right after.
        themeAdapter.setSelectedPosition(0);
        themePopup.setAnchorView(themeText);
        themePopup.setModal(true);
        // The stored theme index is used directly as a list position, so it must be within the
        // theme array.
        themeText.setText(themeNames.get(SharedPrefsGeneric.getInstance(getContext()).getAppTheme()));
    }

    private void setupNotificationSwitch() {
        // Checked when retryCount is 0, the same rule the switch listener uses when writing it.
        notificationSwitch.setChecked(UserSession.retryCount == 0);
    }

    private void setupOrderAckSwitch() {
        // The isAdded check keeps preference reads from running once the fragment has no context.
        if (isAdded()) {
            if (SharedPrefs.getInstance(getContext()).isOrderAck()) {
                orderAckSwitch.setChecked(true);
                orderAckEnabled = true;
            } else {
                orderAckSwitch.setChecked(false);
                orderAckEnabled = false;
            }
        }
    }

    private void setupSessionTime() {
        // Fills the field from sessionValidationTimeDefault, which starts at
        // UserSession.refreshIntervalSeconds. Because the text watcher is already attached, this
        // setText goes through onTextChanged.
        sessionTimeInput.setText(String.valueOf(sessionValidationTimeDefault));
    }

    private void applyFontSize(int fontSize) {
        // Applied only to the preview row. For example, index 0 reads entry 2 of each table: title
        // 14, subtitle 11, LTP 16, change 12.
        scripNameText.setTextSize(titleTextSizes[fontSize + 2]);
        lastUpdatedText.setTextSize(subtitleTextSizes[fontSize + 2]);
        ltpText.setTextSize(ltpTextSizes[fontSize + 2]);
        changeText.setTextSize(changeTextSizes[fontSize + 2]);
    }

    private void setupThemeSelection() {
        // themeName keeps the stored theme's label for analytics even if the user picks another
        // theme later.
        themeName = themeNames.get(SharedPrefsGeneric.getInstance(getContext()).getAppTheme());
        themeText.setText(themeNames.get(SharedPrefsGeneric.getInstance(getContext()).getAppTheme()));
        themePopup.setSelection(SharedPrefsGeneric.getInstance(getContext()).getAppTheme());
        // Sets the pending index to the stored theme, so themeChanged is false until the user
        // picks a different entry.
        themeIndex = SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
        themeAdapter.setSelectedPosition(SharedPrefsGeneric.getInstance(getContext()).getAppTheme());
    }

    /**
     * The order matters: setupDefaultViewAndTheme builds themeNames and themeAdapter before
     * setupThemeSelection reads them, and all of this runs before the listeners are attached in
     * onCreateView.
     */
    private void setupAllSettings() {
        setupTimeIntervalSpinner();
        setupDefaultViewAndTheme();
        setupNotificationSwitch();
        setupThemeSelection();
        setupDndSwitch();
        setupShortcutSwitch();
        setupOrderAckSwitch();
        setupSessionTime();
    }

    private void setupOrderAckVisibility(){
        try {
            // The order acknowledgement row is shown only when the WebSocket flag is 1. If the
            // check fails, the error is logged and the row's visibility is left as in the layout.
            if (FeatureRegistry.getInstance().flags.get(FeatureSetting.WebSocket) == 1) {
                orderAckLayout.setVisibility(View.VISIBLE);
            }else {
                orderAckLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    private void bindViews() {
        defaultViewText = rootView.findViewById(R.id.spnrDfltView);
        timeIntervalText = rootView.findViewById(R.id.spnrDataStrm);
        themeText = rootView.findViewById(R.id.spnrTheme);
        // The three popups are created in code rather than taken from the layout; the setup
        // methods give them adapters and anchors.
        timeIntervalPopup = new ListPopupWindow(getActivity());
        defaultViewPopup = new ListPopupWindow(getActivity());
        themePopup = new ListPopupWindow(getActivity());
        notificationSwitch = rootView.findViewById(R.id.notification_switch);
        dndSwitch = rootView.findViewById(R.id.dnd_notification_switch);
        notificationShortcutSwitch = rootView.findViewById(R.id.notification_shortcut_switch);
        orderAckSwitch = rootView.findViewById(R.id.order_ack_notification_switch);
        infoOrdersIcon = rootView.findViewById(R.id.ivInfoOrdersNotification);
        orderAckLayout = rootView.findViewById(R.id.llOrderAck);
        largeFontButton = rootView.findViewById(R.id.textViewLargeFont);
        smallFontButton = rootView.findViewById(R.id.textViewSmallFont);
        sessionTimeInput = rootView.findViewById(R.id.validationTime);
        // The watcher is attached before setupSessionTime writes the first value.
        sessionTimeInput.addTextChangedListener(this);
        submitButton = rootView.findViewById(R.id.btnSubmitRipple);
        cancelButton = rootView.findViewById(R.id.btnCancelRipple);
        scripNameText = rootView.findViewById(R.id.txtScripName);
        lastUpdatedText = rootView.findViewById(R.id.txtLastUpdated);
        ltpText = rootView.findViewById(R.id.txtLTPValue);
        changeText = rootView.findViewById(R.id.txtChangeValue);
        sessionLayout = rootView.findViewById(R.id.seesionlayout);

        // For users who are not trading users, the DND, refresh and session rows are hidden. Their
        // values are still loaded and saved on Submit.
        if (!ServiceUrls.isTradingUser()) {
            rootView.findViewById(R.id.dndNotificationLayout).setVisibility((View.GONE));
            rootView.findViewById(R.id.streamlayout).setVisibility(View.GONE);
            sessionLayout.setVisibility(View.GONE);
        }
        // The stored font size is applied to the preview at once, and it is also the baseline that
        // fontSizeChanged compares against.
        fontSizeIndex = SharedPrefs.getInstance(getContext()).getFontSize();
        applyFontSize(fontSizeIndex);
        setupOrderAckVisibility();
    }

    private void clearSessionError() {
        if (sessionTimeInput != null)
            sessionTimeInput.setError(null);
    }

    private void stopMarketMoversFeed() {
        Intent broadIntent = new Intent();
        broadIntent.setAction("startOrStopMarketMoversFeed");
        // Sends the "startOrStopMarketMoversFeed" action with the extra "startOrStopFeed" set to
        // true.
        broadIntent.putExtra("startOrStopFeed", true);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(broadIntent);
    }

    /**
     * Returns false and shows an error for empty text, non-digit text, 0, or values above 120. The
     * parsed value is kept in sessionValidationTimeDefault. For example, "45" passes, "121" fails
     * with the upper-limit error, and "4a" fails as invalid.
     */
    private boolean validateSessionTime() {
        boolean isValid = true;
        try {
            if (sessionTimeInput.getText().toString().isEmpty()) {
                sessionTimeInput.setError(getString(R.string.required));
                sessionTimeInput.requestFocus();
                isValid = false;
                // On empty input the pending value is reset to 0, but the field itself stays
                // empty.
                sessionValidationTimeDefault = 0;
            } else {
                String time = sessionTimeInput.getText().toString();
                if (TextUtils.isDigitsOnly(time)) {
                    // A digit string too large for an int makes parseInt throw. The catch below
                    // logs it and returns false.
                    sessionValidationTimeDefault = Integer.parseInt(time);
                    if (sessionValidationTimeDefault == 0) {
                        sessionTimeInput.setError("Session validation time cannot be less than 1 minute");
                        sessionTimeInput.requestFocus();
                        isValid = false;
                    } else if (sessionValidationTimeDefault > 120) {
                        sessionTimeInput.setError("Session validation time cannot be greater than 120 minutes");
                        sessionTimeInput.requestFocus();
                        isValid = false;
                    } else {
                        isValid = true;
                    }
                } else {
                    sessionTimeInput.setError("Please enter valid session validation time");
                    sessionTimeInput.requestFocus();
                    isValid = false;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            isValid = false;
        }
        return isValid;
    }

    void setupShortcutSwitch() {
        if (isAdded()) {
            // The preference is inverted relative to the switch: stored as disabled means
            // unchecked. The null checks let this run even if the switch was not bound.
            if (SharedPrefs.getInstance(getContext()).isShortcutNotificationDisabled()) {
                if (notificationShortcutSwitch != null)
                    notificationShortcutSwitch.setChecked(false);
                shortcutDisabled = true;
            } else {
                if (notificationShortcutSwitch != null)
                    notificationShortcutSwitch.setChecked(true);
                shortcutDisabled = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here keeps each new onCreateView from adding another copy while
        // the activity lives on.
        if (backStackListener != null && getActivity() != null)
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        // Restores the shared header and sends the market movers broadcast before the fragment is
        // destroyed.
        AppConfig.getInstance().resetHeader();
        stopMarketMoversFeed();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // String.matches needs the whole text to match, so this fires only when the text is
        // exactly "0". Clearing it calls the watcher again with "", which does not match, so there
        // is no loop.
        if (sessionTimeInput.getText().toString().matches("^0")) {
            sessionTimeInput.setError("Session validation time cannot be less than 1 minute");
            sessionTimeInput.setText("");
            sessionTimeInput.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, the session field's error and focus are cleared; both steps
        // check for a null field, since this can be called before any view exists.
        if (!isVisibleToUser) {
            clearSessionError();
            if (sessionTimeInput != null)
                sessionTimeInput.clearFocus();
        }
    }
}

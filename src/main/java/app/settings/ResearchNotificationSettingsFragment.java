/*
 * Builds a settings screen that lists research notification switches grouped by exchange, fills
 * them from stored preferences, and sends the user's choices back. onCreateView takes the
 * exchange-to-records map from ScripRepository, moves exchange 13 to the end, attaches a
 * NotificationSettingsAdapter to it, then calls loadSettings. loadSettings fetches settings
 * through ResearchOrderHelper and, on success, copies the stored per-record flags into the same
 * map before refreshing the adapter. The submit button turns the adapter's current map into nested
 * JSON, saves it to SharedPrefs and posts it to the server. The map field is shared by all three
 * paths.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.adapters.NotificationSettingsAdapter;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import market.PriceRecord;
import app.master2.ScripRepository;
import app.research.net.NotificationSettingsTask;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Settings tab for research notification preferences, grouped by exchange.
 */
    public class ResearchNotificationSettingsFragment extends Fragment {
        /**
         * Assigned in setupViews, so setupViews must run before the adapter is attached in
         * onCreateView.
         */
        private ListView settingsList;
        private NotificationSettingsAdapter adapter;
        /**
         * Keyed by exchange id in display order; the adapter and both load and submit paths read
         * and write the same PriceRecord objects in it.
         */
        private LinkedHashMap<Integer, ArrayList<PriceRecord>> settingsByExchange;

        private void setupViews(View view) {
            CustomButton cancelBtn = view.findViewById(R.id.btnCancelRipple);
            // Cancel just goes back and does not save, so unsubmitted switch changes are dropped.
            cancelBtn.setOnClickListener(v -> getActivity().onBackPressed());

            CustomButton submitBtn = view.findViewById(R.id.btnSubmitRipple);
            submitBtn.setOnClickListener(v -> {
                // The progress shown here is hidden only in the server callbacks below.
                AppConfig.getInstance().showProgress(getActivity(), true);
                // Takes the adapter's current switch states rather than this field's earlier
                // contents.
                settingsByExchange = adapter.collectNotificationMap();
                JSONObject settingsJson = new JSONObject();
                try {
                    // Produces {exchangeShort: {unitCount: enabled}}; for example a record with
                    // unitCount 5 that is switched on becomes the pair "5": true under its
                    // exchange's short name.
                    for (Integer exId : settingsByExchange.keySet()) {
                        JSONObject exObj = new JSONObject();
                        ArrayList<PriceRecord> list = settingsByExchange.get(exId);
                        for (PriceRecord record : list) {
                            exObj.put(record.unitCount + "", record.enabled);
                        }
                        settingsJson.put(Exchanges.getExchangeShort(exId), exObj);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                LogHelper.logError("abc", "data to send " + settingsJson);

                // Persist locally then sync to server
                SharedPrefs.getInstance(getActivity()).saveNotificationSetting(settingsJson.toString());
                ResearchOrderHelper.getInstance().updateNotificationSettings(getActivity(), settingsJson.toString(),
                        new NotificationSettingsTask.NotificationCallback() {
                            @Override
                            public void onError(String msg) {
                                AppConfig.getInstance().hideProgress();
                                Toast.makeText(getActivity(), "Unable to update settings, please try again", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(String response) {
                                AppConfig.getInstance().hideProgress();
                                // Guards against the fragment having been detached while the
                                // request was in flight.
                                if (getActivity() != null) getActivity().onBackPressed();
                            }
                        });
            });

            settingsList = view.findViewById(R.id.listSettings);
        }

        private void loadSettings() {
            try {
                // Returns early when the fragment is not attached, since the fetch and alerts need
                // an activity.
                if (!isAdded() || getActivity() == null) return;
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppConfig.getInstance().showProgress(getActivity(), true);
                    ResearchOrderHelper.getInstance().fetchNotificationSettings(getActivity(), new ResearchOrderHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean status) {
                            try {
                                AppConfig.getInstance().hideProgress();
                                if (status) {
                                    // The stored string is parsed after a successful fetch; a
                                    // parse failure falls to the catch below and leaves the list
                                    // unrefreshed.
                                    JSONObject storedSettings = new JSONObject(SharedPrefs.getInstance(getActivity()).getNotificationSetting());
                                    for (Integer exId : settingsByExchange.keySet()) {
                                        // optJSONObject gives null if an exchange key is absent,
                                        // and that exchange alone is skipped.
                                        JSONObject data = storedSettings.optJSONObject(Exchanges.getExchangeShort(exId));
                                        if (data != null && data.length() > 0) {
                                            ArrayList<PriceRecord> exList = settingsByExchange.get(exId);
                                            if (exList != null) {
                                                for (PriceRecord record : exList) {
                                                    String key = record.unitCount + "";
                                                    // Records with no matching key keep the enabled
                                                    // value they already had.
                                                    if (data.has(key))
                                                        record.enabled = data.getBoolean(key);
                                                }
                                            }
                                        }
                                    }
                                    // Runs only when status is true; on false the progress is
                                    // hidden and the list keeps its unfilled values.
                                    adapter.populate(settingsByExchange);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    });
                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_research_notification_settings, container, false);
            setupViews(rootView);

            // Move exchange 13 to the end of the exchange list
            settingsByExchange = ScripRepository.getInstance().getResearchCategories();
            // A LinkedHashMap keeps a key's original position when put again, so removing first is
            // what sends 13 to the end; if 13 is not in the map, an entry mapping 13 to null is
            // still added.
            Integer exchangeId = 13;
            ArrayList<PriceRecord> list = settingsByExchange.get(exchangeId);
            settingsByExchange.remove(exchangeId);
            settingsByExchange.put(exchangeId, list);

            // The adapter must exist before loadSettings, because its callback calls populate on
            // it.
            adapter = new NotificationSettingsAdapter(getActivity(), settingsByExchange);
            settingsList.setAdapter(adapter);

            loadSettings();

            return rootView;
        }
    }

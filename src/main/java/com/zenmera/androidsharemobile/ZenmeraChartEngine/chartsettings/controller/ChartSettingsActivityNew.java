/*
 * Shows a chart settings screen where the user turns volume, volume-plus, grid, day separator and
 * advanced view on or off, and returns the choice to the caller as an activity result. onCreate
 * inflates the layout, looks up the views, fills the controls from the stored settings map, and
 * only then attaches listeners, so loading never passes through them. Each control keeps a short
 * state field in step with its checked status. Apply copies those fields into the map, persists it
 * through ChartsSharePref and finishes with RESULT_OK, while Cancel finishes with RESULT_CANCELED
 * and stores nothing. The window is kept full screen, and the system bars are hidden again
 * whenever they appear.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.chartsettings.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.global.ChartsSharePref;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import feedback.SensorHelper;

import java.util.HashMap;

public class ChartSettingsActivityNew extends AppCompatActivity {

    /**
     * Holds the map returned by ChartsSharePref.getSettings, which is that class's static cache
     * object, so clearing and refilling it in saveSettings also changes the shared cache.
     */
    private HashMap<String, String> settingsMap = null;
    private SwitchCompat volumeSwitch, gridSwitch, chartViewSwitch,daySwitch;
    private CustomCheckbox volumePlusCheckBox;
    /**
     * Created in loadSettings and reused by the Apply handler to persist the map.
     */
    ChartsSharePref sharePref;
    private CustomButton cancelButton, applyButton;
    // Each state is 0 when the option is shown/on and 1 when hidden/off, except chartViewState (1 = advanced view)
    private short volumeState = 0, volumePlusState = 0, dayState = 0,gridState = 0, chartViewState = 0;
    CustomTextView disclaimerView;
  CustomTextView volumeLabel,gridLabel,volumePlusLabel,advViewLabel,volumeOffLabel,volumeOnLabel,gridOffLabel,gridOnLabel,advOffLabel,advOnLabel,dayLabel,dayOnLabel,dayOffLabel;

    /**
     * Sets each control and its state field together from the stored settings. Each value is
     * parsed as an integer: 0 means shown and checked, any other number means hidden and
     * unchecked, and a missing key falls back to checked. This runs before bindListeners, so
     * setChecked here triggers no listener, and the state fields must be set by hand.
     */
    private void loadSettings() {
       sharePref = new ChartsSharePref(this);
        settingsMap = sharePref.getSettings();
        if (settingsMap != null) {
            if (settingsMap.containsKey("volumeVisibility")) {
                if (Integer.parseInt(settingsMap.get("volumeVisibility")) == 0) {
                    volumeSwitch.setChecked(true);
                    volumeState = 0;
                } else {
                    volumeSwitch.setChecked(false);
                    volumeState = 1;
                }
            } else {
                volumeSwitch.setChecked(true);
                volumeState = 0;
            }
            if (settingsMap.containsKey("volumePlusVisibility")) {
                if (Integer.parseInt(settingsMap.get("volumePlusVisibility")) == 0) {
                    volumePlusCheckBox.setChecked(true);
                    volumePlusState = 0;
                } else {
                    volumePlusCheckBox.setChecked(false);
                    volumePlusState = 1;
                }
            } else {
                volumePlusCheckBox.setChecked(true);
                volumePlusState = 0;
            }
            if (settingsMap.containsKey("gridVisibility")) {
                if (Integer.parseInt(settingsMap.get("gridVisibility")) == 0) {
                    gridSwitch.setChecked(true);
                    gridState = 0;
                } else {
                    gridSwitch.setChecked(false);
                    gridState = 1;
                }
            } else {
                gridSwitch.setChecked(true);
                gridState = 0;
            }
            // The mapping is reversed here: a stored "1" turns chartViewSwitch on and sets
            // chartViewState to 1, while 0 or a missing key leaves the switch off.
            if (settingsMap.containsKey("chartView")) {
                if (Integer.parseInt(settingsMap.get("chartView")) == 0) {
                    chartViewSwitch.setChecked(false);
                    chartViewState = 0;
                } else {
                    chartViewSwitch.setChecked(true);
                    chartViewState = 1;
                }
            } else {
                chartViewSwitch.setChecked(false);
                chartViewState = 0;
            }
            if (settingsMap.containsKey("daySeperatorVisibility")) {
                if (Integer.parseInt(settingsMap.get("daySeperatorVisibility")) == 0) {
                    daySwitch.setChecked(true);
                    dayState = 0;
                } else {
                    daySwitch.setChecked(false);
                    dayState = 1;
                }
            } else {
                daySwitch.setChecked(true);
                dayState = 0;
            }
        }
    }

    /**
     * Attaches click handlers for Cancel, Apply and the disclaimer text, plus change listeners
     * that keep each state field matching its control, so Apply saves whatever the user last
     * toggled.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns an empty intent, so the caller only learns the result code; nothing is
                // written to preferences and all toggles are dropped.
                Intent returnIntent = new Intent();
                ChartSettingsActivityNew.this.setResult(RESULT_CANCELED, returnIntent);
                ChartSettingsActivityNew.this.finish();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the state fields are first copied into settingsMap, and only
                // then is the filled map serialised to JSON and stored.
                saveSettings();
                sharePref.saveSettings(settingsMap);
                Intent returnIntent = new Intent();
                ChartSettingsActivityNew.this.setResult(RESULT_OK, returnIntent);
                ChartSettingsActivityNew.this.finish();
            }
        });

        gridSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the grid is shown, which is stored as 0; unchecked stores 1.
                if (isChecked) {
                    gridState = 0;
                } else {
                    gridState = 1;
                }
            }
        });

        chartViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reversed mapping: checked selects the advanced view and is stored as 1.
                if (isChecked) {
                    chartViewState = 1;
                } else {
                    chartViewState = 0;
                }
            }
        });

        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    volumeState = 0;
                } else {
                    volumeState = 1;
                }
            }
        });

        volumePlusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    volumePlusState = 0;
                } else {
                    volumePlusState = 1;
                }
            }
        });



        daySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dayState = 0;
                } else {
                    dayState = 1;
                }
            }
        });




        // Opens the disclaimer page in an external viewer only when a network connection is
        // reported; otherwise shows a no-network alert with an OK button.
        disclaimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(ChartSettingsActivityNew.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brokerage.example/MediaGalary/Common/chart-disclaimer.html"));
                    startActivity(intent);
                } else {
                    DialogBoxes dialogs = new DialogBoxes(ChartSettingsActivityNew.this);
                    dialogs.showSimpleAlert(ChartSettingsActivityNew.this, "Alert", getResources().getString(R.string.noNetworkMessage), "OK", false, false);
                }
            }
        });
    }

    /**
     * Rebuilds settingsMap from the five state fields, writing each short as a decimal string; for
     * example, volumeState 1 becomes "1". Clearing first drops any other keys the map held, so
     * only these five are saved.
     */
    private void saveSettings() {
        settingsMap.clear();
        settingsMap.put("volumeVisibility", String.valueOf(volumeState));
        settingsMap.put("volumePlusVisibility", String.valueOf(volumePlusState));
        settingsMap.put("gridVisibility", String.valueOf(gridState));
        settingsMap.put("chartView", String.valueOf(chartViewState));
        settingsMap.put("daySeperatorVisibility", String.valueOf(dayState));
    }

    /**
     * Looks up every view the other methods use, underlines the disclaimer text, and hides the
     * volume and volume-plus rows when the launching intent flags a Renko chart. It must run after
     * setContentView and before loadSettings and bindListeners, which use the switches and buttons
     * found here. Any exception, including absent intent extras, is logged, and the rest of the
     * block after the failing line is skipped.
     */
    private void initializeViews() {
        try {
            volumeLabel = (CustomTextView) findViewById(R.id.lblVolume);
            volumePlusLabel = (CustomTextView) findViewById(R.id.lblVlmPlus);
            gridLabel = (CustomTextView) findViewById(R.id.lblGrid);
            advViewLabel = (CustomTextView) findViewById(R.id.lblAdvView);
            dayLabel = (CustomTextView) findViewById(R.id.lblDay);

            volumeOffLabel = (CustomTextView) findViewById(R.id.vlmOff);
            volumeOnLabel = (CustomTextView) findViewById(R.id.vlmOn);
            gridOffLabel = (CustomTextView) findViewById(R.id.gridOff);
            gridOnLabel = (CustomTextView) findViewById(R.id.gridOn);
            advOffLabel = (CustomTextView) findViewById(R.id.advOff);
            advOnLabel = (CustomTextView) findViewById(R.id.advOn);
            dayOnLabel = (CustomTextView) findViewById(R.id.dayOn);
            dayOffLabel = (CustomTextView) findViewById(R.id.dayOff);


            cancelButton = (CustomButton) findViewById(R.id.cancelBtn1);
            applyButton = (CustomButton) findViewById(R.id.applyBtn);
            volumeSwitch = (SwitchCompat) findViewById(R.id.volume_switch);
            gridSwitch = (SwitchCompat) findViewById(R.id.grid_switch);
            chartViewSwitch = (SwitchCompat) findViewById(R.id.view_switch);
            daySwitch = (SwitchCompat) findViewById(R.id.day_switch);
            volumePlusCheckBox = (CustomCheckbox) findViewById(R.id.volumePlusCheckBox);
            disclaimerView = (CustomTextView) findViewById(R.id.tv_disclaimer);

            // Wraps the whole current text in one UnderlineSpan; the range 0 to length covers
            // every character.
            SpannableString spanString = new SpannableString(disclaimerView.getText().toString());
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            disclaimerView.setText(spanString);

            RelativeLayout volOptionLayout = (RelativeLayout) findViewById(R.id.volumeLayout);
            RelativeLayout volPlusOptionLayout = (RelativeLayout) findViewById(R.id.volumePlusLayout);

            Bundle reqData = getIntent().getExtras();
            // A missing IS_RENKO flag reads as false, which leaves both volume rows visible.
            boolean isRenko = reqData.getBoolean("IS_RENKO");

            // Volume options do not apply to Renko charts
            if (isRenko) {
                volOptionLayout.setVisibility(View.GONE);
                volPlusOptionLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Switches the window to sticky immersive mode: the navigation and status bars are hidden, the
     * layout stays stable and extends under them, and a swipe shows the bars only briefly.
     */
    private void toggleHideBar() {

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app configuration to this activity using a copy of the new configuration,
        // as onCreate and onResume also do.
        AppConfig.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and configuration are applied before setContentView, so the inflated views pick
        // them up.
        ThemeManager.applyTheme(this);
        AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_settings_new);
        // The order initializeViews, loadSettings, bindListeners is required; see those methods.
        initializeViews();
        loadSettings();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Does the same unregister as onPause; any exception is logged rather than thrown.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaches the shared sensor listener while the screen is not in front; onResume
            // attaches it again.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Attaches again on every resume; onPause removes the listener.
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
            AppConfig.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden only when this window gains focus. The visibility listener below is
        // set on every focus change, replacing the previous one, so only one listener is active at
        // a time.
        if (hasFocus) {
            toggleHideBar();

        }

        // Re-hide the system bars a few seconds after they become visible
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View
                .OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // A visibility value of 0 means no hide flags are set, so the bars are showing;
                // after 3000 ms they are hidden again.
                if (visibility == 0)

                {

                    // The no-argument Handler binds to the calling thread's looper, here the UI
                    // thread, so toggleHideBar runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            toggleHideBar();
                        }
                    }, 3000);

                }

            }

        });

    }

}

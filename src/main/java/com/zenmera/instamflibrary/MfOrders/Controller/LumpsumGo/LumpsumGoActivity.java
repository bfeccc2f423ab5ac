/*
 * Hosts the lumpsum order fragment in frame_container and manages the toolbar around it. onCreate
 * applies the app configuration and theme, loads settings when none have been synced, and inflates
 * the layout. It then reads the intent extras before setupViews, which needs them for the title.
 * The extras bundle is handed unchanged to the fragment as its arguments. A plus/minus image
 * toggles a description flag and broadcasts it so the order fragment can show or hide its
 * description. Sensor listening is registered in onResume and removed in onPause.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.LumpsumGo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.genericmodule.Global.BaseActivity;

import app.mf.BasketOrderResultFragment;
import broadcast.LocalBroadcastHelper;
import app.codec.AppConfig;
import feedback.SensorHelper;
import app.lumpsum.order.LumpsumGoOrderFragment;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

public class LumpsumGoActivity extends BaseActivity {

    private Toolbar toolbar5;
    private Bundle extras;
    private ImageView descriptionImage;
    /**
     * Starts false, so the first tap on the image shows the description and switches the icon to
     * minus.
     */
    private boolean descriptionShown = false;

    private void loadIntentExtras() {
        // Stays null when the intent carries no extras. The title readers below check for null;
        // showFragment passes the value on as is, so the fragment may get null arguments.
        extras = getIntent().getExtras();
        if (extras != null && !TextUtils.isEmpty(extras.getString("title"))) {
            ErrorReporter errorReporter = new ErrorReporter(LumpsumGoActivity.this);
            errorReporter.logHandledError("", "Mandatory", "" + extras.getString("title"), getClass().getSimpleName());
        }
    }

    private void setupViews() {
        toolbar5 = findViewById(ResourceIds.app_bar);
        descriptionImage = findViewById(ResourceIds.imvDescription);
        // Must follow the lookup above, because setDescriptionVisible dereferences
        // descriptionImage.
        setDescriptionVisible(true);
        // Market status stays hidden while this screen is open; onDestroy turns it back on.
        setMarketStatusVisible(false);
        // toolbar5 is assigned first because the setTitle override below writes into it.
        setupToolbar2(toolbar5.getId());
        descriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag. From false, a tap sets true, shows the minus icon and
                // broadcasts showDescription=true; the next tap reverses all three.
                descriptionShown = !descriptionShown;
                descriptionImage.setImageResource(descriptionShown ? DrawableIds.ic_minus : DrawableIds.ic_plus);
                // Tell the order fragment to show or hide its description
                Intent i = new Intent();
                // A receiver must listen for this exact action string and read the boolean extra
                // under the key showDescription.
                i.setAction("ACTION_BASKET_ORDER_DESCRIPTION");
                i.putExtra("showDescription", descriptionShown);
                LocalBroadcastHelper.getInstance(LumpsumGoActivity.this).sendBroadcast(i);
            }
        });
        // With no extras or an empty title, the toolbar title is left unchanged, because the
        // setTitle override ignores null and empty values.
        setTitle(extras == null ? null : extras.getString("title"));
    }

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment buyGoFragment      = new LumpsumGoOrderFragment();
        buyGoFragment.setArguments(extras);
        // Added rather than replaced, and not put on the back stack.
        fragmentTransaction.add(ResourceIds.frame_container, buyGoFragment);
        fragmentTransaction.commit();
    }

    public void setDescriptionVisible(boolean visible) {
        descriptionImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(ResourceIds.frame_container);
        // From the result screen, back closes the whole activity instead of running the default
        // back handling.
        if (fragment instanceof BasketOrderResultFragment) {
            finish();
        } else {
            // Restores the extras title before the default back handling runs. A missing key gives
            // an empty string, which setTitle ignores.
            setTitle(extras == null || !extras.containsKey("title") ? "" : extras.getString("title"));
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies a copy of the new configuration so that applyConfiguration works on its own
        // instance.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        // Settings are loaded only while lastSyncTime is still 0.
        if (AppConfig.getInstance().lastSyncTime == 0) {
            AppConfig.getInstance().loadSettings(this);
        }
        setContentView(LayoutRes.activity_one_click_sip_order);
        loadIntentExtras();
        setupViews();
        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation to avoid a second copy.
        if (savedInstanceState == null) showFragment();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.setMarketStatusVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any failure while unregistering is logged and swallowed, so pausing always completes.
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected  void onResume() {
        super.onResume();
        // Reapplied on every resume, in addition to onCreate and onConfigurationChanged.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        try {
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // Null and empty titles are skipped, which keeps the current toolbar text.
        if (!TextUtils.isEmpty(title)) {
            ViewUtils2.setTitleSpaced(title.toString(), toolbar5);
        }
    }
}

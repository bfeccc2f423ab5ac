/*
 * Shows an app-update prompt: an optional web page from the launching intent's versionUpdateLink
 * extra, the installed version name, and either skip and update buttons or, for a mandatory
 * update, a single update button. Skipping saves the intent's latestVersion paired with "SKIP" in
 * SharedPrefs, then opens the banner, pre-login or login screen by session type and finishes this
 * screen. Both update buttons go through openPlayStore. AppHelper2's configuration is reapplied on
 * create, on resume and on each configuration change.
 */
package com.zenmera.androidsharemobile.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Banners.Controller.FullScreenBannerActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.UserSession;

public class VersionUpdateActivity extends BaseActivity {
    private Button skipButton;
    private Button updateButton;
    private Button onlyUpdateButton;
    private WebView webView;

    /**
     * Returns the AssetManager of this activity's own Resources.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A copy of newConfig is passed, so whatever applyConfiguration changes never touches the
        // object the system handed in.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_version_update);

        webView = findViewById(R.id.webviewVerUpdate);
        // Without the extra the WebView loads nothing and stays blank.
        if (getIntent().hasExtra("versionUpdateLink")) {
            String vLink = getIntent().getStringExtra("versionUpdateLink");
            webView.loadUrl(vLink);
        }
        skipButton = findViewById(R.id.btnSkip);
        updateButton = findViewById(R.id.btnUpdate);
        onlyUpdateButton = findViewById(R.id.btnOnlyUpdate);
        TextView versionText = findViewById(R.id.sharemobile_version);
        versionText.setText("v" + AppHelper2.getInstance().getVersionName());

        // Flag 1 means the update is mandatory: only the update button is shown
        int versionUpdateFlag = getIntent().getIntExtra("versionUpdateFlag", 2);
        // A missing extra defaults to 2, so any value other than 1 keeps the skip and update pair
        // visible.
        if (versionUpdateFlag == 1) {
            findViewById(R.id.buttonViews).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutOnlyUpdate).setVisibility(View.VISIBLE);
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The skip is tied to the intent's latestVersion, which is null if that extra was
                // not passed.
                SharedPrefs.getInstance(VersionUpdateActivity.this).saveAppVersionPair(new Pair<String, String>(getIntent().getStringExtra("latestVersion"), "SKIP"));
                if (UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER || UserSession.getInstance().getLoginType() == UserSession.LoginType.REGUSER) {
                    Intent i = new Intent(VersionUpdateActivity.this, FullScreenBannerActivity.class);
                    VersionUpdateActivity.this.startActivity(i);
                    VersionUpdateActivity.this.finish();
                } else {
                    Intent i;
                    try {
                        // A stored login id of "N/A" leads to PreLoginActivity and any other id to
                        // LoginActivity; if reading or comparing the id throws (a null id, for
                        // example), LoginActivity is used.
                        i = (SharedPrefs.getInstance(VersionUpdateActivity.this).getLoginId().equalsIgnoreCase("N/A") ? new Intent(VersionUpdateActivity.this, PreLoginActivity.class) : new Intent(VersionUpdateActivity.this, LoginActivity.class));
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        i = new Intent(VersionUpdateActivity.this, LoginActivity.class);
                    }
                    VersionUpdateActivity.this.startActivity(i);
                    VersionUpdateActivity.this.finish();
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        onlyUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
    }

    /**
     * Opens this package's store listing through the market: scheme, then the web URL. If neither
     * can be handled, both failures are only logged and the prompt stays open.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            ExceptionLogger.logException(anfe);
            // No store app to handle market links, fall back to the web page
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfee) {
                ExceptionLogger.logException(anfee);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only in onCreate, so the settings hold after returning to
        // this screen.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

}

/*
 * Shows the study selector layout in full screen and keeps the status and navigation bars hidden.
 * The AppConfig configuration is re-applied at three points: on create, on resume and on each
 * configuration change. Every time window focus changes, the decor view gets a new visibility
 * listener. While the window has focus, the bars are hidden right away. The floating action button
 * only shows a snackbar.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;

import app.codec.AppConfig;

public class StudySelector extends AppCompatActivity {
    /**
     * Hides the status and navigation bars. This gives us full screen immersion.
     */
    private void toggleHideBar() {

        // The layout flags let content sit under the bars with stable insets. The hide flags
        // remove both bars. IMMERSIVE_STICKY lets a swipe reveal the bars for a short time without
        // clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // AppConfig receives a copy of the new configuration, so any changes it makes to that
        // object do not touch the instance passed in by the framework.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure is only logged, so the
            // screen still opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        // This runs before setContentView, so whatever applyConfiguration sets up is already in
        // place when the layout is inflated.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_study_selector);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        fab.setAlpha(0.8f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The configuration is applied again on every resume, not only in onCreate, so returning
        // to this screen goes through the same setup.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            toggleHideBar();
        }

        // hide the status bar and nav bar again a few seconds after they are shown.
        final View decorView = getWindow().getDecorView();
        // The listener is replaced on every focus change, whether focus is gained or lost, so only
        // one listener is active at a time.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The timer starts only when visibility is exactly 0, meaning every system UI flag
                // is cleared. The new Handler posts toggleHideBar after 3000 ms.
                if (visibility == 0)
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            toggleHideBar();
                        }
                    }, 3000);
            }
        });
    }
}

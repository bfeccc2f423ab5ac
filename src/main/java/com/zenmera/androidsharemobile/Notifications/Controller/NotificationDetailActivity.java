/*
 * Displays a notification's text, taken from the "message" extra, under a toolbar whose up button
 * simply finishes the activity. When the device font scale is not 1, onCreate and onResume pass a
 * copy of the current configuration to AppConfig.applyConfiguration and log any exception instead
 * of crashing. onConfigurationChanged applies the new configuration every time, with no font-scale
 * check and no try block.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import app.codec.AppConfig;
import app.util.ExceptionLogger;

public class NotificationDetailActivity extends AppCompatActivity {
    private Intent intent;
    private String message;
    private TextView messageView;
    public Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This check runs before setContentView, so it happens ahead of inflating the layout.
            if (this.getResources().getConfiguration().fontScale != (float)1) {
                AppConfig.getInstance().applyConfiguration(this, new Configuration(this.getResources().getConfiguration()));
            }
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }

        this.setContentView(R.layout.activity_notification_detail);
        this.messageView = this.findViewById(R.id.textviewMessage);
        this.setupToolbar();
        this.setTitle(this.getString(R.string.app_name));
        this.intent = this.getIntent();
        // A missing extra gives null, which TextView shows as empty text.
        this.message = this.intent.getStringExtra("message");
        this.messageView.setText(this.message);

    }

    private void setupToolbar() {
        this.toolbar = this.findViewById(R.id.app_bar);
        this.setSupportActionBar(this.toolbar);
        // The up arrow's click goes to the navigation listener set below, which finishes this
        // activity rather than opening a parent screen.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.setTitle(this.getString(R.string.app_name));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotificationDetailActivity.this.finish();
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    protected void onResume() {
        super.onResume();

        try {
            // Repeats the onCreate check every time the activity returns to the foreground.
            if (this.getResources().getConfiguration().fontScale != (float)1) {
                AppConfig.getInstance().applyConfiguration(this, new Configuration(this.getResources().getConfiguration()));
            }
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }

    }
}

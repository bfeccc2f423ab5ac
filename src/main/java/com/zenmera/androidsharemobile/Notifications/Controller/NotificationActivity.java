/*
 * Dismisses the notification whose id arrives in the NOTIFICATION_ID extra, then finishes at once
 * without a layout; a missing extra cancels id -1.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.app.NotificationManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedIns) {
        super.onCreate(savedIns);
        ((NotificationManager) this.getSystemService("notification")).cancel(this.getIntent().getIntExtra("NOTIFICATION_ID", -1));
        this.finish();
    }
}

/*
 * Activity that runs the shared CommonActivity setup on creation and then shows the dashboard
 * layout.
 */
package com.cynolin.uao;

import android.os.Bundle;

public class DashboardActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }
}

package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.view.View;

/** Cancel on the edit-scrips screen: it closes and the order stays as it was. */
public class CancelClickListener implements View.OnClickListener {

    private final EditScripActivityNew activity;

    public CancelClickListener(EditScripActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.view.View;

/**
 * Done on the edit-scrips screen: the new order goes to the screen's ScripEditListener, when one
 * is set, and the screen closes.
 */
public class DoneClickListener implements View.OnClickListener {

    private final EditScripActivityNew activity;

    public DoneClickListener(EditScripActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (EditScripActivityNew.listener != null) {
            EditScripActivityNew.listener.onScripsEdited(activity.result, activity.marketName);
        }
        activity.finish();
    }
}

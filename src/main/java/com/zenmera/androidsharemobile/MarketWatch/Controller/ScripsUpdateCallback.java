package com.zenmera.androidsharemobile.MarketWatch.Controller;

import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;

import java.util.ArrayList;

/** Told the scrips of a market watch in their new order each time a drag moves one. */
public interface ScripsUpdateCallback {

    void onScripsUpdated(ArrayList<ScripInfoModified> scrips);
}

/*
 * Shows the open and upcoming buyback offers from one answer as a single list and opens the form
 * for a tapped open offer. The fetch starts when the view is created, and its answer arrives
 * through onResult. onResult rebuilds both openOffers and the adapter, so row positions and open
 * offers always stay aligned.
 */
package com.zenmera.androidsharemobile.tenderoffer.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferModel;

import app.service.AppHelper2;

import java.util.ArrayList;

/**
 * The buyback screen that event 177 (the drawer's BUYBACK entry) opens: the open offers of
 * TenderOfferTask's list (type 0), then the upcoming ones (type 1) of the same answer. Tapping an
 * open offer opens TenderOfferFormActivity with it as "offerData".
 */
public class TenderOfferListFragment extends Fragment implements TenderOfferTask.TenderOfferListener {
    /**
     * Holds the open offers in row order. Its indices match the first rows of the adapter, and
     * that match is how a tap finds its offer.
     */
    private final ArrayList<TenderOfferModel> openOffers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows at or after openOffers.size() are upcoming offers, and tapping them does
                // nothing. Example: with 3 open and 2 upcoming offers, positions 3 and 4 are
                // ignored.
                if (position < openOffers.size()) {
                    startActivity(new Intent(getActivity(), TenderOfferFormActivity.class)
                            .putExtra("offerData", openOffers.get(position)));
                }
            }
        });
        TenderOfferTask.getInstance().fetchTenderOffers(getActivity(), (byte) 0, this);
        return list;
    }

    @Override
    public void onResult(String response, int reqTyp) {
        // Both lists are cleared before refilling, so a second answer replaces the rows instead of
        // appending to them.
        openOffers.clear();
        openOffers.addAll(TenderOfferTask.getInstance().parseOffers(response, (byte) 0));
        adapter.clear();
        for (TenderOfferModel offer : openOffers) {
            adapter.add(offer.companyName + "\n" + offer.offerType + "  " + offer.getOfferStartDisplay() + " - " + offer.getOfferEndDisplay());
        }
        // Parses the same answer again for type 1. These offers get rows but are kept out of
        // openOffers, which is why they cannot be tapped.
        for (TenderOfferModel offer : TenderOfferTask.getInstance().parseOffers(response, (byte) 1)) {
            adapter.add(offer.companyName + "\nUpcoming: " + offer.offerType + "  " + offer.getOfferStartDisplay() + " - " + offer.getOfferEndDisplay());
        }
    }

    @Override
    public void onError(String error) {
        // getActivity() is null once the fragment is detached, so a late error shows no toast. An
        // empty error message is also skipped.
        if (isAdded() && !TextUtils.isEmpty(error)) {
            AppHelper2.getInstance().showToast(getActivity(), error, Toast.LENGTH_SHORT);
        }
    }
}

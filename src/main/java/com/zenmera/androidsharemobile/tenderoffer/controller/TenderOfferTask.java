/*
 * Fetches tender offer lists, turns them into model lists, and submits orders, with each request
 * running through TenderOfferFetchTask. Both network methods show a progress indicator, start a
 * task with a request map, hide the indicator in either callback, and pass a string read from the
 * decoded reply bytes to a TenderOfferListener. With no network they show an alert and never call
 * the listener. parseOffers then splits the fetched Master entries into offers open now (type 0,
 * joined with matching Holdings) or offers not yet open (type 1), each sorted by start time.
 */
package com.zenmera.androidsharemobile.tenderoffer.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferModel;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.codec.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests and parses tender offer data and submits tender offer orders
 * through {@link TenderOfferFetchTask}.
 *
 * Request types 0, 1 and 2 go to request code 3017, type 3 goes to 3009.
 */
public class TenderOfferTask {
	/**
	 * Created on first use. The class holds no other fields, so every caller shares an instance
	 * with no state of its own.
	 */
	static TenderOfferTask instance;

	// ── Singleton ─────────────────────────────────────────────────────────────
	public static TenderOfferTask getInstance() {
		if (instance == null) instance = new TenderOfferTask();
		return instance;
	}

	// ── Fetch ─────────────────────────────────────────────────────────────────

	/**
	 * Requests the tender offers for the logged-in customer.
	 *
	 * @param activity  caller activity
	 * @param byType    request type
	 * @param listener  receives the response string
	 */
	void fetchTenderOffers(Activity activity, byte byType,
	                       TenderOfferListener listener) {
		if (NetworkUtils.isNetworkConnected(activity)) {
			AppHelper2.getInstance().showProgress(activity, true);
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			// The fetch request carries only the customer id, as a long.
			params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
			TenderOfferFetchTask task = new TenderOfferFetchTask(activity, params, byType);
			task.setCallback(new TenderOfferFetchTask.ResponseCallback() {
				@Override
				public void onResult(byte[] data, int reqTyp) {
					AppHelper2.getInstance().hideProgress();
					ByteReader r = new ByteReader(data);
					// The reply is read by skipping two ints; a third int then gives the length of
					// the fixed-size string that follows.
					r.readInt();
					r.readInt();
					int len = r.readInt();
					String res = r.readFixedString(len);
					// An empty string is passed on as "".
					if (listener != null)
						listener.onResult(
								TextUtils.isEmpty(res) ? "" : res, reqTyp);
				}

				@Override
				public void onError(String err) {
					AppHelper2.getInstance().hideProgress();
					listener.onError(err);
				}
			});
			task.execute();
		} else {
			TradeDialogs.showNoNetworkAlert(activity);
		}
	}

	// ── Parse ─────────────────────────────────────────────────────────────────

	/**
	 * Parses the JSON response with its "Master" and "Holdings" arrays.
	 *
	 *   byType=0 : every Master entry, merged with its matching Holdings entry
	 *              if there is one, kept only while its window is open.
	 *   byType=1 : Master entries that have not opened yet.
	 *
	 * Open-window filter: now < close time AND now > open time.
	 */
	ArrayList<TenderOfferModel> parseOffers(String response, byte byType) {
		ArrayList<TenderOfferModel> tradableOffers    = new ArrayList<>();
		ArrayList<TenderOfferModel> nonTradableOffers = new ArrayList<>();
		try {
			List<TenderOfferModel> masterArr = null, holdingsArr = null;
			// An empty body, "[]", the no-record message or invalid JSON all leave both lists
			// empty.
			if (!TextUtils.isEmpty(response) && !response.equals("[]") &&
					!response.equalsIgnoreCase(
							ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription()) &&
					AppHelper2.getInstance().isValidJson(response)) {

				JSONObject json = new JSONObject(response);
				if (json.has("Master")) {
					JSONArray arr = new JSONArray(json.get("Master").toString());
					masterArr = new Gson().fromJson(
							arr.toString(),
							new TypeToken<List<TenderOfferModel>>() {}.getType());
				}
				if (json.has("Holdings")) {
					JSONArray arr = new JSONArray(json.get("Holdings").toString());
					holdingsArr = new Gson().fromJson(
							arr.toString(),
							new TypeToken<List<TenderOfferModel>>() {}.getType());
				}

				// Current time as epoch
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.S", Locale.US);
				// The current time is formatted and parsed back through the same helper and
				// pattern, giving epoch millis.
				long currentEpoch = AppHelper2.getInstance()
						.parseDateToMillis(sdf.format(new Date()), "yyyy-MM-dd HH:mm:ss.S");

				if (byType == 0) { // open offers
					// Type 0 needs both arrays. When Holdings is absent, the result is empty even
					// if Master has entries.
					if (masterArr != null && holdingsArr != null) {
						for (TenderOfferModel master : masterArr) {
							boolean found = false;
							for (TenderOfferModel holding : holdingsArr) {
								// Scrip codes match ignoring case, and the break keeps only the
								// first matching holding. A null scrip code throws into the outer
								// catch, which ends the loop but keeps the offers already added.
								if (holding.zenmeraScripCode.equalsIgnoreCase(master.zenmeraScripCode)) {
									found = true;
									TenderOfferModel offer = new TenderOfferModel();
									// "Yes" marks entries merged with a holding, and "No" marks
									// Master entries without one.
									offer.extraValue = "Yes";
									offer.currentMarketPrice    = master.currentMarketPrice;
									offer.recordDate    = master.recordDate;
									offer.companyName    = master.companyName;
									offer.zenmeraScripCode   = master.zenmeraScripCode;
									offer.offerStartDate    = master.offerStartDate;
									offer.offerEndDate   = master.offerEndDate;
									offer.exchangeCode  = master.exchangeCode;
									offer.offerPrice = master.offerPrice;
									offer.offerType   = master.offerType;
									offer.eligibleQty     = holding.eligibleQty;
									offer.updateDate     = holding.updateDate;
									offer.customerId  = holding.customerId;
									offer.amount  = holding.amount;
									offer.cdslAsOnDateQty  = holding.cdslAsOnDateQty;
									offer.updateUser     = holding.updateUser;
									offer.dpId  = holding.dpId;
									offer.eligibleQty     = holding.eligibleQty;
									offer.bbId  = holding.bbId;
									offer.dpClientId   = holding.dpClientId;
									offer.recordDateQty = holding.recordDateQty;
									offer.nsdlAsOnDateQty = holding.nsdlAsOnDateQty;
									offer.numberOfSharesOffered = holding.numberOfSharesOffered;

									// Filter: open window only
									if (currentEpoch < offer.getOfferEndMillis() &&
											currentEpoch > offer.getOfferStartMillis()) {
										tradableOffers.add(offer);
									}
									break;
								}
							}
							if (!found) {
								// An unmatched Master entry is reused and marked directly, not
								// copied.
								TenderOfferModel offer = master;
								offer.extraValue = "No";
								if (currentEpoch < offer.getOfferEndMillis() &&
										currentEpoch > offer.getOfferStartMillis()) {
									tradableOffers.add(offer);
								}
							}
						}
					}

				} else if (byType == 1) { // offers not yet open
					// Type 1 also needs Holdings present, even though only Master entries are
					// used.
					if (masterArr != null && holdingsArr != null) {
						for (TenderOfferModel master : masterArr) {
							TenderOfferModel offer = master;
							offer.extraValue = "No";
							// Only offers whose start is still ahead are kept; offers already open
							// or ended are dropped.
							if (currentEpoch < offer.getOfferStartMillis()) {
								nonTradableOffers.add(offer);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		// Sort by open time ascending
		if (byType == 0) {
			// The sort also runs after a parse exception, over whatever was collected.
			Collections.sort(tradableOffers, new Comparator<TenderOfferModel>() {
				@Override
				public int compare(TenderOfferModel a, TenderOfferModel b) {
					return Long.compare(a.getOfferStartMillis(), b.getOfferStartMillis());
				}
			});
		} else {
			Collections.sort(nonTradableOffers, new Comparator<TenderOfferModel>() {
				@Override
				public int compare(TenderOfferModel a, TenderOfferModel b) {
					return Long.compare(a.getOfferStartMillis(), b.getOfferStartMillis());
				}
			});
		}

		// Any type other than 0 returns the not-yet-open list, which can only fill when the type
		// is 1.
		return byType == 0 ? tradableOffers : nonTradableOffers;
	}

	// ── Place / Modify / Cancel order ────────────────────────────────────────
	void submitOrder(Activity activity, byte byType,
	                 LinkedHashMap<String, Object> orderMap,
	                 TenderOfferListener listener) {
		// The caller's order map and type go to the task as they are; the confirm sheet passes 3.
		if (NetworkUtils.isNetworkConnected(activity)) {
			AppHelper2.getInstance().showProgress(activity, true);
			TenderOfferFetchTask task =
					new TenderOfferFetchTask(activity, orderMap, byType);
			task.setCallback(new TenderOfferFetchTask.ResponseCallback() {
				@Override
				public void onResult(byte[] data, int reqTyp) {
					AppHelper2.getInstance().hideProgress();
					ByteReader r = new ByteReader(data);
					// Order replies use a different layout from fetch replies: an int and a short
					// are skipped, then a length-prefixed string is read.
					r.readInt();
					r.readShort();
					String resData = r.readPrefixedString();
					if (listener != null)
						listener.onResult(
								TextUtils.isEmpty(resData) ? "" : resData, reqTyp);
				}

				@Override
				public void onError(String err) {
					AppHelper2.getInstance().hideProgress();
					listener.onError(err);
				}
			});
			task.execute();
		} else {
			TradeDialogs.showNoNetworkAlert(activity);
		}
	}

	// ── Listener interface ────────────────────────────────────────────────────
	interface TenderOfferListener {
		/**
		 * reqTyp echoes the request type that was given to the task.
		 */
		void onResult(String response, int reqTyp);
		void onError(String error);
	}
}

package com.zenmera.androidsharemobile.tenderoffer.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that sends the request map to the server and passes the
 * Base64-decoded "resData" bytes to the callback.
 * <p>
 * Request types:
 *   0, 1, 2 — request code 3017
 *   3       — request code 3009 (place / modify / cancel order)
 */
class TenderOfferFetchTask extends AsyncTask<String, Void, String> {
	private Context context;
	private LinkedHashMap<String, Object> params;
	private final int requestType;
	private ResponseCallback callback;
	/**
	 * Holds the same string that doInBackground returns, so onPostExecute can parse either one.
	 */
	private String response;

	public TenderOfferFetchTask(Context context, LinkedHashMap<String, Object> params, int requestType) {
		this.params = params;
		this.requestType = requestType;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... strings) {
		ApiClient apiClient = new ApiClient();
		// Any type outside 0–3 leaves response null, and onError then receives null.
		switch (requestType) {
			case 0:
			case 1:
				response = apiClient.sendRequest(context, "", 3017, params, false, true, false);
				break;
			case 2:
				response = apiClient.sendRequest(context, "", 3017, params, false, true, false);
				break;
			case 3:
				response = apiClient.sendRequest(context, "", 3009, params, false, true, false);
				break;
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty result, "connection_timeout" or an HTML page (contains "DOCTYPE") is passed raw
		// to onError.
		if (!TextUtils.isEmpty(result) && !result.equals("connection_timeout")
				&& !result.contains("DOCTYPE")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// If the JSON is malformed or "resData" is missing, the error is logged and
				// the raw result is passed to onError.
				byte[] resData = android.util.Base64.decode(jsonObject.get("resData").toString(), android.util.Base64.DEFAULT);
				if (callback != null) {
					callback.onResult(resData, requestType);
				}
			} catch (JSONException e) {
				ExceptionLogger.logException(e);
				if (callback != null) {
					callback.onError(result);
				}
			}
		} else {
			if (callback != null) {
				callback.onError(result);
			}
		}
	}

	/**
	 * Must be set before execute(). Without it, results and errors are dropped.
	 */
	void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public interface ResponseCallback {
		void onResult(byte[] result, int reqTyp);

		void onError(String error);
	}
}

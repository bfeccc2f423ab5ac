/*
 * Turns a broadcast carrying message, transCode and newsId extras into an activity launch. When
 * the application reports that it is not running, the splash screen is started, and otherwise
 * NewsDetailActivity is started directly. Both receive the same three extras, and the transCode
 * extra is what tells NewsDetailActivity to read newsId instead of a URI. FLAG_ACTIVITY_NEW_TASK
 * is required because the start comes from a receiver context, not an activity. Any exception,
 * including in the running check, is logged and nothing is launched.
 */
package com.zenmera.androidsharemobile.News.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import app.util.ExceptionLogger;

public class NewsReceiver extends BroadcastReceiver {

	/**
	 * Reassigned on every broadcast. Nothing carries over between calls.
	 */
	private Intent launchIntent;

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			if (shouldShowSplash()) {
				launchIntent = new Intent(context.getApplicationContext(), SplashScreenActivity.class);
				launchIntent.putExtra("message", intent.getStringExtra("message"));
				launchIntent.putExtra("transCode", intent.getStringExtra("transCode"));
				launchIntent.putExtra("newsId", intent.getStringExtra("newsId"));
			} else {
				launchIntent = new Intent(context.getApplicationContext(), NewsDetailActivity.class);
				launchIntent.putExtra("message", intent.getStringExtra("message"));
				launchIntent.putExtra("transCode", intent.getStringExtra("transCode"));
				launchIntent.putExtra("newsId", intent.getStringExtra("newsId"));
			}
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	private boolean shouldShowSplash() {
		// Reads isAppRunning from the shared application instance. If that instance is null, the
		// call throws and onReceive logs it.
		return !MyApplication.instance.isAppRunning;
	}

}

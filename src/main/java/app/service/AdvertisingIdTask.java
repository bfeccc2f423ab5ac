/*
 * Fetches the device advertising ID from Play Services on a background thread. On the main thread
 * it then stores the ID in AppConfig, persists it through updateAdvertisingId when the context is
 * still alive and the ID is non-empty, and passes it to an optional callback. Any failure in the
 * lookup is logged and yields an empty string.
 */
package app.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.codec.AppConfig;

import java.lang.ref.WeakReference;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

 /**
  * A weak reference, so a pending task does not keep the context from being collected.
  */
 private WeakReference<Context> contextRef;

 public interface Callback {
  void onIdReceived(String id);
 }

 private Callback callback;

 public AdvertisingIdTask(Context context, Callback callback) {
  contextRef = new WeakReference<>(context);
  this.callback = callback;
 }

 @Override
 protected String doInBackground(Void... voids) {
  AdvertisingIdClient.Info advertisingIdInfo = null;
  try {
   advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextRef.get());
  } catch (Exception e) {
   // Handle the exception gracefully
   ExceptionLogger.logException(e);
  }

  String advertisingId = "";
  if (advertisingIdInfo != null) {
   try {
    advertisingId = advertisingIdInfo.getId();
   } catch (Exception e) {
    // Handle the exception gracefully
    ExceptionLogger.logException(e);
   }
  }

  return advertisingId;
 }

 @Override
 protected void onPostExecute(String advertisingId) {
  super.onPostExecute(advertisingId);
  LogHelper.logError("abc","gaid "+advertisingId);
  // Written even when empty, so a failed lookup overwrites any earlier value with an empty string.
  AppConfig.getInstance().advertisingId = advertisingId;
  if(contextRef.get()!=null && !TextUtils.isEmpty(advertisingId)) {
   AppConfig.getInstance().updateAdvertisingId(contextRef.get());
  }
  if (callback != null) {
   callback.onIdReceived(advertisingId);
  }
 }
}

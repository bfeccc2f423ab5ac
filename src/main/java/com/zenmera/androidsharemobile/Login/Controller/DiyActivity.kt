/*
 * Flutter activity that answers calls from Dart over a method channel and sends screen views and
 * user properties to Firebase Analytics. configureFlutterEngine registers the main handler and
 * starts ExitNormalService. A second, process-data channel hands Dart the "message" value that
 * storeIntentData keeps from a deep link's query, then clears it. clientId is filled by a
 * successful setTrackerToken call and read by logAnalyticsEvent, so gaCallback needs that call to
 * have succeeded first for its preferences to be saved.
 */
package com.zenmera.androidsharemobile.Login.Controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenmera.androidsharemobile.Global.ExitNormalService
import app.service.AdvertisingIdTask
import app.util.ExceptionLogger
import app.util.LogHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DiyActivity : FlutterActivity(),CoroutineScope {

    /**
     * Both channel names must match the names used on the Dart side, or calls never reach these
     * handlers.
     */
    private val channelName = "diy_channel"
    private val processDataChannel = "app.channel.process.data"
    private var analytics: FirebaseAnalytics? = null
    private var clientId: String? = null

    /**
     * Holds the value handed out by handleAuthCallback; stays null until a deep link arrives, or
     * when the link has no message parameter.
     */
    private var pendingMessage: String? = null

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the other coroutines
     * launched from this activity.
     */
    private val job: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    private var queryParameterNames: Set<String>? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Must be set before any gaCallback arrives, because logAnalyticsEvent dereferences it
        // with !!.
        analytics = FirebaseAnalytics.getInstance(this)


        try {
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                channelName
            ).setMethodCallHandler { call, result ->

                when (call.method) {

                    "setDomain" -> {
                        // Ignores the call arguments and always replies with the constant from
                        // getBuildType.
                        result.success(getBuildType())
                    }

                    "setTrackerToken" -> {
                        // Replies with the id, or with an error when the lookup fails. The same id is
                        // later stored by logAnalyticsEvent.
                        FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                clientId =
                                    task.result
                                result.success(
                                    clientId
                                )
                            } else {
                                result.error("UNAVAILABLE", task.exception?.message, null)
                            }
                        }
                    }


                    "setGaid" -> {
                        // The coroutine only starts the task; the reply to Dart is sent from the
                        // task's callback.
                        launch {
                            var advertisingId = ""
                                AdvertisingIdTask(context) {
                                    run {
                                        try {
                                            // A null id throws here; it is logged and the call is
                                            // answered with an error.
                                            advertisingId = it!!
                                            result.success(it)

                                        } catch (e: Exception) {
                                            ExceptionLogger.logException(e)
                                            result.error("UNAVAILABLE", e.message, null)
                                        }
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                        }


                    }

                    "setNative" -> {
                        // The reply is the string "true", not a boolean.
                        result.success(
                            "true"
                        )
                    }

                    "gaCallbackNew" -> {
                        // Logs the result object, not the call arguments.
                        LogHelper.logInfo("MyTag2 ",result.toString())
                        result.success(null)
                    }

                    "gaCallback" -> {

                        // Expects the event name as the single key, mapped to its parameters, e.g.
                        // {"login": {"screen_name": "Home", "user_type_hit": "new"}}.
                        val map = call.arguments as HashMap<String, HashMap<Any, Any>>
                        LogHelper.logInfo("MyTag","map = $map")
                        LogHelper.logInfo("MyTag1",result.toString())
                        // Only the first key in iteration order is used.
                        val event = map.keys.elementAt(0)
                        LogHelper.logInfo("MyTag","map = $event")

                        // A missing key gives null, which logAnalyticsEvent turns into the text
                        // "null" through toString.
                        val talismaId = map[event]!!.get("talisma_lead_id")

                        val userType = map[event]!!.get("user_type_hit")
                        val screenName = map[event]!!.get("screen_name")

                        logAnalyticsEvent(
                            event,
                            talismaId,
                            userType,
                            screenName
                        )
                        result.success(null)

                    }
                    else -> result.notImplemented()

                }

                // The process-data channel is (re)registered after every call on the main channel
                MethodChannel(
                    flutterEngine.dartExecutor.binaryMessenger,
                    processDataChannel
                ).setMethodCallHandler { call, result->
                    if (call.method == "handleAuthCallback") {
                        // The current message is delivered once, then cleared so a repeated
                        // request does not get it again.
                        result.success(pendingMessage)
                        pendingMessage = ""
                    } else {
                        result.notImplemented()
                    }
                }


            }
        } catch (error: java.lang.Exception) {
            // This only covers registering the handler; exceptions thrown later inside the handler
            // are not caught here.
            LogHelper.logInfo("Exception for Diy :", error.toString())
        }


        val i = Intent(
            this@DiyActivity,
            ExitNormalService::class.java
        )
        startService(i)
    }


    /**
     * If no engine is cached under "test", returning null makes FlutterActivity create its own
     * engine.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return FlutterEngineCache.getInstance()
            .get("test")
    }

    private fun getBuildType(): String{
        return "DIYBuildType.PROD"
    }

    private fun logAnalyticsEvent(event: String?, talismaId:Any?, userType:Any?, screenName:Any?) {



        try {
            // A null userType is sent as the text "null".
            analytics!!.setUserProperty("user_Type", userType.toString())
            analytics!!.setUserProperty("client_ID", clientId)
            analytics!!.setUserProperty("user_ID", "na")

            if (event != null) {
                val bundle = Bundle()
                bundle.putString("screen_name", screenName.toString())
                analytics!!.logEvent("screen_view", bundle)
                // If setTrackerToken has not succeeded, clientId!! throws here, after the
                // properties and event were already sent; the catch logs it and the preferences
                // stay unsaved.
                saveUserPrefs("na", clientId!!, talismaId.toString())
            }
        } catch (e: java.lang.Exception) {
            LogHelper.logInfo("Exception for Diy :", e.toString())
        }


    }

    private fun saveUserPrefs(userId: String, clientId: String, talismaId: String) {
        // apply writes the edits in the background; later reads of this file through the same
        // instance already see them.
        val sp = getSharedPreferences("GA4pref", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("userId", userId)
        editor.putString("clientId", clientId)
        editor.putString("talisma_lead_id", talismaId)
        editor.apply()
    }

    /** Copies the query parameters of the uri and keeps its "message" value for Flutter. */
    fun storeIntentData(uri: Uri) {
        queryParameterNames = uri.queryParameterNames

        val extras = Bundle()
        // For a repeated parameter name, getQueryParameter copies only its first value.
        queryParameterNames!!.forEach { name ->
            extras.putString(name, uri.getQueryParameter(name))
        }
        // Without a "message" parameter this is null, and Dart receives null from
        // handleAuthCallback.
        pendingMessage = extras.getString( "message")
    }

    /**
     * Handles the data of an intent delivered to the running activity.
     *
     * @param intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent without data leaves the previously stored message untouched.
        val uri: Uri? = intent.data
        if (uri != null) {
            storeIntentData(uri)
        }
    }
}

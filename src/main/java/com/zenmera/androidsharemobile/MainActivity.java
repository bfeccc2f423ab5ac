/*
 * Hosts the Flutter UI and connects it to Android features: platform views, two method channels,
 * deep links, app shortcuts, download-complete broadcasts, a UPI mandate payment flow and a
 * multi-signal root check. Launch and notification data read in onCreate is held in fields until
 * configureFlutterEngine can send it over the "skandroid/native" channel. Deep links are re-sent
 * on each resume until onPause clears the intent data. Results of outside work, such as the
 * payment app's reply and the permission dialog, come back through the Android callbacks and are
 * passed to Flutter through nativeChannel or the stored pendingResult.
 */
package com.zenmera.androidsharemobile;

import receiver.DownloadReceiver;

import webview.NativeWebViewFactory;

import shortcuts.ShortcutBarManager;

import bridge.ChannelHandler;
import bridge.PlatformViewFactory;


import rootcheck.RootDetector;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import compat.ReceiverCompat;
import androidx.core.content.ContextCompat;
import compat.SystemServices;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Lifecycle callbacks, channel setup and the helpers the channel handlers call all live here, so
 * the public fields below are the shared state between them.
 */
public class MainActivity extends FlutterFragmentActivity {

    /**
     * Set to true in onCreate and never cleared here, so it only records that an instance has been
     * created in this process.
     */
    public static boolean appCreated;
    /**
     * Static so code outside this instance can reach the native channel; it is replaced each time
     * configureFlutterEngine runs.
     */
    public static MethodChannel nativeChannel;
    /**
     * Points at the same channel as nativeChannel; it stays null until the engine is configured,
     * and handleDeepLink skips sending while it is null.
     */
    public MethodChannel channel;
    public DownloadReceiver downloadReceiver;
    /**
     * Both are filled from a new intent's URI in onNewIntent; message holds the "message" query
     * parameter, or null if it is absent.
     */
    public Set<String> queryParamNames;
    public String message;
    /**
     * Must be set before a permission request with code 123 or 0 finishes, because
     * onRequestPermissionsResult answers through it.
     */
    public MethodChannel.Result pendingResult;
    /**
     * Filled from the "screenToOpen" extra that non-share shortcuts built in addShortcut put on
     * their intents.
     */
    public String screenToOpen = "";
    public String pendingValue = "";

    //Global Variables for shortcutmanager
    public int shortcutCount = 0;
    /**
     * Collects shortcuts across addShortcut calls; the whole list is published at once when the
     * expected count is reached.
     */
    public final ArrayList<ShortcutInfo> shortcutList = new ArrayList<ShortcutInfo>();

    public final String channelName = "diy_channel";
    /**
     * Notification extras saved in onCreate and held until configureFlutterEngine can send them;
     * an empty string or 0 means nothing is pending.
     */
    public String pendingOrderAck = "";
    public int pendingShortcutBar = 0;
    /**
     * Sent as the tr parameter of the mandate URI and echoed back to Flutter as tmRefId in
     * onActivityResult, so it must be set before launchUpiMandate.
     */
    public String transactionRefId = "";

    /**
     * Returns the names of accounts of type "com.google" that match the email pattern, joined by
     * commas; any failure (for example a missing permission) leaves what was built so far, and ""
     * if nothing was.
     */
    public final String getEmailAddresses() {
        String possibleEmail = "";
        Account[] accounts = new Account[0];
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            accounts = AccountManager.get(MainActivity.this).getAccountsByType("com.google");
            int total = accounts.length;
            for (int i = 0; i < total; i++) {
                if (emailPattern.matcher(accounts[i].name).matches()) {
                    possibleEmail = possibleEmail + accounts[i].name + ",";
                }
            }
            if (possibleEmail.length() > 1) {
                possibleEmail = possibleEmail.substring(0, possibleEmail.lastIndexOf(","));
            }
        } catch (Exception ignored) {
        }

        Log.d("abc","email address "+ possibleEmail + " account length "+ accounts.length);

        return possibleEmail;
    }


    /**
     * Returns the device's line-1 number, which the telephony API may give as null; a thrown
     * exception leaves the result as "".
     */
    public final String getPhoneNumber() {
        String phoneNo = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneNo = tMgr.getLine1Number();
            Log.d("abc", "phonenumber " + phoneNo);
        } catch (Exception ignored) {

        }


        return phoneNo;

    }

    /**
     * Picks the largest 1024-based unit that fits and formats with at most one decimal, e.g. 1536
     * gives index 3 and "1.5 KB", 500 gives "500 B", and 3145728 gives "3 MB"; sizes below 1
     * throw.
     */
    public static String formatFileSize(long size) {
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        long tb = (gb * 1024);
        String[] unit_name = {"TB", "GB", "MB", "KB", "B"};
        long[] unit_val = {tb, gb, mb, kb, 1};

        if (size < 1) {
            throw new IllegalArgumentException("Invalid file size: " + size);
        }

        int index = 0;
        // Units are checked from largest to smallest, so the first one not larger than size wins;
        // "B" (value 1) always matches for size >= 1.
        for (int i = 0; i < unit_val.length; i++) {
            if (size >= unit_val[i]) {
                index = i;
                break;
            }
        }

        // For bytes there is nothing to divide, so the raw count is formatted as is.
        double unitSize = (unit_val[index] > 1) ? (double) size / unit_val[index] : size;

        String r = new DecimalFormat("#,##0.#").format(unitSize);

        return r + " " + unit_name[index];
    }

    /**
     * Returns "used|total|available" in readable units, such as "2.5 GB|4 GB|1.5 GB"; any failure,
     * including a zero value that makes formatFileSize throw, returns "NA".
     */
    public final String getMemoryUsage() {
        String memoryData = "NA";
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            long availableMegs = mi.availMem;
            long totalMem = mi.totalMem;
            long usedMem = totalMem - availableMegs;

            memoryData = formatFileSize(usedMem) + "|" + formatFileSize(totalMem) + "|" + formatFileSize(availableMegs);

        } catch (Exception ignored) {

        }

        return memoryData;


    }

    /**
     * Registers both platform views and both method channels, then delivers any notification data
     * that onCreate saved before the channel existed.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);


        flutterEngine
                .getPlatformViewsController()
                .getRegistry()
                .registerViewFactory("<platform-view-type>", new PlatformViewFactory(StandardMessageCodec.INSTANCE));

        flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory("native-webview",
                new NativeWebViewFactory(flutterEngine.getDartExecutor().getBinaryMessenger(), 1));

        // The "diy_channel" and "skandroid/native" channels use separate ChannelHandler instances
        // built with different second arguments.
        MethodChannel diyChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName);
        diyChannel.setMethodCallHandler(new ChannelHandler(this, 0));
        nativeChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "skandroid/native");
        channel = nativeChannel;

        nativeChannel.setMethodCallHandler(new ChannelHandler(this, 1));

        // Each pending value is sent once and then reset, so a later engine configuration does not
        // deliver it again.
        if (!pendingOrderAck.equals("")) {
            nativeChannel.invokeMethod("appStartedOrderAck", pendingOrderAck);
            pendingOrderAck = "";
        }

        if (pendingShortcutBar != 0) {
            nativeChannel.invokeMethod("appStartedShortCutBar", pendingShortcutBar);

            pendingShortcutBar = 0;
        }
    }

    /**
     * Runs several independent root and tamper checks and returns whether any of them fired, plus
     * a description built from numbered codes ("9:", "10:", "7:") followed by the details of each
     * check that fired.
     */
    public final Pair<Boolean, String> checkRootStatus() {
        String rootedDesc = "";

        // Xposed check: force an exception and look for Xposed frames in its stack trace
        RootDetector.getInstance(this);
        Pair<Boolean, String> xposedStatus = new Pair<>(false, "");
        try {
            // The division by zero always throws ArithmeticException; its printed stack trace is
            // searched for Xposed package frames, and the full trace goes into the description if
            // they are found.
            int crash = 1 / 0;
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            String stackTrace = writer.toString();
            if (stackTrace.toLowerCase().contains("de.robv.android.xposed")) {
                xposedStatus = new Pair<>(true, "Xposed:" + stackTrace);
            }
        }

        // Basic check: look for well-known su locations
        RootDetector.getInstance(this);
        String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"};
        Pair<Boolean, String> basicRootStatus = new Pair<>(false, "");
        // Only the first su path that exists is recorded, because the loop stops at the first
        // match.
        for (String path : suPaths) {
            if (new File(path).exists()) {
                basicRootStatus = new Pair<>(true, " Basic:" + path);
                break;
            }
        }

        RootDetector.getInstance(this);
        Process process = null;
        Pair<Boolean, String> whichRootStatus;
        try {
            // Any line of output from which means su was found on the path; an exec failure counts
            // as not found, and the process is destroyed in both cases.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            if (new BufferedReader(inputStreamReader).readLine() != null) {
                whichRootStatus = new Pair<>(true, " basic2 ");
            } else {
                whichRootStatus = new Pair<>(false, "");
            }
        } catch (Throwable t) {
            whichRootStatus = new Pair<>(false, "");
        } finally {
            if (process != null) process.destroy();
        }

        RootDetector rootDetection = RootDetector.getInstance(this);
        Pair<Boolean, String> suBinary = RootDetector.findBinary("su");
        Pair<Boolean, String> busyboxBinary = RootDetector.findBinary("busybox");
        Pair<Boolean, String> magiskBinary = RootDetector.findBinary("magisk");
        // The root-package list and the risky-package list are checked separately so each can add
        // its own detail to the description.
        Pair<Boolean, String> rootApps = rootDetection.checkPackages(new ArrayList<>(Arrays.asList(RootDetector.ROOT_PACKAGES)));
        ArrayList<String> riskyPackages = new ArrayList<>();
        riskyPackages.addAll(Arrays.asList(RootDetector.RISKY_PACKAGES));
        Pair<Boolean, String> riskyApps = rootDetection.checkPackages(riskyPackages);

        // System properties that indicate a debuggable or insecure build
        HashMap<String, String> dangerousProps = new HashMap<>();
        // Flags a debuggable build or one with ro.secure turned off.
        dangerousProps.put("ro.debuggable", "1");
        dangerousProps.put("ro.secure", "0");
        String[] propLines;
        Process propProcess = null;
        try {
            propProcess = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = propProcess.getInputStream();
            if (inputStream != null) {
                try (Scanner propScanner = new Scanner(inputStream)) {
                    // The "\\A" delimiter makes the Scanner return the whole output as one token;
                    // empty output throws NoSuchElementException, which is caught below and
                    // treated as no data.
                    propLines = propScanner.useDelimiter("\\A").next().split("\n");
                }
            } else {
                propLines = null;
            }
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
            propLines = null;
        } finally {
            if (propProcess != null) propProcess.destroy();
        }
        Pair<Boolean, String> propsStatus;
        if (propLines == null) {
            propsStatus = new Pair<>(false, "");
        } else {
            String badProp = "";
            boolean found = false;
            // getprop prints lines like "[ro.secure]: [0]", so a line counts as bad when it
            // contains both the key and the bracketed bad value; every line is scanned, and only
            // the last match is kept as the detail.
            for (String line : propLines) {
                for (String key : dangerousProps.keySet()) {
                    if (line.contains(key)) {
                        String badValue = "[" + dangerousProps.get(key) + "]";
                        if (line.contains(badValue)) {
                            badProp = key + "=" + badValue;
                            found = true;
                        }
                    }
                }
            }
            propsStatus = new Pair<>(found, badProp);
        }

        String buildTags = Build.TAGS;
        Pair<Boolean, String> testKeysStatus = new Pair<>(buildTags != null && buildTags.contains("test-keys"), "test-keys");

        Process whichProcess = null;
        Pair<Boolean, String> whichStatus;
        try {
            whichProcess = Runtime.getRuntime().exec(new String[]{"which", "su"});
            InputStream inputStream = whichProcess.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            // Same test as the earlier which call, but here which is looked up on the path instead
            // of at a fixed location.
            whichStatus = new Pair<>(new BufferedReader(inputStreamReader).readLine() != null, "which");
        } catch (Throwable t) {
            whichStatus = new Pair<>(false, "");
        } finally {
            if (whichProcess != null) whichProcess.destroy();
        }

        boolean rooted;
        // A hit from any of these five checks marks the device rooted at once; only when all five
        // are clean are the mount table, test-keys, which and magisk results consulted.
        if (!rootApps.first && !riskyApps.first && !suBinary.first && !busyboxBinary.first && !propsStatus.first) {
            // Look for system paths that are mounted read-write
            String[] mountLines;
            Process mountProcess = null;
            try {
                mountProcess = Runtime.getRuntime().exec("mount");
                InputStream inputStream = mountProcess.getInputStream();
                if (inputStream != null) {
                    try (Scanner mountScanner = new Scanner(inputStream)) {
                        mountLines = mountScanner.useDelimiter("\\A").next().split("\n");
                    }
                } else {
                    mountLines = null;
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
                mountLines = null;
            } finally {
                if (mountProcess != null) mountProcess.destroy();
            }
            boolean rwMounted = false;
            if (mountLines != null) {
                int sdkInt = Build.VERSION.SDK_INT;
                for (String line : mountLines) {
                    String[] parts = line.split(" ");
                    // Above API 23 a mount line looks like "dev on /system type ext4 (rw,...)",
                    // with the mount point in field 2 and options in field 5, so six fields are
                    // needed; older lines look like "dev /system ext4 rw,...", using fields 1 and
                    // 3, so four are needed.
                    if ((sdkInt > 23 || parts.length >= 4) && (sdkInt <= 23 || parts.length >= 6)) {
                        String mountPoint;
                        String options;
                        if (sdkInt > 23) {
                            mountPoint = parts[2];
                            options = parts[5];
                        } else {
                            mountPoint = parts[1];
                            options = parts[3];
                        }
                        for (String path : RootDetector.READ_ONLY_PATHS) {
                            if (mountPoint.equalsIgnoreCase(path)) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    // Removes the parentheses that wrap the option list in the
                                    // newer format, so that "(rw" splits into the plain option
                                    // "rw".
                                    options = options.replace("(", "").replace(")", "");
                                }
                                for (String option : options.split(",")) {
                                    if (option.equalsIgnoreCase("rw")) {
                                        Log.v("checkRoot", path + " path is mounted with rw permissions! " + line);
                                        rwMounted = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e("checkRoot", "Error formatting mount line: " + line);
                    }
                }
            }
            rooted = rwMounted || testKeysStatus.first || whichStatus.first || magiskBinary.first;
        } else {
            rooted = true;
        }

        // Each check that fired adds its detail text followed by "#", in a fixed order; the
        // rw-mount result affects rooted but adds nothing here.
        String anotherRootDesc = "";
        if (rootApps.first)
            anotherRootDesc = anotherRootDesc + rootApps.second + "#";
        if (riskyApps.first)
            anotherRootDesc = anotherRootDesc + riskyApps.second + "#";
        if (suBinary.first)
            anotherRootDesc = anotherRootDesc + suBinary.second + "#";
        if (busyboxBinary.first)
            anotherRootDesc = anotherRootDesc + busyboxBinary.second + "#";
        if (testKeysStatus.first)
            anotherRootDesc = anotherRootDesc + testKeysStatus.second + "#";
        if (whichStatus.first)
            anotherRootDesc = anotherRootDesc + whichStatus.second + "#";
        if (magiskBinary.first)
            anotherRootDesc = anotherRootDesc + magiskBinary.second + "#";
        Pair<Boolean, String> anotherRootStatus = new Pair<>(rooted, anotherRootDesc);

        // The result is true if the combined check or any of the three earlier separate checks
        // fired.
        boolean isRooted = anotherRootStatus.first || xposedStatus.first || basicRootStatus.first || whichRootStatus.first;

        if (anotherRootStatus.first)
            rootedDesc = "9:" + anotherRootStatus.second;

        if (xposedStatus.first)
            rootedDesc = rootedDesc + "10:" + xposedStatus.second + "#";


        if (basicRootStatus.first)
            rootedDesc = rootedDesc + "7:" + basicRootStatus.second + "#";

        if (whichRootStatus.first)
            rootedDesc = rootedDesc + "7:" + whichRootStatus.second + "#";

        return new Pair<>(isRooted, rootedDesc);
    }

    /**
     * Opens a chooser for a UPI mandate-create link; the mandate runs from the start time for
     * thirty years, and the chosen app's reply returns to onActivityResult under request code 999.
     */
    public final void launchUpiMandate(String samount, String sreference, Long startDate) {
        Date d = new Date();
        d.setTime(startDate);
        // Both ends of the mandate use the ddMMyyyy form, so the end date has the same day and
        // month as the start, thirty years later.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        String startdate = sdf.format(d);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(startDate);
        endCal.add(Calendar.YEAR, 30);

        String enddate = sdf.format(endCal.getTime());
        // Assumes a whole-number amount: "500" becomes "500.00".
        samount = samount + ".00";
        Uri uri = Uri.parse("upi://mandate?pa=" + sreference + "&pn=NSE Clearing Corporation Ltd&mn=Single Block Multiple Debit&type=CREATE&validitystart=" + startdate + "&validityend=" + enddate + "&am=" + samount + "&amrule=MAX&recur=ASPRESENTED&tr=" + transactionRefId + "&mc=6211&tn=Secondary Market&sign=&mode=13&purpose=76&rev=N&block=Y");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        Intent chooser = Intent.createChooser(intent, "Pay with");
        startActivityForResult(chooser, 999);
    }


    // Reports the result of the UPI mandate request back to Flutter
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String transactionId = "N/A";
            // Only replies to the mandate request are handled; any exception in this block is
            // swallowed, and Flutter then receives no call.
            if (requestCode == 999) {
                StringBuilder response = new StringBuilder();

                if (data != null) {
                    response.append(data.getStringExtra("response"));
                    // Takes the value of the fifth "&" field: for "a=1&b=2&c=3&d=4&e=XYZ",
                    // fields[4] is "e=XYZ", substring from "=" gives "=XYZ", and removing "="
                    // leaves "XYZ"; fewer than five fields keeps "N/A".
                    String[] fields = response.toString().split("&");
                    if (fields.length > 4) {
                        transactionId = fields[4];
                        int split = transactionId.indexOf("=");
                        transactionId = transactionId.substring(split);
                        transactionId = transactionId.replace("=", "");
                    }
                }

                HashMap<String, Object> mData = new HashMap<>();
                mData.put("transactionId", transactionId);
                mData.put("tmRefId", transactionRefId);
                Log.d("Attempt: ", requestCode + " resultCode: " + resultCode + " data: " + response.toString());
                // A cancelled result reports that no UPI app was used and sends no success key;
                // any other result counts as failed only if the reply contains "failure" in any
                // letter case.
                if (resultCode == RESULT_CANCELED) {
                    mData.put("isUpiAppUsed", false);
                    nativeChannel.invokeMethod("startTransaction", mData);
                } else {
                    mData.put("isUpiAppUsed", true);
                    if (response.toString().toLowerCase(Locale.US).contains("failure"))
                    {
                        mData.put("success", false);
                        nativeChannel.invokeMethod("startTransaction", mData);
                    }
                    else
                    {
                        mData.put("success", true);
                        nativeChannel.invokeMethod("startTransaction", mData);

                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Saves launch extras for later delivery, gives the shortcut bar manager its preferences once,
     * forwards any deep link, and registers for download-complete broadcasts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appCreated = true;

        // The channel does not exist yet at this point, so notification data is stored and sent
        // later from configureFlutterEngine.
        if (getIntent().hasExtra("NotificationReportModule")) {
            pendingOrderAck = getIntent().getStringExtra("NotificationReportModule");
        }

        if (getIntent().hasExtra("NotificationShortCutBar")) {
            pendingShortcutBar = getIntent().getIntExtra("NotificationShortCutBar",0);
        }

        ShortcutBarManager shortcutBarManager = ShortcutBarManager.getInstance();
        // The manager is a shared instance, so its preferences are only filled in if no earlier
        // code has set them.
        if (shortcutBarManager.preferences == null) {
            shortcutBarManager.preferences = getSharedPreferences("SHARED_PREFERENCES_SHORTCUT_BAR", Context.MODE_PRIVATE);
        }

        if (getIntent() != null) {
            Intent i = getIntent();
            // If the engine is not configured yet, channel is null and handleDeepLink sends
            // nothing; onResume tries again with the same intent.
            handleDeepLink(i);

            if (getIntent().hasExtra("screenToOpen"))
                screenToOpen = getIntent().getExtras().getString("screenToOpen");
        }

        //Register broadcast for receiving download complete event
        downloadReceiver = new DownloadReceiver(this, 3);

        // From API 26 registration goes through ReceiverCompat; older versions use the plain
        // registerReceiver call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverCompat.register(this, downloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


    }

    @Override
    public final void onDestroy() {
        // Unregister the download receiver
        if (downloadReceiver != null) {
            // Balances the registration in onCreate; it runs before super.onDestroy while the
            // receiver is still registered.
            unregisterReceiver(downloadReceiver);
        }

        super.onDestroy();
    }

    /**
     * Handles a link or shortcut that reaches an already running activity: it stores the URI's
     * query parameters and "message", forwards the deep link, and updates screenToOpen.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                Uri data = intent.getData();
                // If the intent has data (i.e it was launched from a link), read its query parameters
                if (data != null) {
                    // Get all query Parameters
                    queryParamNames = data.getQueryParameterNames();
                    Bundle parameters = new Bundle();
                    // Put key value pairs of queryParams in a Bundle
                    for (String queryParamName : queryParamNames) {
                        // Copies each query parameter into a Bundle so the "message" value can be
                        // read from it; errors while reading the URI are ignored so that
                        // handleDeepLink still runs.
                        parameters.putString(queryParamName, data.getQueryParameter(queryParamName));
                    }
                    message = parameters.getString("message");
                }
            } catch (Exception e) {

            }
            handleDeepLink(intent);
        }


        if (intent.hasExtra("screenToOpen"))
            screenToOpen = intent.getExtras().getString("screenToOpen");
    }

    /**
     * Turns the URI host into the string Flutter expects and sends it as "handleAdjustDeepLink",
     * e.g. "orders^open~now" becomes "ORDERS/OPEN NOW"; a URI with no host, or a channel that is
     * still null, sends nothing.
     */
    public final void handleDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.getHost() != null) {
            String deepLink = "";
            deepLink = data.getHost().trim();

            // "^" and "*" both stand for "/", "$" for "|" and "~" for a space, so these characters
            // can carry path and separator text inside a host name.
            if (deepLink.contains("^"))
                deepLink = deepLink.replaceAll("\\^", "/");

            if (deepLink.contains("*"))
                deepLink = deepLink.replaceAll("\\*", "/");

            if (deepLink.contains("$"))
                deepLink = deepLink.replaceAll("\\$", "|");

            if (deepLink.contains("~"))
                deepLink = deepLink.replaceAll("~", " ");

            // A host starting with "DEEPLINK=" keeps its letter case; every other host is
            // uppercased.
            if (!deepLink.startsWith("DEEPLINK=") )
                deepLink = deepLink.toUpperCase();

            if (channel != null)
                channel.invokeMethod("handleAdjustDeepLink", deepLink);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (getIntent() != null) {
            // Clears the link so that the handleDeepLink call in onResume does not send the same
            // deep link again after every pause.
            getIntent().setData(null);
        }
    }

    @Override
    public final void onResume() {
        // Each resume re-sends the current intent's deep link; this covers a link that arrived in
        // onCreate before the channel existed.
        super.onResume();
        Log.d("TAG","onresume is called ");
        Intent i = getIntent();
        if (i != null) {
            handleDeepLink(i);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 123 and 0 reply the same way, with the email list and phone number, whatever
        // permissions were granted; other codes leave pendingResult unanswered here.
        switch (requestCode) {
            case 123:{
                HashMap<String, String> map = new HashMap<>();
                map.put("emailid", getEmailAddresses());
                map.put("mobileNO", getPhoneNumber());
                pendingResult.success(map);
                break;
            }

            case 0:
                HashMap<String, String> map = new HashMap<>();
                map.put("emailid", getEmailAddresses());
                map.put("mobileNO", getPhoneNumber());
                pendingResult.success(map);
                break;
        }
    }

    //Define method to add shortcut to Shortcut manager
    public final void addShortcut(Context context, String selectedMenuItem, String icon, int totalShortcuts) {
        // Looks up a drawable by name; a name that does not exist gives 0.
        int iconInt = getResources().getIdentifier(icon, "drawable", getPackageName());

        Intent intent = null;
        // The "Share App" item shares a text recommendation; every other item reopens this
        // activity with "screenToOpen" set to the item's label.
        if(selectedMenuItem.equals("Share App"))
        {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Trading App");
            String shareMessage = "Let me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.example.tradingapp";
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW, null, context, MainActivity.class);
            intent.putExtra("screenToOpen", selectedMenuItem);
        }


        // The label is also used as the shortcut id, so two items with the same label share one
        // id.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, selectedMenuItem)

                .setShortLabel(selectedMenuItem)

                .setLongLabel(selectedMenuItem)

                .setIcon(Icon.createWithResource(context, iconInt))

                .setIntent(intent)

                .build();


        shortcutList.add(shortcutInfo);
        // Publish once every requested shortcut has been added
        if (totalShortcuts == ++shortcutCount) {
            ShortcutManager shortcutManager = null;
            // From API 23 the manager comes from ContextCompat; below that its service name is
            // looked up in SystemServices.NAMES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shortcutManager = ContextCompat.getSystemService(this, ShortcutManager.class);
            } else {
                String shortcutService;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shortcutService = ContextCompat.getSystemServiceName(this, ShortcutManager.class);
                } else {
                    shortcutService = SystemServices.NAMES.get(ShortcutManager.class);
                }
                if (shortcutService != null) {
                    shortcutManager = (ShortcutManager) getSystemService(shortcutService);
                }
            }
            // setDynamicShortcuts replaces all of the app's dynamic shortcuts with this list.
            if (shortcutManager != null)
                shortcutManager.setDynamicShortcuts(shortcutList);
        }
    }

}

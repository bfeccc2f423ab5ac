/*
 * Dispatches each Flutter call on its method name to a function or field of MainActivity. Most
 * calls are answered at once through result. getUserContactInfo is the one exception: it leaves
 * its Result on the activity and answers later. Unknown names get notImplemented. The switch never
 * reads channelType, so both channels behave the same; the value is only handed back by
 * getChannelType.
 */
package bridge;

import android.Manifest;
import android.util.Pair;

import androidx.core.app.ActivityCompat;

import com.zenmera.androidsharemobile.MainActivity;

import java.util.HashMap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers the Flutter screens' calls on the host's channels (0: diy_channel, 1: skandroid/native)
 * with the host activity's own functions.
 */
public class ChannelHandler implements MethodChannel.MethodCallHandler {

    /** Matches the request code MainActivity.onRequestPermissionsResult answers with the contact map. */
    static final int CONTACT_PERMISSION_REQUEST = 123;

    private final MainActivity activity;
    private final int channelType;

    public ChannelHandler(MainActivity activity, int channelType) {
        this.activity = activity;
        this.channelType = channelType;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getUserContactInfo":
                // The answer comes from onRequestPermissionsResult through pendingResult.
                activity.pendingResult = result;
                // A second request made before the first is answered overwrites pendingResult with
                // the newer Result.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_PHONE_STATE}, CONTACT_PERMISSION_REQUEST);
                break;
            case "getMemoryUsage":
                result.success(activity.getMemoryUsage());
                break;
            case "checkRootStatus": {
                Pair<Boolean, String> status = activity.checkRootStatus();
                // The channel's standard codec turns this map into a map on the Dart side.
                HashMap<String, Object> map = new HashMap<>();
                map.put("isRooted", status.first);
                map.put("description", status.second);
                result.success(map);
                break;
            }
            case "launchUpiMandate": {
                // A startDate that is missing or not numeric, such as the string "1700", falls
                // back to the current time.
                Object start = call.argument("startDate");
                // String.valueOf turns a missing argument into the text "null" rather than null.
                // The reference id is stored before the mandate is launched.
                activity.transactionRefId = String.valueOf(call.<Object>argument("tmRefId"));
                activity.launchUpiMandate(String.valueOf(call.<Object>argument("amount")),
                        String.valueOf(call.<Object>argument("reference")),
                        start instanceof Number ? ((Number) start).longValue() : System.currentTimeMillis());
                result.success(null);
                break;
            }
            case "addShortcut": {
                // With a missing or non-numeric totalShortcuts, 1 is used.
                Object total = call.argument("totalShortcuts");
                activity.addShortcut(activity, String.valueOf(call.<Object>argument("name")),
                        String.valueOf(call.<Object>argument("icon")),
                        total instanceof Number ? ((Number) total).intValue() : 1);
                result.success(null);
                break;
            }
            case "getScreenToOpen":
                // The screen name is read once: it is returned and then cleared, so a second call
                // gets "". The deep-link message below is not cleared.
                result.success(activity.screenToOpen);
                activity.screenToOpen = "";
                break;
            case "getDeepLinkMessage":
                result.success(activity.message);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    public int getChannelType() {
        return channelType;
    }
}

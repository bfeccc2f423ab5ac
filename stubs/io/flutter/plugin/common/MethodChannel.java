/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: a named channel whose handler gets the calls made on it; calls towards Dart are logged, as
 * no Dart code runs. */
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        Log.i("MethodChannel", name + ": " + method + " (no Dart side in this build)");
        if (callback != null) {
            callback.notImplemented();
        }
    }
}

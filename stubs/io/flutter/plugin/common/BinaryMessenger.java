/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: a messenger only keeps the handlers registered per channel. */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The handler registered for the channel, or null. */
    MethodChannel.MethodCallHandler getHandler(String channel);

    void setHandler(String channel, MethodChannel.MethodCallHandler handler);
}

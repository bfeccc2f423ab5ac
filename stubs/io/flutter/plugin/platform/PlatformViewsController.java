/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: owns the view registry of an engine. */
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}

/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: a native view shown inside Flutter content. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}

/* Stand-in for the Flutter embedding (io.flutter), which no registry serves. The Dart side cannot run here: the activity gets an engine (provideFlutterEngine or a new one), hands it to
 * configureFlutterEngine and shows an empty view where the Flutter content would be. */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        setContentView(new FrameLayout(this));
        configureFlutterEngine(flutterEngine);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public Context getContext() {
        return this;
    }
}

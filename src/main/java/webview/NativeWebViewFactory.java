/*
 * Builds one WebView for each Flutter platform-view request and wraps it as a PlatformView that
 * Flutter shows and later disposes. The standard message codec decodes the creation arguments into
 * the Map that create reads.
 */
package webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The "native-webview" view of the Flutter screens: a WebView that loads the "url" creation
 * argument.
 */
public class NativeWebViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    private final int mode;

    public NativeWebViewFactory(BinaryMessenger messenger, int mode) {
        // The codec given to the superclass is what turns the Dart-side creation arguments into
        // the Map checked in create.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.mode = mode;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final WebView webView = new WebView(context);
        webView.setId(viewId);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // If the arguments are not a Map or have no "url" entry, the WebView stays blank instead
        // of failing. A non-string url value is turned into text by String.valueOf.
        if (args instanceof Map && ((Map<?, ?>) args).get("url") != null) {
            webView.loadUrl(String.valueOf(((Map<?, ?>) args).get("url")));
        }
        return new PlatformView() {
            @Override
            public View getView() {
                return webView;
            }

            @Override
            public void dispose() {
                // A destroyed WebView can't be reused, so Flutter has to create a new view after
                // dispose.
                webView.destroy();
            }
        };
    }
}

/*
 * For each create call, makes a blank View whose id is the Flutter view id and wraps it in a
 * PlatformView. The creation args are ignored, and dispose does nothing.
 */
package bridge;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;

/**
 * Factory of the plain native view the Flutter host registers under its generic view type.
 */
public class PlatformViewFactory extends io.flutter.plugin.platform.PlatformViewFactory {

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final View view = new View(context);
        view.setId(viewId);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
            }
        };
    }
}

package host;

import android.view.View;

/** What a finger can reach on the test's screen. */
public final class Screen {

    private Screen() {
    }

    /** The view shows, has room, and lies inside its window, not below the fold. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }
}

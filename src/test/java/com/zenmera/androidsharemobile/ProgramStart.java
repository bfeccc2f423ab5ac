/*
 * Drives the app under Robolectric as a device would. It starts from the launcher intent, builds
 * and sets up each activity, and idles the main looper so posted work runs. It then prints the
 * visible fragments and texts, saves a PNG of the window and of any showing dialog, and follows
 * the next activity that screen started. The walk stops after eight screens, when nothing is
 * started, or when the started intent names no component. printTexts walks the view tree
 * depth-first, and snap renders a view into a bitmap file.
 */
package com.zenmera.androidsharemobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.Application.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * The start command (README): Robolectric plays the device. It creates the application from the manifest,
 * launches the launcher activity and follows each screen it starts, printing the activity, its visible
 * fragments and texts, and writing a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProgramStart {

    /** The broker's services, on this machine (stubs/standin), with the settings that point the app there. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @Test
    public void startsFromTheLauncherAndFollowsTheScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test fails here unless the application built for the run is a MyApplication.
        assertTrue(app instanceof MyApplication);
        // Null when the package has no launcher activity, in which case the loop runs zero times.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        List<String> seen = new ArrayList<>();
        // The cap of eight steps ends the walk even if screens keep starting each other in a
        // cycle.
        for (int step = 1; intent != null && step <= 8; step++) {
            // Class.forName needs an explicit component, and asSubclass throws a
            // ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs queued tasks and delayed tasks that fall due within five seconds of the
            // looper's simulated clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            seen.add(type.getSimpleName());
            System.out.println("== screen " + step + ": " + type.getName());
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (f.isVisible()) System.out.println("   fragment: " + f.getClass().getName());
                }
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            snap(root, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            // The latest dialog of the whole run can come from an earlier step, so only one still
            // showing is reported.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog on top:");
                printTexts(dialog.getWindow().getDecorView());
                snap(dialog.getWindow().getDecorView(), new File(dir, step + "-" + type.getSimpleName() + "-dialog.png"));
            }
            // Removes the intent from the shadow's queue of started activities, so each started
            // activity is followed once.
            intent = shadowOf(activity).getNextStartedActivity();
            // An implicit intent cannot be turned into a class here, so it ends the walk as
            // leaving the app.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   leaves the app: " + intent);
                intent = null;
            }
        }
        System.out.println("screens: " + seen);
    }

    private static void printTexts(View view) {
        // A hidden parent hides its whole subtree, so its children are skipped even when they are
        // VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void snap(View root, File file) throws Exception {
        // A view that was never laid out reports zero size, so each side falls back on its own.
        // For example, width 0 and height 1200 give a 480 by 1200 bitmap.
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Shows one guide overlay at a time over a target view, and keeps each guide's done flag in a
 * private preferences file. A single shared instance holds the current overlay and the callback
 * its bind listener will call. Each show call hides the previous overlay, stores the callback,
 * builds and shows the new overlay, then hands it to FeedbackUiState. Once the overlay's layout is
 * bound, a bind listener sets up its skip button, which leads through confirmSkipGuides to
 * dismissGuide and setAllGuides. confirmResetGuides clears the stored flags, either for every
 * known key or only for the dashboard group, depending on AppConfig.fullAppMode.
 */
package appguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.fenrovel.PortfolioFragment;
import app.resources2.ResourceIds;
import app.util.LogHelper;

import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.FancyShowCaseView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.ShowCaseListener;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.ViewBindListener;

import feedback.FeedbackUiState;

import java.util.List;

import mf.dashboard.HomeFragment;

public class AppGuideManager {

    /**
     * Created by getInstance on its first call and reused after that, so every caller shares the
     * same showCase, showing flag and callback.
     */
    private static AppGuideManager instance;
    /**
     * Cleared by dismissGuide; nothing in this class sets it to true.
     */
    public boolean showing;

    /**
     * The overlay most recently shown by showGuide or showShapedGuide, set back to null by
     * dismissGuide.
     */
    public FancyShowCaseView showCase;
    /**
     * Name of the preferences file that holds one boolean per guide key; isGuideShown reads it and
     * saveGuideState writes it, both in private mode.
     */
    private String prefName = "PrefShowCaseView";

    public static AppGuideManager getInstance() {
        if (instance == null) {
            instance = new AppGuideManager();
        }
        return instance;
    }

    /**
     * The bind listeners read this field when the overlay's view is bound and do not capture it
     * when they are created, so they call whichever callback the latest show call stored; when it
     * is null, no callback runs.
     */
    ViewReadyCallback viewReadyCallback;

    /**
     * key goes to showOnce, forever goes to showForever and listener is told of dismissal;
     * focusCircleRadiusFactor goes to customView together with a bind listener for this activity.
     */
    public void showGuide(Activity activity, String key,
                          View view, HighlightShape shape, boolean forever,
                          boolean shouldDismissOnTouch, ShowCaseListener listener, int focusCircleRadiusFactor, ViewReadyCallback callback) {
        LogHelper.logError("appguide key", key);
        // Any earlier showcase is passed to hide() before the field is overwritten, so only the new
        // one stays referenced here.
        if (showCase != null) {
            showCase.hide();
        }
        // Set before building and calling show(), because the bind listener reads this field once the
        // view is bound.
        viewReadyCallback = callback;
        // customView receives the bind listener that later wires up the skip button and calls
        // viewReadyCallback.
        showCase = new FancyShowCaseView.Builder(activity).focusOn(view)
                .customView(focusCircleRadiusFactor, new ShowCaseBindListener(activity)).focusShape(shape)
                .showOnce(key)
                .showForever(forever)
                .closeOnTouch(shouldDismissOnTouch)
                .dismissListener(listener)
                .build();
        showCase.show();
        FeedbackUiState.getInstance().setShowCaseView(showCase);
    }

    /**
     * Works like showGuide, but the highlight is placed at explicit coordinates. For CIRCLE it
     * uses centerX, centerY and radius and ignores width and height; for any other shape it uses
     * centerX, centerY, width and height and ignores radius. For example, a non-circle shape with
     * center (200, 300) and size 120 by 40 passes those four numbers to focusRectAtPosition.
     */
    public void showShapedGuide(Activity activity, String key,
                                View view, int centerX, int centerY, int width, int height, int radius, HighlightShape shape, boolean forever,
                                boolean shouldDismissOnTouch, ShowCaseListener listener, int focusCircleRadiusFactor, ViewReadyCallback callback) {
        LogHelper.logError("appguide key", key);
        if (showCase != null) {
            showCase.hide();
        }
        viewReadyCallback = callback;

        // The shape also decides which bind listener class is used, but all three set up the
        // overlay's root view the same way.
        if (shape == HighlightShape.CIRCLE) {
            showCase = new FancyShowCaseView.Builder(activity).focusOn(view)
                    .customView(focusCircleRadiusFactor, new CircleShowCaseBindListener(activity)).focusShape(shape).focusCircleAtPosition(centerX, centerY, radius)
                    .showOnce(key)
                    .showForever(forever)
                    .closeOnTouch(shouldDismissOnTouch)
                    .dismissListener(listener)
                    .build();
        } else {

            showCase = new FancyShowCaseView.Builder(activity).focusOn(view)
                    .customView(focusCircleRadiusFactor, new RectShowCaseBindListener(activity)).focusShape(shape).focusRectAtPosition(centerX, centerY, width, height)
                    .showOnce(key)
                    .showForever(forever)
                    .closeOnTouch(shouldDismissOnTouch)
                    .dismissListener(listener)
                    .build();
        }
        showCase.show();
        FeedbackUiState.getInstance().setShowCaseView(showCase);
    }

    /**
     * Returns the stored flag for appGuideKey, or false when the key was never saved, so a new key
     * counts as not yet shown. Flags saved through apply() are visible here at once, because apply
     * updates the in-memory copy before it writes to disk.
     */
    public boolean isGuideShown(Context context, String appGuideKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(appGuideKey, false)) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when FancyShowCaseView.isVisible(activity) returns true. Otherwise showCase and showing
     * are left as they were.
     */
    public void dismissGuide(Activity activity) {
        if (FancyShowCaseView.isVisible(activity)) {
            if (showCase != null) {
                showCase.hide();
                // Cleared so that the next show call has no earlier overlay to hide.
                showCase = null;
            }
            showing = false;
        }
    }

    /**
     * true marks the guide as done, and false makes isGuideShown report it as not shown; apply()
     * writes to disk in the background, so the method returns without waiting.
     */
    public void saveGuideState(Activity activity, String key, boolean checked) {
        SharedPreferences sharedpreferences = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, checked);
        editor.apply();
    }

    /**
     * Asks for confirmation first. On Yes it sets every known key to false in full app mode and
     * only the dashboard group otherwise; No just closes the dialog.
     */
    public void confirmResetGuides(FragmentActivity activity) {
        DialogBoxes alertDialogs = new DialogBoxes(activity);
        alertDialogs.setButtonListener(new DialogBoxes.ButtonListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                if (AppConfig.getInstance().fullAppMode) {
                    setAllGuides(activity, false);
                } else {
                    resetDashboardGuides(activity, false);
                }

            }
        });
        alertDialogs.showTwoButtonAlert(activity, "", "Are you sure you want to reset App Guide?", "No", "Yes", true);
    }

    /**
     * On Ok it closes the visible overlay and then sets every key to true, so all guides count as
     * shown. The activity is cast to FragmentActivity at that point, so callers must pass one or
     * the cast throws ClassCastException.
     */
    public void confirmSkipGuides(final Activity activity) {
        DialogBoxes alertDialogs = new DialogBoxes(activity);
        alertDialogs.setButtonListener(new DialogBoxes.ButtonListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                // Closes the overlay that is on screen now; the flags written next do not touch
                // it.
                dismissGuide(activity);
                setAllGuides((FragmentActivity) activity, true);

            }
        });
        alertDialogs.showTwoButtonAlert(activity, "", "Do you want to skip all App Guides?", "Cancel", "Ok", false);
    }

    /**
     * Writes isChecked to the sixteen dashboard, search, lumpsum, fund, research, portfolio,
     * report and landing keys, then resets two pieces of fragment state.
     */
    private void resetDashboardGuides(FragmentActivity activity, boolean isChecked) {
        saveGuideState(activity, "dashboard1", isChecked);
        saveGuideState(activity, "dashboard2", isChecked);
        saveGuideState(activity, "search1", isChecked);
        saveGuideState(activity, "searchResults1", isChecked);
        saveGuideState(activity, "searchResults2", isChecked);
        saveGuideState(activity, "lumpsum1", isChecked);
        saveGuideState(activity, "lumpsum2", isChecked);
        saveGuideState(activity, "fundDetails1", isChecked);
        saveGuideState(activity, "research1", isChecked);
        saveGuideState(activity, "research2", isChecked);
        saveGuideState(activity, "portfolioSummery1", isChecked);
        saveGuideState(activity, "portfolioSummery2", isChecked);
        saveGuideState(activity, "portfolioNeo1", isChecked);
        saveGuideState(activity, "reportsLanding1", isChecked);
        saveGuideState(activity, "reportsDetail1", isChecked);
        saveGuideState(activity, "neoLanding1", isChecked);

        // Sets currentPosition to -1 on the first HomeFragment found among the activity's
        // fragments and then stops; when no HomeFragment is present, nothing changes here.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).currentPosition = -1;
                    break;
                }
            }
        }
        // selectedTab is static, so this change reaches every PortfolioFragment: it becomes -1
        // when frame_container holds a PortfolioFragment, and 0 otherwise, including when the
        // container is empty.
        Fragment frag = activity.getSupportFragmentManager().findFragmentById(ResourceIds.frame_container);
        if (frag != null && frag instanceof PortfolioFragment) {
            PortfolioFragment.selectedTab = -1;
        } else {
            PortfolioFragment.selectedTab = 0;
        }

    }

    /**
     * Sets the given state on every guide key, the market watch ones and the dashboard ones.
     */
    private void setAllGuides(FragmentActivity activity, boolean isChecked) {
        // Twenty-two keys are written here and sixteen more through resetDashboardGuides,
        // thirty-eight in all.
        saveGuideState(activity, "marketStatus", isChecked);
        saveGuideState(activity, "footerMore1", isChecked);
        saveGuideState(activity, "predefinedMW", isChecked);
        saveGuideState(activity, "editMW", isChecked);
        saveGuideState(activity, "customMW", isChecked);
        saveGuideState(activity, "actionScripMW", isChecked);
        saveGuideState(activity, "scripShortcut", isChecked);
        saveGuideState(activity, "MWWidget", isChecked);
        saveGuideState(activity, "addScripMW", isChecked);
        saveGuideState(activity, "equityPortfolio", isChecked);
        saveGuideState(activity, "equityDPSRreport", isChecked);
        saveGuideState(activity, "pinDefaultScreen", isChecked);
        saveGuideState(activity, "customPortfolioSummary", isChecked);
        saveGuideState(activity, "customPortfolio", isChecked);
        saveGuideState(activity, "reportStatus", isChecked);
        saveGuideState(activity, "micSearch", isChecked);
        saveGuideState(activity, "orderBook", isChecked);
        saveGuideState(activity, "landscapeIcon", isChecked);
        saveGuideState(activity, "onChart", isChecked);
        saveGuideState(activity, "chartExpand", isChecked);
        saveGuideState(activity, "chartToolbar", isChecked);
        saveGuideState(activity, "mwCustomTab", isChecked);
        // This also resets the HomeFragment and PortfolioFragment state, even when skipping with
        // true.
        resetDashboardGuides(activity, isChecked);


    }

    /**
     * Receives the overlay's root view after a bind listener has set up its skip button.
     */
    public interface ViewReadyCallback {
        public void onViewReady(View rootView);
    }

    /**
     * As an inner class it reads the manager's current viewReadyCallback and calls its
     * confirmSkipGuides; the activity is kept for the skip dialog.
     */
    class ShowCaseBindListener implements ViewBindListener {
        final Activity activity;

        ShowCaseBindListener(Activity activity) {
            this.activity = activity;

        }

        @Override
        public void onViewBound(View rootView) {
            // The bound root view must contain btn_skip, or the calls below fail on null. The
            // button is visible only in full app mode and GONE otherwise, so it takes no space.
            Button mSkipButton = (Button) rootView.findViewById(ResourceIds.btn_skip);
            if (AppConfig.getInstance().fullAppMode)
                mSkipButton.setVisibility(View.VISIBLE);
            else
                mSkipButton.setVisibility(View.GONE);
            mSkipButton.setOnClickListener(new SkipClickListener());
            // Runs after the skip button is set up, so the callback sees the button's final
            // visibility and listener.
            if (viewReadyCallback != null) {
                viewReadyCallback.onViewReady(rootView);
            }
        }

        /**
         * Opens the skip confirmation for the activity this bind listener was created with.
         */
        class SkipClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                confirmSkipGuides(activity);
            }
        }
    }

    /**
     * Same setup as ShowCaseBindListener; showShapedGuide uses it for CIRCLE.
     */
    class CircleShowCaseBindListener implements ViewBindListener {
        final Activity activity;

        CircleShowCaseBindListener(Activity activity) {
            this.activity = activity;

        }

        @Override
        public void onViewBound(View rootView) {
            Button mSkipButton = (Button) rootView.findViewById(ResourceIds.btn_skip);
            if (AppConfig.getInstance().fullAppMode)
                mSkipButton.setVisibility(View.VISIBLE);
            else
                mSkipButton.setVisibility(View.GONE);
            mSkipButton.setOnClickListener(new CircleSkipClickListener());
            if (viewReadyCallback != null) {
                viewReadyCallback.onViewReady(rootView);
            }
        }

        class CircleSkipClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                confirmSkipGuides(activity);
            }
        }
    }

    /**
     * Same setup as ShowCaseBindListener; showShapedGuide uses it for every shape other than
     * CIRCLE.
     */
    class RectShowCaseBindListener implements ViewBindListener {
        final Activity activity;

        RectShowCaseBindListener(Activity activity) {
            this.activity = activity;

        }

        @Override
        public void onViewBound(View rootView) {
            Button mSkipButton = (Button) rootView.findViewById(ResourceIds.btn_skip);
            if (AppConfig.getInstance().fullAppMode)
                mSkipButton.setVisibility(View.VISIBLE);
            else
                mSkipButton.setVisibility(View.GONE);
            mSkipButton.setOnClickListener(new RectSkipClickListener());
            if (viewReadyCallback != null) {
                viewReadyCallback.onViewReady(rootView);
            }
        }

        class RectSkipClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                confirmSkipGuides(activity);
            }
        }
    }
}

/*
 * Shows three chart-screen guide overlays through the AppGuideManager singleton: a circle around
 * the expand icon, a rounded rectangle around the chart, and a full-width strip over the toolbar.
 * Each show method passes the shared R.layout.appguide_view and a callback that receives the
 * inflated parent view. The callback calls a private position method, which rebuilds the
 * RelativeLayout params of the tooltip box, arrows, title and skip button for that step.
 * dismissGuide removes the current guide on the given activity.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import appguide.AppGuideManager;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

public class ChartGuide {

    /**
     * The height parameter receives the circle diameter from showExpandGuide, so every offset here
     * is in pixels relative to that circle.
     */
    private void positionExpandTooltip(Context context, View parentView, int height, int chartBar) {
        View rl_tooltip = parentView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This is the highlight's centerY (chartBar + diameter/2 + 5) plus 20dp. For example,
        // chartBar 100 and diameter 47 give 100 + 23 + 5 = 128, plus 40px at density 2, so the top
        // margin is 168.
        layoutParams.topMargin = chartBar + height/2 +5 + ViewUtils2.dpToPx(context.getResources(), 20);
        layoutParams.rightMargin = ViewUtils2.dpToPx(context.getResources(), 20);
        rl_tooltip.setLayoutParams(layoutParams);

        TextView tv_arrowUp = parentView.findViewById(R.id.tv_arrowUp);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(context.getResources(),18), ViewUtils2.dpToPx(context.getResources(), 12));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The arrow's right margin is twice the raw diameter in pixels, not dp. With diameter 47
        // it sits 94px from the right edge.
        arrowParams.rightMargin = height*2;
        tv_arrowUp.setLayoutParams(arrowParams);

        TextView fscv_title = parentView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // BELOW only takes effect when the title and the arrow are siblings in the same
        // RelativeLayout and the arrow has an id.
        titleParams.addRule(RelativeLayout.BELOW,tv_arrowUp.getId());
        titleParams.rightMargin = ViewUtils2.dpToPx(context.getResources(), 10);
        fscv_title.setTextColor(ContextCompat.getColor(context, R.color.whiteColor));
        fscv_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscv_title.setText(context.getString(R.string.appguide_chart_expand_icon));
        fscv_title.setLayoutParams(titleParams);

        // The skip button is pinned 10dp from the bottom-right corner, matching the on-chart step.
        Button btn_skip = parentView.findViewById(R.id.btn_skip);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipParams.rightMargin = ViewUtils2.dpToPx(parentView.getResources(), 10);
        skipParams.bottomMargin = ViewUtils2.dpToPx(parentView.getResources(), 10);
        btn_skip.setLayoutParams(skipParams);
    }

    /**
     * Unlike the other two steps, this one centres both the tooltip box and the title in the
     * parent.
     */
    private void positionOnChartTooltip(View parentView, View anchorView) {
        Context context = anchorView.getContext();
        View rl_tooltip = parentView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Get anchor position
        int[] anchorPos = new int[2];
        anchorView.getLocationInWindow(anchorPos);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rl_tooltip.setLayoutParams(layoutParams);
        TextView tv_arrowUp = parentView.findViewById(R.id.tv_arrowUp);
        // INVISIBLE hides the up-arrow but keeps its space in the layout, whereas the toolbar step
        // uses GONE.
        tv_arrowUp.setVisibility(View.INVISIBLE);
        TextView fscv_title = parentView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fscv_title.setTextColor(ContextCompat.getColor(context, R.color.whiteColor));
        fscv_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscv_title.setText(context.getString(R.string.appguide_on_chart));
        fscv_title.setLayoutParams(titleParams);


        Button btn_skip = parentView.findViewById(R.id.btn_skip);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipParams.rightMargin = ViewUtils2.dpToPx(parentView.getResources(), 10);
        skipParams.bottomMargin = ViewUtils2.dpToPx(parentView.getResources(), 10);
        btn_skip.setLayoutParams(skipParams);

    }

    /**
     * Places the tooltip above the toolbar anchor, hides the up-arrow, and shows a down-arrow
     * under the title that points at the toolbar.
     */
    private void positionToolbarTooltip(View parentView, int statusbarHeight , View anchorView) {
        Context context = anchorView.getContext();
        View rl_tooltip = parentView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Get anchor position
        int[] anchorPos = new int[2];
        anchorView.getLocationInWindow(anchorPos);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // For example, an anchor at window y 1500 with height 150 and a 72px status bar gives 1500
        // + 72 - 300 = 1272. That puts the box roughly two anchor heights above the anchor's top.
        layoutParams.topMargin = anchorPos[1] + statusbarHeight - anchorView.getHeight() * 2;

        rl_tooltip.setLayoutParams(layoutParams);
        TextView tv_arrowUp = parentView.findViewById(R.id.tv_arrowUp);
        // GONE removes the up-arrow from layout entirely, so the title and down-arrow sit at the
        // top of the box.
        tv_arrowUp.setVisibility(View.GONE);
        TextView fscv_title = parentView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fscv_title.setTextColor(ContextCompat.getColor(context, R.color.whiteColor));
        fscv_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscv_title.setText(context.getString(R.string.appguide_toolbar));
        fscv_title.setLayoutParams(titleParams);

        TextView tv_arrowDown = parentView.findViewById(R.id.tv_arrowDown);
        tv_arrowDown.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams tv_arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(context.getResources(),18), ViewUtils2.dpToPx(context.getResources(), 12));
        tv_arrowParams.rightMargin = ViewUtils2.dpToPx(context.getResources(), 14);
        tv_arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The down-arrow is placed below the title, so it ends up between the text and the
        // highlighted toolbar.
        tv_arrowParams.addRule(RelativeLayout.BELOW, fscv_title.getId());
        tv_arrowDown.setLayoutParams(tv_arrowParams);

        Button btn_skip = parentView.findViewById(R.id.btn_skip);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewUtils2.dpToPx(parentView.getResources(), 40));
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The skip button has a fixed 40dp height and sits above the anchor. With y 1500, height
        // 150 and 70dp = 140px, its top margin is 1210.
        skipParams.topMargin = anchorPos[1] - anchorView.getHeight()- ViewUtils2.dpToPx(parentView.getResources(), 70);
        skipParams.rightMargin = ViewUtils2.dpToPx(parentView.getResources(), 10);
        btn_skip.setLayoutParams(skipParams);
    }

    /**
     * A null activity is a no-op, and any exception from the manager is logged and swallowed, so
     * callers never see a failure.
     */
    public void dismissGuide(Activity activity) {
        if (activity != null) {
            try {
               AppGuideManager.getInstance().dismissGuide(activity);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * The circle's pixel size comes from scaleByXdpi. If it returns 26, the diameter is 52 - 5 =
     * 47 and the radius is 47/2 = 23 by integer division.
     */
    public void showExpandGuide(Activity activity, int centerX, int chartBar) {
        int diameter = ChartUtils.getInstance().scaleByXdpi(13, activity)*2 - 5;
        // With chartBar 100 the circle centre is at y 100 + 23 + 5 = 128. centerX is taken from
        // the caller unchanged.
        int centerY = chartBar + diameter / 2 + 5;

        // No anchor view is passed, so the circle is positioned purely by centerX/centerY and the
        // radius. Width and height are 0 because the radius defines the shape.
        AppGuideManager.getInstance().showShapedGuide(
                activity,
                "chartExpand",
                null,
                centerX,
                centerY,
                0,
                0,
                diameter/2,
                HighlightShape.CIRCLE,
                true,
                false,
                null,
                R.layout.appguide_view,
                parentView -> {
                    // The activity serves as the Context, and the diameter is passed in the height
                    // slot so the tooltip offsets follow the circle size.
                    positionExpandTooltip(activity, parentView, diameter, chartBar);
                }
        );
    }

    /**
     * The highlight bounds come from anchorView itself. The tooltip text is centred and does not
     * depend on where the anchor sits.
     */
    public void showOnChartGuide(View anchorView,  Activity activity) {

        AppGuideManager.getInstance().showGuide(
                activity,
                "onChart",
                anchorView,
                HighlightShape.ROUNDED_RECTANGLE,
                false,
                true,
                null,
                R.layout.appguide_view,
                parentView -> {
                    positionOnChartTooltip(parentView, anchorView);
                }
        );
    }

    /**
     * Builds a highlight that spans the full display width at the anchor's screen position,
     * shifted down by the platform status bar height.
     */
    public void showToolbarGuide(View anchorView, Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int statusbarHeight;
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and the height
        // then falls back to 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusbarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusbarHeight = 0;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // The centre is at half the display width and at the anchor's screen y plus the status bar
        // height. The size is the full width by the anchor's height, with corner radius 0.
        AppGuideManager.getInstance().showShapedGuide(
                activity,
                "chartToolbar",
                anchorView,
                width/2,
                location[1] + statusbarHeight,
                width,
                anchorView.getHeight(),
                0,
                HighlightShape.ROUNDED_RECTANGLE,
                true,
                true,
                null,
                R.layout.appguide_view,
                 parentView -> {
                    // statusbarHeight is assigned exactly once in either branch, so it is
                    // effectively final and the lambda can capture it.
                    positionToolbarTooltip(parentView, statusbarHeight, anchorView);
                }
        );
    }

}

/*
 * Builds one TextView per pager page inside a TabIndicatorView, keeps their selected state in step
 * with the pager, and scrolls the strip so the moving tab stays in view. setViewPager builds the
 * tabs and registers the page listener that drives both the indicator and the scrolling.
 * setTypeface stores its font so tabs built by a later setViewPager use it too. A pager without an
 * adapter leaves the strip empty.
 */
package com.zenmera.genericmodule.Global.smarttablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable strip of tab titles for a ViewPager: one tab per page title, the indicator
 * (TabIndicatorView, styled by the stl_ attributes) following the pager, a tap selecting the
 * page.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /** Colours of the indicator and the dividers per tab position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The only child of this scroll view. Its children are the tab views, indexed by page
     * position, which is what scrollToTab and onPageSelected rely on.
     */
    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context, attrs);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.setCustomTabColorizer(colorizer);
    }

    /** The typeface of every tab title, also of tabs added later. */
    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        for (int i = 0; i < tabStrip.getChildCount(); i++)
            if (tabStrip.getChildAt(i) instanceof TextView)
                ((TextView) tabStrip.getChildAt(i)).setTypeface(typeface, style);
    }

    /** Shows one tab per page of the pager and follows its scrolling. */
    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null)
            return;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus offset gives the fractional page (2 and 0.5 means halfway to page
                // 3). The indicator and the scroll both follow it continuously.
                tabStrip.setScrollPosition(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly the tab at position is marked selected, and every other tab is cleared.
                for (int i = 0; i < tabStrip.getChildCount(); i++)
                    tabStrip.getChildAt(i).setSelected(i == position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            tab.setPadding(pad, 0, pad, 0);
            tab.setAllCaps(true);
            if (typeface != null)
                tab.setTypeface(typeface, typefaceStyle);
            // Marks the current page's tab right away instead of waiting for a page change.
            tab.setSelected(i == pager.getCurrentItem());
            // Reads the viewPager field at click time, so the click goes to whichever pager is set
            // then.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Puts the indicator under the current page before any scrolling happens.
        tabStrip.setScrollPosition(pager.getCurrentItem(), 0f);
    }

    /** Keeps the selected tab in view. */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null)
            return;
        // Example: a tab at left 200 and width 100 with offset 0.5 gives x 250. With a centred
        // indicator in a 400-wide view, x becomes 250 - 150 = 100.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        if (tabStrip.isIndicatorAlwaysInCenter())
            x -= (getWidth() - tab.getWidth()) / 2;
        // Clamping at 0 keeps the first tabs from scrolling to a negative position.
        scrollTo(Math.max(0, x), 0);
    }
}

/*
 * Tab layout whose tabs are replaced by custom views shaped like a segmented control: rounded on
 * the outer ends, square in the middle, or a full pill when there is a single tab. The
 * constructors read colors, text size and border colors from the CustomTabLayout styled attributes
 * and the stored app theme. setup then builds one custom view per existing tab through
 * createTabView, which hands those values to a TabItemView subclass. Tabs must be added before
 * setup, because it only walks tabs already present.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;

import app.codec.AppConfig;
import app.resources.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.AttrResources2;
import app.resources.StyleableIds;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.util.ArrayList;

public class CustomTabLayout extends TabLayout {

  private int selectedTabColor;
  private int unselectedTabColor;
  private int themeMode;
  private int selectedBorderColor;
  private int unselectedBorderColor;
  private ColorStateList titleColors;
  /**
   * A pixel value: the 12 is returned unchanged by getDimensionPixelSize when the attribute is
   * absent, and it is kept as is when no attributes are given.
   */
  private int titleTextSize = 12;

  public CustomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs);
  }

  public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(attrs);
  }

  private void applyAttributes(AttributeSet attrs) {
    // The built-in indicator is made transparent so that only the custom views show which tab is
    // selected.
    setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    setTabGravity(GRAVITY_FILL);
    // With null attributes every color stays 0 and titleColors stays null, and those values are
    // passed on to each tab view.
    if (attrs != null) {
      TypedArray array = getContext().obtainStyledAttributes(attrs,
          StyleableIds.CustomTabLayout);
      selectedTabColor = array.getColor(StyleableIds.CustomTabLayout_tabSelectedColor,
          ContextCompat.getColor(getContext(), ColorResources.orange));
      // The unselected tab color follows the stored app theme: mode 1 gives black, and any other
      // value gives white.
      themeMode = SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
      if (themeMode == 1) {
        unselectedTabColor = ContextCompat.getColor(getContext(), android.R.color.black);
      } else {
        unselectedTabColor = ContextCompat.getColor(getContext(), android.R.color.white);
      }

      int titleTextColor = StyleableIds.CustomTabLayout_titleColor;
      if (array.hasValue(titleTextColor)) {
        titleColors = array.getColorStateList(titleTextColor);
      } else {
        titleColors = ContextCompat.getColorStateList(getContext(), ColorResources.segment_control_title);
      }

      titleTextSize = array.getDimensionPixelSize(StyleableIds.CustomTabLayout_titleTextSize, titleTextSize);

      // The selected border color defaults to the selected tab color read above, so that read must
      // come first.
      selectedBorderColor = array.getColor(StyleableIds.CustomTabLayout_borderColorSelected, selectedTabColor);
      unselectedBorderColor = array.getColor(StyleableIds.CustomTabLayout_borderColorUnselected, AppConfig.getInstance().getThemeColor(getContext(), AttrResources2.fortyPercentStyle));
    }
  }

  public View createTabView(int index, ArrayList<String> items,boolean issingleLetter) {
    TabItemView tabView;
    // The shape follows position: a lone item becomes a pill and forces fixed mode; with three
    // items, index 0 is left-rounded, 1 is square and 2 is right-rounded.
    if (items.size() == 1) {
      tabView = new PillTabView(getContext(), LayoutRes.tab_view2);
      setTabMode(MODE_FIXED);
      tabView.setLeftEdge(true);
    } else if (index == 0) {
      tabView = new LeftRoundedTabView(getContext(), LayoutRes.tab_view);
      tabView.setLeftEdge(true);
    } else if (index == items.size() - 1) {
      tabView = new RightRoundedTabView(getContext(), LayoutRes.tab_view);
    } else {
      tabView = new SquareTabView(getContext(), LayoutRes.tab_view);
    }

    // The item count and the index are passed along with the four colors for the view to use.
    tabView.setColors(selectedTabColor, unselectedTabColor, selectedBorderColor, unselectedBorderColor, items.size(),index);
    tabView.setTitle(items.get(index),issingleLetter);
    tabView.setTitleTextSize(titleTextSize);
    tabView.setTitleColors(titleColors);
    tabView.setBorderEnabled(true);
    // The bold font is loaded from assets again for every tab view created.
    tabView.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);
    return tabView.getView();
  }

  public void setup(ArrayList<String> items,boolean isSingleLetter) {
    // An empty list is rejected before any tab is touched.
    if (items.size() < 1)
      throw new IllegalArgumentException("You need at least one tabs");
    // Iterates the layout's tabs, not the items, so items needs an entry for every existing tab;
    // extra items are ignored.
    for (int i = 0; i < getTabCount(); i++) {
      TabLayout.Tab tab = getTabAt(i);
      if (tab != null) {
        View tabView = createTabView(i, items,isSingleLetter);
        tab.setCustomView(tabView);
        // Null clears the tooltip that a long press would otherwise show.
        TooltipCompat.setTooltipText(tab.view, null);
      }
    }
  }

  public class SquareTabView extends TabItemView {

    public SquareTabView(Context context, int layoutResId) {
      super(context, layoutResId);
    }

    /**
     * Eight values as four x,y pairs, all zero here, so the radius argument is ignored.
     */
    @Override
    protected float[] getCornerRadii(int radius) {
      return new float[]{
          0, 0,
          0, 0,
          0, 0,
          0, 0
      };
    }
  }

  public class RightRoundedTabView extends TabItemView {

    public RightRoundedTabView(Context context, int layoutResId) {
      super(context, layoutResId);
    }

    /**
     * The radius goes only in the second and third pairs; the first and fourth stay 0.
     */
    @Override
    protected float[] getCornerRadii(int radius) {
      return new float[]{
          0, 0,
          radius, radius,
          radius, radius,
          0, 0
      };
    }
  }

  public class LeftRoundedTabView extends TabItemView {

    public LeftRoundedTabView(Context context, int layoutResId) {
      super(context, layoutResId);
    }

    /**
     * The radius goes in the first and fourth pairs, with zeros in the second and third, mirroring
     * RightRoundedTabView.
     */
    @Override
    public float[] getCornerRadii(int radius) {
      return new float[]{
          radius, radius,
          0, 0,
          0, 0,
          radius, radius
      };
    }
  }

  public class PillTabView extends TabItemView {

    public PillTabView(Context context, int layoutResId) {
      super(context, layoutResId);
    }

    /**
     * All four pairs use the radius.
     */
    @Override
    public float[] getCornerRadii(int radius) {
      return new float[]{
          radius, radius,
          radius, radius,
          radius, radius,
          radius, radius
      };
    }
  }
}

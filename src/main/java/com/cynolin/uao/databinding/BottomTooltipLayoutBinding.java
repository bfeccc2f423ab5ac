/*
 * Typed binding for the bottom_tooltip_layout layout: nine public view handles set once by the
 * constructor, one nullable TooltipWindow variable, and static factories that inflate or bind the
 * layout. The overloads without a component read DataBindingUtil's default and forward to the
 * deprecated ones. Those hand the layout id to ViewDataBinding, which creates the concrete
 * subclass. The tooltip variable is read through getToolTip and written only through the abstract
 * setToolTip, so the rules for storing it live in the subclass.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.controls.TooltipWindow;

public abstract class BottomTooltipLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final Button gotitBut;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout tooltipLayout;

  @NonNull
  public final LinearLayout tooltipLinear;

  @NonNull
  public final ImageView tooltipNavDown;

  @NonNull
  public final ImageView tooltipNavUp;

  /**
   * Holds the layout variable; it stays null until setToolTip stores a value.
   */
  @Nullable
  protected TooltipWindow mToolTip;

  /**
   * Called only by subclasses after the view lookup; every view argument goes straight into its
   * final field.
   */
  protected BottomTooltipLayoutBinding(@Nullable final Object _bindingComponent,
      @NonNull final View _root, final int _localFieldCount,
      @androidx.annotation.NonNull ImageView cancelIcon, @androidx.annotation.NonNull Button gotitBut,
      @androidx.annotation.NonNull TextView headline, @androidx.annotation.NonNull TextView messageText,
      @androidx.annotation.NonNull TextView title, @androidx.annotation.NonNull LinearLayout tooltipLayout,
      @androidx.annotation.NonNull LinearLayout tooltipLinear,
      @androidx.annotation.NonNull ImageView tooltipNavDown,
      @androidx.annotation.NonNull ImageView tooltipNavUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIcon = cancelIcon;
    this.gotitBut = gotitBut;
    this.headline = headline;
    this.messageText = messageText;
    this.title = title;
    this.tooltipLayout = tooltipLayout;
    this.tooltipLinear = tooltipLinear;
    this.tooltipNavDown = tooltipNavDown;
    this.tooltipNavUp = tooltipNavUp;
  }

  @NonNull
  public static BottomTooltipLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static BottomTooltipLayoutBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomTooltipLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root is used only for
    // layout parameters.
    return ViewDataBinding.<BottomTooltipLayoutBinding>inflateInternal(inflater, R.layout.bottom_tooltip_layout, root, attachToRoot, component);
  }

  /**
   * Returns whatever was last stored, possibly null; it does not create a tooltip.
   */
  public TooltipWindow getToolTip() {
    return mToolTip;
  }

  @NonNull
  public static BottomTooltipLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomTooltipLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates with no parent, so the returned root is detached.
    return ViewDataBinding.<BottomTooltipLayoutBinding>inflateInternal(inflater, R.layout.bottom_tooltip_layout, null, false, component);
  }

  @Deprecated
  public static BottomTooltipLayoutBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast relies on the view having been inflated from bottom_tooltip_layout, since the
    // layout id chooses which binding class is built.
    return (BottomTooltipLayoutBinding)bind(component, view, R.layout.bottom_tooltip_layout);
  }

  /**
   * Subclasses decide whether storing the tooltip also marks the binding dirty.
   */
  public abstract void setToolTip(@Nullable TooltipWindow toolTip);
}

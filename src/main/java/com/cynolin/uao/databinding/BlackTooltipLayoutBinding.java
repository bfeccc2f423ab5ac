/*
 * Holds typed references to the message text, two nested containers and the downward image in
 * R.layout.black_tooltip_layout, fixed once through the constructor by the concrete subclass.
 * Callers obtain an instance through inflate, which builds the tree, or through bind, which wraps
 * an existing one. The component-less overloads add the default component and delegate to the
 * deprecated versions.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.black_tooltip_layout; the subclass binds them.
 */
public abstract class BlackTooltipLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageText;

  @NonNull
  public final LinearLayout tooltipLayout;

  @NonNull
  public final LinearLayout tooltipLinear;

  @NonNull
  public final ImageView tooltipNavDown;

  protected BlackTooltipLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView messageText
      , LinearLayout tooltipLayout
      , LinearLayout tooltipLinear
      , ImageView tooltipNavDown) {
    // Must run first: Java requires the super call before the fields, and the base records the
    // root view that these fields live under.
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
    this.tooltipLayout = tooltipLayout;
    this.tooltipLinear = tooltipLinear;
    this.tooltipNavDown = tooltipNavDown;
  }

  @NonNull
  public static BlackTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BlackTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding attached to its root, cast to
    // this type.
    return ViewDataBinding.<BlackTooltipLayoutBinding>inflateInternal(inflater, R.layout.black_tooltip_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BlackTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BlackTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<BlackTooltipLayoutBinding>inflateInternal(inflater, R.layout.black_tooltip_layout, null, false, component);
  }

  public static BlackTooltipLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BlackTooltipLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from this layout id.
    return (BlackTooltipLayoutBinding)bind(component, view, R.layout.black_tooltip_layout);
  }
}

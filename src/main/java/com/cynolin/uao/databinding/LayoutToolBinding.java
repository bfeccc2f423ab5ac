/*
 * Gives typed access to the logo image and the toolbar of the layout_tool layout, and creates
 * instances by inflating that layout or wrapping an existing view. The inflate and bind overloads
 * all reach ViewDataBinding's inflateInternal or bind with R.layout.layout_tool. The short forms
 * add DataBindingUtil's default component. A subclass passes the two views into the protected
 * constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class LayoutToolBinding extends ViewDataBinding {
  @NonNull
  public final ImageView logo;

  @NonNull
  public final Toolbar toolbar;

  protected LayoutToolBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logo,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
    this.toolbar = toolbar;
  }

  @NonNull
  public static LayoutToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated toolbar layout is added to root; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<LayoutToolBinding>inflateInternal(inflater, R.layout.layout_tool, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has no layout parameters from a container until it
    // is added to one.
    return ViewDataBinding.<LayoutToolBinding>inflateInternal(inflater, R.layout.layout_tool, null, false, component);
  }

  public static LayoutToolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToolBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutToolBinding)bind(component, view, R.layout.layout_tool);
  }
}

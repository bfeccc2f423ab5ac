/*
 * Provides the binding type for the notification item layout. It has no child view fields, only
 * the root held by ViewDataBinding. Static factories inflate the layout or bind to an existing
 * root. Overloads without a component supply DataBindingUtil's default component to their
 * deprecated counterparts, which pass R.layout.layout_notification_item to ViewDataBinding.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_notification_item.
 */
public abstract class LayoutNotificationItemBinding extends ViewDataBinding {
  /**
   * Passes the root and field count to ViewDataBinding; this type holds no views of its own.
   */
  protected LayoutNotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNotificationItemBinding>inflateInternal(inflater, R.layout.layout_notification_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; the component argument lets a caller supply its own DataBindingComponent
   * instead of the default one.
   */
  @NonNull
  @Deprecated
  public static LayoutNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root belongs to no
    // parent yet.
    return ViewDataBinding.<LayoutNotificationItemBinding>inflateInternal(inflater, R.layout.layout_notification_item, null, false, component);
  }

  /**
   * The view should be the root of an inflated layout_notification_item.
   */
  public static LayoutNotificationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNotificationItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutNotificationItemBinding)bind(component, view, R.layout.layout_notification_item);
  }
}

/*
 * Gives typed construction for R.layout.header_ipv_listview, which has no named views and no
 * variables, so the binding carries only its root. The inflate overloads go to
 * ViewDataBinding.inflateInternal and the bind overloads to ViewDataBinding.bind, each with that
 * layout id. The overloads without a component pass DataBindingUtil.getDefaultComponent().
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
 * Typed access to the views of R.layout.header_ipv_listview.
 */
public abstract class HeaderIpvListviewBinding extends ViewDataBinding {
  /**
   * Passes _localFieldCount through unchanged; the subclass passes 0, so no observable fields are
   * tracked.
   */
  protected HeaderIpvListviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static HeaderIpvListviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderIpvListviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HeaderIpvListviewBinding>inflateInternal(inflater, R.layout.header_ipv_listview, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderIpvListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderIpvListviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root's layout_ attributes get no
    // parent to apply to, and the caller must add the view itself.
    return ViewDataBinding.<HeaderIpvListviewBinding>inflateInternal(inflater, R.layout.header_ipv_listview, null, false, component);
  }

  public static HeaderIpvListviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderIpvListviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (HeaderIpvListviewBinding)bind(component, view, R.layout.header_ipv_listview);
  }
}

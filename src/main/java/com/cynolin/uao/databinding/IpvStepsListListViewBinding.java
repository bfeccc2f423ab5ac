/*
 * Gives callers a typed binding for the layout ipv_steps_list_list_view, which exposes only its
 * root and no variables. Every inflate overload ends in ViewDataBinding.inflateInternal with that
 * layout id, and every bind overload ends in ViewDataBinding.bind. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). IpvStepsListListViewBindingImpl is the
 * subclass that holds the state.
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
 * Typed access to the views of R.layout.ipv_steps_list_list_view.
 */
public abstract class IpvStepsListListViewBinding extends ViewDataBinding {
  /**
   * _localFieldCount is the number of observable slots the base class reserves; the subclass
   * passes 0.
   */
  protected IpvStepsListListViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static IpvStepsListListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IpvStepsListListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only lends layout parameters; the caller adds the view
    // itself.
    return ViewDataBinding.<IpvStepsListListViewBinding>inflateInternal(inflater, R.layout.ipv_steps_list_list_view, root, attachToRoot, component);
  }

  @NonNull
  public static IpvStepsListListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IpvStepsListListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so no container layout parameters apply and the view starts
    // detached.
    return ViewDataBinding.<IpvStepsListListViewBinding>inflateInternal(inflater, R.layout.ipv_steps_list_list_view, null, false, component);
  }

  public static IpvStepsListListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IpvStepsListListViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the layout id to let the library create the binding for an existing view, then casts it
    // to this type.
    return (IpvStepsListListViewBinding)bind(component, view, R.layout.ipv_steps_list_list_view);
  }
}

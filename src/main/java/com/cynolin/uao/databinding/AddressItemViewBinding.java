/*
 * Gives a typed handle on R.layout.address_item_view, which exposes no views or variables here, so
 * the class adds nothing beyond the root that ViewDataBinding already holds. Its inflate and bind
 * overloads each route through the deprecated forms that take a component, which create or attach
 * the binding for that layout id.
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
 * Typed access to the views of R.layout.address_item_view.
 */
public abstract class AddressItemViewBinding extends ViewDataBinding {
  /**
   * No view fields to assign, so only the base state is set up.
   */
  protected AddressItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static AddressItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddressItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddressItemViewBinding>inflateInternal(inflater, R.layout.address_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static AddressItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddressItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AddressItemViewBinding>inflateInternal(inflater, R.layout.address_item_view, null, false, component);
  }

  public static AddressItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddressItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of a tree inflated from this layout; the cast assumes
    // the base lookup returns this binding type.
    return (AddressItemViewBinding)bind(component, view, R.layout.address_item_view);
  }
}

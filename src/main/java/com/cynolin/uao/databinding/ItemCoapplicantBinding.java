/*
 * Gives callers a typed binding for the layout item_coapplicant that exposes only the root, with
 * no child fields or variables. The inflate overloads end in ViewDataBinding.inflateInternal with
 * that layout id, and the bind overloads end in ViewDataBinding.bind. The overloads that take no
 * component pass DataBindingUtil.getDefaultComponent(). ItemCoapplicantBindingImpl is the subclass
 * that implements the binding.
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
 * Typed access to the views of R.layout.item_coapplicant.
 */
public abstract class ItemCoapplicantBinding extends ViewDataBinding {
  /**
   * _localFieldCount is how many observable slots the base class reserves; the subclass passes 0.
   */
  protected ItemCoapplicantBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemCoapplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCoapplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false means root only provides layout parameters, and the caller attaches the
    // view later.
    return ViewDataBinding.<ItemCoapplicantBinding>inflateInternal(inflater, R.layout.item_coapplicant, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCoapplicantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCoapplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the view is created standalone without container layout
    // parameters.
    return ViewDataBinding.<ItemCoapplicantBinding>inflateInternal(inflater, R.layout.item_coapplicant, null, false, component);
  }

  public static ItemCoapplicantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCoapplicantBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class for an existing view by the layout id; the result is
    // cast to this type.
    return (ItemCoapplicantBinding)bind(component, view, R.layout.item_coapplicant);
  }
}

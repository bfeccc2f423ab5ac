/*
 * Entry points for inflating R.layout.fragment_choose_address_type_bottom_sheet as a data binding,
 * or for wrapping a view already inflated from it. The class declares no views and no variables,
 * so it carries only the base ViewDataBinding state. Each overload ends in
 * ViewDataBinding.inflateInternal or bind with this layout id, and the overloads without a
 * component use DataBindingUtil's default.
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
 * Typed access to the views of R.layout.fragment_choose_address_type_bottom_sheet.
 */
public abstract class FragmentChooseAddressTypeBottomSheetBinding extends ViewDataBinding {
  /**
   * There are no named views to store, so everything passes to the base class.
   */
  protected FragmentChooseAddressTypeBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentChooseAddressTypeBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseAddressTypeBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The returned object is the concrete subclass chosen for this layout id.
    return ViewDataBinding.<FragmentChooseAddressTypeBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_choose_address_type_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseAddressTypeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseAddressTypeBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent the result is detached, and the caller must add the root view itself.
    return ViewDataBinding.<FragmentChooseAddressTypeBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_choose_address_type_bottom_sheet, null, false, component);
  }

  public static FragmentChooseAddressTypeBottomSheetBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChooseAddressTypeBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this bottom sheet layout.
    return (FragmentChooseAddressTypeBottomSheetBinding)bind(component, view, R.layout.fragment_choose_address_type_bottom_sheet);
  }
}

/*
 * Gives typed access to nominee_address_detail through two bound variables: a NomineeAddress as
 * item and a UAONomineeViewModel as vm. No named views are exposed, so the screen reaches the
 * layout through these variables. The subclass implements both setters, and the getters return the
 * stored fields. Instances come from the inflate overloads or from bind, where the short forms add
 * DataBindingUtil's default component and forward to the deprecated forms.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.model.NomineeAddress;
import com.cynolin.uao.viewmodel.UAONomineeViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.nominee_address_detail and its bound variables.
 */
public abstract class NomineeAddressDetailBinding extends ViewDataBinding {
  @Bindable
  protected NomineeAddress mItem;

  /**
   * Set only through setVm. The field is null until then.
   */
  @Bindable
  protected UAONomineeViewModel mVm;

  /**
   * No views are passed in, because the layout exposes none by name.
   */
  protected NomineeAddressDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The two variables are independent, so either can be set without the other.
   */
  public abstract void setItem(@Nullable NomineeAddress item);

  @Nullable
  public NomineeAddress getItem() {
    // Returns the last address given to setItem, or null.
    return mItem;
  }

  public abstract void setVm(@Nullable UAONomineeViewModel vm);

  @Nullable
  public UAONomineeViewModel getVm() {
    // Returns the last view model given to setVm, or null.
    return mVm;
  }

  @NonNull
  public static NomineeAddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot chooses whether the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NomineeAddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // This layout id ties the binding to nominee_address_detail.
    return ViewDataBinding.<NomineeAddressDetailBinding>inflateInternal(inflater, R.layout.nominee_address_detail, root, attachToRoot, component);
  }

  @NonNull
  public static NomineeAddressDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NomineeAddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching. The caller places the returned view.
    return ViewDataBinding.<NomineeAddressDetailBinding>inflateInternal(inflater, R.layout.nominee_address_detail, null, false, component);
  }

  public static NomineeAddressDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NomineeAddressDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a nominee_address_detail layout.
    return (NomineeAddressDetailBinding)bind(component, view, R.layout.nominee_address_detail);
  }
}

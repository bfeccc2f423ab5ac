/*
 * Exposes the proceed and send-OTP buttons of the e-sign start layout as typed fields and holds
 * the bound CustStartEsignViewModel. The static inflate and bind overloads all resolve to the
 * library's inflateInternal or bind with this layout's id, and a concrete subclass supplies
 * setItem.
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
import com.cynolin.uao.viewmodel.CustStartEsignViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_cust_start_esign and its bound variables.
 */
public abstract class ActivityCustStartEsignBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionOnProceedClick;

  @NonNull
  public final MaterialButton actionOnSendOTP;

  @Bindable
  protected CustStartEsignViewModel mItem;

  /**
   * _localFieldCount sizes the base class's table of observed fields. The two buttons come already
   * resolved from the subclass's view array.
   */
  protected ActivityCustStartEsignBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionOnProceedClick
      , MaterialButton actionOnSendOTP) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionOnProceedClick = actionOnProceedClick;
    this.actionOnSendOTP = actionOnSendOTP;
  }

  public abstract void setItem(@Nullable CustStartEsignViewModel item);

  /**
   * Returns the last view model given to setItem, or null before the first call.
   */
  @Nullable
  public CustStartEsignViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCustStartEsignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overloads take the binding component from the caller; the others pass
   * DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  @Deprecated
  public static ActivityCustStartEsignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustStartEsignBinding>inflateInternal(inflater, R.layout.activity_cust_start_esign, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustStartEsignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent and no attaching, so the caller places the returned root view itself.
   */
  @NonNull
  @Deprecated
  public static ActivityCustStartEsignBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustStartEsignBinding>inflateInternal(inflater, R.layout.activity_cust_start_esign, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityCustStartEsignBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustStartEsignBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCustStartEsignBinding)bind(component, view, R.layout.activity_cust_start_esign);
  }
}

/*
 * Gives screen code typed handles to the two buttons of R.layout.activity_uao_activated and holds
 * the UAOActivatedViewModel the layout reads. Each static inflate or bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id, and the shorter overloads supply
 * DataBindingUtil's default component. A subclass implements setViewModel and does the wiring, and
 * getViewModel returns whatever that setter last stored.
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
import com.cynolin.uao.viewmodel.UAOActivatedViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_activated and its bound variables.
 */
public abstract class ActivityUaoActivatedBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionOnDownloadPOA;

  @NonNull
  public final MaterialButton actionStartTrading;

  /**
   * Null until the subclass's setViewModel runs; the getter returns it unchanged, including null.
   */
  @Bindable
  protected UAOActivatedViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register;
   * the buttons arrive already looked up from the inflated root.
   */
  protected ActivityUaoActivatedBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionOnDownloadPOA
      , MaterialButton actionStartTrading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionOnDownloadPOA = actionOnDownloadPOA;
    this.actionStartTrading = actionStartTrading;
  }

  public abstract void setViewModel(@Nullable UAOActivatedViewModel viewModel);

  @Nullable
  public UAOActivatedViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityUaoActivatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form with the default component; attachToRoot decides whether the
    // inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoActivatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the returned binding type for activity_uao_activated.
    return ViewDataBinding.<ActivityUaoActivatedBinding>inflateInternal(inflater, R.layout.activity_uao_activated, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoActivatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoActivatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attach set to false inflates the layout detached, with no layout params
    // taken from a parent.
    return ViewDataBinding.<ActivityUaoActivatedBinding>inflateInternal(inflater, R.layout.activity_uao_activated, null, false, component);
  }

  public static ActivityUaoActivatedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoActivatedBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an activity_uao_activated layout, or the cast fails.
    return (ActivityUaoActivatedBinding)bind(component, view, R.layout.activity_uao_activated);
  }
}

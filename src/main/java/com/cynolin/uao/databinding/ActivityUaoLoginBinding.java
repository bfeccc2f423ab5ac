/*
 * Gives typed access to the login button and the tilMobile input layout of
 * R.layout.activity_uao_login and holds the LoginViewModel the layout reads. A subclass implements
 * setItem and fills the views, and getItem returns what it stored. Every static inflate or bind
 * overload reaches the same layout id, and the shorter ones supply DataBindingUtil's default
 * component.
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
import com.cynolin.uao.viewmodel.LoginViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_login and its bound variables; the subclass binds them.
 */
public abstract class ActivityUaoLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final TextInputLayout tilMobile;

  /**
   * Null until setItem runs; getItem returns it unchanged.
   */
  @Bindable
  protected LoginViewModel mItem;

  /**
   * The two views come already found in the inflated root; _localFieldCount is the number of
   * observable slots the subclass registers.
   */
  protected ActivityUaoLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonLogin
      , TextInputLayout tilMobile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogin = buttonLogin;
    this.tilMobile = tilMobile;
  }

  public abstract void setItem(@Nullable LoginViewModel item);

  @Nullable
  public LoginViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityUaoLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; attachToRoot decides whether the inflated view joins
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the returned binding type for activity_uao_login.
    return ViewDataBinding.<ActivityUaoLoginBinding>inflateInternal(inflater, R.layout.activity_uao_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attach, the view comes back detached.
    return ViewDataBinding.<ActivityUaoLoginBinding>inflateInternal(inflater, R.layout.activity_uao_login, null, false, component);
  }

  public static ActivityUaoLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless view is the root of an activity_uao_login layout.
    return (ActivityUaoLoginBinding)bind(component, view, R.layout.activity_uao_login);
  }
}

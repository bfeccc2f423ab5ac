/*
 * Declares the typed handle for the OTP verification screen: six view references from the layout
 * and one bindable OTPViewModel slot. All the static inflate and bind methods end in
 * ViewDataBinding. ViewDataBinding builds the concrete subclass registered for
 * R.layout.activity_otpverification, and that subclass implements setVm and does the binding.
 * Callers inflate or bind first, then set the view model; getVm returns whatever was last set, or
 * null before that.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.OTPViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_otpverification and its bound variables.
 */
public abstract class ActivityOtpverificationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonVerify;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final TextInputEditText otpEdit;

  @NonNull
  public final MaterialButton resendOtp;

  @NonNull
  public final TextView txtError;

  /**
   * Protected so the subclass can read it on each binding pass; callers go through setVm and
   * getVm, and null is accepted.
   */
  @Bindable
  protected OTPViewModel mVm;

  /**
   * _localFieldCount is the number of observables the subclass can watch, passed to
   * ViewDataBinding unchanged; the views are matched by position, so this list and its caller must
   * keep the same order.
   */
  protected ActivityOtpverificationBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonVerify
      , TextView countDown
      , ImageView imgBg
      , TextInputEditText otpEdit
      , MaterialButton resendOtp
      , TextView txtError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonVerify = buttonVerify;
    this.countDown = countDown;
    this.imgBg = imgBg;
    this.otpEdit = otpEdit;
    this.resendOtp = resendOtp;
    this.txtError = txtError;
  }

  /**
   * Abstract: the concrete binding decides how a new view model is stored and bound.
   */
  public abstract void setVm(@Nullable OTPViewModel vm);

  @Nullable
  public OTPViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityOtpverificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtpverificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityOtpverificationBinding>inflateInternal(inflater, R.layout.activity_otpverification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtpverificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtpverificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent: the view gets no container layout params and is returned detached.
    return ViewDataBinding.<ActivityOtpverificationBinding>inflateInternal(inflater, R.layout.activity_otpverification, null, false, component);
  }

  public static ActivityOtpverificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOtpverificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the binding registered for this layout ID extends this class.
    return (ActivityOtpverificationBinding)bind(component, view, R.layout.activity_otpverification);
  }
}

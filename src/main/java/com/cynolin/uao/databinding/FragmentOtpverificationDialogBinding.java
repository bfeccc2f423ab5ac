/*
 * Gives typed handles to the OTP dialog's verify and resend buttons, countdown text and code
 * field, and keeps the OTPViewModel that the layout's expressions read. The concrete subclass
 * implements setItem, and getItem returns what is stored in mItem. Each inflate and bind overload
 * passes R.layout.fragment_otpverification_dialog to ViewDataBinding's shared code, and the
 * overloads without a component use DataBindingUtil's default one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Typed access to the views of R.layout.fragment_otpverification_dialog and its bound variables.
 */
public abstract class FragmentOtpverificationDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonVerify;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextInputEditText otpEdit;

  @NonNull
  public final MaterialButton resendOtp;

  @Bindable
  protected OTPViewModel mItem;

  /**
   * buttonVerify and resendOtp share a type, so a subclass that swaps those arguments compiles and
   * puts each button in the other's field.
   */
  protected FragmentOtpverificationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonVerify
      , TextView countDown
      , TextInputEditText otpEdit
      , MaterialButton resendOtp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonVerify = buttonVerify;
    this.countDown = countDown;
    this.otpEdit = otpEdit;
    this.resendOtp = resendOtp;
  }

  /**
   * The concrete subclass supplies the body; null is accepted.
   */
  public abstract void setItem(@Nullable OTPViewModel item);

  @Nullable
  public OTPViewModel getItem() {
    // Returns the reference last stored, or null before any model is set.
    return mItem;
  }

  @NonNull
  public static FragmentOtpverificationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpverificationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params, and attachToRoot decides whether the tree
    // is added to it.
    return ViewDataBinding.<FragmentOtpverificationDialogBinding>inflateInternal(inflater, R.layout.fragment_otpverification_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOtpverificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpverificationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the result is detached, and the caller adds the root view itself.
    return ViewDataBinding.<FragmentOtpverificationDialogBinding>inflateInternal(inflater, R.layout.fragment_otpverification_dialog, null, false, component);
  }

  public static FragmentOtpverificationDialogBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOtpverificationDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the OTP dialog layout.
    return (FragmentOtpverificationDialogBinding)bind(component, view, R.layout.fragment_otpverification_dialog);
  }
}

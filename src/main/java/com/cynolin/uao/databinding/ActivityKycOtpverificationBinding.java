/*
 * Holds the OTP verification screen's views as final typed fields, plus one bindable variable, a
 * KYCOTPViewModel kept in mItem. Screen code creates the binding with inflate or bind, then hands
 * it the model through setItem. The concrete subclass decides how that value reaches the views,
 * while getItem simply reads mItem back. The six digit boxes are separate TextInputEditText
 * fields, so code that needs the full code must join them itself in the order one, two, three,
 * four, five, six.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.KYCOTPViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_kyc_otpverification and its bound variables; the subclass binds them.
 */
public abstract class ActivityKycOtpverificationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonVerifyOtp;

  @NonNull
  public final TextInputEditText editTextOtpFive;

  @NonNull
  public final TextInputEditText editTextOtpFour;

  @NonNull
  public final TextInputEditText editTextOtpOne;

  @NonNull
  public final TextInputEditText editTextOtpSix;

  @NonNull
  public final TextInputEditText editTextOtpThree;

  @NonNull
  public final TextInputEditText editTextOtpTwo;

  @NonNull
  public final LinearLayout layoutOtp;

  @NonNull
  public final TextView otpDeclaration;

  @NonNull
  public final TextView otpTitle;

  @NonNull
  public final TextView resendOtp;

  @Bindable
  protected KYCOTPViewModel mItem;

  /**
   * Parameters arrive in alphabetical order, so the OTP boxes run Five, Four, One, Six, Three,
   * Two. All six share a type, so passing them in any other order compiles but puts digits in the
   * wrong box.
   */
  protected ActivityKycOtpverificationBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonVerifyOtp
      , TextInputEditText editTextOtpFive
      , TextInputEditText editTextOtpFour
      , TextInputEditText editTextOtpOne
      , TextInputEditText editTextOtpSix
      , TextInputEditText editTextOtpThree
      , TextInputEditText editTextOtpTwo
      , LinearLayout layoutOtp
      , TextView otpDeclaration
      , TextView otpTitle
      , TextView resendOtp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonVerifyOtp = buttonVerifyOtp;
    this.editTextOtpFive = editTextOtpFive;
    this.editTextOtpFour = editTextOtpFour;
    this.editTextOtpOne = editTextOtpOne;
    this.editTextOtpSix = editTextOtpSix;
    this.editTextOtpThree = editTextOtpThree;
    this.editTextOtpTwo = editTextOtpTwo;
    this.layoutOtp = layoutOtp;
    this.otpDeclaration = otpDeclaration;
    this.otpTitle = otpTitle;
    this.resendOtp = resendOtp;
  }

  /**
   * Abstract, so each concrete binding decides how storing the model triggers a rebind. null is
   * accepted and leaves getItem returning null.
   */
  public abstract void setItem(@Nullable KYCOTPViewModel item);

  @Nullable
  public KYCOTPViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityKycOtpverificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKycOtpverificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityKycOtpverificationBinding>inflateInternal(inflater, R.layout.activity_kyc_otpverification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityKycOtpverificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKycOtpverificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Supplying a component here overrides the default that the shorter overload passes in.
    return ViewDataBinding.<ActivityKycOtpverificationBinding>inflateInternal(inflater, R.layout.activity_kyc_otpverification, null, false, component);
  }

  public static ActivityKycOtpverificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityKycOtpverificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an activity_kyc_otpverification tree.
    return (ActivityKycOtpverificationBinding)bind(component, view, R.layout.activity_kyc_otpverification);
  }
}

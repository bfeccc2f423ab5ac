/*
 * Declares the typed handle for the registration screen: thirty-three view references from
 * R.layout.activity_register, three of them bindings of included footer layouts, plus one bindable
 * RegisterViewModel slot named item. It holds no binding logic itself. The static inflate and bind
 * methods hand the layout ID to ViewDataBinding, which builds the subclass registered for it and
 * passes every view into the constructor. Screen code then reads the fields directly and calls
 * setItem to attach the view model, which getItem returns until it is replaced.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.RegisterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_register and its bound variables; the subclass binds them.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnStartResume;

  @NonNull
  public final MaterialButton btnUpdateUserDetails;

  @NonNull
  public final MaterialAutoCompleteTextView cityReg;

  @NonNull
  public final TextInputLayout cityTextinput;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextInputLayout emailEspTextinput;

  @NonNull
  public final TextInputEditText emailId;

  @NonNull
  public final TextInputLayout emailTextinput;

  @NonNull
  public final TextInputEditText espEmail;

  @NonNull
  public final TextInputEditText espFullname;

  @Nullable
  public final EspressoLandingFooterLayoutNewBinding espLandingFooterLayout;

  @NonNull
  public final TextInputEditText espMobileNumber;

  @NonNull
  public final TextInputEditText espOtp;

  @NonNull
  public final TextInputLayout fullNameTextinput;

  /**
   * The same null check applies here and to landingOldFooterLayout below.
   */
  @Nullable
  public final LayoutSkNewUiFooterBinding landingNewFooterLayout;

  @Nullable
  public final LayoutSkOldUiFooterBinding landingOldFooterLayout;

  @NonNull
  public final LinearLayout linearRegForm;

  @NonNull
  public final TextInputEditText mobileNumber;

  @NonNull
  public final TextInputLayout mobileTextinput;

  @NonNull
  public final TextInputLayout mobilenumberTextinput;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputLayout nameTextinput;

  @NonNull
  public final LinearLayout newEspSkUiLayout;

  @NonNull
  public final TextInputLayout otpespTextinput;

  @NonNull
  public final NestedScrollView registerNestedScroll;

  @NonNull
  public final TextView resendOtpButton;

  @NonNull
  public final TextView signIn;

  /**
   * skCityReg and cityReg are separate fields; each holds its own view, so code that fills one
   * does not touch the other.
   */
  @NonNull
  public final MaterialAutoCompleteTextView skCityReg;

  @NonNull
  public final TextInputLayout skCityTextinput;

  @NonNull
  public final RelativeLayout skLandingFooterLayout;

  @NonNull
  public final LinearLayout skOldUiLayout;

  @NonNull
  public final AppCompatSpinner spinnerEmailRelation;

  @NonNull
  public final AppCompatSpinner spinnerMobileRelation;

  @Bindable
  protected RegisterViewModel mItem;

  /**
   * The views are matched by position only, so adding or moving one means changing this list and
   * the subclass's call together.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton btnStartResume
      , MaterialButton btnUpdateUserDetails
      , MaterialAutoCompleteTextView cityReg
      , TextInputLayout cityTextinput
      , TextView countDown
      , TextInputLayout emailEspTextinput
      , TextInputEditText emailId
      , TextInputLayout emailTextinput
      , TextInputEditText espEmail
      , TextInputEditText espFullname
      , EspressoLandingFooterLayoutNewBinding espLandingFooterLayout
      , TextInputEditText espMobileNumber
      , TextInputEditText espOtp
      , TextInputLayout fullNameTextinput
      , LayoutSkNewUiFooterBinding landingNewFooterLayout
      , LayoutSkOldUiFooterBinding landingOldFooterLayout
      , LinearLayout linearRegForm
      , TextInputEditText mobileNumber
      , TextInputLayout mobileTextinput
      , TextInputLayout mobilenumberTextinput
      , TextInputEditText name
      , TextInputLayout nameTextinput
      , LinearLayout newEspSkUiLayout
      , TextInputLayout otpespTextinput
      , NestedScrollView registerNestedScroll
      , TextView resendOtpButton
      , TextView signIn
      , MaterialAutoCompleteTextView skCityReg
      , TextInputLayout skCityTextinput
      , RelativeLayout skLandingFooterLayout
      , LinearLayout skOldUiLayout
      , AppCompatSpinner spinnerEmailRelation
      , AppCompatSpinner spinnerMobileRelation) {
    // Must run first: Java requires the super call before the field assignments, and
    // ViewDataBinding sizes its table of observers from _localFieldCount here.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain field copies with no checks, so a null passed for a @NonNull view would only surface
    // when the field is used.
    this.btnStartResume = btnStartResume;
    this.btnUpdateUserDetails = btnUpdateUserDetails;
    this.cityReg = cityReg;
    this.cityTextinput = cityTextinput;
    this.countDown = countDown;
    this.emailEspTextinput = emailEspTextinput;
    this.emailId = emailId;
    this.emailTextinput = emailTextinput;
    this.espEmail = espEmail;
    this.espFullname = espFullname;
    this.espLandingFooterLayout = espLandingFooterLayout;
    this.espMobileNumber = espMobileNumber;
    this.espOtp = espOtp;
    this.fullNameTextinput = fullNameTextinput;
    this.landingNewFooterLayout = landingNewFooterLayout;
    this.landingOldFooterLayout = landingOldFooterLayout;
    this.linearRegForm = linearRegForm;
    this.mobileNumber = mobileNumber;
    this.mobileTextinput = mobileTextinput;
    this.mobilenumberTextinput = mobilenumberTextinput;
    this.name = name;
    this.nameTextinput = nameTextinput;
    this.newEspSkUiLayout = newEspSkUiLayout;
    this.otpespTextinput = otpespTextinput;
    this.registerNestedScroll = registerNestedScroll;
    this.resendOtpButton = resendOtpButton;
    this.signIn = signIn;
    this.skCityReg = skCityReg;
    this.skCityTextinput = skCityTextinput;
    this.skLandingFooterLayout = skLandingFooterLayout;
    this.skOldUiLayout = skOldUiLayout;
    this.spinnerEmailRelation = spinnerEmailRelation;
    this.spinnerMobileRelation = spinnerMobileRelation;
  }

  /**
   * Abstract so the concrete binding decides how a new view model is stored and bound; null is
   * accepted.
   */
  public abstract void setItem(@Nullable RegisterViewModel item);

  @Nullable
  public RegisterViewModel getItem() {
    // Returns the last value stored, or null before the first setItem.
    return mItem;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    // Binds a view tree already inflated from R.layout.activity_register, such as one set as an
    // activity's content.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the binding registered for this layout ID extends this class.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}

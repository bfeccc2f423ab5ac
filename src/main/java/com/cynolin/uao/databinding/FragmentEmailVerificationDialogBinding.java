/*
 * Declares the typed handle for the email verification dialog layout. It holds seven view fields,
 * which a subclass fills in through the constructor, and the bound EmailVerificationViewModel in
 * mItem. Static factories either inflate the layout or attach to a view that already exists. Every
 * factory path ends in the data binding library's inflateInternal or bind with
 * R.layout.fragment_email_verification_dialog, and that call builds the concrete subclass that
 * implements setItem.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.EmailVerificationViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class FragmentEmailVerificationDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextView emailId;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final MaterialButton resendOtp;

  @NonNull
  public final MaterialButton submitOtp;

  @NonNull
  public final TextView tvClickRegister;

  @NonNull
  public final TextView txtError;

  /**
   * Starts as null and stays null until setItem assigns a model; getItem returns it unchanged.
   */
  protected EmailVerificationViewModel mItem;

  protected FragmentEmailVerificationDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView countDown, TextView emailId, TextInputEditText nameEdit,
      MaterialButton resendOtp, MaterialButton submitOtp, TextView tvClickRegister,
      TextView txtError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countDown = countDown;
    this.emailId = emailId;
    this.nameEdit = nameEdit;
    this.resendOtp = resendOtp;
    this.submitOtp = submitOtp;
    this.tvClickRegister = tvClickRegister;
    this.txtError = txtError;
  }

  /**
   * The concrete subclass decides which views refresh and which listeners watch the new model.
   */
  public abstract void setItem(@Nullable EmailVerificationViewModel item);

  @Nullable
  public EmailVerificationViewModel getItem() {
    return mItem;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the inflated layout is added to
   * root, and when it is false root only supplies layout parameters.
   */
  @NonNull
  public static FragmentEmailVerificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEmailVerificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view has no parent layout parameters until it is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmailVerificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here is what lets inflateInternal choose which binding class to build.
    return ViewDataBinding.<FragmentEmailVerificationDialogBinding>inflateInternal(inflater, R.layout.fragment_email_verification_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentEmailVerificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEmailVerificationDialogBinding>inflateInternal(inflater, R.layout.fragment_email_verification_dialog, null, false, component);
  }

  /**
   * Expects a view inflated from this layout, because the layout id passed below selects the
   * binding class that gets cast.
   */
  public static FragmentEmailVerificationDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmailVerificationDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentEmailVerificationDialogBinding)bind(component, view, R.layout.fragment_email_verification_dialog);
  }
}

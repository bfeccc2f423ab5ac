/*
 * Gives typed access to the password popup layout's two buttons, password input field and title
 * text. Static factories inflate that layout or attach to an existing root view of it. Overloads
 * without a component supply DataBindingUtil's default and forward to their deprecated twins,
 * which pass R.layout.layout_pwd_protected_popup to ViewDataBinding.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_pwd_protected_popup.
 */
public abstract class LayoutPwdProtectedPopupBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonNo;

  @NonNull
  public final MaterialButton buttonYes;

  /**
   * This binding keeps no text value of its own, so whatever is typed is available only from this
   * field's view.
   */
  @NonNull
  public final TextInputEditText textinputedittextDocPassword;

  @NonNull
  public final TextView txtTitle;

  /**
   * Fills the four final fields in the order given. The two buttons share a type, so swapping
   * buttonNo and buttonYes here would go unnoticed at build time.
   */
  protected LayoutPwdProtectedPopupBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonNo
      , MaterialButton buttonYes
      , TextInputEditText textinputedittextDocPassword
      , TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.textinputedittextDocPassword = textinputedittextDocPassword;
    this.txtTitle = txtTitle;
  }

  /**
   * Uses the default component; attachToRoot controls whether the inflated tree is added to root.
   */
  @NonNull
  public static LayoutPwdProtectedPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPwdProtectedPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPwdProtectedPopupBinding>inflateInternal(inflater, R.layout.layout_pwd_protected_popup, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPwdProtectedPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPwdProtectedPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root has no parent until
    // a caller adds it.
    return ViewDataBinding.<LayoutPwdProtectedPopupBinding>inflateInternal(inflater, R.layout.layout_pwd_protected_popup, null, false, component);
  }

  /**
   * The view should be the root of an inflated layout_pwd_protected_popup; the binding found for
   * it is cast to this type.
   */
  public static LayoutPwdProtectedPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPwdProtectedPopupBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutPwdProtectedPopupBinding)bind(component, view, R.layout.layout_pwd_protected_popup);
  }
}

/*
 * Binding type for the change-email dialog layout. It holds the submitVerifyEmail button and a
 * bindable ChangeEmailViewModel. The inflate and bind factories create or attach an instance
 * through ViewDataBinding with that layout id, using the default binding component unless one is
 * passed.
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

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.ChangeEmailViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentChangeEmailDialogBinding extends ViewDataBinding {
  public final MaterialButton submitVerifyEmail;

  /**
   * Bindable so that setItem in a subclass can notify observers of the item property.
   */
  @Bindable
  protected ChangeEmailViewModel mItem;

  protected FragmentChangeEmailDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton submitVerifyEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitVerifyEmail = submitVerifyEmail;
  }

  /**
   * Subclasses store the item and schedule a rebind. A null item is allowed.
   */
  public abstract void setItem(@Nullable ChangeEmailViewModel item);

  @Nullable
  public ChangeEmailViewModel getItem() {
    return mItem;
  }

  public static FragmentChangeEmailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentChangeEmailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChangeEmailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null root with attachToRoot false inflates the layout without attaching it to a parent.
    return ViewDataBinding.<FragmentChangeEmailDialogBinding>inflateInternal(inflater, R.layout.fragment_change_email_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentChangeEmailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChangeEmailDialogBinding>inflateInternal(inflater, R.layout.fragment_change_email_dialog, null, false, component);
  }

  public static FragmentChangeEmailDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChangeEmailDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Attaches a binding to a view already inflated from fragment_change_email_dialog.
    return (FragmentChangeEmailDialogBinding)bind(component, view, R.layout.fragment_change_email_dialog);
  }
}

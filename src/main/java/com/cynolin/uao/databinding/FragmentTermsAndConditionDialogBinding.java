/*
 * Declares the binding for the terms and conditions dialog layout and the static ways to obtain
 * one: inflate the layout, with or without a parent, or bind a view already inflated from it. The
 * undeprecated overloads pass DataBindingUtil's default component to their deprecated twins, which
 * hand the layout id to ViewDataBinding.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_terms_and_condition_dialog.
 */
public abstract class FragmentTermsAndConditionDialogBinding extends ViewDataBinding {
  protected FragmentTermsAndConditionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentTermsAndConditionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTermsAndConditionDialogBinding>inflateInternal(inflater, R.layout.fragment_terms_and_condition_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTermsAndConditionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching, so the caller adds the root view itself.
    return ViewDataBinding.<FragmentTermsAndConditionDialogBinding>inflateInternal(inflater, R.layout.fragment_terms_and_condition_dialog, null, false, component);
  }

  public static FragmentTermsAndConditionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTermsAndConditionDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the result is cast to this type.
    return (FragmentTermsAndConditionDialogBinding)bind(component, view, R.layout.fragment_terms_and_condition_dialog);
  }
}

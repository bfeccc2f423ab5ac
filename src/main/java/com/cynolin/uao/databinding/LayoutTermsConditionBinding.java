/*
 * Gives typed access to layout_terms_condition and its two MaterialButtons, agree and cancel. The
 * buttons are the only public handles, and the layout declares no bound variables. Callers get an
 * instance by inflating the layout or by binding an already inflated view. The short overloads add
 * DataBindingUtil's default component before forwarding to the deprecated ones that do the work.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_terms_condition.
 */
public abstract class LayoutTermsConditionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton agree;

  @NonNull
  public final MaterialButton cancel;

  /**
   * The subclass supplies both buttons, already cast, in the order agree then cancel.
   */
  protected LayoutTermsConditionBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton agree
      , MaterialButton cancel) {
    super(_bindingComponent, _root, _localFieldCount);
    // The buttons are final and assigned only here, so they keep pointing at the same views.
    this.agree = agree;
    this.cancel = cancel;
  }

  @NonNull
  public static LayoutTermsConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot chooses whether the inflated layout becomes a child of root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTermsConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Passing this layout id is what makes the result a terms-and-conditions binding.
    return ViewDataBinding.<LayoutTermsConditionBinding>inflateInternal(inflater, R.layout.layout_terms_condition, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTermsConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTermsConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must place the returned view.
    return ViewDataBinding.<LayoutTermsConditionBinding>inflateInternal(inflater, R.layout.layout_terms_condition, null, false, component);
  }

  public static LayoutTermsConditionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsConditionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of a layout_terms_condition layout.
    return (LayoutTermsConditionBinding)bind(component, view, R.layout.layout_terms_condition);
  }
}

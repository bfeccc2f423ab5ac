/*
 * Exposes the btnLinkNow button of R.layout.layout_pan_aadhaar_link and the static methods that
 * inflate or bind that layout. The binding carries no model, so the caller must attach click
 * handling to the button.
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
import com.google.android.material.button.MaterialButton;

public abstract class LayoutPanAadhaarLinkBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnLinkNow;

  protected LayoutPanAadhaarLinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnLinkNow) {
    super(_bindingComponent, _root, _localFieldCount);
    // The button is located by the subclass and stored once; it is final and non-null for the life
    // of the binding.
    this.btnLinkNow = btnLinkNow;
  }

  @NonNull
  public static LayoutPanAadhaarLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent; the overload that takes an explicit
    // component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPanAadhaarLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Passing a root with attachToRoot true adds the inflated layout to that parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_pan_aadhaar_link, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutPanAadhaarLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPanAadhaarLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent, the root comes back detached and the caller must add it to a view hierarchy.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_pan_aadhaar_link, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutPanAadhaarLinkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPanAadhaarLinkBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view already inflated from this layout without inflating again.
    return (LayoutPanAadhaarLinkBinding)bind(bindingComponent, view, R.layout.layout_pan_aadhaar_link);
  }
}

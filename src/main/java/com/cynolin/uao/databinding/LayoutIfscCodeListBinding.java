/*
 * Gives typed access to the two TextViews of R.layout.layout_ifsc_code_list. There are no
 * variables, so a caller fills bankName and ifscCode directly, for example per list row. The
 * inflate and bind overloads fill in a missing component with
 * DataBindingUtil.getDefaultComponent() and pass this layout id to ViewDataBinding to get the
 * subclass instance.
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

/**
 * Typed access to the views of R.layout.layout_ifsc_code_list.
 */
public abstract class LayoutIfscCodeListBinding extends ViewDataBinding {
  @NonNull
  public final TextView bankName;

  @NonNull
  public final TextView ifscCode;

  /**
   * Both views are TextViews, so a swapped argument order would compile and put the bank name
   * where the code belongs. Arguments must follow exactly this order.
   */
  protected LayoutIfscCodeListBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView bankName
      , TextView ifscCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankName = bankName;
    this.ifscCode = ifscCode;
  }

  @NonNull
  public static LayoutIfscCodeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component; attachToRoot true adds the inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutIfscCodeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.layout_ifsc_code_list and returns the binding built for that layout.
    return ViewDataBinding.<LayoutIfscCodeListBinding>inflateInternal(inflater, R.layout.layout_ifsc_code_list, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutIfscCodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutIfscCodeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give a detached tree without parent layout params.
    return ViewDataBinding.<LayoutIfscCodeListBinding>inflateInternal(inflater, R.layout.layout_ifsc_code_list, null, false, component);
  }

  public static LayoutIfscCodeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutIfscCodeListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_ifsc_code_list tree.
    return (LayoutIfscCodeListBinding)bind(component, view, R.layout.layout_ifsc_code_list);
  }
}

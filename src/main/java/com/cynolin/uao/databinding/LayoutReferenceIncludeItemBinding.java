/*
 * Holds the CustReferenceModel bound to the reference include layout and provides static factories
 * that inflate R.layout.layout_reference_include_item or bind to an inflated root view. The
 * layout's views get no typed fields here. The model goes in through setItem, which a concrete
 * subclass supplies, and comes back out through getItem. Overloads without a component forward
 * DataBindingUtil's default component to their deprecated twins.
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
import com.cynolin.uao.model.CustReferenceModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_reference_include_item and its bound variables.
 */
public abstract class LayoutReferenceIncludeItemBinding extends ViewDataBinding {
  @Bindable
  protected CustReferenceModel mItem;

  /**
   * Takes no view arguments because this type offers no child views of the include layout.
   */
  protected LayoutReferenceIncludeItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract, so callers need a concrete binding from inflate or bind; the annotation allows null.
   */
  public abstract void setItem(@Nullable CustReferenceModel item);

  /**
   * Returns the stored reference itself, not a copy, or null when nothing has been stored.
   */
  @Nullable
  public CustReferenceModel getItem() {
    return mItem;
  }

  @NonNull
  public static LayoutReferenceIncludeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutReferenceIncludeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutReferenceIncludeItemBinding>inflateInternal(inflater, R.layout.layout_reference_include_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutReferenceIncludeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutReferenceIncludeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the layout parameters on the XML root are
    // not applied at this point.
    return ViewDataBinding.<LayoutReferenceIncludeItemBinding>inflateInternal(inflater, R.layout.layout_reference_include_item, null, false, component);
  }

  public static LayoutReferenceIncludeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the binding found for view to this type, which assumes the view was inflated from
   * layout_reference_include_item.
   */
  @Deprecated
  public static LayoutReferenceIncludeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutReferenceIncludeItemBinding)bind(component, view, R.layout.layout_reference_include_item);
  }
}

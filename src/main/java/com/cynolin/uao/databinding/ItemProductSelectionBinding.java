/*
 * Creates or attaches the binding for the item_product_selection layout, which has no named views
 * and no variables. Each short overload fills in DataBindingUtil.getDefaultComponent() and
 * forwards to the overload that takes a component. That overload passes the layout id to
 * ViewDataBinding, which inflates or wraps the tree and returns it as this type.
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
 * Typed access to the views of R.layout.item_product_selection.
 */
public abstract class ItemProductSelectionBinding extends ViewDataBinding {
  /**
   * The concrete subclass passes zero, because this layout has no observable fields to watch.
   */
  protected ItemProductSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemProductSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true the new root is added to root; when false, root only shapes its
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProductSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProductSelectionBinding>inflateInternal(inflater, R.layout.item_product_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProductSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root's layout parameters are ignored.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProductSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProductSelectionBinding>inflateInternal(inflater, R.layout.item_product_selection, null, false, component);
  }

  public static ItemProductSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProductSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view tree inflated from item_product_selection.
    return (ItemProductSelectionBinding)bind(component, view, R.layout.item_product_selection);
  }
}

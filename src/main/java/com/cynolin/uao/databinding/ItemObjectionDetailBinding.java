/*
 * Typed binding for item_objection_detail that holds the bound ApplicationStepper in mItem and
 * exposes no child view fields. Callers inflate or bind it, then call setItem; the subclass stores
 * the step, requests a rebind and later writes the stage name and the joined objection messages.
 * The component-taking overloads are deprecated; the others pass
 * DataBindingUtil.getDefaultComponent().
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
import com.cynolin.uao.model.ApplicationStepper;

/**
 * Typed access to the views of R.layout.item_objection_detail.
 */
public abstract class ItemObjectionDetailBinding extends ViewDataBinding {
  @Bindable
  protected ApplicationStepper mItem;

  /**
   * The subclass passes 0 for _localFieldCount; the step is read in each pass rather than
   * observed.
   */
  protected ItemObjectionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Null is accepted; the subclass then sets both texts to empty.
   */
  public abstract void setItem(@Nullable ApplicationStepper item);

  @Nullable
  public ApplicationStepper getItem() {
    // Returns the last step passed to setItem, or null before any call.
    return mItem;
  }

  @NonNull
  public static ItemObjectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemObjectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false means root only contributes layout parameters.
    return ViewDataBinding.<ItemObjectionDetailBinding>inflateInternal(inflater, R.layout.item_objection_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemObjectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemObjectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemObjectionDetailBinding>inflateInternal(inflater, R.layout.item_objection_detail, null, false, component);
  }

  public static ItemObjectionDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemObjectionDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing view by this layout id and casts the result to this
    // type.
    return (ItemObjectionDetailBinding)bind(component, view, R.layout.item_objection_detail);
  }
}

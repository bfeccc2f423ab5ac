/*
 * Base type for the item_uao_status row. It holds the status image and status view found by id,
 * plus the ApplicationTimeline entry that the row shows. setItem is abstract so that the concrete
 * class can store the entry, mark it dirty and schedule a rebind; getItem returns the stored
 * field. The static inflate and bind overloads default the component and pass the layout id to
 * ViewDataBinding, returning this type.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.model.ApplicationTimeline;

/**
 * Typed access to the views of R.layout.item_uao_status.
 */
public abstract class ItemUaoStatusBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageviewStatus;

  @NonNull
  public final View viewStatus;

  /**
   * Written only through the subclass's setItem. It may be null, and then the row's texts are
   * cleared.
   */
  @Bindable
  protected ApplicationTimeline mItem;

  /**
   * Both views are already found by mapBindings in the subclass constructor and stay the same for
   * the life of the binding.
   */
  protected ItemUaoStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imageviewStatus
      , View viewStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageviewStatus = imageviewStatus;
    this.viewStatus = viewStatus;
  }

  /**
   * The subclass stores the value in mItem, which getItem then returns.
   */
  public abstract void setItem(@Nullable ApplicationTimeline item);

  @Nullable
  public ApplicationTimeline getItem() {
    return mItem;
  }

  @NonNull
  public static ItemUaoStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A false attachToRoot lets an adapter add the row to its parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUaoStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemUaoStatusBinding>inflateInternal(inflater, R.layout.item_uao_status, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUaoStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUaoStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated root is neither attached nor given resolved layout parameters.
    return ViewDataBinding.<ItemUaoStatusBinding>inflateInternal(inflater, R.layout.item_uao_status, null, false, component);
  }

  public static ItemUaoStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUaoStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a tree inflated from item_uao_status.
    return (ItemUaoStatusBinding)bind(component, view, R.layout.item_uao_status);
  }
}

/*
 * Exposes four TextViews for two plan name and value pairs from layout_plan_detail_item, along
 * with a bindable Brokerage item whose setter the subclass implements. Callers create it through
 * the static bind or inflate methods. These supply the default binding component when none is
 * given and resolve the binding by this layout's id. After that, setItem is how data is fed in.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.model.Brokerage;

public abstract class LayoutPlanDetailItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstPlanName;

  @NonNull
  public final TextView firstPlanValue;

  @NonNull
  public final TextView secondPlanName;

  @NonNull
  public final TextView secondPlanValue;

  @Bindable
  protected Brokerage mItem;

  protected LayoutPlanDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstPlanName, TextView firstPlanValue, TextView secondPlanName,
      TextView secondPlanValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstPlanName = firstPlanName;
    this.firstPlanValue = firstPlanValue;
    this.secondPlanName = secondPlanName;
    this.secondPlanValue = secondPlanValue;
  }

  @Nullable
  public Brokerage getItem() {
    return mItem;
  }

  /**
   * Implemented by the subclass, which stores the item and schedules the views to be refreshed
   * from it.
   */
  public abstract void setItem(@Nullable Brokerage item);

  @NonNull
  public static LayoutPlanDetailItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPlanDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPlanDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutPlanDetailItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (LayoutPlanDetailItemBinding) bind(bindingComponent, view, R.layout.layout_plan_detail_item);
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  public static LayoutPlanDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent and without attaching, so no parent layout parameters apply to the
    // root.
    return inflate(inflater, null, false, bindingComponent);
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  public static LayoutPlanDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Ends in the library's inflateInternal with this layout's id, and every other inflate
    // overload reaches this one.
    return inflateInternal(inflater, R.layout.layout_plan_detail_item, root, attachToRoot, bindingComponent);
  }
}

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
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.UAOPlanDetailViewModel;

/**
 * Base type for the activity_uaoplan_detail layout. It exposes the cancel image and the
 * productBrokerage list.
 */
public abstract class ActivityUaoplanDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancel;

  @NonNull
  public final RecyclerView productBrokerage;

  /**
   * Set by the subclass's setItem; getItem returns it, or null before one is set.
   */
  @Bindable
  protected UAOPlanDetailViewModel mItem;

  protected ActivityUaoplanDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cancel, RecyclerView productBrokerage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.productBrokerage = productBrokerage;
  }

  public abstract void setItem(@Nullable UAOPlanDetailViewModel item);

  @Nullable
  public UAOPlanDetailViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityUaoplanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil holds as the default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater used to inflate the binding layout.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUaoplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the view is left detached.
    return (ActivityUaoplanDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uaoplan_detail, null, false, component);
  }

  @NonNull
  public static ActivityUaoplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater used to inflate the binding layout.
   * @param root Optional root that will be the parent for the new binding View.
   * @param attachToRoot Whether the inflated layout should be attached to the root or not.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUaoplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUaoplanDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uaoplan_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoplanDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param view The root view of the inflated layout.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUaoplanDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root inflated from activity_uaoplan_detail; the result is cast to this
    // type.
    return (ActivityUaoplanDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_uaoplan_detail);
  }
}

/*
 * Holds the views of R.layout.layout_brokerage_plan_item as public final fields, along with the
 * bindable item variable. The constructor receives the views after the subclass has located them
 * and stores each one. setItem is left to the subclass, and getItem reads mItem back. The inflate
 * and bind overloads fill in a missing component with DataBindingUtil.getDefaultComponent() and
 * hand this layout id to ViewDataBinding, which builds or looks up the subclass instance.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.model.Product;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_brokerage_plan_item and its bound variables; the subclass binds them.
 */
public abstract class LayoutBrokeragePlanItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView bodyLayout;

  @NonNull
  public final TextView cashDelivery;

  @NonNull
  public final TextView cashDeliveryPer;

  @NonNull
  public final TextView cashIntraday;

  @NonNull
  public final TextView cashIntradayPer;

  @NonNull
  public final TextView cashText;

  @NonNull
  public final TextView fnoFuture;

  @NonNull
  public final TextView fnoFuturePer;

  @NonNull
  public final TextView fnoOption;

  @NonNull
  public final TextView fnoOptionAmount;

  @NonNull
  public final TextView fnoText;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final TextView permonthText;

  @NonNull
  public final CheckBox productCheck;

  @NonNull
  public final LinearLayout productLayout;

  @NonNull
  public final TextView segmentAmount;

  @Bindable
  protected Product mItem;

  /**
   * Thirteen of the seventeen view parameters are TextViews, so two of them passed in swapped
   * order would still compile and put values in the wrong view. Arguments must follow exactly the
   * order of this list.
   */
  protected LayoutBrokeragePlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , CardView bodyLayout
      , TextView cashDelivery
      , TextView cashDeliveryPer
      , TextView cashIntraday
      , TextView cashIntradayPer
      , TextView cashText
      , TextView fnoFuture
      , TextView fnoFuturePer
      , TextView fnoOption
      , TextView fnoOptionAmount
      , TextView fnoText
      , LinearLayout headerLayout
      , TextView learnMore
      , TextView permonthText
      , CheckBox productCheck
      , LinearLayout productLayout
      , TextView segmentAmount) {
    // The superclass keeps the component and the root and sizes its observable slots from
    // _localFieldCount before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyLayout = bodyLayout;
    this.cashDelivery = cashDelivery;
    this.cashDeliveryPer = cashDeliveryPer;
    this.cashIntraday = cashIntraday;
    this.cashIntradayPer = cashIntradayPer;
    this.cashText = cashText;
    this.fnoFuture = fnoFuture;
    this.fnoFuturePer = fnoFuturePer;
    this.fnoOption = fnoOption;
    this.fnoOptionAmount = fnoOptionAmount;
    this.fnoText = fnoText;
    this.headerLayout = headerLayout;
    this.learnMore = learnMore;
    this.permonthText = permonthText;
    this.productCheck = productCheck;
    this.productLayout = productLayout;
    this.segmentAmount = segmentAmount;
  }

  /**
   * The subclass decides how the new item reaches the views; the annotation allows null.
   */
  public abstract void setItem(@Nullable Product item);

  @Nullable
  public Product getItem() {
    // Returns the last stored item, or null if none has been stored.
    return mItem;
  }

  @NonNull
  public static LayoutBrokeragePlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component, then inflates this layout under root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBrokeragePlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.layout_brokerage_plan_item and returns the binding built
    // for it, typed by the explicit type argument.
    return ViewDataBinding.<LayoutBrokeragePlanItemBinding>inflateInternal(inflater, R.layout.layout_brokerage_plan_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBrokeragePlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBrokeragePlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give a detached tree without parent layout params.
    return ViewDataBinding.<LayoutBrokeragePlanItemBinding>inflateInternal(inflater, R.layout.layout_brokerage_plan_item, null, false, component);
  }

  public static LayoutBrokeragePlanItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBrokeragePlanItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_brokerage_plan_item tree.
    return (LayoutBrokeragePlanItemBinding)bind(component, view, R.layout.layout_brokerage_plan_item);
  }
}

/*
 * Holds typed references to the views of layout_plan_item (a CardView, two LinearLayouts, a
 * CheckBox and thirteen TextViews), plus a bindable Product item whose setter the subclass
 * implements. A subclass locates the views and passes them all through the protected constructor,
 * after which the references are final. Callers obtain instances through the static bind and
 * inflate methods. These resolve the binding by this layout's id and use the default binding
 * component unless one is given.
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

import com.cynolin.uao.R;
import com.cynolin.uao.model.Product;

public abstract class LayoutPlanItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView bodyLayout;

  @NonNull
  public final TextView cashDelivery;

  @NonNull
  public final TextView cashIntraday;

  @NonNull
  public final TextView firstDeliveryAmt;

  @NonNull
  public final TextView firstOption;

  @NonNull
  public final TextView fnoFuture;

  @NonNull
  public final TextView fnoOption;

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
  public final TextView secoundDeliveryAmount;

  @NonNull
  public final TextView secoundOption;

  @NonNull
  public final TextView segmentAmount;

  @NonNull
  public final TextView segmentFirst;

  @NonNull
  public final TextView segmentSec;

  @Bindable
  protected Product mItem;

  /**
   * Seventeen views arrive in a fixed parameter order that a subclass must match exactly. Many
   * parameters share the TextView type, so a swap would still compile but wire the wrong view.
   */
  protected LayoutPlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView bodyLayout, TextView cashDelivery, TextView cashIntraday, TextView firstDeliveryAmt,
      TextView firstOption, TextView fnoFuture, TextView fnoOption, LinearLayout headerLayout,
      TextView learnMore, TextView permonthText, CheckBox productCheck, LinearLayout productLayout,
      TextView secoundDeliveryAmount, TextView secoundOption, TextView segmentAmount,
      TextView segmentFirst, TextView segmentSec) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyLayout = bodyLayout;
    this.cashDelivery = cashDelivery;
    this.cashIntraday = cashIntraday;
    this.firstDeliveryAmt = firstDeliveryAmt;
    this.firstOption = firstOption;
    this.fnoFuture = fnoFuture;
    this.fnoOption = fnoOption;
    this.headerLayout = headerLayout;
    this.learnMore = learnMore;
    this.permonthText = permonthText;
    this.productCheck = productCheck;
    this.productLayout = productLayout;
    this.secoundDeliveryAmount = secoundDeliveryAmount;
    this.secoundOption = secoundOption;
    this.segmentAmount = segmentAmount;
    this.segmentFirst = segmentFirst;
    this.segmentSec = segmentSec;
  }

  @Nullable
  public Product getItem() {
    return mItem;
  }

  /**
   * Left to the subclass, which decides how the Product is turned into view state.
   */
  public abstract void setItem(@Nullable Product item);

  @NonNull
  public static LayoutPlanItemBinding bind(@NonNull View view) {
    // Uses the library's default binding component, and the lookup is keyed by layout_plan_item.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated view to root; false only uses root for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutPlanItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (LayoutPlanItemBinding) bind(bindingComponent, view, R.layout.layout_plan_item);
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  public static LayoutPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Detached inflation with no parent, so the root view gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false, bindingComponent);
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  public static LayoutPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Every inflate overload ends here, handing the layout id and component to the library's
    // inflateInternal.
    return inflateInternal(inflater, R.layout.layout_plan_item, root, attachToRoot, bindingComponent);
  }
}

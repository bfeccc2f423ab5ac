/*
 * Declares the views and the variable of the product-choice screen: a consent CheckBox, a
 * RecyclerView, and a bindable CustProductViewModel mItem that a subclass sets through setItem.
 * The inflate overloads without a component supply the default one and end in inflateInternal with
 * the activity_cust_choose_products layout. bind attaches to a view already inflated from that
 * layout and casts the result to this type.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustProductViewModel;

public abstract class ActivityCustChooseProductsBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkConsent;

  @NonNull
  public final RecyclerView recyclerCommon;

  @Bindable
  protected CustProductViewModel mItem;

  /**
   * The view references arrive already cast by the subclass from its mapped array.
   * _localFieldCount is the number of observable slots that subclass tracks.
   */
  protected ActivityCustChooseProductsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkConsent, RecyclerView recyclerCommon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkConsent = checkConsent;
    this.recyclerCommon = recyclerCommon;
  }

  public abstract void setItem(@Nullable CustProductViewModel item);

  @Nullable
  public CustProductViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCustChooseProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustChooseProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent and no attaching, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustChooseProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityCustChooseProductsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_choose_products, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustChooseProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, root must be non-null for the layout to be added to it.
    return (ActivityCustChooseProductsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_choose_products, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustChooseProductsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustChooseProductsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from activity_cust_choose_products for this to yield a binding of this
    // type.
    return (ActivityCustChooseProductsBinding)bind(component, view, R.layout.activity_cust_choose_products);
  }
}

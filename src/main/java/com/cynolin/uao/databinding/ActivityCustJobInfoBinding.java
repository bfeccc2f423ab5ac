/*
 * Declares the binding for activity_cust_job_info, which exposes the source-of-wealth ChipGroup
 * and a CustJobViewModel item. Its static inflate and bind methods create or attach the concrete
 * binding through the default binding component or a supplied one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustJobViewModel;
import com.google.android.material.chip.ChipGroup;

public abstract class ActivityCustJobInfoBinding extends ViewDataBinding {
  public final ChipGroup chipGroupSourceOfWealth;

  /**
   * Set only through the subclass's setItem; getItem returns it as is, which is null before any
   * item is set.
   */
  protected CustJobViewModel mItem;

  protected ActivityCustJobInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChipGroup chipGroupSourceOfWealth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroupSourceOfWealth = chipGroupSourceOfWealth;
  }

  public CustJobViewModel getItem() {
    return mItem;
  }

  public abstract void setItem(CustJobViewModel item);

  public static ActivityCustJobInfoBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent true adds the inflated root to viewGroup; false uses viewGroup only for layout
   * parameters.
   */
  public static ActivityCustJobInfoBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustJobInfoBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent, Object component) {
    return ViewDataBinding.<ActivityCustJobInfoBinding>inflateInternal(layoutInflater, R.layout.activity_cust_job_info, viewGroup, attachToParent, component);
  }

  @Deprecated
  public static ActivityCustJobInfoBinding inflate(LayoutInflater layoutInflater,
      Object component) {
    // With no parent and no attaching, the returned root stands alone until the caller adds it
    // somewhere.
    return ViewDataBinding.<ActivityCustJobInfoBinding>inflateInternal(layoutInflater, R.layout.activity_cust_job_info, null, false, component);
  }

  public static ActivityCustJobInfoBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustJobInfoBinding bind(View view, Object component) {
    // Binds to a view already inflated from activity_cust_job_info instead of inflating a new one.
    return (ActivityCustJobInfoBinding)bind(component, view, R.layout.activity_cust_job_info);
  }
}

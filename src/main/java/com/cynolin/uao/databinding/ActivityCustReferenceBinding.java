/*
 * Declares the binding type for the activity_cust_reference layout. It holds the Done button, two
 * included reference-item bindings, the toolbar, the skip text and the view model variable. Its
 * static inflate and bind methods create the concrete binding through the default component.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustReferenceViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityCustReferenceBinding extends ViewDataBinding {
  public final MaterialButton btnDone;

  public final LayoutReferenceIncludeItemBinding include1;

  public final LayoutReferenceIncludeItemBinding include2;

  public final View toolbar;

  public final TextView txtSkip;

  protected CustReferenceViewModel mItem;

  /**
   * Stores the views resolved by the concrete subclass; _localFieldCount is the number of
   * observable slots that subclass uses.
   */
  protected ActivityCustReferenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnDone, LayoutReferenceIncludeItemBinding include1,
      LayoutReferenceIncludeItemBinding include2, View toolbar, TextView txtSkip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.include1 = include1;
    this.include2 = include2;
    this.toolbar = toolbar;
    this.txtSkip = txtSkip;
  }

  /**
   * Implemented by the concrete binding, which stores the model and schedules a rebind.
   */
  public abstract void setItem(CustReferenceViewModel item);

  public CustReferenceViewModel getItem() {
    return mItem;
  }

  public static ActivityCustReferenceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCustReferenceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustReferenceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToRoot false the
    // root only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_reference, root, attachToRoot, component);
  }

  @Deprecated
  public static ActivityCustReferenceBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_reference, null, false, component);
  }

  public static ActivityCustReferenceBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustReferenceBinding bind(View view, Object component) {
    // Binds an already inflated view of this layout rather than inflating a new one.
    return (ActivityCustReferenceBinding)bind(component, view, R.layout.activity_cust_reference);
  }
}

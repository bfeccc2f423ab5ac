/*
 * Exposes the back and download buttons of the document download layout as typed fields and holds
 * the bound CustDocDownloadViewModel. The static inflate and bind overloads all resolve to the
 * library's inflateInternal or bind with this layout's id, and a concrete subclass supplies
 * setItem.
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
import com.cynolin.uao.viewmodel.CustDocDownloadViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_cust_doc_download and its bound variables.
 */
public abstract class ActivityCustDocDownloadBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionOnBackClick;

  @NonNull
  public final MaterialButton actionOnDownloadClick;

  @Bindable
  protected CustDocDownloadViewModel mItem;

  /**
   * _localFieldCount sizes the base class's table of observed fields. The subclass passes in the
   * two buttons already resolved from its view array.
   */
  protected ActivityCustDocDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionOnBackClick
      , MaterialButton actionOnDownloadClick) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionOnBackClick = actionOnBackClick;
    this.actionOnDownloadClick = actionOnDownloadClick;
  }

  public abstract void setItem(@Nullable CustDocDownloadViewModel item);

  /**
   * Returns the last view model given to setItem, or null before the first call.
   */
  @Nullable
  public CustDocDownloadViewModel getItem() {
    return mItem;
  }

  /**
   * Overloads without a component argument pass DataBindingUtil.getDefaultComponent(); the
   * deprecated ones take the component from the caller.
   */
  @NonNull
  public static ActivityCustDocDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustDocDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustDocDownloadBinding>inflateInternal(inflater, R.layout.activity_cust_doc_download, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller places the returned root view.
   */
  @NonNull
  public static ActivityCustDocDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustDocDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustDocDownloadBinding>inflateInternal(inflater, R.layout.activity_cust_doc_download, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout rather than inflating a new one.
   */
  public static ActivityCustDocDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustDocDownloadBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCustDocDownloadBinding)bind(component, view, R.layout.activity_cust_doc_download);
  }
}

/*
 * Base binding for the company search layout. It exposes the layout's RecyclerView and no
 * variables. Its static factories inflate or bind R.layout.activity_company_search, and the
 * overloads that take no component use DataBindingUtil.getDefaultComponent().
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_company_search.
 */
public abstract class ActivityCompanySearchBinding extends ViewDataBinding {
  /**
   * The binding itself sets no adapter or data on this list.
   */
  @NonNull
  public final RecyclerView recyclerCommon;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the concrete binding passes 0.
   */
  protected ActivityCompanySearchBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView recyclerCommon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerCommon = recyclerCommon;
  }

  @NonNull
  public static ActivityCompanySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // This non-deprecated path fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompanySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityCompanySearchBinding>inflateInternal(inflater, R.layout.activity_company_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompanySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompanySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller attaches getRoot().
    return ViewDataBinding.<ActivityCompanySearchBinding>inflateInternal(inflater, R.layout.activity_company_search, null, false, component);
  }

  public static ActivityCompanySearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompanySearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the cast assumes the binding found for it is of
    // this type.
    return (ActivityCompanySearchBinding)bind(component, view, R.layout.activity_company_search);
  }
}

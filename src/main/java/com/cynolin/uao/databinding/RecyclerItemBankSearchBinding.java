/*
 * Abstract base for the bank search row layout, which declares no bound variables. It offers only
 * static factories that inflate that layout or wrap an already inflated row view. The factories
 * without a component argument forward DataBindingUtil's default component to the deprecated
 * overloads. Those overloads pass the layout id to ViewDataBinding's inflateInternal or bind.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.recycler_item_bank_search.
 */
public abstract class RecyclerItemBankSearchBinding extends ViewDataBinding {
  protected RecyclerItemBankSearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static RecyclerItemBankSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // For a list row, passing the parent with attachToRoot false gives the row the parent's layout
    // parameters without adding it, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemBankSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemBankSearchBinding>inflateInternal(inflater, R.layout.recycler_item_bank_search, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemBankSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemBankSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the row is returned unattached and with no layout parameters from a
    // container.
    return ViewDataBinding.<RecyclerItemBankSearchBinding>inflateInternal(inflater, R.layout.recycler_item_bank_search, null, false, component);
  }

  public static RecyclerItemBankSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemBankSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of recycler_item_bank_search.
    return (RecyclerItemBankSearchBinding)bind(component, view, R.layout.recycler_item_bank_search);
  }
}

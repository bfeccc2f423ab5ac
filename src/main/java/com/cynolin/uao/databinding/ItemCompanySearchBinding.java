/*
 * Typed binding for item_company_search that holds the bound Company in mItem and exposes no child
 * view fields. Callers get it from an inflate or bind factory and then call setItem; the subclass
 * stores the value, requests a rebind and later shows the company name. The component-taking
 * overloads are deprecated; the others pass DataBindingUtil.getDefaultComponent() and delegate to
 * them.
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

import com.cynolin.uao.R;
import com.cynolin.uao.model.Company;

/**
 * Typed access to the views of R.layout.item_company_search.
 */
public abstract class ItemCompanySearchBinding extends ViewDataBinding {
  @Bindable
  protected Company mItem;

  /**
   * The subclass passes 0 for _localFieldCount, because the Company value is read once per pass
   * and not observed.
   */
  protected ItemCompanySearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Null is accepted; the subclass then blanks the name text.
   */
  public abstract void setItem(@Nullable Company item);

  @Nullable
  public Company getItem() {
    // Returns the last value passed to setItem, or null before any call.
    return mItem;
  }

  @NonNull
  public static ItemCompanySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCompanySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false lets root supply layout parameters without adding the row to it.
    return ViewDataBinding.<ItemCompanySearchBinding>inflateInternal(inflater, R.layout.item_company_search, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCompanySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCompanySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemCompanySearchBinding>inflateInternal(inflater, R.layout.item_company_search, null, false, component);
  }

  public static ItemCompanySearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCompanySearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing view by this layout id and casts the result to this
    // type.
    return (ItemCompanySearchBinding)bind(component, view, R.layout.item_company_search);
  }
}

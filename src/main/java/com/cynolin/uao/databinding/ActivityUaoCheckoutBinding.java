/*
 * Gives typed access to the help icon of R.layout.activity_uao_checkout and holds the
 * UAOCheckoutViewModel the layout reads. A subclass's setItem stores the view model and getItem
 * returns it. Every static inflate and bind overload uses that one layout id, and the shorter
 * forms pass DataBindingUtil's default component.
 */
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
import com.cynolin.uao.viewmodel.UAOCheckoutViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_checkout and its bound variables.
 */
public abstract class ActivityUaoCheckoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chargeWhat;

  /**
   * Null until setItem runs; getItem returns it unchanged.
   */
  @Bindable
  protected UAOCheckoutViewModel mItem;

  /**
   * The subclass passes zero local fields and the icon found by id in the inflated root.
   */
  protected ActivityUaoCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView chargeWhat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chargeWhat = chargeWhat;
  }

  public abstract void setItem(@Nullable UAOCheckoutViewModel item);

  @Nullable
  public UAOCheckoutViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityUaoCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component; with attachToRoot true the view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUaoCheckoutBinding>inflateInternal(inflater, R.layout.activity_uao_checkout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates the layout detached, with no parent and no attach.
    return ViewDataBinding.<ActivityUaoCheckoutBinding>inflateInternal(inflater, R.layout.activity_uao_checkout, null, false, component);
  }

  public static ActivityUaoCheckoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoCheckoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only on the root view of activity_uao_checkout; any other view fails the cast.
    return (ActivityUaoCheckoutBinding)bind(component, view, R.layout.activity_uao_checkout);
  }
}

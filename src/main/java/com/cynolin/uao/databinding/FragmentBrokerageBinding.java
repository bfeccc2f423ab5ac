/*
 * Gives typed handles to the card body, cut text and plan list of R.layout.fragment_brokerage, and
 * holds the BrokerageViewModel that the layout's expressions read. Every inflate and bind overload
 * ends in ViewDataBinding's shared inflateInternal or bind with this layout id, so the instance
 * returned is the concrete subclass that implements setItem. The overloads without a component
 * pass DataBindingUtil's default component, which is null unless the app has set one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.BrokerageViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_brokerage and its bound variables; the subclass binds them.
 */
public abstract class FragmentBrokerageBinding extends ViewDataBinding {
  @NonNull
  public final CardView bodyLayout;

  @NonNull
  public final TextView cutTxt;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerPlans;

  /**
   * Null until setItem stores a model; getItem hands back this same reference.
   */
  @Bindable
  protected BrokerageViewModel mItem;

  /**
   * Receives views already found in the inflated tree; _localFieldCount sizes the base class's
   * table of observed fields.
   */
  protected FragmentBrokerageBinding(Object _bindingComponent, View _root, int _localFieldCount
      , CardView bodyLayout
      , TextView cutTxt
      , androidx.recyclerview.widget.RecyclerView recyclerPlans) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyLayout = bodyLayout;
    this.cutTxt = cutTxt;
    this.recyclerPlans = recyclerPlans;
  }

  /**
   * Accepts null, as the annotation allows; the concrete subclass supplies the body.
   */
  public abstract void setItem(@Nullable BrokerageViewModel item);

  @Nullable
  public BrokerageViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static FragmentBrokerageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBrokerageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params for the inflated root, and attachToRoot
    // decides whether the tree is also added to it.
    return ViewDataBinding.<FragmentBrokerageBinding>inflateInternal(inflater, R.layout.fragment_brokerage, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBrokerageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload with a component, but using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBrokerageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the root's layout_ attributes have nothing to build params from, and the
    // caller must add the root view itself.
    return ViewDataBinding.<FragmentBrokerageBinding>inflateInternal(inflater, R.layout.fragment_brokerage, null, false, component);
  }

  public static FragmentBrokerageBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBrokerageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.fragment_brokerage.
    return (FragmentBrokerageBinding)bind(component, view, R.layout.fragment_brokerage);
  }
}

/*
 * Gives typed access to the agree button and the cancel image of the
 * layout_terms_condition_brokerage layout, and creates instances either by inflating that layout
 * or by wrapping an already inflated view. Every inflate and bind overload ends in
 * ViewDataBinding's inflateInternal or bind with that one layout id. The overloads without a
 * component fill in DataBindingUtil's default component. A subclass locates the views and passes
 * them up through the protected constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.google.android.material.button.MaterialButton;

public abstract class LayoutTermsConditionBrokerageBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton agree;

  @NonNull
  public final ImageView cancel;

  /**
   * _localFieldCount is how many observable fields the subclass tracks;
   * LayoutTermsConditionBrokerageBindingImpl passes 0.
   */
  protected LayoutTermsConditionBrokerageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton agree, ImageView cancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agree = agree;
    this.cancel = cancel;
  }

  @NonNull
  public static LayoutTermsConditionBrokerageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTermsConditionBrokerageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and, when attachToRoot is true, also becomes the parent of
    // the inflated view.
    return ViewDataBinding.<LayoutTermsConditionBrokerageBinding>inflateInternal(inflater, R.layout.layout_terms_condition_brokerage, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTermsConditionBrokerageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTermsConditionBrokerageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutTermsConditionBrokerageBinding>inflateInternal(inflater, R.layout.layout_terms_condition_brokerage, null, false, component);
  }

  public static LayoutTermsConditionBrokerageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTermsConditionBrokerageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is the root of this layout, since bind resolves the binding
    // class from the layout id.
    return (LayoutTermsConditionBrokerageBinding)bind(component, view, R.layout.layout_terms_condition_brokerage);
  }
}

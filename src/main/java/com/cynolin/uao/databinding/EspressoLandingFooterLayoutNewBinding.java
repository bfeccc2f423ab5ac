/*
 * Offers a typed binding for R.layout.espresso_landing_footer_layout_new, which exposes no views
 * or variables of its own, only the root kept by ViewDataBinding. Its inflate overloads build the
 * tree from that layout id and its bind overloads wrap an existing one. The public forms without a
 * component supply the default and pass through to the deprecated forms.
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
 * Typed access to the views of R.layout.espresso_landing_footer_layout_new.
 */
public abstract class EspressoLandingFooterLayoutNewBinding extends ViewDataBinding {
  protected EspressoLandingFooterLayoutNewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static EspressoLandingFooterLayoutNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent returns whatever component was set globally, possibly
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EspressoLandingFooterLayoutNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EspressoLandingFooterLayoutNewBinding>inflateInternal(inflater, R.layout.espresso_landing_footer_layout_new, root, attachToRoot, component);
  }

  @NonNull
  public static EspressoLandingFooterLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EspressoLandingFooterLayoutNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the inflated root is not attached and carries no layout parameters.
    return ViewDataBinding.<EspressoLandingFooterLayoutNewBinding>inflateInternal(inflater, R.layout.espresso_landing_footer_layout_new, null, false, component);
  }

  public static EspressoLandingFooterLayoutNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EspressoLandingFooterLayoutNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup by this layout id returning this binding type.
    return (EspressoLandingFooterLayoutNewBinding)bind(component, view, R.layout.espresso_landing_footer_layout_new);
  }
}

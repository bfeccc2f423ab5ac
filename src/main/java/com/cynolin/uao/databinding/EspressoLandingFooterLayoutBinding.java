/*
 * Typed binding for the espresso_landing_footer_layout layout, holding one AppCompatButton handle
 * and static factories that inflate or bind that layout. The overloads without a component fetch
 * DataBindingUtil's default and forward to the deprecated ones. Those pass the layout id to
 * ViewDataBinding, which builds the concrete subclass. The bind variants expect a view already
 * inflated from the same layout.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class EspressoLandingFooterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton openAccountEsp;

  /**
   * Called only by subclasses; the button must already have been found in the inflated tree.
   */
  protected EspressoLandingFooterLayoutBinding(@Nullable final Object _bindingComponent,
      @NonNull final View _root, final int _localFieldCount,
      @androidx.annotation.NonNull AppCompatButton openAccountEsp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.openAccountEsp = openAccountEsp;
  }

  @NonNull
  public static EspressoLandingFooterLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static EspressoLandingFooterLayoutBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspressoLandingFooterLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // With attachToRoot true the inflated footer is added to root; with false, root supplies only
    // layout parameters.
    return ViewDataBinding.<EspressoLandingFooterLayoutBinding>inflateInternal(inflater, R.layout.espresso_landing_footer_layout, root, attachToRoot, component);
  }

  @NonNull
  public static EspressoLandingFooterLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EspressoLandingFooterLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // No parent is given, so the returned root is detached.
    return ViewDataBinding.<EspressoLandingFooterLayoutBinding>inflateInternal(inflater, R.layout.espresso_landing_footer_layout, null, false, component);
  }

  @Deprecated
  public static EspressoLandingFooterLayoutBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast holds only for a view inflated from espresso_landing_footer_layout, because that
    // layout id decides which binding class is created.
    return (EspressoLandingFooterLayoutBinding)bind(component, view, R.layout.espresso_landing_footer_layout);
  }
}

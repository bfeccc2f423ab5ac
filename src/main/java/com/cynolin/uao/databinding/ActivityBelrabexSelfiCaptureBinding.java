/*
 * Gives typed access to the selfie capture layout and its one bound variable, the view model.
 * Callers set it through setVm, which the subclass implements, and read it back with getVm. The
 * field is marked Bindable, so the library assigns it a BR.vm id used for change notices. The
 * inflate overloads without a component use DataBindingUtil's default component; every inflate and
 * bind overload reaches ViewDataBinding with this layout id.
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
import com.cynolin.uao.viewmodel.BelrabexSelfiCaptureViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_belrabex_selfi_capture and its bound variables.
 */
public abstract class ActivityBelrabexSelfiCaptureBinding extends ViewDataBinding {
  /**
   * Set only through setVm; null until then. Being Bindable gives it the BR.vm id that
   * notifyPropertyChanged uses.
   */
  @Bindable
  protected BelrabexSelfiCaptureViewModel mVm;

  /**
   * Exposes no view fields; the local field count sizes ViewDataBinding's table of watched
   * observables.
   */
  protected ActivityBelrabexSelfiCaptureBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implemented by the subclass, which also marks the binding dirty and schedules a rebind.
   */
  public abstract void setVm(@Nullable BelrabexSelfiCaptureViewModel vm);

  @Nullable
  public BelrabexSelfiCaptureViewModel getVm() {
    return mVm;
  }

  /**
   * attachToRoot true adds the layout to root; false uses root only for layout parameters.
   */
  @NonNull
  public static ActivityBelrabexSelfiCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding inflates the layout id and returns the matching binding, typed to this class.
   */
  @NonNull
  @Deprecated
  public static ActivityBelrabexSelfiCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBelrabexSelfiCaptureBinding>inflateInternal(inflater, R.layout.activity_belrabex_selfi_capture, root, attachToRoot, component);
  }

  /**
   * Inflated with no parent, so no container layout parameters are applied.
   */
  @NonNull
  public static ActivityBelrabexSelfiCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBelrabexSelfiCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityBelrabexSelfiCaptureBinding>inflateInternal(inflater, R.layout.activity_belrabex_selfi_capture, null, false, component);
  }

  /**
   * Wraps an already inflated view with the default component.
   */
  public static ActivityBelrabexSelfiCaptureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBelrabexSelfiCaptureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout.
    return (ActivityBelrabexSelfiCaptureBinding)bind(component, view, R.layout.activity_belrabex_selfi_capture);
  }
}

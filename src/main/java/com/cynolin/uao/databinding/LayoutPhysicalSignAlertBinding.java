/*
 * Holds typed references to a LinearLayout and a TextView from layout_physical_sign_alert, and
 * offers static bind and inflate entry points. The non-deprecated overloads fill in the default
 * binding component and fall through to the deprecated ones. Those end in the library's bind or
 * inflateInternal with this layout's id. A concrete subclass supplies the view references through
 * the protected constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class LayoutPhysicalSignAlertBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout physicalSignLayout;

  @NonNull
  public final TextView tvClickRegister;

  /**
   * Receives the views a subclass has already located. The fields are final, so these references
   * never change after construction.
   */
  protected LayoutPhysicalSignAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout physicalSignLayout, TextView tvClickRegister) {
    super(_bindingComponent, _root, _localFieldCount);
    this.physicalSignLayout = physicalSignLayout;
    this.tvClickRegister = tvClickRegister;
  }

  @NonNull
  public static LayoutPhysicalSignAlertBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPhysicalSignAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPhysicalSignAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static LayoutPhysicalSignAlertBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The library resolves the binding by the given layout id, and the result is cast to this
    // type.
    return (LayoutPhysicalSignAlertBinding) bind(bindingComponent, view, R.layout.layout_physical_sign_alert);
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  public static LayoutPhysicalSignAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null root with attachToRoot false inflates the view detached, so no parent layout
    // parameters are applied to its root.
    return inflate(inflater, null, false, bindingComponent);
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  public static LayoutPhysicalSignAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Every inflate overload ends here, passing this layout's id to inflateInternal.
    return inflateInternal(inflater, R.layout.layout_physical_sign_alert, root, attachToRoot, bindingComponent);
  }
}

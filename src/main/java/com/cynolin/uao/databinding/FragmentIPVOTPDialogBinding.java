/*
 * Declares the typed handle for the OTP dialog layout. It exposes the cancel icon, the OTP code
 * text and the record button, plus an optional ChooseImageViewModel in mItem. Static factories
 * inflate R.layout.fragment_i_p_v_o_t_p_dialog or bind to an existing view, and they pass through
 * the library's inflateInternal or bind, which produces the concrete subclass.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.ChooseImageViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentIPVOTPDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final TextView otpCode;

  @NonNull
  public final MaterialButton recordButton;

  /**
   * Is null until setItem assigns it; getItem returns whatever was last assigned.
   */
  protected ChooseImageViewModel mItem;

  protected FragmentIPVOTPDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancelIcon, TextView otpCode, MaterialButton recordButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIcon = cancelIcon;
    this.otpCode = otpCode;
    this.recordButton = recordButton;
  }

  /**
   * The subclass decides whether setting a model refreshes any view.
   */
  public abstract void setItem(@Nullable ChooseImageViewModel item);

  @Nullable
  public ChooseImageViewModel getItem() {
    return mItem;
  }

  /**
   * Uses the default binding component; attachToRoot controls whether the new layout is added to
   * root or only takes its layout parameters.
   */
  @NonNull
  public static FragmentIPVOTPDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIPVOTPDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIPVOTPDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which binding class to build for the inflated tree.
    return ViewDataBinding.<FragmentIPVOTPDialogBinding>inflateInternal(inflater, R.layout.fragment_i_p_v_o_t_p_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentIPVOTPDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentIPVOTPDialogBinding>inflateInternal(inflater, R.layout.fragment_i_p_v_o_t_p_dialog, null, false, component);
  }

  /**
   * Expects a view inflated from this layout, because the layout id below selects the binding
   * class that gets cast.
   */
  public static FragmentIPVOTPDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIPVOTPDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentIPVOTPDialogBinding)bind(component, view, R.layout.fragment_i_p_v_o_t_p_dialog);
  }
}

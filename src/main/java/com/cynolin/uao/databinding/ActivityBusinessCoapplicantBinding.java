/*
 * Gives typed access to the business coapplicant layout's two buttons and its bound view model,
 * held as item. The subclass implements setItem and routes button taps to the stored item. The
 * field is marked Bindable, which gives it the BR.item id used in change notices. The inflate
 * overloads without a component use DataBindingUtil's default component. Each inflate and bind
 * overload reaches ViewDataBinding with this layout id, and the result is cast to this type.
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
import com.cynolin.uao.viewmodel.BusinessCoapplicantViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_business_coapplicant and its bound variables.
 */
public abstract class ActivityBusinessCoapplicantBinding extends ViewDataBinding {
  /**
   * Button under R.id.action_add_coapplicant; the subclass gives it a listener that calls the
   * item's addCoapplicant.
   */
  @NonNull
  public final MaterialButton actionAddCoapplicant;

  /**
   * Button under R.id.action_done; its listener calls the item's done.
   */
  @NonNull
  public final MaterialButton actionDone;

  /**
   * Null until setItem is called; click handlers read it at tap time.
   */
  @Bindable
  protected BusinessCoapplicantViewModel mItem;

  /**
   * The buttons arrive already cast by the subclass; the local field count sizes ViewDataBinding's
   * table of watched observables.
   */
  protected ActivityBusinessCoapplicantBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionAddCoapplicant
      , MaterialButton actionDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionAddCoapplicant = actionAddCoapplicant;
    this.actionDone = actionDone;
  }

  /**
   * Implemented by the subclass, which also flags the binding dirty and asks for a rebind.
   */
  public abstract void setItem(@Nullable BusinessCoapplicantViewModel item);

  @Nullable
  public BusinessCoapplicantViewModel getItem() {
    return mItem;
  }

  /**
   * With attachToRoot true the layout joins root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityBusinessCoapplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding inflates the layout id and returns the binding built for it.
   */
  @NonNull
  @Deprecated
  public static ActivityBusinessCoapplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBusinessCoapplicantBinding>inflateInternal(inflater, R.layout.activity_business_coapplicant, root, attachToRoot, component);
  }

  /**
   * No parent, so no container layout parameters are applied.
   */
  @NonNull
  public static ActivityBusinessCoapplicantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBusinessCoapplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityBusinessCoapplicantBinding>inflateInternal(inflater, R.layout.activity_business_coapplicant, null, false, component);
  }

  /**
   * Wraps an already inflated view with the default component.
   */
  public static ActivityBusinessCoapplicantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBusinessCoapplicantBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails for a view inflated from another layout.
    return (ActivityBusinessCoapplicantBinding)bind(component, view, R.layout.activity_business_coapplicant);
  }
}

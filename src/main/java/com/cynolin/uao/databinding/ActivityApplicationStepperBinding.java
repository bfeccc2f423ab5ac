/*
 * Abstract binding for the application stepper screen, exposing its submit button, the steps list
 * and the AppStepperViewModel item; a subclass looks up the views and fills them. Each static
 * inflate or bind overload ends in ViewDataBinding with this layout's id, and the ones without a
 * component pass the default.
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
import androidx.recyclerview.widget.RecyclerView;
import com.cynolin.uao.viewmodel.AppStepperViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_application_stepper and its bound variables.
 */
public abstract class ActivityApplicationStepperBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final RecyclerView recyclerSteps;

  /**
   * Null until setItem is called; the subclass reads it when binding.
   */
  @Bindable
  protected AppStepperViewModel mItem;

  /**
   * The count given here must match the observer slots the subclass registers, which is four for
   * this layout's subclass.
   */
  protected ActivityApplicationStepperBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton btnSubmit
      , RecyclerView recyclerSteps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.recyclerSteps = recyclerSteps;
  }

  /**
   * The subclass stores the item and schedules a rebind.
   */
  public abstract void setItem(@Nullable AppStepperViewModel item);

  @Nullable
  public AppStepperViewModel getItem() {
    return mItem;
  }

  /**
   * With attachToRoot true the new tree is added to root; otherwise root only lends layout
   * parameters.
   */
  @NonNull
  public static ActivityApplicationStepperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityApplicationStepperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityApplicationStepperBinding>inflateInternal(inflater, R.layout.activity_application_stepper, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the caller attaches the returned root.
   */
  @NonNull
  public static ActivityApplicationStepperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityApplicationStepperBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityApplicationStepperBinding>inflateInternal(inflater, R.layout.activity_application_stepper, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_application_stepper tree.
   */
  public static ActivityApplicationStepperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes an explicit binding component.
   */
  @Deprecated
  public static ActivityApplicationStepperBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityApplicationStepperBinding)bind(component, view, R.layout.activity_application_stepper);
  }
}

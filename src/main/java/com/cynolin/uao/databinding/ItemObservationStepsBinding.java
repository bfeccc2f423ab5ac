/*
 * Creates or attaches the binding for the item_observation_steps layout, which exposes no named
 * views and no variables. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the overloads that take one. Those overloads hand
 * the layout id to ViewDataBinding, which inflates or wraps the view tree and returns it typed as
 * this class.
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
 * Typed access to the views of R.layout.item_observation_steps.
 */
public abstract class ItemObservationStepsBinding extends ViewDataBinding {
  /**
   * Subclasses pass the number of observable fields they watch; the concrete class passes zero.
   */
  protected ItemObservationStepsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemObservationStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the parent only supplies layout parameters for the inflated root;
    // with true the root is also added to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemObservationStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemObservationStepsBinding>inflateInternal(inflater, R.layout.item_observation_steps, root, attachToRoot, component);
  }

  @NonNull
  public static ItemObservationStepsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is not attached and its layout parameters are not
    // resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemObservationStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemObservationStepsBinding>inflateInternal(inflater, R.layout.item_observation_steps, null, false, component);
  }

  public static ItemObservationStepsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemObservationStepsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view tree came from this layout.
    return (ItemObservationStepsBinding)bind(component, view, R.layout.item_observation_steps);
  }
}

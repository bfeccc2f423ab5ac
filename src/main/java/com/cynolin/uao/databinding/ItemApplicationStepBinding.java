/*
 * Typed binding for item_application_step that exposes the layout's two ImageViews and two plain
 * Views with ids as final public fields, and holds the bound ApplicationStepper in mItem. Callers
 * get an instance from the inflate or bind factories, then call setItem; the subclass stores the
 * step and requests a rebind, and getItem reads it back. The component-taking overloads are
 * deprecated; the others pass DataBindingUtil.getDefaultComponent().
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.model.ApplicationStepper;

/**
 * Typed access to the views of R.layout.item_application_step.
 */
public abstract class ItemApplicationStepBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from slot 1 of the mapped view array; ivNext comes from slot
   * 2.
   */
  @NonNull
  public final ImageView imageviewStatus;

  @NonNull
  public final ImageView ivNext;

  /**
   * Declared as plain View, from slots 3 and 4, so only View methods such as setVisibility or
   * setBackgroundColor are available without a cast.
   */
  @NonNull
  public final View viewStatus1;

  @NonNull
  public final View viewStatus2;

  @Bindable
  protected ApplicationStepper mItem;

  /**
   * The four views arrive in the order the subclass reads them from the mapped array: slots 1, 2,
   * 3 and 4.
   */
  protected ItemApplicationStepBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imageviewStatus
      , ImageView ivNext
      , View viewStatus1
      , View viewStatus2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageviewStatus = imageviewStatus;
    this.ivNext = ivNext;
    this.viewStatus1 = viewStatus1;
    this.viewStatus2 = viewStatus2;
  }

  /**
   * Null is accepted; the subclass then blanks both texts and hides the message view.
   */
  public abstract void setItem(@Nullable ApplicationStepper item);

  @Nullable
  public ApplicationStepper getItem() {
    // Returns the last value passed to setItem, or null before the first call.
    return mItem;
  }

  @NonNull
  public static ItemApplicationStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemApplicationStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters, which a list row needs for
    // its width and height.
    return ViewDataBinding.<ItemApplicationStepBinding>inflateInternal(inflater, R.layout.item_application_step, root, attachToRoot, component);
  }

  @NonNull
  public static ItemApplicationStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemApplicationStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemApplicationStepBinding>inflateInternal(inflater, R.layout.item_application_step, null, false, component);
  }

  public static ItemApplicationStepBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemApplicationStepBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the library builds for an existing view; the result is
    // cast to this type.
    return (ItemApplicationStepBinding)bind(component, view, R.layout.item_application_step);
  }
}

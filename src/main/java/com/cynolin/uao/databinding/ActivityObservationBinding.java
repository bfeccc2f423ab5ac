/*
 * Typed access to the activity_observation layout: two image views, two text views and a bound
 * ObservationViewModel held in mItem. Subclasses implement setItem and do the actual binding. The
 * static inflate and bind methods delegate to ViewDataBinding with the default binding component
 * and cast the result to this type.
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
import com.cynolin.uao.viewmodel.ObservationViewModel;

public abstract class ActivityObservationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageDocument;

  @NonNull
  public final ImageView imageDocument2;

  @NonNull
  public final TextView textDocument;

  @NonNull
  public final TextView textDocument2;

  /**
   * Holds the view model most recently given to setItem, and is null before any is given.
   */
  protected ObservationViewModel mItem;

  /**
   * Receives views the subclass has already located, plus its count of observed fields, which goes
   * to the base class.
   */
  protected ActivityObservationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageDocument, ImageView imageDocument2, TextView textDocument,
      TextView textDocument2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageDocument = imageDocument;
    this.imageDocument2 = imageDocument2;
    this.textDocument = textDocument;
    this.textDocument2 = textDocument2;
  }

  public abstract void setItem(@Nullable ObservationViewModel item);

  @Nullable
  public ObservationViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityObservationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingUtil component and calls the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityObservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityObservationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_observation, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityObservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityObservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false returns a detached root that the caller must add to a
    // hierarchy.
    return (ActivityObservationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_observation, null, false, bindingComponent);
  }

  public static ActivityObservationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityObservationBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Expects a view inflated from activity_observation; otherwise the cast fails.
    return (ActivityObservationBinding)bind(bindingComponent, view, R.layout.activity_observation);
  }
}

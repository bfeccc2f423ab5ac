/*
 * Exposes the submission and map buttons of the co-applicant details layout and holds one bindable
 * CoApplicantViewModel, which is set through the abstract setItem. The static factories inflate or
 * bind R.layout.activity_co_applicant_details. The overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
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
import com.cynolin.uao.viewmodel.CoApplicantViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_co_applicant_details and its bound variables.
 */
public abstract class ActivityCoApplicantDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionOnSubmission;

  @NonNull
  public final MaterialButton actionOpenMap;

  @Bindable
  protected CoApplicantViewModel mItem;

  /**
   * _localFieldCount is how many observable slots the concrete binding registers; it goes straight
   * to ViewDataBinding.
   */
  protected ActivityCoApplicantDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionOnSubmission
      , MaterialButton actionOpenMap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionOnSubmission = actionOnSubmission;
    this.actionOpenMap = actionOpenMap;
  }

  /**
   * Implemented by the concrete binding, which stores the item, sets a dirty bit and requests a
   * rebind.
   */
  public abstract void setItem(@Nullable CoApplicantViewModel item);

  @Nullable
  public CoApplicantViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCoApplicantDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoApplicantDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityCoApplicantDetailsBinding>inflateInternal(inflater, R.layout.activity_co_applicant_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCoApplicantDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoApplicantDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and leaves the tree detached, so the caller places getRoot() itself.
    return ViewDataBinding.<ActivityCoApplicantDetailsBinding>inflateInternal(inflater, R.layout.activity_co_applicant_details, null, false, component);
  }

  public static ActivityCoApplicantDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCoApplicantDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the cast assumes the binding found for it is of
    // this type.
    return (ActivityCoApplicantDetailsBinding)bind(component, view, R.layout.activity_co_applicant_details);
  }
}

/*
 * Typed access to the activity_lifeinsurance_detail layout: a confirm button, three spinners and a
 * bound LifeInsuranceDetailViewModel held in mItem. A concrete subclass supplies setItem and the
 * binding logic. The static inflate and bind methods go through ViewDataBinding with the default
 * binding component, and their casts assume the layout yields this binding type.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityLifeinsuranceDetailBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonConfirm;

  @NonNull
  public final Spinner spinnerPaymentMethod;

  @NonNull
  public final Spinner spinnerRelation;

  @NonNull
  public final Spinner spinnerRenewalPreference;

  /**
   * Holds the last view model passed to setItem. It stays null until one is set, which is what
   * getItem then returns.
   */
  protected LifeInsuranceDetailViewModel mItem;

  /**
   * The subclass passes in the views it has already found in the layout, along with its count of
   * observed fields, which goes on to the ViewDataBinding base.
   */
  protected ActivityLifeinsuranceDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonConfirm, Spinner spinnerPaymentMethod,
      Spinner spinnerRelation, Spinner spinnerRenewalPreference) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonConfirm = buttonConfirm;
    this.spinnerPaymentMethod = spinnerPaymentMethod;
    this.spinnerRelation = spinnerRelation;
    this.spinnerRenewalPreference = spinnerRenewalPreference;
  }

  public abstract void setItem(@Nullable LifeInsuranceDetailViewModel item);

  @Nullable
  public LifeInsuranceDetailViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityLifeinsuranceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil; the overload it calls is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLifeinsuranceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return (ActivityLifeinsuranceDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_lifeinsurance_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLifeinsuranceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLifeinsuranceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view to a
    // hierarchy itself.
    return (ActivityLifeinsuranceDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_lifeinsurance_detail, null, false, bindingComponent);
  }

  public static ActivityLifeinsuranceDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLifeinsuranceDetailBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an already inflated view. The cast fails if the view came from a different layout.
    return (ActivityLifeinsuranceDetailBinding)bind(bindingComponent, view, R.layout.activity_lifeinsurance_detail);
  }
}

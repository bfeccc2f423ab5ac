/*
 * Gives typed access to layout_stage_validation: an OK button, a validations container and a bank
 * details text, plus a bound StageValidationViewModel variable. Instances come from the inflate
 * overloads or from bind on an existing view. The short forms add DataBindingUtil's default
 * component and forward to the deprecated forms. The subclass passes the three views through the
 * constructor and implements setItem, while getItem reads back the field it stores.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.StageValidationViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_stage_validation and its bound variables.
 */
public abstract class LayoutStageValidationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonOk;

  @NonNull
  public final LinearLayout layoutValidations;

  @NonNull
  public final TextView textBankDetails;

  @Bindable
  protected StageValidationViewModel mItem;

  /**
   * The three views are handed in already cast by the subclass, in the order button, container,
   * text.
   */
  protected LayoutStageValidationBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonOk
      , LinearLayout layoutValidations
      , TextView textBankDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    // The view fields are final and set only here, so they name the same views for the binding's
    // whole life.
    this.buttonOk = buttonOk;
    this.layoutValidations = layoutValidations;
    this.textBankDetails = textBankDetails;
  }

  /**
   * Implementations store the model in mItem and schedule a rebind.
   */
  public abstract void setItem(@Nullable StageValidationViewModel item);

  @Nullable
  public StageValidationViewModel getItem() {
    // Returns the last value given to setItem, or null if none has been given.
    return mItem;
  }

  @NonNull
  public static LayoutStageValidationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutStageValidationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id here ties this binding type to layout_stage_validation.
    return ViewDataBinding.<LayoutStageValidationBinding>inflateInternal(inflater, R.layout.layout_stage_validation, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStageValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutStageValidationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller adds the root view where needed.
    return ViewDataBinding.<LayoutStageValidationBinding>inflateInternal(inflater, R.layout.layout_stage_validation, null, false, component);
  }

  public static LayoutStageValidationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutStageValidationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a layout_stage_validation layout.
    return (LayoutStageValidationBinding)bind(component, view, R.layout.layout_stage_validation);
  }
}

/*
 * Abstract base for the e-sign start screen layout. It keeps nine of the layout's views, six
 * MaterialButtons, two CheckBoxes and one TextView, plus one bindable StartESignViewModel
 * variable. The constructor receives the views in a fixed order and stores them in final public
 * fields, so screen code can set listeners and read check states directly. The view-model setter
 * is abstract. The static factories inflate the layout or wrap an existing root, passing
 * DataBindingUtil's default component when none is given.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.StartESignViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.start_esign_fragment and its bound variables.
 */
public abstract class StartEsignFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is public and final, set once in the constructor and marked non-null.
   */
  @NonNull
  public final MaterialButton actionOnProceedAgentESignClick;

  @NonNull
  public final MaterialButton actionOnProceedESignClick;

  @NonNull
  public final MaterialButton actionOnProceedKRAESignClick;

  @NonNull
  public final MaterialButton actionOnShowPDF;

  @NonNull
  public final MaterialButton actionShowTariffSheet;

  @NonNull
  public final MaterialButton actionVerify;

  @NonNull
  public final CheckBox mitcCheckbox;

  @NonNull
  public final CheckBox termCheckbox;

  @NonNull
  public final TextView textMitc;

  @Bindable
  protected StartESignViewModel mItem;

  /**
   * Views are matched to fields by argument position only. Two buttons or the two CheckBoxes
   * passed in the wrong order would be swapped without any error.
   */
  protected StartEsignFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionOnProceedAgentESignClick
      , MaterialButton actionOnProceedESignClick
      , MaterialButton actionOnProceedKRAESignClick
      , MaterialButton actionOnShowPDF
      , MaterialButton actionShowTariffSheet
      , MaterialButton actionVerify
      , CheckBox mitcCheckbox
      , CheckBox termCheckbox
      , TextView textMitc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionOnProceedAgentESignClick = actionOnProceedAgentESignClick;
    this.actionOnProceedESignClick = actionOnProceedESignClick;
    this.actionOnProceedKRAESignClick = actionOnProceedKRAESignClick;
    this.actionOnShowPDF = actionOnShowPDF;
    this.actionShowTariffSheet = actionShowTariffSheet;
    this.actionVerify = actionVerify;
    this.mitcCheckbox = mitcCheckbox;
    this.termCheckbox = termCheckbox;
    this.textMitc = textMitc;
  }

  /**
   * A subclass stores the model in mItem, which getItem returns as it is.
   */
  public abstract void setItem(@Nullable StartESignViewModel item);

  @Nullable
  public StartESignViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static StartEsignFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartEsignFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, the root only supplies layout parameters, as
    // with LayoutInflater.
    return ViewDataBinding.<StartEsignFragmentBinding>inflateInternal(inflater, R.layout.start_esign_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static StartEsignFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartEsignFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the screen's root view is returned unattached.
    return ViewDataBinding.<StartEsignFragmentBinding>inflateInternal(inflater, R.layout.start_esign_fragment, null, false, component);
  }

  public static StartEsignFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StartEsignFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of start_esign_fragment.
    return (StartEsignFragmentBinding)bind(component, view, R.layout.start_esign_fragment);
  }
}

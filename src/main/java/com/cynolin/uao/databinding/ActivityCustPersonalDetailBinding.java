/*
 * Declares the binding for activity_cust_personal_detail. It exposes a button, three date spinners
 * and three text fields, each with a TextInputLayout, plus a CustPersonalDetailViewModel item. The
 * constructor stores the ten views as final fields in the order passed. The static inflate and
 * bind methods create or attach the concrete binding through the default component or a supplied
 * one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustPersonalDetailViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityCustPersonalDetailBinding extends ViewDataBinding {
  public final MaterialButton btnGetLoan;

  /**
   * Day, month and year are picked on three separate spinners, and nothing here combines them.
   */
  public final Spinner spinnerDay;

  public final Spinner spinnerMonth;

  public final Spinner spinnerYear;

  /**
   * Each TextInputEditText is paired by name with a TextInputLayout below (Adhar, Name, Pan); the
   * Material layout type is the one that shows a field's hint and error.
   */
  public final TextInputEditText textinputedittextAdhar;

  public final TextInputEditText textinputedittextName;

  public final TextInputEditText textinputedittextPan;

  public final TextInputLayout textinputlayoutAdhar;

  public final TextInputLayout textinputlayoutName;

  public final TextInputLayout textinputlayoutPan;

  protected CustPersonalDetailViewModel mItem;

  /**
   * The three Spinners share a type, as do the edit texts and the layouts. Swapped arguments
   * within a group still compile, so keep the order matching the parameter names.
   */
  protected ActivityCustPersonalDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnGetLoan, Spinner spinnerDay, Spinner spinnerMonth,
      Spinner spinnerYear, TextInputEditText textinputedittextAdhar,
      TextInputEditText textinputedittextName, TextInputEditText textinputedittextPan,
      TextInputLayout textinputlayoutAdhar, TextInputLayout textinputlayoutName,
      TextInputLayout textinputlayoutPan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetLoan = btnGetLoan;
    this.spinnerDay = spinnerDay;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.textinputedittextAdhar = textinputedittextAdhar;
    this.textinputedittextName = textinputedittextName;
    this.textinputedittextPan = textinputedittextPan;
    this.textinputlayoutAdhar = textinputlayoutAdhar;
    this.textinputlayoutName = textinputlayoutName;
    this.textinputlayoutPan = textinputlayoutPan;
  }

  /**
   * Returns null until setItem has been called on the concrete binding.
   */
  public CustPersonalDetailViewModel getItem() {
    return mItem;
  }

  public abstract void setItem(CustPersonalDetailViewModel item);

  public static ActivityCustPersonalDetailBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent true adds the root to viewGroup; false uses it only for layout parameters.
   */
  public static ActivityCustPersonalDetailBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustPersonalDetailBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent, Object component) {
    return ViewDataBinding.<ActivityCustPersonalDetailBinding>inflateInternal(layoutInflater, R.layout.activity_cust_personal_detail, viewGroup, attachToParent, component);
  }

  @Deprecated
  public static ActivityCustPersonalDetailBinding inflate(LayoutInflater layoutInflater,
      Object component) {
    // Inflated without a parent and not attached.
    return ViewDataBinding.<ActivityCustPersonalDetailBinding>inflateInternal(layoutInflater, R.layout.activity_cust_personal_detail, null, false, component);
  }

  public static ActivityCustPersonalDetailBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustPersonalDetailBinding bind(View view,
      Object component) {
    // Attaches to a view already inflated from activity_cust_personal_detail.
    return (ActivityCustPersonalDetailBinding)bind(component, view, R.layout.activity_cust_personal_detail);
  }
}

/*
 * Gives typed access to the PAN and bank details layout: twelve final view fields, the bindable
 * mItem view model, and static factories. The subclass constructor sets every view field once from
 * views already found in the inflated layout. The inflate overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one, and those call
 * inflateInternal with this layout id. bind wraps a view that was already inflated from the same
 * layout. After creating the binding, the caller hands it the view model through setItem.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_pan_and_bank_details and its bound variables.
 */
public abstract class FragmentPanAndBankDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText bankacnoEditext;

  @NonNull
  public final TextInputEditText datepickerEdittext;

  @NonNull
  public final TextInputEditText edtFirstName;

  @NonNull
  public final TextInputEditText edtLastName;

  @NonNull
  public final TextInputEditText edtOthername;

  @NonNull
  public final AutoCompleteTextView ifscTI;

  @NonNull
  public final CheckBox othernameCheckbox;

  @NonNull
  public final TextInputEditText panTextinput;

  @NonNull
  public final RadioGroup radioGrAuth;

  @NonNull
  public final RadioButton radioMonthly;

  @NonNull
  public final TextInputEditText rebankacnoEditext;

  @NonNull
  public final CheckBox termCheckbox;

  @Bindable
  protected PanAndBankDetailsViewModel mItem;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. Each view argument is
   * stored once and never reassigned.
   */
  protected FragmentPanAndBankDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextInputEditText bankacnoEditext
      , TextInputEditText datepickerEdittext
      , TextInputEditText edtFirstName
      , TextInputEditText edtLastName
      , TextInputEditText edtOthername
      , AutoCompleteTextView ifscTI
      , CheckBox othernameCheckbox
      , TextInputEditText panTextinput
      , RadioGroup radioGrAuth
      , RadioButton radioMonthly
      , TextInputEditText rebankacnoEditext
      , CheckBox termCheckbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankacnoEditext = bankacnoEditext;
    this.datepickerEdittext = datepickerEdittext;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtOthername = edtOthername;
    this.ifscTI = ifscTI;
    this.othernameCheckbox = othernameCheckbox;
    this.panTextinput = panTextinput;
    this.radioGrAuth = radioGrAuth;
    this.radioMonthly = radioMonthly;
    this.rebankacnoEditext = rebankacnoEditext;
    this.termCheckbox = termCheckbox;
  }

  /**
   * The subclass stores the item, marks it dirty and schedules a rebind, so the views catch up on
   * the next frame rather than at once.
   */
  public abstract void setItem(@Nullable PanAndBankDetailsViewModel item);

  @Nullable
  public PanAndBankDetailsViewModel getItem() {
    // Null until setItem is called; it returns whatever was last set, including null.
    return mItem;
  }

  @NonNull
  public static FragmentPanAndBankDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A non-null root with attachToRoot false still supplies the parent's layout parameters for
    // the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPanAndBankDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPanAndBankDetailsBinding>inflateInternal(inflater, R.layout.fragment_pan_and_bank_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPanAndBankDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is not attached and the root's layout parameters from
    // the layout file are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPanAndBankDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPanAndBankDetailsBinding>inflateInternal(inflater, R.layout.fragment_pan_and_bank_details, null, false, component);
  }

  public static FragmentPanAndBankDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPanAndBankDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the result is cast to this type.
    return (FragmentPanAndBankDetailsBinding)bind(component, view, R.layout.fragment_pan_and_bank_details);
  }
}

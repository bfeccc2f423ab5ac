/*
 * Holds typed references to the other-information form of R.layout.fragment_other_info: text
 * inputs, a spinner, a yes/no radio group with its two buttons, a nominee container and list, an
 * edit action and a submit button. It also keeps the CustJobViewModel item that the layout reads,
 * written through the subclass's setItem and read with getItem. The static inflate and bind
 * overloads pass the layout id to ViewDataBinding's shared code, and the concrete subclass it
 * returns finds each view and hands it to the constructor in the declared order. The overloads
 * without a component use DataBindingUtil's default one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cynolin.uao.viewmodel.CustJobViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_other_info and its bound variables; the subclass binds them.
 */
public abstract class FragmentOtherInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionEdit;

  @NonNull
  public final TextInputEditText edtCountry;

  @NonNull
  public final TextInputEditText edtEmpEstablishmentAddress;

  @NonNull
  public final TextInputEditText edtEmployerEstablishment;

  @NonNull
  public final TextInputEditText edtMothername;

  @NonNull
  public final TextInputEditText edtNetwort;

  @NonNull
  public final TextInputEditText edtOtherDestination;

  @NonNull
  public final TextInputEditText edtOtherSourceOfIncome;

  @NonNull
  public final TextInputEditText fatherName;

  @NonNull
  public final TextInputEditText maidenName;

  @NonNull
  public final TextInputEditText natureBusiness;

  @NonNull
  public final TextInputEditText networthDate;

  @NonNull
  public final LinearLayout nomineeLiner;

  @NonNull
  public final RecyclerView nomineeRecylerview;

  @NonNull
  public final MaterialButton otherInfoBtn;

  @NonNull
  public final AppCompatSpinner otherdesignationSpinner;

  @NonNull
  public final TextInputEditText placeBirth;

  @NonNull
  public final RadioButton radioNo;

  @NonNull
  public final RadioButton radioYes;

  @NonNull
  public final RadioGroup radiogrpNominee;

  @Bindable
  protected CustJobViewModel mItem;

  /**
   * Twenty views arrive in a fixed order; most share the TextInputEditText type, so a subclass
   * that swaps two arguments, say fatherName and maidenName, compiles and puts each view in the
   * other's field.
   */
  protected FragmentOtherInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView actionEdit
      , TextInputEditText edtCountry
      , TextInputEditText edtEmpEstablishmentAddress
      , TextInputEditText edtEmployerEstablishment
      , TextInputEditText edtMothername
      , TextInputEditText edtNetwort
      , TextInputEditText edtOtherDestination
      , TextInputEditText edtOtherSourceOfIncome
      , TextInputEditText fatherName
      , TextInputEditText maidenName
      , TextInputEditText natureBusiness
      , TextInputEditText networthDate
      , LinearLayout nomineeLiner
      , RecyclerView nomineeRecylerview
      , MaterialButton otherInfoBtn
      , AppCompatSpinner otherdesignationSpinner
      , TextInputEditText placeBirth
      , RadioButton radioNo
      , RadioButton radioYes
      , RadioGroup radiogrpNominee) {
    // _localFieldCount sizes the base class's table of observed fields before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionEdit = actionEdit;
    this.edtCountry = edtCountry;
    this.edtEmpEstablishmentAddress = edtEmpEstablishmentAddress;
    this.edtEmployerEstablishment = edtEmployerEstablishment;
    this.edtMothername = edtMothername;
    this.edtNetwort = edtNetwort;
    this.edtOtherDestination = edtOtherDestination;
    this.edtOtherSourceOfIncome = edtOtherSourceOfIncome;
    this.fatherName = fatherName;
    this.maidenName = maidenName;
    this.natureBusiness = natureBusiness;
    this.networthDate = networthDate;
    this.nomineeLiner = nomineeLiner;
    this.nomineeRecylerview = nomineeRecylerview;
    this.otherInfoBtn = otherInfoBtn;
    this.otherdesignationSpinner = otherdesignationSpinner;
    this.placeBirth = placeBirth;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
    this.radiogrpNominee = radiogrpNominee;
  }

  /**
   * The concrete subclass supplies the body; null is accepted.
   */
  public abstract void setItem(@Nullable CustJobViewModel item);

  @Nullable
  public CustJobViewModel getItem() {
    // Returns the reference last stored in mItem, or null before any is set.
    return mItem;
  }

  @NonNull
  public static FragmentOtherInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtherInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params, and attachToRoot decides whether the tree
    // is added to it.
    return ViewDataBinding.<FragmentOtherInfoBinding>inflateInternal(inflater, R.layout.fragment_other_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOtherInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtherInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the inflated root gets no layout params from it, and the caller must add
    // it to a container.
    return ViewDataBinding.<FragmentOtherInfoBinding>inflateInternal(inflater, R.layout.fragment_other_info, null, false, component);
  }

  public static FragmentOtherInfoBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOtherInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.fragment_other_info.
    return (FragmentOtherInfoBinding)bind(component, view, R.layout.fragment_other_info);
  }
}

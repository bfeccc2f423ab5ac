/*
 * Exposes typed fields for the named inputs, labels and containers of
 * R.layout.activity_uao_address, plus the nested binding of an included party-address layout. It
 * holds two bindable variables, a ResidentialDetailsEvent and a UAOAddressViewModel. A subclass
 * implements the abstract setter for each, and plain getters read them back. Every static inflate
 * and bind overload resolves to the same layout id, and the shorter overloads fill in
 * DataBindingUtil's default component.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.UAOAddressViewModel;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_address and its bound variables; the subclass binds them.
 */
public abstract class ActivityUaoAddressBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancel;

  @NonNull
  public final TextInputEditText documentNumber;

  @NonNull
  public final TextInputEditText edtFirstName;

  @NonNull
  public final TextInputEditText edtLastName;

  @NonNull
  public final TextInputEditText edtMiddleName;

  @NonNull
  public final TextInputEditText expiryDateEt;

  @NonNull
  public final TextView imgTitileBack;

  @NonNull
  public final TextView imgTitileFront;

  @NonNull
  public final TextInputEditText issueDateEt;

  /**
   * Declared nullable, unlike the view fields, so callers must check it before reaching into the
   * included layout's views.
   */
  @Nullable
  public final PartyAddressDetailBinding layoutPermanentAddress;

  @NonNull
  public final LinearLayout permanentAddressLayout;

  /**
   * Null until setEvent runs; nothing in this class writes it.
   */
  @Bindable
  protected com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent mEvent;

  /**
   * Null until setItem runs, and independent of mEvent, so setting one leaves the other as it was.
   */
  @Bindable
  protected UAOAddressViewModel mItem;

  /**
   * Stores each view exactly as passed, in parameter order; the subclass supplies them from the
   * array it maps out of the inflated root.
   */
  protected ActivityUaoAddressBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView cancel
      , TextInputEditText documentNumber
      , TextInputEditText edtFirstName
      , TextInputEditText edtLastName
      , TextInputEditText edtMiddleName
      , TextInputEditText expiryDateEt
      , TextView imgTitileBack
      , TextView imgTitileFront
      , TextInputEditText issueDateEt
      , PartyAddressDetailBinding layoutPermanentAddress
      , LinearLayout permanentAddressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.documentNumber = documentNumber;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtMiddleName = edtMiddleName;
    this.expiryDateEt = expiryDateEt;
    this.imgTitileBack = imgTitileBack;
    this.imgTitileFront = imgTitileFront;
    this.issueDateEt = issueDateEt;
    this.layoutPermanentAddress = layoutPermanentAddress;
    this.permanentAddressLayout = permanentAddressLayout;
  }

  public abstract void setEvent(@Nullable com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent event);

  @Nullable
  public com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent getEvent() {
    return mEvent;
  }

  public abstract void setItem(@Nullable UAOAddressViewModel item);

  @Nullable
  public UAOAddressViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityUaoAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component; attachToRoot decides whether the result is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_uao_address and returns its binding, typed here by the
    // explicit type argument.
    return ViewDataBinding.<ActivityUaoAddressBinding>inflateInternal(inflater, R.layout.activity_uao_address, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attach set to false give a detached view with no parent layout params.
    return ViewDataBinding.<ActivityUaoAddressBinding>inflateInternal(inflater, R.layout.activity_uao_address, null, false, component);
  }

  public static ActivityUaoAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an activity_uao_address layout; otherwise the cast fails.
    return (ActivityUaoAddressBinding)bind(component, view, R.layout.activity_uao_address);
  }
}

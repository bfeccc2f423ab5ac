/*
 * Declares the binding type for the activity_cust_residential_detail layout. It exposes the loan
 * button and two address sub-bindings, one for the permanent address and one for the present
 * address. It also carries two variables: the view model and a residential-details event object.
 * The concrete subclass implements the setters, and the static inflate and bind methods build it
 * through the default binding component.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.mvvm.UIEvent;
import com.cynolin.uao.viewmodel.CustResidentialDetailViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityCustResidentialDetailBinding extends ViewDataBinding {
  public final MaterialButton btnGetLoan;

  public final PartyAddressDetailBinding layoutPermanentAddress;

  public final PartyAddressDetailBinding layoutPresentAddress;

  protected CustResidentialDetailViewModel mItem;

  protected UIEvent.ResidentialDetailsEvent mEvent;

  /**
   * Keeps the views the concrete binding resolved from the layout; _localFieldCount is how many
   * observable slots that binding uses.
   */
  protected ActivityCustResidentialDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnGetLoan,
      PartyAddressDetailBinding layoutPermanentAddress,
      PartyAddressDetailBinding layoutPresentAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetLoan = btnGetLoan;
    this.layoutPermanentAddress = layoutPermanentAddress;
    this.layoutPresentAddress = layoutPresentAddress;
  }

  /**
   * Implemented by the concrete binding; getItem returns the mItem field that the subclass sets.
   */
  public abstract void setItem(CustResidentialDetailViewModel item);

  public CustResidentialDetailViewModel getItem() {
    return mItem;
  }

  /**
   * Implemented by the concrete binding; getEvent returns the mEvent field that the subclass sets.
   */
  public abstract void setEvent(UIEvent.ResidentialDetailsEvent event);

  public UIEvent.ResidentialDetailsEvent getEvent() {
    return mEvent;
  }

  /**
   * Uses the default component; the overloads that take a component are deprecated.
   */
  public static ActivityCustResidentialDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCustResidentialDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustResidentialDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates the layout and returns its binding; with attachToRoot false the root only supplies
    // layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_residential_detail, root, attachToRoot, component);
  }

  @Deprecated
  public static ActivityCustResidentialDetailBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_residential_detail, null, false, component);
  }

  public static ActivityCustResidentialDetailBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustResidentialDetailBinding bind(View view,
      Object component) {
    // Wraps an already inflated view of this layout instead of inflating a new one.
    return (ActivityCustResidentialDetailBinding)bind(component, view, R.layout.activity_cust_residential_detail);
  }
}

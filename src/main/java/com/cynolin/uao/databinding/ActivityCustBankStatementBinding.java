/*
 * Declares the views and variables of the bank-statement screen: three included attachment-row
 * bindings, a done button, and two bindable slots, the CustBankStatementModel mItem and the
 * CustBankStatementViewModel mViewmodel. Subclasses implement the two setters and decide what each
 * one refreshes. The inflate overloads without a component pass the default component to the
 * overloads that take one. Those overloads inflate activity_cust_bank_statement through
 * inflateInternal, while bind attaches to a view already inflated from that layout.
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

import com.cynolin.uao.R;
import com.cynolin.uao.model.CustBankStatementModel;
import com.cynolin.uao.viewmodel.CustBankStatementViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityCustBankStatementBinding extends ViewDataBinding {
  @NonNull
  public final BankAttachmentItemBinding bankStatementOne;

  @NonNull
  public final BankAttachmentItemBinding bankStatementThree;

  @NonNull
  public final BankAttachmentItemBinding bankStatementTwo;

  @NonNull
  public final MaterialButton buttonStatementDone;

  @Bindable
  protected CustBankStatementModel mItem;

  @Bindable
  protected CustBankStatementViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The view references
   * arrive already cast from the subclass's mapped array.
   */
  protected ActivityCustBankStatementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BankAttachmentItemBinding bankStatementOne,
      BankAttachmentItemBinding bankStatementThree, BankAttachmentItemBinding bankStatementTwo,
      MaterialButton buttonStatementDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankStatementOne = bankStatementOne;
    this.bankStatementThree = bankStatementThree;
    this.bankStatementTwo = bankStatementTwo;
    this.buttonStatementDone = buttonStatementDone;
  }

  public abstract void setItem(@Nullable CustBankStatementModel item);

  @Nullable
  public CustBankStatementModel getItem() {
    return mItem;
  }

  public abstract void setViewmodel(@Nullable CustBankStatementViewModel viewmodel);

  @Nullable
  public CustBankStatementViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityCustBankStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustBankStatementBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and without attaching, so the caller must place the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustBankStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityCustBankStatementBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_bank_statement, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustBankStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, root must be non-null for the inflated layout to be added to it.
    return (ActivityCustBankStatementBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_cust_bank_statement, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustBankStatementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustBankStatementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // activity_cust_bank_statement.
    return (ActivityCustBankStatementBinding)bind(component, view, R.layout.activity_cust_bank_statement);
  }
}

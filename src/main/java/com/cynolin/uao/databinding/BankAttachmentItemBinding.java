/*
 * Holds the attachment view, the add-attachment container and two bindable values, a
 * CustBankStatementModel item and a CustBankStatementViewModel, for R.layout.bank_attachment_item.
 * Getters read the protected fields directly, while the abstract setters leave it to the subclass
 * to store the value, flag it dirty and notify listeners. Inflate and bind overloads without a
 * component take the default one and pass through to the deprecated overloads that do the
 * inflating or attaching.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.model.CustBankStatementModel;
import com.cynolin.uao.viewmodel.CustBankStatementViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.bank_attachment_item and its bound variables.
 */
public abstract class BankAttachmentItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout attachment;

  @NonNull
  public final LinearLayout layoutAddAttachment;

  @Bindable
  protected CustBankStatementModel mItem;

  @Bindable
  protected CustBankStatementViewModel mViewmodel;

  protected BankAttachmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout attachment
      , LinearLayout layoutAddAttachment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachment = attachment;
    this.layoutAddAttachment = layoutAddAttachment;
  }

  /**
   * Implementations must both store the value in mItem and schedule a rebind, since getItem reads
   * the field directly.
   */
  public abstract void setItem(@Nullable CustBankStatementModel item);

  @Nullable
  public CustBankStatementModel getItem() {
    // Null before setItem is called, or after null is set.
    return mItem;
  }

  public abstract void setViewmodel(@Nullable CustBankStatementViewModel viewmodel);

  @Nullable
  public CustBankStatementViewModel getViewmodel() {
    // Likewise null until setViewmodel supplies one.
    return mViewmodel;
  }

  @NonNull
  public static BankAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BankAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BankAttachmentItemBinding>inflateInternal(inflater, R.layout.bank_attachment_item, root, attachToRoot, component);
  }

  @NonNull
  public static BankAttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BankAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<BankAttachmentItemBinding>inflateInternal(inflater, R.layout.bank_attachment_item, null, false, component);
  }

  public static BankAttachmentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BankAttachmentItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (BankAttachmentItemBinding)bind(component, view, R.layout.bank_attachment_item);
  }
}

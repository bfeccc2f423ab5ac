/*
 * Typed binding for the cust_bank_attachment_item layout: nine public view handles, a
 * CustBankStatementModel item and a CustBankStatementViewModel as layout variables, and static
 * factories for the layout. The overloads without a component take DataBindingUtil's default and
 * forward to the deprecated ones. Those pass the layout id to ViewDataBinding, so the concrete
 * subclass is built. Both variables are read through getters and written through abstract setters,
 * which leaves registration and rebind rules to the subclass.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.model.CustBankStatementModel;
import com.cynolin.uao.viewmodel.CustBankStatementViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class CustBankAttachmentItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonChange;

  @NonNull
  public final MaterialButton buttonRemove;

  @NonNull
  public final LinearLayout documents;

  @NonNull
  public final ImageView imageviewDocument;

  @NonNull
  public final ImageView ivShow;

  @NonNull
  public final LinearLayout layoutChangePwd;

  @NonNull
  public final LinearLayout layoutPwd;

  @NonNull
  public final TextView textviewPassword;

  @NonNull
  public final TextView textviewTitle;

  /**
   * The row's data object; the subclass passes it, possibly null, as the second argument to the
   * view-model handler when a bound view is clicked.
   */
  @Nullable
  protected CustBankStatementModel mItem;

  /**
   * Receives the click callbacks; when it is null, clicks on the bound views do nothing in the
   * subclass.
   */
  @Nullable
  protected CustBankStatementViewModel mViewmodel;

  /**
   * Only subclasses call it; each view is stored in a final field, and _localFieldCount tells
   * ViewDataBinding how many observable slots to keep.
   */
  protected CustBankAttachmentItemBinding(@Nullable final Object _bindingComponent,
      @NonNull final View _root, final int _localFieldCount,
      @androidx.annotation.NonNull MaterialButton buttonChange,
      @androidx.annotation.NonNull MaterialButton buttonRemove,
      @androidx.annotation.NonNull LinearLayout documents,
      @androidx.annotation.NonNull ImageView imageviewDocument,
      @androidx.annotation.NonNull ImageView ivShow,
      @androidx.annotation.NonNull LinearLayout layoutChangePwd,
      @androidx.annotation.NonNull LinearLayout layoutPwd, @androidx.annotation.NonNull TextView textviewPassword,
      @androidx.annotation.NonNull TextView textviewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonChange = buttonChange;
    this.buttonRemove = buttonRemove;
    this.documents = documents;
    this.imageviewDocument = imageviewDocument;
    this.ivShow = ivShow;
    this.layoutChangePwd = layoutChangePwd;
    this.layoutPwd = layoutPwd;
    this.textviewPassword = textviewPassword;
    this.textviewTitle = textviewTitle;
  }

  @NonNull
  public static CustBankAttachmentItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CustBankAttachmentItemBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustBankAttachmentItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // With attachToRoot true the inflated row is added to root; with false, root only lends its
    // layout parameters.
    return ViewDataBinding.<CustBankAttachmentItemBinding>inflateInternal(inflater, R.layout.cust_bank_attachment_item, root, attachToRoot, component);
  }

  @Nullable
  public CustBankStatementModel getItem() {
    // Returns the last item set, or null.
    return mItem;
  }

  @Nullable
  public CustBankStatementViewModel getViewmodel() {
    // Returns the last view model set, or null.
    return mViewmodel;
  }

  @NonNull
  public static CustBankAttachmentItemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustBankAttachmentItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates without a parent, so the returned root is detached.
    return ViewDataBinding.<CustBankAttachmentItemBinding>inflateInternal(inflater, R.layout.cust_bank_attachment_item, null, false, component);
  }

  @Deprecated
  public static CustBankAttachmentItemBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast holds only for views inflated from cust_bank_attachment_item, because that id
    // selects the binding class.
    return (CustBankAttachmentItemBinding)bind(component, view, R.layout.cust_bank_attachment_item);
  }

  /**
   * In the subclass shown, this also sets a dirty bit and requests a rebind.
   */
  public abstract void setItem(@Nullable CustBankStatementModel item);

  /**
   * In the subclass shown, this also registers the view model for change notifications before
   * storing it.
   */
  public abstract void setViewmodel(@Nullable CustBankStatementViewModel viewmodel);
}

/*
 * Abstract face of the bank-details screen's binding: it exposes the three action buttons and the
 * AddBankViewModel item, while the subclass looks up the views and pushes values into them. The
 * static inflate and bind methods all pass to ViewDataBinding with this layout's id; the shorter
 * ones use the default binding component.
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
import com.cynolin.uao.viewmodel.AddBankViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_add_bank and its bound variables.
 */
public abstract class ActivityAddBankBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionUpdateBankDetails;

  @NonNull
  public final MaterialButton actionUploadCheckLeaf;

  @NonNull
  public final MaterialButton actionVerifyIFSC;

  /**
   * Set through setItem, and protected so the subclass's listeners can read it when an event
   * happens.
   */
  @Bindable
  protected AddBankViewModel mItem;

  /**
   * The local field count sizes the observer slots that the subclass registers in.
   */
  protected ActivityAddBankBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionUpdateBankDetails
      , MaterialButton actionUploadCheckLeaf
      , MaterialButton actionVerifyIFSC) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionUpdateBankDetails = actionUpdateBankDetails;
    this.actionUploadCheckLeaf = actionUploadCheckLeaf;
    this.actionVerifyIFSC = actionVerifyIFSC;
  }

  /**
   * Implemented in the subclass, which also marks the screen for a rebind.
   */
  public abstract void setItem(@Nullable AddBankViewModel item);

  @Nullable
  public AddBankViewModel getItem() {
    return mItem;
  }

  /**
   * When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityAddBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddBankBinding>inflateInternal(inflater, R.layout.activity_add_bank, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller attaches the root view itself.
   */
  @NonNull
  public static ActivityAddBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddBankBinding>inflateInternal(inflater, R.layout.activity_add_bank, null, false, component);
  }

  /**
   * For a view already inflated from activity_add_bank; the result is cast to this type.
   */
  public static ActivityAddBankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddBankBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddBankBinding)bind(component, view, R.layout.activity_add_bank);
  }
}

/*
 * Gives typed access to the account application card and its title, details, modified-on and
 * status views in list_item_account_application, and holds the AccountApplication item shown in
 * them. Instances come from the inflate and bind overloads, which all end in ViewDataBinding's
 * inflateInternal or bind with this layout id. setItem is left to the subclass, which stores the
 * item in mItem and schedules a rebind. getItem returns whatever was last set, or null before
 * that.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.model.AccountApplication;

public abstract class ListItemAccountApplicationBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardAcApplication;

  @NonNull
  public final LinearLayout layoutDetails;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView modifiedOn;

  @NonNull
  public final TextView status;

  /**
   * Written only by setItem, and read by the subclass when it fills the text views.
   */
  protected AccountApplication mItem;

  protected ListItemAccountApplicationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardAcApplication, LinearLayout layoutDetails,
      LinearLayout layoutTitle, TextView modifiedOn, TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardAcApplication = cardAcApplication;
    this.layoutDetails = layoutDetails;
    this.layoutTitle = layoutTitle;
    this.modifiedOn = modifiedOn;
    this.status = status;
  }

  /**
   * Accepts null, in which case the subclass shows empty texts except a lead title reading "Lead
   * (null)".
   */
  public abstract void setItem(@Nullable AccountApplication item);

  @Nullable
  public AccountApplication getItem() {
    return mItem;
  }

  @NonNull
  public static ListItemAccountApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemAccountApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout parameters for the row and, with attachToRoot true, receives the inflated
    // card as a child.
    return ViewDataBinding.<ListItemAccountApplicationBinding>inflateInternal(inflater, R.layout.list_item_account_application, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemAccountApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemAccountApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemAccountApplicationBinding>inflateInternal(inflater, R.layout.list_item_account_application, null, false, component);
  }

  public static ListItemAccountApplicationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemAccountApplicationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on view being the card root of this layout.
    return (ListItemAccountApplicationBinding)bind(component, view, R.layout.list_item_account_application);
  }
}

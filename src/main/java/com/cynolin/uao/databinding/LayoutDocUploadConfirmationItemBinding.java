/*
 * Gives typed access to R.layout.layout_doc_upload_confirmation_item through one String variable,
 * item, with no public view fields. The subclass's setItem stores the value and is responsible for
 * moving it into the layout. The inflate and bind overloads fill in a missing component with
 * DataBindingUtil.getDefaultComponent() and pass this layout id to ViewDataBinding.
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

/**
 * Typed access to the views of R.layout.layout_doc_upload_confirmation_item.
 */
public abstract class LayoutDocUploadConfirmationItemBinding extends ViewDataBinding {
  @Bindable
  protected String mItem;

  /**
   * There are no view arguments, because every view of this layout is private to the subclass.
   */
  protected LayoutDocUploadConfirmationItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass stores item and marks it dirty; the annotation allows null.
   */
  public abstract void setItem(@Nullable String item);

  @Nullable
  public String getItem() {
    // Returns the last stored string, or null before any has been set.
    return mItem;
  }

  @NonNull
  public static LayoutDocUploadConfirmationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component; attachToRoot true adds the inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDocUploadConfirmationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDocUploadConfirmationItemBinding>inflateInternal(inflater, R.layout.layout_doc_upload_confirmation_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDocUploadConfirmationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDocUploadConfirmationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false build the row detached and leave sizing to whatever view later
    // receives it.
    return ViewDataBinding.<LayoutDocUploadConfirmationItemBinding>inflateInternal(inflater, R.layout.layout_doc_upload_confirmation_item, null, false, component);
  }

  public static LayoutDocUploadConfirmationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDocUploadConfirmationItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_doc_upload_confirmation_item tree.
    return (LayoutDocUploadConfirmationItemBinding)bind(component, view, R.layout.layout_doc_upload_confirmation_item);
  }
}

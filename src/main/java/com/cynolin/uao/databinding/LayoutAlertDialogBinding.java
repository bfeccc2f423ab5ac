/*
 * Exposes the seven named views of layout_alert_dialog as public final fields: two
 * MaterialButtons, two ImageViews and three TextViews, each found by id. Screen code sets their
 * text, images and click listeners directly, since the layout declares no variables and nothing is
 * drawn from data. The static inflate and bind overloads only create or wrap the view tree and
 * return it typed, filling in the default component where none is given.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_alert_dialog.
 */
public abstract class LayoutAlertDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonFirst;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView imageStatus;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textDescriptionOne;

  @NonNull
  public final TextView textDescriptionTwo;

  /**
   * The parameter order matches slots 1 to 7 of the mapped array that the subclass reads. Swapping
   * two parameters of the same type would compile but hand over the wrong view.
   */
  protected LayoutAlertDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonCancel
      , MaterialButton buttonFirst
      , ImageView cancel
      , ImageView imageStatus
      , TextView textDescription
      , TextView textDescriptionOne
      , TextView textDescriptionTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonFirst = buttonFirst;
    this.cancel = cancel;
    this.imageStatus = imageStatus;
    this.textDescription = textDescription;
    this.textDescriptionOne = textDescriptionOne;
    this.textDescriptionTwo = textDescriptionTwo;
  }

  @NonNull
  public static LayoutAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, a dialog builder can take the returned root and place it itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutAlertDialogBinding>inflateInternal(inflater, R.layout.layout_alert_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes are not applied until the view is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutAlertDialogBinding>inflateInternal(inflater, R.layout.layout_alert_dialog, null, false, component);
  }

  public static LayoutAlertDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAlertDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a tree inflated from layout_alert_dialog.
    return (LayoutAlertDialogBinding)bind(component, view, R.layout.layout_alert_dialog);
  }
}

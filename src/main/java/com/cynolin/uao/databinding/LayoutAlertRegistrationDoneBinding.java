/*
 * Exposes the named views of layout_alert_registration_done as public final fields: a
 * MaterialButton, an ImageView and two TextViews, all found by id. The layout has no variables, so
 * screen code sets the title, subtitle, image and button listener through these fields. The
 * inflate and bind overloads default the component when none is given, then let ViewDataBinding
 * inflate or wrap the tree for this layout id.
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
 * Typed access to the views of R.layout.layout_alert_registration_done.
 */
public abstract class LayoutAlertRegistrationDoneBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonStart;

  @NonNull
  public final ImageView imageview;

  @NonNull
  public final TextView textViewSubTitle;

  @NonNull
  public final TextView textViewTitle;

  /**
   * The parameters arrive in the order of slots 1 to 4 in the subclass's sViewsWithIds, so that
   * order must stay matched to the mapping.
   */
  protected LayoutAlertRegistrationDoneBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonStart
      , ImageView imageview
      , TextView textViewSubTitle
      , TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonStart = buttonStart;
    this.imageview = imageview;
    this.textViewSubTitle = textViewSubTitle;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public static LayoutAlertRegistrationDoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the caller decides where the root goes, for example into a dialog.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAlertRegistrationDoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutAlertRegistrationDoneBinding>inflateInternal(inflater, R.layout.layout_alert_registration_done, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAlertRegistrationDoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached with its layout parameters
    // unresolved.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAlertRegistrationDoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutAlertRegistrationDoneBinding>inflateInternal(inflater, R.layout.layout_alert_registration_done, null, false, component);
  }

  public static LayoutAlertRegistrationDoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAlertRegistrationDoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Only valid for a tree inflated from layout_alert_registration_done.
    return (LayoutAlertRegistrationDoneBinding)bind(component, view, R.layout.layout_alert_registration_done);
  }
}

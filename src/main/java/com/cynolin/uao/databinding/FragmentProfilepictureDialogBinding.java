/*
 * Gives typed access to the profile picture dialog's layout: five final view fields and the static
 * factories that create the binding. The layout has no bound variables, so the screen code reads
 * and fills these views directly. The inflate overloads without a component pass DataBindingUtil's
 * default component to the overloads that take one, and those call inflateInternal with this
 * layout id. bind wraps a view that was already inflated from this layout.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_profilepicture_dialog.
 */
public abstract class FragmentProfilepictureDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final MaterialButton captureButton;

  @NonNull
  public final LinearLayout linerNewContent;

  @NonNull
  public final LinearLayout linerOldInstruction;

  @NonNull
  public final RelativeLayout relativeButtonContent;

  /**
   * The subclass passes the views it found in the inflated layout; each field is set once here and
   * never reassigned.
   */
  protected FragmentProfilepictureDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView cancelIcon
      , MaterialButton captureButton
      , LinearLayout linerNewContent
      , LinearLayout linerOldInstruction
      , RelativeLayout relativeButtonContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIcon = cancelIcon;
    this.captureButton = captureButton;
    this.linerNewContent = linerNewContent;
    this.linerOldInstruction = linerOldInstruction;
    this.relativeButtonContent = relativeButtonContent;
  }

  @NonNull
  public static FragmentProfilepictureDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A non-null root with attachToRoot false still supplies the parent's layout parameters for
    // the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfilepictureDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProfilepictureDialogBinding>inflateInternal(inflater, R.layout.fragment_profilepicture_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfilepictureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfilepictureDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return ViewDataBinding.<FragmentProfilepictureDialogBinding>inflateInternal(inflater, R.layout.fragment_profilepicture_dialog, null, false, component);
  }

  public static FragmentProfilepictureDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfilepictureDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the result is cast to this type.
    return (FragmentProfilepictureDialogBinding)bind(component, view, R.layout.fragment_profilepicture_dialog);
  }
}

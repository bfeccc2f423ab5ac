/*
 * Typed handles for the image-source dialog: three option rows for camera, gallery and PDF, plus a
 * cancel text. No bound variables are declared, so screen code attaches click handling to these
 * views. Every inflate and bind overload passes R.layout.fragment_choose_image_dialog to
 * ViewDataBinding's shared code, and the overloads without a component use DataBindingUtil's
 * default one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_choose_image_dialog.
 */
public abstract class FragmentChooseImageDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutCamera;

  @NonNull
  public final LinearLayout layoutGallery;

  @NonNull
  public final LinearLayout layoutPdf;

  @NonNull
  public final TextView textCancel;

  /**
   * The three LinearLayout parameters share a type, so a subclass that passes them out of order
   * would swap, for example, layoutCamera and layoutGallery with no compile error.
   */
  protected FragmentChooseImageDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout layoutCamera
      , LinearLayout layoutGallery
      , LinearLayout layoutPdf
      , TextView textCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutCamera = layoutCamera;
    this.layoutGallery = layoutGallery;
    this.layoutPdf = layoutPdf;
    this.textCancel = textCancel;
  }

  @NonNull
  public static FragmentChooseImageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseImageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params, and attachToRoot decides whether the tree
    // is added to it.
    return ViewDataBinding.<FragmentChooseImageDialogBinding>inflateInternal(inflater, R.layout.fragment_choose_image_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseImageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the result is detached, and the caller must add the root view.
    return ViewDataBinding.<FragmentChooseImageDialogBinding>inflateInternal(inflater, R.layout.fragment_choose_image_dialog, null, false, component);
  }

  public static FragmentChooseImageDialogBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChooseImageDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the image dialog layout.
    return (FragmentChooseImageDialogBinding)bind(component, view, R.layout.fragment_choose_image_dialog);
  }
}

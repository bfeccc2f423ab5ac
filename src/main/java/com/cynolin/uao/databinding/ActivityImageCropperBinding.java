/*
 * Exposes the cropper screen's views as typed final fields: two rotate buttons, a CropImageView,
 * and close and next images. Screen code gets an instance through inflate, which builds the tree
 * from R.layout.activity_image_cropper, or through bind, which wraps a tree already inflated. The
 * overloads without a component forward the default one to the deprecated forms that do the work.
 * The fields are assigned once in the constructor and never change afterward.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_image_cropper.
 */
public abstract class ActivityImageCropperBinding extends ViewDataBinding {
  @NonNull
  public final ImageView buttonRotateLeft;

  @NonNull
  public final ImageView buttonRotateRight;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNext;

  /**
   * Four of the five views share the ImageView type. A subclass that passes them in the wrong
   * order still compiles but wires, say, the close handle to the next button, so keep the order as
   * declared here.
   */
  protected ActivityImageCropperBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView buttonRotateLeft
      , ImageView buttonRotateRight
      , CropImageView cropImageView
      , ImageView ivClose
      , ImageView ivNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRotateLeft = buttonRotateLeft;
    this.buttonRotateRight = buttonRotateRight;
    this.cropImageView = cropImageView;
    this.ivClose = ivClose;
    this.ivNext = ivNext;
  }

  @NonNull
  public static ActivityImageCropperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImageCropperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Passing root without attaching still lets the inflater use root's layout params for the new
    // tree's top view.
    return ViewDataBinding.<ActivityImageCropperBinding>inflateInternal(inflater, R.layout.activity_image_cropper, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImageCropperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImageCropperBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityImageCropperBinding>inflateInternal(inflater, R.layout.activity_image_cropper, null, false, component);
  }

  public static ActivityImageCropperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImageCropperBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityImageCropperBinding)bind(component, view, R.layout.activity_image_cropper);
  }
}

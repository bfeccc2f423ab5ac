/*
 * Declares the typed handle for the statement camera screen: four views from
 * R.layout.activity_statement_camera, the binding of an included camera preview layout, and a
 * bindable CustStatementCameraViewModel named item. The static inflate and bind methods all end in
 * ViewDataBinding. ViewDataBinding builds the subclass registered for this layout, and that
 * subclass implements setItem and does the binding.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.CustStatementCameraViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_statement_camera and its bound variables.
 */
public abstract class ActivityStatementCameraBinding extends ViewDataBinding {
  @NonNull
  public final TextView badgeNotification;

  @NonNull
  public final ImageView ivCapture;

  @Nullable
  public final ModuleCameraPreviewBinding moduleCameraPreview;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final RelativeLayout thumbImageLayout;

  /**
   * Protected so the subclass can read it while binding; callers go through setItem and getItem.
   */
  @Bindable
  protected CustStatementCameraViewModel mItem;

  /**
   * Views arrive by position only, so this list must keep the order in which the subclass passes
   * them.
   */
  protected ActivityStatementCameraBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView badgeNotification
      , ImageView ivCapture
      , ModuleCameraPreviewBinding moduleCameraPreview
      , ImageView thumbImage
      , RelativeLayout thumbImageLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeNotification = badgeNotification;
    this.ivCapture = ivCapture;
    this.moduleCameraPreview = moduleCameraPreview;
    this.thumbImage = thumbImage;
    this.thumbImageLayout = thumbImageLayout;
  }

  /**
   * Accepts null; getItem then returns null.
   */
  public abstract void setItem(@Nullable CustStatementCameraViewModel item);

  @Nullable
  public CustStatementCameraViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityStatementCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStatementCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityStatementCameraBinding>inflateInternal(inflater, R.layout.activity_statement_camera, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStatementCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStatementCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent and returned detached.
    return ViewDataBinding.<ActivityStatementCameraBinding>inflateInternal(inflater, R.layout.activity_statement_camera, null, false, component);
  }

  public static ActivityStatementCameraBinding bind(@NonNull View view) {
    // The view must be the root of a tree inflated from R.layout.activity_statement_camera.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStatementCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the binding registered for this layout ID extends this class.
    return (ActivityStatementCameraBinding)bind(component, view, R.layout.activity_statement_camera);
  }
}

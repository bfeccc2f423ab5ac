/*
 * Gives typed access to the flash button, the camera preview frame and their parent RelativeLayout
 * in module_camera_preview. It creates instances by inflating that layout or wrapping an existing
 * view. Every inflate and bind overload reaches ViewDataBinding's inflateInternal or bind with
 * R.layout.module_camera_preview, falling back to DataBindingUtil's default component when none is
 * passed. A subclass supplies all three views through the protected constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class ModuleCameraPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonFlash;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final RelativeLayout cameraPreviewParent;

  /**
   * ModuleCameraPreviewBindingImpl passes 0 for _localFieldCount, since it watches no observable
   * fields.
   */
  protected ModuleCameraPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonFlash, FrameLayout cameraPreview, RelativeLayout cameraPreviewParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFlash = buttonFlash;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewParent = cameraPreviewParent;
  }

  @NonNull
  public static ModuleCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the preview layout is added under root; otherwise root only lends
    // layout parameters and may be null.
    return ViewDataBinding.<ModuleCameraPreviewBinding>inflateInternal(inflater, R.layout.module_camera_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ModuleCameraPreviewBinding>inflateInternal(inflater, R.layout.module_camera_preview, null, false, component);
  }

  public static ModuleCameraPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleCameraPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the RelativeLayout root of this layout.
    return (ModuleCameraPreviewBinding)bind(component, view, R.layout.module_camera_preview);
  }
}

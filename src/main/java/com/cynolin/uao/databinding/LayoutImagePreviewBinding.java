/*
 * Gives typed access to the image view and name text of the image preview layout. It also has
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Each overload without a component fetches DataBindingUtil's default component and forwards to
 * its deprecated twin. That twin passes R.layout.layout_image_preview to ViewDataBinding, which
 * builds the binding for that layout.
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

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_image_preview.
 */
public abstract class LayoutImagePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final TextView textName;

  /**
   * The concrete subclass calls this with the views it found in the inflated layout; both fields
   * are final, so they stay fixed for the binding's lifetime.
   */
  protected LayoutImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imagePreview
      , TextView textName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagePreview = imagePreview;
    this.textName = textName;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout parameters for the inflated root.
   */
  @NonNull
  public static LayoutImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutImagePreviewBinding>inflateInternal(inflater, R.layout.layout_image_preview, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutImagePreviewBinding>inflateInternal(inflater, R.layout.layout_image_preview, null, false, component);
  }

  /**
   * The view passed in should be the root of an inflated layout_image_preview; the binding found
   * for it is cast to this type.
   */
  public static LayoutImagePreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutImagePreviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutImagePreviewBinding)bind(component, view, R.layout.layout_image_preview);
  }
}

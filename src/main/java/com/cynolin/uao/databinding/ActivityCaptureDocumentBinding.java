/*
 * Gives typed public access to the views of the capture-document layout and to one bindable
 * CaptureDocumentViewModel; a concrete subclass supplies the views to the constructor and
 * implements setItem. Every inflate and bind factory ends in ViewDataBinding.inflateInternal or
 * bind with R.layout.activity_capture_document. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.CaptureDocumentViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_capture_document and its bound variables; the subclass binds them.
 */
public abstract class ActivityCaptureDocumentBinding extends ViewDataBinding {
  /**
   * Despite its prefix, ivClose is typed as a TextView, not an ImageView.
   */
  @NonNull
  public final TextView ivClose;

  @NonNull
  public final ImageView ivPancard;

  @NonNull
  public final ImageView ivUpload;

  @NonNull
  public final LinearLayout layout;

  /**
   * The binding of the included camera preview; it is nullable, so check it before use.
   */
  @Nullable
  public final ModuleCameraPreviewBinding moduleCameraPreview;

  @NonNull
  public final LinearLayout multiImageLayout;

  @NonNull
  public final TextView title;

  @Bindable
  protected CaptureDocumentViewModel mItem;

  /**
   * Stores the views already found in the inflated tree; _localFieldCount is the number of
   * observable slots the subclass registers, and it goes straight to ViewDataBinding.
   */
  protected ActivityCaptureDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView ivClose
      , ImageView ivPancard
      , ImageView ivUpload
      , LinearLayout layout
      , ModuleCameraPreviewBinding moduleCameraPreview
      , LinearLayout multiImageLayout
      , TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivPancard = ivPancard;
    this.ivUpload = ivUpload;
    this.layout = layout;
    this.moduleCameraPreview = moduleCameraPreview;
    this.multiImageLayout = multiImageLayout;
    this.title = title;
  }

  public abstract void setItem(@Nullable CaptureDocumentViewModel item);

  @Nullable
  public CaptureDocumentViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCaptureDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCaptureDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityCaptureDocumentBinding>inflateInternal(inflater, R.layout.activity_capture_document, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCaptureDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCaptureDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and leaves the tree detached, so the caller must place
    // binding.getRoot() itself.
    return ViewDataBinding.<ActivityCaptureDocumentBinding>inflateInternal(inflater, R.layout.activity_capture_document, null, false, component);
  }

  public static ActivityCaptureDocumentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCaptureDocumentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_capture_document layout; the cast assumes
    // the binding found for it is of this type.
    return (ActivityCaptureDocumentBinding)bind(component, view, R.layout.activity_capture_document);
  }
}

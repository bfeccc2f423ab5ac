/*
 * Gives typed access to the three views of R.layout.layout_doc_preview: two ImageViews and a
 * TextView. The layout declares no variables, so a caller sets content and click handling directly
 * on these fields. The inflate and bind overloads fill in a missing component with
 * DataBindingUtil.getDefaultComponent() and pass this layout id to ViewDataBinding to get the
 * subclass instance.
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
 * Typed access to the views of R.layout.layout_doc_preview.
 */
public abstract class LayoutDocPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deleteDoc;

  @NonNull
  public final TextView docName;

  @NonNull
  public final ImageView previewDoc;

  /**
   * deleteDoc and previewDoc are both ImageViews, so swapping them would compile and assign the
   * wrong view. Arguments must follow exactly this order.
   */
  protected LayoutDocPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView deleteDoc
      , TextView docName
      , ImageView previewDoc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteDoc = deleteDoc;
    this.docName = docName;
    this.previewDoc = previewDoc;
  }

  @NonNull
  public static LayoutDocPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component; attachToRoot true adds the inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDocPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.layout_doc_preview and returns the binding built for that layout.
    return ViewDataBinding.<LayoutDocPreviewBinding>inflateInternal(inflater, R.layout.layout_doc_preview, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDocPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDocPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give a detached tree that takes no layout params from a parent.
    return ViewDataBinding.<LayoutDocPreviewBinding>inflateInternal(inflater, R.layout.layout_doc_preview, null, false, component);
  }

  public static LayoutDocPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDocPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_doc_preview tree.
    return (LayoutDocPreviewBinding)bind(component, view, R.layout.layout_doc_preview);
  }
}

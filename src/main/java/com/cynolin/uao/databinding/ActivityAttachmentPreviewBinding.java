/*
 * Gives typed access to the attachment preview layout through its single RecyclerView field. The
 * inflate overloads without a component pass DataBindingUtil's default component to the overloads
 * that take one. Those overloads hand the layout id to ViewDataBinding.inflateInternal, and the
 * bind overloads go through ViewDataBinding.bind in the same way. In each case the library picks
 * the concrete binding for the layout and the result is cast to this type.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_attachment_preview.
 */
public abstract class ActivityAttachmentPreviewBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view the subclass found in the layout; being final, the
   * binding never switches to another RecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerCommon;

  /**
   * Protected so only a subclass builds it; the local field count goes straight to
   * ViewDataBinding, which sizes its table of watched observables from it.
   */
  protected ActivityAttachmentPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView recyclerCommon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerCommon = recyclerCommon;
  }

  /**
   * With attachToRoot true the new layout is added to root; with false, root only supplies layout
   * parameters, and a null root supplies none.
   */
  @NonNull
  public static ActivityAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the actual inflation: ViewDataBinding inflates the layout id and returns the matching
   * binding, which is typed to this class.
   */
  @NonNull
  @Deprecated
  public static ActivityAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAttachmentPreviewBinding>inflateInternal(inflater, R.layout.activity_attachment_preview, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view gets no layout parameters until the caller adds it
   * to a container.
   */
  @NonNull
  public static ActivityAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityAttachmentPreviewBinding>inflateInternal(inflater, R.layout.activity_attachment_preview, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the same default component as the
   * inflate overloads.
   */
  public static ActivityAttachmentPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view came from this layout; a binding built for another layout would fail
   * the cast.
   */
  @Deprecated
  public static ActivityAttachmentPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAttachmentPreviewBinding)bind(component, view, R.layout.activity_attachment_preview);
  }
}

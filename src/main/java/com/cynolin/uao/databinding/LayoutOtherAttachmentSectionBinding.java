/*
 * Gives typed access to the attachment section layout's containers, add-file button and title
 * texts, and holds the AttachmentSectionModel bound to it. Callers store a model with setItem,
 * which a concrete subclass implements, and read it back with getItem. The static overloads
 * without a component forward DataBindingUtil's default component to their deprecated twins. Those
 * twins inflate or bind R.layout.layout_other_attachment_section through ViewDataBinding.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.model.AttachmentSectionModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_other_attachment_section and its bound variables; the subclass binds them.
 */
public abstract class LayoutOtherAttachmentSectionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ItemAttachment;

  @NonNull
  public final LinearLayout attachment;

  @NonNull
  public final MaterialButton buttonAddFile;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final LinearLayout layoutAddAttachment;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final RelativeLayout relativeLayoutItem;

  @NonNull
  public final TextView textViewattachmentTitle;

  @Bindable
  protected AttachmentSectionModel mItem;

  /**
   * Receives the views that the subclass found in the inflated layout, in parameter order. Four
   * are LinearLayouts, so passing them in the wrong order would go unnoticed at build time. Each
   * view is stored in a final field.
   */
  protected LayoutOtherAttachmentSectionBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout ItemAttachment
      , LinearLayout attachment
      , MaterialButton buttonAddFile
      , TextView itemTitle
      , LinearLayout layoutAddAttachment
      , LinearLayout layoutItem
      , RelativeLayout relativeLayoutItem
      , TextView textViewattachmentTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ItemAttachment = ItemAttachment;
    this.attachment = attachment;
    this.buttonAddFile = buttonAddFile;
    this.itemTitle = itemTitle;
    this.layoutAddAttachment = layoutAddAttachment;
    this.layoutItem = layoutItem;
    this.relativeLayoutItem = relativeLayoutItem;
    this.textViewattachmentTitle = textViewattachmentTitle;
  }

  /**
   * Left to the concrete binding, which decides how a new model reaches the views; the annotation
   * allows null.
   */
  public abstract void setItem(@Nullable AttachmentSectionModel item);

  /**
   * Returns the same object stored in mItem, not a copy, or null when no model is set.
   */
  @Nullable
  public AttachmentSectionModel getItem() {
    return mItem;
  }

  @NonNull
  public static LayoutOtherAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument lets a caller supply its own DataBindingComponent instead of
   * DataBindingUtil's default one.
   */
  @NonNull
  @Deprecated
  public static LayoutOtherAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutOtherAttachmentSectionBinding>inflateInternal(inflater, R.layout.layout_other_attachment_section, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOtherAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned root is not attached to any view hierarchy.
   */
  @NonNull
  @Deprecated
  public static LayoutOtherAttachmentSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutOtherAttachmentSectionBinding>inflateInternal(inflater, R.layout.layout_other_attachment_section, null, false, component);
  }

  public static LayoutOtherAttachmentSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from layout_other_attachment_section; the cast assumes the
   * binding found for the view belongs to this layout.
   */
  @Deprecated
  public static LayoutOtherAttachmentSectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutOtherAttachmentSectionBinding)bind(component, view, R.layout.layout_other_attachment_section);
  }
}

/*
 * Declares the binding for one attachment row. It holds typed references to the remove button, the
 * documents container, the document image and the title text, plus the OtherAttachmentModel the
 * row shows. Every static inflate and bind method funnels into ViewDataBinding with
 * R.layout.layout_other_attachment_section_item. setItem is abstract, so how the row is filled
 * depends on the subclass those calls return.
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

import com.cynolin.uao.R;
import com.cynolin.uao.model.OtherAttachmentModel;
import com.google.android.material.button.MaterialButton;

public abstract class LayoutOtherAttachmentSectionItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonRemove;

  @NonNull
  public final LinearLayout documents;

  @NonNull
  public final ImageView imageviewDocument;

  @NonNull
  public final TextView textviewTitle;

  @Bindable
  protected OtherAttachmentModel mItem;

  /**
   * The subclass finds the views and passes them in this parameter order. _localFieldCount is the
   * number of observed fields the subclass tracks.
   */
  protected LayoutOtherAttachmentSectionItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonRemove, LinearLayout documents,
      ImageView imageviewDocument, TextView textviewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRemove = buttonRemove;
    this.documents = documents;
    this.imageviewDocument = imageviewDocument;
    this.textviewTitle = textviewTitle;
  }

  public abstract void setItem(@Nullable OtherAttachmentModel item);

  @Nullable
  public OtherAttachmentModel getItem() {
    return mItem;
  }

  @NonNull
  public static LayoutOtherAttachmentSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; the overload that takes an explicit component is
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutOtherAttachmentSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With a non-null root and attachToRoot true, the inflated row is added to that parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_other_attachment_section_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutOtherAttachmentSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutOtherAttachmentSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Uses a null parent and attachToRoot false, so the row comes back detached and its layout
    // params are not resolved against any parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_other_attachment_section_item, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutOtherAttachmentSectionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutOtherAttachmentSectionItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (LayoutOtherAttachmentSectionItemBinding)bind(bindingComponent, view, R.layout.layout_other_attachment_section_item);
  }
}

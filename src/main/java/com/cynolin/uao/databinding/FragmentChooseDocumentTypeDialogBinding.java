/*
 * Typed handles for the document-type dialog: the container for document entries and the cancel
 * text. No bound variables are declared, so screen code fills and wires these views directly. The
 * overloads without a component pass DataBindingUtil's default component, and the deprecated ones
 * take it explicitly; all of them reach ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_choose_document_type_dialog.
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
 * Typed access to the views of R.layout.fragment_choose_document_type_dialog.
 */
public abstract class FragmentChooseDocumentTypeDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutDocuments;

  @NonNull
  public final TextView textCancel;

  /**
   * The final fields are set once from views the subclass found by id.
   */
  protected FragmentChooseDocumentTypeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout layoutDocuments
      , TextView textCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutDocuments = layoutDocuments;
    this.textCancel = textCancel;
  }

  @NonNull
  public static FragmentChooseDocumentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseDocumentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params, and attachToRoot decides whether the tree
    // is added to it.
    return ViewDataBinding.<FragmentChooseDocumentTypeDialogBinding>inflateInternal(inflater, R.layout.fragment_choose_document_type_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseDocumentTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChooseDocumentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the result is detached, and the caller adds the root view itself.
    return ViewDataBinding.<FragmentChooseDocumentTypeDialogBinding>inflateInternal(inflater, R.layout.fragment_choose_document_type_dialog, null, false, component);
  }

  public static FragmentChooseDocumentTypeDialogBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChooseDocumentTypeDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the document-type dialog layout.
    return (FragmentChooseDocumentTypeDialogBinding)bind(component, view, R.layout.fragment_choose_document_type_dialog);
  }
}

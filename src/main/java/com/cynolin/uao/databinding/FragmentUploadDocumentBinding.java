package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cynolin.uao.controls.GroupCustomCheckbox;
import com.cynolin.uao.viewmodel.UploadDocumentViewModel;
import com.google.android.material.textfield.TextInputEditText;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_upload_document and its bound variables.
 */
public abstract class FragmentUploadDocumentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView additionalDocRecycler;

  @NonNull
  public final ImageView chargeWhat;

  @NonNull
  public final GroupCustomCheckbox groupCustomCheckbox;

  @NonNull
  public final TextInputEditText nameAsPerPancard;

  @Bindable
  protected UploadDocumentViewModel mItem;

  protected FragmentUploadDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView additionalDocRecycler
      , ImageView chargeWhat
      , GroupCustomCheckbox groupCustomCheckbox
      , TextInputEditText nameAsPerPancard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalDocRecycler = additionalDocRecycler;
    this.chargeWhat = chargeWhat;
    this.groupCustomCheckbox = groupCustomCheckbox;
    this.nameAsPerPancard = nameAsPerPancard;
  }

  public abstract void setItem(@Nullable UploadDocumentViewModel item);

  @Nullable
  public UploadDocumentViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUploadDocumentBinding>inflateInternal(inflater, R.layout.fragment_upload_document, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUploadDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentUploadDocumentBinding>inflateInternal(inflater, R.layout.fragment_upload_document, null, false, component);
  }

  public static FragmentUploadDocumentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUploadDocumentBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentUploadDocumentBinding)bind(component, view, R.layout.fragment_upload_document);
  }
}

package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustIdentificationViewModel;

/**
 * Automatically generated ViewDataBinding implementation. DO NOT EDIT
 */
public abstract class ActivityCustIdentificationBinding extends ViewDataBinding {
  public final ImageView ivClose;

  public final ImageView ivNext;

  public final ImageView ivPancard;

  public final ImageView ivUpload;

  public final LinearLayout layout;

  public final LinearLayout layoutUploadFromGallary;

  public final ModuleCameraPreviewBinding moduleCameraPreview;

  /**
   * {@link CustIdentificationViewModel}
   */
  protected CustIdentificationViewModel mItem;

  /**
   * Called internally by Data Binding.
   */
  protected ActivityCustIdentificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivNext, ImageView ivPancard, ImageView ivUpload, LinearLayout layout,
      LinearLayout layoutUploadFromGallary, ModuleCameraPreviewBinding moduleCameraPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivNext = ivNext;
    this.ivPancard = ivPancard;
    this.ivUpload = ivUpload;
    this.layout = layout;
    this.layoutUploadFromGallary = layoutUploadFromGallary;
    this.moduleCameraPreview = moduleCameraPreview;
  }

  public abstract void setItem(@Nullable CustIdentificationViewModel item);

  @Nullable
  public CustIdentificationViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCustIdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityCustIdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((ActivityCustIdentificationBinding)inflateInternal(inflater, R.layout.activity_cust_identification, root, attachToRoot, component));
  }

  @NonNull
  public static ActivityCustIdentificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityCustIdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((ActivityCustIdentificationBinding)inflateInternal(inflater, R.layout.activity_cust_identification, null, false, component));
  }

  public static ActivityCustIdentificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityCustIdentificationBinding bind(@NonNull View view, @Nullable Object component) {
    return ((ActivityCustIdentificationBinding)bind(component, view, R.layout.activity_cust_identification));
  }
}

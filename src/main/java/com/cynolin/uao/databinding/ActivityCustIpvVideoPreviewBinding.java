package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel;

/**
 * Automatically generated ViewDataBinding implementation. DO NOT EDIT
 */
public abstract class ActivityCustIpvVideoPreviewBinding extends ViewDataBinding {
  public final TextView ivClose;

  public final ImageView ivUpload;

  public final LinearLayout layout;

  public final RelativeLayout relativevideoholder;

  public final TextureView videoView;

  /**
   * {@link CustIPVVideoPreviewViewModel}
   */
  protected CustIPVVideoPreviewViewModel mItem;

  /**
   * Called internally by Data Binding.
   */
  protected ActivityCustIpvVideoPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ivClose, ImageView ivUpload, LinearLayout layout,
      RelativeLayout relativevideoholder, TextureView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivUpload = ivUpload;
    this.layout = layout;
    this.relativevideoholder = relativevideoholder;
    this.videoView = videoView;
  }

  public abstract void setItem(@Nullable CustIPVVideoPreviewViewModel item);

  @Nullable
  public CustIPVVideoPreviewViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCustIpvVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityCustIpvVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((ActivityCustIpvVideoPreviewBinding)inflateInternal(inflater, R.layout.activity_cust_ipv_video_preview, root, attachToRoot, component));
  }

  @NonNull
  public static ActivityCustIpvVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityCustIpvVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((ActivityCustIpvVideoPreviewBinding)inflateInternal(inflater, R.layout.activity_cust_ipv_video_preview, null, false, component));
  }

  public static ActivityCustIpvVideoPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityCustIpvVideoPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return ((ActivityCustIpvVideoPreviewBinding)bind(component, view, R.layout.activity_cust_ipv_video_preview));
  }
}

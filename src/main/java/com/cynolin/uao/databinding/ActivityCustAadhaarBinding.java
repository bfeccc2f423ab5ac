/*
 * Exposes the customer Aadhar layout's scan and upload image views and their enclosing layouts,
 * plus one bindable CustAadharViewModel that is set through the abstract setItem. The static
 * factories inflate or bind R.layout.activity_cust_aadhaar. The overloads that take no component
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.CustAadharViewModel;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_cust_aadhaar and its bound variables; the subclass binds them.
 */
public abstract class ActivityCustAadhaarBinding extends ViewDataBinding {
  /**
   * The four view fields are non-null and fixed at construction.
   */
  @NonNull
  public final ImageView imageViewScanAadharCard;

  @NonNull
  public final ImageView imageViewUploadAadharCard;

  @NonNull
  public final LinearLayout layoutAadharScan;

  @NonNull
  public final LinearLayout layoutUploadAadhar;

  @Bindable
  protected CustAadharViewModel mItem;

  /**
   * Stores the four views found in the inflated tree; _localFieldCount is how many observable
   * slots the concrete binding registers.
   */
  protected ActivityCustAadhaarBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imageViewScanAadharCard
      , ImageView imageViewUploadAadharCard
      , LinearLayout layoutAadharScan
      , LinearLayout layoutUploadAadhar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewScanAadharCard = imageViewScanAadharCard;
    this.imageViewUploadAadharCard = imageViewUploadAadharCard;
    this.layoutAadharScan = layoutAadharScan;
    this.layoutUploadAadhar = layoutUploadAadhar;
  }

  /**
   * Left to the concrete binding; a null item is allowed.
   */
  public abstract void setItem(@Nullable CustAadharViewModel item);

  @Nullable
  public CustAadharViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCustAadhaarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustAadhaarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityCustAadhaarBinding>inflateInternal(inflater, R.layout.activity_cust_aadhaar, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustAadhaarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustAadhaarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller attaches getRoot().
    return ViewDataBinding.<ActivityCustAadhaarBinding>inflateInternal(inflater, R.layout.activity_cust_aadhaar, null, false, component);
  }

  public static ActivityCustAadhaarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustAadhaarBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the cast assumes the binding found for it is of
    // this type.
    return (ActivityCustAadhaarBinding)bind(component, view, R.layout.activity_cust_aadhaar);
  }
}

package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustIPVGuideViewModel;

/**
 * Automatically generated ViewDataBinding implementation. DO NOT EDIT
 */
public abstract class ActivityCustIpvGuideBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final ExpandableListView lvStpes;

  /**
   * {@link CustIPVGuideViewModel}
   */
  protected CustIPVGuideViewModel mItem;

  /**
   * Called internally by Data Binding.
   */
  protected ActivityCustIpvGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ExpandableListView lvStpes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.lvStpes = lvStpes;
  }

  public abstract void setItem(@Nullable CustIPVGuideViewModel item);

  @Nullable
  public CustIPVGuideViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCustIpvGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityCustIpvGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((ActivityCustIpvGuideBinding)inflateInternal(inflater, R.layout.activity_cust_ipv_guide, root, attachToRoot, component));
  }

  @NonNull
  public static ActivityCustIpvGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityCustIpvGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((ActivityCustIpvGuideBinding)inflateInternal(inflater, R.layout.activity_cust_ipv_guide, null, false, component));
  }

  public static ActivityCustIpvGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityCustIpvGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return ((ActivityCustIpvGuideBinding)bind(component, view, R.layout.activity_cust_ipv_guide));
  }
}

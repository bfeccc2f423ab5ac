/*
 * Gives typed access to the progress bar, refresh layout, tab strip and pager of
 * R.layout.activity_uao_tab and holds the UAOTabViewModel set on it. The pager is the
 * CustomViewPager class from com.cynolin.uao.controls, so the cast in the subclass constructor
 * relies on the layout declaring that type. A subclass implements setViewModel, and getViewModel
 * returns what it stored. Every static inflate and bind overload reaches the same layout id, and
 * the shorter ones supply DataBindingUtil's default component.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cynolin.uao.controls.CustomViewPager;
import com.cynolin.uao.viewmodel.UAOTabViewModel;
import com.google.android.material.tabs.TabLayout;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_tab and its bound variables.
 */
public abstract class ActivityUaoTabBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final CustomViewPager viewpager;

  /**
   * Null until setViewModel runs; getViewModel returns it unchanged.
   */
  @Bindable
  protected UAOTabViewModel mViewModel;

  /**
   * Stores each view as passed; the views come from the array the subclass maps from the inflated
   * root.
   */
  protected ActivityUaoTabBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ProgressBar progress
      , SwipeRefreshLayout swipeRefresh
      , TabLayout tabs
      , CustomViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.swipeRefresh = swipeRefresh;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  public abstract void setViewModel(@Nullable UAOTabViewModel viewModel);

  @Nullable
  public UAOTabViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityUaoTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; attachToRoot decides whether the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument types the result for activity_uao_tab.
    return ViewDataBinding.<ActivityUaoTabBinding>inflateInternal(inflater, R.layout.activity_uao_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attach set to false inflate the layout detached.
    return ViewDataBinding.<ActivityUaoTabBinding>inflateInternal(inflater, R.layout.activity_uao_tab, null, false, component);
  }

  public static ActivityUaoTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoTabBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an activity_uao_tab layout, or the cast fails.
    return (ActivityUaoTabBinding)bind(component, view, R.layout.activity_uao_tab);
  }
}

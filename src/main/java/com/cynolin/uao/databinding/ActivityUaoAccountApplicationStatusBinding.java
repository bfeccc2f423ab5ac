/*
 * Declares the typed handle for the account application status screen: a filter image, a
 * RecyclerView and a SwipeRefreshLayout. It has no bindable variables, so screen code works with
 * the three views directly. The static inflate and bind methods pass
 * R.layout.activity_uao_account_application_status to ViewDataBinding, which returns the concrete
 * subclass registered for that layout.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_account_application_status.
 */
public abstract class ActivityUaoAccountApplicationStatusBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final RecyclerView recyclerCommon;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * No variable slot is declared, so the constructor only stores the three views after
   * ViewDataBinding's own setup; the order must match the subclass's call.
   */
  protected ActivityUaoAccountApplicationStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView ivFilter
      , RecyclerView recyclerCommon
      , SwipeRefreshLayout swiperefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFilter = ivFilter;
    this.recyclerCommon = recyclerCommon;
    this.swiperefresh = swiperefresh;
  }

  @NonNull
  public static ActivityUaoAccountApplicationStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoAccountApplicationStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityUaoAccountApplicationStatusBinding>inflateInternal(inflater, R.layout.activity_uao_account_application_status, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoAccountApplicationStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoAccountApplicationStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent and returned detached.
    return ViewDataBinding.<ActivityUaoAccountApplicationStatusBinding>inflateInternal(inflater, R.layout.activity_uao_account_application_status, null, false, component);
  }

  public static ActivityUaoAccountApplicationStatusBinding bind(@NonNull View view) {
    // The view must be the root of a tree inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoAccountApplicationStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the binding registered for this layout ID extends this class.
    return (ActivityUaoAccountApplicationStatusBinding)bind(component, view, R.layout.activity_uao_account_application_status);
  }
}

/*
 * Gives typed access to the single MaterialButton of R.layout.layout_form_download_n_proceed.
 * There are no variables, so a caller attaches text and click handling straight to
 * downloadProceed. The inflate and bind overloads fill in a missing component with
 * DataBindingUtil.getDefaultComponent() and pass this layout id to ViewDataBinding to get the
 * subclass instance.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_form_download_n_proceed.
 */
public abstract class LayoutFormDownloadNProceedBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton downloadProceed;

  /**
   * The button is located by the subclass and handed in already cast to MaterialButton.
   */
  protected LayoutFormDownloadNProceedBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton downloadProceed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadProceed = downloadProceed;
  }

  @NonNull
  public static LayoutFormDownloadNProceedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component; attachToRoot true adds the inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFormDownloadNProceedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.layout_form_download_n_proceed and returns the binding built for it.
    return ViewDataBinding.<LayoutFormDownloadNProceedBinding>inflateInternal(inflater, R.layout.layout_form_download_n_proceed, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFormDownloadNProceedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFormDownloadNProceedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give a detached tree without parent layout params.
    return ViewDataBinding.<LayoutFormDownloadNProceedBinding>inflateInternal(inflater, R.layout.layout_form_download_n_proceed, null, false, component);
  }

  public static LayoutFormDownloadNProceedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFormDownloadNProceedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_form_download_n_proceed tree.
    return (LayoutFormDownloadNProceedBinding)bind(component, view, R.layout.layout_form_download_n_proceed);
  }
}

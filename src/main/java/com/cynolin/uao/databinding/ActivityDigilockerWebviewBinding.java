/*
 * Gives screen code typed handles to a progress layout, a progress bar and a web view, and the
 * static ways to create them. inflate builds the view tree from the layout resource, and bind
 * attaches to a tree already built. The shorter overloads pass the default component on to their
 * deprecated siblings, which hand the layout id to ViewDataBinding. The view fields are final and
 * set once in the constructor, so they stay valid for the binding's whole life.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_digilocker_webview.
 */
public abstract class ActivityDigilockerWebviewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * The view arguments come in the order the subclass pulls them from its mapped array.
   * _localFieldCount is the number of observable slots the base class reserves.
   */
  protected ActivityDigilockerWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout layoutProgress
      , ProgressBar progressBar
      , WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityDigilockerWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDigilockerWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDigilockerWebviewBinding>inflateInternal(inflater, R.layout.activity_digilocker_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDigilockerWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDigilockerWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is unattached, and the caller
    // must add it to a window or container itself.
    return ViewDataBinding.<ActivityDigilockerWebviewBinding>inflateInternal(inflater, R.layout.activity_digilocker_webview, null, false, component);
  }

  public static ActivityDigilockerWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDigilockerWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDigilockerWebviewBinding)bind(component, view, R.layout.activity_digilocker_webview);
  }
}

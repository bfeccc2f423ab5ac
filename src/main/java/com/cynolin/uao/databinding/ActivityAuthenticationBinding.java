/*
 * Gives typed access to the authentication layout's progress container, progress bar and WebView.
 * The inflate overloads without a component fill in DataBindingUtil's default component and
 * delegate to the overloads that take one. Those pass the layout id to
 * ViewDataBinding.inflateInternal, and bind goes through ViewDataBinding.bind. The concrete
 * binding the library builds is cast to this type, and its constructor fills the three fields.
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
 * Typed access to the views of R.layout.activity_authentication.
 */
public abstract class ActivityAuthenticationBinding extends ViewDataBinding {
  /**
   * Container found under R.id.layout_progress; the field is final and set only by the
   * constructor.
   */
  @NonNull
  public final LinearLayout layoutProgress;

  /**
   * Progress bar found under R.id.progress_bar.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * WebView found under R.id.web_view; the binding only holds it, and loading content is left to
   * the caller.
   */
  @NonNull
  public final WebView webView;

  /**
   * The three views arrive already cast by the subclass; the local field count sizes
   * ViewDataBinding's table of watched observables.
   */
  protected ActivityAuthenticationBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout layoutProgress
      , ProgressBar progressBar
      , WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  /**
   * With attachToRoot false, root only lends layout parameters; with true, the inflated layout is
   * added to it.
   */
  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding inflates the layout id and returns the binding for it, typed to this class.
   */
  @NonNull
  @Deprecated
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthenticationBinding>inflateInternal(inflater, R.layout.activity_authentication, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root gets no layout parameters until it is added to a container.
   */
  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthenticationBinding>inflateInternal(inflater, R.layout.activity_authentication, null, false, component);
  }

  /**
   * For a view already inflated from this layout; uses the default component like the inflate
   * overloads.
   */
  public static ActivityAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAuthenticationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from this layout.
    return (ActivityAuthenticationBinding)bind(component, view, R.layout.activity_authentication);
  }
}

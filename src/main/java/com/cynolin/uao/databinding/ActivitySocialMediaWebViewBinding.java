/*
 * Declares the view holder for the activity_social_media_web_view layout, exposing a WebView and a
 * progress bar with its surrounding layout. The toolbar is exposed as the nested LayoutToolBinding
 * of an included layout rather than as a plain view. It has no bound variables. Static inflate and
 * bind factories hand the layout resource to ViewDataBinding, which returns the concrete subclass
 * that supplies these references through the protected constructor.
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

public abstract class ActivitySocialMediaWebViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Binding object of the included toolbar layout; its own views are reached through this field.
   */
  @NonNull
  public final LayoutToolBinding toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Views and the included binding arrive already resolved; _localFieldCount is the count of
   * observed objects handed to ViewDataBinding.
   */
  protected ActivitySocialMediaWebViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutProgress, ProgressBar progressBar,
      LayoutToolBinding toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static ActivitySocialMediaWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorter overloads fill in the default binding component and delegate.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySocialMediaWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySocialMediaWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<ActivitySocialMediaWebViewBinding>inflateInternal(inflater, R.layout.activity_social_media_web_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySocialMediaWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the view unattached.
    return ViewDataBinding.<ActivitySocialMediaWebViewBinding>inflateInternal(inflater, R.layout.activity_social_media_web_view, null, false, component);
  }

  /**
   * Binds to an already inflated view of this layout.
   */
  public static ActivitySocialMediaWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySocialMediaWebViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySocialMediaWebViewBinding)bind(component, view, R.layout.activity_social_media_web_view);
  }
}

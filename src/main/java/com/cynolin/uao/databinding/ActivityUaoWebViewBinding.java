/*
 * Holds typed references to the accept button, its container, the optional included toolbar
 * binding and the WebView of R.layout.activity_uao_web_view, and offers the static ways to get an
 * instance. Every inflate and bind overload ends in a deprecated variant that takes a component.
 * That variant either inflates the layout or attaches to a view already inflated from it. The
 * concrete subclass then fills the four final fields through the constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_uao_web_view; the subclass binds them.
 */
public abstract class ActivityUaoWebViewBinding extends ViewDataBinding {
  @NonNull
  public final Button acceptButton;

  @NonNull
  public final LinearLayout acceptLayout;

  /**
   * Null when the layout in use carries no toolbar include, so callers must check it before use.
   */
  @Nullable
  public final LayoutToolBinding toolbar;

  @NonNull
  public final WebView webView;

  protected ActivityUaoWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Button acceptButton
      , LinearLayout acceptLayout
      , LayoutToolBinding toolbar
      , WebView webView) {
    // The base class must be set up before the view fields are assigned; _localFieldCount sizes
    // its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.acceptLayout = acceptLayout;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityUaoWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component set app-wide through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUaoWebViewBinding>inflateInternal(inflater, R.layout.activity_uao_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaoWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUaoWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityUaoWebViewBinding>inflateInternal(inflater, R.layout.activity_uao_web_view, null, false, component);
  }

  public static ActivityUaoWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUaoWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUaoWebViewBinding)bind(component, view, R.layout.activity_uao_web_view);
  }
}

/*
 * Holds the views of R.layout.layout_persona_capture: a WebView, a ProgressBar and a LinearLayout
 * named layoutProgress. It also provides the static inflate and bind entry points. No model is
 * bound, so the caller loads content into webView and changes the visibility of the progress views
 * itself.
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

public abstract class LayoutPersonaCaptureBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  protected LayoutPersonaCaptureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutProgress, ProgressBar progressBar, WebView webView) {
    // _localFieldCount is the number of observed fields in the subclass; the three views arrive
    // already located.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public static LayoutPersonaCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent; the overload that takes an explicit
    // component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPersonaCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // A non-null root with attachToRoot true adds the inflated layout to that parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_persona_capture, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutPersonaCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPersonaCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the caller must attach the returned root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_persona_capture, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutPersonaCaptureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPersonaCaptureBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (LayoutPersonaCaptureBinding)bind(bindingComponent, view, R.layout.layout_persona_capture);
  }
}

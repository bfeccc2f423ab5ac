/*
 * Gives callers a typed binding for the layout_sk_old_ui_footer layout, created by inflating it or
 * by attaching to an existing view. The layout defines no named views or variables, so only
 * ViewDataBinding's own behavior is available. Each short overload adds DataBindingUtil's default
 * component and forwards to a deprecated overload that performs the inflate or bind.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_sk_old_ui_footer.
 */
public abstract class LayoutSkOldUiFooterBinding extends ViewDataBinding {
  protected LayoutSkOldUiFooterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutSkOldUiFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true the footer is added to root. Otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSkOldUiFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Passing this layout id is what selects the old-style footer rather than any other layout.
    return ViewDataBinding.<LayoutSkOldUiFooterBinding>inflateInternal(inflater, R.layout.layout_sk_old_ui_footer, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSkOldUiFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSkOldUiFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses no parent and does not attach, so the caller places the returned root view itself.
    return ViewDataBinding.<LayoutSkOldUiFooterBinding>inflateInternal(inflater, R.layout.layout_sk_old_ui_footer, null, false, component);
  }

  public static LayoutSkOldUiFooterBinding bind(@NonNull View view) {
    // Attaches to a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSkOldUiFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of a layout_sk_old_ui_footer layout.
    return (LayoutSkOldUiFooterBinding)bind(component, view, R.layout.layout_sk_old_ui_footer);
  }
}

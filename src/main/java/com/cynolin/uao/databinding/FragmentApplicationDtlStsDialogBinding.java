/*
 * Provides a typed binding for R.layout.fragment_application_dtl_sts_dialog, which exposes no
 * views or variables, so the class adds no fields to ViewDataBinding. The static inflate overloads
 * create the view tree from that layout id, attaching it to a parent when asked, and the bind
 * overloads wrap a tree already inflated. Each public form without a component uses the default
 * and hands off to the deprecated form.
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
 * Typed access to the views of R.layout.fragment_application_dtl_sts_dialog.
 */
public abstract class FragmentApplicationDtlStsDialogBinding extends ViewDataBinding {
  /**
   * Only subclasses construct it; outside code goes through inflate or bind.
   */
  protected FragmentApplicationDtlStsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentApplicationDtlStsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters for the new tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentApplicationDtlStsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentApplicationDtlStsDialogBinding>inflateInternal(inflater, R.layout.fragment_application_dtl_sts_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentApplicationDtlStsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentApplicationDtlStsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentApplicationDtlStsDialogBinding>inflateInternal(inflater, R.layout.fragment_application_dtl_sts_dialog, null, false, component);
  }

  public static FragmentApplicationDtlStsDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentApplicationDtlStsDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentApplicationDtlStsDialogBinding)bind(component, view, R.layout.fragment_application_dtl_sts_dialog);
  }
}

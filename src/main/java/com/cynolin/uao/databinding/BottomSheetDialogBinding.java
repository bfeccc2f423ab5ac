/*
 * Declares the typed binding for the bottom_sheet_dialog layout: three public LinearLayout handles
 * fixed at construction, plus static factories that inflate or bind that layout. The
 * three-argument and one-argument inflate and the one-argument bind read DataBindingUtil's default
 * component and forward to the deprecated overloads. Those overloads pass
 * R.layout.bottom_sheet_dialog to ViewDataBinding, so the matching concrete subclass is built.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class BottomSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout camera;

  @NonNull
  public final LinearLayout cancel;

  @NonNull
  public final LinearLayout upload;

  /**
   * Only subclasses call it, and they pass views already found in the inflated tree; the local
   * field count goes straight to ViewDataBinding.
   */
  protected BottomSheetDialogBinding(@Nullable final Object _bindingComponent, @NonNull final View _root,
      final int _localFieldCount, @androidx.annotation.NonNull LinearLayout camera,
      @androidx.annotation.NonNull LinearLayout cancel, @androidx.annotation.NonNull LinearLayout upload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.camera = camera;
    this.cancel = cancel;
    this.upload = upload;
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates with no parent and no attach, so the returned root view is not attached anywhere.
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, null, false, component);
  }

  public static BottomSheetDialogBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetDialogBinding bind(@NonNull final View view, @Nullable final Object component) {
    // Binds an already inflated view; the cast assumes the view came from bottom_sheet_dialog,
    // because the layout id selects the binding class.
    return (BottomSheetDialogBinding)bind(component, view, R.layout.bottom_sheet_dialog);
  }
}

/*
 * Gives screen code typed handles to the OK button and the instruction text of
 * R.layout.fragment_video_instruction_dialog. It builds them either by inflating that layout or by
 * binding a view already inflated from it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and both bind overloads go through
 * ViewDataBinding.bind with the same id. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the two view references
 * through the protected constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_video_instruction_dialog.
 */
public abstract class FragmentVideoInstructionDialogBinding extends ViewDataBinding {
  /**
   * Assigned once by the subclass constructor and final, so each binding object keeps pointing at
   * the views of the tree it was built from.
   */
  @NonNull
  public final MaterialButton buttonOk;

  @NonNull
  public final TextView textInstruction;

  protected FragmentVideoInstructionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton buttonOk
      , TextView textInstruction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOk = buttonOk;
    this.textInstruction = textInstruction;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the caller must add the
   * returned root view to a parent itself.
   */
  @NonNull
  public static FragmentVideoInstructionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoInstructionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoInstructionDialogBinding>inflateInternal(inflater, R.layout.fragment_video_instruction_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoInstructionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoInstructionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoInstructionDialogBinding>inflateInternal(inflater, R.layout.fragment_video_instruction_dialog, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_video_instruction_dialog, because
   * the two-argument overload casts the result to this type.
   */
  public static FragmentVideoInstructionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoInstructionDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVideoInstructionDialogBinding)bind(component, view, R.layout.fragment_video_instruction_dialog);
  }
}

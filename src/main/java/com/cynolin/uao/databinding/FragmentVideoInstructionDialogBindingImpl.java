/*
 * Holds the concrete binding for the video-instruction dialog. Its constructor resolves the root
 * LinearLayout, the OK button and the instruction text from the inflated tree, then hands the two
 * named views to the base class. The layout has no variables and no observable fields, so
 * setVariable, onFieldChange and executeBindings have nothing to apply. The dirty flag only
 * records whether a rebind is still pending.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.R;

/**
 * Finds the views of R.layout.fragment_video_instruction_dialog and keeps its variables; the screen code fills the views.
 */
public class FragmentVideoInstructionDialogBindingImpl extends FragmentVideoInstructionDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Lets mapBindings put views found by id into fixed slots: button_ok at index 1 and
    // text_instruction at index 2, with the root at index 0. That is why the array size passed
    // below is 3.
    sViewsWithIds.put(R.id.button_ok, 1);
    sViewsWithIds.put(R.id.text_instruction, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * 0x1 is the only bit in use, a full invalidation; any non-zero value makes hasPendingBindings
   * return true until executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1;

  public FragmentVideoInstructionDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentVideoInstructionDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

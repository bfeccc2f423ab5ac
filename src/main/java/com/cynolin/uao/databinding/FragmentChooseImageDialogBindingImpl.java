/*
 * Finds the image dialog's root and its four id'd views, then passes the four views to the base
 * class in index order. With no variables or observed fields, the dirty cycle only sets one bit in
 * invalidateAll and clears it in executeBindings.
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
 * Finds the views of R.layout.fragment_choose_image_dialog and keeps its variables; the screen code fills the views.
 */
public class FragmentChooseImageDialogBindingImpl extends FragmentChooseImageDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Indexes 1 to 3 hold the camera, gallery and PDF rows and index 4 the cancel text, in the
    // order the constructor passes them up.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_camera, 1);
    sViewsWithIds.put(R.id.layout_gallery, 2);
    sViewsWithIds.put(R.id.layout_pdf, 3);
    sViewsWithIds.put(R.id.text_cancel, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1;

  public FragmentChooseImageDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: the root plus four id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentChooseImageDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed fields; the casts rely on each id naming a view of the type written here.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag mapBindings used to find the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves one dirty bit so the binding reports pending work until its first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A single bit covers the only dirty case, a full invalidation.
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
    // No variables, so every id is refused.
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no rebind is ever requested from here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Only resets the flag; no view is touched.
      mDirtyFlags = 0;
    }
  }
}

/*
 * Concrete binding for layout_alert_registration_done. The constructor maps the tree, passes the
 * four id-found views to the base class, keeps the root LinearLayout, records itself on the root
 * and invalidates. With no variables to apply, executeBindings only clears the dirty flags.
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
 * Finds the views of R.layout.layout_alert_registration_done and keeps its variables; the screen code fills the views.
 */
public class LayoutAlertRegistrationDoneBindingImpl extends LayoutAlertRegistrationDoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each id maps to the slot from which the constructor reads that view: the button at 1, the
    // image at 2, the subtitle at 3 and the title at 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.buttonStart, 1);
    sViewsWithIds.put(R.id.imageview, 2);
    sViewsWithIds.put(R.id.textViewSubTitle, 3);
    sViewsWithIds.put(R.id.textViewTitle, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * All bits start dirty; the constructor's invalidateAll replaces this with 0x1.
   */
  private long mDirtyFlags = -1;

  public LayoutAlertRegistrationDoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root and four id views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LayoutAlertRegistrationDoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root so a later bind on that view returns it.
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
    // The layout has no variables, so false is returned for every id.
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
      // Clearing inside the lock keeps a concurrent invalidateAll from being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

/*
 * Maps the views of R.layout.activity_uao_tab into the base class's fields and stores a
 * UAOTabViewModel without binding any view to it; executeBindings only takes and clears the dirty
 * bits. setViewModel and invalidateAll still set bits and request a rebind, so hasPendingBindings
 * reports true until that pass runs. Screen code reaches the progress bar, refresh layout, tabs
 * and pager through the base class fields.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.BR;
import com.cynolin.uao.R;

/**
 * Finds the views of R.layout.activity_uao_tab and keeps its variables; the screen code fills the views.
 */
public class ActivityUaoTabBindingImpl extends ActivityUaoTabBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progress, 1);
    sViewsWithIds.put(R.id.swipe_refresh, 2);
    sViewsWithIds.put(R.id.tabs, 3);
    // These take indexes 1 to 4 of the mapped array; the root is index 0, five entries in all.
    sViewsWithIds.put(R.id.viewpager, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * -1 marks everything dirty until the first pass.
   */
  private long mDirtyFlags = -1;

  public ActivityUaoTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityUaoTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so nothing on the view model is observed.
    super(bindingComponent, root, 0
        , (android.widget.ProgressBar) bindings[1]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (com.cynolin.uao.controls.CustomViewPager) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Requests the first pass even though that pass writes nothing to the views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x3L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True after any setter or invalidate call until the next pass clears the bits.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only BR.viewModel is handled; other ids return false.
    if (BR.viewModel == variableId) {
      setViewModel((com.cynolin.uao.viewmodel.UAOTabViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.cynolin.uao.viewmodel.UAOTabViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Property listeners hear of the new view model; the rebind that follows only clears the bits.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No slots are registered, so no change is ever handled.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Taking and clearing the bits is the whole pass; no view depends on the view model.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

/*
 * Binds R.layout.activity_social_media_web_view, which declares no variables. The constructor
 * finds five slots, one of them the included layout_tool toolbar binding, and the binding's own
 * passes only keep that child in step. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to the toolbar, so it is dirtied, queried and run together with its
 * parent.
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
 * Finds the views of R.layout.activity_social_media_web_view and keeps its variables; the screen code fills the views.
 */
public class ActivitySocialMediaWebViewBindingImpl extends ActivitySocialMediaWebViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Five slots in all; the include at index 3 sits under the root at index 0 and is built from
    // R.layout.layout_tool.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, new String[] {"layout_tool"}, new int[] {3}, new int[] {R.layout.layout_tool});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_progress, 1);
    sViewsWithIds.put(R.id.progress_bar, 2);
    // Index 3 is left out here because the include supplies it through sIncludes.
    sViewsWithIds.put(R.id.web_view, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1;

  public ActivitySocialMediaWebViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivitySocialMediaWebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable slots: nothing in this layout is watched.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ProgressBar) bindings[2]
        , (com.cynolin.uao.databinding.LayoutToolBinding) bindings[3]
        , (android.webkit.WebView) bindings[4]
        );
    // Registers the toolbar as a child, so its rebind requests go through this binding.
    setContainedBinding(this.toolbar);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A single bit, since there are no variables to track separately.
      mDirtyFlags = 0x1L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist, so every ID is refused.
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The toolbar gets the same lifecycle owner as this binding.
    toolbar.setLifecycleOwner(lifecycleOwner);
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
    // Runs the toolbar's pending bindings within this pass, after the flags are cleared.
    executeBindingsOn(toolbar);
  }
}

/*
 * Concrete binding for one item_application_step row. Construction maps seven views: the root at
 * slot 0, the four views with ids at slots 1 to 4, which go to the parent class, and two TextViews
 * at slots 5 and 6. It then marks everything dirty. setItem, or setVariable with BR.item, stores
 * the step, sets bit 0x1 and requests a rebind. executeBindings later copies and clears
 * mDirtyFlags under the lock and, when 0x1 is set, writes both texts and chooses the message
 * view's visibility.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.cynolin.uao.BR;
import com.cynolin.uao.R;

/**
 * Binds one ApplicationStepper row: the stage's name and the step's message (hidden when empty);
 * AppStepperAdapter sets the icons and the connector colours.
 */
public class ItemApplicationStepBindingImpl extends ItemApplicationStepBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Maps each view id to its slot in the array mapBindings returns; slots 5 and 6 have no entry
    // here, and slot 0 is the root.
    sViewsWithIds.put(R.id.imageview_status, 1);
    sViewsWithIds.put(R.id.iv_next, 2);
    sViewsWithIds.put(R.id.view_status1, 3);
    sViewsWithIds.put(R.id.view_status2, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The stage's name and the step's message.
  @NonNull
  private final android.widget.TextView mboundView5;
  @NonNull
  private final android.widget.TextView mboundView6;

  /**
   * -1 sets every bit until the constructor's invalidateAll replaces it with 0x7.
   */
  private long mDirtyFlags = -1;

  public ItemApplicationStepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the array size, covering slots 0 to 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ItemApplicationStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the mapping tag on each bound TextView; setRootTag then records this binding on the
    // root.
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    setRootTag(root);
    // At this point mItem is still null, so the first pass blanks the name, blanks the message and
    // sets the message view to GONE.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 includes bit 0x1, so a full invalidation always rewrites both texts on the next pass.
      mDirtyFlags = 0x7L;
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
    // Returns true only for BR.item; any other id leaves the binding untouched and returns false.
    // A value that is not an ApplicationStepper makes the cast throw ClassCastException.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.ApplicationStepper) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.ApplicationStepper item) {
    // The field is written before the dirty bit is set, so the pass that the request schedules
    // reads the new step.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    // Only schedules the pass; the views change when executeBindings runs, not inside this call.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: none, the step is a plain object read on each setItem.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing under one lock means a setItem arriving during the pass keeps its bit
      // for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.model.ApplicationStepper item = mItem;
    if ((dirtyFlags & 0x1L) != 0) {
      // name is null when the item or its stage is null; setText with null leaves the view empty.
      String name = item != null && item.getStage() != null ? item.getStage().getName() : null;
      String message = item != null ? item.getMessage() : null;
      TextViewBindingAdapter.setText(this.mboundView5, name);
      TextViewBindingAdapter.setText(this.mboundView6, message);
      // Worked cases: a null message or "" gives GONE, so that line of the row collapses;
      // "Documents verified" gives VISIBLE; " " is not empty, so it stays visible.
      this.mboundView6.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }
  }
}

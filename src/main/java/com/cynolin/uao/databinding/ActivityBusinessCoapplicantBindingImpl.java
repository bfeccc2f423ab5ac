/*
 * Builds the business coapplicant binding by mapping three slots: the root LinearLayout, then the
 * add and done buttons in the parent constructor's order. The constructor registers one click
 * listener on each button. Each listener looks up mItem when tapped, so a view model set later
 * through setItem or setVariable takes effect without registering again. Two dirty bits are
 * guarded by this object's lock: setItem sets 0x1 and invalidateAll sets 0x3.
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
 * Finds the views of the layout and routes its taps to the view model.
 */
public class ActivityBusinessCoapplicantBindingImpl extends ActivityBusinessCoapplicantBinding {

  /**
   * No included layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * View id to slot; slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_add_coapplicant, 1);
    // Slots 1 and 2 must follow the parent constructor's argument order, or a cast below throws.
    sViewsWithIds.put(R.id.action_done, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * All bits set, so a first pass is pending from the start.
   */
  private long mDirtyFlags = -1;

  public ActivityBusinessCoapplicantBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root and two buttons.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityBusinessCoapplicantBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so no observable is watched.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The taps the layout routes to the view model.
    this.actionAddCoapplicant.setOnClickListener(v -> {
      // A tap before setItem, or after setItem(null), does nothing instead of throwing.
      if (mItem != null) {
        mItem.addCoapplicant();
      }
    });
    this.actionDone.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.done();
      }
    });

    // Stores this binding on the root so later lookups of the view return it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3 covers the item bit 0x1 and bit 0x2, which only this method sets.
      mDirtyFlags = 0x3L;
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
    boolean variableSet = true;
    // Only BR.item is accepted; the cast throws if the value is not a
    // BusinessCoapplicantViewModel, and other ids return false.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.BusinessCoapplicantViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.BusinessCoapplicantViewModel item) {
    // Once stored, the value is what the next button tap uses.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners of this binding that item changed, then schedules a rebind.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Snapshot and reset share setItem's lock, so a bit set afterwards is kept for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

/*
 * Ties the stepper screen's header texts and submit button to four observables of an
 * AppStepperViewModel. setItem and any observable change set dirty bits (0x1 for the item, 0x2 for
 * a field) and ask for a rebind. executeBindings then clears the bits and refreshes all three
 * views at once.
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
 * Finds the views of R.layout.activity_application_stepper and keeps its variables; the screen code fills the views.
 */
public class ActivityApplicationStepperBindingImpl extends ActivityApplicationStepperBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The submit button and step list are found by id as slots 1–2; the root is slot 0, and the
    // two header texts are slots 3–4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_submit, 1);
    sViewsWithIds.put(R.id.recycler_steps, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView3;
  @NonNull
  private final android.widget.TextView mboundView4;

  /**
   * All bits are set until invalidateAll in the constructor narrows them to 0x3.
   */
  private long mDirtyFlags = -1;

  public ActivityApplicationStepperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityApplicationStepperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Four observer slots, matching updateRegistration indexes 0–3 below.
    super(bindingComponent, root, 4
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // No 0x4 here, because this layout has no text watchers to install.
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
    // Any other variable id is refused with false.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.AppStepperViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.AppStepperViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    // Schedules the pass rather than running it here.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
    if (fieldId == BR._all) {
      synchronized (this) {
        // The changed slot is not checked: a change in any of the four marks the whole header for
        // refresh.
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Flags are snapshotted and zeroed under the lock, so changes that arrive during the pass
    // trigger a later one.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.AppStepperViewModel item = mItem;
    androidx.databinding.ObservableField<String> title = item != null ? item.titleObservableField : null;
    androidx.databinding.ObservableField<String> subtitle = item != null ? item.subtitle : null;
    androidx.databinding.ObservableBoolean enableSubmit = item != null ? item.enableSubmit : null;
    androidx.databinding.ObservableBoolean loanApplicable = item != null ? item.loanApplicable : null;
    // These are plain observables, so changes reach onFieldChange without a lifecycle owner; a
    // null item unregisters all four.
    updateRegistration(0, title);
    updateRegistration(1, subtitle);
    updateRegistration(2, enableSubmit);
    updateRegistration(3, loanApplicable);
    // Unlike the bank form, this runs with a null item too, clearing both texts and disabling
    // submit.
    if ((dirtyFlags & 0x3L) != 0) {
      // How many steps are left (the applicant's name once submitted), and submit once every
      // step is done or, for an application sent back, once its observations are addressed.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, title != null ? title.get() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, subtitle != null ? subtitle.get() : null);
      // Either flag enables submit: enableSubmit false with loanApplicable true still gives an
      // enabled button, while two nulls give a disabled one.
      this.btnSubmit.setEnabled((enableSubmit != null && enableSubmit.get()) || (loanApplicable != null && loanApplicable.get()));
    }
  }
}

/*
 * Binds the co-applicant document layout to a CustCoapplicantDocumentViewModel. The constructor
 * resolves the root and five buttons, wires each button's tap to the matching view model method,
 * and calls invalidateAll. setItem, or any change in the three observed LiveData fields, schedules
 * executeBindings. That pass re-registers those fields and recomputes each button's visibility and
 * the submit button's enabled state from their current values.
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
 * Binds a CustCoapplicantDocumentViewModel: each document shows its add or its delete button as
 * its details are shown, submit is enabled once both are, and the taps go to the view model.
 */
public class ActivityCustCoApplicantDocumentBindingImpl extends ActivityCustCoApplicantDocumentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_add_aadhaar, 1);
    sViewsWithIds.put(R.id.action_add_pan, 2);
    sViewsWithIds.put(R.id.action_call_submit, 3);
    sViewsWithIds.put(R.id.action_delete_aadhaar, 4);
    sViewsWithIds.put(R.id.action_delete_pan, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * Bit 0x1 is a new item, 0x2 a change in an observed field and 0x4 a full rebind, so
   * invalidateAll sets all three as 0x7.
   */
  private long mDirtyFlags = -1;

  public ActivityCustCoApplicantDocumentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityCustCoApplicantDocumentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observed slots, one for each LiveData listed in onFieldChange.
    super(bindingComponent, root, 3
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Each listener reads mItem when tapped, so it follows the latest setItem and ignores taps
    // while no item is set.
    this.actionAddAadhaar.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.addAadhaar();
      }
    });
    this.actionAddPan.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.addPan();
      }
    });
    this.actionCallSubmit.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.callSubmit();
      }
    });
    this.actionDeleteAadhaar.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.deleteAadhaar();
      }
    });
    this.actionDeletePan.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.deletePan();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.CustCoapplicantDocumentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CustCoapplicantDocumentViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: 0 showPanDetails, 1 showAadhaarDetails, 2 isValid.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      // Returning true tells the base class the change matters, so it schedules executeBindings.
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The dirty bits are not tested: every pass rebinds all the views, so it makes no difference
    // which bit caused the pass.
    com.cynolin.uao.viewmodel.CustCoapplicantDocumentViewModel item = mItem;
    // Registering on each pass moves the observers to a new item's LiveData and drops them when
    // item is null. The fields are observed only while a lifecycle owner is set on the binding.
    updateLiveDataRegistration(0, item != null ? item.showPanDetails : null);
    updateLiveDataRegistration(1, item != null ? item.showAadhaarDetails : null);
    updateLiveDataRegistration(2, item != null ? item.isValid : null);
    // With no item, the buttons keep whatever state the last pass gave them.
    if (item != null) {
      // A document is either to be added or, once its details show, to be deleted.
      boolean pan = Boolean.TRUE.equals(item.showPanDetails.getValue());
      // Boolean.TRUE.equals treats a null value as false. For example, before any value is posted,
      // both add buttons show, both delete buttons hide and submit stays disabled.
      boolean aadhaar = Boolean.TRUE.equals(item.showAadhaarDetails.getValue());
      this.actionAddPan.setVisibility(pan ? View.GONE : View.VISIBLE);
      this.actionDeletePan.setVisibility(pan ? View.VISIBLE : View.GONE);
      this.actionAddAadhaar.setVisibility(aadhaar ? View.GONE : View.VISIBLE);
      this.actionDeleteAadhaar.setVisibility(aadhaar ? View.VISIBLE : View.GONE);
      this.actionCallSubmit.setEnabled(Boolean.TRUE.equals(item.isValid.getValue()));
    }
  }
}

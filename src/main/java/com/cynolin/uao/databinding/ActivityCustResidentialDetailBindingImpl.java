/*
 * Binds the residential detail layout to a CustResidentialDetailViewModel and a
 * ResidentialDetailsEvent, and drives two nested party_address_detail bindings, one per address.
 * setItem, setEvent and changes in the view model's two address LiveData fields schedule
 * executeBindings. That pass gives each nested binding its label, its current ResidentModel and
 * the event, then runs their own passes. invalidateAll, hasPendingBindings and setLifecycleOwner
 * are passed down to both nested bindings so they keep step with this one.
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
 * Finds the views of R.layout.activity_cust_residential_detail and keeps its variables; the screen code fills the views.
 */
public class ActivityCustResidentialDetailBindingImpl extends ActivityCustResidentialDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The root, at index 0, includes the same address layout twice, bound at indexes 2 and 3.
    // mapBindings builds a nested binding for each.
    sIncludes.setIncludes(0, new String[] {"party_address_detail", "party_address_detail"}, new int[] {2, 3}, new int[] {R.layout.party_address_detail, R.layout.party_address_detail});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_get_loan, 1);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * Bit 0x1 is a new item, 0x2 a new event and 0x4 a change in an observed address field.
   * invalidateAll sets all three as 0x7.
   */
  private long mDirtyFlags = -1;

  public ActivityCustResidentialDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityCustResidentialDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observed slots: 0 for presentAddress and 1 for permanentAddress.
    super(bindingComponent, root, 2
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.cynolin.uao.databinding.PartyAddressDetailBinding) bindings[2]
        , (com.cynolin.uao.databinding.PartyAddressDetailBinding) bindings[3]
        );
    // Makes this binding the container of each nested binding, so their rebind requests go through
    // this one.
    setContainedBinding(this.layoutPermanentAddress);
    setContainedBinding(this.layoutPresentAddress);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.btnGetLoan.setOnClickListener(v -> {
      if (mItem != null) {
        // Passes the tapped button to the view model. Taps while no item is set are ignored.
        mItem.submitResidentialData(v);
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
    layoutPermanentAddress.invalidateAll();
    layoutPresentAddress.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either nested form counts as pending for the whole screen.
    if (layoutPermanentAddress.hasPendingBindings()) {
      return true;
    }
    if (layoutPresentAddress.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.CustResidentialDetailViewModel) variable);
    }
    else if (BR.event == variableId) {
      setEvent((com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CustResidentialDetailViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setEvent(@Nullable com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent event) {
    this.mEvent = event;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.event);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Gives the nested bindings the same lifecycle owner for any LiveData they observe.
    layoutPermanentAddress.setLifecycleOwner(lifecycleOwner);
    layoutPresentAddress.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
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
    com.cynolin.uao.viewmodel.CustResidentialDetailViewModel item = mItem;
    androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.ResidentModel> presentAddress = item != null ? item.presentAddress : null;
    androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.ResidentModel> permanentAddress = item != null ? item.permanentAddress : null;
    // Re-registering on each pass moves observation to a new item's LiveData, or to none when item
    // is null.
    updateLiveDataRegistration(0, presentAddress);
    updateLiveDataRegistration(1, permanentAddress);
    // A change to the event alone sets only 0x2, so only the second block runs and the addresses
    // are left alone. A new ResidentModel posted to either address sets 0x4 and pushes both
    // addresses again.
    if ((dirtyFlags & 0x4L) != 0 || (dirtyFlags & 0x1L) != 0) {
      // Each included form edits one of the two addresses the view model holds.
      this.layoutPresentAddress.setAtype(getRoot().getResources().getString(R.string.present_address));
      this.layoutPermanentAddress.setAtype(getRoot().getResources().getString(R.string.permanent_address));
      // The nested forms get the ResidentModel value held at this moment, not the LiveData itself.
      // A value posted later reaches them only through another pass here, and a null item or an
      // empty LiveData gives them null.
      this.layoutPresentAddress.setItem(presentAddress != null ? presentAddress.getValue() : null);
      this.layoutPermanentAddress.setItem(permanentAddress != null ? permanentAddress.getValue() : null);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.layoutPresentAddress.setEvent(mEvent);
      this.layoutPermanentAddress.setEvent(mEvent);
    }
    // Runs after the setters above, so the nested forms bind the values just handed to them in
    // this same pass.
    executeBindingsOn(layoutPermanentAddress);
    executeBindingsOn(layoutPresentAddress);
  }
}

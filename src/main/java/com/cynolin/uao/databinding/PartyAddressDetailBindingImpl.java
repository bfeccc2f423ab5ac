/*
 * Binds a resident address model, a type label and an error view model to one TextView and seven
 * EditTexts. Setters OR a bit into mDirtyFlags and request a rebind. executeBindings takes and
 * clears the bits under the lock and points local slots 0 to 4 at the error LiveData objects. It
 * then refreshes the label, the field texts and the field errors whose bits are set. Text typed
 * into the seven fields is copied back into the current item by inverse listeners. A change in a
 * watched error LiveData reaches onFieldChange, which marks the errors dirty for the next pass.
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
 * Finds the views of R.layout.party_address_detail and keeps its variables; the screen code fills the views.
 */
public class PartyAddressDetailBindingImpl extends PartyAddressDetailBinding {

  /**
   * Both tables are null: there are no included layouts and no id-only views, so every view is
   * found by its binding tag.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  /**
   * Index 0 is the root, 1 is the label, and 2 to 8 are the seven address fields, in the order of
   * the array mapBindings returns.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView1;
  @NonNull
  private final android.widget.EditText mboundView2;
  @NonNull
  private final android.widget.EditText mboundView3;
  @NonNull
  private final android.widget.EditText mboundView4;
  @NonNull
  private final android.widget.EditText mboundView5;
  @NonNull
  private final android.widget.EditText mboundView6;
  @NonNull
  private final android.widget.EditText mboundView7;
  @NonNull
  private final android.widget.EditText mboundView8;

  /** Writes mboundView2's text back: item.setFlatNumber(text); */
  private final androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = () -> {
    // The item is read at edit time, and with no item the edit is dropped. Nothing is announced
    // after the write, so observers of this binding are not told. The six listeners below follow
    // the same steps.
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView2);
      item.setFlatNumber(text);
    }
  };
  /** Writes mboundView3's text back: item.setBuildingName(text); */
  private final androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = () -> {
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView3);
      item.setBuildingName(text);
    }
  };
  /** Writes mboundView4's text back: item.setAreaName(text); */
  private final androidx.databinding.InverseBindingListener mboundView4androidTextAttrChanged = () -> {
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView4);
      item.setAreaName(text);
    }
  };
  /** Writes mboundView5's text back: item.setPincode(text); */
  private final androidx.databinding.InverseBindingListener mboundView5androidTextAttrChanged = () -> {
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView5);
      item.setPincode(text);
    }
  };
  /** Writes mboundView6's text back: item.setCity(text); */
  private final androidx.databinding.InverseBindingListener mboundView6androidTextAttrChanged = () -> {
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView6);
      item.setCity(text);
    }
  };
  /** Writes mboundView7's text back: item.setState(text); */
  private final androidx.databinding.InverseBindingListener mboundView7androidTextAttrChanged = () -> {
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView7);
      item.setState(text);
    }
  };
  /** Writes mboundView8's text back: item.setCountry(text); */
  private final androidx.databinding.InverseBindingListener mboundView8androidTextAttrChanged = () -> {
    com.cynolin.uao.model.ResidentModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PartyAddressDetailBindingImpl.this.mboundView8);
      item.setCountry(text);
    }
  };

  /**
   * Bits: 0x1 atype, 0x2 errordata, 0x4 event, 0x8 item, 0x10 full invalidation, 0x20 an error
   * LiveData changed. Starting at -1 keeps hasPendingBindings true until the constructor's
   * invalidateAll sets 0x1f.
   */
  private long mDirtyFlags = -1;

  public PartyAddressDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 tagged views: the root, the label and seven fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private PartyAddressDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 local slots, one for each error LiveData registered in executeBindings.
    super(bindingComponent, root, 5
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.EditText) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.EditText) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.EditText) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.EditText) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.EditText) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (android.widget.EditText) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (android.widget.EditText) bindings[8];
    this.mboundView8.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1f sets the four variable bits and the full bit but not 0x20. The errors are still
      // refreshed on this pass because 0x32 includes 0x10.
      mDirtyFlags = 0x1fL;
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
    // An id not declared here returns false and stores nothing. A value of the wrong type throws
    // ClassCastException at the cast.
    if (BR.atype == variableId) {
      setAtype((java.lang.String) variable);
    }
    else if (BR.errordata == variableId) {
      setErrordata((com.cynolin.uao.viewmodel.UAOAddressViewModel) variable);
    }
    else if (BR.event == variableId) {
      setEvent((com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent) variable);
    }
    else if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.ResidentModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAtype(@Nullable java.lang.String atype) {
    this.mAtype = atype;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.atype);
    super.requestRebind();
  }

  @Override
  public void setErrordata(@Nullable com.cynolin.uao.viewmodel.UAOAddressViewModel errordata) {
    this.mErrordata = errordata;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.errordata);
    super.requestRebind();
  }

  @Override
  public void setEvent(@Nullable com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent event) {
    this.mEvent = event;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.event);
    super.requestRebind();
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.ResidentModel item) {
    this.mItem = item;
    synchronized (this) {
      // Example: after setItem the flags are 0x8. 0x8 & 0x18 is nonzero, so the seven fields are
      // refilled, while 0x8 & 0x11 and 0x8 & 0x32 are 0, so the label and errors stay as they are.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 4: the error messages of errordata for the checked fields.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      // Returning true lets ViewDataBinding schedule a rebind, and any other field id is ignored.
      // localFieldId is not checked, so a change in any of the five slots re-reads all five
      // errors.
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing under the lock means a change arriving during this pass sets its bit
      // again and is handled by the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.model.ResidentModel item = mItem;
    com.cynolin.uao.viewmodel.UAOAddressViewModel errordata = mErrordata;
    // This runs on every pass regardless of the flags. Each slot is pointed at the current
    // errordata's LiveData, or emptied when errordata is null, so observation follows whichever
    // errordata is set.
    updateLiveDataRegistration(0, errordata != null ? errordata.addressLine1Error : null);
    updateLiveDataRegistration(1, errordata != null ? errordata.addressLine2Error : null);
    updateLiveDataRegistration(2, errordata != null ? errordata.pincodeError : null);
    updateLiveDataRegistration(3, errordata != null ? errordata.cityError : null);
    updateLiveDataRegistration(4, errordata != null ? errordata.state_error : null);
    // Attached on a full invalidation only, before the texts below are set, so (as in the
    // generated bindings) setting a different text also writes it back through the watchers.
    if ((dirtyFlags & 0x10L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, mboundView2androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, mboundView4androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, mboundView5androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, null, null, null, mboundView7androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView8, null, null, null, mboundView8androidTextAttrChanged);
    }
    // 0x11 is atype 0x1 or full 0x10. The label shows mAtype and is emptied when mAtype is null.
    if ((dirtyFlags & 0x11L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mAtype);
    }
    // A new address (or a rebind of the screen) fills the fields.
    if ((dirtyFlags & 0x18L) != 0) {
      // A null item empties all seven fields.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getFlatNumber() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getBuildingName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getAreaName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, item != null ? item.getPincode() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, item != null ? item.getCity() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, item != null ? item.getState() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, item != null ? item.getCountry() : null);
    }
    // 0x32 is errordata 0x2, full 0x10 and LiveData change 0x20. Example: a new pincode error
    // makes onFieldChange set 0x20, and 0x20 & 0x32 is nonzero, so all five errors are re-read. A
    // null value clears that field's error, and the area and country fields get no error here.
    if ((dirtyFlags & 0x32L) != 0) {
      this.mboundView2.setError(errordata != null ? errordata.addressLine1Error.getValue() : null);
      this.mboundView3.setError(errordata != null ? errordata.addressLine2Error.getValue() : null);
      this.mboundView5.setError(errordata != null ? errordata.pincodeError.getValue() : null);
      this.mboundView6.setError(errordata != null ? errordata.cityError.getValue() : null);
      this.mboundView7.setError(errordata != null ? errordata.state_error.getValue() : null);
    }
  }
}

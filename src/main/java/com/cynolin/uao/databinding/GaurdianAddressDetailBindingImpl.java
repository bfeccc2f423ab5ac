/*
 * Connects six EditText fields of R.layout.gaurdian_address_detail to a NomineeAddress in both
 * directions. setItem and setVm store the variable, set its dirty bit and request a rebind.
 * executeBindings later takes and clears the bits under the lock, attaches the text watchers on a
 * full invalidation, and copies the address fields into the EditTexts when the item changed. When
 * the user edits a field, the attached watcher calls the matching inverse listener, which writes
 * the text into the current item through its setter and notifies BR.item.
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
 * Finds the views of R.layout.gaurdian_address_detail and keeps its variables; the screen code fills the views.
 */
public class GaurdianAddressDetailBindingImpl extends GaurdianAddressDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No views are looked up by id. mapBindings finds all seven through their binding tags, so the
    // array holds the root at index 0 and the six EditTexts at indexes 1 to 6, in field order.
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.EditText mboundView1;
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

  /** Writes mboundView1's text back: item.setAddressLine1(text); */
  private final androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = () -> {
    // Reads mItem into a local once, so the null check and the setter act on the same object even
    // if setItem runs meanwhile. With no item set, the typed text stays in the view and is stored
    // nowhere.
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(GaurdianAddressDetailBindingImpl.this.mboundView1);
      item.setAddressLine1(text);
      // Only notifies observers of this binding and sets no dirty bit, so this edit does not cause
      // the EditTexts to be rewritten from the item.
      notifyPropertyChanged(BR.item);
    }
  };
  /** Writes mboundView2's text back: item.setAddressLine2(text); */
  private final androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = () -> {
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(GaurdianAddressDetailBindingImpl.this.mboundView2);
      item.setAddressLine2(text);
      notifyPropertyChanged(BR.item);
    }
  };
  /** Writes mboundView3's text back: item.setAddressLine3(text); */
  private final androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = () -> {
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(GaurdianAddressDetailBindingImpl.this.mboundView3);
      item.setAddressLine3(text);
      notifyPropertyChanged(BR.item);
    }
  };
  /** Writes mboundView4's text back: item.setPincode(text); */
  private final androidx.databinding.InverseBindingListener mboundView4androidTextAttrChanged = () -> {
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(GaurdianAddressDetailBindingImpl.this.mboundView4);
      item.setPincode(text);
      notifyPropertyChanged(BR.item);
    }
  };
  /** Writes mboundView5's text back: item.setCity(text); */
  private final androidx.databinding.InverseBindingListener mboundView5androidTextAttrChanged = () -> {
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(GaurdianAddressDetailBindingImpl.this.mboundView5);
      item.setCity(text);
      notifyPropertyChanged(BR.item);
    }
  };
  /** Writes mboundView6's text back: item.setState(text); */
  private final androidx.databinding.InverseBindingListener mboundView6androidTextAttrChanged = () -> {
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(GaurdianAddressDetailBindingImpl.this.mboundView6);
      item.setState(text);
      notifyPropertyChanged(BR.item);
    }
  };

  /**
   * Bits: 0x1 means the item changed, 0x2 the view model changed, 0x4 a full invalidation; 0x7
   * sets all three. The constructor's call to invalidateAll replaces the initial -1.
   */
  private long mDirtyFlags = -1;

  public GaurdianAddressDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private GaurdianAddressDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Each view's tag is cleared once its reference is stored. setRootTag then records this
    // binding on the root, so a later bind on the same view can find it.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.EditText) bindings[1];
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
    // Starts true and drops to false only for an id that is neither BR.item nor BR.vm. A value of
    // the wrong type fails the cast with a ClassCastException.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.NomineeAddress) variable);
    }
    else if (BR.vm == variableId) {
      setVm((com.cynolin.uao.viewmodel.UAONomineeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.NomineeAddress item) {
    this.mItem = item;
    // The bit is set under the same lock that executeBindings uses to take and clear the flags. A
    // change made during a rebind is therefore applied either in that pass or in the next one.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setVm(@Nullable com.cynolin.uao.viewmodel.UAONomineeViewModel vm) {
    this.mVm = vm;
    synchronized (this) {
      // Bit 0x2 matches neither mask in executeBindings (0x4 and 0x5), so a view-model change on
      // its own schedules a rebind that updates no view.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.vm);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.model.NomineeAddress item = mItem;
    // Attached on a full invalidation only, before the texts below are set, so (as in the
    // generated bindings) setting a different text also writes it back through the watchers.
    if ((dirtyFlags & 0x4L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, mboundView1androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, mboundView2androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, mboundView4androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, mboundView5androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
    }
    // 0x5 covers an item change (0x1) and a full invalidation (0x4). For example, after setItem
    // alone the flags are 0x1, and 0x1 & 0x5 is non-zero, so the texts are refreshed while the
    // watchers, which need 0x4, are not attached again.
    if ((dirtyFlags & 0x5L) != 0) {
      // A null item passes null to every field, so the form is blanked instead of keeping the
      // previous item's values.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getAddressLine1() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getAddressLine2() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getAddressLine3() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getPincode() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, item != null ? item.getCity() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, item != null ? item.getState() : null);
    }
  }
}

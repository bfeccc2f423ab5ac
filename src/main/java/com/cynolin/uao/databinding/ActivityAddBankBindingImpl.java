/*
 * Keeps the bank form and its AddBankViewModel in step both ways: the model's LiveData fields fill
 * six edit texts and set the buttons' state, typed text flows back through the model's setters,
 * and taps call the model's actions. A change only sets bits in mDirtyFlags (0x1 for a new item,
 * 0x2 for an observed field change, 0x4 for the first pass) and asks for a rebind. executeBindings
 * later reads and clears the bits and does the work once, however many changes arrived.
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
public class ActivityAddBankBindingImpl extends ActivityAddBankBinding {

  /**
   * There are no included layouts, so mapBindings fills in the views of this layout alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Views with ids go to slots 1–3 of the bindings array; slot 0 is the root, and slots 4–9 are
    // the edit texts, found by the tags mapBindings reads.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_update_bank_details, 1);
    sViewsWithIds.put(R.id.action_upload_check_leaf, 2);
    sViewsWithIds.put(R.id.action_verify_ifsc, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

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
  @NonNull
  private final android.widget.EditText mboundView9;

  /** Writes mboundView4's text back: item.setHolderName(text); */
  private final androidx.databinding.InverseBindingListener mboundView4androidTextAttrChanged = () -> {
    // With no item set yet, typed text is dropped rather than stored.
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityAddBankBindingImpl.this.mboundView4);
      item.setHolderName(text);
    }
  };
  /** Writes mboundView5's text back: item.setAccountNumber(text); */
  private final androidx.databinding.InverseBindingListener mboundView5androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityAddBankBindingImpl.this.mboundView5);
      item.setAccountNumber(text);
    }
  };
  /** Writes mboundView6's text back: item.setIfsc(text); */
  private final androidx.databinding.InverseBindingListener mboundView6androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityAddBankBindingImpl.this.mboundView6);
      item.setIfsc(text);
    }
  };
  /** Writes mboundView7's text back: item.setBankName(text); */
  private final androidx.databinding.InverseBindingListener mboundView7androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityAddBankBindingImpl.this.mboundView7);
      item.setBankName(text);
    }
  };
  /** Writes mboundView8's text back: item.setBranchName(text); */
  private final androidx.databinding.InverseBindingListener mboundView8androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityAddBankBindingImpl.this.mboundView8);
      item.setBranchName(text);
    }
  };
  /** Writes mboundView9's text back: item.setMICR(text); */
  private final androidx.databinding.InverseBindingListener mboundView9androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityAddBankBindingImpl.this.mboundView9);
      item.setMICR(text);
    }
  };

  /**
   * -1 sets every bit until the constructor's invalidateAll narrows it to the three bits in use.
   */
  private long mDirtyFlags = -1;

  public ActivityAddBankBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the size of the bindings array, slots 0 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityAddBankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 8 observer slots, one for each updateLiveDataRegistration index 0–7 in executeBindings.
    super(bindingComponent, root, 8
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The taps the layout routes to the view model.
    this.actionUpdateBankDetails.setOnClickListener(v -> {
      // mItem is read at tap time, so a tap before setItem does nothing.
      if (mItem != null) {
        mItem.updateBankDetails();
      }
    });
    this.actionUploadCheckLeaf.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.uploadCheckLeaf();
      }
    });
    this.actionVerifyIFSC.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.verifyIFSC();
      }
    });

    // Each tagged view's tag is cleared once the view is held in a field.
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
    this.mboundView9 = (android.widget.EditText) bindings[9];
    this.mboundView9.setTag(null);
    // Marks the root so the binding can be looked up again from it.
    setRootTag(root);
    // Schedules the first pass with all flags set, which also installs the text watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 is 0x1 | 0x2 | 0x4, the only value that includes the watcher flag.
      mDirtyFlags = 0x7L;
    }
    // requestRebind schedules executeBindings instead of running it now, so several changes share
    // one pass.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while any change is waiting for executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only BR.item belongs to this layout; returning false for any other id tells the caller the
    // variable was not taken.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.AddBankViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.AddBankViewModel item) {
    this.mItem = item;
    synchronized (this) {
      // Flag 0x1 makes the next pass refill every view from the new item.
      mDirtyFlags |= 0x1L;
    }
    // Lets observers of this binding's item property know that it was replaced.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
    if (fieldId == BR._all) {
      // localFieldId is ignored, so a change in any of the eight slots sets the same 0x2 flag;
      // fields other than BR._all return false and no rebind follows.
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
    // Reads and clears the flags under the lock, so a change that lands during the pass sets fresh
    // bits and gets its own rebind.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.AddBankViewModel item = mItem;
    // Slot order must stay 0–7. With a null item each slot is unregistered, so a dropped view
    // model stops feeding the views. LiveData updates arrive only while a lifecycle owner is set
    // on the binding.
    updateLiveDataRegistration(0, item != null ? item.holderName : null);
    updateLiveDataRegistration(1, item != null ? item.accountNumber : null);
    updateLiveDataRegistration(2, item != null ? item.ifsc : null);
    updateLiveDataRegistration(3, item != null ? item.bankName : null);
    updateLiveDataRegistration(4, item != null ? item.branchName : null);
    updateLiveDataRegistration(5, item != null ? item.micr : null);
    updateLiveDataRegistration(6, item != null ? item.isValid : null);
    updateLiveDataRegistration(7, item != null ? item.verifyBank : null);
    // Needs both an item and flag 0x1 or 0x2; with a null item the views keep the last values
    // shown.
    if (item != null && (dirtyFlags & 0x3L) != 0) {
      // The texts only change when they differ, so a field being typed in keeps its cursor.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item.holderName.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, item.accountNumber.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, item.ifsc.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, item.bankName.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, item.branchName.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, item.micr.getValue());
      // The account can be saved once every field is filled in; the verify button shows the
      // bank check's state.
      this.actionUpdateBankDetails.setEnabled(Boolean.TRUE.equals(item.isValid.getValue()));
      // A null isValid counts as false and keeps the update button disabled; a null verifyBank
      // leaves the verify button's text as it was.
      if (item.verifyBank.getValue() != null) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionVerifyIFSC, item.verifyBank.getValue());
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, mboundView4androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, mboundView5androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, null, null, null, mboundView7androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView8, null, null, null, mboundView8androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView9, null, null, null, mboundView9androidTextAttrChanged);
    }
  }
}

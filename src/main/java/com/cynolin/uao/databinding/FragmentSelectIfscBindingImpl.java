/*
 * Connects a SelectIFSCViewModel to an IFSC search form: two text fields edited both ways, their
 * error messages, two result lines and two tap targets. setItem and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings then re-registers the view model's seven live
 * values in slots 0 to 6 and, when an item is set, rewrites every bound view from them. A change
 * reported for any of those values lands in onFieldChange, which marks the binding dirty again.
 * Edits in the two fields travel the other way, through the inverse listeners into ifscBank and
 * ifscBranch.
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
import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * Binds a SelectIFSCViewModel: the bank and branch fields both ways with their errors, the IFSC
 * found with its bank and branch (shown while item.ifsc_visible), and the submit and close taps.
 */
public class FragmentSelectIfscBindingImpl extends FragmentSelectIfscBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Views found by id get binding slots 1 to 4, in the order the superclass constructor takes
    // them; slots 0, 5 and 6 hold the root and the two result lines.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bank_ifsc, 1);
    sViewsWithIds.put(R.id.button_submit, 2);
    sViewsWithIds.put(R.id.ifsc_branch, 3);
    sViewsWithIds.put(R.id.image_close, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The IFSC found, and the bank and branch it belongs to.
  @NonNull
  private final android.widget.TextView mboundView5;
  @NonNull
  private final android.widget.TextView mboundView6;

  /** Writes the bank field's text back into item.ifscBank. */
  private final androidx.databinding.InverseBindingListener bankIfscandroidTextAttrChanged = () -> {
    // Reading mItem once keeps the null check and the write on the same object; with no item the
    // edit is dropped.
    com.cynolin.uao.viewmodel.SelectIFSCViewModel item = mItem;
    if (item != null) {
      item.ifscBank.setValue(TextViewBindingAdapter.getTextString(bankIfsc));
    }
  };
  /** Writes the branch field's text back into item.ifscBranch. */
  private final androidx.databinding.InverseBindingListener ifscBranchandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.SelectIFSCViewModel item = mItem;
    if (item != null) {
      item.ifscBranch.setValue(TextViewBindingAdapter.getTextString(ifscBranch));
    }
  };

  /**
   * Starts with every bit set until the constructor's invalidateAll narrows it to 0x7: 0x1 means
   * the item was replaced, 0x2 a live value changed, 0x4 the text watchers are still to attach.
   */
  private long mDirtyFlags = -1;

  public FragmentSelectIfscBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentSelectIfscBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 7
        , (android.widget.AutoCompleteTextView) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (android.widget.AutoCompleteTextView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    // A tap while no view model is set does nothing.
    this.buttonSubmit.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onSubmit();
      }
    });
    this.imageClose.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onClose();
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
    // Only BR.item is accepted; any other id returns false and leaves the binding unchanged, and a
    // value of the wrong type fails at the cast.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.SelectIFSCViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.SelectIFSCViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners on the item property hear of the change at once; the views are redrawn later, when
    // the scheduled pass runs.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: 0 ifscBank, 1 ifscBranch, 2 bankError, 3 branchError, 4 ifscCode, 5 ifscCodeNBank,
    // 6 ifsc_visible.
    if (fieldId == BR._all) {
      // A change in any watched value sets the same bit, whatever its slot, and returning true
      // lets the base class schedule a rebind.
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
      // Flags are taken and cleared under the lock, so a change that arrives during the pass sets
      // fresh bits and schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.SelectIFSCViewModel item = mItem;
    // Registering on every pass moves the observers to the current item's values; a null item
    // passes null, which drops the old observers.
    updateLiveDataRegistration(0, item != null ? item.ifscBank : null);
    updateLiveDataRegistration(1, item != null ? item.ifscBranch : null);
    updateLiveDataRegistration(2, item != null ? item.bankError : null);
    updateLiveDataRegistration(3, item != null ? item.branchError : null);
    updateLiveDataRegistration(4, item != null ? item.ifscCode : null);
    updateLiveDataRegistration(5, item != null ? item.ifscCodeNBank : null);
    updateLiveDataRegistration(6, item != null ? item.ifsc_visible : null);
    if (item != null) {
      // All views are rewritten whichever bit was set. TextViewBindingAdapter.setText skips a
      // field whose text already matches, so the value an inverse listener writes back does not
      // disturb the typing.
      TextViewBindingAdapter.setText(this.bankIfsc, item.ifscBank.getValue());
      TextViewBindingAdapter.setText(this.ifscBranch, item.ifscBranch.getValue());
      CommonViewModel.setErrorMessage(this.bankIfsc, emptyToNull(item.bankError.getValue()));
      CommonViewModel.setErrorMessage(this.ifscBranch, emptyToNull(item.branchError.getValue()));
      TextViewBindingAdapter.setText(this.mboundView5, item.ifscCode.getValue());
      TextViewBindingAdapter.setText(this.mboundView6, item.ifscCodeNBank.getValue());
      // A null or false ifsc_visible hides both result lines with GONE, so they take no space;
      // only TRUE shows them.
      int found = Boolean.TRUE.equals(item.ifsc_visible.getValue()) ? View.VISIBLE : View.GONE;
      this.mboundView5.setVisibility(found);
      this.mboundView6.setVisibility(found);
    }
    // Attaching the watchers once is enough, because their lambdas read mItem at each edit.
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      TextViewBindingAdapter.setTextWatcher(this.bankIfsc, null, null, null, bankIfscandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.ifscBranch, null, null, null, ifscBranchandroidTextAttrChanged);
    }
  }

  /** The dialog clears an error by setting "", which must hide the error icon too. */
  private static String emptyToNull(String error) {
    // For example, null and "" both give null, while "Invalid bank" passes through unchanged.
    return error == null || error.isEmpty() ? null : error;
  }
}

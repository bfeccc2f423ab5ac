/*
 * Keeps the dialog's views in step with a ChangeEmailViewModel's email and emailError LiveData
 * through a bit-flag scheme. setItem, invalidateAll and onFieldChange set bits in mDirtyFlags and
 * request a rebind, and executeBindings takes and clears those bits under the lock before it
 * touches any view. Each pass registers the two LiveData slots against the current item, so a new
 * or null item moves the observers. The text watcher that writes edits back is attached only on a
 * full invalidation, which the constructor triggers once.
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
 * Binds a ChangeEmailViewModel: the email field both ways with the server's error under it, and
 * the submit tap to item.changeEmail.
 */
public class FragmentChangeEmailDialogBindingImpl extends FragmentChangeEmailDialogBinding {

  /**
   * No included layouts, so mapBindings has nothing to inflate or bind for includes.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Only the submit button is found by id, at index 1; the root and the two text views get
    // indexes 0, 2 and 3 from the tags that the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.submit_verify_email, 1);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The email field and the layout that shows its error.
  @NonNull
  private final com.google.android.material.textfield.TextInputLayout mboundView2;
  @NonNull
  private final com.google.android.material.textfield.TextInputEditText mboundView3;
  /** Writes the email field's text back into item.email. */
  private final androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.ChangeEmailViewModel item = mItem;
    // Does nothing while no item is set, so edits made before setItem are not stored anywhere.
    if (item != null) {
      item.email.setValue(TextViewBindingAdapter.getTextString(FragmentChangeEmailDialogBindingImpl.this.mboundView3));
    }
  };

  /**
   * Starts with every bit set so the binding reports pending work from the start; the
   * constructor's invalidateAll then narrows it to 0x7.
   */
  private long mDirtyFlags = -1;

  public FragmentChangeEmailDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the number of views mapBindings collects: root, button, input layout and edit text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentChangeEmailDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the count of observed local fields, the email and emailError slots registered in
    // executeBindings.
    super(bindingComponent, root, 2
        , (com.google.android.material.button.MaterialButton) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag mapBindings read to place this view at its index.
    this.mboundView0.setTag(null);
    this.mboundView2 = (com.google.android.material.textfield.TextInputLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
    this.mboundView3.setTag(null);
    // The listener reads mItem on each tap, so it follows later setItem calls and ignores taps
    // while the item is null.
    this.submitVerifyEmail.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.changeEmail();
      }
    });
    // Stores this binding on the root view so DataBindingUtil.getBinding can find it from that
    // view.
    setRootTag(root);
    // Sets all three bits, so the first executeBindings also attaches the text watcher.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 is 0x1 for the item, 0x2 for an observed field and 0x4 for watcher setup, together.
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
    // Only the item variable is known; any other id returns false and leaves the binding as it
    // was.
    if (BR.item == variableId) {
      // The cast throws ClassCastException for any non-null value that is not a
      // ChangeEmailViewModel.
      setItem((com.cynolin.uao.viewmodel.ChangeEmailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.ChangeEmailViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells listeners on this binding that item changed; requestRebind then schedules
    // executeBindings.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: 0 email, 1 emailError.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      // Returning true makes the base class request a rebind.
      return true;
    }
    // Any other field id is ignored, so no rebind follows from it.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Reading and zeroing the flags in one locked step means a change that arrives during this
      // pass sets fresh bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.ChangeEmailViewModel item = mItem;
    // Registering null drops the observer in that slot, so replacing the item unhooks the old
    // model's LiveData.
    updateLiveDataRegistration(0, item != null ? item.email : null);
    updateLiveDataRegistration(1, item != null ? item.emailError : null);
    // Both views are refreshed on every pass that has an item, whatever bits are dirty; with a
    // null item they keep their last values.
    if (item != null) {
      // setText leaves the field alone when the text already matches, so the watcher's write-back
      // does not loop.
      TextViewBindingAdapter.setText(this.mboundView3, item.email.getValue());
      com.cynolin.uao.mvvm.CommonViewModel.setErrorMessage(this.mboundView2, item.emailError.getValue());
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
    }
  }
}

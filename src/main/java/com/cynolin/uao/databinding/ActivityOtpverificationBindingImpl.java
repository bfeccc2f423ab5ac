/*
 * Wires R.layout.activity_otpverification to an OTPViewModel in both directions. The constructor
 * finds seven views and hooks the done key and both buttons to the view model, then marks
 * everything dirty. Each later setVm, each change of vm.isValid and each invalidateAll sets a bit
 * in mDirtyFlags and asks for a rebind. executeBindings takes and clears those bits, re-registers
 * isValid as observable slot 0, and refreshes the verify button and the code field, while the text
 * watcher pushes edits back.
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
 * Finds the views of R.layout.activity_otpverification and hands the code typed and the button taps to the OTPViewModel.
 */
public class ActivityOtpverificationBindingImpl extends ActivityOtpverificationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view ID to its slot in the bindings array; slot 0 is the root, so seven slots run
   * from 0 to 6.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.button_verify, 1);
    sViewsWithIds.put(R.id.count_down, 2);
    sViewsWithIds.put(R.id.img_bg, 3);
    sViewsWithIds.put(R.id.otp_edit, 4);
    sViewsWithIds.put(R.id.resend_otp, 5);
    sViewsWithIds.put(R.id.txt_error, 6);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /** Writes the code typed back through setTokenCode. */
  private final androidx.databinding.InverseBindingListener otpEditandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.OTPViewModel vm = mVm;
    if (vm != null) {
      vm.setTokenCode(androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityOtpverificationBindingImpl.this.otpEdit));
    }
  };

  /**
   * Bit 0x1 marks the vm variable, 0x2 a change of isValid, 0x4 the listener setup; -1 keeps every
   * bit set until the constructor's invalidateAll replaces it with 0x7.
   */
  private long mDirtyFlags = -1;

  public ActivityOtpverificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityOtpverificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 gives ViewDataBinding one observable slot, used for isValid.
    super(bindingComponent, root, 1
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's binding tag now that mapBindings has used it.
    this.mboundView0.setTag(null);
    // The buttons and the keyboard's done key are the view model's actions.
    this.otpEdit.setOnEditorActionListener((v, actionId, event) -> {
      // Any other action, or done with no view model, returns false so the keyboard's default
      // handling still runs.
      if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE && mVm != null) {
        mVm.onVerifyClick();
        return true;
      }
      return false;
    });
    this.buttonVerify.setOnClickListener(v -> {
      if (mVm != null) {
        mVm.onVerifyClick();
      }
    });
    this.resendOtp.setOnClickListener(v -> {
      if (mVm != null) {
        mVm.onResendClick();
      }
    });

    setRootTag(root);
    // Comes last because the first binding pass reads the listeners and fields set above.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 is all three bits, so the next pass also attaches the text watcher.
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
    // Any other ID is refused with false; a value of the wrong type fails the cast with a
    // ClassCastException.
    if (BR.vm == variableId) {
      setVm((com.cynolin.uao.viewmodel.OTPViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable com.cynolin.uao.viewmodel.OTPViewModel vm) {
    this.mVm = vm;
    synchronized (this) {
      // Or-ing keeps bits already pending from other changes.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.OTPViewModel vm = mVm;
    androidx.databinding.ObservableBoolean isValid = vm != null ? vm.isValid : null;
    // Moves slot 0 to the current view model's isValid; with no view model the slot is cleared and
    // nothing is watched.
    updateRegistration(0, isValid);
    // Mask 0x3 runs on a new vm (0x1) or an isValid change (0x2); e.g. flags 0x2 alone re-reads
    // isValid and rewrites the text. With no view model isValid is null, so the button stays
    // enabled.
    if ((dirtyFlags & 0x3L) != 0) {
      // Verify is offered while the
      // view model holds the code as one that may be sent.
      this.buttonVerify.setEnabled(isValid == null || isValid.get());
      if (vm != null) {
        // Skipped when vm is null, so the field keeps the text it had.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpEdit, vm.getTokenCode());
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.otpEdit, null, null, null, otpEditandroidTextAttrChanged);
    }
  }
}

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
 * Finds the views of R.layout.fragment_otpverification_dialog and hands the code typed and the button taps to the OTPViewModel.
 */
public class FragmentOtpverificationDialogBindingImpl extends FragmentOtpverificationDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.button_verify, 1);
    sViewsWithIds.put(R.id.count_down, 2);
    sViewsWithIds.put(R.id.otp_edit, 3);
    sViewsWithIds.put(R.id.resend_otp, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1;

  public FragmentOtpverificationDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentOtpverificationDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (com.google.android.material.textfield.TextInputEditText) bindings[3]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The code typed goes to the view model; the buttons and the keyboard's done key are its actions.
    this.otpEdit.addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
        com.cynolin.uao.viewmodel.OTPViewModel vm = mItem;
        if (vm != null) {
          vm.setTokenCode(s.toString());
        }
      }
    });
    this.otpEdit.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE && mItem != null) {
        mItem.onVerifyClick();
        return true;
      }
      return false;
    });
    this.buttonVerify.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onVerifyClick();
      }
    });
    this.resendOtp.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onResendClick();
      }
    });

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.OTPViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.OTPViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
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
    com.cynolin.uao.viewmodel.OTPViewModel vm = mItem;
    androidx.databinding.ObservableBoolean isValid = vm != null ? vm.isValid : null;
    updateRegistration(0, isValid);
    if ((dirtyFlags & 0x3L) != 0) {
      // The code typed goes to the view model (see the constructor); verify is offered while the
      // view model holds the code as one that may be sent.
      this.buttonVerify.setEnabled(isValid == null || isValid.get());
      if (vm != null) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpEdit, vm.getTokenCode());
      }
    }
  }
}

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
 * Finds the views of R.layout.fragment_pan_and_bank_details and binds its text fields both ways to the PanAndBankDetailsViewModel.
 */
public class FragmentPanAndBankDetailsBindingImpl extends FragmentPanAndBankDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bankacno_editext, 1);
    sViewsWithIds.put(R.id.datepicker_edittext, 2);
    sViewsWithIds.put(R.id.edt_first_name, 3);
    sViewsWithIds.put(R.id.edt_last_name, 4);
    sViewsWithIds.put(R.id.edt_othername, 5);
    sViewsWithIds.put(R.id.ifsc_ti, 6);
    sViewsWithIds.put(R.id.othername_checkbox, 7);
    sViewsWithIds.put(R.id.pan_textinput, 8);
    sViewsWithIds.put(R.id.radio_gr_auth, 9);
    sViewsWithIds.put(R.id.radio_monthly, 10);
    sViewsWithIds.put(R.id.rebankacno_editext, 11);
    sViewsWithIds.put(R.id.term_checkbox, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1;

  public FragmentPanAndBankDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private FragmentPanAndBankDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.textfield.TextInputEditText) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[2]
        , (com.google.android.material.textfield.TextInputEditText) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[5]
        , (android.widget.AutoCompleteTextView) bindings[6]
        , (android.widget.CheckBox) bindings[7]
        , (com.google.android.material.textfield.TextInputEditText) bindings[8]
        , (android.widget.RadioGroup) bindings[9]
        , (android.widget.RadioButton) bindings[10]
        , (com.google.android.material.textfield.TextInputEditText) bindings[11]
        , (android.widget.CheckBox) bindings[12]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
      setItem((com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    bindFields();
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    bindFields();
  }

  private boolean fieldsBound;

  private void bindFields() {
    if (fieldsBound || mItem == null || getLifecycleOwner() == null) {
      return;
    }
    fieldsBound = true;
    TwoWayText.bind(this.bankacnoEditext, mItem.bankAcNumb, getLifecycleOwner());
    TwoWayText.bind(this.datepickerEdittext, mItem.textDob, getLifecycleOwner());
    TwoWayText.bind(this.edtFirstName, mItem.firstName, getLifecycleOwner());
    TwoWayText.bind(this.edtLastName, mItem.lastName, getLifecycleOwner());
    TwoWayText.bind(this.edtOthername, mItem.otherName, getLifecycleOwner());
    TwoWayText.bind(this.ifscTI, mItem.ifsc, getLifecycleOwner());
    TwoWayText.bind(this.panTextinput, mItem.pan, getLifecycleOwner());
    TwoWayText.bind(this.rebankacnoEditext, mItem.reEnterBankAcNumb, getLifecycleOwner());
    this.othernameCheckbox.setOnClickListener(v -> mItem.anyOtherName.setValue(this.othernameCheckbox.isChecked()));
    this.termCheckbox.setOnClickListener(v -> mItem.termsCheck.setValue(this.termCheckbox.isChecked()));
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
  }
}

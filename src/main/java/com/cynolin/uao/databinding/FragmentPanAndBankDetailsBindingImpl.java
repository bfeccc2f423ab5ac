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
    super(bindingComponent, root, 15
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

  private static boolean isTrue(androidx.lifecycle.LiveData<Boolean> data) {
    return data != null && Boolean.TRUE.equals(data.getValue());
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    updateLiveDataRegistration(0, item != null ? item.panError : null);
    updateLiveDataRegistration(1, item != null ? item.firstNameError : null);
    updateLiveDataRegistration(2, item != null ? item.lastNameError : null);
    updateLiveDataRegistration(3, item != null ? item.otherNameError : null);
    updateLiveDataRegistration(4, item != null ? item.dobError : null);
    updateLiveDataRegistration(5, item != null ? item.bankAcNumbError : null);
    updateLiveDataRegistration(6, item != null ? item.reEnterBankAcNumbError : null);
    updateLiveDataRegistration(7, item != null ? item.ifscError : null);
    updateLiveDataRegistration(8, item != null ? item.isPanEditable : null);
    updateLiveDataRegistration(9, item != null ? item.isNameEditable : null);
    updateLiveDataRegistration(10, item != null ? item.isDobEditable : null);
    updateLiveDataRegistration(11, item != null ? item.isBankEditable : null);
    updateLiveDataRegistration(12, item != null ? item.anyOtherName : null);
    updateLiveDataRegistration(13, item != null ? item.termsCheck : null);
    updateLiveDataRegistration(14, item != null ? item.isMonthlyChecked : null);
    if (item == null || (dirtyFlags & 0x3L) == 0) {
      return;
    }
    // The texts are two-way through TwoWayText; here the checks' messages and what may still be
    // changed once the PAN, name, birth date or bank account are verified.
    this.panTextinput.setError(item.panError.getValue());
    this.edtFirstName.setError(item.firstNameError.getValue());
    this.edtLastName.setError(item.lastNameError.getValue());
    this.edtOthername.setError(item.otherNameError.getValue());
    this.datepickerEdittext.setError(item.dobError.getValue());
    this.bankacnoEditext.setError(item.bankAcNumbError.getValue());
    this.rebankacnoEditext.setError(item.reEnterBankAcNumbError.getValue());
    this.ifscTI.setError(item.ifscError.getValue());
    this.panTextinput.setEnabled(isTrue(item.isPanEditable));
    this.edtFirstName.setEnabled(isTrue(item.isNameEditable));
    this.edtLastName.setEnabled(isTrue(item.isNameEditable));
    this.datepickerEdittext.setEnabled(isTrue(item.isDobEditable));
    this.bankacnoEditext.setEnabled(isTrue(item.isBankEditable));
    this.rebankacnoEditext.setEnabled(isTrue(item.isBankEditable));
    this.ifscTI.setEnabled(isTrue(item.isBankEditable));
    boolean otherName = isTrue(item.anyOtherName);
    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.othernameCheckbox, otherName);
    this.edtOthername.setVisibility(otherName ? View.VISIBLE : View.GONE);
    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.termCheckbox, isTrue(item.termsCheck));
    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioMonthly, isTrue(item.isMonthlyChecked));
  }
}

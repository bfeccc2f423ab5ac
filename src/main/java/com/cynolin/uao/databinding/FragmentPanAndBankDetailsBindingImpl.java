/*
 * Binds a PanAndBankDetailsViewModel to its form in both directions. executeBindings registers 23
 * LiveData values in slots 0-22. When an item is set, it copies texts, errors, enabled states and
 * check states from them into the views. The watchers and checkbox listeners, attached only on a
 * full refresh, write what the customer types or ticks back into the matching MutableLiveData. The
 * submit button sets the view model's submit flag instead of doing the work itself. The helpers
 * holder and error put errors and visibility on the enclosing TextInputLayout when there is one,
 * so hint and error text follow the field.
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
 * Binds a PanAndBankDetailsViewModel: the PAN, name, birth date and bank fields and the two tick
 * boxes both ways, each field's error, which fields may still be changed, and the step's Submit.
 */
public class FragmentPanAndBankDetailsBindingImpl extends FragmentPanAndBankDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1-12 are passed to the superclass in the same order. Slot 0 is the root and slot 13
    // the submit button, which is reached through its binding tag, so mapBindings is given 14.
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
  @NonNull
  private final com.google.android.material.button.MaterialButton mboundView13;
  /** Each field and tick box writes what the customer enters back into its LiveData. */
  private final androidx.databinding.InverseBindingListener bankacnoEditextandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.bankAcNumb.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.bankacnoEditext));
    }
  };
  private final androidx.databinding.InverseBindingListener datepickerEdittextandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.textDob.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.datepickerEdittext));
    }
  };
  private final androidx.databinding.InverseBindingListener edtFirstNameandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.firstName.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.edtFirstName));
    }
  };
  private final androidx.databinding.InverseBindingListener edtLastNameandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.lastName.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.edtLastName));
    }
  };
  private final androidx.databinding.InverseBindingListener edtOthernameandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.otherName.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.edtOthername));
    }
  };
  private final androidx.databinding.InverseBindingListener ifscTIandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.ifsc.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.ifscTI));
    }
  };
  private final androidx.databinding.InverseBindingListener panTextinputandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.pan.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.panTextinput));
    }
  };
  private final androidx.databinding.InverseBindingListener rebankacnoEditextandroidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.reEnterBankAcNumb.setValue(TextViewBindingAdapter.getTextString(FragmentPanAndBankDetailsBindingImpl.this.rebankacnoEditext));
    }
  };
  /**
   * Checkbox listeners store the new checked state as a Boolean, so anyOtherName and termsCheck
   * never hold null once the customer has touched them.
   */
  private final androidx.databinding.InverseBindingListener othernameCheckboxandroidCheckedAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.anyOtherName.setValue(FragmentPanAndBankDetailsBindingImpl.this.othernameCheckbox.isChecked());
    }
  };
  private final androidx.databinding.InverseBindingListener termCheckboxandroidCheckedAttrChanged = () -> {
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    if (item != null) {
      item.termsCheck.setValue(FragmentPanAndBankDetailsBindingImpl.this.termCheckbox.isChecked());
    }
  };

  /**
   * Bits: 0x1 the item was replaced, 0x2 a registered LiveData changed, 0x4 a full refresh that
   * also attaches listeners. Starting at -1 leaves bindings pending before the first
   * invalidateAll.
   */
  private long mDirtyFlags = -1;

  public FragmentPanAndBankDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FragmentPanAndBankDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 23 is the number of LiveData slots, matching registrations 0-22 in executeBindings.
    super(bindingComponent, root, 23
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
    this.mboundView13 = (com.google.android.material.button.MaterialButton) bindings[13];
    this.mboundView13.setTag(null);
    // The step's submit, which the fragment checks and sends.
    this.mboundView13.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.submit.setValue(true);
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 sets all three bits, which is the only way the 0x4 listener setup in executeBindings
      // is reached.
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
      // Setting 0x1 and rebinding also moves every LiveData registration onto the new item.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: 0-7 the texts, 8-15 their errors, 16-19 the editable flags, 20 anyOtherName, 21 termsCheck, 22 isMonthlyChecked.
    if (fieldId == BR._all) {
      synchronized (this) {
        // Any change in a registered slot sets the same bit. The pass that follows rewrites every
        // view from the item, so which slot fired does not matter.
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
    com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel item = mItem;
    // Registering null in a slot drops the old observer, so clearing or replacing the item stops
    // updates from the previous view model.
    updateLiveDataRegistration(0, item != null ? item.bankAcNumb : null);
    updateLiveDataRegistration(1, item != null ? item.textDob : null);
    updateLiveDataRegistration(2, item != null ? item.firstName : null);
    updateLiveDataRegistration(3, item != null ? item.lastName : null);
    updateLiveDataRegistration(4, item != null ? item.otherName : null);
    updateLiveDataRegistration(5, item != null ? item.ifsc : null);
    updateLiveDataRegistration(6, item != null ? item.pan : null);
    updateLiveDataRegistration(7, item != null ? item.reEnterBankAcNumb : null);
    updateLiveDataRegistration(8, item != null ? item.bankAcNumbError : null);
    updateLiveDataRegistration(9, item != null ? item.dobError : null);
    updateLiveDataRegistration(10, item != null ? item.firstNameError : null);
    updateLiveDataRegistration(11, item != null ? item.lastNameError : null);
    updateLiveDataRegistration(12, item != null ? item.otherNameError : null);
    updateLiveDataRegistration(13, item != null ? item.ifscError : null);
    updateLiveDataRegistration(14, item != null ? item.panError : null);
    updateLiveDataRegistration(15, item != null ? item.reEnterBankAcNumbError : null);
    updateLiveDataRegistration(16, item != null ? item.isPanEditable : null);
    updateLiveDataRegistration(17, item != null ? item.isNameEditable : null);
    updateLiveDataRegistration(18, item != null ? item.isDobEditable : null);
    updateLiveDataRegistration(19, item != null ? item.isBankEditable : null);
    updateLiveDataRegistration(20, item != null ? item.anyOtherName : null);
    updateLiveDataRegistration(21, item != null ? item.termsCheck : null);
    updateLiveDataRegistration(22, item != null ? item.isMonthlyChecked : null);
    // Every view is rewritten on each pass whenever an item is set, whatever bits are dirty. The
    // text adapter leaves a field untouched when its text already matches, which stops a
    // write-back from triggering the watcher again.
    if (item != null) {
      TextViewBindingAdapter.setText(this.bankacnoEditext, item.bankAcNumb.getValue());
      TextViewBindingAdapter.setText(this.datepickerEdittext, item.textDob.getValue());
      TextViewBindingAdapter.setText(this.edtFirstName, item.firstName.getValue());
      TextViewBindingAdapter.setText(this.edtLastName, item.lastName.getValue());
      TextViewBindingAdapter.setText(this.edtOthername, item.otherName.getValue());
      TextViewBindingAdapter.setText(this.ifscTI, item.ifsc.getValue());
      TextViewBindingAdapter.setText(this.panTextinput, item.pan.getValue());
      TextViewBindingAdapter.setText(this.rebankacnoEditext, item.reEnterBankAcNumb.getValue());
      error(this.bankacnoEditext, item.bankAcNumbError.getValue());
      error(this.datepickerEdittext, item.dobError.getValue());
      error(this.edtFirstName, item.firstNameError.getValue());
      error(this.edtLastName, item.lastNameError.getValue());
      error(this.edtOthername, item.otherNameError.getValue());
      error(this.ifscTI, item.ifscError.getValue());
      error(this.panTextinput, item.panError.getValue());
      error(this.rebankacnoEditext, item.reEnterBankAcNumbError.getValue());
      // What may still be changed once the PAN, name, birth date or bank account are verified.
      this.panTextinput.setEnabled(isTrue(item.isPanEditable));
      this.edtFirstName.setEnabled(isTrue(item.isNameEditable));
      this.edtLastName.setEnabled(isTrue(item.isNameEditable));
      this.datepickerEdittext.setEnabled(isTrue(item.isDobEditable));
      this.bankacnoEditext.setEnabled(isTrue(item.isBankEditable));
      this.rebankacnoEditext.setEnabled(isTrue(item.isBankEditable));
      this.ifscTI.setEnabled(isTrue(item.isBankEditable));
      // For example, if anyOtherName is null or false, the box is unticked and the other-name
      // field's holder is GONE; if it is true, the box is ticked and the holder is VISIBLE.
      boolean otherName = isTrue(item.anyOtherName);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.othernameCheckbox, otherName);
      holder(this.edtOthername).setVisibility(otherName ? View.VISIBLE : View.GONE);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.termCheckbox, isTrue(item.termsCheck));
      // The monthly radio is only set here; no listener writes a choice back into
      // isMonthlyChecked.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioMonthly, isTrue(item.isMonthlyChecked));
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      TextViewBindingAdapter.setTextWatcher(this.bankacnoEditext, null, null, null, bankacnoEditextandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.datepickerEdittext, null, null, null, datepickerEdittextandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.edtFirstName, null, null, null, edtFirstNameandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.edtLastName, null, null, null, edtLastNameandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.edtOthername, null, null, null, edtOthernameandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.ifscTI, null, null, null, ifscTIandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.panTextinput, null, null, null, panTextinputandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.rebankacnoEditext, null, null, null, rebankacnoEditextandroidTextAttrChanged);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.othernameCheckbox, null, othernameCheckboxandroidCheckedAttrChanged);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.termCheckbox, null, termCheckboxandroidCheckedAttrChanged);
    }
  }

  /** The TextInputLayout a field stands in (its frame's parent), or the field itself. */
  private static View holder(View field) {
    // A TextInputEditText sits inside a frame that the TextInputLayout holds, so the layout is two
    // parents up. For example, field → frame → TextInputLayout returns the layout, while a field
    // in a plain parent returns itself.
    android.view.ViewParent frame = field.getParent();
    return frame != null && frame.getParent() instanceof com.google.android.material.textfield.TextInputLayout ? (View) frame.getParent() : field;
  }

  /** A field's error, in words under it where it stands in a TextInputLayout. */
  private static void error(android.widget.TextView field, String message) {
    // A null message clears the error. TextInputLayout shows the text under the field, while the
    // TextView fallback shows its own error popup.
    View holder = holder(field);
    if (holder instanceof com.google.android.material.textfield.TextInputLayout) {
      ((com.google.android.material.textfield.TextInputLayout) holder).setError(message);
    } else {
      field.setError(message);
    }
  }

  private static boolean isTrue(androidx.lifecycle.LiveData<Boolean> data) {
    // A null LiveData, a null value or Boolean.FALSE all give false, so a field stays disabled
    // until its flag is explicitly true.
    return data != null && Boolean.TRUE.equals(data.getValue());
  }
}

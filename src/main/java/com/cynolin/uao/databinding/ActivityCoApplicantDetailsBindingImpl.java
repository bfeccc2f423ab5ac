/*
 * Binds the co-applicant details layout to a CoApplicantViewModel. Five text fields show the
 * model's LiveData values for full name, PAN, Aadhar, email and mobile, and each edit is written
 * back through the matching setter. The two buttons forward taps to onSubmission and openMap.
 * setItem and LiveData changes set dirty bits and request a rebind. executeBindings then
 * re-registers the five LiveData slots, refills the fields when the item or a value changed, and
 * attaches the text watchers once after invalidateAll.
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
public class ActivityCoApplicantDetailsBindingImpl extends ActivityCoApplicantDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Only the two buttons are found by id; slot 0 is the root, and slots 3 to 7 are the text
    // fields, which are found by their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_on_submission, 1);
    sViewsWithIds.put(R.id.action_open_map, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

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

  /** Writes mboundView3's text back: item.setFullName(text); */
  private final androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = () -> {
    // Each write-back reads mItem once and does nothing while no item is set.
    com.cynolin.uao.viewmodel.CoApplicantViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityCoApplicantDetailsBindingImpl.this.mboundView3);
      item.setFullName(text);
    }
  };
  /** Writes mboundView4's text back: item.setPan(text); */
  private final androidx.databinding.InverseBindingListener mboundView4androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CoApplicantViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityCoApplicantDetailsBindingImpl.this.mboundView4);
      item.setPan(text);
    }
  };
  /** Writes mboundView5's text back: item.setAadhar(text); */
  private final androidx.databinding.InverseBindingListener mboundView5androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CoApplicantViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityCoApplicantDetailsBindingImpl.this.mboundView5);
      item.setAadhar(text);
    }
  };
  /** Writes mboundView6's text back: item.setEmailId(text); */
  private final androidx.databinding.InverseBindingListener mboundView6androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CoApplicantViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityCoApplicantDetailsBindingImpl.this.mboundView6);
      item.setEmailId(text);
    }
  };
  /** Writes mboundView7's text back: item.setMobile(text); */
  private final androidx.databinding.InverseBindingListener mboundView7androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CoApplicantViewModel item = mItem;
    if (item != null) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityCoApplicantDetailsBindingImpl.this.mboundView7);
      item.setMobile(text);
    }
  };

  /**
   * All bits are set at the start, so a pass is pending before the first bind. The bits are 0x1
   * for a changed item, 0x2 for a changed LiveData value, and 0x4 for watchers still to attach.
   */
  private long mDirtyFlags = -1;

  public ActivityCoApplicantDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are 8 view slots, indices 0 to 7; slots 1 and 2 go to the superclass as the buttons.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityCoApplicantDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 local fields, one for each LiveData slot 0 to 4.
    super(bindingComponent, root, 5
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The taps the layout routes to the view model.
    this.actionOnSubmission.setOnClickListener(v -> {
      // The null check drops taps that arrive before setItem.
      if (mItem != null) {
        mItem.onSubmission();
      }
    });
    this.actionOpenMap.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.openMap();
      }
    });

    // Slots 3 to 7 hold, in order, the full name, PAN, Aadhar, email and mobile fields, as the
    // write-back listeners show.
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
    // Tags the root with this binding; invalidateAll then schedules the first full pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 is 0x1 | 0x2 | 0x4, so the next pass both refills the fields and attaches the
      // watchers.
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
    // Only BR.item is declared; any other id returns false.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.CoApplicantViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CoApplicantViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of the item property hear the change now; the views update on the scheduled
    // rebind.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
    if (fieldId == BR._all) {
      // Setting 0x2 makes the next pass meet the 0x3 test, so the five fields are reset from the
      // model's values.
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
    // The flags are taken and cleared under the lock, so a change during the pass sets new bits
    // and queues another pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.CoApplicantViewModel item = mItem;
    // Each slot observes the current item's LiveData, or is cleared when the item is null.
    // LiveData observation only takes effect once a lifecycle owner is set on the binding.
    updateLiveDataRegistration(0, item != null ? item.fullName : null);
    updateLiveDataRegistration(1, item != null ? item.pan : null);
    updateLiveDataRegistration(2, item != null ? item.aadhar : null);
    updateLiveDataRegistration(3, item != null ? item.emailId : null);
    updateLiveDataRegistration(4, item != null ? item.mobile : null);
    // The five LiveData fields of a set item must be non-null, because their values are read
    // directly. With a null item, the fields keep their text.
    if (item != null && (dirtyFlags & 0x3L) != 0) {
      // A co-applicant loaded for editing fills the fields; texts equal to the field's are left
      // alone, so typing keeps its cursor.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item.fullName.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item.pan.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, item.aadhar.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, item.emailId.getValue());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, item.mobile.getValue());
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, mboundView4androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, mboundView5androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, null, null, null, mboundView7androidTextAttrChanged);
    }
  }
}

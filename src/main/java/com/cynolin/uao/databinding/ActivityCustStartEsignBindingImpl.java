/*
 * Binds the e-sign start layout to a CustStartEsignViewModel. Both buttons forward taps to the
 * view model, and a text view shows the view model's title LiveData. setItem or a new title value
 * schedules executeBindings, which re-registers the title LiveData and writes its current value
 * into the text view.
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
public class ActivityCustStartEsignBindingImpl extends ActivityCustStartEsignBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_on_proceed_click, 1);
    sViewsWithIds.put(R.id.action_on_send_otp, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView3;

  /**
   * Bit 0x1 marks a new item. Bit 0x2 is set both by a title change and by invalidateAll, which
   * sets 0x3.
   */
  private long mDirtyFlags = -1;

  public ActivityCustStartEsignBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four views: the root, two buttons, and a text view found without an id at index 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityCustStartEsignBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed slot, which holds the title LiveData.
    super(bindingComponent, root, 1
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The taps the layout routes to the view model.
    this.actionOnProceedClick.setOnClickListener(v -> {
      // Reads mItem at tap time, so a later setItem takes effect without a rebind. Taps with no
      // item set do nothing.
      if (mItem != null) {
        mItem.onProceedClick();
      }
    });
    this.actionOnSendOTP.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onSendOTP();
      }
    });

    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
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
      setItem((com.cynolin.uao.viewmodel.CustStartEsignViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CustStartEsignViewModel item) {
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
    com.cynolin.uao.viewmodel.CustStartEsignViewModel item = mItem;
    androidx.lifecycle.MutableLiveData<String> title = item != null ? item.title : null;
    // Registering on each pass follows a new item's title and drops observation when item is null.
    // The title is observed only while a lifecycle owner is set.
    updateLiveDataRegistration(0, title);
    // Any dirty bit rewrites the text. For example, posting a new title sets 0x2 through
    // onFieldChange, and the text view then shows it. A null item, or a title with no value,
    // passes null to the adapter.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, title != null ? title.getValue() : null);
    }
  }
}

/*
 * Binds the choose-products layout to a CustProductViewModel and routes one tap to it. mapBindings
 * resolves four views into an array: the root, the consent check box, the recycler and, at index
 * 3, a view found without an id. The constructor keeps the root and the index-3 view itself.
 * executeBindings gives the index-3 view the shared listener mCallback1, whose taps come back
 * through _internalCallbackOnClick to whichever view model is held at tap time. The item only
 * feeds that callback, so setting a new one changes no view.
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
 * Finds the views of R.layout.activity_cust_choose_products and keeps its variables; the screen code fills the views.
 */
public class ActivityCustChooseProductsBindingImpl extends ActivityCustChooseProductsBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its index in the bindings array. Indexes 0 and 3 are found without ids,
    // which makes the count of four passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.check_consent, 1);
    sViewsWithIds.put(R.id.recycler_common, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.view.View mboundView3;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  /**
   * Bit 0x1 marks a new item and 0x2 a full rebind. It starts at -1, and the constructor's
   * invalidateAll narrows it to 0x3, so a new binding reports pending work until its first
   * executeBindings.
   */
  private long mDirtyFlags = -1;

  public ActivityCustChooseProductsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityCustChooseProductsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed slots, so onFieldChange can always answer false.
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.view.View) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // Source id 1 comes back as sourceId. This is the only callback, so _internalCallbackOnClick
    // does not check it.
    mCallback1 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  // The submit button calls item.onSubmit().
  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // Reads mItem at tap time, so a view model set later is used without a rebind. A tap before
    // any item is set does nothing.
    com.cynolin.uao.viewmodel.CustProductViewModel item = mItem;
    if (item != null) {
      item.onSubmit();
    }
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
      setItem((com.cynolin.uao.viewmodel.CustProductViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CustProductViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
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
    // Only a full rebind (bit 0x2) attaches the listener. The listener object never changes, so
    // setItem's bit 0x1 needs no work here.
    if ((dirtyFlags & 0x2L) != 0) {
      this.mboundView3.setOnClickListener(mCallback1);
    }
  }
}

/*
 * Concrete binding for item_company_search: the constructor maps two views, the root LinearLayout
 * and one TextView, then marks everything dirty. setItem, or setVariable with BR.item, stores the
 * Company, sets bit 0x1 and requests a rebind. executeBindings copies and clears mDirtyFlags under
 * the lock and, when 0x1 is set, writes the company name into the TextView.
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
 * Binds one Company row of the company search: its name.
 */
public class ItemCompanySearchBindingImpl extends ItemCompanySearchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;

  /**
   * -1 sets every bit until the constructor's invalidateAll replaces it with 0x7.
   */
  private long mDirtyFlags = -1;

  public ItemCompanySearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Array size 2: slot 0 is the root and slot 1 is the TextView; sViewsWithIds is null because
    // no view is looked up by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ItemCompanySearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    // Clears the tag used during mapping; setRootTag then records this binding on the root.
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 contains bit 0x1, so invalidation always rewrites the name.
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
    // Only BR.item is accepted and returns true; other ids return false. A non-Company value for
    // BR.item throws ClassCastException at the cast.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.Company) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.Company item) {
    // The field is set before the dirty bit, so the scheduled pass reads this Company.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    // The text changes only when executeBindings runs later, not during this call.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: none, the row is a plain value read on each setItem.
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
      // Copying and clearing under one lock keeps a concurrent setItem's bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.model.Company item = mItem;
    if ((dirtyFlags & 0x1L) != 0) {
      // A null item passes null, which empties the view, so a view bound earlier to another
      // Company does not keep that name.
      TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getCompany_name() : null);
    }
  }
}

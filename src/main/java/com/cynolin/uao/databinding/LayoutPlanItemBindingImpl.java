/*
 * Builds the binding for a plan item row from a nineteen-slot array: slot 0 is the root, slots 1
 * to 17 hold the views with ids handed to the superclass, and slot 18 holds a text view kept here.
 * The bound Product comes in through setVariable or setItem. Both mark bit 0x1 dirty and request a
 * rebind. executeBindings then takes the flags under the lock and, when bit 0x1 is set, writes the
 * product's name into the slot 18 text view.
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
 * Finds the views of R.layout.layout_plan_item and shows the plan's name; ProductAdapter fills
 * the amounts and the selection.
 */
public class LayoutPlanItemBindingImpl extends LayoutPlanItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Gives each id its slot in the bindings array. The numbers must stay in step with the casts in
   * the private constructor; for example, product_check at 11 is cast to CheckBox and body_layout
   * at 1 to CardView.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.body_layout, 1);
    sViewsWithIds.put(R.id.cash_delivery, 2);
    sViewsWithIds.put(R.id.cash_intraday, 3);
    sViewsWithIds.put(R.id.first_delivery_amt, 4);
    sViewsWithIds.put(R.id.first_option, 5);
    sViewsWithIds.put(R.id.fno_future, 6);
    sViewsWithIds.put(R.id.fno_option, 7);
    sViewsWithIds.put(R.id.header_layout, 8);
    sViewsWithIds.put(R.id.learn_more, 9);
    sViewsWithIds.put(R.id.permonth_text, 10);
    sViewsWithIds.put(R.id.product_check, 11);
    sViewsWithIds.put(R.id.product_layout, 12);
    sViewsWithIds.put(R.id.secound_delivery_amount, 13);
    sViewsWithIds.put(R.id.secound_option, 14);
    sViewsWithIds.put(R.id.segment_amount, 15);
    sViewsWithIds.put(R.id.segment_first, 16);
    sViewsWithIds.put(R.id.segment_sec, 17);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The plan's name.
  @NonNull
  private final android.widget.TextView mboundView18;

  /**
   * Bit 0x1 marks the item as changed. invalidateAll sets 0x3, and executeBindings tests only bit
   * 0x1.
   */
  private long mDirtyFlags = -1;

  public LayoutPlanItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Requests 19 slots: the root, the 17 ids above, and the name text view at slot 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private LayoutPlanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.CheckBox) bindings[11]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Slot 18 has no entry in sViewsWithIds, so its view is reached only through this field; its
    // tag is cleared like the root's.
    this.mboundView18 = (android.widget.TextView) bindings[18];
    this.mboundView18.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets bits 0x1 and 0x2. Because 0x1 is among them, the next executeBindings rewrites the
      // name even if setItem was never called.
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
    // Starts true and flips to false for any id other than BR.item. For BR.item, a value that is
    // not a Product fails the cast with ClassCastException.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.Product) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.Product item) {
    // Stores the item before marking it dirty, so a rebind after the flag is set reads the new
    // item. notifyPropertyChanged then informs listeners of BR.item, and requestRebind schedules
    // executeBindings.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed field by field, so a field change report never marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads mItem once after the flags are cleared. For example, after setItem(null) dirtyFlags is
    // 0x1, so the test passes and the name text is set to null.
    com.cynolin.uao.model.Product item = mItem;
    if ((dirtyFlags & 0x1L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, item != null ? item.getName() : null);
    }
  }
}

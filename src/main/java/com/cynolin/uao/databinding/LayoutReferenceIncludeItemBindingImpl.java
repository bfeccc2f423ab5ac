/*
 * Connects a CustReferenceModel to four EditText fields inside a LinearLayout root, in both
 * directions. setItem and invalidateAll set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later reads and clears those bits, copies the name, contact, email and other
 * relation into the fields, and on a full invalidation installs text watchers. When the user edits
 * a field, its InverseBindingListener writes the text back to whichever item is bound at that
 * moment, except while executeBindings is itself writing the fields.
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
 * Finds the views of R.layout.layout_reference_include_item and keeps its variables; the screen code fills the views.
 */
public class LayoutReferenceIncludeItemBindingImpl extends LayoutReferenceIncludeItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No id map is used, so mapBindings locates the five views only through the tags in the
    // layout.
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.EditText mboundView1;
  @NonNull
  private final android.widget.EditText mboundView2;
  @NonNull
  private final android.widget.EditText mboundView3;
  @NonNull
  private final android.widget.EditText mboundView4;

  // True while executeBindings copies the reference into the fields.
  private boolean binding;
  /** Writes mboundView1's text back: item.setName(text); */
  private final androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = () -> {
    com.cynolin.uao.model.CustReferenceModel item = mItem;
    // Does nothing when no item is bound, and also while binding is true, so the setText calls in
    // executeBindings do not echo each value straight back into the same model.
    if (item != null && !binding) {
      // Reads the field's current text as a String at the moment of the change.
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LayoutReferenceIncludeItemBindingImpl.this.mboundView1);
      item.setName(text);
    }
  };
  /** Writes mboundView2's text back: item.setContact(text); */
  private final androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = () -> {
    com.cynolin.uao.model.CustReferenceModel item = mItem;
    if (item != null && !binding) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LayoutReferenceIncludeItemBindingImpl.this.mboundView2);
      item.setContact(text);
    }
  };
  /** Writes mboundView3's text back: item.setEmail(text); */
  private final androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = () -> {
    com.cynolin.uao.model.CustReferenceModel item = mItem;
    if (item != null && !binding) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LayoutReferenceIncludeItemBindingImpl.this.mboundView3);
      item.setEmail(text);
    }
  };
  /** Writes mboundView4's text back: item.setOtherRelation(text); */
  private final androidx.databinding.InverseBindingListener mboundView4androidTextAttrChanged = () -> {
    com.cynolin.uao.model.CustReferenceModel item = mItem;
    if (item != null && !binding) {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LayoutReferenceIncludeItemBindingImpl.this.mboundView4);
      item.setOtherRelation(text);
    }
  };

  /**
   * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x7. Bit 0x1
   * is set by setItem, while 0x2 and 0x4 are set only by invalidateAll.
   */
  private long mDirtyFlags = -1;

  public LayoutReferenceIncludeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root goes at index 0 and the four EditTexts at indexes 1 to 4, which the
    // private constructor casts in that order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LayoutReferenceIncludeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means nothing is observed, which is why onFieldChange returns false.
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag once the view has been mapped; the same step is repeated for each bound view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.EditText) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.EditText) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.EditText) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.EditText) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass both fills the fields and installs the watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs. 0x7 is 0x1, 0x2 and 0x4 together, so both blocks of
      // executeBindings run on the next pass.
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
    // Only BR.item is accepted. Any other id returns false and leaves the binding unchanged.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.CustReferenceModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.CustReferenceModel item) {
    // mItem is stored before the flag is set, so a pass triggered by this call sees the new model.
    // Passing null is allowed and makes the next pass write null into all four fields.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners of this binding first, then schedules the pass.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a change to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The snapshot and the reset happen under the same lock the setters use. A setItem that
      // arrives during the pass therefore sets a fresh bit for a later pass, and the change is not
      // lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.model.CustReferenceModel item = mItem;
    // 0x3 covers the setItem bit 0x1 and the invalidateAll bit 0x2. For example, after setItem
    // alone dirtyFlags is 0x1, so the fields are refreshed but the watchers are not installed
    // again.
    if ((dirtyFlags & 0x3L) != 0) {
      // Raised around the setText calls so the listeners ignore the text changes these calls
      // cause.
      binding = true;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getContact() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getEmail() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getOtherRelation() : null);
      // Lowered again so that later user edits reach the model.
      binding = false;
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, mboundView1androidTextAttrChanged);
      // As with the first field, each field gets its own listener, so an edit updates only its
      // matching property.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, mboundView2androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, mboundView4androidTextAttrChanged);
    }
  }
}

/*
 * Builds the income-proof dialog binding. mapBindings collects the root and seven id'd views, and
 * the constructor casts them and passes them to the superclass in index order. With no variables
 * and nothing observed, the binding then runs the one-bit dirty cycle: invalidateAll sets the bit
 * and executeBindings clears it without changing any view.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.R;

/**
 * Finds the views of R.layout.fragment_incomeproof_dialog and keeps its variables; the screen code fills the views.
 */
public class FragmentIncomeproofDialogBindingImpl extends FragmentIncomeproofDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Ids map to indexes 1 to 7; a view whose type differs from the cast at the same index in the
    // constructor causes a ClassCastException.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.acknowledge_button, 1);
    sViewsWithIds.put(R.id.cancel_icon, 2);
    sViewsWithIds.put(R.id.liner_new_content, 3);
    sViewsWithIds.put(R.id.liner_old_instruction, 4);
    sViewsWithIds.put(R.id.relative_button_content, 5);
    sViewsWithIds.put(R.id.source_layout, 6);
    sViewsWithIds.put(R.id.txt_link, 7);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1;

  public FragmentIncomeproofDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: the root plus seven id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentIncomeproofDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed fields; index 1 is the button, 2 the icon, and 3 to 7 the containers and link
    // text in the order listed above.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag mapBindings used to place the root at index 0.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty once so the first pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // One bit, because a full invalidation is the only dirty case.
      mDirtyFlags = 0x1L;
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
    // No variables, so every id is refused.
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change can lead to a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Clears the flag; there are no bindings to apply.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

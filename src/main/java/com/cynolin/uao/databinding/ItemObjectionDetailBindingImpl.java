/*
 * Concrete binding for item_objection_detail. The constructor maps three views, the root
 * LinearLayout and two TextViews, then marks everything dirty. setItem, or setVariable with
 * BR.item, stores the step, sets bit 0x1 and requests a rebind. executeBindings copies and clears
 * mDirtyFlags under the lock and, when 0x1 is set, writes the stage name and builds one string
 * from all objection messages.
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
 * Binds one ApplicationStepper with objections: the stage's name and each objection message on
 * its own line.
 */
public class ItemObjectionDetailBindingImpl extends ItemObjectionDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The stage's name and its objection messages.
  @NonNull
  private final android.widget.TextView mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;

  /**
   * All bits are set until the constructor's invalidateAll sets 0x7.
   */
  private long mDirtyFlags = -1;

  public ItemObjectionDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Array size 3: slot 0 is the root and slots 1 and 2 are the TextViews; null sViewsWithIds
    // means no lookup by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemObjectionDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    // Clears the tag used during mapping; setRootTag later records this binding on the root.
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 includes bit 0x1, so a full invalidation rebuilds both texts.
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
    // Only BR.item returns true; any other id returns false with no change. A value that is not an
    // ApplicationStepper throws ClassCastException at the cast.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.ApplicationStepper) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.ApplicationStepper item) {
    // Written before the dirty bit, so the scheduled pass reads this step.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    // Views change only when executeBindings runs later.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: none, the step is a plain object read on each setItem.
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
      // One locked copy-and-clear keeps a concurrent setItem's bit for the following pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.model.ApplicationStepper item = mItem;
    if ((dirtyFlags & 0x1L) != 0) {
      // name is null when the item or its stage is null, which leaves the first TextView empty.
      String name = item != null && item.getStage() != null ? item.getStage().getName() : null;
      // Starts empty, so a null item yields "" for the second TextView rather than keeping earlier
      // text.
      StringBuilder messages = new StringBuilder();
      if (item != null) {
        for (com.cynolin.uao.model.ObjectionMessage message : item.getObjectionMessages()) {
          // A newline goes before each message once the builder already holds text, so there is no
          // leading or trailing break. Example: messages "PAN missing" and "Photo unclear" give
          // "PAN missing\nPhoto unclear", and a single message gives just that text.
          messages.append(messages.length() > 0 ? "\n" : "").append(message.getMessage());
        }
      }
      TextViewBindingAdapter.setText(this.mboundView1, name);
      // The joined string is set in one call; with no messages it is "", which empties the view.
      TextViewBindingAdapter.setText(this.mboundView2, messages.toString());
    }
  }
}

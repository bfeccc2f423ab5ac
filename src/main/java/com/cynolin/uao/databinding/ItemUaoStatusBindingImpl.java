/*
 * Fills one status row from an ApplicationTimeline entry. setItem stores the entry, sets dirty bit
 * 0x1, notifies listeners of BR.item and schedules a rebind. executeBindings then takes the flags
 * under the lock; when bit 0x1 is set, it writes the title and formatted date into two unnamed
 * TextViews and picks the tick or untick image. The status view passed to the base class is not
 * written here.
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
 * Binds one ApplicationTimeline row: its title, its date and a tick once it is completed;
 * AppStatusAdapter hides the last row's connector.
 */
public class ItemUaoStatusBindingImpl extends ItemUaoStatusBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // mapBindings puts each view with one of these ids at the given slot; the unnamed TextViews at
    // slots 3 and 4 are found through their binding tags instead.
    sViewsWithIds.put(R.id.imageview_status, 1);
    sViewsWithIds.put(R.id.view_status, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The event's title and date.
  @NonNull
  private final android.widget.TextView mboundView3;
  @NonNull
  private final android.widget.TextView mboundView4;

  private long mDirtyFlags = -1;

  public ItemUaoStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 5: the root at 0, the two id views at 1 and 2, and the two text views at 3 and 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemUaoStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.view.View) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    // Clears the binding marker tags on the two text views once they are held in fields.
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 includes bit 0x1, so after invalidateAll the next pass rewrites both texts and the
      // image even if the item is unchanged.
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
    // Only BR.item is accepted; any other id returns false and leaves the row unchanged. A value
    // that is not an ApplicationTimeline fails the cast.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.ApplicationTimeline) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.ApplicationTimeline item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of this binding hear of the new item now; the views are rewritten later, in the
    // scheduled pass.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: none, the timeline entry is a plain object read on each setItem.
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
    // The item is read once into a local, so all three views in a pass come from the same entry.
    com.cynolin.uao.model.ApplicationTimeline item = mItem;
    if ((dirtyFlags & 0x1L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getTitle() : null);
      TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getFormattedDate() : null);
      // An entry whose isCompleted returns true shows ic_tick; false, or a null item, shows
      // ic_untick.
      this.imageviewStatus.setImageResource(item != null && item.isCompleted() ? R.drawable.ic_tick : R.drawable.ic_untick);
    }
  }
}

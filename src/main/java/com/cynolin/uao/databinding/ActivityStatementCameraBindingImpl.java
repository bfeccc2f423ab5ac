/*
 * Binds R.layout.activity_statement_camera to a CustStatementCameraViewModel. The constructor
 * fills seven slots, including the included camera preview binding and a button with no ID. It
 * routes taps on the capture image, the thumbnail and that button to the view model, passing the
 * tapped view. Each binding pass re-registers the view model's isEnable as observable slot 0, sets
 * the button's enabled state from it, then runs the preview binding's pending work.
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
public class ActivityStatementCameraBindingImpl extends ActivityStatementCameraBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The include at index 3 sits under the root at index 0 and is built from
    // R.layout.module_camera_preview.
    sIncludes.setIncludes(0, new String[] {"module_camera_preview"}, new int[] {3}, new int[] {R.layout.module_camera_preview});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.badge_notification, 1);
    sViewsWithIds.put(R.id.iv_capture, 2);
    sViewsWithIds.put(R.id.thumb_image, 4);
    // Slot 6 is not in this map because the button has no ID, so mapBindings finds it through its
    // binding tag.
    sViewsWithIds.put(R.id.thumb_image_layout, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.Button mboundView6;

  /**
   * -1 keeps every bit set until the constructor's invalidateAll sets 0x3; setItem adds 0x1 and an
   * isEnable change adds 0x4.
   */
  private long mDirtyFlags = -1;

  public ActivityStatementCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityStatementCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, used for isEnable.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (com.cynolin.uao.databinding.ModuleCameraPreviewBinding) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.RelativeLayout) bindings[5]
        );
    // Links the preview binding as a child, so its rebind requests go through this binding.
    setContainedBinding(this.moduleCameraPreview);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The taps the layout routes to the view model.
    this.ivCapture.setOnClickListener(v -> {
      if (mItem != null) {
        // Each tap passes the tapped view; with no item set, a tap does nothing.
        mItem.capture(v);
      }
    });
    this.thumbImage.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.showLastImage(v);
      }
    });

    this.mboundView6 = (android.widget.Button) bindings[6];
    // Clears the binding tag after lookup.
    this.mboundView6.setTag(null);
    this.mboundView6.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.submit(v);
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x3L;
    }
    // Also dirties the preview binding so the next pass refreshes it.
    moduleCameraPreview.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the preview binding counts as pending for this one.
    if (moduleCameraPreview.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.item == variableId) {
      // A value of another type fails this cast with a ClassCastException.
      setItem((com.cynolin.uao.viewmodel.CustStatementCameraViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CustStatementCameraViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The preview binding gets the same lifecycle owner as this one.
    moduleCameraPreview.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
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
    com.cynolin.uao.viewmodel.CustStatementCameraViewModel item = mItem;
    androidx.databinding.ObservableBoolean isEnable = item != null ? item.isEnable : null;
    // Moves slot 0 to the current item's isEnable, or clears it when there is no item. No flag is
    // checked, so every pass sets the button; with item null, isEnable is null and the button is
    // disabled.
    updateRegistration(0, isEnable);
    // Done is offered once a page is captured, and is off while the PDF is being built.
    this.mboundView6.setEnabled(isEnable != null && isEnable.get());
    // The preview runs its pending bindings in the same pass, after this layout's own.
    executeBindingsOn(moduleCameraPreview);
  }
}

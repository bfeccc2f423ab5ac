/*
 * Binds R.layout.activity_uao_checkout to a UAOCheckoutViewModel held in mItem. Three text views
 * show the product name and two amount strings, and the pay button and help icon call onSubmit and
 * whatsThis on the view model while one is set. No observables are registered, because there are
 * zero local fields and onFieldChange always returns false. The texts therefore refresh only when
 * setItem or invalidateAll marks mDirtyFlags and the next rebind runs executeBindings. Later
 * changes to the view model's fields stay off screen until one of those calls.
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
public class ActivityUaoCheckoutBindingImpl extends ActivityUaoCheckoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The icon becomes index 1 of the mapped array; the root, the three text views and the button
    // fill indexes 0 and 2 to 5, six entries in all.
    sViewsWithIds.put(R.id.charge_what, 1);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  // The plan's name, the account opening fee, the total to pay and the pay button.
  @NonNull
  private final android.widget.TextView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;
  @NonNull
  private final android.widget.TextView mboundView4;
  @NonNull
  private final android.widget.Button mboundView5;

  /**
   * -1 sets every bit, so the first executeBindings always writes the texts.
   */
  private long mDirtyFlags = -1;

  public ActivityUaoCheckoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityUaoCheckoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so nothing on the view model is observed.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.Button) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView5.setOnClickListener(v -> {
      // Tapping pay before setItem, or with a null item, does nothing.
      if (mItem != null) {
        mItem.onSubmit();
      }
    });
    // The taps the layout routes to the view model.
    this.chargeWhat.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.whatsThis();
      }
    });

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3 covers both bits that executeBindings tests.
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
    // Only BR.item is handled; other ids return false with no effect.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.UAOCheckoutViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.UAOCheckoutViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners of the new item, then requestRebind schedules executeBindings.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No slots are registered, so there is never a field change to handle.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing under one lock means a setItem arriving mid-pass leaves its bit for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.UAOCheckoutViewModel item = mItem;
    String productName = null;
    String accountOpeningAmount = null;
    String totalAmountDisplay = null;
    // The amounts are plain fields the screen fills before the first frame, read on each pass.
    if ((dirtyFlags & 0x3L) != 0) {
      // Null-safe on both the item and its product: with either missing, the name text gets null.
      productName = item != null && item.product != null ? item.product.getName() : null;
      accountOpeningAmount = item != null ? item.accountOpeningAmount : null;
      totalAmountDisplay = item != null ? item.totalAmountDisplay : null;
      // TextViewBindingAdapter.setText leaves a view alone when the new text equals the old, so
      // repeated passes do not reset unchanged texts.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, productName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, accountOpeningAmount);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, totalAmountDisplay);
    }
  }
}

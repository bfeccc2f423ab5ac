/*
 * Binds R.layout.activity_uao_summary to an AppSummaryViewModel and drives the binding of an
 * included layout_pan_aadhaar_link layout as part of itself. The constructor takes eight mapped
 * views, passes five to the base class, registers the included binding as contained and wires the
 * second button to onShowPDF. Each executeBindings pass re-registers five ObservableBoolean flags
 * and one LiveData in slots 0 to 5. It then sets the visibility of the proceed button, both lists,
 * the time text, the included layout and the PDF button, and runs the included binding.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each forward to the included binding so
 * the two stay in step.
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
 * Finds the views of R.layout.activity_uao_summary and keeps its variables; the screen code fills the views.
 */
public class ActivityUaoSummaryBindingImpl extends ActivityUaoSummaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // Index 0, the root, holds the include, and its binding lands at index 2 of the mapped array.
    sIncludes.setIncludes(0, new String[] {"layout_pan_aadhaar_link"}, new int[] {2}, new int[] {R.layout.layout_pan_aadhaar_link});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_proceed, 1);
    sViewsWithIds.put(R.id.recycler_common, 3);
    sViewsWithIds.put(R.id.recycler_objection, 4);
    // Views found by id take indexes 1, 3, 4 and 5; the root is 0, and the message text and PDF
    // button are 6 and 7.
    sViewsWithIds.put(R.id.txt_time, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  // The submitted-application message, and the button that opens the KYC PDF.
  @NonNull
  private final android.widget.TextView mboundView6;
  @NonNull
  private final android.widget.Button mboundView7;

  /**
   * -1 leaves every bit set until the first pass.
   */
  private long mDirtyFlags = -1;

  public ActivityUaoSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityUaoSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Six local fields, one for each registration slot used in executeBindings.
    super(bindingComponent, root, 6
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.cynolin.uao.databinding.LayoutPanAadhaarLinkBinding) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    // Makes this binding the container, so the included binding's rebind requests come here.
    setContainedBinding(this.layoutPanLink);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (android.widget.Button) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView7.setOnClickListener(v -> {
      // A tap with no view model set does nothing.
      if (mViewModel != null) {
        mViewModel.onShowPDF();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3 covers 0x1 from setViewModel and 0x2 from a flag change.
      mDirtyFlags = 0x3L;
    }
    // Invalidating the included binding here makes a full refresh reach the included layout as
    // well.
    layoutPanLink.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included layout counts as pending here.
    if (layoutPanLink.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only BR.viewModel is handled; any other id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((com.cynolin.uao.viewmodel.AppSummaryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.cynolin.uao.viewmodel.AppSummaryViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners hear of the change before the rebind is scheduled.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included binding gets the same owner so that its own LiveData can be observed.
    layoutPanLink.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 5 are the view model's flags read in executeBindings.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      // Returning true asks the base class for a rebind.
      return true;
    }
    return false;
  }

  private static int visibleIf(androidx.databinding.ObservableBoolean flag) {
    // Null and false both give GONE; for example, a view model whose enableSubmit is null hides
    // the proceed button.
    return flag != null && flag.get() ? View.VISIBLE : View.GONE;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Copying and clearing under the lock means bits set during the pass start another pass.
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.AppSummaryViewModel viewModel = mViewModel;
    androidx.databinding.ObservableBoolean enableSubmit = viewModel != null ? viewModel.enableSubmit : null;
    androidx.databinding.ObservableBoolean showSummaryView = viewModel != null ? viewModel.showSummaryView : null;
    androidx.databinding.ObservableBoolean iconEsign = viewModel != null ? viewModel.icon_esign : null;
    androidx.databinding.ObservableBoolean aadhaarPanLink = viewModel != null ? viewModel.isAadhaarPanLinkVisible : null;
    androidx.databinding.ObservableBoolean showPdfDownload = viewModel != null ? viewModel.showPdfDownload : null;
    // Each slot number stays tied to one field; registering the current objects, or null when
    // there is no view model, drops observation of the old ones.
    updateRegistration(0, enableSubmit);
    updateRegistration(1, showSummaryView);
    updateRegistration(2, iconEsign);
    updateRegistration(3, aadhaarPanLink);
    updateRegistration(4, showPdfDownload);
    // A LiveData in this slot is observed only while a lifecycle owner is set.
    updateLiveDataRegistration(5, viewModel != null ? viewModel.isAccountOpenMsgVis : null);
    // With no view model the block is skipped and every view keeps the visibility it already has.
    if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
      // Stages with observations can still be corrected: the list and the proceed button show
      // only then; otherwise the submitted message does.
      this.btnProceed.setVisibility(visibleIf(enableSubmit));
      // Uses the same flag as the proceed button, so the two show and hide together.
      this.recyclerObjection.setVisibility(visibleIf(enableSubmit));
      // A null LiveData value counts as hidden, through Boolean.TRUE.equals.
      this.mboundView6.setVisibility(Boolean.TRUE.equals(viewModel.isAccountOpenMsgVis.getValue()) ? View.VISIBLE : View.GONE);
      this.recyclerCommon.setVisibility(visibleIf(showSummaryView));
      this.txtTime.setVisibility(visibleIf(iconEsign));
      // The visibility is set on the included layout's root view.
      this.layoutPanLink.getRoot().setVisibility(visibleIf(aadhaarPanLink));
      this.mboundView7.setVisibility(visibleIf(showPdfDownload));
    }
    // Runs the included binding's pending work in this same pass, after this layout's own views.
    executeBindingsOn(layoutPanLink);
  }
}

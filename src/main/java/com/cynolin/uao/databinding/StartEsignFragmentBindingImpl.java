/*
 * Binds the eSign start screen's layout to a StartESignViewModel. The constructor finds the nine
 * views by id, passes them to the base class and sends six button taps to the view model's
 * methods. setItem and onFieldChange set bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits under the lock, re-registers the item's seven observable flags
 * and writes their values into the checkboxes and into the buttons' enabled state and visibility.
 * With no item, every flag reads false: both boxes clear, customer eSign shows but is disabled,
 * and the other optional buttons hide.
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
public class StartEsignFragmentBindingImpl extends StartEsignFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its slot in the array that mapBindings fills; slot 0 is reserved for
    // the root LinearLayout, so the ids take slots 1 to 9.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.action_on_proceed_agent_e_sign_click, 1);
    sViewsWithIds.put(R.id.action_on_proceed_e_sign_click, 2);
    sViewsWithIds.put(R.id.action_on_proceed_krae_sign_click, 3);
    sViewsWithIds.put(R.id.action_on_show_pdf, 4);
    sViewsWithIds.put(R.id.action_show_tariff_sheet, 5);
    sViewsWithIds.put(R.id.action_verify, 6);
    sViewsWithIds.put(R.id.mitc_checkbox, 7);
    sViewsWithIds.put(R.id.term_checkbox, 8);
    sViewsWithIds.put(R.id.text_mitc, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * Bit 0x1 marks a new item and bit 0x2 a change in one of the item's observable flags; the
   * initial -1 has every bit set, so nothing is skipped before the first pass.
   */
  private long mDirtyFlags = -1;

  public StartEsignFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the slot count: the root at index 0 plus the nine ids from sViewsWithIds. The private
    // constructor casts each slot to its view type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private StartEsignFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 7 is the number of observable slots this binding may register, matching the
    // updateRegistration calls numbered 0 to 6 in executeBindings.
    super(bindingComponent, root, 7
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (com.google.android.material.button.MaterialButton) bindings[6]
        , (android.widget.CheckBox) bindings[7]
        , (android.widget.CheckBox) bindings[8]
        , (android.widget.TextView) bindings[9]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The taps the layout routes to the view model.
    this.actionVerify.setOnClickListener(v -> {
      // Each listener reads mItem at tap time, so it follows the latest setItem; a tap before any
      // item is set, or after setItem(null), does nothing.
      if (mItem != null) {
        mItem.Verify();
      }
    });
    this.actionOnProceedAgentESignClick.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onProceedAgentESignClick();
      }
    });
    this.actionOnProceedESignClick.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onProceedESignClick();
      }
    });
    this.actionOnProceedKRAESignClick.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onProceedKRAESignClick();
      }
    });
    this.actionOnShowPDF.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onShowPDF();
      }
    });
    this.actionShowTariffSheet.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.showTariffSheet();
      }
    });

    setRootTag(root);
    // Marks both dirty bits, so the first executeBindings lays out the default state even if
    // setItem is never called.
    invalidateAll();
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
    // Only BR.item is accepted. Any other id returns false so the caller knows this layout has no
    // such variable.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.StartESignViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.StartESignViewModel item) {
    this.mItem = item;
    synchronized (this) {
      // The bit is set under the same lock executeBindings uses to take and clear the flags. A
      // change that arrives during a pass therefore survives for the next one.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 6 are the view model's observable flags read in executeBindings; any change
    // re-reads them all.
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
    com.cynolin.uao.viewmodel.StartESignViewModel item = mItem;
    androidx.databinding.ObservableBoolean itemIsTermsChecked = null;
    androidx.databinding.ObservableBoolean itemIsMITCChecked = null;
    androidx.databinding.ObservableBoolean itemEnableView = null;
    androidx.databinding.ObservableBoolean itemEnableAgentESign = null;
    androidx.databinding.ObservableBoolean itemIsVisibleVerifyEmail = null;
    androidx.databinding.ObservableBoolean itemIsAllowedKRA = null;
    androidx.databinding.ObservableBoolean itemShowPdfViewer = null;
    // Nothing to do when neither bit is set, e.g. a rebind request that arrives after an earlier
    // pass already consumed the flags.
    if ((dirtyFlags & 0x3L) == 0) {
      return;
    }
    if (item != null) {
      itemIsTermsChecked = item.isTermsChecked;
      itemIsMITCChecked = item.isMITCChecked;
      itemEnableView = item.enableView;
      itemEnableAgentESign = item.enableAgentESign;
      itemIsVisibleVerifyEmail = item.isVisibleVerifyEmail;
      itemIsAllowedKRA = item.isAllowedKRA;
      itemShowPdfViewer = item.showPdfViewer;
    }
    // Passing null drops the listener on that slot; passing a flag listens to it, and its changes
    // come back through onFieldChange. Swapping items therefore moves listening to the new item's
    // flags.
    updateRegistration(0, itemIsTermsChecked);
    updateRegistration(1, itemIsMITCChecked);
    updateRegistration(2, itemEnableView);
    updateRegistration(3, itemEnableAgentESign);
    updateRegistration(4, itemIsVisibleVerifyEmail);
    updateRegistration(5, itemIsAllowedKRA);
    updateRegistration(6, itemShowPdfViewer);
    // A missing item or flag counts as false. For example, enableAgentESign true hides the
    // customer button and shows the agent button.
    boolean agent = itemEnableAgentESign != null && itemEnableAgentESign.get();
    // The boxes show the view model's answers; the fragment's own listeners write taps back.
    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.termCheckbox,
        itemIsTermsChecked != null && itemIsTermsChecked.get());
    androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mitcCheckbox,
        itemIsMITCChecked != null && itemIsMITCChecked.get());
    // Customer eSign is offered once the application is ready for it; an agent-assisted
    // application shows the agent button in its place.
    this.actionOnProceedESignClick.setEnabled(itemEnableView != null && itemEnableView.get());
    // Exactly one of the two proceed buttons is visible at any time, chosen by agent; the enabled
    // state set just above only affects the customer button.
    this.actionOnProceedESignClick.setVisibility(agent ? View.GONE : View.VISIBLE);
    this.actionOnProceedAgentESignClick.setVisibility(agent ? View.VISIBLE : View.GONE);
    // Verify, KRA and PDF buttons each show only when their flag is true; a null flag hides them,
    // and the tariff sheet button is never touched here.
    this.actionVerify.setVisibility(itemIsVisibleVerifyEmail != null && itemIsVisibleVerifyEmail.get() ? View.VISIBLE : View.GONE);
    this.actionOnProceedKRAESignClick.setVisibility(itemIsAllowedKRA != null && itemIsAllowedKRA.get() ? View.VISIBLE : View.GONE);
    this.actionOnShowPDF.setVisibility(itemShowPdfViewer != null && itemShowPdfViewer.get() ? View.VISIBLE : View.GONE);
  }
}

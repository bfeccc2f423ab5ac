/*
 * Fills the observation screen from an ObservationViewModel. setItem stores the model and marks
 * bit 0x1, and any watched observable that changes marks bit 0x2 through onFieldChange. Either bit
 * leads to executeBindings, which reads the model's title, docType and buttonText strings and its
 * two attachment flags. It writes the strings into two id-less text views and the first document
 * label, then shows or hides each image and label pair. Each pass re-registers the five
 * observables in slots 0 to 4, so replacing the model moves listeners off the old one's fields.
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
 * Finds the views of R.layout.activity_observation and keeps its variables; the screen code fills the views.
 */
public class ActivityObservationBindingImpl extends ActivityObservationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image_document, 1);
    sViewsWithIds.put(R.id.image_document2, 2);
    sViewsWithIds.put(R.id.text_document, 3);
    sViewsWithIds.put(R.id.text_document2, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * These two text views have no entry in sViewsWithIds, so they are reachable only through these
   * private fields, at slots 5 and 6.
   */
  @NonNull
  private final android.widget.TextView mboundView5;
  @NonNull
  private final android.widget.TextView mboundView6;

  private long mDirtyFlags = -1;

  public ActivityObservationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityObservationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 5 reserves one listener slot for each observable that executeBindings registers.
    super(bindingComponent, root, 5
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3 marks both the model and its fields dirty, so the next pass writes every view.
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
    // Only BR.item is accepted; any other id leaves the binding unchanged and returns false.
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.ObservationViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.ObservationViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    // notifyPropertyChanged tells listeners on the binding itself, and requestRebind schedules
    // executeBindings to push the new model into the views.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every slot holds an observable of the view model read in executeBindings; any change
    // re-reads them.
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
    // The model is read once into a local, so the whole pass uses the same instance even if
    // setItem runs meanwhile.
    com.cynolin.uao.viewmodel.ObservationViewModel item = mItem;
    androidx.databinding.ObservableField<String> title = item != null ? item.title : null;
    androidx.databinding.ObservableField<String> docType = item != null ? item.docType : null;
    androidx.databinding.ObservableField<String> buttonText = item != null ? item.buttonText : null;
    androidx.databinding.ObservableBoolean showAttachment = item != null ? item.showAttachment : null;
    androidx.databinding.ObservableBoolean showAttachment2 = item != null ? item.showAttachment2 : null;
    // Passing null to a slot drops its old listener, so a null model leaves nothing registered.
    updateRegistration(0, title);
    updateRegistration(1, docType);
    updateRegistration(2, buttonText);
    updateRegistration(3, showAttachment);
    updateRegistration(4, showAttachment2);
    if ((dirtyFlags & 0x3L) != 0) {
      // The verification raised, what the customer is asked for, and the documents sent so far
      // (front, and back when there is one).
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, title != null ? title.get() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, docType != null ? docType.get() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDocument, buttonText != null ? buttonText.get() : null);
      // A missing model or flag counts as false. With item null, both pairs are GONE and all three
      // texts are cleared.
      int first = showAttachment != null && showAttachment.get() ? View.VISIBLE : View.GONE;
      int second = showAttachment2 != null && showAttachment2.get() ? View.VISIBLE : View.GONE;
      this.imageDocument.setVisibility(first);
      this.textDocument.setVisibility(first);
      this.imageDocument2.setVisibility(second);
      this.textDocument2.setVisibility(second);
    }
  }
}

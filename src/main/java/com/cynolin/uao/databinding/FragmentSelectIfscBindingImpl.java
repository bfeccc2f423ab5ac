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
 * Finds the views of R.layout.fragment_select_ifsc and hands the text typed and the button taps to the SelectIFSCViewModel.
 */
public class FragmentSelectIfscBindingImpl extends FragmentSelectIfscBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bank_ifsc, 1);
    sViewsWithIds.put(R.id.button_submit, 2);
    sViewsWithIds.put(R.id.ifsc_branch, 3);
    sViewsWithIds.put(R.id.image_close, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1;

  public FragmentSelectIfscBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentSelectIfscBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.AutoCompleteTextView) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (android.widget.AutoCompleteTextView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The text typed in each field goes to the view model; the buttons are its actions.
    this.bankIfsc.addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
        if (mItem != null) {
          mItem.ifscBank.setValue(s.toString());
        }
      }
    });
    this.ifscBranch.addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
        if (mItem != null) {
          mItem.ifscBranch.setValue(s.toString());
        }
      }
    });
    this.buttonSubmit.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onSubmit();
      }
    });
    this.imageClose.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onClose();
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
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.SelectIFSCViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.SelectIFSCViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}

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
 * Finds the views of R.layout.nominee_address_detail and keeps its variables; the screen code fills the views.
 */
public class NomineeAddressDetailBindingImpl extends NomineeAddressDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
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
  @NonNull
  private final android.widget.EditText mboundView5;
  @NonNull
  private final android.widget.EditText mboundView6;

  private long mDirtyFlags = -1;

  public NomineeAddressDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private NomineeAddressDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.EditText) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.EditText) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.EditText) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.EditText) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.EditText) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.EditText) bindings[6];
    this.mboundView6.setTag(null);
    // Each field writes what is typed into the nominee's address and reports the address as
    // changed, so the screen's two-way binding stores it back in the view model.
    this.mboundView1.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.NomineeAddress item, String text) {
        item.setAddressLine1(text);
      }
    });
    this.mboundView2.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.NomineeAddress item, String text) {
        item.setAddressLine2(text);
      }
    });
    this.mboundView3.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.NomineeAddress item, String text) {
        item.setAddressLine3(text);
      }
    });
    this.mboundView4.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.NomineeAddress item, String text) {
        item.setPincode(text);
      }
    });
    this.mboundView5.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.NomineeAddress item, String text) {
        item.setCity(text);
      }
    });
    this.mboundView6.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.NomineeAddress item, String text) {
        item.setState(text);
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.NomineeAddress) variable);
    }
    else if (BR.vm == variableId) {
      setVm((com.cynolin.uao.viewmodel.UAONomineeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.NomineeAddress item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setVm(@Nullable com.cynolin.uao.viewmodel.UAONomineeViewModel vm) {
    this.mVm = vm;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  /** Copies the typed text into the bound address, unless the text came from the address. */
  private abstract class TextWriter implements android.text.TextWatcher {
    abstract void write(com.cynolin.uao.model.NomineeAddress item, String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
      com.cynolin.uao.model.NomineeAddress item = mItem;
      if (item != null && !binding) {
        write(item, s.toString());
        notifyPropertyChanged(BR.item);
      }
    }
  }

  // True while executeBindings copies the address into the fields.
  private boolean binding;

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
    com.cynolin.uao.model.NomineeAddress item = mItem;
    if ((dirtyFlags & 0x5L) != 0) {
      binding = true;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getAddressLine1() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getAddressLine2() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getAddressLine3() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getPincode() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, item != null ? item.getCity() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, item != null ? item.getState() : null);
      binding = false;
    }
  }
}

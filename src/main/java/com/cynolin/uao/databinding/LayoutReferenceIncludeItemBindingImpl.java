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
 * Finds the views of R.layout.layout_reference_include_item and keeps its variables; the screen code fills the views.
 */
public class LayoutReferenceIncludeItemBindingImpl extends LayoutReferenceIncludeItemBinding {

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

  private long mDirtyFlags = -1;

  public LayoutReferenceIncludeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LayoutReferenceIncludeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
    // Each field writes what is typed into the reference person.
    this.mboundView1.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.CustReferenceModel item, String text) {
        item.setName(text);
      }
    });
    this.mboundView2.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.CustReferenceModel item, String text) {
        item.setContact(text);
      }
    });
    this.mboundView3.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.CustReferenceModel item, String text) {
        item.setEmail(text);
      }
    });
    this.mboundView4.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.CustReferenceModel item, String text) {
        item.setOtherRelation(text);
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
      setItem((com.cynolin.uao.model.CustReferenceModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.CustReferenceModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  /** Copies the typed text into the bound reference, unless the text came from it. */
  private abstract class TextWriter implements android.text.TextWatcher {
    abstract void write(com.cynolin.uao.model.CustReferenceModel item, String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
      com.cynolin.uao.model.CustReferenceModel item = mItem;
      if (item != null && !binding) {
        write(item, s.toString());
      }
    }
  }

  // True while executeBindings copies the reference into the fields.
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
    com.cynolin.uao.model.CustReferenceModel item = mItem;
    if ((dirtyFlags & 0x3L) != 0) {
      binding = true;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getContact() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getEmail() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getOtherRelation() : null);
      binding = false;
    }
  }
}

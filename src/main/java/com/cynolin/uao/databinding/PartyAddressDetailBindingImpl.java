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
 * Finds the views of R.layout.party_address_detail and keeps its variables; the screen code fills the views.
 */
public class PartyAddressDetailBindingImpl extends PartyAddressDetailBinding {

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
  private final android.widget.TextView mboundView1;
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
  @NonNull
  private final android.widget.EditText mboundView7;
  @NonNull
  private final android.widget.EditText mboundView8;

  private long mDirtyFlags = -1;

  public PartyAddressDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private PartyAddressDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 5
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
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
    this.mboundView7 = (android.widget.EditText) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (android.widget.EditText) bindings[8];
    this.mboundView8.setTag(null);
    // Each field writes what is typed back into the address through its setter.
    this.mboundView2.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setFlatNumber(text);
      }
    });
    this.mboundView3.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setBuildingName(text);
      }
    });
    this.mboundView4.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setAreaName(text);
      }
    });
    this.mboundView5.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setPincode(text);
      }
    });
    this.mboundView6.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setCity(text);
      }
    });
    this.mboundView7.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setState(text);
      }
    });
    this.mboundView8.addTextChangedListener(new TextWriter() {
      @Override
      void write(com.cynolin.uao.model.ResidentModel item, String text) {
        item.setCountry(text);
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1fL;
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
    if (BR.atype == variableId) {
      setAtype((java.lang.String) variable);
    }
    else if (BR.errordata == variableId) {
      setErrordata((com.cynolin.uao.viewmodel.UAOAddressViewModel) variable);
    }
    else if (BR.event == variableId) {
      setEvent((com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent) variable);
    }
    else if (BR.item == variableId) {
      setItem((com.cynolin.uao.model.ResidentModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAtype(@Nullable java.lang.String atype) {
    this.mAtype = atype;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.atype);
    super.requestRebind();
  }

  @Override
  public void setErrordata(@Nullable com.cynolin.uao.viewmodel.UAOAddressViewModel errordata) {
    this.mErrordata = errordata;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.errordata);
    super.requestRebind();
  }

  @Override
  public void setEvent(@Nullable com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent event) {
    this.mEvent = event;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.event);
    super.requestRebind();
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.model.ResidentModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  /** Copies the typed text into the bound address, unless the text came from the address. */
  private abstract class TextWriter implements android.text.TextWatcher {
    abstract void write(com.cynolin.uao.model.ResidentModel item, String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
      com.cynolin.uao.model.ResidentModel item = mItem;
      if (item != null && !binding) {
        write(item, s.toString());
      }
    }
  }

  // True while executeBindings copies the address into the fields.
  private boolean binding;

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 4: the error messages of errordata for the checked fields.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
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
    com.cynolin.uao.model.ResidentModel item = mItem;
    com.cynolin.uao.viewmodel.UAOAddressViewModel errordata = mErrordata;
    updateLiveDataRegistration(0, errordata != null ? errordata.addressLine1Error : null);
    updateLiveDataRegistration(1, errordata != null ? errordata.addressLine2Error : null);
    updateLiveDataRegistration(2, errordata != null ? errordata.pincodeError : null);
    updateLiveDataRegistration(3, errordata != null ? errordata.cityError : null);
    updateLiveDataRegistration(4, errordata != null ? errordata.state_error : null);
    if ((dirtyFlags & 0x11L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mAtype);
    }
    // A new address (or a rebind of the screen) fills the fields; typing only writes back.
    if ((dirtyFlags & 0x18L) != 0) {
      binding = true;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getFlatNumber() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getBuildingName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getAreaName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, item != null ? item.getPincode() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, item != null ? item.getCity() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, item != null ? item.getState() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, item != null ? item.getCountry() : null);
      binding = false;
    }
    if ((dirtyFlags & 0x32L) != 0) {
      this.mboundView2.setError(errordata != null ? errordata.addressLine1Error.getValue() : null);
      this.mboundView3.setError(errordata != null ? errordata.addressLine2Error.getValue() : null);
      this.mboundView5.setError(errordata != null ? errordata.pincodeError.getValue() : null);
      this.mboundView6.setError(errordata != null ? errordata.cityError.getValue() : null);
      this.mboundView7.setError(errordata != null ? errordata.state_error.getValue() : null);
    }
  }
}

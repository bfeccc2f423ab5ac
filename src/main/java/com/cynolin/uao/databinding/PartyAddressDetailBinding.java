/*
 * Abstract base for the party address layout. It holds four bindable variables: a type label
 * string, an error view model, an event object and a resident address model. It also offers static
 * factories that inflate the layout or wrap an existing root. Getters return the stored fields as
 * they are, while the setters are abstract, so a subclass decides how a change is recorded and
 * pushed to the views. Each factory without a component argument passes DataBindingUtil's default
 * component to its deprecated overload.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.viewmodel.UAOAddressViewModel;
import java.lang.String;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.party_address_detail and its bound variables.
 */
public abstract class PartyAddressDetailBinding extends ViewDataBinding {
  @Bindable
  protected String mAtype;

  @Bindable
  protected UAOAddressViewModel mErrordata;

  @Bindable
  protected com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent mEvent;

  @Bindable
  protected ResidentModel mItem;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; it goes to
   * ViewDataBinding unchanged.
   */
  protected PartyAddressDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setAtype(@Nullable String atype);

  @Nullable
  public String getAtype() {
    return mAtype;
  }

  public abstract void setErrordata(@Nullable UAOAddressViewModel errordata);

  @Nullable
  public UAOAddressViewModel getErrordata() {
    return mErrordata;
  }

  public abstract void setEvent(@Nullable com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent event);

  @Nullable
  public com.cynolin.uao.mvvm.UIEvent.ResidentialDetailsEvent getEvent() {
    return mEvent;
  }

  public abstract void setItem(@Nullable ResidentModel item);

  @Nullable
  public ResidentModel getItem() {
    return mItem;
  }

  @NonNull
  public static PartyAddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false and a non-null root, the root only supplies layout parameters, as
    // with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartyAddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartyAddressDetailBinding>inflateInternal(inflater, R.layout.party_address_detail, root, attachToRoot, component);
  }

  @NonNull
  public static PartyAddressDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartyAddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the new root view is returned unattached.
    return ViewDataBinding.<PartyAddressDetailBinding>inflateInternal(inflater, R.layout.party_address_detail, null, false, component);
  }

  public static PartyAddressDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartyAddressDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of party_address_detail.
    return (PartyAddressDetailBinding)bind(component, view, R.layout.party_address_detail);
  }
}

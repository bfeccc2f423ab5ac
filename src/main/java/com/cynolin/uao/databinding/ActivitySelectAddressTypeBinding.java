/*
 * Declares the typed view holder for the activity_select_address_type layout, with one final field
 * per view the layout gives an id and an observable SelectAddressViewModel slot. Callers get an
 * instance only through the static inflate or bind factories. These hand the layout resource to
 * ViewDataBinding, which returns the concrete subclass. That subclass fills the view fields
 * through the protected constructor and implements setItem, and getItem reads the item back.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.SelectAddressViewModel;

public abstract class ActivitySelectAddressTypeBinding extends ViewDataBinding {
  @NonNull
  public final CardView aadharCardview;

  @NonNull
  public final TextView aadharTitle;

  @NonNull
  public final ImageView adharNext;

  @NonNull
  public final CardView drivingCardview;

  @NonNull
  public final ImageView drivingLicNext;

  @NonNull
  public final TextView drivingTitle;

  @NonNull
  public final CardView electionCardview;

  @NonNull
  public final ImageView electionCrdNext;

  @NonNull
  public final TextView electionTitle;

  @NonNull
  public final ImageView offlineKycNext;

  @NonNull
  public final TextView offlineKycTitle;

  @NonNull
  public final CardView oflineKycCardview;

  @NonNull
  public final CardView passportCardview;

  @NonNull
  public final ImageView passportNext;

  @NonNull
  public final TextView passportTitle;

  @NonNull
  public final TextView tvText;

  @Bindable
  protected SelectAddressViewModel mItem;

  /**
   * The subclass passes the views already cast, in this exact parameter order; _localFieldCount is
   * the number of observable objects it will register, handed straight to ViewDataBinding.
   */
  protected ActivitySelectAddressTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView aadharCardview, TextView aadharTitle, ImageView adharNext,
      CardView drivingCardview, ImageView drivingLicNext, TextView drivingTitle,
      CardView electionCardview, ImageView electionCrdNext, TextView electionTitle,
      ImageView offlineKycNext, TextView offlineKycTitle, CardView oflineKycCardview,
      CardView passportCardview, ImageView passportNext, TextView passportTitle,
      TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aadharCardview = aadharCardview;
    this.aadharTitle = aadharTitle;
    this.adharNext = adharNext;
    this.drivingCardview = drivingCardview;
    this.drivingLicNext = drivingLicNext;
    this.drivingTitle = drivingTitle;
    this.electionCardview = electionCardview;
    this.electionCrdNext = electionCrdNext;
    this.electionTitle = electionTitle;
    this.offlineKycNext = offlineKycNext;
    this.offlineKycTitle = offlineKycTitle;
    this.oflineKycCardview = oflineKycCardview;
    this.passportCardview = passportCardview;
    this.passportNext = passportNext;
    this.passportTitle = passportTitle;
    this.tvText = tvText;
  }

  /**
   * Implemented by the subclass, which also registers the item for change tracking and schedules a
   * rebind.
   */
  public abstract void setItem(@Nullable SelectAddressViewModel item);

  @Nullable
  public SelectAddressViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivitySelectAddressTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Each shorter overload fills in the default binding component and delegates, so every
    // inflation ends in inflateInternal with the same layout resource.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectAddressTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAddressTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false a non-null root only supplies layout parameters, and the returned
    // root view is not added to it.
    return ViewDataBinding.<ActivitySelectAddressTypeBinding>inflateInternal(inflater, R.layout.activity_select_address_type, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAddressTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the inflated view detached and without parent layout
    // parameters.
    return ViewDataBinding.<ActivitySelectAddressTypeBinding>inflateInternal(inflater, R.layout.activity_select_address_type, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of creating new views.
   */
  public static ActivitySelectAddressTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectAddressTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The general binding returned by the library call is cast to this class.
    return (ActivitySelectAddressTypeBinding)bind(component, view, R.layout.activity_select_address_type);
  }
}

/*
 * Exposes the five buttons of the co-applicant document layout as typed fields and holds the bound
 * CustCoapplicantDocumentViewModel. Callers get an instance from an inflate overload or from bind
 * on an inflated root. Each path ends in the library's inflateInternal or bind with this layout's
 * id, and a concrete subclass supplies setItem and the view logic.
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
import com.cynolin.uao.viewmodel.CustCoapplicantDocumentViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.activity_cust_co_applicant_document and its bound variables.
 */
public abstract class ActivityCustCoApplicantDocumentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionAddAadhaar;

  @NonNull
  public final MaterialButton actionAddPan;

  @NonNull
  public final MaterialButton actionCallSubmit;

  @NonNull
  public final MaterialButton actionDeleteAadhaar;

  @NonNull
  public final MaterialButton actionDeletePan;

  @Bindable
  protected CustCoapplicantDocumentViewModel mItem;

  /**
   * _localFieldCount sizes the base class's table of observed fields. The buttons arrive already
   * resolved by the subclass from its view array.
   */
  protected ActivityCustCoApplicantDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton actionAddAadhaar
      , MaterialButton actionAddPan
      , MaterialButton actionCallSubmit
      , MaterialButton actionDeleteAadhaar
      , MaterialButton actionDeletePan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionAddAadhaar = actionAddAadhaar;
    this.actionAddPan = actionAddPan;
    this.actionCallSubmit = actionCallSubmit;
    this.actionDeleteAadhaar = actionDeleteAadhaar;
    this.actionDeletePan = actionDeletePan;
  }

  public abstract void setItem(@Nullable CustCoapplicantDocumentViewModel item);

  @Nullable
  public CustCoapplicantDocumentViewModel getItem() {
    return mItem;
  }

  /**
   * Uses the default binding component. With attachToRoot false, the parent only supplies layout
   * params and the caller adds the view.
   */
  @NonNull
  public static ActivityCustCoApplicantDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustCoApplicantDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustCoApplicantDocumentBinding>inflateInternal(inflater, R.layout.activity_cust_co_applicant_document, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must place the returned root view
   * itself.
   */
  @NonNull
  public static ActivityCustCoApplicantDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustCoApplicantDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustCoApplicantDocumentBinding>inflateInternal(inflater, R.layout.activity_cust_co_applicant_document, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityCustCoApplicantDocumentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustCoApplicantDocumentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCustCoApplicantDocumentBinding)bind(component, view, R.layout.activity_cust_co_applicant_document);
  }
}

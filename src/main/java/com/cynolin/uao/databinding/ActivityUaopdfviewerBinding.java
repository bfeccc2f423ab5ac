package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.UAOPDFViewerViewModel;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Base type for the activity_uaopdfviewer layout. Each view field is assigned once in the
 * constructor, and the subclass supplies setItem.
 */
public abstract class ActivityUaopdfviewerBinding extends ViewDataBinding {
  @NonNull
  public final TextView attentionReqTxt;

  @NonNull
  public final MaterialCardView errorLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final LinearLayout linLayout;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final MaterialButton submitPdf;

  @Bindable
  protected UAOPDFViewerViewModel mItem;

  /**
   * _localFieldCount is how many observable slots the subclass tracks; it is 2 in the
   * implementation, for item and item.isPdfViewer.
   */
  protected ActivityUaopdfviewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attentionReqTxt, MaterialCardView errorLayout, ImageView ivClose, ImageView ivNext,
      LinearLayout linLayout, PDFView pdfView, MaterialButton submitPdf) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attentionReqTxt = attentionReqTxt;
    this.errorLayout = errorLayout;
    this.ivClose = ivClose;
    this.ivNext = ivNext;
    this.linLayout = linLayout;
    this.pdfView = pdfView;
    this.submitPdf = submitPdf;
  }

  public abstract void setItem(@Nullable UAOPDFViewerViewModel item);

  @Nullable
  public UAOPDFViewerViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityUaopdfviewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil holds as the default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater used to inflate the binding layout.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUaopdfviewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the view is left detached and gets no layout params
    // from a parent.
    return (ActivityUaopdfviewerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uaopdfviewer, null, false, component);
  }

  @NonNull
  public static ActivityUaopdfviewerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater used to inflate the binding layout.
   * @param root Optional root that will be the parent for the new binding View.
   * @param attachToRoot Whether the inflated layout should be attached to the root or not.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUaopdfviewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUaopdfviewerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uaopdfviewer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUaopdfviewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param view The root view of the inflated layout.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUaopdfviewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root inflated from activity_uaopdfviewer; the result is cast to this
    // type.
    return (ActivityUaopdfviewerBinding)ViewDataBinding.bind(component, view, R.layout.activity_uaopdfviewer);
  }
}

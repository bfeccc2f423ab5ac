/*
 * Gives typed access to the five views of R.layout.layout_pan_aadhaar_link_skip: link and skip
 * buttons, a cross image button and two LinearLayout sections. It also provides the static methods
 * that inflate or bind the layout. No model is bound, so callers set listeners and visibility on
 * these fields directly.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.google.android.material.button.MaterialButton;

public abstract class LayoutPanAadhaarLinkSkipBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnLink;

  @NonNull
  public final MaterialButton btnSkip;

  @NonNull
  public final AppCompatImageButton cross;

  @NonNull
  public final LinearLayout incomeProfLayout;

  @NonNull
  public final LinearLayout otherDocLay;

  /**
   * The subclass passes views in this parameter order. Swapping two arguments of the same type,
   * btnLink with btnSkip or incomeProfLayout with otherDocLay, would still compile but would wire
   * the wrong views.
   */
  protected LayoutPanAadhaarLinkSkipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnLink, MaterialButton btnSkip,
      AppCompatImageButton cross, LinearLayout incomeProfLayout, LinearLayout otherDocLay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLink = btnLink;
    this.btnSkip = btnSkip;
    this.cross = cross;
    this.incomeProfLayout = incomeProfLayout;
    this.otherDocLay = otherDocLay;
  }

  @NonNull
  public static LayoutPanAadhaarLinkSkipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent; the overload that takes an explicit
    // component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPanAadhaarLinkSkipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // A non-null root with attachToRoot true adds the inflated layout to that parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_pan_aadhaar_link_skip, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutPanAadhaarLinkSkipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPanAadhaarLinkSkipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with false returns the layout detached, for the caller to place.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_pan_aadhaar_link_skip, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutPanAadhaarLinkSkipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPanAadhaarLinkSkipBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view already inflated from this layout id, without inflating again.
    return (LayoutPanAadhaarLinkSkipBinding)bind(bindingComponent, view, R.layout.layout_pan_aadhaar_link_skip);
  }
}

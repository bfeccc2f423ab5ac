/*
 * Declares the binding for activity_cust_other_attachment, which exposes the confirm button, two
 * LinearLayouts (container and layout) and a CustOtherAttachmentViewModel item. The static inflate
 * and bind methods build or attach the concrete binding through the default component or a
 * supplied one.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityCustOtherAttachmentBinding extends ViewDataBinding {
  public final MaterialButton btnConfirm;

  public final LinearLayout container;

  public final LinearLayout layout;

  /**
   * Null until setItem is called on the concrete binding; getItem returns whatever was last set.
   */
  protected CustOtherAttachmentViewModel mItem;

  /**
   * The three views arrive already resolved from the inflated tree, and the constructor only
   * stores them.
   */
  protected ActivityCustOtherAttachmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnConfirm, LinearLayout container,
      LinearLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.container = container;
    this.layout = layout;
  }

  public CustOtherAttachmentViewModel getItem() {
    return mItem;
  }

  public abstract void setItem(CustOtherAttachmentViewModel item);

  /**
   * The shortest form: no parent and the default binding component.
   */
  public static ActivityCustOtherAttachmentBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent true adds the inflated root to viewGroup; false takes only its layout
   * parameters.
   */
  public static ActivityCustOtherAttachmentBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustOtherAttachmentBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent, Object component) {
    return ViewDataBinding.<ActivityCustOtherAttachmentBinding>inflateInternal(layoutInflater, R.layout.activity_cust_other_attachment, viewGroup, attachToParent, component);
  }

  @Deprecated
  public static ActivityCustOtherAttachmentBinding inflate(LayoutInflater layoutInflater,
      Object component) {
    // With no parent, the root is returned unattached.
    return ViewDataBinding.<ActivityCustOtherAttachmentBinding>inflateInternal(layoutInflater, R.layout.activity_cust_other_attachment, null, false, component);
  }

  public static ActivityCustOtherAttachmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustOtherAttachmentBinding bind(View view,
      Object component) {
    // Attaches to a view inflated from activity_cust_other_attachment rather than inflating one.
    return (ActivityCustOtherAttachmentBinding)bind(component, view, R.layout.activity_cust_other_attachment);
  }
}

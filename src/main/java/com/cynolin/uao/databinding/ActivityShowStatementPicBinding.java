/*
 * Declares the view holder for the activity_show_statement_pic layout, exposing its delete button,
 * image container and prev/next images as final fields. It carries no bound variables. Static
 * inflate and bind factories pass the layout resource to ViewDataBinding, which builds the
 * concrete subclass that supplies the views through the protected constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class ActivityShowStatementPicBinding extends ViewDataBinding {
  @NonNull
  public final Button delete;

  @NonNull
  public final RelativeLayout imageLayout;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView prev;

  /**
   * Views arrive in this parameter order, which differs from their slot numbers; the subclass
   * passes zero for _localFieldCount since nothing is observed.
   */
  protected ActivityShowStatementPicBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button delete, RelativeLayout imageLayout, ImageView next,
      ImageView prev) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.imageLayout = imageLayout;
    this.next = next;
    this.prev = prev;
  }

  @NonNull
  public static ActivityShowStatementPicBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorter overloads add the default binding component and delegate to the inflateInternal
    // overloads below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShowStatementPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowStatementPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated root to the given parent; false only uses the parent for
    // layout parameters.
    return ViewDataBinding.<ActivityShowStatementPicBinding>inflateInternal(inflater, R.layout.activity_show_statement_pic, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityShowStatementPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is unattached.
    return ViewDataBinding.<ActivityShowStatementPicBinding>inflateInternal(inflater, R.layout.activity_show_statement_pic, null, false, component);
  }

  /**
   * Binds to views already inflated from this layout rather than creating new ones.
   */
  public static ActivityShowStatementPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowStatementPicBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityShowStatementPicBinding)bind(component, view, R.layout.activity_show_statement_pic);
  }
}

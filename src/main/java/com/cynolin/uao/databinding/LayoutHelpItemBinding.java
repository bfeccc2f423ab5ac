/*
 * Gives typed access to the two TextViews of R.layout.layout_help_item. There are no variables, so
 * a caller sets the header and content text directly. The inflate and bind overloads fill in a
 * missing component with DataBindingUtil.getDefaultComponent() and pass this layout id to
 * ViewDataBinding to get the subclass instance.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.layout_help_item.
 */
public abstract class LayoutHelpItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView helpContent;

  @NonNull
  public final TextView helpHeader;

  /**
   * Both parameters are TextViews, so swapping them would compile but put the header text in the
   * content view. Arguments must follow exactly this order.
   */
  protected LayoutHelpItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView helpContent
      , TextView helpHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpContent = helpContent;
    this.helpHeader = helpHeader;
  }

  @NonNull
  public static LayoutHelpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component; attachToRoot true adds the inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHelpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.layout_help_item and returns the binding built for it.
    return ViewDataBinding.<LayoutHelpItemBinding>inflateInternal(inflater, R.layout.layout_help_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHelpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHelpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false build the item detached and leave its sizing to the view that later
    // holds it.
    return ViewDataBinding.<LayoutHelpItemBinding>inflateInternal(inflater, R.layout.layout_help_item, null, false, component);
  }

  public static LayoutHelpItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHelpItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_help_item tree.
    return (LayoutHelpItemBinding)bind(component, view, R.layout.layout_help_item);
  }
}

/*
 * Gives typed access to the IFSC selection layout: two auto-complete fields, the submit button,
 * the close image, and the bindable SelectIFSCViewModel. The subclass constructor sets every view
 * field once from the inflated layout, and the subclass implements setItem. The inflate overloads
 * without a component pass DataBindingUtil's default component to the overloads that take one, and
 * those call inflateInternal with this layout id. bind wraps a view already inflated from that
 * layout.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.viewmodel.SelectIFSCViewModel;
import com.google.android.material.button.MaterialButton;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.fragment_select_ifsc and its bound variables.
 */
public abstract class FragmentSelectIfscBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView bankIfsc;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final AutoCompleteTextView ifscBranch;

  @NonNull
  public final ImageView imageClose;

  @Bindable
  protected SelectIFSCViewModel mItem;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The four views are
   * stored once and never reassigned.
   */
  protected FragmentSelectIfscBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AutoCompleteTextView bankIfsc
      , MaterialButton buttonSubmit
      , AutoCompleteTextView ifscBranch
      , ImageView imageClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankIfsc = bankIfsc;
    this.buttonSubmit = buttonSubmit;
    this.ifscBranch = ifscBranch;
    this.imageClose = imageClose;
  }

  /**
   * The implementation is expected to store the item and schedule a rebind.
   */
  public abstract void setItem(@Nullable SelectIFSCViewModel item);

  @Nullable
  public SelectIFSCViewModel getItem() {
    // Null until setItem is called; it returns whatever was last set.
    return mItem;
  }

  @NonNull
  public static FragmentSelectIfscBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectIfscBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still supplies the parent's layout parameters for
    // the inflated root view.
    return ViewDataBinding.<FragmentSelectIfscBinding>inflateInternal(inflater, R.layout.fragment_select_ifsc, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectIfscBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectIfscBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the result is not attached.
    return ViewDataBinding.<FragmentSelectIfscBinding>inflateInternal(inflater, R.layout.fragment_select_ifsc, null, false, component);
  }

  public static FragmentSelectIfscBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectIfscBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the result is cast to this type.
    return (FragmentSelectIfscBinding)bind(component, view, R.layout.fragment_select_ifsc);
  }
}

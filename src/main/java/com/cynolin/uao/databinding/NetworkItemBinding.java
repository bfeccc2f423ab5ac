/*
 * Gives typed access to item_network_state, whose only named view is a ProgressBar. No variables
 * are declared, so the class adds just the progressBar field to what ViewDataBinding provides.
 * Instances come from the inflate overloads or from bind on an existing view. Each short overload
 * adds DataBindingUtil's default component and forwards to a deprecated overload.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.item_network_state.
 */
public abstract class NetworkItemBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  /**
   * The subclass passes in the ProgressBar it found in the layout, already cast.
   */
  protected NetworkItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    // Assigned once; the field is final, so it stays bound to the same view.
    this.progressBar = progressBar;
  }

  @NonNull
  public static NetworkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the inflated row is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NetworkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // This layout id links the binding to item_network_state rather than to the class name.
    return ViewDataBinding.<NetworkItemBinding>inflateInternal(inflater, R.layout.item_network_state, root, attachToRoot, component);
  }

  @NonNull
  public static NetworkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NetworkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses no parent and does not attach, so the caller adds the returned view itself.
    return ViewDataBinding.<NetworkItemBinding>inflateInternal(inflater, R.layout.item_network_state, null, false, component);
  }

  public static NetworkItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NetworkItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to be the root of an item_network_state layout.
    return (NetworkItemBinding)bind(component, view, R.layout.item_network_state);
  }
}

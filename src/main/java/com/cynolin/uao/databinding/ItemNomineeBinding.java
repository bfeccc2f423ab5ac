/*
 * Typed binding for item_nominee that exposes the layout's three TextViews for name, relation and
 * share as final public fields, and holds no variable. Because no variable exists, code that
 * inflates the row writes the texts directly through these fields. The inflate overloads end in
 * ViewDataBinding.inflateInternal and the bind overloads in ViewDataBinding.bind, and the
 * overloads without a component pass DataBindingUtil.getDefaultComponent().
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
 * Typed access to the views of R.layout.item_nominee.
 */
public abstract class ItemNomineeBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from slot 1 of the mapped array; nomineeRelation and
   * nomineeShare come from slots 2 and 3.
   */
  @NonNull
  public final TextView nomineeName;

  @NonNull
  public final TextView nomineeRelation;

  @NonNull
  public final TextView nomineeShare;

  /**
   * The views arrive in slot order 1, 2 and 3, matching the id map in the subclass.
   */
  protected ItemNomineeBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView nomineeName
      , TextView nomineeRelation
      , TextView nomineeShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nomineeName = nomineeName;
    this.nomineeRelation = nomineeRelation;
    this.nomineeShare = nomineeShare;
  }

  @NonNull
  public static ItemNomineeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNomineeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only provides layout parameters for the row.
    return ViewDataBinding.<ItemNomineeBinding>inflateInternal(inflater, R.layout.item_nominee, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNomineeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNomineeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so no container layout parameters are applied.
    return ViewDataBinding.<ItemNomineeBinding>inflateInternal(inflater, R.layout.item_nominee, null, false, component);
  }

  public static ItemNomineeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNomineeBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding for an existing view by this layout id; the result is cast to
    // this type.
    return (ItemNomineeBinding)bind(component, view, R.layout.item_nominee);
  }
}

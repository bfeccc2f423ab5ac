package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Base type for the activity_upload_bank_statement layout. It declares no variables, so there is
 * no setter, only the three views with ids.
 */
public abstract class ActivityUploadBankStatementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewUploadBankStatement;

  @NonNull
  public final LinearLayout layoutRootBankStements;

  @NonNull
  public final LinearLayout layoutUploadBankStatement;

  protected ActivityUploadBankStatementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewUploadBankStatement, LinearLayout layoutRootBankStements,
      LinearLayout layoutUploadBankStatement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewUploadBankStatement = imageViewUploadBankStatement;
    this.layoutRootBankStements = layoutRootBankStements;
    this.layoutUploadBankStatement = layoutUploadBankStatement;
  }

  @NonNull
  public static ActivityUploadBankStatementBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil holds as the default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater used to inflate the binding layout.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUploadBankStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the view is left detached.
    return (ActivityUploadBankStatementBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_upload_bank_statement, null, false, component);
  }

  @NonNull
  public static ActivityUploadBankStatementBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ActivityUploadBankStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUploadBankStatementBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_upload_bank_statement, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUploadBankStatementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param view The root view of the inflated layout.
   * @param component The DataBindingComponent or null.
   */
  @Deprecated
  @NonNull
  public static ActivityUploadBankStatementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root inflated from activity_upload_bank_statement; the result is cast
    // to this type.
    return (ActivityUploadBankStatementBinding)ViewDataBinding.bind(component, view, R.layout.activity_upload_bank_statement);
  }
}

/*
 * Abstract binding for the activity_uao_summary layout, holding a proceed button, two
 * RecyclerViews, a time TextView and an included LayoutPanAadhaarLinkBinding. It also holds a
 * bindable AppSummaryViewModel whose setter a subclass implements. Static inflate and bind
 * overloads fill in the default component and end in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_uao_summary.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.AppSummaryViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityUaoSummaryBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnProceed;
    @NonNull
    public final LayoutPanAadhaarLinkBinding layoutPanLink;
    @NonNull
    public final RecyclerView recyclerCommon;
    @NonNull
    public final RecyclerView recyclerObjection;
    @NonNull
    public final TextView txtTime;
    /**
     * Stays null until an implementation of setViewModel assigns it; getViewModel returns it as
     * is.
     */
    @Bindable
    protected AppSummaryViewModel mViewModel;

    /**
     * Stores the five view references after the base class receives the component, root and
     * observable field count.
     */
    protected ActivityUaoSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton btnProceed
        , LayoutPanAadhaarLinkBinding layoutPanLink
        , RecyclerView recyclerCommon
        , RecyclerView recyclerObjection
        , TextView txtTime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnProceed = btnProceed;
        this.layoutPanLink = layoutPanLink;
        this.recyclerCommon = recyclerCommon;
        this.recyclerObjection = recyclerObjection;
        this.txtTime = txtTime;
    }

    public abstract void setViewModel(@Nullable AppSummaryViewModel ViewModel);

    @Nullable
    public AppSummaryViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Default-component overload; the inflated view is added to root only when attachToRoot is
     * true.
     */
    @NonNull
    public static ActivityUaoSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUaoSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already inflated view of this layout using the default component.
     */
    public static ActivityUaoSummaryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUaoSummaryBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityUaoSummaryBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_uao_summary);
    }

    /**
     * Deprecated overload that the three-argument inflate reaches; casts the inflateInternal
     * result to this type.
     */
    @Deprecated
    public static ActivityUaoSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityUaoSummaryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uao_summary, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    public static ActivityUaoSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityUaoSummaryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uao_summary, null, false, bindingComponent);
    }
}

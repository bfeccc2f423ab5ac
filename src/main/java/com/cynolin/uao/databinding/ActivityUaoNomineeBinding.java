/*
 * Abstract binding for the activity_uao_nominee layout. It holds final references to the layout's
 * views: nominee and guardian text fields, percentage fields, checkboxes, a radio group, a
 * RecyclerView and two included address bindings. It also holds three bindable variables whose
 * setters a subclass must implement. Static inflate and bind overloads fill in DataBindingUtil's
 * default component and end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_uao_nominee.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;
import com.cynolin.uao.model.Nominee;
import com.cynolin.uao.mvvm.UIEvent;
import com.cynolin.uao.viewmodel.UAONomineeViewModel;
import com.google.android.material.textfield.TextInputEditText;

public abstract class ActivityUaoNomineeBinding extends ViewDataBinding {
    /**
     * Each view reference is assigned once in the constructor and is non-null unless annotated
     * otherwise.
     */
    @NonNull
    public final TextView cancel;
    @NonNull
    public final CheckBox checkboxAsAddress;
    @NonNull
    public final CheckBox chkboxSameAsNominee;
    @NonNull
    public final TextInputEditText editGaurdianIdentityNumber;
    @NonNull
    public final TextInputEditText editIdentityNumber;
    @NonNull
    public final TextInputEditText edtGaurdianDob;
    @NonNull
    public final TextInputEditText edtGaurdianEmail;
    @NonNull
    public final TextInputEditText edtGaurdianMobile;
    @NonNull
    public final TextInputEditText edtGaurdianName;
    @NonNull
    public final TextInputEditText edtNomineeDob;
    @NonNull
    public final TextInputEditText edtNomineeName;
    @NonNull
    public final TextInputEditText edtPercentage;
    @NonNull
    public final TextInputEditText edtPercentage2;
    @NonNull
    public final TextInputEditText edtPercentage3;
    @NonNull
    public final TextInputEditText edtPercentageEmail;
    @NonNull
    public final TextInputEditText edtPercentageMobile;
    @NonNull
    public final LinearLayout gaurdianLayout;
    @Nullable
    public final GaurdianAddressDetailBinding layoutGaurdianAddress;
    @Nullable
    public final NomineeAddressDetailBinding layoutNomineeAddress;
    @NonNull
    public final RecyclerView nomineeRecylerview;
    @NonNull
    public final ConstraintLayout parentConstraintLayout;
    @NonNull
    public final RadioButton radioDistibute;
    @NonNull
    public final RadioButton radioPercentage;
    @NonNull
    public final RadioGroup radiogrppercetage;
    @NonNull
    public final TextView txtDobMinnormsg;
    /**
     * Three bindable variables; each is written only through its abstract setter and read back
     * unchanged by its getter.
     */
    @Bindable
    protected UIEvent.ResidentialDetailsEvent mEvent;
    @Bindable
    protected UAONomineeViewModel mItem;
    @Bindable
    protected Nominee mNomineeitem;

    /**
     * Passes the component, root and observable field count to the base class, then stores each
     * view in parameter order.
     */
    protected ActivityUaoNomineeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancel
        , CheckBox checkboxAsAddress
        , CheckBox chkboxSameAsNominee
        , TextInputEditText editGaurdianIdentityNumber
        , TextInputEditText editIdentityNumber
        , TextInputEditText edtGaurdianDob
        , TextInputEditText edtGaurdianEmail
        , TextInputEditText edtGaurdianMobile
        , TextInputEditText edtGaurdianName
        , TextInputEditText edtNomineeDob
        , TextInputEditText edtNomineeName
        , TextInputEditText edtPercentage
        , TextInputEditText edtPercentage2
        , TextInputEditText edtPercentage3
        , TextInputEditText edtPercentageEmail
        , TextInputEditText edtPercentageMobile
        , LinearLayout gaurdianLayout
        , GaurdianAddressDetailBinding layoutGaurdianAddress
        , NomineeAddressDetailBinding layoutNomineeAddress
        , RecyclerView nomineeRecylerview
        , ConstraintLayout parentConstraintLayout
        , RadioButton radioDistibute
        , RadioButton radioPercentage
        , RadioGroup radiogrppercetage
        , TextView txtDobMinnormsg
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.checkboxAsAddress = checkboxAsAddress;
        this.chkboxSameAsNominee = chkboxSameAsNominee;
        this.editGaurdianIdentityNumber = editGaurdianIdentityNumber;
        this.editIdentityNumber = editIdentityNumber;
        this.edtGaurdianDob = edtGaurdianDob;
        this.edtGaurdianEmail = edtGaurdianEmail;
        this.edtGaurdianMobile = edtGaurdianMobile;
        this.edtGaurdianName = edtGaurdianName;
        this.edtNomineeDob = edtNomineeDob;
        this.edtNomineeName = edtNomineeName;
        this.edtPercentage = edtPercentage;
        this.edtPercentage2 = edtPercentage2;
        this.edtPercentage3 = edtPercentage3;
        this.edtPercentageEmail = edtPercentageEmail;
        this.edtPercentageMobile = edtPercentageMobile;
        this.gaurdianLayout = gaurdianLayout;
        this.layoutGaurdianAddress = layoutGaurdianAddress;
        this.layoutNomineeAddress = layoutNomineeAddress;
        this.nomineeRecylerview = nomineeRecylerview;
        this.parentConstraintLayout = parentConstraintLayout;
        this.radioDistibute = radioDistibute;
        this.radioPercentage = radioPercentage;
        this.radiogrppercetage = radiogrppercetage;
        this.txtDobMinnormsg = txtDobMinnormsg;
    }

    /**
     * Abstract; getEvent returns whatever mEvent holds, which stays null until an implementation
     * assigns it.
     */
    public abstract void setEvent(@Nullable UIEvent.ResidentialDetailsEvent Event);

    @Nullable
    public UIEvent.ResidentialDetailsEvent getEvent() {
        return mEvent;
    }

    /**
     * Abstract; getItem returns mItem as last assigned, or null before that.
     */
    public abstract void setItem(@Nullable UAONomineeViewModel Item);

    @Nullable
    public UAONomineeViewModel getItem() {
        return mItem;
    }

    /**
     * Abstract; getNomineeitem returns mNomineeitem as last assigned, or null before that.
     */
    public abstract void setNomineeitem(@Nullable Nominee Nomineeitem);

    @Nullable
    public Nominee getNomineeitem() {
        return mNomineeitem;
    }

    /**
     * Uses the default DataBindingComponent and forwards to the four-argument overload;
     * attachToRoot decides whether the inflated view is added to root.
     */
    @NonNull
    public static ActivityUaoNomineeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and the default component, through the two-argument overload.
     */
    @NonNull
    public static ActivityUaoNomineeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already inflated view of this layout using the default component.
     */
    public static ActivityUaoNomineeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated; casts the result of ViewDataBinding.bind for this layout id to this type.
     */
    @Deprecated
    public static ActivityUaoNomineeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityUaoNomineeBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_uao_nominee);
    }

    /**
     * Deprecated; the overload the three-argument inflate reaches, passing layout id, parent and
     * attach flag to inflateInternal.
     */
    @Deprecated
    public static ActivityUaoNomineeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityUaoNomineeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uao_nominee, root, attachToRoot, bindingComponent);
    }

    /**
     * Deprecated; same path with no parent and attachToRoot false.
     */
    @Deprecated
    public static ActivityUaoNomineeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityUaoNomineeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_uao_nominee, null, false, bindingComponent);
    }
}

/*
 * Binds the bank-statement screen to a CustBankStatementViewModel. Each of the three included
 * attachment rows shows one statement LiveData, and the done button's enabled state and tint
 * follow the model's enableButton flag. onFieldChange records each source change as one bit in
 * mDirtyFlags. executeBindings takes and clears those bits under the lock, refreshes only the
 * views that depend on them, and then runs the rows' own pending bindings. Data also flows back:
 * when a row's item changes, an inverse listener writes it into the matching statement LiveData. A
 * tap on the done button calls onVerifyClick on the current model.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

import androidx.databinding.adapters.Converters;

public class ActivityCustBankStatementBindingImpl extends ActivityCustBankStatementBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The mapped array has six slots. The three attachment rows are included inside the view
        // at slot 1 and land in slots 3, 4 and 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"bank_attachment_item", "bank_attachment_item", "bank_attachment_item"},
            new int[] {3, 4, 5},
            new int[] {com.cynolin.uao.R.layout.bank_attachment_item, com.cynolin.uao.R.layout.bank_attachment_item, com.cynolin.uao.R.layout.bank_attachment_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback117;
    // listeners
    private ViewDataBinding.PropertyChangedInverseListener bankStatementOneitem;
    private ViewDataBinding.PropertyChangedInverseListener bankStatementThreeitem;
    private ViewDataBinding.PropertyChangedInverseListener bankStatementTwoitem;
    // inverse listeners bound to the included layouts in the previous pass
    private InverseBindingListener mOldEventItemOne;
    private InverseBindingListener mOldEventItemThree;
    private InverseBindingListener mOldEventItemTwo;

    public ActivityCustBankStatementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityCustBankStatementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are eight observable slots, matching the cases in onFieldChange. Slot 3 holds row
        // One, slot 4 row Two and slot 5 row Three, which is why the arguments read 3, 5, 4 in the
        // parameter order One, Three, Two.
        super(bindingComponent, root, 8
            , (com.cynolin.uao.databinding.BankAttachmentItemBinding) bindings[3]
            , (com.cynolin.uao.databinding.BankAttachmentItemBinding) bindings[5]
            , (com.cynolin.uao.databinding.BankAttachmentItemBinding) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            );
        // Runs when bankStatementOne reports a change to its item property and copies that row's
        // item into viewmodel.statementOne. If the model or that LiveData is null, the value is
        // dropped. Otherwise the LiveData observer sets bit 0x4, and the next pass pushes the same
        // object back into the row.
        this.bankStatementOneitem = new ViewDataBinding.PropertyChangedInverseListener(BR.item) {
            @Override
            public void onChange() {
                // Inverse of Item
                //         is viewmodel.statementOne.setValue((CustBankStatementModel) Item)
                com.cynolin.uao.model.CustBankStatementModel ItemGet = bankStatementOne.getItem();
                com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel.statementOne
                androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> viewmodelStatementOne = null;
                // viewmodel.statementOne != null
                boolean viewmodelStatementOneJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    viewmodelStatementOne = viewmodel.statementOne;

                    viewmodelStatementOneJavaLangObjectNull = (viewmodelStatementOne) != (null);
                    if (viewmodelStatementOneJavaLangObjectNull) {




                        // MutableLiveData.setValue must be called on the main thread, so this
                        // listener has to fire there.
                        viewmodelStatementOne.setValue(((com.cynolin.uao.model.CustBankStatementModel) (ItemGet)));
                    }
                }
            }
        };
        // Works like the statementOne listener, for row Three and viewmodel.statementThree; the
        // return trip sets bit 0x10.
        this.bankStatementThreeitem = new ViewDataBinding.PropertyChangedInverseListener(BR.item) {
            @Override
            public void onChange() {
                // Inverse of Item
                //         is viewmodel.statementThree.setValue((CustBankStatementModel) Item)
                com.cynolin.uao.model.CustBankStatementModel ItemGet = bankStatementThree.getItem();
                com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel.statementThree
                androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> viewmodelStatementThree = null;
                // viewmodel.statementThree != null
                boolean viewmodelStatementThreeJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    viewmodelStatementThree = viewmodel.statementThree;

                    viewmodelStatementThreeJavaLangObjectNull = (viewmodelStatementThree) != (null);
                    if (viewmodelStatementThreeJavaLangObjectNull) {




                        viewmodelStatementThree.setValue(((com.cynolin.uao.model.CustBankStatementModel) (ItemGet)));
                    }
                }
            }
        };
        // Works like the statementOne listener, for row Two and viewmodel.statementTwo; the return
        // trip sets bit 0x2.
        this.bankStatementTwoitem = new ViewDataBinding.PropertyChangedInverseListener(BR.item) {
            @Override
            public void onChange() {
                // Inverse of Item
                //         is viewmodel.statementTwo.setValue((CustBankStatementModel) Item)
                com.cynolin.uao.model.CustBankStatementModel ItemGet = bankStatementTwo.getItem();
                com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel.statementTwo
                androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> viewmodelStatementTwo = null;
                // viewmodel.statementTwo != null
                boolean viewmodelStatementTwoJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    viewmodelStatementTwo = viewmodel.statementTwo;

                    viewmodelStatementTwoJavaLangObjectNull = (viewmodelStatementTwo) != (null);
                    if (viewmodelStatementTwoJavaLangObjectNull) {




                        viewmodelStatementTwo.setValue(((com.cynolin.uao.model.CustBankStatementModel) (ItemGet)));
                    }
                }
            }
        };
        // Marks each row as held by this binding, so a rebind request from a row goes through this
        // binding.
        setContainedBinding(this.bankStatementOne);
        setContainedBinding(this.bankStatementThree);
        setContainedBinding(this.bankStatementTwo);
        this.buttonStatementDone.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback117 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns only the full-invalidate bit 0x200. Every block in executeBindings tests
                // that bit, so one pass refreshes everything. The rows are invalidated separately
                // because these flags do not cover their views.
                mDirtyFlags = 0x200L;
        }
        bankStatementOne.invalidateAll();
        bankStatementTwo.invalidateAll();
        bankStatementThree.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any row counts as pending here, since executeBindings runs the rows'
        // bindings too.
        if (bankStatementOne.hasPendingBindings()) {
            return true;
        }
        if (bankStatementTwo.hasPendingBindings()) {
            return true;
        }
        if (bankStatementThree.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for any id other than item or viewmodel, so the caller can tell that the
     * variable is not part of this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.model.CustBankStatementModel) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.cynolin.uao.viewmodel.CustBankStatementViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.cynolin.uao.model.CustBankStatementModel Item) {
        // Only stores the model. It sets no dirty bit, requests no rebind, and executeBindings
        // never reads mItem, so no view changes.
        this.mItem = Item;
    }

    public void setViewmodel(@Nullable com.cynolin.uao.viewmodel.CustBankStatementViewModel Viewmodel) {
        // Slot 7 routes the model's notifications to onChangeViewmodel. Bit 0x80 then forces every
        // LiveData and flag read from the model to be redone on the next pass.
        updateRegistration(7, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passed on to every row, so the rows observe LiveData under the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        bankStatementOne.setLifecycleOwner(lifecycleOwner);
        bankStatementTwo.setLifecycleOwner(lifecycleOwner);
        bankStatementThree.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n. For example, slot 6 (enableButton) sets 0x40 and slot 7 (the
        // model) sets 0x80.
        switch (localFieldId) {
            case 0 :
                return onChangeBankStatementOne((com.cynolin.uao.databinding.BankAttachmentItemBinding) object, fieldId);
            case 1 :
                return onChangeViewmodelStatementTwo((androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel>) object, fieldId);
            case 2 :
                return onChangeViewmodelStatementOne((androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel>) object, fieldId);
            case 3 :
                return onChangeBankStatementThree((com.cynolin.uao.databinding.BankAttachmentItemBinding) object, fieldId);
            case 4 :
                return onChangeViewmodelStatementThree((androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel>) object, fieldId);
            case 5 :
                return onChangeBankStatementTwo((com.cynolin.uao.databinding.BankAttachmentItemBinding) object, fieldId);
            case 6 :
                return onChangeViewmodelEnableButton((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewmodel((com.cynolin.uao.viewmodel.CustBankStatementViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Like every handler below, this marks dirty only on a whole-object change (BR._all) and
     * returns false for any other property id.
     */
    private boolean onChangeBankStatementOne(com.cynolin.uao.databinding.BankAttachmentItemBinding BankStatementOne, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelStatementTwo(androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> ViewmodelStatementTwo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelStatementOne(androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> ViewmodelStatementOne, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBankStatementThree(com.cynolin.uao.databinding.BankAttachmentItemBinding BankStatementThree, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelStatementThree(androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> ViewmodelStatementThree, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBankStatementTwo(com.cynolin.uao.databinding.BankAttachmentItemBinding BankStatementTwo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEnableButton(androidx.databinding.ObservableBoolean ViewmodelEnableButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(com.cynolin.uao.viewmodel.CustBankStatementViewModel Viewmodel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewmodel
        com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;



        // sourceId is ignored here. If the model is null, the tap does nothing.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {



            viewmodel.onVerifyClick(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and reset under the lock, so changes that arrive during this pass set
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewmodelEnableButtonGet = false;
        androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> viewmodelStatementThree = null;
        com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;
        com.cynolin.uao.model.CustBankStatementModel viewmodelStatementTwoItem = null;
        com.cynolin.uao.model.CustBankStatementModel viewmodelStatementOneItem = null;
        androidx.databinding.ObservableBoolean viewmodelEnableButton = null;
        androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> viewmodelStatementOne = null;
        com.cynolin.uao.model.CustBankStatementModel viewmodelStatementThreeItem = null;
        androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.CustBankStatementModel> viewmodelStatementTwo = null;
        int viewmodelEnableButtonViewDataBindingGetColorFromResourceButtonStatementDoneViewDataBindingCOLOR_OrangeDeepViewDataBindingCOLOR_uao_BlueGray = 0;

        // 0x2d6 combines the full-invalidate bit with the bits of the model, the three statement
        // LiveData and the enableButton flag. The row bits 0x1, 0x8 and 0x20 are left out because
        // no value read here depends on them.
        if ((dirtyFlags & 0x2d6L) != 0) {



                // 0x282 passes on full invalidate, a new model, or a changed statementTwo. For
                // example, statementTwo posting a value alone gives 0x2, which passes the test.
                if ((dirtyFlags & 0x282L) != 0) {
                        if (viewmodel != null) {
                            // read viewmodel.statementTwo
                            viewmodelStatementTwo = viewmodel.statementTwo;
                        }
                        // Re-registering slot 1 moves the observer to the model's current
                        // LiveData, or removes it when that is null.
                        updateLiveDataRegistration(1, viewmodelStatementTwo);


                        if (viewmodelStatementTwo != null) {
                            // read viewmodel.statementTwo.getValue()
                            viewmodelStatementTwoItem = viewmodelStatementTwo.getValue();
                        }
                }
                if ((dirtyFlags & 0x284L) != 0) {



                        if (viewmodel != null) {
                            // read viewmodel.statementOne
                            viewmodelStatementOne = viewmodel.statementOne;
                        }
                        updateLiveDataRegistration(2, viewmodelStatementOne);


                        if (viewmodelStatementOne != null) {
                            // read viewmodel.statementOne.getValue()
                            viewmodelStatementOneItem = viewmodelStatementOne.getValue();
                        }
                }
                if ((dirtyFlags & 0x290L) != 0) {



                        if (viewmodel != null) {
                            // read viewmodel.statementThree
                            viewmodelStatementThree = viewmodel.statementThree;
                        }
                        updateLiveDataRegistration(4, viewmodelStatementThree);


                        if (viewmodelStatementThree != null) {
                            // read viewmodel.statementThree.getValue()
                            viewmodelStatementThreeItem = viewmodelStatementThree.getValue();
                        }
                }
                // If the model or the flag is null, viewmodelEnableButtonGet stays false, so the
                // button ends up disabled and tinted uao_BlueGray. A true flag selects OrangeDeep.
                if ((dirtyFlags & 0x2c0L) != 0) {



                        if (viewmodel != null) {
                            // read viewmodel.enableButton
                            viewmodelEnableButton = viewmodel.enableButton;
                        }
                        updateRegistration(6, viewmodelEnableButton);


                        if (viewmodelEnableButton != null) {
                            // read viewmodel.enableButton.get()
                            viewmodelEnableButtonGet = viewmodelEnableButton.get();
                        }
                    if((dirtyFlags & 0x2c0L) != 0) {
                        if(viewmodelEnableButtonGet) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read viewmodel.enableButton.get() ? @color/OrangeDeep : @color/uao_BlueGray
                        viewmodelEnableButtonViewDataBindingGetColorFromResourceButtonStatementDoneViewDataBindingCOLOR_OrangeDeepViewDataBindingCOLOR_uao_BlueGray = ((viewmodelEnableButtonGet) ? (getColorFromResource(buttonStatementDone, R.color.OrangeDeep)) : (getColorFromResource(buttonStatementDone, R.color.uao_BlueGray)));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x284L) != 0) {

            // Each row gets its statement's current value. A null model or LiveData passes null to
            // the row.
            this.bankStatementOne.setItem(viewmodelStatementOneItem);
        }
        if ((dirtyFlags & 0x200L) != 0) {

            // Swaps in the inverse listeners on each row's item property and removes those
            // registered on the previous full pass.
            setBindingInverseListener(this.bankStatementOne, mOldEventItemOne, bankStatementOneitem);
            setBindingInverseListener(this.bankStatementThree, mOldEventItemThree, bankStatementThreeitem);
            setBindingInverseListener(this.bankStatementTwo, mOldEventItemTwo, bankStatementTwoitem);
            this.buttonStatementDone.setOnClickListener(mCallback117);
        }
        if ((dirtyFlags & 0x280L) != 0) {

            // All three rows receive the same model whenever it is replaced or everything is
            // invalidated.
            this.bankStatementOne.setViewmodel(viewmodel);
            this.bankStatementThree.setViewmodel(viewmodel);
            this.bankStatementTwo.setViewmodel(viewmodel);
        }
        if ((dirtyFlags & 0x290L) != 0) {

            this.bankStatementThree.setItem(viewmodelStatementThreeItem);
        }
        if ((dirtyFlags & 0x282L) != 0) {

            this.bankStatementTwo.setItem(viewmodelStatementTwoItem);
        }
        if ((dirtyFlags & 0x2c0L) != 0) {

            // Background tint lists are applied only from API 21. On older builds only the enabled
            // state follows the flag.
            if (getBuildSdkInt() >= 21) {

                this.buttonStatementDone.setBackgroundTintList(Converters.convertColorToColorStateList(viewmodelEnableButtonViewDataBindingGetColorFromResourceButtonStatementDoneViewDataBindingCOLOR_OrangeDeepViewDataBindingCOLOR_uao_BlueGray));
            }
            this.buttonStatementDone.setEnabled(viewmodelEnableButtonGet);
        }
        if ((dirtyFlags & 0x200L) != 0) {

                // Recorded after the swap, so the next full pass removes exactly these listeners.
                mOldEventItemOne = bankStatementOneitem;
                mOldEventItemThree = bankStatementThreeitem;
                mOldEventItemTwo = bankStatementTwoitem;
        }
        // The rows rebind last, after this pass has set their items and model.
        executeBindingsOn(bankStatementOne);
        executeBindingsOn(bankStatementTwo);
        executeBindingsOn(bankStatementThree);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bankStatementOne
        flag 1 (0x2L): viewmodel.statementTwo
        flag 2 (0x4L): viewmodel.statementOne
        flag 3 (0x8L): bankStatementThree
        flag 4 (0x10L): viewmodel.statementThree
        flag 5 (0x20L): bankStatementTwo
        flag 6 (0x40L): viewmodel.enableButton
        flag 7 (0x80L): viewmodel
        flag 9 (0x200L): null
        flag 10 (0x400L): viewmodel.enableButton.get() ? @color/OrangeDeep : @color/uao_BlueGray
        flag 11 (0x800L): viewmodel.enableButton.get() ? @color/OrangeDeep : @color/uao_BlueGray
    flag mapping end*/
}

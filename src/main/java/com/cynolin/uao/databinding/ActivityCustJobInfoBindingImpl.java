/*
 * Shows a CustJobViewModel's employerName LiveData in a TextView and sends taps on it to
 * item.searchCompany(). The dirty bits are 0x1 (employerName changed), 0x2 (item replaced) and 0x4
 * (full rebind). Any of these makes executeBindings reread the LiveData and re-register its
 * observer in slot 0, while only 0x4 attaches the click listener. The view model itself is not
 * observed, so without a setItem call only the LiveData can trigger a rebind.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import com.cynolin.uao.BR;

public class ActivityCustJobInfoBindingImpl extends ActivityCustJobInfoBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no includes: the root and the employer name take the first two slots, the
        // source-of-wealth chip group the third.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.cynolin.uao.R.id.chip_group_source_of_wealth, 2);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // The employer name; a tap opens the company search (item.searchCompany()).
    private final android.widget.TextView mboundView1;
    private final android.view.View.OnClickListener mCallback1;

    public ActivityCustJobInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityCustJobInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: item.employerName.
        super(bindingComponent, root, 1
            , (com.google.android.material.chip.ChipGroup) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // This is source id 1; _internalCallbackOnClick ignores the id because this is the only
        // listener.
        mCallback1 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full invalidation. executeBindings clears it on the next pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any id other than BR.item is refused with false.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustJobViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(com.cynolin.uao.viewmodel.CustJobViewModel Item) {
        // Unlike the employerName LiveData, the item gets no observer registration here. Its slot
        // 0 observer is refreshed only when executeBindings runs.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemEmployerName((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemEmployerName(androidx.lifecycle.MutableLiveData<String> ItemEmployerName, int fieldId) {
        // A LiveData change arrives as BR._all; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under the lock, so changes during this pass schedule another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cynolin.uao.viewmodel.CustJobViewModel item = mItem;
        java.lang.String itemEmployerNameGetValue = null;
        // Example: setItem with a new view model gives 0x2. Because 0x2 & 0x7 is nonzero, the new
        // employerName is read, observed and shown; because 0x2 & 0x4 is zero, the listener is
        // left as is.
        if ((dirtyFlags & 0x7L) != 0) {
            // read item.employerName.getValue()
            androidx.lifecycle.MutableLiveData<java.lang.String> itemEmployerName = (item != null) ? item.employerName : null;
            updateLiveDataRegistration(0, itemEmployerName);
            if (itemEmployerName != null) {
                itemEmployerNameGetValue = itemEmployerName.getValue();
            }
        }
        // The listener depends on nothing in item, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemEmployerNameGetValue);
        }
    }

    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.cynolin.uao.viewmodel.CustJobViewModel item = mItem;
        // mItem is read once into a local; with no item set, a tap does nothing.
        if (item != null) {
            item.searchCompany();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

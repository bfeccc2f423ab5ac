/*
 * Connects the Aadhaar screen layout to a CustAadharViewModel held in mItem and turns taps on the
 * scan and upload rows into calls on that model. The constructor maps the inflated views into an
 * index array, creates two click callbacks tagged 1 and 2, and marks the binding dirty.
 * executeBindings then installs those callbacks on the full-invalidate pass. setItem and
 * onChangeItem raise an item bit, but no view reads the item, because _internalCallbackOnClick
 * reads mItem at click time; a swapped model takes effect on the next tap. mDirtyFlags is read and
 * written only under the instance lock.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

public class ActivityCustAadhaarBindingImpl extends ActivityCustAadhaarBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by id rather than by binding tag. Each value is the view's slot in
        // the array that mapBindings fills, after the root (0) and the two tagged rows (1, 2).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageViewScanAadharCard, 3);
        sViewsWithIds.put(R.id.imageViewUploadAadharCard, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;

    public ActivityCustAadhaarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has five slots: 0 is the root, 1 the scan row, 2 the upload row, and 3 and 4
        // the two images.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCustAadhaarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.layoutAadharScan.setTag(null);
        this.layoutUploadAadhar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        mCallback26 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so it also replaces the all-ones field
                // initializer, which ran before the constructor body. 0x2 is the only bit that
                // executeBindings acts on.
                mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustAadharViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.cynolin.uao.viewmodel.CustAadharViewModel Item) {
        // Local field 0 routes this model's change notifications to case 0 of onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.CustAadharViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.CustAadharViewModel Item, int fieldId) {
        // Only a whole-object notification marks the item dirty. A change to one named property
        // returns false and asks for no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Item != null
        boolean ItemJavaLangObjectNull = false;
        // Item
        com.cynolin.uao.viewmodel.CustAadharViewModel Item = mItem;



        // If mItem is null, either tap does nothing.
        switch(sourceId) {
            case 1: {
                ItemJavaLangObjectNull = (Item) != (null);
                if (ItemJavaLangObjectNull) {



                    Item.scanAadhar(callbackArg_0);
                }
                break;
            }
            case 2: {
                ItemJavaLangObjectNull = (Item) != (null);
                if (ItemJavaLangObjectNull) {



                    Item.uploadAadhar(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-invalidate bit installs the listeners. They are set after construction or
        // invalidateAll, and not again when the item changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.layoutAadharScan.setOnClickListener(mCallback26);
            this.layoutUploadAadhar.setOnClickListener(mCallback27);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}

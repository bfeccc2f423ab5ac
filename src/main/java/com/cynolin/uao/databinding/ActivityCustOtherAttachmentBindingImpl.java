/*
 * Drives the confirm button of the other-attachment screen from a CustOtherAttachmentViewModel.
 * Its isEnableConfirm() result sets the button's enabled state and background tint, and a click
 * calls item.onConfirmClick(). setItem observes the view model in slot 0 and marks bit 0x1, and a
 * whole-object change notification marks the same bit. invalidateAll sets 0x2, the only bit that
 * attaches the click listener. executeBindings reads and clears the flags under the lock, then
 * applies the state and tint on either bit.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

import androidx.databinding.adapters.Converters;

public class ActivityCustOtherAttachmentBindingImpl extends ActivityCustOtherAttachmentBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only layout and container are found by id; the confirm button in slot 1 is found by its
        // binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.cynolin.uao.R.id.layout, 2);
        sViewsWithIds.put(com.cynolin.uao.R.id.container, 3);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener confirmClickListener;

    public ActivityCustOtherAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityCustOtherAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by setItem for the view model.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.btnConfirm.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.confirmClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits with the full-rebind bit alone.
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel Item) {
        // Replaces the observer on the previous view model, so only the current one can mark the
        // binding dirty.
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
                return onChangeItem((com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel Item, int fieldId) {
        // Only BR._all counts. A notification naming a single property returns false and leaves
        // the button as it was until the next setItem or invalidateAll.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Holds the colour integer chosen below from item.isEnableConfirm(). It stays 0 when no
        // bit in 0x3 is set, but in that case it is never applied.
        int itemEnableConfirmBooleanGetEnableConfirmCom0CynolinUaoRAttrUao_colorPrimaryCom0CynolinUaoRAttrUao_BlueGray = 0;
        boolean itemEnableConfirm = false;
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel item = mItem;

        // With no item, itemEnableConfirm stays false, so the button ends up disabled with the
        // BlueGray tint.
        if ((dirtyFlags & 0x3L) != 0) {
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                itemEnableConfirm = item.isEnableConfirm();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(itemEnableConfirm) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // confirm button tint follows whether confirming is enabled
                itemEnableConfirmBooleanGetEnableConfirmCom0CynolinUaoRAttrUao_colorPrimaryCom0CynolinUaoRAttrUao_BlueGray = ((itemEnableConfirm) ? (getColorFromResource(btnConfirm, R.color.uao_colorPrimary)) : (getColorFromResource(btnConfirm, R.color.uao_BlueGray)));
        }
        // Example: an item whose isEnableConfirm() returns true, bound after construction, gives
        // flags 0x3. The button gets the uao_colorPrimary tint and is enabled, and because bit 0x2
        // is set the listener is attached too.
        if ((dirtyFlags & 0x3L) != 0) {
            // setBackgroundTintList needs API 21, so older devices get no tint change but still
            // get the enabled state below.
            if (getBuildSdkInt() >= 21) {

                this.btnConfirm.setBackgroundTintList(Converters.convertColorToColorStateList(itemEnableConfirmBooleanGetEnableConfirmCom0CynolinUaoRAttrUao_colorPrimaryCom0CynolinUaoRAttrUao_BlueGray));
            }
            this.btnConfirm.setEnabled(itemEnableConfirm);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnConfirm.setOnClickListener(this.confirmClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel item = mItem;

        // mItem is read once into a local; with no item, a click does nothing.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {

            item.onConfirmClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

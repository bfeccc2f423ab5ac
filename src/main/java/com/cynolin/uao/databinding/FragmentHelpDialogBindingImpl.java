/*
 * Shows the help dialog's contact text. The text is picked between two string resources by the
 * isEspresso flag of the DIY singleton, not by the bound model. The HelpDialogViewModel passed to
 * setItem is stored in mItem, but executeBindings never reads it, so only the 0x2 bit from
 * invalidateAll leads to the text being set. The other views are captured by id for the caller to
 * use directly.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;

public class FragmentHelpDialogBindingImpl extends FragmentHelpDialogBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseArray = new SparseIntArray();
        // Four views are reached only by id, at slots 2 to 5; slot 1 is the tagged TextView that
        // receives the text.
        sparseArray.put(R.id.help_title, 2);
        sparseArray.put(R.id.help_subtitle, 3);
        sparseArray.put(R.id.faq_list, 4);
        sparseArray.put(R.id.btn_scapped, 5);
        sViewsWithIds = sparseArray;
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public FragmentHelpDialogBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Six slots: the root at 0, the contact TextView at 1 and the four id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentHelpDialogBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // One local field, slot 0, which matches the single model case in onFieldChange.
        super(bindingComponent, root, 1
                , (com.google.android.material.button.MaterialButton) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Kept private because it has no id; it is reachable only through this binding.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, and that bit is the only one that causes the contact text to be written.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.HelpDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.cynolin.uao.viewmodel.HelpDialogViewModel Item) {
        // Only assigns mItem; it sets no dirty bit and requests no rebind, so the views do not
        // change as a result of this call.
        this.mItem = Item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.HelpDialogViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.HelpDialogViewModel Item, int fieldId) {
        // The model bit 0x1 can be set here, but no mask in executeBindings tests it.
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
            // Snapshots and clears the flags under the lock, as the other bindings here do.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemGetUserTypeIsEspresso = null;
        boolean itemGetUserTypeIsEspresso1 = false;

        // The flag is read fresh on every full bind, so a later change to the singleton shows only
        // after invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

                    // read DIY.getInstance().isEspresso()
                    itemGetUserTypeIsEspresso1 = com.cynolin.uao.DIY.getInstance().isEspresso();
            // Records the branch taken as bit 0x8 or 0x4 in the local copy only; the text choice
            // below does not depend on these bits.
            if((dirtyFlags & 0x2L) != 0) {
                if(itemGetUserTypeIsEspresso1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read DIY.getInstance().isEspresso() ? @string/lang_contact_espresso_support : @string/lang_contact_support
                itemGetUserTypeIsEspresso = ((itemGetUserTypeIsEspresso1) ? (mboundView1.getResources().getString(R.string.lang_contact_espresso_support)) : (mboundView1.getResources().getString(R.string.lang_contact_support)));
        }
        // For example, after invalidateAll the flags are 0x2 and the text is set; after a model
        // change alone the flags are 0x1 and the text is left as it was.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemGetUserTypeIsEspresso);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Binds the toolbar layout and picks the logo image at rebind time. The toolbar is the root at
 * slot 0 and the logo sits at slot 1; with no id map, both are located through their layout tags,
 * which the constructor clears. Each executeBindings pass that finds bit 1 set asks the DIY
 * singleton whether isEspresso holds, then sets one of two drawables on the logo.
 */
package com.cynolin.uao.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.DIY;
import com.cynolin.uao.R;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

public class LayoutToolBindingImpl extends LayoutToolBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With a null id map, mapBindings finds both bound views by their tags rather than by id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags;

    public LayoutToolBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutToolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (ImageView) bindings[1],
                (Toolbar) bindings[0]
        );
        this.mDirtyFlags = -1;
        this.logo.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Marks bit 1 dirty and requests a rebind, which is what first sets the logo drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        Drawable logoDrawable;
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock means an invalidateAll arriving during
            // this pass sets bit 1 again for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        logoDrawable = null;

        if ((dirtyFlags & 0x1L) != 0) {
            // Nothing observes this value, so a change to it only reaches the logo after another
            // invalidateAll.
            boolean espresso = DIY.getInstance().isEspresso();
            if (espresso) {
                if((dirtyFlags & 0x1L) != 0) {
                    {
                        dirtyFlags |= 0x4L;
                    }
                }
            }
            else {
                if((dirtyFlags & 0x1L) != 0) {
                    {
                        dirtyFlags |= 0x2L;
                    }
                }
            }

            // pick the brand logo for the current build flavour
            logoDrawable = espresso ?
                    AppCompatResources.getDrawable(logo.getContext(), R.drawable.ic_espresso_logo)
                :
                    AppCompatResources.getDrawable(logo.getContext(), R.drawable.zenmera_logo);
        }
        // Bit 1 gates both the drawable lookup and the set, so the null default of logoDrawable is
        // never applied to the view.
        if ((dirtyFlags & 0x1L) != 0) {
            {
                    ImageViewBindingAdapter.setImageDrawable(this.logo, logoDrawable);
            }
        }
    }
}

/*
 * Wires the camera preview layout into the parent binding. The RelativeLayout root and the two
 * views with ids fill a three-slot array that is passed up to the parent fields, then one rebind
 * is requested. There are no variables or observed fields, so the rebind cycle just raises and
 * clears the dirty flag behind hasPendingBindings.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public class ModuleCameraPreviewBindingImpl extends ModuleCameraPreviewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * camera_preview maps to slot 1 and buttonFlash to slot 2; slot 0 is the root, which becomes
     * cameraPreviewParent.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_preview, 1);
        sViewsWithIds.put(R.id.buttonFlash, 2);
    }

    private long mDirtyFlags;

    public ModuleCameraPreviewBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ModuleCameraPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (ImageButton) bindings[2],
                (FrameLayout) bindings[1],
                (RelativeLayout) bindings[0]
        );
        this.mDirtyFlags = -1;
        // Clearing the root's tag has to come before setRootTag, which stores this binding on the
        // same view.
        this.cameraPreviewParent.setTag(null);
        setRootTag(root);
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
        synchronized (this) {
            // Only the flag reset happens here; there are no expressions to push into the views.
            mDirtyFlags = 0;
        }
    }
}

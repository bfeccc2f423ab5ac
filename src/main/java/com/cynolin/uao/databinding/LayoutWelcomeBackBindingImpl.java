/*
 * Wires the welcome-back layout into the parent binding. A ScrollView root and two views found by
 * id fill a three-slot array, the button and text view go to the parent fields, and one rebind is
 * requested. With no variables or observed fields, the rebind cycle only raises and clears the
 * dirty flag reported by hasPendingBindings.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public class LayoutWelcomeBackBindingImpl extends LayoutWelcomeBackBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * In the slot map, login goes to 1 and open_ac to 2; slot 0 holds the ScrollView root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login, 1);
        sViewsWithIds.put(R.id.open_ac, 2);
    }

    @NonNull
    private final ScrollView mboundView0;
    private long mDirtyFlags;

    public LayoutWelcomeBackBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutWelcomeBackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (Button) bindings[1],
                (TextView) bindings[2]
        );
        this.mDirtyFlags = -1;
        this.mboundView0 = ((ScrollView) bindings[0]);
        // The root's tag is cleared before setRootTag records this binding on it; swapping the two
        // calls would leave the root without its binding.
        this.mboundView0.setTag(null);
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
        // Stores nothing and reports success for any id.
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
            mDirtyFlags = 0;
        }
    }
}

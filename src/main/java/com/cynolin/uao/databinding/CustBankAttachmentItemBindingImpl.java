/*
 * Concrete binding for the attachment row, routing three clicks to the view model. The constructor
 * fills a ten-slot view array, creates three OnClickListener objects tagged 1, 2 and 3, and calls
 * invalidateAll. The first executeBindings then attaches them to documents, buttonRemove and
 * buttonChange. Each click lands in _internalCallbackOnClick, which reads the current item and
 * view model at that moment and calls showDocument, editDocument or changePwd. The view model is
 * also watched through local field 0, so a full-change notification sets a dirty bit and schedules
 * a rebind.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.model.CustBankStatementModel;
import com.cynolin.uao.viewmodel.CustBankStatementViewModel;
import com.google.android.material.button.MaterialButton;

public class CustBankAttachmentItemBindingImpl extends CustBankAttachmentItemBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
    sIncludes = null;

    // Slots 1 to 3 are absent here; mapBindings finds documents, buttonRemove and buttonChange
    // through their binding tags, which the constructor later clears.
    sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageview_document, 4);
        sViewsWithIds.put(R.id.textview_title, 5);
        sViewsWithIds.put(R.id.layout_pwd, 6);
        sViewsWithIds.put(R.id.layout_change_pwd, 7);
        sViewsWithIds.put(R.id.textview_password, 8);
        sViewsWithIds.put(R.id.iv_show, 9);
      }

    // dirty flags: 0x1 viewmodel, 0x2 item, 0x4 full rebind
    private            long   mDirtyFlags;

    public CustBankAttachmentItemBindingImpl(DataBindingComponent bindingComponent, View _root) {
        // Ten slots: the root, three tagged views and six id'd views.
        this(bindingComponent, _root, ViewDataBinding.mapBindings(bindingComponent, _root, 10, sIncludes, sViewsWithIds));
      }

    private CustBankAttachmentItemBindingImpl(DataBindingComponent bindingComponent, View _root, Object[] bindings) {
        // One local field slot, index 0, is reserved for the view-model registration made in
        // setViewmodel.
        super(bindingComponent, _root, 1, (MaterialButton) bindings[3] ,(MaterialButton) bindings[2] ,(LinearLayout) bindings[1] ,(ImageView) bindings[4] ,(ImageView) bindings[9] ,(LinearLayout) bindings[7] ,(LinearLayout) bindings[6] ,(TextView) bindings[8] ,(TextView) bindings[5]);
        this.mDirtyFlags = -1L;

        this.buttonChange.setTag(null);
        this.buttonRemove.setTag(null);
        this.documents.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(_root);
        // listeners
        this.mCallback115 = new OnClickListener(this, 2);
        this.mCallback116 = new OnClickListener(this, 3);
        this.mCallback114 = new OnClickListener(this, 1);
        // Runs after the listeners exist, because the rebind it schedules is what attaches them.
        this.invalidateAll();
      }

    @Nullable
    private final View.OnClickListener mCallback115;

    @Nullable
    private final View.OnClickListener mCallback116;

    @Nullable
    private final View.OnClickListener mCallback114;

    private final LinearLayout mboundView0;

    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized(this) {
          // Copies and clears under the lock, so flags raised while binding is in progress are
          // kept for the next pass instead of being lost.
          dirtyFlags = mDirtyFlags;
          this.mDirtyFlags = (long) 0L;
        }

        // Listeners are attached only on a full rebind. Example: the constructor leaves 4, setItem
        // makes it 6, and 6 & 4 is nonzero, so the listeners attach. A later setViewmodel leaves
        // 1, and 1 & 4 is zero, so that pass does nothing. The handlers read mItem and mViewmodel
        // at click time, so they never need reattaching.
        if ((dirtyFlags & 0x4L) != 0) {

          {
            this.buttonChange.setOnClickListener(this.mCallback116);
            this.buttonRemove.setOnClickListener(this.mCallback115);
            this.documents.setOnClickListener(this.mCallback114);
          }
        }
      }

    public boolean hasPendingBindings() {
        synchronized(this) {
          {
            if (this.mDirtyFlags != 0L) {
              return true;
            }
          }

        }
        return false;
      }

    public void invalidateAll() {
        synchronized(this) {
          {
            // Replaces rather than ORs, which drops any pending item or view-model bits; 0x4 alone
            // still triggers the listener setup.
            mDirtyFlags = 4L;
          }

        }
        {
          requestRebind();
        }
      }

    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Slot 0 is the only registered observable; any other slot returns false and causes no
        // rebind.
        switch (localFieldId) {
          case 0 :
            return onChangeViewmodel((com.cynolin.uao.viewmodel.CustBankStatementViewModel) variable
                , fieldId);
          }

        return false;
      }

    private boolean onChangeViewmodel(CustBankStatementViewModel Viewmodel, int fieldId) {

        switch (fieldId) {
          // Only a whole-object change (BR._all) sets bit 0x1 and returns true, which makes
          // ViewDataBinding request a rebind; single-property changes return false and are
          // ignored.
          case BR._all : {

            synchronized(this) {
              mDirtyFlags |= 0x1L;
            }
            return true;
          }
          }

        return false;
      }

    public void setItem(@Nullable CustBankStatementModel mItem) {
        {
          // Sets bit 0x2 and rebinds, though executeBindings acts only on 0x4; the click handlers
          // pick up the new item on the next click.
          this.mItem = mItem;
        }
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }

         notifyPropertyChanged(BR.item);
        super.requestRebind();
      }

    public void setViewmodel(@Nullable CustBankStatementViewModel mViewmodel) {
        // Moves slot 0's listener onto the new view model and drops the one on the previous model;
        // passing null just unregisters.
        updateRegistration(0, (com.cynolin.uao.viewmodel.CustBankStatementViewModel) mViewmodel);
        {
          this.mViewmodel = mViewmodel;
        }
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }

         notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
      }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than BR.item or BR.viewmodel returns false; a value of the wrong type for
        // either throws ClassCastException.
        if (BR.item == variableId) {
          this.setItem((com.cynolin.uao.model.CustBankStatementModel) variable);
        }
        else if (BR.viewmodel == variableId) {
          this.setViewmodel((com.cynolin.uao.viewmodel.CustBankStatementViewModel) variable);
        }
        else {
          variableSet = false;
        }
        return variableSet;
      }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor; an id not listed
        // here does nothing.
        switch(sourceId) {
          case 2: {
            // localize variables for thread safety
            // item
            com.cynolin.uao.model.CustBankStatementModel item = mItem;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;



            // A null view model drops the click, while item is passed even when it is null.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                // Source 2 is buttonRemove's listener; the clicked view and the current item go to
                // editDocument.
                viewmodel.editDocument(callbackArg_0, item);
            }
            break;
          }
          case 3: {
            // localize variables for thread safety
            // item
            com.cynolin.uao.model.CustBankStatementModel item = mItem;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                // Source 3 is buttonChange's listener.
                viewmodel.changePwd(callbackArg_0, item);
            }
            break;
          }
          case 1: {
            // localize variables for thread safety
            // item
            com.cynolin.uao.model.CustBankStatementModel item = mItem;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.cynolin.uao.viewmodel.CustBankStatementViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                // Source 1 is the documents layout's listener.
                viewmodel.showDocument(callbackArg_0, item);
            }
            break;
          }
        }
      }
}

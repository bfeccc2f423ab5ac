/*
 * Connects the customer identification screen's views to a CustIdentificationViewModel and its
 * LiveData fields. setItem and the field-change callbacks set bits in mDirtyFlags, requestRebind
 * schedules executeBindings, and that pass takes and clears those bits, reads only the LiveData
 * values whose bits are set, and pushes visibility, title text and click listeners to the views.
 * The showCamera value steers the whole screen: it swaps the camera preview with ivPancard and
 * picks which title is read. Clicks on four views come back through _internalCallbackOnClick,
 * which forwards them to view model methods. The included camera preview binding is invalidated,
 * bound and given the lifecycle owner together with this one.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.viewmodel.CustIdentificationViewModel;

public class ActivityCustIdentificationBindingImpl extends ActivityCustIdentificationBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Declares one include: the layout module_camera_preview sits inside the view at binding
        // index 2, and its binding takes index 8 of the 10-slot array that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(2, 
            new String[] {"module_camera_preview"},
            new int[] {8},
            new int[] {R.layout.module_camera_preview});
        sViewsWithIds = new SparseIntArray();
        // Views that carry an id but no binding expression get a slot here; R.id.layout lands at
        // index 9, which the constructor passes on as the layout field.
        sViewsWithIds.put(R.id.layout, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    /**
     * The RelativeLayout at index 2, which is the parent of the included camera preview.
     */
    @NonNull
    private final RelativeLayout mboundView2;
    // variables
    @Nullable
    private final View.OnClickListener mCallback47;
    /**
     * All four listeners share one dispatcher, and each carries a source id (47→4, 45→2, 46→3,
     * 44→1) that _internalCallbackOnClick switches on.
     */
    @Nullable
    private final View.OnClickListener mCallback45;
    @Nullable
    private final View.OnClickListener mCallback46;
    @Nullable
    private final View.OnClickListener mCallback44;

    /**
     * mapBindings walks root and fills a 10-element array with the views and the included binding,
     * using the indexes set by sIncludes and sViewsWithIds.
     */
    public ActivityCustIdentificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityCustIdentificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed as local field count matches the seven observed sources (ids 0 to 6)
        // handled by onFieldChange; the array indexes decide which view lands in each public
        // field, e.g. index 5 becomes ivClose.
        super(bindingComponent, root, 7
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (ImageView) bindings[3]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[4]
            , (ModuleCameraPreviewBinding) bindings[8]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.ivClose.setTag(null);
        this.ivNext.setTag(null);
        this.ivPancard.setTag(null);
        this.ivUpload.setTag(null);
        this.layoutUploadFromGallary.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Registers the included binding as a child of this one.
        setContainedBinding(this.moduleCameraPreview);
        setRootTag(root);
        // listeners
        mCallback47 = new OnClickListener(this, 4);
        mCallback45 = new OnClickListener(this, 2);
        mCallback46 = new OnClickListener(this, 3);
        mCallback44 = new OnClickListener(this, 1);
        // Starts with every binding dirty, so the first executeBindings pass attaches listeners
        // and sets all visibilities and text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 is part of every mask executeBindings tests except
                // 0x400 and 0x800, and those two are derived from showCamera, so one pass
                // recomputes everything.
                mDirtyFlags = 0x80L;
        }
        // The included binding is invalidated as well, so its own pass, run by executeBindingsOn
        // at the end of executeBindings, redraws it.
        moduleCameraPreview.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included camera preview binding also counts as pending here.
        if (moduleCameraPreview.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((CustIdentificationViewModel) value);
        }
        else {
            // Any variable id other than BR.item is rejected with false and leaves state
            // untouched.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable CustIdentificationViewModel Item) {
        // Observes the view model itself under local field 0, replacing any earlier registration,
        // so its change notices reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is part of every source mask in executeBindings, so a new item re-reads
            // showCamera, showGalleryOption, captureEnabled and the chosen title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each observed source to its dirty bit: id 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8, 4
        // to 0x10, 5 to 0x20 and 6 to 0x40. Returning true asks for a rebind; false ignores the
        // notice.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((CustIdentificationViewModel) object, fieldId);
            case 1 :
                return onChangeItemShowCamera((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeItemTitleAfter((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeItemShowGalleryOption((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeItemCaptureEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeModuleCameraPreview((ModuleCameraPreviewBinding) object, fieldId);
            case 6 :
                return onChangeItemTitleBefore((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(CustIdentificationViewModel Item, int fieldId) {
        // Only a BR._all notice marks the item dirty; a notice for a single property returns false
        // and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemShowCamera(MutableLiveData<Boolean> ItemShowCamera, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTitleAfter(MutableLiveData<String> ItemTitleAfter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemShowGalleryOption(MutableLiveData<Boolean> ItemShowGalleryOption, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemCaptureEnabled(MutableLiveData<Boolean> ItemCaptureEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModuleCameraPreview(ModuleCameraPreviewBinding ModuleCameraPreview, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTitleBefore(MutableLiveData<String> ItemTitleBefore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /* flag mapping
        0x1L: item, 0x2L: item.showCamera, 0x4L: item.titleAfter, 0x8L: item.showGalleryOption,
        0x10L: item.captureEnabled, 0x20L: moduleCameraPreview, 0x40L: item.titleBefore, 0x80L: all,
        0x100L/0x200L: item.showGalleryOption false/true, 0x400L/0x800L: item.showCamera false/true,
        0x1000L..0x80000L: item.showCamera false/true for the visibility branches
    */
    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mItem once, so the whole pass works on one view model even if setItem runs in the
        // meantime.
        CustIdentificationViewModel Item = mItem;
        boolean itemShowCameraValue = false;
        int ivPancardVisibility = 0;
        int closeAndNextVisibility = 0;
        int ivUploadVisibility = 0;
        int cameraPreviewVisibility = 0;
        int layoutUploadFromGallaryVisibility = 0;
        boolean itemCaptureEnabledValue = false;
        String itemTitleAfterValue = null;
        String itemTitleBeforeValue = null;
        String titleText = null;

        // 0xdf is every source bit except 0x20, so a change that comes only from the included
        // camera preview skips the reads below.
        if ((dirtyFlags & 0xdfL) != 0) {

            // 0xc7 covers item, showCamera, titleAfter, titleBefore and all. The title depends on
            // showCamera, so a change to either title still re-reads showCamera to know which
            // title to show.
            if ((dirtyFlags & 0xc7L) != 0) {
                LiveData<Boolean> itemShowCamera = null;
                if (Item != null) {
                    // read item.showCamera
                    itemShowCamera = Item.showCamera;
                }
                // Moves the observer for local field 1 to the current showCamera LiveData, or
                // drops it when the item is null.
                updateLiveDataRegistration(1, itemShowCamera);

                // read item.showCamera.getValue()
                itemShowCameraValue = ViewDataBinding.safeUnbox(itemShowCamera != null ? itemShowCamera.getValue() : null);
                // Sets 0x800 when showCamera is true and 0x400 when it is false, so that only
                // titleBefore or only titleAfter is read and observed further down; a null
                // LiveData or null value unboxes to false and gives 0x400.
                if ((dirtyFlags & 0xc7L) != 0) {
                    if (itemShowCameraValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x83L) != 0) {
                    if (itemShowCameraValue) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                }
                // Visibility is recomputed only for item, showCamera or full changes (0x83). With
                // showCamera true, ivPancard is GONE, ivClose and ivNext are INVISIBLE, and the
                // camera preview and ivUpload are VISIBLE; false reverses each of these.
                if ((dirtyFlags & 0x83L) != 0) {
                    // read item.showCamera.getValue() ? View.GONE : View.VISIBLE
                    ivPancardVisibility = itemShowCameraValue ? View.GONE : View.VISIBLE;
                    // read item.showCamera.getValue() ? View.INVISIBLE : View.VISIBLE
                    closeAndNextVisibility = itemShowCameraValue ? View.INVISIBLE : View.VISIBLE;
                    // read item.showCamera.getValue() ? View.VISIBLE : View.GONE
                    cameraPreviewVisibility = itemShowCameraValue ? View.VISIBLE : View.GONE;
                    // read item.showCamera.getValue() ? View.VISIBLE : View.INVISIBLE
                    ivUploadVisibility = itemShowCameraValue ? View.VISIBLE : View.INVISIBLE;
                }
            }
            // 0x89 covers item, showGalleryOption and all. A null option gives false, which makes
            // the gallery layout INVISIBLE, so it keeps its space.
            if ((dirtyFlags & 0x89L) != 0) {
                LiveData<Boolean> itemShowGalleryOption = null;
                if (Item != null) {
                    // read item.showGalleryOption
                    itemShowGalleryOption = Item.showGalleryOption;
                }
                updateLiveDataRegistration(3, itemShowGalleryOption);

                // read item.showGalleryOption.getValue()
                boolean itemShowGalleryOptionValue = ViewDataBinding.safeUnbox(itemShowGalleryOption != null ? itemShowGalleryOption.getValue() : null);
                if ((dirtyFlags & 0x89L) != 0) {
                    if (itemShowGalleryOptionValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read item.showGalleryOption.getValue() ? View.VISIBLE : View.INVISIBLE
                layoutUploadFromGallaryVisibility = itemShowGalleryOptionValue ? View.VISIBLE : View.INVISIBLE;
            }
            // captureEnabled only decides whether ivUpload is clickable, and it defaults to false
            // when the item or its value is null.
            if ((dirtyFlags & 0x91L) != 0) {
                LiveData<Boolean> itemCaptureEnabled = null;
                if (Item != null) {
                    // read item.captureEnabled
                    itemCaptureEnabled = Item.captureEnabled;
                }
                updateLiveDataRegistration(4, itemCaptureEnabled);

                // read item.captureEnabled.getValue() ?? false
                itemCaptureEnabledValue = ViewDataBinding.safeUnbox(itemCaptureEnabled != null ? itemCaptureEnabled.getValue() : null);
            }
        }
        // Reached only when showCamera was false. For example, titleAfter changing alone sets 0x4,
        // which passes 0xc7, and a false showCamera then adds 0x400.
        if ((dirtyFlags & 0x400L) != 0) {
            LiveData<String> itemTitleAfter = null;
            if (Item != null) {
                // read item.titleAfter
                itemTitleAfter = Item.titleAfter;
            }
            // Observes titleAfter under local field 2, so later changes to it set 0x4.
            updateLiveDataRegistration(2, itemTitleAfter);

            if (itemTitleAfter != null) {
                // read item.titleAfter.getValue()
                itemTitleAfterValue = itemTitleAfter.getValue();
            }
        }
        // Reached only when showCamera was true; titleBefore is then observed under local field 6.
        if ((dirtyFlags & 0x800L) != 0) {
            LiveData<String> itemTitleBefore = null;
            if (Item != null) {
                // read item.titleBefore
                itemTitleBefore = Item.titleBefore;
            }
            updateLiveDataRegistration(6, itemTitleBefore);

            if (itemTitleBefore != null) {
                // read item.titleBefore.getValue()
                itemTitleBeforeValue = itemTitleBefore.getValue();
            }
        }

        // showCamera true shows titleBefore and false shows titleAfter. With no item, both title
        // reads find no LiveData and the text is set to null.
        if ((dirtyFlags & 0xc7L) != 0) {
            if (itemShowCameraValue) {
                    titleText = itemTitleBeforeValue;
            }
            else {
                    titleText = itemTitleAfterValue;
            }
        }
        // The callbacks are final and never change, so these listeners are attached only on a full
        // invalidation; ivUpload gets its listener further down because its clickability varies.
        if ((dirtyFlags & 0x80L) != 0) {
            this.ivClose.setOnClickListener(mCallback45);
            this.ivNext.setOnClickListener(mCallback47);
            this.layoutUploadFromGallary.setOnClickListener(mCallback44);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            this.ivClose.setVisibility(closeAndNextVisibility);
            this.ivNext.setVisibility(closeAndNextVisibility);
            this.ivPancard.setVisibility(ivPancardVisibility);
            this.ivUpload.setVisibility(ivUploadVisibility);
            // The root of the included binding is shown or hidden as a whole.
            this.moduleCameraPreview.getRoot().setVisibility(cameraPreviewVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // Attaches mCallback46 to ivUpload and sets its clickable state from captureEnabled.
            ViewBindingAdapter.setOnClick(this.ivUpload, mCallback46, itemCaptureEnabledValue);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            this.layoutUploadFromGallary.setVisibility(layoutUploadFromGallaryVisibility);
        }
        if ((dirtyFlags & 0xc7L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, titleText);
        }
        // Runs any pending work of the included camera preview binding after this binding's own
        // views are set.
        executeBindingsOn(moduleCameraPreview);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // item
        CustIdentificationViewModel Item = mItem;

        // Source ids match the constructor: 4 is ivNext to submit, 2 is ivClose to cancelPic, 3 is
        // ivUpload to captureFromCamera, and 1 is layoutUploadFromGallary to captureFromGalary. A
        // click with no item does nothing.
        switch(sourceId) {
            case 4: {
                if ((Item) != (null)) {
                    Item.submit(callbackArg_0);
                }
                break;
            }
            case 2: {
                if ((Item) != (null)) {
                    Item.cancelPic(callbackArg_0);
                }
                break;
            }
            case 3: {
                if ((Item) != (null)) {
                    Item.captureFromCamera(callbackArg_0);
                }
                break;
            }
            case 1: {
                if ((Item) != (null)) {
                    Item.captureFromGalary(callbackArg_0);
                }
                break;
            }
            }
    }
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so the LiveData observed by the included binding follows the same
        // lifecycle as this one.
        moduleCameraPreview.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces that value with 0x80
     * before any pass.
     */
    private long mDirtyFlags = -1L;
}

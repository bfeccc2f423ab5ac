/*
 * Connects a CaptureDocumentViewModel's LiveData fields to the capture-document screen's views,
 * and sends four click sources back to view-model methods. Setting the item, or a change in any
 * observed LiveData, sets bits in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits, reads only the values whose bits are set, and applies visibility, title
 * text and listeners. While reading, it derives extra bits from showCamera so that only the title
 * actually shown is read. The two included bindings, the tool layout and the camera preview, are
 * invalidated, given the lifecycle owner, and executed together with this one.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.viewmodel.CaptureDocumentViewModel;

public class ActivityCaptureDocumentBindingImpl extends ActivityCaptureDocumentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 13 slots are indexes 0 to 12 of the array that mapBindings fills. View index 0
        // includes layout_tool at slot 10, and view index 2 includes module_camera_preview at slot
        // 11.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] {"layout_tool"}, new int[] {10}, new int[] {R.layout.layout_tool});
        sIncludes.setIncludes(2, new String[] {"module_camera_preview"}, new int[] {11}, new int[] {R.layout.module_camera_preview});
        sViewsWithIds = new SparseIntArray();
        // The view with id R.id.layout goes to slot 12, which the constructor passes on as
        // bindings[12].
        sViewsWithIds.put(R.id.layout, 12);
    }
    // views
    @NonNull
    private final com.cynolin.uao.databinding.LayoutToolBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView7;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;

    public ActivityCaptureDocumentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and fills a 13-element array using sIncludes
        // and sViewsWithIds. The private constructor then casts each slot to its view or
        // included-binding type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityCaptureDocumentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observed local fields, ids 0 to 7, that updateRegistration,
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (com.cynolin.uao.databinding.ModuleCameraPreviewBinding) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag that mapBindings used to find this view, so the view no longer carries
        // layout tag data.
        this.ivClose.setTag(null);
        this.ivPancard.setTag(null);
        this.ivUpload.setTag(null);
        this.mboundView0 = (com.cynolin.uao.databinding.LayoutToolBinding) bindings[10];
        // Registers the included layout_tool binding as a child so that it takes part in this
        // binding's lifecycle.
        this.setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.google.android.material.button.MaterialButton) bindings[7];
        this.mboundView7.setTag(null);
        setContainedBinding(this.moduleCameraPreview);
        this.multiImageLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback43 = new OnClickListener(this, 4);
        mCallback42 = new OnClickListener(this, 3);
        mCallback40 = new OnClickListener(this, 1);
        mCallback41 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x100 is the full-rebind bit. Every branch mask in executeBindings except
                // the derived 0x200 and 0x400 checks includes it, so all values are recomputed.
                // The plain assignment replaces any bits already pending.
                mDirtyFlags = 0x100L;
        }
        // The included bindings are invalidated as well, because executeBindings runs them at its
        // end.
        mboundView0.invalidateAll();
        moduleCameraPreview.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work counts if this binding's flags or either included binding is dirty.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (moduleCameraPreview.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.item belongs to this layout. Any other id returns false so the caller knows the
        // variable was not accepted.
        if (BR.item == variableId) {
            setItem((CaptureDocumentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable CaptureDocumentViewModel Item) {
        // Observes the view model as local field 0, so that its changes reach onFieldChange case
        // 0. Passing null drops the earlier observation.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is part of every data mask (0x1df, 0x14b, 0x103, 0x105, 0x111, 0x181), so a
            // new item re-reads every LiveData value it exposes.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passed on to both included bindings so that LiveData observed inside them follows the
        // same lifecycle. Without a lifecycle owner, LiveData is not observed.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        moduleCameraPreview.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration or updateLiveDataRegistration.
        // Returning true marks the change as relevant, which leads to a rebind. An id with no case
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((CaptureDocumentViewModel) object, fieldId);
            case 1 :
                return onChangeItemShowCamera((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeItemShowCaptureLayout((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeItemTitleAfter((MutableLiveData<String>) object, fieldId);
            case 4 :
                return onChangeItemCaptureEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeModuleCameraPreview((com.cynolin.uao.databinding.ModuleCameraPreviewBinding) object, fieldId);
            case 6 :
                return onChangeItemTitleBefore((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeItemShowMultiFile((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(CaptureDocumentViewModel Item, int fieldId) {
        // Only a whole-object change (BR._all) is handled, which is what LiveData updates report.
        // Other field ids are ignored, and the method returns false.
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
    private boolean onChangeItemShowCaptureLayout(MutableLiveData<Boolean> ItemShowCaptureLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTitleAfter(MutableLiveData<String> ItemTitleAfter, int fieldId) {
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
    private boolean onChangeModuleCameraPreview(com.cynolin.uao.databinding.ModuleCameraPreviewBinding ModuleCameraPreview, int fieldId) {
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
    private boolean onChangeItemShowMultiFile(MutableLiveData<Boolean> ItemShowMultiFile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while bindings
        // run sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> itemShowCamera = null;
        java.lang.Boolean itemShowCameraGetValue = null;
        java.lang.String itemTitleBeforeGetValue = null;
        int itemShowCamera_android_viewGone_android_viewInvisible = 0;
        com.cynolin.uao.viewmodel.CaptureDocumentViewModel item = mItem;
        int itemShowCaptureLayoutVisibility = 0;
        java.lang.Boolean itemCaptureEnabledGetValue = null;
        boolean itemCaptureEnabledBoxItemCaptureEnabled = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemShowCaptureLayout = null;
        java.lang.Boolean itemShowCaptureLayoutGetValue = null;
        boolean boxItemShowCaptureLayoutGetValue = false;
        java.lang.String itemTitleAfterGetValue = null;
        boolean boxItemShowCameraGetValue = false;
        int itemShowMultiFileVisibility = 0;
        int itemShowCameraPreviewViewVisibleInvisibl = 0;
        androidx.lifecycle.LiveData<java.lang.String> itemTitleAfter = null;
        java.lang.Boolean itemShowMultiFileGetValue = null;
        boolean boxItemShowMultiFileGetValue3 = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemShowMultiFile = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemCaptureEnabled = null;
        java.lang.String stringItemShowCameraItemTitleBe = null;
        androidx.lifecycle.LiveData<java.lang.String> itemTitleBefore = null;

        // 0x1df covers flags 0, 1, 2, 3, 4, 6, 7 and 8: the item, each of its observed LiveData
        // fields, and a full rebind.
        if ((dirtyFlags & 0x1dfL) != 0) {

            // 0x14b is item, showCamera, titleAfter, titleBefore and full rebind. The title
            // depends on all four, so showCamera is re-read whenever any of them changes.
            if ((dirtyFlags & 0x14bL) != 0) {

                if (item != null) {
                    // read item.showCamera
                    itemShowCamera = item.showCamera;
                }
                // Observes item.showCamera as local field 1. If item is null, null is passed and
                // the earlier observation is dropped.
                updateLiveDataRegistration(1, itemShowCamera);


                if (itemShowCamera != null) {
                    // read item.showCamera.getValue()
                    itemShowCameraGetValue = itemShowCamera.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(item.showCamera.getValue())
                boxItemShowCameraGetValue = androidx.databinding.ViewDataBinding.safeUnbox(itemShowCameraGetValue);
            // Adds a derived bit to the local copy: 0x400 when showCamera is true, 0x200 when it
            // is false. This lets the code below read only titleBefore or only titleAfter. For
            // example, showCamera true sets 0x400, so titleBefore is read and titleAfter is
            // skipped.
            if((dirtyFlags & 0x14bL) != 0) {
                if(boxItemShowCameraGetValue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x103L) != 0) {
                if(boxItemShowCameraGetValue) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
            }
            // 0x103 is item, showCamera and full rebind. When showCamera is true, close, pancard
            // and the submit button become GONE while upload and the camera preview become
            // VISIBLE. When it is false, the reverse applies. safeUnbox turns a null value into
            // false.
            if((dirtyFlags & 0x103L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(item.showCamera.getValue()) ? View.GONE : View.VISIBLE
                itemShowCamera_android_viewGone_android_viewInvisible = ((boxItemShowCameraGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(item.showCamera.getValue()) ? View.VISIBLE : View.GONE
                itemShowCameraPreviewViewVisibleInvisibl = ((boxItemShowCameraGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            }
            // 0x105 is item, showCaptureLayout and full rebind. This value only controls
            // mboundView6's visibility.
            if ((dirtyFlags & 0x105L) != 0) {

                if (item != null) {
                    // read item.showCaptureLayout
                    itemShowCaptureLayout = item.showCaptureLayout;
                }
                // Observes item.showCaptureLayout as local field 2.
                updateLiveDataRegistration(2, itemShowCaptureLayout);


                if (itemShowCaptureLayout != null) {
                    // read item.showCaptureLayout.getValue()
                    itemShowCaptureLayoutGetValue = itemShowCaptureLayout.getValue();
                }
            // A null or unset value unboxes to false, so the capture layout is GONE until the
            // LiveData holds true.
            boxItemShowCaptureLayoutGetValue = androidx.databinding.ViewDataBinding.safeUnbox(itemShowCaptureLayoutGetValue);
            if((dirtyFlags & 0x105L) != 0) {
                if(boxItemShowCaptureLayoutGetValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(item.showCaptureLayout.getValue()) ? View.VISIBLE : View.GONE
                itemShowCaptureLayoutVisibility = ((boxItemShowCaptureLayoutGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x111 is item, captureEnabled and full rebind. The result decides whether ivUpload
            // is clickable.
            if ((dirtyFlags & 0x111L) != 0) {

                if (item != null) {
                    // read item.captureEnabled
                    itemCaptureEnabled = item.captureEnabled;
                }
                // Observes item.captureEnabled as local field 4. A null value unboxes to false.
                updateLiveDataRegistration(4, itemCaptureEnabled);


                if (itemCaptureEnabled != null) {
                    // read item.captureEnabled.getValue()
                    itemCaptureEnabledGetValue = itemCaptureEnabled.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(item.captureEnabled.getValue())
                itemCaptureEnabledBoxItemCaptureEnabled = androidx.databinding.ViewDataBinding.safeUnbox(itemCaptureEnabledGetValue);
            }
            // 0x181 is item, showMultiFile and full rebind. This value controls multiImageLayout's
            // visibility.
            if ((dirtyFlags & 0x181L) != 0) {

                if (item != null) {
                    // read item.showMultiFile
                    itemShowMultiFile = item.showMultiFile;
                }
                // Observes item.showMultiFile as local field 7.
                updateLiveDataRegistration(7, itemShowMultiFile);


                if (itemShowMultiFile != null) {
                    // read item.showMultiFile.getValue()
                    itemShowMultiFileGetValue = itemShowMultiFile.getValue();
                }
            // A null value unboxes to false, so multiImageLayout is GONE unless showMultiFile
            // holds true.
            boxItemShowMultiFileGetValue3 = androidx.databinding.ViewDataBinding.safeUnbox(itemShowMultiFileGetValue);
            if((dirtyFlags & 0x181L) != 0) {
                if(boxItemShowMultiFileGetValue3) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(item.showMultiFile.getValue()) ? View.VISIBLE : View.GONE
                itemShowMultiFileVisibility = ((boxItemShowMultiFileGetValue3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // 0x200 is set above only when showCamera is false, so titleAfter is read and observed as
        // local field 3 only in that case.
        if ((dirtyFlags & 0x200L) != 0) {


                if (item != null) {
                    // read item.titleAfter
                    itemTitleAfter = item.titleAfter;
                }
                updateLiveDataRegistration(3, itemTitleAfter);


                if (itemTitleAfter != null) {
                    // read item.titleAfter.getValue()
                    itemTitleAfterGetValue = itemTitleAfter.getValue();
                }
        }
        // 0x400 is set above only when showCamera is true, so titleBefore is read and observed as
        // local field 6 only in that case.
        if ((dirtyFlags & 0x400L) != 0) {


                if (item != null) {
                    // read item.titleBefore
                    itemTitleBefore = item.titleBefore;
                }
                updateLiveDataRegistration(6, itemTitleBefore);


                if (itemTitleBefore != null) {
                    // read item.titleBefore.getValue()
                    itemTitleBeforeGetValue = itemTitleBefore.getValue();
                }
        }

        // The title shows titleBefore while the camera is shown and titleAfter otherwise. The
        // title not chosen stays null because its read was skipped.
        if ((dirtyFlags & 0x14bL) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(item.showCamera.getValue()) ? item.titleBefore.getValue() : item.titleAfter.getValue()
                stringItemShowCameraItemTitleBe = ((boxItemShowCameraGetValue) ? (itemTitleBeforeGetValue) : (itemTitleAfterGetValue));
        }
        // Listeners are attached only on a full rebind. The callbacks are final and read mItem at
        // click time, so a new item needs no reattachment.
        if ((dirtyFlags & 0x100L) != 0) {
            this.ivClose.setOnClickListener(mCallback43);
            this.mboundView5.setOnClickListener(mCallback40);
            this.mboundView7.setOnClickListener(mCallback41);
        }
        // The same two visibility values are shared across five views, so these views always
        // switch together.
        if ((dirtyFlags & 0x103L) != 0) {
            this.ivClose.setVisibility(itemShowCamera_android_viewGone_android_viewInvisible);
            this.ivPancard.setVisibility(itemShowCamera_android_viewGone_android_viewInvisible);
            this.ivUpload.setVisibility(itemShowCameraPreviewViewVisibleInvisibl);
            this.mboundView7.setVisibility(itemShowCamera_android_viewGone_android_viewInvisible);
            this.moduleCameraPreview.getRoot().setVisibility(itemShowCameraPreviewViewVisibleInvisibl);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // ViewBindingAdapter.setOnClick sets the listener and also sets whether ivUpload is
            // clickable. When captureEnabled is false or null, taps on ivUpload do nothing.
            ViewBindingAdapter.setOnClick(this.ivUpload, mCallback42, itemCaptureEnabledBoxItemCaptureEnabled);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            this.mboundView6.setVisibility(itemShowCaptureLayoutVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.multiImageLayout.setVisibility(itemShowMultiFileVisibility);
        }
        // Runs for the same mask as the title calculation, so the text tracks changes to
        // showCamera, titleBefore and titleAfter.
        if ((dirtyFlags & 0x14bL) != 0) {

            TextViewBindingAdapter.setText(this.title, stringItemShowCameraItemTitleBe);
        }
        // The included bindings run after this one's own updates, including the visibility set on
        // moduleCameraPreview's root above.
        executeBindingsOn(mboundView0);
        executeBindingsOn(moduleCameraPreview);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Click sources map as follows: 1 is mboundView5 (onMultiPicClick), 2 is mboundView7
        // (submit), 3 is ivUpload (captureFromCamera), and 4 is ivClose (cancelPic). Each case
        // reads mItem at click time and does nothing while it is null.
        switch(sourceId) {
            case 2: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                com.cynolin.uao.viewmodel.CaptureDocumentViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {




                    item.submit(callbackArg_0);
                }
                break;
            }
            case 3: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                com.cynolin.uao.viewmodel.CaptureDocumentViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {




                    item.captureFromCamera(callbackArg_0);
                }
                break;
            }
            case 1: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                com.cynolin.uao.viewmodel.CaptureDocumentViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {




                    item.onMultiPicClick();
                }
                break;
            }
            case 4: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                com.cynolin.uao.viewmodel.CaptureDocumentViewModel item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {




                    item.cancelPic(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.showCamera
        flag 2 (0x4L): item.showCaptureLayout
        flag 3 (0x8L): item.titleAfter
        flag 4 (0x10L): item.captureEnabled
        flag 5 (0x20L): moduleCameraPreview
        flag 6 (0x40L): item.titleBefore
        flag 7 (0x80L): item.showMultiFile
        flag 8 (0x100L): null
        flag 9 (0x200L): item.showCamera.getValue() is false
        flag 10 (0x400L): item.showCamera.getValue() is true
        flag 11 (0x800L): item.showCaptureLayout.getValue() is false
        flag 12 (0x1000L): item.showCaptureLayout.getValue() is true
        flag 13 (0x2000L): item.showMultiFile.getValue() is false
        flag 14 (0x4000L): item.showMultiFile.getValue() is true
        flag 15 (0x8000L), flag 17 (0x20000L): item.showCamera.getValue() is false
        flag 16 (0x10000L), flag 18 (0x40000L): item.showCamera.getValue() is true
    flag mapping end*/
}

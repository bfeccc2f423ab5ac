/*
 * Binds one Product to a card layout that shows its name, a selection checkbox and a two-by-two
 * grid of charges: two brokerages, each with two groups. setItem or invalidateAll set bits in a
 * shared dirty-flag word and request a rebind. executeBindings later snapshots and clears that
 * word. It then re-derives every displayed string, colour and background from the item and from
 * DIY.getInstance().isEspresso(), and writes them to the views. A checkbox listener writes user
 * toggles back into the item's selected state. The synchronized blocks guard only the flag word;
 * mItem is read once per rebind into a local.
 */
package com.cynolin.uao.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.model.Brokerage;
import com.cynolin.uao.model.Product;

import java.util.List;

/**
 * Concrete binding for the brokerage plan item layout. It takes the views found by mapBindings and
 * keeps one Product variable, mItem, declared in the parent binding. All display logic runs inside
 * executeBindings.
 */
public class LayoutBrokeragePlanItemBindingImpl extends LayoutBrokeragePlanItemBinding  {

    /**
     * No included sub-layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs that have no binding expression to their slots in the bindings array.
     * mapBindings can then still find them, and the constructor can pass them to the parent.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The two container layouts take the last slots, 16 and 17, of the 18-slot array created
        // in the public constructor.
        sViewsWithIds.put(R.id.product_layout, 16);
        sViewsWithIds.put(R.id.header_layout, 17);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    // listeners
    private androidx.databinding.InverseBindingListener productCheckandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the checkbox's checked state changes. It copies the new state into
        // item.selected, so the model follows user taps. It does not request a rebind itself.
        @Override
        public void onChange() {
            // Inverse of item.selected
            //         is item.setSelected((boolean) callbackArg_0)
            boolean callbackArg_0 = productCheck.isChecked();
            // localize variables for thread safety
            // item
            Product item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            // mItem is read once into a local, so a concurrent setItem cannot swap the item
            // between the null check and the write.
            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                // With no item bound, the toggle is dropped and only the checkbox keeps its new
                // state.
                item.setSelected(((boolean) callbackArg_0));
            }
        }
    };

    /**
     * Inflation entry point: mapBindings walks the root view and collects the tagged and ID-mapped
     * views into an 18-element array, indexed as the private constructor expects.
     */
    public LayoutBrokeragePlanItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Hands each array slot to the parent constructor in the parent's field order. The 0 tells the
     * parent this binding observes no local fields, which matches onFieldChange always returning
     * false.
     */
    private LayoutBrokeragePlanItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing each bound view's tag removes the marker mapBindings used to find it, so the
        // view's tag is free again after binding.
        this.bodyLayout.setTag(null);
        this.cashDelivery.setTag(null);
        this.cashDeliveryPer.setTag(null);
        this.cashIntraday.setTag(null);
        this.cashIntradayPer.setTag(null);
        this.cashText.setTag(null);
        this.fnoFuture.setTag(null);
        this.fnoFuturePer.setTag(null);
        this.fnoOption.setTag(null);
        this.fnoOptionAmount.setTag(null);
        this.fnoText.setTag(null);
        this.learnMore.setTag(null);
        // The name TextView at slot 1 has no field in the parent, so this class keeps its own
        // reference.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.permonthText.setTag(null);
        this.productCheck.setTag(null);
        this.segmentAmount.setTag(null);
        // Stores this binding on the root view, so the binding can later be found from the view
        // alone.
        setRootTag(root);
        // Schedules the first bind. It also replaces the all-ones initial flag value with 0x2, so
        // the checkbox listener gets attached on that first pass.
        invalidateAll();
    }

    /**
     * Marks everything for rebinding. Bit 0x2 is set only here, and executeBindings uses it to
     * attach the checkbox listener. Bit 0x1 is set only by setItem. The 0x3 mask in
     * executeBindings reacts to either bit.
     */
    @Override
    public void invalidateAll() {
        // Assignment rather than OR: any earlier bits are dropped, because 0x2 alone already
        // triggers the full recomputation under the 0x3 mask.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Only requests a rebind; the views change later, when executeBindings runs.
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set, that is, between a setItem or invalidateAll
     * and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used by the binding framework. Only BR.item is recognised, and the object is
     * cast to Product, so a different type for that ID throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The cast accepts null, and setItem treats it as "no item": strings and the checkbox then
        // get their empty or default values.
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.model.Product) variable);
        }
        else {
            // Unknown variable IDs are ignored and reported back as false, so the caller can tell
            // they were not consumed.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the bound Product, marks the item bit 0x1 and requests a rebind. Calling it again
     * with the same object still forces a full recomputation.
     */
    @Override
    public void setItem(@Nullable com.cynolin.uao.model.Product Item) {
        // The field is written outside the lock. executeBindings reads mItem only after taking the
        // flags, so it sees this value once the flag is visible.
        this.mItem = Item;
        synchronized(this) {
            // OR keeps any pending 0x2 from invalidateAll, so the listener attachment is not lost
            // if setItem follows quickly.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding, such as enclosing bindings, learn that the item variable
        // changed.
        notifyPropertyChanged(BR.item);
        // super is called directly here; requestRebind is not overridden in this class, so the
        // effect is the same as this.requestRebind.
        super.requestRebind();
    }

    /**
     * Always false: this binding registers no observable fields. Changes inside a Product only
     * reach the views when setItem or invalidateAll is called again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Recomputes and applies every bound value. Bits 0x1 and 0x2 come from setters. The method
     * itself sets the higher bits to record which branch each derived value took, and later steps
     * test those bits to decide what to compute. A value is read or built only when its bit is
     * set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them atomically. A setItem that arrives during
        // binding sets fresh bits and triggers another pass, instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy of the item, so one pass works on a single Product even if setItem runs
        // meanwhile.
        Product item = mItem;
        boolean espresso = false;
        List itemBrokerages = null;
        boolean itemSelected = false;
        String itemName = null;
        Brokerage brokerage0 = null;
        Brokerage brokerage1 = null;
        List<Brokerage.Group> groups0 = null;
        List<Brokerage.Group> groups1 = null;
        Brokerage.Group group00 = null;
        Brokerage.Group group01 = null;
        Brokerage.Group group10 = null;
        Brokerage.Group group11 = null;
        String market = null;
        String title00 = null;
        String title01 = null;
        String title10 = null;
        String title11 = null;
        String group00Type = null;
        String group01Type = null;
        String group10Type = null;
        String group11Type = null;
        boolean group00Amount = false;
        boolean group01Amount = false;
        boolean group10Amount = false;
        boolean group11Amount = false;
        boolean title00Options = false;
        boolean title01Options = false;
        boolean title10Options = false;
        boolean title11Options = false;
        String group00Value = null;
        String group01Value = null;
        String group10Value = null;
        String group11Value = null;
        String group00Rs = null;
        String group01Rs = null;
        String group10Rs = null;
        String group11Rs = null;
        String group00Percent = null;
        String group01Percent = null;
        String group10Percent = null;
        String group11Percent = null;
        String group00PerLot = null;
        String group01PerLot = null;
        String group10PerLot = null;
        String group11PerLot = null;
        String group00PerOrder = null;
        String group01PerOrder = null;
        String group10PerOrder = null;
        String group11PerOrder = null;
        String group00PerOrderStar = null;
        String group01PerOrderStar = null;
        String group10PerOrderStar = null;
        String group11PerOrderStar = null;
        String group00AmountText = null;
        String group01AmountText = null;
        String group10AmountText = null;
        String group11AmountText = null;
        String group00OptionsText = null;
        String group01OptionsText = null;
        String group10OptionsText = null;
        String group11OptionsText = null;
        String cashDeliveryPerText = null;
        String cashIntradayPerText = null;
        String fnoFuturePerText = null;
        String fnoOptionAmountText = null;
        int cashDeliveryColor = 0;
        int cashDeliveryPerColor = 0;
        int cashIntradayColor = 0;
        int cashIntradayPerColor = 0;
        int cashTextColor = 0;
        int fnoFutureColor = 0;
        int fnoFuturePerColor = 0;
        int fnoOptionColor = 0;
        int fnoOptionAmountColor = 0;
        int fnoTextColor = 0;
        int learnMoreColor = 0;
        int mboundView1Color = 0;
        int permonthTextColor = 0;
        int segmentAmountColor = 0;
        Drawable learnMoreBackground = null;

        // Every other bit in this method is set inside this block, so nothing below runs unless
        // setItem or invalidateAll marked the binding dirty.
        if ((dirtyFlags & 0x3L) != 0) {
            // The mode flag picks one of two formatting paths for all four charge cells. Only one
            // path's strings are built per pass.
            espresso = DIY.getInstance().isEspresso();
            if ((dirtyFlags & 0x3L) != 0) {
                // In this mode the bits set are the four "title equals Options" checks, for groups
                // 10, 00, 01 and 11. Otherwise the four "type equals amount" checks are set
                // instead.
                if (espresso) {
                    dirtyFlags |= 0x20L | 0x2000L | 0x2000000000L | 0x20000000000L;
                }
                else {
                    dirtyFlags |= 0x10L | 0x1000L | 0x1000000000L | 0x10000000000L;
                }
            }
            // With a null item, brokerages, selection and name stay null, false and null. The
            // views are then cleared and the checkbox is unchecked.
            if (item != null) {
                itemBrokerages = item.getBrokerages();
                itemSelected = item.isSelected();
                itemName = item.getName();
            }
            // Records the selection branch in the flag word. The colour and background choices
            // below read itemSelected directly, so their result does not depend on these bits.
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemSelected) {
                    dirtyFlags |= 0x80L | 0x800L | 0x8000L | 0x80000L | 0x800000L | 0x2000000L | 0x20000000L
                            | 0x200000000L | 0x800000000L | 0x8000000000L | 0x80000000000L | 0x200000000000L
                            | 0x2000000000000L | 0x8000000000000L | 0x80000000000000L;
                }
                else {
                    dirtyFlags |= 0x40L | 0x400L | 0x4000L | 0x40000L | 0x400000L | 0x1000000L | 0x10000000L
                            | 0x100000000L | 0x400000000L | 0x4000000000L | 0x40000000000L | 0x100000000000L
                            | 0x1000000000000L | 0x4000000000000L | 0x40000000000000L;
                }
            }
            // The brokerage list must hold at least two entries, since get(0) and get(1) are
            // called without a size check. A null list skips all grid values.
            if (itemBrokerages != null) {
                brokerage0 = (Brokerage) itemBrokerages.get(0);
                brokerage1 = (Brokerage) itemBrokerages.get(1);
            }
            // Selected cards use the unselected-top colour or white, depending on the view.
            // Unselected cards fall back to the edit-text colour, or to green for the segment
            // amount and the input-title colour for the name.
            cashIntradayColor = ((itemSelected) ? (getColorFromResource(this.cashIntraday, R.color.uao_product_unselected_top)) : (getColorFromResource(this.cashIntraday, R.color.uao_edit_text_color)));
            segmentAmountColor = ((itemSelected) ? (getColorFromResource(this.segmentAmount, R.color.uao_product_unselected_top)) : (getColorFromResource(this.segmentAmount, R.color.uao_green)));
            mboundView1Color = ((itemSelected) ? (getColorFromResource(this.mboundView1, R.color.white)) : (getColorFromResource(this.mboundView1, R.color.uao_textinput_title)));
            permonthTextColor = ((itemSelected) ? (getColorFromResource(this.permonthText, R.color.white)) : (getColorFromResource(this.permonthText, R.color.uao_edit_text_color)));
            cashIntradayPerColor = ((itemSelected) ? (getColorFromResource(this.cashIntradayPer, R.color.uao_product_unselected_top)) : (getColorFromResource(this.cashIntradayPer, R.color.uao_edit_text_color)));
            cashDeliveryPerColor = ((itemSelected) ? (getColorFromResource(this.cashDeliveryPer, R.color.uao_product_unselected_top)) : (getColorFromResource(this.cashDeliveryPer, R.color.uao_edit_text_color)));
            fnoFuturePerColor = ((itemSelected) ? (getColorFromResource(this.fnoFuturePer, R.color.uao_product_unselected_top)) : (getColorFromResource(this.fnoFuturePer, R.color.uao_edit_text_color)));
            fnoTextColor = ((itemSelected) ? (getColorFromResource(this.fnoText, R.color.white)) : (getColorFromResource(this.fnoText, R.color.uao_edit_text_color)));
            cashDeliveryColor = ((itemSelected) ? (getColorFromResource(this.cashDelivery, R.color.uao_product_unselected_top)) : (getColorFromResource(this.cashDelivery, R.color.uao_edit_text_color)));
            fnoOptionAmountColor = ((itemSelected) ? (getColorFromResource(this.fnoOptionAmount, R.color.uao_product_unselected_top)) : (getColorFromResource(this.fnoOptionAmount, R.color.uao_edit_text_color)));
            cashTextColor = ((itemSelected) ? (getColorFromResource(this.cashText, R.color.white)) : (getColorFromResource(this.cashText, R.color.uao_edit_text_color)));
            fnoOptionColor = ((itemSelected) ? (getColorFromResource(this.fnoOption, R.color.uao_product_unselected_top)) : (getColorFromResource(this.fnoOption, R.color.uao_edit_text_color)));
            fnoFutureColor = ((itemSelected) ? (getColorFromResource(this.fnoFuture, R.color.uao_product_unselected_top)) : (getColorFromResource(this.fnoFuture, R.color.uao_edit_text_color)));
            learnMoreColor = ((itemSelected) ? (getColorFromResource(this.learnMore, R.color.white)) : (getColorFromResource(this.learnMore, R.color.uao_edit_text_color)));
            // The underline drawable flips with selection: white dotted when selected, black
            // dotted otherwise. It is loaded through AppCompatResources, so vector drawables
            // resolve on all API levels.
            learnMoreBackground = ((itemSelected) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.learnMore.getContext(), R.drawable.doted_white_underline)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.learnMore.getContext(), R.drawable.doted_black_underline)));
            // Only the first brokerage supplies the market label shown in cashText. The second one
            // contributes only its groups.
            if (brokerage0 != null) {
                market = brokerage0.getMarket();
                groups0 = brokerage0.getGroups();
            }
            if (brokerage1 != null) {
                groups1 = brokerage1.getGroups();
            }
            // Each brokerage's group list must also have at least two entries, because both
            // indexes are read with no size check.
            if (groups0 != null) {
                group01 = groups0.get(1);
                group00 = groups0.get(0);
            }
            if (groups1 != null) {
                group10 = groups1.get(0);
                group11 = groups1.get(1);
            }
            if (group01 != null) {
                title01 = group01.getTitle();
            }
            if (group00 != null) {
                title00 = group00.getTitle();
            }
            if (group10 != null) {
                title10 = group10.getTitle();
            }
            if (group11 != null) {
                title11 = group11.getTitle();
            }
        }
        // This block runs only when the amount path was chosen. The mask is the union of the four
        // type-check bits, 0x10, 0x1000, 0x1000000000 and 0x10000000000.
        if ((dirtyFlags & 0x11000001010L) != 0) {
            if (item != null) {
                itemBrokerages = item.getBrokerages();
            }
            // First-brokerage branch. It fetches the same brokerage and groups again here, so this
            // branch does not depend on which locals the earlier block filled.
            if ((dirtyFlags & 0x1000001000L) != 0) {
                if (itemBrokerages != null) {
                    brokerage0 = (Brokerage) itemBrokerages.get(0);
                }
                if (brokerage0 != null) {
                    groups0 = brokerage0.getGroups();
                }
                // Group 01 feeds the cash intraday cell.
                if ((dirtyFlags & 0x1000000000L) != 0) {
                    if (groups0 != null) {
                        group01 = groups0.get(1);
                    }
                    if (group01 != null) {
                        group01Type = group01.getType();
                    }
                    if (group01Type != null) {
                        // The type must match the exact, case-sensitive string "amount". A null
                        // type leaves group01Amount false, so the percent format is used.
                        group01Amount = group01Type.equals("amount");
                    }
                    if ((dirtyFlags & 0x1000000000L) != 0) {
                        // Bit 0x8 selects the per-lot string and 0x4 the percent string later on.
                        // For example, type "amount" with value "20" ends up as "₹20/Lot", and any
                        // other type gives "20%".
                        if (group01Amount) {
                            dirtyFlags |= 0x8L;
                        }
                        else {
                            dirtyFlags |= 0x4L;
                        }
                    }
                }
                // Group 00 feeds the cash delivery cell. Same rule as above, with 0x800000000000
                // for per-lot and 0x400000000000 for percent.
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (groups0 != null) {
                        group00 = groups0.get(0);
                    }
                    if (group00 != null) {
                        group00Type = group00.getType();
                    }
                    if (group00Type != null) {
                        group00Amount = group00Type.equals("amount");
                    }
                    if ((dirtyFlags & 0x1000L) != 0) {
                        if (group00Amount) {
                            dirtyFlags |= 0x800000000000L;
                        }
                        else {
                            dirtyFlags |= 0x400000000000L;
                        }
                    }
                }
            }
            // Second-brokerage branch. Group 10 feeds the futures cell and group 11 feeds the
            // options amount cell.
            if ((dirtyFlags & 0x10000000010L) != 0) {
                if (itemBrokerages != null) {
                    brokerage1 = (Brokerage) itemBrokerages.get(1);
                }
                if (brokerage1 != null) {
                    groups1 = brokerage1.getGroups();
                }
                // Group 10 choice: bit 0x80000000 for per-lot, 0x40000000 for percent.
                if ((dirtyFlags & 0x10L) != 0) {
                    if (groups1 != null) {
                        group10 = groups1.get(0);
                    }
                    if (group10 != null) {
                        group10Type = group10.getType();
                    }
                    if (group10Type != null) {
                        group10Amount = group10Type.equals("amount");
                    }
                    if ((dirtyFlags & 0x10L) != 0) {
                        if (group10Amount) {
                            dirtyFlags |= 0x80000000L;
                        }
                        else {
                            dirtyFlags |= 0x40000000L;
                        }
                    }
                }
                // Group 11 choice: bit 0x200000 for per-lot, 0x100000 for percent.
                if ((dirtyFlags & 0x10000000000L) != 0) {
                    if (groups1 != null) {
                        group11 = groups1.get(1);
                    }
                    if (group11 != null) {
                        group11Type = group11.getType();
                    }
                    if (group11Type != null) {
                        group11Amount = group11Type.equals("amount");
                    }
                    if ((dirtyFlags & 0x10000000000L) != 0) {
                        if (group11Amount) {
                            dirtyFlags |= 0x200000L;
                        }
                        else {
                            dirtyFlags |= 0x100000L;
                        }
                    }
                }
            }
        }
        // Per-order path for group 01. Its title is compared with the case-sensitive string
        // "Options". A null title counts as not equal.
        if ((dirtyFlags & 0x2000000000L) != 0) {
            if (title01 != null) {
                // The comparison uses the group's title, not its type, so the same group can land
                // on different formats in the two modes.
                title01Options = title01.equals("Options");
            }
            if ((dirtyFlags & 0x2000000000L) != 0) {
                // Bit 0x200 selects " per order" and 0x100 selects the starred " per order*"
                // variant. For value "20", these give "Rs 20 per order" or "Rs 20 per order*".
                if (title01Options) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
        }
        // Same title check for group 11: bit 0x8000000 for plain, 0x4000000 for starred.
        if ((dirtyFlags & 0x20000000000L) != 0) {
            if (title11 != null) {
                title11Options = title11.equals("Options");
            }
            if ((dirtyFlags & 0x20000000000L) != 0) {
                if (title11Options) {
                    dirtyFlags |= 0x8000000L;
                }
                else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        }
        // Same title check for group 00: bit 0x20000000000000 for plain, 0x10000000000000 for
        // starred.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (title00 != null) {
                title00Options = title00.equals("Options");
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                if (title00Options) {
                    dirtyFlags |= 0x20000000000000L;
                }
                else {
                    dirtyFlags |= 0x10000000000000L;
                }
            }
        }
        // Same title check for group 10: bit 0x20000 for plain, 0x10000 for starred.
        if ((dirtyFlags & 0x20L) != 0) {
            if (title10 != null) {
                title10Options = title10.equals("Options");
            }
            if ((dirtyFlags & 0x20L) != 0) {
                if (title10Options) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }
        // Builds the actual strings. The mask is the union of all per-lot, percent, plain and
        // starred bits set above, so this runs only after one of the two paths chose formats.
        if ((dirtyFlags & 0x30c000cc33030cL) != 0) {
            if (item != null) {
                itemBrokerages = item.getBrokerages();
            }
            // Strings for the first brokerage's two groups. The value is read once per group, then
            // formatted only in the variants whose bits are set.
            if ((dirtyFlags & 0x30c0000000030cL) != 0) {
                if (itemBrokerages != null) {
                    brokerage0 = (Brokerage) itemBrokerages.get(0);
                }
                if (brokerage0 != null) {
                    groups0 = brokerage0.getGroups();
                }
                // Mask 0x30c covers the four group-01 format bits: 0x4, 0x8, 0x100 and 0x200.
                if ((dirtyFlags & 0x30cL) != 0) {
                    if (groups0 != null) {
                        group01 = groups0.get(1);
                    }
                    if (group01 != null) {
                        group01Value = group01.getValue();
                    }
                    // The "Rs " prefix is shared by both per-order variants, so it is built once
                    // when either bit is set.
                    if ((dirtyFlags & 0x300L) != 0) {
                        group01Rs = "Rs " + group01Value;
                        if ((dirtyFlags & 0x200L) != 0) {
                            group01PerOrder = group01Rs + " per order";
                        }
                        if ((dirtyFlags & 0x100L) != 0) {
                            group01PerOrderStar = group01Rs + " per order*";
                        }
                    }
                    // Percent format is the raw value followed by "%". For example, "0.03" becomes
                    // "0.03%".
                    if ((dirtyFlags & 0x4L) != 0) {
                        group01Percent = group01Value + "%";
                    }
                    // Per-lot format puts the rupee sign before the value and appends "/Lot". For
                    // example, "20" becomes "₹20/Lot".
                    if ((dirtyFlags & 0x8L) != 0) {
                        group01PerLot = ("\u20b9" + group01Value) + "/Lot";
                    }
                }
                // Group 00 strings follow the same pattern as group 01, using the bits chosen for
                // group 00 earlier.
                if ((dirtyFlags & 0x30c00000000000L) != 0) {
                    if (groups0 != null) {
                        group00 = groups0.get(0);
                    }
                    if (group00 != null) {
                        group00Value = group00.getValue();
                    }
                    if ((dirtyFlags & 0x400000000000L) != 0) {
                        group00Percent = group00Value + "%";
                    }
                    if ((dirtyFlags & 0x800000000000L) != 0) {
                        group00PerLot = ("\u20b9" + group00Value) + "/Lot";
                    }
                    if ((dirtyFlags & 0x30000000000000L) != 0) {
                        group00Rs = "Rs " + group00Value;
                        if ((dirtyFlags & 0x10000000000000L) != 0) {
                            group00PerOrderStar = group00Rs + " per order*";
                        }
                        if ((dirtyFlags & 0x20000000000000L) != 0) {
                            group00PerOrder = group00Rs + " per order";
                        }
                    }
                }
            }
            // Strings for the second brokerage. Mask 0xcc330000 covers every group-10 and group-11
            // format bit.
            if ((dirtyFlags & 0xcc330000L) != 0) {
                if (itemBrokerages != null) {
                    brokerage1 = (Brokerage) itemBrokerages.get(1);
                }
                if (brokerage1 != null) {
                    groups1 = brokerage1.getGroups();
                }
                // Group 10 bits: 0x10000 and 0x20000 for per-order, 0x40000000 and 0x80000000 for
                // percent and per-lot.
                if ((dirtyFlags & 0xc0030000L) != 0) {
                    if (groups1 != null) {
                        group10 = groups1.get(0);
                    }
                    if (group10 != null) {
                        group10Value = group10.getValue();
                    }
                    if ((dirtyFlags & 0x40000000L) != 0) {
                        group10Percent = group10Value + "%";
                    }
                    if ((dirtyFlags & 0x80000000L) != 0) {
                        group10PerLot = ("\u20b9" + group10Value) + "/Lot";
                    }
                    if ((dirtyFlags & 0x30000L) != 0) {
                        group10Rs = "Rs " + group10Value;
                        if ((dirtyFlags & 0x10000L) != 0) {
                            group10PerOrderStar = group10Rs + " per order*";
                        }
                        if ((dirtyFlags & 0x20000L) != 0) {
                            group10PerOrder = group10Rs + " per order";
                        }
                    }
                }
                // Group 11 bits: 0x4000000 and 0x8000000 for per-order, 0x100000 and 0x200000 for
                // percent and per-lot.
                if ((dirtyFlags & 0xc300000L) != 0) {
                    if (groups1 != null) {
                        group11 = groups1.get(1);
                    }
                    if (group11 != null) {
                        group11Value = group11.getValue();
                    }
                    if ((dirtyFlags & 0x200000L) != 0) {
                        group11PerLot = ("\u20b9" + group11Value) + "/Lot";
                    }
                    if ((dirtyFlags & 0xc000000L) != 0) {
                        group11Rs = "Rs " + group11Value;
                        if ((dirtyFlags & 0x8000000L) != 0) {
                            group11PerOrder = group11Rs + " per order";
                        }
                        if ((dirtyFlags & 0x4000000L) != 0) {
                            group11PerOrderStar = group11Rs + " per order*";
                        }
                    }
                    if ((dirtyFlags & 0x100000L) != 0) {
                        group11Percent = group11Value + "%";
                    }
                }
            }
        }

        // Picks the final amount-path text per group. Only the chosen variant was built above; the
        // other stays null but is not picked.
        if ((dirtyFlags & 0x1000000000L) != 0) {
                group01AmountText = ((group01Amount) ? (group01PerLot) : (group01Percent));
        }
        // Picks the final per-order text per group. A plain title "Options" gives the unstarred
        // string; any other title gives the starred one.
        if ((dirtyFlags & 0x2000000000L) != 0) {
                group01OptionsText = ((title01Options) ? (group01PerOrder) : (group01PerOrderStar));
        }
        if ((dirtyFlags & 0x20L) != 0) {
                group10OptionsText = ((title10Options) ? (group10PerOrder) : (group10PerOrderStar));
        }
        if ((dirtyFlags & 0x10000000000L) != 0) {
                group11AmountText = ((group11Amount) ? (group11PerLot) : (group11Percent));
        }
        if ((dirtyFlags & 0x20000000000L) != 0) {
                group11OptionsText = ((title11Options) ? (group11PerOrder) : (group11PerOrderStar));
        }
        if ((dirtyFlags & 0x10L) != 0) {
                group10AmountText = ((group10Amount) ? (group10PerLot) : (group10Percent));
        }
        if ((dirtyFlags & 0x1000L) != 0) {
                group00AmountText = ((group00Amount) ? (group00PerLot) : (group00Percent));
        }
        if ((dirtyFlags & 0x2000L) != 0) {
                group00OptionsText = ((title00Options) ? (group00PerOrder) : (group00PerOrderStar));
        }
        // Each cell takes the text from the path chosen at the top. The text from the other path
        // was never built and stays null.
        if ((dirtyFlags & 0x3L) != 0) {
                // espresso shows per-order charges, otherwise per-lot or percentage charges
                fnoFuturePerText = ((espresso) ? (group10OptionsText) : (group10AmountText));
                // Cell mapping: group 00 goes to cash delivery, group 01 to cash intraday, group
                // 10 to futures, and group 11 to the options amount.
                cashDeliveryPerText = ((espresso) ? (group00OptionsText) : (group00AmountText));
                cashIntradayPerText = ((espresso) ? (group01OptionsText) : (group01AmountText));
                fnoOptionAmountText = ((espresso) ? (group11OptionsText) : (group11AmountText));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cashDelivery, title00);
            // Values are written to the views only on item or full invalidation (mask 0x3), which
            // covers all text, colour, background and checked state at once.
            this.cashDelivery.setTextColor(cashDeliveryColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cashDeliveryPer, cashDeliveryPerText);
            this.cashDeliveryPer.setTextColor(cashDeliveryPerColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cashIntraday, title01);
            this.cashIntraday.setTextColor(cashIntradayColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cashIntradayPer, cashIntradayPerText);
            this.cashIntradayPer.setTextColor(cashIntradayPerColor);
            // The first brokerage's market is shown as the cash section heading, and its two group
            // titles label the cash rows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cashText, market);
            this.cashText.setTextColor(cashTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fnoFuture, title10);
            this.fnoFuture.setTextColor(fnoFutureColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fnoFuturePer, fnoFuturePerText);
            this.fnoFuturePer.setTextColor(fnoFuturePerColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fnoOption, title11);
            this.fnoOption.setTextColor(fnoOptionColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fnoOptionAmount, fnoOptionAmountText);
            this.fnoOptionAmount.setTextColor(fnoOptionAmountColor);
            // fnoText and permonthText get only colours here. Their text is not bound.
            this.fnoText.setTextColor(fnoTextColor);
            // The learn-more view gets a new background drawable on each full pass, matching the
            // selection state.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.learnMore, learnMoreBackground);
            this.learnMore.setTextColor(learnMoreColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemName);
            this.mboundView1.setTextColor(mboundView1Color);
            this.permonthText.setTextColor(permonthTextColor);
            // Sets the checkbox from the model. The framework adapter skips the call when the
            // state is already equal, so the inverse listener is not triggered again for an
            // unchanged value.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.productCheck, itemSelected);
            this.segmentAmount.setTextColor(segmentAmountColor);
        }
        // Listener attachment happens only on the invalidateAll pass (bit 0x2). A setItem alone
        // reuses the listener already attached, which always reads the current mItem.
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.productCheck, null, productCheckandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

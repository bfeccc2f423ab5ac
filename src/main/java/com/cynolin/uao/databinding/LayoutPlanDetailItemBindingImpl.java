/*
 * Fills a market TextView and four plan TextViews from a Brokerage item. Each plan value is
 * formatted according to a global mode read from DIY.getInstance().isEspresso() and to the first
 * two entries of the item's groups. setItem or invalidateAll sets a low dirty bit and asks for a
 * rebind. executeBindings then snapshots and clears the bits under the lock, derives further bits
 * for each decision, builds only the strings those bits select, and writes the texts. The
 * Brokerage itself is not observed, so changes inside it show only after setItem or invalidateAll
 * runs again.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;

import java.util.List;

public class LayoutPlanDetailItemBindingImpl extends LayoutPlanDetailItemBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No id map is supplied. mapBindings fills all six slots: slot 0 is the root and slot 1
        // the market text.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;

    public LayoutPlanDetailItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 2 to 5 are passed in the order first name, first value, second name, second value,
     * which must match the superclass constructor's parameter order.
     */
    private LayoutPlanDetailItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.firstPlanName.setTag(null);
        this.firstPlanValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.secondPlanName.setTag(null);
        this.secondPlanValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. executeBindings treats it and the item bit 0x1
                // alike through the 0x3 mask, so either causes a full refresh.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.item is accepted, and a non-null value of another type makes the cast throw. Any
        // other id returns false without changing state.
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.model.Brokerage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item before setting bit 0x1, so the next executeBindings reads the new value.
     * notifyPropertyChanged informs observers of BR.item, and requestRebind schedules the refresh.
     * A null item leaves the names and market null, but the values are still built around the text
     * "null", for example "null%" in default mode.
     */
    @Override
    public void setItem(@Nullable com.cynolin.uao.model.Brokerage Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock. A setItem arriving during this pass
        // therefore sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cynolin.uao.model.Brokerage item = mItem;
        boolean diyInstanceIsEspresso = false;
        java.lang.String itemMarket = null;
        List<com.cynolin.uao.model.Brokerage.Group> itemGroups = null;
        com.cynolin.uao.model.Brokerage.Group itemGroups0 = null;
        com.cynolin.uao.model.Brokerage.Group itemGroups1 = null;
        java.lang.String itemGroups0Title = null;
        java.lang.String itemGroups1Title = null;
        boolean itemGroups0TypeEqualsAmount = false;
        boolean itemGroups1TypeEqualsAmount = false;
        boolean itemGroups0TitleEqualsOptions = false;
        boolean itemGroups1TitleEqualsOptions = false;
        java.lang.String itemGroups0ValuePercent = null;
        java.lang.String itemGroups0ValuePerLot = null;
        java.lang.String itemGroups0ValuePerOrder = null;
        java.lang.String itemGroups0ValuePerOrderStar = null;
        java.lang.String itemGroups1ValuePercent = null;
        java.lang.String itemGroups1ValuePerLot = null;
        java.lang.String itemGroups1ValuePerOrder = null;
        java.lang.String itemGroups1ValuePerOrderStar = null;
        java.lang.String firstValueDefault = null;
        java.lang.String firstValueEspresso = null;
        java.lang.String secondValueDefault = null;
        java.lang.String secondValueEspresso = null;
        java.lang.String firstValue = null;
        java.lang.String secondValue = null;

        // Bits 0x1 and 0x2 gate the whole pass. The derived bits 0x4 and above are set only by
        // branches of this method, and each of those branches lies under this block's result.
        if ((dirtyFlags & 0x3L) != 0) {
            // read DIY.getInstance().isEspresso()
            diyInstanceIsEspresso = DIY.getInstance().isEspresso();
            if ((dirtyFlags & 0x3L) != 0) {
                // Espresso mode selects the title-based formats (0x20, 0x80); otherwise the
                // type-based formats (0x10, 0x40) are chosen, always for both values together.
                if (diyInstanceIsEspresso) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                if (item != null) {
                    // read item.market
                    itemMarket = item.getMarket();
                    // read item.groups
                    itemGroups = item.getGroups();
                }

                // A non-null groups list needs at least two entries here. With fewer, List.get(1)
                // throws IndexOutOfBoundsException during the rebind.
                if (itemGroups != null) {
                    // read item.groups[0]
                    itemGroups0 = itemGroups.get(0);
                    // read item.groups[1]
                    itemGroups1 = itemGroups.get(1);
                }
                if (itemGroups0 != null) {
                    // read item.groups[0].title
                    itemGroups0Title = itemGroups0.getTitle();
                }
                if (itemGroups1 != null) {
                    // read item.groups[1].title
                    itemGroups1Title = itemGroups1.getTitle();
                }
        }
        // Runs only in the default mode, where each value's format depends on its group's type.
        if ((dirtyFlags & 0x50L) != 0) {
                if (item != null) {
                    // read item.groups
                    itemGroups = item.getGroups();
                }
            if ((dirtyFlags & 0x10L) != 0) {
                java.lang.String itemGroups0Type = null;
                if (itemGroups != null) {
                    // read item.groups[0]
                    itemGroups0 = itemGroups.get(0);
                }
                if (itemGroups0 != null) {
                    // read item.groups[0].type
                    itemGroups0Type = itemGroups0.getType();
                }
                // A null type counts as not "amount", so the value falls back to the percent
                // format (0x4).
                if (itemGroups0Type != null) {
                    // read item.groups[0].type.equals("amount")
                    itemGroups0TypeEqualsAmount = itemGroups0Type.equals("amount");
                }
                if ((dirtyFlags & 0x10L) != 0) {
                    if (itemGroups0TypeEqualsAmount) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            }
            if ((dirtyFlags & 0x40L) != 0) {
                java.lang.String itemGroups1Type = null;
                if (itemGroups != null) {
                    // read item.groups[1]
                    itemGroups1 = itemGroups.get(1);
                }
                if (itemGroups1 != null) {
                    // read item.groups[1].type
                    itemGroups1Type = itemGroups1.getType();
                }
                if (itemGroups1Type != null) {
                    // read item.groups[1].type.equals("amount")
                    itemGroups1TypeEqualsAmount = itemGroups1Type.equals("amount");
                }
                if ((dirtyFlags & 0x40L) != 0) {
                    if (itemGroups1TypeEqualsAmount) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }
        // Espresso mode for the second value: a title exactly equal to "Options" (case-sensitive)
        // selects " per order" (0x2000). Any other or null title selects " per order*" (0x1000).
        if ((dirtyFlags & 0x80L) != 0) {
                if (itemGroups1Title != null) {
                    // read item.groups[1].title.equals("Options")
                    itemGroups1TitleEqualsOptions = itemGroups1Title.equals("Options");
                }
            if ((dirtyFlags & 0x80L) != 0) {
                if (itemGroups1TitleEqualsOptions) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        // Same choice for the first value, setting 0x200 or 0x100.
        if ((dirtyFlags & 0x20L) != 0) {
                if (itemGroups0Title != null) {
                    // read item.groups[0].title.equals("Options")
                    itemGroups0TitleEqualsOptions = itemGroups0Title.equals("Options");
                }
            if ((dirtyFlags & 0x20L) != 0) {
                if (itemGroups0TitleEqualsOptions) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // 0x3f0c is the union of the eight format bits: 0x4, 0x8, 0x100, 0x200, and 0x400 through
        // 0x2000. Only the strings whose bit is set are built below.
        if ((dirtyFlags & 0x3f0cL) != 0) {
                if (item != null) {
                    // read item.groups
                    itemGroups = item.getGroups();
                }
            // 0x30c covers the four formats of the first value. In any pass exactly one of them is
            // set, since the mode picks one pair and the type or title picks one bit within it.
            if ((dirtyFlags & 0x30cL) != 0) {
                java.lang.String itemGroups0Value = null;
                if (itemGroups != null) {
                    // read item.groups[0]
                    itemGroups0 = itemGroups.get(0);
                }
                if (itemGroups0 != null) {
                    // read item.groups[0].value
                    itemGroups0Value = itemGroups0.getValue();
                }
                // Concatenation turns a null value into the text "null", so a missing value shows
                // as "null%", and likewise in the other formats.
                if ((dirtyFlags & 0x4L) != 0) {
                    itemGroups0ValuePercent = itemGroups0Value + "%";
                }
                if ((dirtyFlags & 0x300L) != 0) {
                    // Example: value "20" with title "Options" gives "Rs 20 per order"; any other
                    // title gives "Rs 20 per order*".
                    java.lang.String itemGroups0ValueRs = "Rs " + itemGroups0Value;
                    if ((dirtyFlags & 0x200L) != 0) {
                        itemGroups0ValuePerOrder = itemGroups0ValueRs + " per order";
                    }
                    if ((dirtyFlags & 0x100L) != 0) {
                        itemGroups0ValuePerOrderStar = itemGroups0ValueRs + " per order*";
                    }
                }
                if ((dirtyFlags & 0x8L) != 0) {
                    itemGroups0ValuePerLot = "\u20b9" + itemGroups0Value + "/Lot";
                }
            }
            // 0x3c00 covers the four formats of the second value, and this block mirrors the
            // first-value block using groups[1].
            if ((dirtyFlags & 0x3c00L) != 0) {
                java.lang.String itemGroups1Value = null;
                if (itemGroups != null) {
                    // read item.groups[1]
                    itemGroups1 = itemGroups.get(1);
                }
                if (itemGroups1 != null) {
                    // read item.groups[1].value
                    itemGroups1Value = itemGroups1.getValue();
                }
                if ((dirtyFlags & 0x800L) != 0) {
                    itemGroups1ValuePerLot = "\u20b9" + itemGroups1Value + "/Lot";
                }
                if ((dirtyFlags & 0x3000L) != 0) {
                    java.lang.String itemGroups1ValueRs = "Rs " + itemGroups1Value;
                    if ((dirtyFlags & 0x1000L) != 0) {
                        itemGroups1ValuePerOrderStar = itemGroups1ValueRs + " per order*";
                    }
                    if ((dirtyFlags & 0x2000L) != 0) {
                        itemGroups1ValuePerOrder = itemGroups1ValueRs + " per order";
                    }
                }
                if ((dirtyFlags & 0x400L) != 0) {
                    itemGroups1ValuePercent = itemGroups1Value + "%";
                }
            }
        }
        // Each ternary picks between two strings from above. Only the one whose bit was set was
        // built; the other stayed null and is never chosen.
        if ((dirtyFlags & 0x10L) != 0) {
                firstValueDefault = itemGroups0TypeEqualsAmount ? itemGroups0ValuePerLot : itemGroups0ValuePercent;
        }
        if ((dirtyFlags & 0x20L) != 0) {
                firstValueEspresso = itemGroups0TitleEqualsOptions ? itemGroups0ValuePerOrder : itemGroups0ValuePerOrderStar;
        }
        if ((dirtyFlags & 0x40L) != 0) {
                secondValueDefault = itemGroups1TypeEqualsAmount ? itemGroups1ValuePerLot : itemGroups1ValuePercent;
        }
        if ((dirtyFlags & 0x80L) != 0) {
                secondValueEspresso = itemGroups1TitleEqualsOptions ? itemGroups1ValuePerOrder : itemGroups1ValuePerOrderStar;
        }
        // Example in default mode, with group types "amount" and "percent" and values "20" and
        // "0.03": bits 0x10, 0x40, 0x8 and 0x400 are set, so firstValue ends in "20/Lot" and
        // secondValue is "0.03%".
        if ((dirtyFlags & 0x3L) != 0) {
                firstValue = diyInstanceIsEspresso ? firstValueEspresso : firstValueDefault;
                secondValue = diyInstanceIsEspresso ? secondValueEspresso : secondValueDefault;
        }
        // All five texts are written together on every pass, so the names and market refresh
        // whenever either value does.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.firstPlanName, itemGroups0Title);
            TextViewBindingAdapter.setText(this.firstPlanValue, firstValue);
            TextViewBindingAdapter.setText(this.mboundView1, itemMarket);
            TextViewBindingAdapter.setText(this.secondPlanName, itemGroups1Title);
            TextViewBindingAdapter.setText(this.secondPlanValue, secondValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: item
        0x2L: invalidate all
        0x4L / 0x8L: item.groups[0].type equals "amount" false / true
        0x10L / 0x20L: espresso false / true (first value)
        0x40L / 0x80L: espresso false / true (second value)
        0x100L / 0x200L: item.groups[0].title equals "Options" false / true
        0x400L / 0x800L: item.groups[1].type equals "amount" false / true
        0x1000L / 0x2000L: item.groups[1].title equals "Options" false / true
    */
}

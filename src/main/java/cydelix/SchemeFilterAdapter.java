/*
 * Backs a two-level filter screen: each group name keys a list of FilterItem objects in a shared
 * map, and each group renders its children with one of four row layouts (checkbox, star rating,
 * single-choice radio, or a nested expandable list of sub options). Every row listener writes the
 * user's choice straight into the FilterItem or FilterSubItem objects, then calls
 * notifyDataSetChanged so the counters and checks are re-bound from that same data. Group headers
 * show a count of checked entries, and the last header carries a standalone checkbox stored in
 * allChecked. When sorting is on, collapsing the first group reorders its checked items to the
 * top. SubOptionAdapter and NestedListView exist only to draw the fourth row type inside a parent
 * row.
 */
package cydelix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.filter.FilterItem;
import app.filter.FilterSubItem;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

class SchemeFilterAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupNames;
    /**
     * Written only by the last group's header checkbox; this adapter never reads it except to
     * re-bind that checkbox.
     */
    boolean allChecked;
    /**
     * Besides enabling the checked-first sort of group 0, this flag shifts every group's row type
     * by one (see getChildType).
     */
    private boolean sortEnabled;
    /**
     * Shared by reference with the caller and read and written by both this adapter and
     * SubOptionAdapter; sortCheckedFirst replaces the list stored under the first group name.
     */
    private LinkedHashMap<String, ArrayList<FilterItem>> itemsByGroup;

    SchemeFilterAdapter(Context con, ArrayList<String> groupName, LinkedHashMap<String, ArrayList<FilterItem>> items,
                        boolean sortC, boolean allC) {
        context = con;
        this.groupNames = groupName;
        itemsByGroup = items;
        this.sortEnabled = sortC;
        this.allChecked = allC;
    }

    /**
     * Looks the group name up by position and indexes into its list, so a position outside either
     * list throws rather than returning null.
     */
    public Object getChild(int position, int childPosition) {
        return itemsByGroup.get(this.groupNames.get(position)).get(childPosition);
    }

    /**
     * Group position picks the row layout: with sorting on, group 0 uses type 0, group 1 type 1
     * and so on; with sorting off, group 0 starts at type 1 (rating), so the checkbox layout is
     * not used. Example: sortEnabled false, parentPos 2 gives type 3, the nested list.
     */
    @Override
    public int getChildType(int parentPos, int childPos) {
        return sortEnabled ? parentPos : (parentPos + 1);
    }

    /**
     * Must exceed the largest value getChildType can return; parentPos + 1 reaches
     * groupNames.size() at most, hence the + 1.
     */
    @Override
    public int getChildTypeCount() {
        return this.groupNames.size() + 1;
    }

    /**
     * Inflates a layout for the row type only when no recycled view is given; the list hands back
     * a convertView only of the same child type, so the cached holder always matches the layout.
     * The second switch then binds data and listeners on every call.
     */
    public View getChildView(int parentPos, int childPos, boolean lastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        View v = convertView;

        if (v == null) {
            holder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Type values 0 to 3 each have a layout here; for any other type nothing is inflated
            // and v stays null.
            switch (getChildType(parentPos, childPos)) {
                case 0:
                    v = inflater.inflate(
                            LayoutRes.mf_scheme_filter_amc_list_item, parent, false);

                    holder.title = (TextView) v.findViewById(ResourceIds.txtAmcName);
                    holder.checkBox = (CheckBox) v.findViewById(ResourceIds.amcCheck);
                    break;

                case 1:
                    v = inflater.inflate(LayoutRes.mf_schemefilter_rating_list_item, parent, false);

                    holder.starFive = (ImageView) v.findViewById(ResourceIds.imgStarFive);
                    holder.starFour = (ImageView) v.findViewById(ResourceIds.imgStarFour);
                    holder.starThree = (ImageView) v.findViewById(ResourceIds.imgStarThree);
                    holder.starTwo = (ImageView) v.findViewById(ResourceIds.imgStarTwo);
                    holder.starOne = (ImageView) v.findViewById(ResourceIds.imgStarOne);
                    holder.title = (TextView) v.findViewById(ResourceIds.txtRatings);
                    holder.checkBox = (CheckBox) v.findViewById(ResourceIds.ratingCheck);

                    break;

                case 2:
                    v = inflater.inflate(LayoutRes.mf_filter_schemeoption_list_item, parent, false);

                    holder.title = (TextView) v.findViewById(ResourceIds.txtSchemeOption);
                    holder.radioButton = (RadioButton) v.findViewById(ResourceIds.schemeOptionRadio);
                    break;

                // The nested list gets its own SubOptionAdapter pointing at this parent and child
                // position; the holder is left empty because the nested view binds its own rows.
                case 3:
                    NestedListView listView = new NestedListView(this.context);
                    listView.setAdapter(new SubOptionAdapter(this.context, this.groupNames, parentPos,
                            childPos));
                    listView.setGroupIndicator(null);
                    listView.setChildIndicator(null);
                    listView.setDividerHeight(0);
                    holder = new ChildViewHolder();

                    v = listView;
                    break;
            }
            // The holder is stored as the view's tag so a recycled convertView can skip the
            // findViewById calls.
            if (v != null) {
                v.setTag(holder);
            }
        } else {
            holder = (ChildViewHolder) v.getTag();
        }
        if (v != null) {
            // Alternates row backgrounds by child parity, with light colours for theme 0 and dark
            // ones for any other theme value.
            if (ThemeManager.currentTheme == 0) {
                if (childPos % 2 == 0) {

                    v.setBackgroundColor(ContextCompat.getColor(this.context, ColorResources.offWhite2));
                } else {
                    v.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (childPos % 2 == 0) {
                    v.setBackgroundColor(ContextCompat.getColor(this.context, ColorResources.black));
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(this.context, ColorResources.black3));
                }
            }
        }

        // Binding runs for both fresh and recycled views; listeners are reattached every time so
        // they capture the FilterItem of the current position rather than the one the view was
        // first built for.
        switch (getChildType(parentPos, childPos)) {

            case 0: //AMC
                final FilterItem item1 = (FilterItem) getChild(parentPos, childPos);

                if (item1 != null) {
                    holder.title.setText(item1.name);
                    holder.checkBox.setChecked(item1.checked);

                    // Unchecking or checking writes straight into the item, then a full refresh
                    // updates the group's checked counter.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            item1.checked = cb.isChecked();

                            notifyDataSetChanged();
                        }
                    });
                }
                break;

            case 1: //rating

                final FilterItem item2 = (FilterItem) getChild(parentPos, childPos);

                if (item2 != null) {
                    // Ratings "1" to "5" light that many stars in orange and grey out the rest,
                    // hiding the text label.
                    switch (item2.name) {
                        case "1":
                            holder.title.setVisibility(View.GONE);
                            setStarsVisible(true, holder);

                            holder.starOne.setImageResource(DrawableIds.star_orange);
                            holder.starTwo.setImageResource(DrawableIds.star_gray);
                            holder.starThree.setImageResource(DrawableIds.star_gray);
                            holder.starFour.setImageResource(DrawableIds.star_gray);
                            holder.starFive.setImageResource(DrawableIds.star_gray);
                            break;
                        case "2":
                            holder.title.setVisibility(View.GONE);
                            setStarsVisible(true, holder);

                            holder.starOne.setImageResource(DrawableIds.star_orange);
                            holder.starTwo.setImageResource(DrawableIds.star_orange);
                            holder.starThree.setImageResource(DrawableIds.star_gray);
                            holder.starFour.setImageResource(DrawableIds.star_gray);
                            holder.starFive.setImageResource(DrawableIds.star_gray);
                            break;
                        case "3":
                            holder.title.setVisibility(View.GONE);
                            setStarsVisible(true, holder);

                            holder.starOne.setImageResource(DrawableIds.star_orange);
                            holder.starTwo.setImageResource(DrawableIds.star_orange);
                            holder.starThree.setImageResource(DrawableIds.star_orange);
                            holder.starFour.setImageResource(DrawableIds.star_gray);
                            holder.starFive.setImageResource(DrawableIds.star_gray);
                            break;
                        case "4":
                            holder.title.setVisibility(View.GONE);
                            setStarsVisible(true, holder);

                            holder.starOne.setImageResource(DrawableIds.star_orange);
                            holder.starTwo.setImageResource(DrawableIds.star_orange);
                            holder.starThree.setImageResource(DrawableIds.star_orange);
                            holder.starFour.setImageResource(DrawableIds.star_orange);
                            holder.starFive.setImageResource(DrawableIds.star_gray);
                            break;
                        case "5":
                            holder.title.setVisibility(View.GONE);
                            setStarsVisible(true, holder);

                            holder.starOne.setImageResource(DrawableIds.star_orange);
                            holder.starTwo.setImageResource(DrawableIds.star_orange);
                            holder.starThree.setImageResource(DrawableIds.star_orange);
                            holder.starFour.setImageResource(DrawableIds.star_orange);
                            holder.starFive.setImageResource(DrawableIds.star_orange);

                            break;
                        // Any other rating string shows the text instead of stars; "0" is
                        // displayed as "N/A".
                        default:
                            setStarsVisible(false, holder);

                            holder.title.setVisibility(View.VISIBLE);
                            holder.title.setText(item2.name.equals("0") ? "N/A" : item2.name);
                            break;
                    }
                    holder.checkBox.setChecked(item2.checked);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            item2.checked = cb.isChecked();

                            notifyDataSetChanged();
                        }
                    });
                }
                break;

            case 2: //scheme option radio view

                final FilterItem item3 = (FilterItem) getChild(parentPos, childPos);

                if (item3 != null) {
                    holder.title.setText(item3.name);
                    holder.radioButton.setChecked(item3.checked);
                    holder.radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton rb = (RadioButton) v;
                            // Radio rows in one group act as a single choice: every item in the
                            // group is unchecked before the clicked one is marked, so at most one
                            // stays checked.
                            if (rb.isChecked()) {
                                //clear previous selection
                                clearChecked(itemsByGroup.get(groupNames.get(parentPos)));
                                // Set after clearChecked so the clear does not wipe the new
                                // selection.
                                item3.checked = true;
                            } else {
                                item3.checked = false;
                            }

                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            case 3:

                // Copies are taken so the group click listener below can read the positions this
                // row was bound for.
                final int cPos = parentPos, cChild = childPos;
                if (v instanceof NestedListView) {
                    // A recycled nested list still holds the position it was built for, so its
                    // adapter is retargeted with setPosition before it redraws.
                    final NestedListView nestedList = (NestedListView) v;
                    ((SubOptionAdapter) nestedList.getExpandableListAdapter()).setPosition(parentPos, childPos);

                    nestedList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int gPos, long id) {
                            FilterItem item4 = (FilterItem) getChild(cPos, cChild);
                            // A parent item without sub options behaves like a plain checkbox:
                            // clicking its header flips its own checked flag.
                            if (item4.subItems.size() == 0) {
                                //leaf item: toggle its own check state
                                item4.checked = !item4.checked;
                                notifyDataSetChanged();
                            } else {
                                //if not leaf category
                                if (parent.isGroupExpanded(gPos)) {
                                    parent.collapseGroup(gPos);
                                } else {
                                    parent.expandGroup(gPos);
                                }
                            }

                            // Returning true consumes the click, so the nested list does not also
                            // run its own expand or collapse on top of the toggle above.
                            return true;
                        }
                    });
                }
                break;
        }

        return v;
    }

    /**
     * Falls back to 0 children when the group name is missing from the map or the position is out
     * of range, so a bad entry shows an empty group instead of crashing the list.
     */
    public int getChildrenCount(int groupPosition) {
        try {
            return itemsByGroup.get(groupNames.get(groupPosition)).size();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // Index and null errors are logged and also sent through ErrorReporter; any other
            // exception is only logged.
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getChildrenCount-maingroup",
                    "Error", e, "CustomExpandableListAdapter");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not rely on an id
     * following an item across reorders.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public Object getGroup(int groupPosition) {
        return this.groupNames.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groupNames.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates the header layout once per recycled view, then chooses which extra controls to show
     * by position before binding the title, arrow and counter.
     */
    public View getGroupView(final int position, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;

        View v = convertView;
        if (v == null) {
            holder = new GroupViewHolder();

            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(LayoutRes.mf_scheme_filter_list_group, parent, false);

            holder.title = (TextView) v.findViewById(ResourceIds.listTitle);
            holder.holdingCheckBox = (CheckBox) v.findViewById(ResourceIds.holdingCheckBox);
            holder.arrowImage = (ImageView) v.findViewById(ResourceIds.imgArrow);
            holder.counter = (TextView) v.findViewById(ResourceIds.txtCounter);

            v.setTag(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
        }

        // The last group shows the standalone checkbox in place of the arrow and counter; its
        // state comes from and goes back to allChecked, not from any FilterItem.
        if (position == this.groupNames.size() - 1) { //"Holdings" filter category
            holder.holdingCheckBox.setVisibility(View.VISIBLE);
            holder.holdingCheckBox.setChecked(allChecked);

            holder.holdingCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // Only the field is updated; no refresh is requested because no other view
                    // depends on it.
                    allChecked = cb.isChecked();
                }
            });

            //hide arrow for not needed filter category
            holder.arrowImage.setVisibility(View.GONE);
            holder.counter.setVisibility(View.GONE);

        } else if (position == 2) {
            // The third group keeps its arrow but hides the counter.
            holder.counter.setVisibility(View.GONE);
            holder.holdingCheckBox.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            // Every other group shows both the arrow and the checked counter.
            holder.holdingCheckBox.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.counter.setVisibility(View.VISIBLE);
        }
        // Read after the visibility choices so the same title and counter binding runs for every
        // group.
        String groupName = (String) getGroup(position);
        if (isExpanded) {
            holder.arrowImage
                    .setImageResource(DrawableIds.down_arrow_orange);
        } else {
            // group collapsed
            if (position == 0 && sortEnabled) {
                // The first group is re-sorted each time its header is bound in the collapsed
                // state while sorting is enabled, so checked items appear first when it is next
                // opened.
                sortCheckedFirst();
            }
            holder.arrowImage
                    .setImageResource(DrawableIds.right_arrow_red);
        }
        // The counter is set even when hidden, so it is correct if a recycled header later shows
        // it.
        holder.counter.setText(String.valueOf(countChecked(groupName)));
        if (position == 0) {
            holder.title.setText(groupName);
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
            holder.title.setText(groupName);
        }
        return v;
    }

    /**
     * Counts entries rather than individual checks: a parent with sub options counts once if any
     * sub option is checked, a leaf counts if it is checked. Example: A with sub options [All, X
     * checked, Y checked], leaf B checked, leaf C unchecked gives 2.
     */
    private int countChecked(String groupName) {
        int count = 0;
        ArrayList<FilterItem> items = itemsByGroup.get(groupName);
        if (items == null) return 0;

        // The label lets the inner loop stop at the first checked sub option and move to the next
        // item, so a parent is never counted twice.
        loop:
        for (FilterItem item : items) {
            // When sub options exist, the parent's own checked flag is ignored for counting.
            if (item.subItems.size() > 0) {
                for (FilterSubItem subItem : item.subItems) {
                    if (subItem.checked) {
                        count++;
                        continue loop;
                    }
                }
            } else {
                if (item.checked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Splits group 0 into checked and unchecked items, sorts only the checked ones by name and
     * places them ahead of the unchecked ones, which keep their original order. Example: [B
     * checked, A, C checked, D] becomes [B, C, A, D].
     */
    private void sortCheckedFirst() {
        ArrayList<FilterItem> items = itemsByGroup.get(groupNames.get(0));
        ArrayList<FilterItem> checked = new ArrayList<>(items.size());
        ArrayList<FilterItem> uncheck = new ArrayList<>();
        for (FilterItem item : items) {
            if (item.checked) {
                // Inserting at index 0 reverses the checked items, but the name sort below sets
                // their final order anyway.
                checked.add(0, item); //reverse copy
            } else {
                uncheck.add(item);
            }
        }
        // Names are compared with String.compareTo, so ordering is case-sensitive and uppercase
        // names come before lowercase ones.
        Collections.sort(checked, new Comparator<FilterItem>() {
            @Override
            public int compare(FilterItem o1, FilterItem o2) {
                return o1.name.compareTo(o2.name);
            }
        });
        checked.addAll(uncheck);

        // A new list is stored under the first group name; anyone holding the old list object from
        // the map does not see the new order.
        itemsByGroup.put(groupNames.get(0), checked);
        // Refreshes the list so both the new order and the header are redrawn.
        notifyDataSetChanged();
    }

    /**
     * Shows or hides all five star images together so a rating row never mixes states from a
     * previous binding.
     */
    private void setStarsVisible(boolean isVisible, ChildViewHolder holder) {
        if (isVisible) {
            holder.starOne.setVisibility(View.VISIBLE);
            holder.starTwo.setVisibility(View.VISIBLE);
            holder.starThree.setVisibility(View.VISIBLE);
            holder.starFour.setVisibility(View.VISIBLE);
            holder.starFive.setVisibility(View.VISIBLE);
        } else {
            holder.starOne.setVisibility(View.GONE);
            holder.starTwo.setVisibility(View.GONE);
            holder.starThree.setVisibility(View.GONE);
            holder.starFour.setVisibility(View.GONE);
            holder.starFive.setVisibility(View.GONE);
        }
    }

    // the first ("all") sub option is checked only while every other sub option is checked
    private void syncAllOption(FilterItem item) {
        // Assumes the "all" entry sits at index 0 of subItems, since that is the one overwritten
        // below.
        if (item.subItems == null || item.subItems.size() <= 0) return;
        int counter = 0;
        for (FilterSubItem subItem : item.subItems) {
            if (!subItem.name.equalsIgnoreCase("all") && subItem.checked) {
                counter++;
            }
        }

        // The "all" flag becomes true exactly when every other entry is checked. Example: [All, X,
        // Y] with X and Y checked gives counter 2, equal to 3 - 1, so All is checked; with only X
        // checked it is cleared.
        item.subItems.get(0).checked = (counter == item.subItems.size() - 1);
        // This refreshes the outer adapter; the nested adapter is refreshed by the click listener
        // that called this.
        notifyDataSetChanged();
    }

    // true if any sub option other than "all" is checked
    private boolean hasCheckedOption(FilterItem pItem) {
        // A null or empty sub option list means nothing is selected.
        if (pItem.subItems == null || pItem.subItems.size() <= 0) return false;

        for (FilterSubItem subItem : pItem.subItems) {
            if (!subItem.name.equalsIgnoreCase("all") && subItem.checked) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies one state to every sub option, the "all" entry included, so that entry stays
     * consistent with the rest.
     */
    private void setAllOptions(FilterItem pItem, boolean check) {
        if (pItem.subItems == null) return;
        for (FilterSubItem item : pItem.subItems) {
            item.checked = check;
        }
        notifyDataSetChanged();
    }

    /**
     * Shared by all four child layouts; each layout fills only the fields it has, leaving the
     * others null.
     */
    private class ChildViewHolder {
        TextView title;
        CheckBox checkBox;
        RadioButton radioButton;
        ImageView starOne;
        ImageView starTwo;
        ImageView starThree;
        ImageView starFour;
        ImageView starFive;
        /**
         * The two connector views are used only by sub option rows to draw a tree line above and
         * below the checkbox.
         */
        View lastChildView;
        View firstChildView;
    }

    /**
     * Also used for the nested list's header, where only title and holdingCheckBox are filled.
     */
    private class GroupViewHolder {
        TextView title;
        CheckBox holdingCheckBox;
        ImageView arrowImage;
        TextView counter;
    }

    /**
     * Shows one parent FilterItem as a single expandable group: the header is the item itself and
     * the children are its sub options. It reads and writes the outer adapter's map directly.
     */
    private class SubOptionAdapter extends BaseExpandableListAdapter {

        Context context;
        private List<String> groupNames;
        /**
         * Locate the parent FilterItem as itemsByGroup[groupNames[groupIndex]][childIndex]; every
         * lookup in this adapter goes through them.
         */
        private int groupIndex, childIndex;

        SubOptionAdapter(Context con, List<String> groupName, int gIndex, int cIndex) {
            context = con;
            this.groupNames = groupName;
            groupIndex = gIndex;
            childIndex = cIndex;
        }

        /**
         * Called when a recycled nested list is reused for another parent row, so later lookups
         * hit the new item.
         */
        void setPosition(int gIndex, int cIndex) {
            groupIndex = gIndex;
            childIndex = cIndex;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // groupPosition is ignored because this adapter always has exactly one group.
            return itemsByGroup.get(this.groupNames.get(this.groupIndex))
                    .get(childIndex).subItems.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder holder = null;

            View v = convertView;

            if (v == null) {
                holder = new ChildViewHolder();

                LayoutInflater inflater = LayoutInflater.from(this.context);

                v = inflater.inflate(LayoutRes.mf_filter_tree_list_item, parent, false);

                holder.title = (TextView) v.findViewById(ResourceIds.expandedListItem);
                holder.lastChildView = v.findViewById(ResourceIds.lastChildView);
                holder.firstChildView = v.findViewById(ResourceIds.firstChildView);
                holder.checkBox = (CheckBox) v.findViewById(ResourceIds.categoryCB);

                v.setTag(holder);
            } else {
                holder = (ChildViewHolder) v.getTag();
            }

            // The last row hides the lower connector and the first row hides the upper one; a
            // single sub option counts as last. Example: with 3 sub options, row 0 hides the upper
            // line, row 2 hides the lower line and row 1 shows both.
            if ((getChildrenCount(groupPosition) - 1) == childPosition) {
                holder.lastChildView.setVisibility(View.INVISIBLE);
                holder.firstChildView.setVisibility(View.VISIBLE);

            } else {
                if (childPosition == 0) {
                    holder.firstChildView.setVisibility(View.INVISIBLE);
                    holder.lastChildView.setVisibility(View.VISIBLE);

                } else {
                    holder.firstChildView.setVisibility(View.VISIBLE);
                    holder.lastChildView.setVisibility(View.VISIBLE);
                }
            }

            // Looked up fresh on each bind so a recycled row always reflects the current
            // position's sub option.
            final FilterSubItem subItem = itemsByGroup.get(groupNames.get(groupIndex))
                    .get(childIndex).subItems.get(childPosition);
            holder.checkBox.setChecked(subItem.checked);

            final ChildViewHolder finalHolder = holder;
            // Tapping anywhere on the row is forwarded to the checkbox, so both paths run the same
            // listener below.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.checkBox.performClick();
                }
            });

            // Decides how one tap spreads: the "all" entry sets every sub option, any other entry
            // updates itself and then recomputes the "all" entry; the parent item is updated
            // afterwards.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        if (subItem.name.equalsIgnoreCase("all")) {
                            setAllOptions(itemsByGroup.get(groupNames.get(groupIndex))
                                    .get(childIndex), true);
                        } else {
                            subItem.checked = true;
                            // Recomputes the "all" entry so it becomes checked once the last
                            // missing option is ticked.
                            syncAllOption(itemsByGroup.get(groupNames.get(groupIndex))
                                    .get(childIndex));
                        }
                        // Checking any sub option always marks the parent as selected.
                        itemsByGroup.get(groupNames.get(groupIndex))
                                .get(childIndex).checked = true;
                    } else {
                        if (subItem.name.equalsIgnoreCase("all")) {
                            setAllOptions(itemsByGroup.get(groupNames.get(groupIndex))
                                    .get(childIndex), false);
                        } else {
                            subItem.checked = false;
                            syncAllOption(itemsByGroup.get(groupNames.get(groupIndex))
                                    .get(childIndex));
                        }

                        // On uncheck the parent stays selected only while some non-"all" option is
                        // still checked.
                        itemsByGroup.get(groupNames.get(groupIndex))
                                .get(childIndex).checked = hasCheckedOption(itemsByGroup.get(groupNames.get(groupIndex))
                                .get(childIndex));
                    }

                    // setAllOptions and syncAllOption refresh the outer adapter; this call
                    // refreshes the nested rows themselves.
                    notifyDataSetChanged();
                }
            });

            holder.title.setText(subItem.name);

            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Recomputed on every call, so the row count follows the current position after
            // setPosition.
            return itemsByGroup.get(groupNames.get(groupIndex)).get(childIndex).subItems.size();
        }

        /**
         * One fixed group: the parent item whose sub options are the children.
         */
        public int getGroupCount() {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            View v = convertView;
            GroupViewHolder holder = null;

            if (v == null) {

                holder = new GroupViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);

                // Reuses the checkbox row layout for the header, showing the parent item's name
                // and checked state.
                v = inflater.inflate(LayoutRes.mf_scheme_filter_amc_list_item, parent, false);

                holder.title = (TextView) v.findViewById(ResourceIds.txtAmcName);
                holder.holdingCheckBox = (CheckBox) v.findViewById(ResourceIds.amcCheck);

                v.setTag(holder);

            } else {
                holder = (GroupViewHolder) v.getTag();
            }

            FilterItem item = itemsByGroup.get(groupNames.get(groupIndex)).get(childIndex);
            holder.holdingCheckBox.setChecked(item.checked);
            // The header checkbox is display-only; its state changes through the sub option
            // listeners or the outer group click listener.
            holder.holdingCheckBox.setClickable(false);
            holder.title.setText(item.name);

            return v;
        }

        /**
         * Group and child ids are positions, which stay meaningful because the sub option list is
         * only re-read, never reordered here.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * An ExpandableListView placed inside a row of the outer list, where it must report its full
     * content height instead of a single row.
     */
    class NestedListView extends ExpandableListView {

        public NestedListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // measure with a very large height limit so every row of the nested list is shown
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST);
            // With an AT_MOST spec the list measures its rows up to the limit, so the parent row
            // grows with the nested content.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns the live map, not a copy, so callers see every check made through this adapter.
     */
    LinkedHashMap<String, ArrayList<FilterItem>> getItemsByGroup() {
        return itemsByGroup;
    }

    /**
     * Resets only the top-level checked flags; sub options are left as they are, and a null list
     * is ignored.
     */
    void clearChecked(ArrayList<FilterItem> items) {
        if (items != null) {
            for (FilterItem item : items) {
                item.checked = false;
            }
        }
    }
}

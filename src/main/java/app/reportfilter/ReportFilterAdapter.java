/*
 * Drives an expandable filter list whose group headers come in two kinds, chosen per group by the
 * parent model's selectedPosition: a plain title row with an expand arrow, or a check-box row that
 * switches between showing 3 and 7 groups. Child rows work either as check boxes or as radio
 * buttons, depending on the parent's isExpanded flag. Click handlers write the checked state
 * straight into the shared parent and child models and call notifyDataSetChanged, so every visible
 * row is rebound from them. The parents list is held by reference, so the caller sees each change.
 */
package app.reportfilter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterChildModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterParentModel;

import app.util.ThemeManager;

import java.util.ArrayList;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

public class ReportFilterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<MFReportFilterParentModel> parents;
    /**
     * Number of groups shown, either 3 or 7; only the first groupCount parents are displayed, so
     * the list must hold at least that many.
     */
    private int groupCount=3;

    public ReportFilterAdapter(Context context,ArrayList<MFReportFilterParentModel> parents) {
        this.context = context;
        this.parents = parents;
        // The parent at index 2 decides the starting count, so the list needs at least three
        // entries; if its isSelected flag is set, the extended set of 7 groups is shown from the
        // start.
        groupCount=parents.get(2).isSelected?7:3;
    }

    @Override
    public int getGroupType(int groupPosition) {
       // The view type is the parent's selectedPosition, which must be 0 or 1 to match
       // getGroupTypeCount; getGroupView builds the title row for 0 and the check-box row for
       // anything else.
       return parents.get(groupPosition).selectedPosition;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    class ReportFilterGroupHolder {
        TextView title;
        ImageView arrow;
    }
    class ReportFilterChildHolder {
        TextView title;
        RadioButton radio;
        CheckBox check;
    }
    class ReportFilterAdvanceHolder {
        CheckBox checkBox;
        TextView title;
        LinearLayout layout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return parents.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parents.get(groupPosition).children.get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Recycled views are reused through the holder stored in the view's tag; the list only
        // hands back a convertView of the same group type, so the tag cast matches the branch
        // taken.
        if (getGroupType(groupPosition) == 0) {
            ReportFilterGroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new ReportFilterGroupHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        LayoutRes.mf_cell_report_filter_parent, parent, false);

                groupHolder.title = (TextView) convertView
                        .findViewById(ResourceIds.tv_HeaderTitle);


                groupHolder.arrow = (ImageView) convertView.findViewById(ResourceIds.iv_headerArrow);


                convertView.setTag(groupHolder);
            } else {
                groupHolder = (ReportFilterGroupHolder) convertView.getTag();
            }
            groupHolder.title.setText(parents.get(groupPosition).title);

            // The arrow drawable is set on every bind, since a recycled header may still carry the
            // other one.
            if (isExpanded) {

                groupHolder.arrow.setBackground(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.down_arrow_orange));
            } else {

                groupHolder.arrow.setBackground(androidx.core.content.ContextCompat.getDrawable(context,DrawableIds.right_arrow_red));
            }
        } else {
            final ReportFilterAdvanceHolder advanceHolder;
            if (convertView == null) {
                advanceHolder = new ReportFilterAdvanceHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        LayoutRes.mf_cell_filter_advance_checkbox, parent, false);

                advanceHolder.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds.cb_advanceSearch);
                advanceHolder.title = (TextView) convertView.findViewById(ResourceIds.tv_adavanceSearch);
                advanceHolder.layout = (LinearLayout) convertView.findViewById(ResourceIds.ll_adavanceSearch);


                convertView.setTag(advanceHolder);
            } else {
                advanceHolder = (ReportFilterAdvanceHolder) convertView.getTag();
            }
            // The state is set before the listener is attached, and a fresh listener replaces the
            // old one on each bind, so a recycled row acts on its current group.
            advanceHolder.checkBox.setChecked(parents.get(groupPosition).isSelected);
            advanceHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox=(CheckBox)v;
                    // Checking shows 7 groups and unchecking returns to 3; the flag is stored on
                    // the parent so later rebinds see the same state, and notifyDataSetChanged
                    // makes the list add or drop the extra four groups.
                    if(checkBox.isChecked()){
                        parents.get(groupPosition).isSelected=true;
                        groupCount=7;
                        notifyDataSetChanged();
                    }else {
                        parents.get(groupPosition).isSelected=false;
                        groupCount=3;
                        notifyDataSetChanged();
                    }
                }
            });

            advanceHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the check box through performClick,
                    // which runs the listener above.
                    advanceHolder.checkBox.performClick();
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ReportFilterChildHolder holder;
        if (convertView == null) {
            holder = new ReportFilterChildHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutRes.mf_cell_report_filter_child, parent, false);

            holder.title = (TextView) convertView.findViewById(ResourceIds.tv_childTitle);
            holder.radio = (RadioButton) convertView.findViewById(ResourceIds.rb_child);
            holder.check = (CheckBox) convertView.findViewById(ResourceIds.cb_child);


            convertView.setTag(holder);
        } else {
            holder = (ReportFilterChildHolder) convertView.getTag();
        }
        final MFReportFilterChildModel child = parents.get(groupPosition).children.get(childPosition);
        // Children alternate backgrounds by position: with theme 0 even rows are offWhite2 and odd
        // rows white, otherwise black and black3.
        if (ThemeManager.currentTheme == 0) {
            if (childPosition % 2 == 0) {
                convertView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, ColorResources.offWhite2));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (childPosition % 2 == 0) {
                convertView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, ColorResources.black));
            } else {
                convertView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, ColorResources.black3));
            }
        }
        final ReportFilterChildHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent's isExpanded flag picks the control here, not the expansion state:
                // when set, the row tap toggles the check box, otherwise it clicks the radio
                // button.
                if (parents.get(groupPosition).isExpanded) {
                    finalHolder.check.performClick();
                } else {
                    finalHolder.radio.performClick();
                }
            }
        });
        holder.title.setText(child.name);

        // Multi-choice mode shows the check box and hides the radio; both visibilities are set
        // every time because the row may be recycled from the other mode.
        if (parents.get(groupPosition).isExpanded) {
            holder.radio.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(child.checked);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    if (groupPosition == 5) {
                        // In this group the first child toggles all others and follows their state
                        ArrayList<MFReportFilterChildModel> children = parents.get(groupPosition).children;
                        boolean areAllCheckedExceptFundName = false;
                        // Checking the first child checks every child in the group; unchecking it
                        // clears every child.
                        if (childPosition == 0) {
                            if (checkBox.isChecked()) {
                                for (int i = 0; i < children.size(); i++) {
                                    children.get(i).checked = true;
                                }

                            } else {
                                for (int i = 0; i < children.size(); i++) {
                                    children.get(i).checked = false;
                                }
                            }
                        } else {
                            if (checkBox.isChecked()) {
                                children.get(childPosition).checked = true;
                                // The flag ends true only if every child from index 1 on is
                                // checked, since the loop stops at the first unchecked one; e.g.
                                // with children 0, 1 and 2 and child 1 already checked, checking
                                // child 2 also checks child 0.
                                for (int i = 1; i < children.size(); i++) {
                                    if (children.get(i).checked) {
                                        areAllCheckedExceptFundName = true;
                                    } else {
                                        areAllCheckedExceptFundName = false;
                                        break;
                                    }
                                }
                                if (areAllCheckedExceptFundName) {
                                    children.get(0).checked = true;
                                }

                            } else {
                                // Unchecking any other child also clears the first one.
                                children.get(childPosition).checked = false;
                                children.get(0).checked = false;
                            }

                        }

                        // Other rows of the group changed in the model, so the whole list is
                        // rebound to show them.
                        notifyDataSetChanged();




                    } else {
                        // In any other group only this child's model changes, and the check box
                        // already shows it, so no rebind is made.
                        child.checked = checkBox.isChecked();
                    }

                }
            });
        } else {
            holder.check.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);
            holder.radio.setChecked(child.checked);
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radioButton = (RadioButton) v;
                    // Single-choice mode: every child in the group is cleared, then this one is
                    // set, and the rebind unchecks the radio shown on the previously chosen row.
                    if (radioButton.isChecked()) {
                        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                            parents.get(groupPosition).children.get(i).checked = false;
                        }
                        child.checked = true;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        return convertView;
    }


}

/*
 * Shows report filter groups as a plain expandable list in which every group allows one choice.
 * Each parent model gives a header with its title and an arrow that follows the expansion state;
 * each child row is a radio button whose checked state lives in the child model. Choosing a child
 * clears the others in the same group and calls notifyDataSetChanged, so all rows are rebound from
 * the shared models.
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

public class ReportFilterSimpleAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<MFReportFilterParentModel> parents;


    /**
     * Keeps the parents list by reference, so the caller's models hold the choices made here.
     */
    public ReportFilterSimpleAdapter(Context context,ArrayList<MFReportFilterParentModel> parents) {
        this.context = context;
        this.parents = parents;
    }


    class ReportFilterSimpleGroupHolder {
        TextView title;
        ImageView arrow;
    }
    class ReportFilterSimpleChildHolder {
        TextView title;
        RadioButton radio;
        CheckBox check;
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
        // The group count follows the list size, so each parent in the list becomes a group.
        return parents.size();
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

        ReportFilterSimpleGroupHolder groupHolder = null;
        // A new row inflates its layout and stores the looked-up views in the tag; a recycled row
        // takes them back from the tag, skipping the lookups.
        if (convertView == null) {
            groupHolder = new ReportFilterSimpleGroupHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutRes.mf_cell_report_filter_parent, parent, false);

                groupHolder.title = (TextView) convertView
                        .findViewById(ResourceIds.tv_HeaderTitle);


                groupHolder.arrow = (ImageView) convertView.findViewById(ResourceIds.iv_headerArrow);


                convertView.setTag(groupHolder);
            } else {
                groupHolder = (ReportFilterSimpleGroupHolder) convertView.getTag();
            }
            groupHolder.title.setText(parents.get(groupPosition).title);

            // The arrow is set on every bind because a recycled header may carry the other
            // drawable.
            if (isExpanded) {

                groupHolder.arrow.setBackground(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.down_arrow_orange));
            } else {

                groupHolder.arrow.setBackground(androidx.core.content.ContextCompat.getDrawable(context,DrawableIds.right_arrow_red));
            }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ReportFilterSimpleChildHolder holder;
        if (convertView == null) {
            holder = new ReportFilterSimpleChildHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutRes.mf_cell_report_filter_child, parent, false);

            holder.title = (TextView) convertView.findViewById(ResourceIds.tv_childTitle);
            holder.radio = (RadioButton) convertView.findViewById(ResourceIds.rb_child);
            holder.check = (CheckBox) convertView.findViewById(ResourceIds.cb_child);


            convertView.setTag(holder);
        } else {
            holder = (ReportFilterSimpleChildHolder) convertView.getTag();
        }
        // The child model is final so the radio listener below can change it.
        final MFReportFilterChildModel child = parents.get(groupPosition).children.get(childPosition);
        // Rows alternate backgrounds by child position: with theme 0, even rows are offWhite2 and
        // odd ones white; with any other theme, black and black3.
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
        final ReportFilterSimpleChildHolder finalHolder = holder;
        // The row tap is forwarded to the check box or the radio button, whichever is visible.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding always hides the check box, so in practice the tap always reaches the
                // radio button.
                if (finalHolder.check.getVisibility() == View.VISIBLE) {
                    finalHolder.check.performClick();
                } else {
                    finalHolder.radio.performClick();
                }
            }
        });
        holder.title.setText(child.name);


            // Both visibilities are set on every bind, so a row always shows the radio button and
            // never the check box.
            holder.check.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);
            holder.radio.setChecked(child.checked);
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radioButton = (RadioButton) v;
                    // Only a newly checked radio acts: all children of the group are cleared
                    // first, then this one is set, so at most one child per group stays checked;
                    // e.g. picking the third child after the first leaves only the third checked
                    // once the list is rebound.
                    if (radioButton.isChecked()) {
                        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                            parents.get(groupPosition).children.get(i).checked = false;
                        }
                        child.checked = true;
                        // The rebind is needed so the radio on the previously checked row shows as
                        // unchecked.
                        notifyDataSetChanged();
                    }
                }
            });


        return convertView;
    }


}

/*
 * Shows a filter panel with three radio choices and, when the fragment's arguments carry one, a
 * single-choice list of time frames. The filter choice travels as a position code: 0 for All, 1
 * for Open, anything else for Closed. restoreArguments turns the code into a checked radio button,
 * and the apply handler turns the checked button back into the code. On apply the listener
 * receives that code and selectedTimeFrame, a "SORT" broadcast is sent, and the listener is told
 * to dismiss. The listener also gets dismiss when emptyView is tapped and when the view is
 * destroyed.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;

import app.util.LogHelper;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class ResearchFilterFragment extends Fragment {
    private RadioGroup filterGroup;
    private RadioButton allRadio;
    private RadioButton openRadio;
    private FilterListener listener;
    private ListView timeFrameList;
    private TimeFrameAdapter timeFrameAdapter;
    private ArrayList<String> timeFrames;
    /**
     * -1 means no time frame is chosen, and it is the value onApply receives when the user picks
     * none.
     */
    private int selectedTimeFrame = -1;
    private TextView timeFilterLabel;
    private LocalBroadcastHelper broadcastManager;

    void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * A missing filterPosition key reads as 0, so All is checked. This must run after bindViews
     * because it checks buttons through filterGroup. The time frame list and the selected index
     * are copied only when their keys are present.
     */
    private void restoreArguments() {
        if (getArguments() != null) {

            Bundle bundle = getArguments();
            int position = bundle.getInt("filterPosition");
            if (position == 0) {
                filterGroup.check(R.id.rbAll);
            } else if (position == 1) {
                filterGroup.check(R.id.rbOpen);
            } else {
                filterGroup.check(R.id.rbClosed);
            }

            if (bundle.containsKey("timeFrameList")) {
                timeFrames = bundle.getStringArrayList("timeFrameList");
            }

            if (bundle.containsKey("filterTimeFrame")) {
                selectedTimeFrame = bundle.getInt("filterTimeFrame");
            }
        }
    }

    private void bindViews(View rootView) {
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        View emptyView = rootView.findViewById(R.id.emptyView);
        filterGroup = rootView.findViewById(R.id.radioGroup);
        allRadio = rootView.findViewById(R.id.rbAll);
        openRadio = rootView.findViewById(R.id.rbOpen);
        View applyButton = rootView.findViewById(R.id.btnApply);
        timeFilterLabel = rootView.findViewById(R.id.txtTimeFilterLabel);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping emptyView dismisses without calling onApply, so the choices made in the
                // panel are dropped.
                if (listener != null)
                    listener.dismiss();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 0/1/2 code that restoreArguments reads. For example, Open checked
                // gives 1, and passing 1 back as filterPosition checks rbOpen again.
                int position = 0;
                if (allRadio.isChecked()) {
                    position = 0;
                } else if (openRadio.isChecked()) {
                    position = 1;
                } else {
                    position = 2;
                }
                // With no listener set, nothing is applied, broadcast or dismissed. The SORT
                // broadcast goes out only after onApply has received the values.
                if (listener != null) {
                    listener.onApply(position, selectedTimeFrame);
                    broadcastManager.sendBroadcast(new Intent().setAction("SORT"));
                    listener.dismiss();
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_research_filter, container, false);

        // Reset before restoreArguments so a value from an earlier view of this fragment is
        // dropped; it stays -1 unless the arguments hold filterTimeFrame.
        selectedTimeFrame = -1;

        bindViews(view);
        restoreArguments();

        // The list and its label appear only when the arguments held a time frame list, because
        // TimeFrameAdapter reads timeFrames while it is built and needs it non-null.
        if (timeFrames != null) {
            timeFrameList = view.findViewById(R.id.timeFrameList);
            timeFrameAdapter = new TimeFrameAdapter();
            timeFrameList.setAdapter(timeFrameAdapter);
            timeFilterLabel.setVisibility(View.VISIBLE);
        } else {
            timeFilterLabel.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null)
            listener.dismiss();
    }

    public interface FilterListener {
        void onApply(int position, int timeFrame);

        void dismiss();
    }

    /**
     * Builds one row per time frame string. The rows act as one single-choice group, tracked by
     * each item's selected flag and mirrored in the fragment's selectedTimeFrame.
     */
    class TimeFrameAdapter extends BaseAdapter {
        private ArrayList<TimeFrameItem> items = new ArrayList<>(timeFrames.size());
        private LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TimeFrameAdapter() {
            for (int i = 0; i < timeFrames.size(); i++) {
                TimeFrameItem item = new TimeFrameItem();
                item.label = timeFrames.get(i);
                // Only the item at selectedTimeFrame starts checked; with -1 no row is checked.
                item.selected = selectedTimeFrame == i;
                item.position = i;
                items.add(item);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeFrameViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_research_time_frame_list, parent, false);
                holder = new TimeFrameViewHolder();
                holder.radioButton = convertView.findViewById(R.id.txtFilterName);
                convertView.setTag(holder);
            } else {
                holder = (TimeFrameViewHolder) convertView.getTag();
            }
            holder.radioButton.setText(items.get(position).label);
            // The row index rides on the button's tag, because the checked-change listener reads
            // the tag rather than capturing the position.
            holder.radioButton.setTag(position);
            // The old listener is removed before setChecked. Otherwise, reusing a recycled row
            // would fire the previous row's listener and rewrite the selection.
            holder.radioButton.setOnCheckedChangeListener(null);
            holder.radioButton.setChecked(items.get(position).selected);
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogHelper.logInfo("abc", "button  tag " + buttonView.getTag() + " b " + isChecked);
                    // The tapped row becomes the only selected item and its index goes into
                    // selectedTimeFrame; every other flag is cleared. An uncheck event clears all
                    // the flags and leaves selectedTimeFrame as it was.
                    for (int i = 0; i < items.size(); i++) {
                        if (i == (Integer) buttonView.getTag() && isChecked) {
                            items.get(i).selected = true;
                            selectedTimeFrame = i;
                        } else {
                            items.get(i).selected = false;
                        }
                    }
                    if (isChecked) {
                        // The redraw makes the previously checked row show as unchecked. For
                        // example, tapping row 2 while row 0 is checked clears row 0's button.
                        notifyDataSetChanged();
                    }


                }
            });
            return convertView;
        }

        class TimeFrameViewHolder {
            CustomRadioButton radioButton;
        }

        class TimeFrameItem {
            int position;
            String label;
            boolean selected;
        }
    }
}

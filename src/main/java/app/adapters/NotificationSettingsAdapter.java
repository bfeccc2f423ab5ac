/*
 * Turns an exchange-keyed map of PriceRecord lists into a flat ListView of labelled switch rows,
 * and writes the switch states back into that same map. populate builds the row list, then replays
 * every enabled record through updateCheckState so headers match their children from the start.
 * getView binds a row and sends each toggle through updateCheckState before redrawing the list.
 * Rows are Pair objects whose PriceRecord is changed in place, so collectNotificationMap reads the
 * enabled flags the switches set.
 */
package app.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.LogHelper;
import market.PriceRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Flattens a map of exchange key to PriceRecord lists into one list of switch rows. Each group
 * starts with a header row whose record has unitCount -1 and decimals set to the exchange key.
 * Rows belong to a group when their record's decimals equals the header's; NF and BF rows share
 * the one derivative group.
 */
public class NotificationSettingsAdapter extends BaseAdapter {
    /**
     * Flat row list in display order; first holds the label text, second the record whose enabled
     * flag backs the switch.
     */
    private ArrayList<Pair<String, PriceRecord>> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Same map object the caller passed in; collectNotificationMap clears and refills it, so the
     * caller's reference sees the result.
     */
    private LinkedHashMap<Integer, ArrayList<PriceRecord>> notificationMap;
    private Context context;

    public NotificationSettingsAdapter(Context context, LinkedHashMap<Integer, ArrayList<PriceRecord>> notificationMap) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.notificationMap = notificationMap;
        // Rows are built during construction, so getCount is correct before the first layout pass.
        populate(notificationMap);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids change whenever populate rebuilds the rows.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingRowHolder settingRowHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_research_notification_settings, parent, false);
            settingRowHolder = new SettingRowHolder();
            settingRowHolder.label = (CustomTextView) convertView.findViewById(R.id.settingsLabel);
            settingRowHolder.switchControl = (SwitchCompat) convertView.findViewById(R.id.notification_switch);
            convertView.setTag(settingRowHolder);
        } else {
            settingRowHolder = (SettingRowHolder) convertView.getTag();
        }
        Pair<String, PriceRecord> item = items.get(position);
        settingRowHolder.label.setText(item.first);
        // A unitCount of -1 marks a header: it gets font style argument 1 and no indent, while
        // children get style 0 and a 40-pixel left indent. Both branches set padding because a
        // recycled view may last have shown the other kind of row.
        if (item.second.unitCount == -1) {
            settingRowHolder.label.setPadding(0, 0, 0, 0);
            settingRowHolder.label.setTextViewFont(context, 1);
        } else {
            settingRowHolder.label.setTextViewFont(context, 0);
            settingRowHolder.label.setPadding(40, 0, 0, 0);
        }
        // The tag holds "position#decimals#unitCount", e.g. "3#2#5" for row 3 of exchange 2, so
        // the listener acts on the row this view was last bound to.
        settingRowHolder.switchControl.setTag(position + "#" + item.second.decimals + "#" + item.second.unitCount);
        // The old listener is detached before setChecked; otherwise restoring the state on a
        // recycled view would fire the previous row's listener and alter that row's group.
        settingRowHolder.switchControl.setOnCheckedChangeListener(null);
        settingRowHolder.switchControl.setChecked(item.second.enabled);
        settingRowHolder.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sw, boolean isChecked) {
                String tag = sw.getTag().toString();
                String[] split = tag.split("#");
                int position = Integer.parseInt(split[0]);
                int decimals = Integer.parseInt(split[1]);
                int unitCount = Integer.parseInt(split[2]);
                updateCheckState(position, decimals, unitCount, isChecked);
                // A toggle can also change the header or sibling rows, so the whole list is
                // redrawn rather than one row.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Keeps header and child switches consistent. Toggling a header sets every row in its group,
     * the header included. Checking a child also checks its header. Unchecking the last
     * enabled child unchecks the header.
     */
    private void updateCheckState(final int position, final int key, final int unitCount, final boolean isChecked) {
        // The change is made on the shared record itself; set() stores the same pair back at its
        // index.
        Pair<String, PriceRecord> item = items.get(position);
        item.second.enabled = isChecked;
        items.set(position, item);
        // Header branch: every row whose decimals is in the same group, per isSameGroup, takes the
        // header's new state, so a derivative header also switches the NF and BF rows under it.
        if (unitCount == -1) {
            for (Pair<String, PriceRecord> listRow : items) {
                if (isSameGroup(listRow.second.decimals, key)) {
                    listRow.second.enabled = isChecked;
                }
            }
        } else {
            // Child branch: one pass both finds the group's header and counts its enabled
            // children; the toggled row was already updated above, so the count reflects the new
            // state.
            int unitCounts = 0;
            int keyRowPosition = 0;
            // check the header row when a child row is checked and count the enabled child rows
            for (Pair<String, PriceRecord> listRow : items) {
                if (isSameGroup(key, listRow.second.decimals) && listRow.second.unitCount == -1) {
                    keyRowPosition = items.indexOf(listRow);
                }
                if (isSameGroup(key, listRow.second.decimals) && listRow.second.unitCount == -1 && isChecked) {
                    listRow.second.enabled = isChecked;
                } else if (isSameGroup(key, listRow.second.decimals) && listRow.second.unitCount != -1 && listRow.second.enabled) {
                    ++unitCounts;
                }
            }
            // Example: a group with two enabled children; unchecking one leaves a count of 1 and
            // the header stays on, unchecking the second leaves 0 and the header goes off. A check
            // never gets here, since the loop already enabled the header.
            if (!isChecked && unitCounts == 0) {
                // just uncheck the parent switch
                LogHelper.logError("abc", "uncheck the position " + keyRowPosition);
                item = items.get(keyRowPosition);
                item.second.enabled = false;
                items.set(keyRowPosition, item);
            }
        }
    }

    /**
     * Two exchange keys are in one group when they are equal, or when each is either NF or BF.
     */
    private boolean isSameGroup(int a, int b) {
        if (a == b) {
            return true;
        }
        int nf = Exchanges.NF.getValue();
        int bf = Exchanges.BF.getValue();
        return (a == nf || a == bf) && (b == nf || b == bf);
    }

    /**
     * Rebuilds the map from child rows only, keyed by each record's own decimals, so NF and BF
     * records return under their separate keys though they share one header. Key order follows row
     * order, and an exchange with no child rows is absent afterwards.
     */
    public LinkedHashMap<Integer, ArrayList<PriceRecord>> collectNotificationMap() {
        notificationMap.clear();
        for (Pair<String, PriceRecord> item : items) {
            // Header rows are recognised by their unitCount of -1 and left out.
            if (item.second.unitCount == -1) {
                continue;
            }
            if (notificationMap.containsKey(item.second.decimals)) {
                ArrayList<PriceRecord> list = notificationMap.get(item.second.decimals);
                // A key that is present with a null value gets a fresh list before the record is
                // added.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(item.second);
                notificationMap.put(item.second.decimals, list);
            } else {
                ArrayList<PriceRecord> list = new ArrayList<>();
                list.add(item.second);
                notificationMap.put(item.second.decimals, list);
            }
        }
        return notificationMap;
    }

    /**
     * Replaces the stored map and discards all existing rows; the map's key order decides group
     * order.
     */
    public void populate(LinkedHashMap<Integer, ArrayList<PriceRecord>> notificationLists) {
        this.notificationMap = notificationLists;
        items.clear();
        String key = "";
        for (int exchange : notificationLists.keySet()) {
            if (exchange == Exchanges.NC.getValue()) {
                key = "Equity notification";
            } else if (exchange == Exchanges.NF.getValue() || exchange == Exchanges.BF.getValue()) {
                key = "Derivative notification";
            } else if (exchange == Exchanges.RN.getValue()) {
                key = "Currency notification";
            } else if (exchange == Exchanges.MX.getValue()) {
                key = "Commodity notification";
            }

            // Headers are matched by label ignoring case, so NF and BF yield one derivative header
            // whose decimals is whichever of the two comes first in the map; the other's rows
            // still join it through isSameGroup.
            boolean isAlreadyAvailable = false;
            for (Pair<String, PriceRecord> itemRow : items) {
                if (itemRow.first.equalsIgnoreCase(key)) {
                    isAlreadyAvailable = true;
                    break;
                }
            }
            if (!isAlreadyAvailable) {
                PriceRecord dummyInfo = new PriceRecord();
                dummyInfo.description = key;
                dummyInfo.decimals = exchange;
                dummyInfo.unitCount = -1;
                Pair<String, PriceRecord> dummyRow = new Pair<>(key, dummyInfo);
                items.add(dummyRow);
            }
            // A key mapped to null still gets its header, just no child rows.
            if (notificationLists.get(exchange) != null) {
                for (PriceRecord priceRecord : notificationLists.get(exchange)) {
                    Pair<String, PriceRecord> itemRow = new Pair<>(priceRecord.description, priceRecord);
                    items.add(itemRow);
                }
            }
        }

        // Replaying with isChecked true: an enabled child turns its header on, and an enabled
        // header turns its whole group on. Records that are not enabled are skipped.
        for (int i = 0; i < items.size(); i++) {
            PriceRecord record = items.get(i).second;
            if (record.enabled) {
                updateCheckState(i, record.decimals, record.unitCount, true);
            }
        }
    }

    private class SettingRowHolder {
        CustomTextView label;
        SwitchCompat switchControl;
    }
}

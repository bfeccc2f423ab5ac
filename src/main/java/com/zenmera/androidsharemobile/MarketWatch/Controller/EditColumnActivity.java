/*
 * Lets the user choose and reorder the market watch columns received in the launching intent, then
 * saves the choice and reports it. onCreate takes the header list, sets its first entry aside, and
 * binds the rest to a drag-enabled list through ColumnAdapter. Row check boxes, row taps and the
 * select-all box all write the models' selected flag, and updateSelectAll keeps the select-all box
 * in step with those flags. Done splits the list into selected then unselected headers and puts
 * the first entry back in front. It then stores the result in the shared header map, either under
 * the market name or as the only default entry, saves it through FragmentHistory and calls the
 * static listener before finishing.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.DynamicViews.DynamicListView;
import com.zenmera.androidsharemobile.Global.ErrorLogger;
import com.zenmera.androidsharemobile.Global.dialog.error.ErrorInfo;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.listview.DragSortAdapter;
import com.zenmera.androidsharemobile.listview.DynamicListAdapter;
import com.zenmera.androidsharemobile.listview.ItemMovedListener;
import com.zenmera.androidsharemobile.storage.FragmentHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditColumnActivity extends BaseActivity
{
    /**
     * Static, so a listener set through setColumnsListener is shared by every instance and
     * outlives any one of them; saveAndClose calls it only when it is non-null.
     */
    public static ColumnsListener listener = null;
    /**
     * Headers shown in the list, without the first entry of the incoming list; replaced by the
     * reordered list when Done succeeds.
     */
    ArrayList<MarketWatchHeaderModel> headers = new ArrayList<>(0);
    /**
     * Set from the all-market-watch box; when true, the saved layout replaces every entry of the
     * header map with a single default entry.
     */
    boolean marketWatchSelected=false;
    boolean allSelected=true;
    Button doneButton,cancelButton;
    CheckBox marketWatchCheck;
    CheckBox selectAllCheck;
    TextView marketNameView;
    DynamicListView listView;
    /**
     * Copy of the stored header map keyed by market watch name, rebuilt in each onCreate and
     * written back on Done.
     */
    public static HashMap<String,ArrayList<MarketWatchHeaderModel>> marketWatchHeaders;
    /**
     * First incoming header, kept out of the editable list and put back at index 0 on save; a
     * blank model when the incoming list is null or empty.
     */
    MarketWatchHeaderModel firstHeader;
    /**
     * Points at the live activity from onCreate until onDestroy, and is null otherwise.
     */
    public static EditColumnActivity instance=null;
    List<MarketWatchHeaderModel> selectedHeaders=new ArrayList<>();
    List<MarketWatchHeaderModel> unselectedHeaders=new ArrayList<>();
    ArrayList<MarketWatchHeaderModel> tempHeaders=new ArrayList<>();
    /**
     * Selected count taken in onCreate and compared on save to decide needToUpdate; it is held in
     * a byte, so it is exact up to 127 selected headers.
     */
    byte initialCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reapplying the configuration is logged, so the layout below is still
        // set.
        try {
            if (this.getResources().getConfiguration().fontScale != 1) {
                // If font size is anything other than "normal"
                MyApplication.getInstance().updateConfiguration(this, new Configuration(this.getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        setContentView(R.layout.activity_edit_column);
        instance=this;
        setTitle("Column Settings");
        final Intent intent=getIntent();
        final String marketName=intent.getStringExtra("mwName");
        headers=intent.getParcelableArrayListExtra("marketWatchHeaderModel");
        firstHeader=new MarketWatchHeaderModel();
        // The first entry is removed before the adapter is built, so list positions and the
        // selection counts never include it.
        if(headers!=null&&headers.size()>0)
        {
            firstHeader=headers.get(0);
            headers.remove(0);
        }
        // A copy, so the stored map changes only through the save call on Done.
        marketWatchHeaders=new HashMap<>(FragmentHistory.getMarketWatchHeaders());
        listView=(DynamicListView) findViewById(R.id.dynamiclistview_listview);
        final ColumnAdapter adapter=new ColumnAdapter(this,headers);
        DynamicListAdapter dynamicAdapter = new DynamicListAdapter(adapter);
        dynamicAdapter.setListView(listView);
        listView.setAdapter(dynamicAdapter);
        listView.enableDragAndDrop();
        listView.setOnItemMovedListener(new ColumnMovedListener(adapter));
        listView.setOnItemLongClickListener(new ColumnLongClickListener(listView));
        doneButton=(Button)findViewById(R.id.done);
        cancelButton=(Button)findViewById(R.id.cancel1);
        marketNameView=(TextView)findViewById(R.id.marketName);
        if (!TextUtils.isEmpty(marketName)) {
            final SpannableString content = new SpannableString(marketName);
            if (content != null) {
                content.setSpan(new UnderlineSpan(), 0,marketName.length(), 0);
                marketNameView.setText(content);
            }
        }
        marketWatchCheck=(CheckBox)findViewById(R.id.allMarketwatch);
        selectAllCheck=(CheckBox)findViewById(R.id.allCheck);
        String buttonDrawableStr = "btn_check_holo_light";
        // Looks up a framework drawable by name; the same lookup is repeated for each row check
        // box in ColumnAdapter.
        int drawableResId = getResources().getSystem().getIdentifier(buttonDrawableStr,
                "drawable", "android");
        marketWatchCheck.setButtonDrawable(drawableResId);
        selectAllCheck.setButtonDrawable(drawableResId);
        // Syncs the select-all box to the incoming selection flags before the baseline count and
        // the listeners are set up.
        updateSelectAll();
        // Baseline for needToUpdate. It is taken after the first header is removed, matching the
        // count in saveAndClose, which also runs before that header is put back.
        initialCount=countSelected();
        marketWatchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                marketWatchSelected=marketWatchCheck.isChecked();
            }
        });
        // This is an OnClickListener rather than a check listener, so only user taps apply the box
        // to all rows; the setChecked calls in updateSelectAll leave the models alone.
        selectAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allSelected=selectAllCheck.isChecked();
                if(allSelected)
                {
                    for(MarketWatchHeaderModel model : headers)
                    {

                        if(!model.isSelected())
                        {
                            model.setSelected(true);
                        }
                    }
                }
                else
                {
                    for(MarketWatchHeaderModel model : headers)
                    {

                        if(model.isSelected())
                        {
                            model.setSelected(false);
                        }
                    }
                }
                // The redraw rebinds each visible row check box to its model's new flag.
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index,
                                    long arg3) {
                // Tapping a row flips its flag; index is used directly as the position in headers.
                if (headers.get(index).isSelected())
                {
                    headers.get(index).setSelected(false);
                }
                else
                {
                    headers.get(index).setSelected(true);
                }
                adapter.notifyDataSetChanged();
                // Recomputes the select-all box; for example, unticking one of five all-selected
                // rows clears it.
                updateSelectAll();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled first so repeated taps don't split the list again while this runs; it
                // is re-enabled only when nothing is selected.
                doneButton.setEnabled(false);
                int selectedCount=splitSelection();
                // Zero selected headers is refused: the split lists are emptied so the next
                // attempt starts fresh, and an error dialog is shown.
                if((selectedCount==0)||(selectedCount<0))
                {
                    doneButton.setEnabled(true);
                    selectedHeaders.clear();
                    unselectedHeaders.clear();
                    ErrorInfo.showNoColumnSelected(EditColumnActivity.this);
                }
                else {
                    combineSelection();
                    saveAndClose();
                }
            }
            // Selected headers come first, and each group keeps list order: A selected, B
            // unselected, C selected gives A, C, B.
            private void combineSelection() {
                tempHeaders.addAll(selectedHeaders);
                tempHeaders.addAll(unselectedHeaders);
            }
            // Appends every header to one of the two lists by its flag and returns how many are
            // selected.
            private int splitSelection() {
                for(MarketWatchHeaderModel model : headers)
                {
                    if(model.isSelected())
                    {
                        selectedHeaders.add(model);
                    }
                    else
                    {
                        unselectedHeaders.add(model);
                    }
                }
                return selectedHeaders.size();
            }

            private void saveAndClose() {
                headers=tempHeaders;
                // Counted on the reordered list before the first header is put back, so it is
                // comparable with initialCount; any change in the number of selected columns sets
                // needToUpdate.
                boolean needToUpdate=(initialCount!=countSelected());
                headers.add(0,firstHeader);
                // With all market watches chosen, the map is emptied and the layout is saved under
                // the default key only; otherwise only this market's entry is added or replaced.
                if(marketWatchSelected)
                {
                    marketWatchHeaders.clear();
                    marketWatchHeaders.put("default", headers);
                }
                else
                {
                    marketWatchHeaders.put(marketName, headers);
                }
                // Persists the whole map, not just the changed entry.
                FragmentHistory.saveMarketWatchHeaders(marketWatchHeaders);
                if (listener != null) {
                    listener.onColumnsChanged(headers,marketWatchSelected,needToUpdate);
                }
                finish();
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        instance=null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed; any other item is left to the base class.
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Writes the static field, so the listener applies to whichever instance saves next.
     */
    public void setColumnsListener(ColumnsListener columnsListener) {
        listener = columnsListener;
    }

    /*
     * Receives the saved column layout.
     * */
    public interface ColumnsListener {
        void onColumnsChanged(ArrayList<MarketWatchHeaderModel> headers,boolean marketWatchSelected,boolean needToUpdate);
    }

    private class ColumnMovedListener implements ItemMovedListener {

        private final DragSortAdapter<String> adapter;

        ColumnMovedListener(final DragSortAdapter<String> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {
        }
    }

    private class ColumnLongClickListener implements AdapterView.OnItemLongClickListener {

        private final DynamicListView listView;

        ColumnLongClickListener(final DynamicListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position, final long id) {
            // Notify the list view that we start dragging an item.
            // The position needs to be subtracted the headerView count.
            if (listView != null) {
                listView.startDragging(position - listView.getHeaderViewsCount());
            }
            return true;
        }
    }

    /**
     * Adapter over the activity's header list. Counts and rows are read from
     * EditColumnActivity.this.headers, not from the field passed to the constructor.
     */
    public class ColumnAdapter extends DragSortAdapter {

        private LayoutInflater inflater;
        private Context context;
        public final List<MarketWatchHeaderModel> headers;

        public ColumnAdapter(Context context, List<MarketWatchHeaderModel> headers) {
            super(headers);
            this.context = context;
            this.headers=headers;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the outer field, so the count reflects whatever list the activity holds at the
            // time.
            return EditColumnActivity.this.headers.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public MarketWatchHeaderModel getModel(int position){
            return EditColumnActivity.this.headers.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getModel(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each model's hashCode, and hasStableIds reports them as stable.
            return getModel(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ColumnViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_row_market_watch_settings,
                        parent, false);
                holder = new ColumnViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.checkBox=(CheckBox)convertView.findViewById(R.id.check);
                String buttonDrawableStr = "btn_check_holo_light";
                int drawableResId = getResources().getSystem().getIdentifier(buttonDrawableStr,
                        "drawable", "android");
                holder.checkBox.setButtonDrawable(drawableResId);
                final ColumnViewHolder finalViewHolder=holder;
                // The listener is attached once per inflated row. It finds its model through the
                // check box tag, which getView repoints on every bind.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                        MarketWatchHeaderModel model=(MarketWatchHeaderModel) finalViewHolder.checkBox.getTag();
                        model.setSelected(arg0.isChecked());
                        updateSelectAll();
                    }
                });
                convertView.setTag(holder);
            }
            else
            {
                holder=(ColumnViewHolder) convertView.getTag();
            }
            // A recycled row must point its check box at the model it now shows.
            holder.checkBox.setTag(EditColumnActivity.this.headers.get(position));
            holder.label.setText(EditColumnActivity.this.headers.get(position).getName());
            // setChecked can fire the listener above. Since the tag already points at this model
            // and the value is its own flag, the write changes nothing and only refreshes the
            // select-all box.
            holder.checkBox.setChecked(EditColumnActivity.this.headers.get(position).isSelected());
            return convertView;
        }

    }

    static class ColumnViewHolder {
        protected TextView label;
        protected CheckBox checkBox;


    }


    /**
     * Walks the current headers list, which is the editable list without the first header.
     */
    private byte countSelected() {
        byte count=0;
        for (MarketWatchHeaderModel header : headers) {
            if (header.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * With an empty list, selected equals size (both 0), so the box is ticked; otherwise any
     * unselected header clears it.
     */
    private void updateSelectAll() {
        int selected=0,unselected=0;
        for (MarketWatchHeaderModel header : headers) {
            if (header.isSelected()) {
                selected++;
            } else {
                unselected++;
            }
        }
        if (selected == headers.size()) {
            allSelected = true;
            selectAllCheck.setChecked(true);
        } else if (unselected > 0) {
            allSelected = false;
            selectAllCheck.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplied on each resume as well as in onCreate, with the same logging of failures.
            if (this.getResources().getConfiguration().fontScale != 1) {
                // If font size is anything other than "normal"
                MyApplication.getInstance().updateConfiguration(this, new Configuration(this.getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every configuration change is passed through the application's updateConfiguration, not
        // only font scale changes.
        MyApplication.getInstance().updateConfiguration(this, new Configuration(newConfig));
    }
}

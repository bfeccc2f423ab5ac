/*
 * Builds an expandable filter panel for a scheme list, restores the choices passed in its
 * arguments and returns the user's new choices to a SortListener. onCreate splits the
 * comma-separated argument strings into lists; onCreateView loads AMC, scheme option and category
 * data from SchemeMasterManager, adds a fixed ratings group, marks restored items as checked and
 * keys every group by title in a LinkedHashMap whose insertion order fixes each group's position.
 * The adapter and the Apply handler share those FilterItem objects, so checks toggled in the list
 * are what Apply later reads back by group index.
 */
package cydelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.filter.FilterItem;
import app.filter.FilterSubItem;
import app.master.SchemeMasterManager;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.sort2.SortListener;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SchemeFilterFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives onDismiss when filterLayout is tapped and onFilterChanged when Apply is pressed; it
     * must be set before either can happen.
     */
    private SortListener filterListener;
    List<String> amcList = new ArrayList<>();
    List<String> optionList = new ArrayList<>();
    List<String> ratingList = new ArrayList<>();
    HashMap<String, ArrayList<String>> categorySubcat = new HashMap<>();
    /**
     * True only when the arguments carried amcList; it decides whether the AMC group exists and so
     * shifts every later group index by one.
     */
    boolean showAmc = false;
    /**
     * AMC id sent by Apply when the AMC group is hidden, taken from selectedAMCForSwitch.
     */
    private String selectedAmc = "";
    boolean showHoldings = false;

    ExpandableListView expandableList;
    /**
     * Group title to items, in display order: AMC when shown, Ratings, Scheme Option,
     * Category/Sub-category, then Holdings with a null list.
     */
    LinkedHashMap<String, ArrayList<FilterItem>> groupItems;
    ArrayList<String> groupNames;
    SchemeFilterAdapter adapter;
    View filterLayout;

    public void setFilterListener(SortListener filterListener) {
        this.filterListener = filterListener;
    }

    public SchemeFilterFragment() {
    }

    @Override
    public void onClick(View view) {

        // Clearing unchecks every item and sub-item in place, so the adapter sees the change
        // through the same objects; the null Holdings list is skipped.
        if (view.getId() == ResourceIds.txtClearFilter) {

            for (String key: groupItems.keySet()) {
                ArrayList<FilterItem> items = groupItems.get(key);
                if (items == null)
                    continue;
                for (FilterItem fItem : items) {
                    fItem.checked = false;
                    if(fItem.subItems.size() > 0) {
                        for (FilterSubItem fsItem: fItem.subItems) {
                            fsItem.checked = false;
                        }
                    }
                }
            }
            adapter.allChecked=false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must return a bundle, since it is used without a null check; nothing but
        // selectedAMCForSwitch is restored unless options is present.
        Bundle bundle = getArguments();
        if (bundle.containsKey("options")) {


            if (bundle.containsKey("amcList")) {
                showAmc = true;

                String amcs = bundle.getString("amcList");
                if (amcs != null) {
                    // Splitting on commas with any surrounding whitespace turns "12, 40 ,7" into
                    // [12, 40, 7]; Arrays.asList gives a fixed-size list.
                    amcList = Arrays.asList(amcs.split("\\s*,\\s*"));
                }
            }

            String options = bundle.getString("options");

            String ratings = bundle.getString("ratings");

             try {
                     // The unchecked cast expects catSubcat to hold a HashMap of category name to
                     // sub-category names; a missing entry leaves an empty map.
                     categorySubcat = (HashMap<String, ArrayList<String>>) bundle.getSerializable("catSubcat");
                     if (categorySubcat == null)
                         categorySubcat = new HashMap<>();
             }
             catch (IllegalStateException | NullPointerException e) {
                ExceptionLogger.logException(e);
             }
             catch (Exception e) {
                 ExceptionLogger.logException(e);
             }

             showHoldings = bundle.getBoolean("holdings");

            if (options != null) {
                optionList = Arrays.asList(options.split("\\s*,\\s*"));
            }

            if (ratings != null) {
                ratingList = Arrays.asList(ratings.split("\\s*,\\s*"));
            }

        }

        // Read whether or not options is present, so the AMC can be fixed without showing the AMC
        // group.
        if(bundle.containsKey("selectedAMCForSwitch"))
        {
            selectedAmc = bundle.getString("selectedAMCForSwitch");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutRes.mf_schemefragment_filter, container, false);

        TextView clearButton = (TextView) v.findViewById(ResourceIds.txtClearFilter);
        clearButton.setOnClickListener(this);

        expandableList = (ExpandableListView) v.findViewById(ResourceIds.expandableListView);

        groupItems = new LinkedHashMap<>();

        ArrayList<FilterItem> catogoryList;
        boolean amcSelected ;

        if(showAmc)
        {
            // AMC items are matched to the restored list by id as a string, so an item with id 12
            // is checked when amcList holds "12".
            ArrayList<FilterItem> amcNames = SchemeMasterManager.getInstance().getDistinctAmcs(getActivity());

            if (amcList.size() > 0) {
                for (FilterItem item : amcNames) {

                    if (amcList.contains(item.id + "")){
                        item.checked = true;
                    }


                }
            }

            groupItems.put("AMC", amcNames);
        }

         // Ratings are a fixed group from 5 down to 0, checked when their name appears in the
         // restored ratings list.
         ArrayList<FilterItem> ratingNames = new ArrayList<>(6);
        ArrayList<FilterItem> tempList = ratingNames;
        FilterItem rating5 = new FilterItem();
        rating5.name = "5";
        tempList.add(rating5);
        FilterItem rating4 = new FilterItem();
        rating4.name = "4";
        tempList.add(rating4);
        FilterItem rating3 = new FilterItem();
        rating3.name = "3";
        tempList.add(rating3);
        FilterItem rating2 = new FilterItem();
        rating2.name = "2";
        tempList.add(rating2);
        FilterItem rating1 = new FilterItem();
        rating1.name = "1";
        tempList.add(rating1);
        FilterItem rating0 = new FilterItem();
        rating0.name = "0";
        tempList.add(rating0);

        if (ratingList.size() > 0) {
            for (FilterItem item : ratingNames) {

                if (ratingList.contains(item.name))
                    item.checked = true;

            }
        }

        groupItems.put("Ratings", ratingNames);

        ArrayList<FilterItem> options = SchemeMasterManager.getInstance().getDistinctSchemeOptions(getActivity());

        if (optionList.size() > 0) {

            // When the master list and the restored list differ in size by exactly one, only the
            // first option is checked: with 4 options and 3 restored names, item 0 is marked and
            // no names are compared.
            if(Math.abs(options.size() - optionList.size())==1) {
                options.get(0).checked = true;
            }
            else {
                for (FilterItem item : options) {

                    for (int i = 0; i < optionList.size(); i++) {
                        // Options are compared in their quoted form
                        String option = optionList.get(i);
                        // Restored names may be quoted or bare; bare ones are wrapped so both
                        // forms match case-insensitively, so Growth and "growth" both match an
                        // item named GROWTH.
                        if (!option.contains("\""))
                            option = "\"" + option + "\"";
                        amcSelected = option.equalsIgnoreCase("\"" + item.name + "\"");

                        if (amcSelected) {
                            item.checked = true;
                            break;
                        }

                    }

                }
            }


        }

        groupItems.put("Scheme Option", options);

        catogoryList = SchemeMasterManager.getInstance().getDistinctCategorySubcategories(getActivity());

        for (FilterItem item : catogoryList) {

            // Only categories named as keys in the restored map are touched, and each such
            // category is itself checked whether or not it has sub-items.
            if (categorySubcat.containsKey(item.name)) {
               if(item.subItems.size() > 0) {
                   for (FilterSubItem subItem: item.subItems) {
                       ArrayList<String> subCat = categorySubcat.get(item.name);
                       for (int i=0; i<subCat.size(); i++) {
                           // The restored names are lower-cased inside the map itself; repeating
                           // this for each sub-item changes nothing after the first pass.
                           subCat.set(i, subCat.get(i).toLowerCase(Locale.US));
                       }

                       // As with options, a gap of exactly one between sub-item count and restored
                       // count checks every sub-item: 5 sub-items and 4 restored names mark all 5.
                       if(item.subItems.size() - subCat.size()==1){
                           subItem.checked = true;
                       }
                       else {
                           if(subCat.contains(subItem.name.toLowerCase(Locale.US))){
                               subItem.checked=true;
                           }
                       }
                   }
                   item.checked = true;
               }
               else
               {
                   item.checked = true;
               }
            }
        }

        groupItems.put("Category/Sub-category", catogoryList);
        groupItems.put("Holdings", null); //Dummy belongs to holdings
        // List positions come from this key order, and the Apply handler below relies on those
        // positions.
        groupNames = new ArrayList<String>(groupItems.keySet());

        adapter = new SchemeFilterAdapter(getActivity(), groupNames, groupItems, showAmc, showHoldings);
        expandableList.setAdapter(adapter);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {

                FilterItem item = groupItems.get(groupNames.get(group)).get(child);

                if(item != null) {
                    // Scheme Option is single-select: its checks are cleared before the toggle,
                    // whichever position it holds.
                    if(groupNames.get(group).equals("Scheme Option"))
                        adapter.clearChecked(groupItems.get(groupNames.get(group)));
                    item.checked = !item.checked;
                }
                adapter.notifyDataSetChanged();

                return false;
            }
        });

        filterLayout = v.findViewById(ResourceIds.filterLayout);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the panel through the listener without sending any filter values.
                filterListener.onDismiss();
            }
        });

        TextView btnApply = v.findViewById(ResourceIds.applyBtn);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Groups are read back by position: with the AMC group shown, AMC is 0, Ratings 1,
                // Scheme Option 2 and Category/Sub-category 3; without it every index drops by
                // one.
                LinkedHashMap<String, ArrayList<FilterItem>> data = adapter.getItemsByGroup();

                ArrayList<FilterItem> amcCheckedItems;
                StringBuilder sb = new StringBuilder();

                // Checked AMC ids are joined with trailing commas and the last comma is cut when
                // the listener is called, so ids 12 and 40 become "12,40". With the group hidden,
                // an empty selectedAmc leaves only a comma, which trims to an empty string.
                if(showAmc){
                    amcCheckedItems = data.get(groupNames.get(0));
                    for (FilterItem fItem: amcCheckedItems) {
                        if (fItem.checked) {
                            sb.append(fItem.id);
                            sb.append(",");
                        }
                    }
                }
                else {
                    sb.append(selectedAmc);
                    sb.append(",");
                }
                StringBuilder sbOption = new StringBuilder();
                ArrayList<FilterItem> optionCheckedItems;

                if(showAmc)
                    optionCheckedItems = data.get(groupNames.get(2));
                else
                    optionCheckedItems = data.get(groupNames.get(1));

                // A checked first option stands for all: every option not named all is quoted and
                // joined, for example "Growth","Dividend". Otherwise only the first checked option
                // is sent, quoted, and the loop stops there.
                boolean all = optionCheckedItems.get(0).checked;
                for(FilterItem fItem: optionCheckedItems) {

                    if(all) {
                        if(!fItem.name.equalsIgnoreCase("all")) {
                            sbOption.append("\"");
                            sbOption.append(fItem.name);
                            sbOption.append("\",");
                        }
                    } else {
                        if (fItem.checked) {
                            sbOption.append("\"");
                            sbOption.append(fItem.name);
                            sbOption.append("\"");
                            break;
                        }
                    }
                }
                String strOption = sbOption.toString();
                // Drops the trailing comma the all branch leaves; a single quoted name has no
                // comma and is kept whole.
                if (strOption.contains(","))
                    strOption = strOption.substring(0, strOption.length() - 1);

                LogHelper.logInfo("abc","scheme option  "+strOption);

                ArrayList<FilterItem> catSubcatCheckedItems;

                StringBuilder ratings = new StringBuilder();

                // In the insertion order above these positions are the Ratings group, so the
                // checked rating names form the comma-joined categories string.
                if(showAmc)
                    catSubcatCheckedItems = data.get(groupNames.get(1));
                else
                    catSubcatCheckedItems = data.get(groupNames.get(0));

                for (FilterItem fItem: catSubcatCheckedItems) {
                    if (fItem.checked) {
                        ratings.append(fItem.name);
                        ratings.append(",");
                    }
                }
                String categories = "";
                if(ratings.length() > 0)
                    categories = ratings.toString().substring(0, ratings.toString().length() - 1);

                ArrayList<FilterItem> subCatCheckedItems;

                // These positions hold the Category/Sub-category group.
                if(showAmc)
                    subCatCheckedItems = data.get(groupNames.get(3));
                else
                    subCatCheckedItems = data.get(groupNames.get(2));

                HashMap<String, ArrayList<String>> catSubCatHashMap = new HashMap<>();

                // A checked category with no sub-items maps to an empty list; otherwise it maps to
                // its checked sub-item names in lower case, leaving out all. Unchecked categories
                // are absent from the map.
                for(FilterItem fItem: subCatCheckedItems) {
                    if(fItem.checked) {

                        if(fItem.subItems.size() == 0) {
                            catSubCatHashMap.put(fItem.name, new ArrayList<String>(0));
                        } else {
                            ArrayList<String> subCats = new ArrayList<>();
                            for (FilterSubItem fSubItem: fItem.subItems)
                                if(fSubItem.checked) {
                                    if(!fSubItem.name.toLowerCase(Locale.US).equals("all"))
                                        subCats.add(fSubItem.name.toLowerCase(Locale.US));
                                }
                            catSubCatHashMap.put(fItem.name, subCats);
                        }
                    }
                }
                filterListener.onFilterChanged(sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "" , strOption, categories, adapter.allChecked, catSubCatHashMap);
            }
        });

        return v;
    }
}

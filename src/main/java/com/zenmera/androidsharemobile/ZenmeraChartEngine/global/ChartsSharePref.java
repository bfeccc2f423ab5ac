/*
 * Wraps several private SharedPreferences files used by the chart screens, one per setting group.
 * Simple values are stored directly, and lists or maps are stored as JSON through Gson. The
 * constructor opens all the files from the given context; getters supply defaults when nothing is
 * stored, and setters write asynchronously with apply. The chart settings map lives in a static
 * cache shared by all instances: getSettings replaces it with a fresh parse and returns it, and
 * saveSettings writes a given map back as JSON.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import app.chart.series.SeriesInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ChartsSharePref {

    private Context context;
    /**
     * Static, so each new instance reassigns the single handle that all instances use for the
     * settings file.
     */
    private static SharedPreferences settingsPrefs;
    private SharedPreferences tickSizePrefs;
    public SharedPreferences periodPrefs;

    public SharedPreferences priceTypePrefs;
    private SharedPreferences volumePrefs;
    private SharedPreferences selectedPositionPrefs;
    private SharedPreferences openToastPrefs;
    private SharedPreferences closeToastPrefs;
    private SharedPreferences ordersFirstTimePrefs;

    /**
     * Shared by all instances and returned directly by getSettings, so every caller holds, and may
     * change, the same object.
     */
    private static HashMap<String, String> settingsCache = new HashMap<>();

    public ChartsSharePref(Context context) {
        this.context = context;
        tickSizePrefs = this.context.getSharedPreferences("chart_tick_size", Context.MODE_PRIVATE);
        periodPrefs = this.context.getSharedPreferences("chart_period", Context.MODE_PRIVATE);
        priceTypePrefs = this.context.getSharedPreferences("price_type", Context.MODE_PRIVATE);
        volumePrefs = this.context.getSharedPreferences("volume_setting", Context.MODE_PRIVATE);
        selectedPositionPrefs = this.context.getSharedPreferences("chart_selected_position",Context.MODE_PRIVATE);
        openToastPrefs= this.context.getSharedPreferences("hide_double_tap_open_chart_toast",Context.MODE_PRIVATE);
        closeToastPrefs= this.context.getSharedPreferences("hide_double_tap_close_chart_toast",Context.MODE_PRIVATE);
        ordersFirstTimePrefs = this.context.getSharedPreferences("isChartOrdersFirstTime", Context.MODE_PRIVATE);
        settingsPrefs = this.context.getSharedPreferences("chart_settings_info", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to false. If the read throws, for example because the key holds a non-boolean
     * value, the error is logged, the whole file is cleared and false is returned.
     */
    public boolean isOpenToastHidden(){
        boolean isHidden = false;
        try
        {
            isHidden = openToastPrefs.getBoolean( "hide_double_tap_open_chart_toast", false);
        }catch(Exception e)
        {
            ExceptionLogger.logException(e);
            openToastPrefs.edit().clear().apply();
            isHidden = false;
        }
        return isHidden;
    }

    /**
     * Same handling as isOpenToastHidden, applied to the close-chart toast file.
     */
    public boolean isCloseToastHidden(){
        boolean isHidden = false;
        try
        {
            isHidden = closeToastPrefs.getBoolean( "hide_double_tap_close_chart_toast", false);
        }catch(Exception e)
        {
            ExceptionLogger.logException(e);
            closeToastPrefs.edit().clear().apply();
            isHidden = false;
        }
        return isHidden;
    }

    /**
     * Returns two entries: index 0 is the selected position (default 2), and index 1 is the tick
     * position, whose default is 1 when the stored version flag is 2 and 2 otherwise.
     */
    public Vector<Integer> getSelectedPositions(){

        Vector<Integer> selectedPosition = new Vector<Integer>();
        selectedPosition.addElement(selectedPositionPrefs.getInt( "chart_selected_position",2));

        if(getNewVersion() == 2)
            selectedPosition.addElement(selectedPositionPrefs.getInt( "chart_tick_position",1));
        else
            selectedPosition.addElement(selectedPositionPrefs.getInt( "chart_tick_position",2));

        return selectedPosition;
    }

    public boolean isOrdersFirstTime(){
        return ordersFirstTimePrefs.getBoolean("isChartOrdersFirstTime", true);
    }

    /**
     * Parses the stored JSON tick list and adjusts two kinds of entries before returning it.
     * Returns null when nothing is stored (the "N/A" default), or after logging when parsing or
     * adjusting throws.
     */
    public ArrayList<SeriesInfo> getTickList(){
        try{

            Type listType;
            Gson gson = new Gson();

            String jsonTicks = tickSizePrefs.getString("chart_tick_size", "N/A");

            if(!jsonTicks.equals("N/A"))
            {
                listType = new TypeToken<ArrayList<SeriesInfo>>() {}.getType();
                ArrayList<SeriesInfo> listOfSeries =  gson.fromJson(jsonTicks, listType);

                for(int i=0; i<listOfSeries.size(); i++)
                {
                    LogHelper.logInfo("xyz","Get Tick List from SF "+listOfSeries.get(i).getName());
                    // An entry named "Daily(All)", in any letter case, is renamed "Daily" and
                    // labelled with the resource entry name of the first icon in menu_ticks_icon.
                    if(listOfSeries.get(i).getName().equalsIgnoreCase("Daily(All)")){
                        listOfSeries.get(i).setName("Daily");
                        TypedArray ta = context.getResources().obtainTypedArray(R.array.menu_ticks_icon);
                        // getResourceId returns -1 if the first item is not a resource reference;
                        // getResourceEntryName then throws, and the method returns null.
                        int id = ta.getResourceId(0, -1);
                        ta.recycle();
                        listOfSeries.get(i).label = context.getResources().getResourceEntryName(id);
                    }
                    // Matched case-sensitively; the "More" entry gets size and index equal to the
                    // menu_ticks count minus 2, so 9 items give 7.
                    if(listOfSeries.get(i).getName().equals("More")){
                        String[] items = context.getResources().getStringArray(R.array.menu_ticks);
                        listOfSeries.get(i).setSize(items.length-2);
                        listOfSeries.get(i).index = items.length-2;
                    }
                }
                return listOfSeries;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Returns 0 when no version flag has been saved.
     */
    public int getNewVersion(){
        return tickSizePrefs.getInt("isNewVersion",0);
    }


    /**
     * Reparses the stored JSON on every call and replaces the static cache with the result. When
     * nothing is stored or the parse yields null, a new empty map is used instead, so the returned
     * map is not null.
     */
    public HashMap<String, String> getSettings() {
        Gson gson = new Gson();
        if (settingsPrefs != null) {
            String json = settingsPrefs.getString("chart_settings_info", "");
            Type listType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            settingsCache = gson.fromJson(json, listType);
            if(settingsCache == null) {
                settingsCache = new HashMap<>();
            }
        }
        return settingsCache;
    }

    /**
     * Stores the period name and its day count together in the chart_period file.
     */
    public void savePeriod(String period, int val) {
        try {
            SharedPreferences.Editor editor = periodPrefs.edit();
            editor.putString("chart_period", period);
            editor.putInt("chart_no_days", val);
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Serialises the whole map to JSON, replacing the previously stored value that getSettings
     * reads.
     */
    public void saveSettings(HashMap<String, String> settingsMap) {
        SharedPreferences.Editor editor = settingsPrefs.edit();
        Gson gson = new Gson();
        String newJson = gson.toJson(settingsMap);
        editor.putString("chart_settings_info", newJson);
        editor.apply();
    }

    /**
     * Writes the pair that getSelectedPositions reads back: p as index 0 and i as index 1.
     */
    public void saveSelectedPositions(int p, int i){
        SharedPreferences.Editor editor = selectedPositionPrefs.edit();
        editor.putInt("chart_selected_position",p);
        editor.putInt("chart_tick_position",i);
        editor.apply();
    }

    public void savePriceType(String type){
        try{
            SharedPreferences.Editor editor = priceTypePrefs.edit();
            editor.putString("price_type",type);
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stores the list as JSON under chart_tick_size, so getTickList finds a stored value instead
     * of the "N/A" default.
     */
    public void saveTickList(ArrayList<SeriesInfo> listOfSeries){
        try{
            SharedPreferences.Editor editor = tickSizePrefs.edit();
            Gson gson = new Gson();
            String newJson = gson.toJson(listOfSeries);
            editor.putString( "chart_tick_size", newJson );
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The byte is widened to an int; getSelectedPositions compares the stored value with 2.
     */
    public void saveNewVersion(byte b){
        SharedPreferences.Editor editor = tickSizePrefs.edit();
        editor.putInt( "isNewVersion", b );
        editor.apply();
    }

    /**
     * Read back by isOpenToastHidden under the same key.
     */
    public void setOpenToastHidden(Boolean isHidden){
        SharedPreferences.Editor editor = openToastPrefs.edit();
        editor.putBoolean( "hide_double_tap_open_chart_toast", isHidden );
        editor.apply();
    }

    /**
     * Read back by isCloseToastHidden under the same key.
     */
    public void setCloseToastHidden(Boolean isHidden){
        SharedPreferences.Editor editor = closeToastPrefs.edit();
        editor.putBoolean( "hide_double_tap_close_chart_toast", isHidden );
        editor.apply();
    }
}

/*
 * Hands out numbered tool keys per type from one shared instance. toolIDMap records the highest
 * number seen for each type. getToolKey builds a key from the type's toString plus a number from
 * increment, which first reuses any gap in toolsMap. setToolKey folds supplied keys into the same
 * record, and ResetIDs clears it.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.HashMap;

public class ToolID {

    private final String LOG_TAG = this.getClass().getSimpleName();

    private static ToolID instance;
    public HashMap<ToolType2, Integer> toolIDMap = new HashMap<ToolType2, Integer>();

    private ToolID(){

    }

    public static synchronized ToolID getInstance(){
        if(instance==null){
            instance = new ToolID();
        }
        return instance;
    }

    /**
     * The first request for a type records 0 and returns 0 without checking toolsMap. Later
     * requests scan from 0 up to the recorded number and return the first number whose key is
     * absent: with 2 recorded and the keys for 0 and 2 present, the result is 1 and the record
     * stays at 2. Only when there is no gap is the record raised by one and returned.
     */
    private synchronized int increment(ToolType2 type, HashMap<String, AbstractTool> toolsMap){
        int toolID = 0;
        if(toolIDMap.containsKey(type)){
            int lastIncremented = toolIDMap.get(type);
            for(int i=0; i<=lastIncremented; i++){
                if(!toolsMap.containsKey(type.toString()+i)){
                    return i;
                }
            }

            lastIncremented++;
            toolIDMap.put(type, lastIncremented);
            return lastIncremented;
        }else{
            toolIDMap.put(type, 0);
        }
        return toolID;
    }

    public void ResetIDs(){
        toolIDMap.clear();
    }

    public String getToolKey(ToolType2 type, HashMap<String, AbstractTool> toolsMap){
        // The crosshair key carries no number, so every call for that type returns the same key.
        if(type==ToolType2.CROSS_HAIR){
            return type.toString();
        }
        return type.toString()+increment(type, toolsMap);
    }

    public void setToolKey(ToolType2 type, String newToolKey){
        try {
            // The lookaround split cuts where a non-digit meets a digit, so "TREND_LINE7" gives
            // ["TREND_LINE", "7"] and id 7. A key with no such boundary, or whose second part
            // isn't a plain number, throws here and is only logged.
            String val = newToolKey.split("(?<=\\D)(?=\\d)")[1];
            int toolId = Integer.parseInt(val);
            // The record only grows; a supplied id lower than the current one leaves it unchanged.
            if (toolIDMap.containsKey(type)) {
                if (toolId > toolIDMap.get(type)) {
                    toolIDMap.put(type, toolId);
                }
            } else {
                toolIDMap.put(type, toolId);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            LogHelper.logError(LOG_TAG," "+e.getMessage());
        }
    }


}

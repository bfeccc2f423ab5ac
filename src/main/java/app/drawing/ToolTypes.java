/*
 * Groups string constants for tool setting keys and types, and works on lists of ToolSetting by
 * their type field. sortByType regroups a list in a fixed type order. The count methods and
 * indexOfButton scan a list. parsePairs turns a comma-separated "value|flag" string into
 * FloatBoolPair objects. The constants are instance fields, so callers need a ToolTypes instance
 * to reach them.
 */
package app.drawing;

import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

// Holds constant strings for the keys and types of tool settings
public class ToolTypes {
    /**
     * Keys name particular settings; the constants from titleType on are values compared with
     * ToolSetting.type.
     */
    public final String fibSeriesKey = "fibseries";
    public final String toolColorKey = "fiblinetoolcolor";
    public final String labelColorKey = "fiblinelabelcolor";
    public final String leftExtensionKey = "fiblineleftextension";
    public final String rightExtensionKey = "fiblinerightextension";
    public final String fibShadedBgKey = "fibshaddedbg";

    public final String titleType = "TITLE";
    public final String editDeleteCheckboxType = "EDIT_DELETE_CHECKBOX";
    public final String buttonType = "BUTTON";
    public final String colorPickerType = "COLOR_PICKER";
    public final String checkboxType = "CHECKBOX";
    public final String toolColorType = "TOOL_COLOR";
    public final String leftExtensionType = "LEFT_EXTENSION";
    public final String rightExtensionType = "RIGHT_EXTENSION";

    // Sorts the passed tool settings list in place by type
    public ArrayList<ToolSetting> sortByType(ArrayList<ToolSetting> toolSettingList){
        try{
            // Create 5 lists for the 5 corresponding types
            ArrayList<ToolSetting> titleList = new ArrayList<ToolSetting>();
            ArrayList<ToolSetting> editDeleteList = new ArrayList<ToolSetting>();
            ArrayList<ToolSetting> buttonList = new ArrayList<ToolSetting>();
            ArrayList<ToolSetting> colorList = new ArrayList<ToolSetting>();
            ArrayList<ToolSetting> checkList = new ArrayList<ToolSetting>();

            ToolTypes toolTypes = new ToolTypes();

            // Each setting joins the first group its type matches, keeping its order within that
            // group; settings of any other type, such as TOOL_COLOR, LEFT_EXTENSION or
            // RIGHT_EXTENSION, join no group and are gone after the clear.
            for (int i = 0; i < toolSettingList.size(); i++){
                if (toolSettingList.get(i).type.equals(titleType)){
                    titleList.add(toolSettingList.get(i));
                }else if (toolSettingList.get(i).type.equals(editDeleteCheckboxType)){
                    editDeleteList.add(toolSettingList.get(i));
                }else if (toolSettingList.get(i).type.equals(buttonType)){
                    buttonList.add(toolSettingList.get(i));
                }else if (toolSettingList.get(i).type.equals(colorPickerType)){
                    colorList.add(toolSettingList.get(i));
                }else if (toolSettingList.get(i).type.equals(checkboxType)){
                    checkList.add(toolSettingList.get(i));
                }
            }

            // Clear original tool setting list
            toolSettingList.clear();

            // Add sorted arraylists to the original list
            toolSettingList.addAll(titleList);
            toolSettingList.addAll(editDeleteList);
            toolSettingList.addAll(buttonList);
            toolSettingList.addAll(colorList);
            toolSettingList.addAll(checkList);
        }catch (Exception e){
            // A null setting or type throws during the scan, before the clear, so the passed list
            // keeps its contents while the caller gets an empty list.
            ExceptionLogger.logException(e);
            return new ArrayList<ToolSetting>();
        }

        return toolSettingList;
    }

    /**
     * Example: "0.5|true,1|false" gives (0.5, true) and (1.0, false); Boolean.parseBoolean yields
     * false for anything other than "true" in any case. Nothing is caught here, so an empty
     * string, a bad number or a part with no "|" throws to the caller.
     */
    public List<FloatBoolPair> parsePairs(String pairString){
        List<FloatBoolPair> pairs = new ArrayList<FloatBoolPair>();
        String[] components = pairString.split(",");
        for (String comp : components){
            // Pattern.quote is needed because a bare "|" is regex alternation and would split
            // between every character.
            String[] values = comp.split(Pattern.quote("|"));
            float key = Float.parseFloat(values[0]);
            boolean val = Boolean.parseBoolean(values[1]);
            pairs.add(new FloatBoolPair(key,val));
        }
        return pairs;
    }

    /**
     * Counts EDIT_DELETE_CHECKBOX settings; if an element or its type is null, the count reached
     * so far is returned.
     */
    public int countEditDeleteCheckboxes(ArrayList<ToolSetting> list){
        int toolCount;
        toolCount = 0;
        try{
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).type.equals(editDeleteCheckboxType)){
                    toolCount++;
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return toolCount;
    }

    public byte countCheckedEditDelete(ArrayList<ToolSetting> toolCheckList){
        int toolCount;
        toolCount = 0;
        try{
            for (int i = 0; i < toolCheckList.size(); i++){
                ToolSetting toolSetting = toolCheckList.get(i);
                // A null checked value counts as unchecked.
                if (toolSetting.type.equals(editDeleteCheckboxType) && Boolean.TRUE.equals(toolSetting.checked)){
                    toolCount++;
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        // Narrowed to byte, so the count is exact only up to 127.
        return (byte)toolCount;
    }

    // Index of the first button setting, or 1 if there is none
    public int indexOfButton(ArrayList<ToolSetting> list){
        // The fallback of 1 is returned both when no button exists and when the scan throws.
        int result = 1;
        try{
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).type.equals(buttonType)){
                    return i;
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return result;
    }
}

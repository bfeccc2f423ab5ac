/*
 * Pairs a float with an on/off flag, printed as "value|enabled", the form ToolTypes.parsePairs
 * reads back.
 */
package app.drawing;

public class FloatBoolPair {
    public Float value;
    public Boolean enabled;
    public FloatBoolPair(Float value, Boolean enabled){
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public String toString(){
        return value+"|"+enabled.toString();
    }
}

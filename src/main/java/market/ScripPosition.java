package market;

import com.zenmera.genericmodule.CommonModels.IScrip;

/**
 * Plain holder; lotSize and quantity are not checked against each other.
 */
public class ScripPosition {
    public IScrip scrip;
    public int lotSize;
    public int quantity;
}

package market;

import com.zenmera.genericmodule.CommonModels.IScrip;

/**
 * Plain holder; lotSize and quantity are not checked against each other.
 */
public class ScripPosition {
    public IScrip scrip;
    public int lotSize;
    public int quantity;
    /** Rank of the row's group in an option chain (1 spot, 2 future, 3 to 8 calls and puts); lower sorts first. */
    public int groupPriority;
    /** Order inside the group. */
    public int orderInGroup;
}

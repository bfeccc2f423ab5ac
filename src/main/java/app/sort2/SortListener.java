/*
 * Callback for the sort sheet: a chosen sort, a filter choice, and closing the sheet.
 */
package app.sort2;

import java.util.ArrayList;
import java.util.HashMap;

public interface SortListener {
    void onSortChanged(int sortById, int sortOrder, byte orderValue);
    void onFilterChanged(String status, String category, String plan, boolean ownSchemesOnly, HashMap<String, ArrayList<String>> fullList);
    void onDismiss();
}

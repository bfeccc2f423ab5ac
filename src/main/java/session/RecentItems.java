/*
 * Lazily created, process-wide holder of a mutable string list that callers read and change
 * directly. getInstance is not synchronized.
 */
package session;

import java.util.ArrayList;

public class RecentItems {
    private static RecentItems instance;

    public ArrayList<String> items = new ArrayList<>();

    public static RecentItems getInstance()
    {
        if(instance == null)
            instance = new RecentItems();
        return instance;
    }
}

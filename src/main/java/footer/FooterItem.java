/*
 * Holds one footer sheet entry's label, icons, key and state.
 */
package footer;

public class FooterItem {
    String label;
    int grayIconRes;
    int orangeIconRes;
    int tabPosition;
    String key;
    boolean collapse;
    boolean selected;
}

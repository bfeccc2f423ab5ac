/*
 * Receives the option applied in the movers panel, and requests to close the panel.
 */
package app.movers;

import app.quote3.SelectableItem;

public interface NavigationListener {
    void onApply(SelectableItem item);
    void onPanelClosed();
}

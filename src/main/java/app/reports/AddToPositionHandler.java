/*
 * Session callback for the Add to Position menu choice. On success, if the owner fragment is still
 * attached, it opens an order for the menu's position and total quantity. Failure does nothing.
 */
package app.reports;

import app.service.AppHelper2;

class AddToPositionHandler implements AppHelper2.SessionCallback {
    final NetPositionMenuListener menu;

    AddToPositionHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onSuccess2() {
        if (!menu.owner.isAdded()) return;
        NetPositionMenuListener m = menu;
        m.owner.openOrderForPosition(m.position, m.totalQty);
    }

    @Override
    public void onFailure() {
    }
}

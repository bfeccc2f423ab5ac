/*
 * Session callback for Trailing SquareOff. If the owner fragment is still attached, it squares off
 * the BigTrade position with the menu's quantity, total quantity and order tag.
 */
package app.reports;

import app.service.AppHelper2;

class TrailingSquareOffHandler implements AppHelper2.SessionCallback {
    final NetPositionMenuListener menu;

    TrailingSquareOffHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onSuccess2() {
        if (!menu.owner.isAdded()) return;
        NetPositionMenuListener m = menu;
        m.owner.squareOffBigTrade(m.position, m.quantity, m.totalQty, m.orderTag);
    }

    @Override
    public void onFailure() {
    }
}

/*
 * Session callback that, after the two-factor check passes, opens the modify-order screen on the
 * commodity owner for its order. Failure does nothing.
 */
package app.reports;

import app.service.AppHelper2;

class SafeModifyOrderCallback implements AppHelper2.SessionCallback {

    final ScripMenuSafeCallback parent;

    SafeModifyOrderCallback(ScripMenuSafeCallback cb) {
        this.parent = cb;
    }

    @Override
    public void onSuccess2() {
        parent.owner.openModifyOrder(parent.order);
    }

    @Override
    public void onFailure() {
        // no-op
    }
}

/*
 * Session callback that, after the two-factor check passes, opens the cancel-order screen on the
 * commodity owner for its order. Failure does nothing.
 */
package app.reports;

import app.service.AppHelper2;

class SafeCancelOrderCallback implements AppHelper2.SessionCallback {

    final ScripMenuSafeCallback parent;

    SafeCancelOrderCallback(ScripMenuSafeCallback cb) {
        this.parent = cb;
    }

    @Override
    public void onSuccess2() {
        parent.owner.openCancelOrder(parent.order);
    }

    @Override
    public void onFailure() {
        // no-op
    }
}

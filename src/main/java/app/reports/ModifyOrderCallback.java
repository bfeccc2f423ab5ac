/*
 * Session callback that, after the two-factor session check passes, hands the menu's order to the
 * owner fragment's modify handler. Failure does nothing.
 */
package app.reports;

import app.service.AppHelper2;

class ModifyOrderCallback implements AppHelper2.SessionCallback {

    final ScripMenuCallback parent;

    ModifyOrderCallback(ScripMenuCallback menuCallback) {
        parent = menuCallback;
    }

    @Override
    public void onSuccess2() {
        parent.owner.handleOrderModify(parent.order);
    }

    @Override
    public void onFailure() {
        // no-op
    }
}

/*
 * Session callback for the Square Off menu choice. After the session check, a detached owner stops
 * it. A position whose symbol is BIGTRADE+, in any letter case, only gets a long toast; every
 * other position is squared off using its own instrument.
 */
package app.reports;

import android.widget.Toast;

import app.service.AppHelper2;

import com.zenmera.androidsharemobile.R;

class SquareOffHandler implements AppHelper2.SessionCallback {
    final NetPositionMenuListener menu;

    SquareOffHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onSuccess2() {
        if (!menu.owner.isAdded()) return;
        if (menu.position.symbol.equalsIgnoreCase("BIGTRADE+")) {
            AppHelper2.getInstance().showToast(
                    menu.owner.getActivity(),
                    menu.owner.getString(R.string.eqBigtradeplusTurnOverMsg), Toast.LENGTH_LONG);
        } else {
            NetPositionMenuListener m = menu;
            m.owner.squareOffPosition(m.position, m.position.instrument,
                    m.quantity, m.totalQty);
        }
    }

    @Override
    public void onFailure() {
    }
}

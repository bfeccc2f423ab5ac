/*
 * Session callback for menu code -101. On success it looks up the scrip for the stored scrip code
 * on the BC exchange, then squares off the menu's position with that scrip, the quantity and the
 * total quantity. Failure is ignored.
 */
package app.reports;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.master2.ScripRepository;
import app.service.AppHelper2;

class BseOrderHandler implements AppHelper2.SessionCallback {
    final NetPositionMenuListener menu;

    BseOrderHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onSuccess2() {
        IScrip scrip = ScripRepository.getInstance().resolveScrip(
                menu.owner.getActivity(),
                Exchanges.BC.getValue(),
                menu.scripCode);
        NetPositionMenuListener m = menu;
        m.owner.squareOffPosition(m.position, scrip, m.quantity, m.totalQty);
    }

    @Override
    public void onFailure() {
    }
}

/*
 * Session callback for menu code -102. On success it looks up the scrip for the stored scrip code
 * on the NC exchange, then squares off the menu's position with that scrip, the quantity and the
 * total quantity. Failure is ignored.
 */
package app.reports;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.master2.ScripRepository;
import app.service.AppHelper2;

class NseOrderHandler implements AppHelper2.SessionCallback {
    final NetPositionMenuListener menu;

    NseOrderHandler(NetPositionMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onSuccess2() {
        IScrip scrip = ScripRepository.getInstance().resolveScrip(
                menu.owner.getActivity(),
                Exchanges.NC.getValue(),
                menu.scripCode);
        NetPositionMenuListener m = menu;
        m.owner.squareOffPosition(m.position, scrip, m.quantity, m.totalQty);
    }

    @Override
    public void onFailure() {
    }
}

/*
 * Notified with the toggled TooltipPopup and a boolean asc flag.
 */
package app.codec;

import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;

public interface TooltipCallback {
    void onTooltipToggle(TooltipPopup tooltip, boolean asc);
}

/*
 * Pairs an IScrip with display text and four float figures for one quote.
 */
package trading;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class ScripQuote {

    public IScrip scrip;
    public String displayName;
    public String note;
    public float changePercent;
    public float volume;
    public float openInterest;
    public float turnover;

    /**
     * The texts start as "N/A" and every figure starts at 0.
     */
    public ScripQuote(IScrip scrip) {
        this.scrip = scrip;
        displayName = "N/A";
        note = "N/A";
        changePercent = 0.0f;
        volume = 0.0f;
        openInterest = 0.0f;
        turnover = 0.0f;
    }

}

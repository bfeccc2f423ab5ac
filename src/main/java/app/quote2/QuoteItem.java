/*
 * Pairs an instrument with its quote snapshot; both public fields start null.
 */
package app.quote2;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class QuoteItem {
    public IScrip scrip;
    public QuoteSnapshot quote;
}

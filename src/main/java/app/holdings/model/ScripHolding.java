/*
 * Plain data holder that pairs a scrip with a category; its display fields start as "N/A" and its
 * text colour starts at a fixed default until a caller fills them in.
 */
package app.holdings.model;

import android.graphics.Color;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class ScripHolding {

    public IScrip scrip;
    public String companyName = "N/A";
    public String sectorName = "N/A";
    public String isin = "N/A";
    public String category;
    public float weight;
    public float netChange;

    public float percentChange;
    public int textColor = Color.parseColor("#5d5d5d");

    public ScripHolding(IScrip scrip, String category) {
        this.scrip = scrip;
        this.category = category;
    }
}

/*
 * Holds one IPO category's limits and pricing as raw strings, with no parsing or validation. It is
 * built either from seven positional values, as the '-' split in IpoDetails.populateFromModel
 * does, or from a JSON object of category keys. It is Serializable so it can travel inside an
 * IpoDetails.
 */
package app.ipo;

import app.util.ExceptionLogger;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryInfo implements Serializable {
    private String maxShares;
    private String shortName;
    private String allowed;
    private String discountPrice;
    private String name;
    private String minShares;
    private String maxAmount;

    public CategoryInfo(String maxShares, String shortName, String allowed, String discountPrice,
            String name, String minShares, String maxAmount) {
        this.maxShares = maxShares;
        this.shortName = shortName;
        this.allowed = allowed;
        this.discountPrice = discountPrice;
        this.name = name;
        this.minShares = minShares;
        this.maxAmount = maxAmount;
    }

    public String getAllowed() {
        return this.allowed;
    }

    public String getDiscountPrice() {
        return this.discountPrice;
    }

    public String getMaxAmount() {
        return this.maxAmount;
    }

    public String getMaxShares() {
        return this.maxShares;
    }

    public String getMinShares() {
        return this.minShares;
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        return this.shortName;
    }

    /**
     * Reads the keys in the order below; org.json getString throws on a missing key, so that field
     * and all later ones stay null.
     */
    public CategoryInfo(JSONObject obj) {
        try {
            this.maxShares = obj.getString("categoryMaxShares");
            this.shortName = obj.getString("categoryShortName");
            this.allowed = obj.getString("categoryAllowed");
            this.name = obj.getString("categoryName");
            this.minShares = obj.getString("categoryMinShares");
            this.maxAmount = obj.getString("categoryMaxAmount");
            this.discountPrice = obj.getString("categorydiscountprice");
        } catch (Exception e) {
            // The error is logged, not rethrown, so callers get a partly filled object rather than
            // an exception.
            ExceptionLogger.logException(e);
        }
    }
}

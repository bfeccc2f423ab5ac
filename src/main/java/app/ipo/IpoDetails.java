/*
 * Models one IPO entry as display strings, filled either from a notification model or from a JSON
 * row whose key layout is picked by an integer type. The JSON constructor reads a different key
 * set per type. For type 0 it also parses the nested category list and records the company code in
 * the RecentItems singleton. populateFromModel builds the category list from a packed '_'/'-'
 * string instead of JSON. Parsing failures are logged and leave the remaining fields null rather
 * than throwing.
 */
package app.ipo;

import android.text.TextUtils;

import com.zenmera.androidsharemobile.Notifications.Model.NotificationCustomFieldModel;

import app.util.ExceptionLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import session.RecentItems;

public class IpoDetails implements Serializable {
    public String bseCode;
    /**
     * Raw category text as received; categoryJson is the same text with every backslash removed,
     * ready for JSONArray.
     */
    private String categoryDetails;
    private String categoryJson;
    private String closeDate;
    private String companyCode;
    private String companyName;
    private String currentPrice;
    private String ipoId;
    private String issueEndDate;
    private String issuePrice;
    private String issueSize;
    private String issueStartDate;
    private String listPrice;
    private String listingDate;
    private String minimumLot;
    public String nseCode;
    private String openDate;
    private String preOrderDateTime;
    private String preOrderRemarks;
    private String priceBand;
    /**
     * Starts empty, so callers can iterate it even when no categories were parsed;
     * populateFromModel may replace the list, while the type 0 constructor appends to it.
     */
    public ArrayList<CategoryInfo> categories = new ArrayList<CategoryInfo>();

    public IpoDetails() {
    }

    public String getCategoryDetails() {
        return this.categoryDetails;
    }

    public String getCloseDate() {
        return this.closeDate;
    }

    public String getCurrentPrice() {
        return this.currentPrice;
    }

    public String getCompanyCode() {
        return this.companyCode;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getIpoId() {
        return this.ipoId;
    }

    public String getIssueEndDate() {
        return this.issueEndDate;
    }

    public String getIssuePrice() {
        return this.issuePrice;
    }

    public String getIssueSize() {
        return this.issueSize;
    }

    public String getIssueStartDate() {
        return this.issueStartDate;
    }

    public String getListPrice() {
        return this.listPrice;
    }

    public String getListingDate() {
        return this.listingDate;
    }

    public String getMinimumLot() {
        return this.minimumLot;
    }

    public String getOpenDate() {
        return this.openDate;
    }

    public String getPreOrderDateTime() {
        return this.preOrderDateTime;
    }

    public String getPreOrderRemarks() {
        return this.preOrderRemarks;
    }

    /**
     * Spaces the separator for display: null or text already containing " - " comes back
     * unchanged, "100-120" becomes "100 - 120", every other '-' is spaced too, and text without
     * '-' is returned as is.
     */
    public String getFormattedPriceBand() {
        String band = this.priceBand;
        if (band == null || band.contains(" - ")) {
            return band;
        }
        if (this.priceBand.contains("-")) {
            return this.priceBand.replace("-", " - ");
        }
        return priceBand;
    }

    /**
     * ipoId, companyName, minimumLot and priceBand are overwritten even when the model returns
     * null. Categories and companyCode are replaced only when the incoming text is non-empty, so
     * earlier values survive an empty field.
     */
    public void populateFromModel(NotificationCustomFieldModel model) {
        this.ipoId = model.getIpoId();
        this.companyName = model.getCompanyName();
        this.minimumLot = model.getMinimumLot();
        this.priceBand = model.getPriceBand();
        String categoryInfo = model.getCategoryDetails();
        String code = model.getCompanyCode();
        if (!TextUtils.isEmpty(categoryInfo)) {
            // Categories are separated by '_', their seven fields by '-'
            String[] categories = categoryInfo.split("_");
            ArrayList<CategoryInfo> infos = new ArrayList<CategoryInfo>();
            for (int i = 0; i < categories.length; i++) {
                // Each category needs at least seven '-' parts, and shorter ones are skipped. The
                // -1 limit keeps trailing empty parts, so an empty last field is kept as "".
                // A value that itself contains '-' shifts every later field.
                String[] c = categories[i].split("-", -1);
                if (c.length < 7) {
                    continue;
                }
                // Parts beyond the seventh are ignored; the order matches the positional
                // CategoryInfo constructor: maxShares, shortName, allowed, discountPrice, name,
                // minShares, maxAmount.
                infos.add(new CategoryInfo(c[0], c[1], c[2], c[3], c[4], c[5], c[6]));
            }
            this.categories = infos;
        }
        if (!TextUtils.isEmpty(code)) {
            this.companyCode = code;
        }
    }

    /**
     * type selects which key set is read; a value other than 0, 1 or 2 sets nothing, and a null
     * type throws inside the try and is only logged.
     */
    public IpoDetails(JSONObject itemData, Integer type) {
        try {
            if (type.intValue() == 0) {
                this.preOrderRemarks = itemData.getString("PreOrderRemarks");
                this.priceBand = itemData.getString("PriceBand");
                this.issueStartDate = itemData.getString("IssueStartDate");
                this.companyName = itemData.getString("CompanyName");
                this.preOrderDateTime = itemData.getString("PreOrderDateTime");
                this.issueEndDate = itemData.getString("IssueEndDate");
                this.ipoId = itemData.getString("IPOId");
                this.minimumLot = itemData.getString("MinimumLot");
                this.companyCode = itemData.getString("CompanyCode");
                this.categoryDetails = itemData.getString("categoryDetails");
                // Escaped quotes such as \" become plain quotes so the text parses as a JSON
                // array; every backslash is dropped, not only those before quotes.
                this.categoryJson = this.categoryDetails.replace("\\", "");
                JSONArray categoryArray = new JSONArray(this.categoryJson);
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    CategoryInfo categoryInfo = new CategoryInfo(categoryObject);
                    this.categories.add(categoryInfo);
                }
                // Runs only if all reads and the category parse above succeeded; the contains
                // check keeps each company code in the shared list at most once.
                if (!RecentItems.getInstance().items.contains(this.companyCode)) {
                    RecentItems.getInstance().items.add(this.companyCode);
                }
            } else if (type.intValue() == 1) {
                this.companyName = itemData.getString("Issue");
                this.openDate = itemData.getString("Open Date");
                this.closeDate = itemData.getString("Close Date");
                this.priceBand = itemData.getString("Offer Price");
                this.issueSize = itemData.getString("issuesize");
                this.minimumLot = itemData.getString("lotsize");
            } else if (type.intValue() == 2) {
                this.companyName = itemData.getString("LongName").toUpperCase(Locale.US);
                this.currentPrice = itemData.getString("CMP");
                // An empty CMP or a value of -1 is shown as "N/A"; otherwise it is rounded to two
                // decimals, e.g. "123.456" becomes "123.46". Locale.US keeps '.' as the decimal
                // separator.
                if (TextUtils.isEmpty(this.currentPrice)) {
                    this.currentPrice = "N/A";
                } else {
                    float cmp = Float.parseFloat(this.currentPrice);
                    if (cmp == -1.0f) {
                        this.currentPrice = "N/A";
                    } else {
                        this.currentPrice = String.format(Locale.US, "%.2f", new Object[] {
                            Float.valueOf(cmp)
                        });
                    }
                }
                // A non-numeric price throws NumberFormatException here, which the catch logs,
                // leaving listPrice, listingDate and the exchange codes null.
                this.issuePrice = String.format(Locale.US, "%.2f", new Object[] {
                    Float.valueOf(Float.parseFloat(itemData.getString("Issue Price")))
                });
                this.listPrice = String.format(Locale.US, "%.2f", new Object[] {
                    Float.valueOf(Float.parseFloat(itemData.getString("List Price")))
                });
                this.listingDate = itemData.getString("ListingDate");
                // The exchange codes are optional and stay null when absent, unlike the keys
                // above, where a missing key makes getString throw.
                if (itemData.has("bsecode")) {
                    this.bseCode = itemData.getString("bsecode");
                }
                if (itemData.has("nsecode")) {
                    this.nseCode = itemData.getString("nsecode");
                }
                // When present, Issue overrides the LongName value set at the start of this
                // branch.
                if (itemData.has("Issue"))
                    this.companyName = itemData.getString("Issue").toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a caller gets an object holding only the fields
            // read before the failure rather than an exception.
            ExceptionLogger.logException(e);
        }
    }
}

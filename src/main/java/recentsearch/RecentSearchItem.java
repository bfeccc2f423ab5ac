package recentsearch;

/**
 * One entry of the mutual-fund search history, saved as JSON under "RECENT_SEARCH". It keeps the
 * fields of the picked search row that are needed to run the same search again: the row type
 * (100 for a single scheme, 1 to 6 for the AMC, category and sub-category groups), the AMC code,
 * category, sub-category, the scheme option filter, the scheme id and its research flag.
 */
public class RecentSearchItem {
    public int type;
    public String code;
    public String category;
    public String subCategory;
    public String detail;
    private String planName;
    private String schemeId;
    private byte schemeFlag;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    /** 1 when the scheme is a research pick. */
    public byte getSchemeFlag() {
        return schemeFlag;
    }

    public void setSchemeFlag(byte schemeFlag) {
        this.schemeFlag = schemeFlag;
    }
}

package app.melrera.model;

import app.codec.ByteReader;

/**
 * A new fund offer of the NFO feed: scheme, its type and category, and the subscription window.
 */
public class NfoItem {
    private final String schemeName;
    private final String schemeType;
    private final String category;
    private final String openDate;
    private final String closeDate;

    /** Reads one record of the feed's binary payload; the fields come in this order. */
    public NfoItem(ByteReader reader) {
        schemeName = reader.readPrefixedString();
        schemeType = reader.readPrefixedString();
        category = reader.readPrefixedString();
        openDate = reader.readPrefixedString();
        closeDate = reader.readPrefixedString();
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getSchemeType() {
        return schemeType;
    }

    public String getCategory() {
        return category;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }
}

/*
 * Decodes a Base64 binary record into a portfolio summary with its profile entries. The
 * constructor reads an int header and skips a short. It reads the remaining fields only when the
 * header is positive, in a fixed order that must match the writer; otherwise every field keeps its
 * default. The margin getters hand back the stored text only when it parses as a number.
 */
package portfolio2;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import app.codec.ByteReader;

public class PortfolioSummary {
    long timestamp = 0;
    public String title = "";
    public String code = "";
    public String type = "";
    private String totalMargin = "0";
    public String region = "";
    private String availableMargin = "0";
    public int version = 0;
    public int count = 0;
    public String accountId = "";
    public String clientName = "";
    public String branch = "";
    public List<ProfileEntry> entries = new ArrayList<>();

    /**
     * step must not be null; an empty string leaves all defaults in place.
     */
    public PortfolioSummary(String step) {
        if (step.length() == 0) {
            return;
        }

        byte[] bytes = Base64.decode(step, Base64.DEFAULT);
        ByteReader byteReader = new ByteReader(bytes);
        int magicSymbol = byteReader.readInt();
        byteReader.readShort();
        if (magicSymbol > 0) {
            // The long value is read but not kept
            byteReader.readLong();
            title = byteReader.readPrefixedString();
            type = byteReader.readPrefixedString();
            region = byteReader.readPrefixedString();
            version = byteReader.readInt();
            count = byteReader.readInt();
            accountId = byteReader.readPrefixedString();
            clientName = byteReader.readPrefixedString();
            // A zero or negative count yields an empty list.
            int entryCount = byteReader.readShort();
            entries = readEntries(byteReader, entryCount);
            branch = byteReader.readPrefixedString();
            code = byteReader.readPrefixedString();
            totalMargin = byteReader.readPrefixedString();
            availableMargin = byteReader.readPrefixedString();
        }
    }

    private List<ProfileEntry> readEntries(ByteReader byteReader, int entryCount) {
        List<ProfileEntry> profileEntries = new ArrayList<>();
        for (int i = 0; i < entryCount; i++) {
            // Java evaluates arguments left to right, so the three strings are read as title,
            // value text, then unit.
            ProfileEntry profileEntry = new ProfileEntry(byteReader.readPrefixedString(), byteReader.readPrefixedString(), byteReader.readPrefixedString());
            profileEntries.add(profileEntry);
        }
        return profileEntries;
    }

    /**
     * Returns "0" for empty or non-numeric text: "12.5" stays "12.5" and "abc" gives "0".
     * parseDouble also accepts text such as "NaN" or digits padded with spaces, which is returned
     * as stored.
     */
    public String getAvailableMargin() {
        if (TextUtils.isEmpty(this.availableMargin)) {
            return "0";
        }

        try {
            Double.parseDouble(this.availableMargin);
            return availableMargin;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public String getTotalMargin() {
        if (TextUtils.isEmpty(this.totalMargin)) {
            return "0";
        }

        try {
            Double.parseDouble(this.totalMargin);
            return totalMargin;
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}

/*
 * Carries one news story's image URL, link, title, description, source and timestamp as a
 * Serializable bean with getters and setters. sixBitMax is a standalone helper that computes the
 * largest value six bits can hold.
 */
package app.news;

import java.io.Serializable;

public class NewsItem implements Serializable {
    private String imageUrl;
    private String link;
    private String title;
    private String description;
    private long timestamp;
    private String source;

    // Builds the binary string "111111" and parses it, giving 63
    public static long sixBitMax() {
        String bits = "";

        // Appends one "1" per pass, six passes in all.
        for (int b = 0; b < 6; b++) {
            bits += "1";
        }

        // Read in radix 2, each added '1' doubles the value and adds one: 1, 3, 7, 15, 31, 63.
        return Long.parseLong(bits, 2);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Only title and description appear in the text; the link, image URL, source and timestamp
        // are left out.
        return  "News{" +
                ", news_title='" + title + '\'' +
                ", news_desc='" + description + '\'' +
                '}';
    }
}

/*
 * Holds two strings, trimmed on construction. Null arguments throw.
 */
package app.codec;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first.trim();
        this.second = second.trim();
    }
}

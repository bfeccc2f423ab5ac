/*
 * Plain public-field record; the numbers start at 0 and the strings at null until assigned.
 */
package app.data;

public class OrderSummary {
    public long timestamp;
    public String source;
    public String title;
    public String text;
    public int code;
}

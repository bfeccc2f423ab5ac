/*
 * One series point that can be read as a float or formatted as text by key.
 */
package app.chart.series;

public interface ValueSource {
    float readValue(String key);

    String formatValue(String key);
}

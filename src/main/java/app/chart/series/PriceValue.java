/*
 * Holds one plotted number together with the exchange code that decides its decimal places.
 * readValue returns the number for any key, and formatValue shortens large magnitudes.
 */
package app.chart.series;

import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;

public class PriceValue implements ValueSource {

    public float value;
    public int exchangeCode;
    private int segment;

    /**
     * This constructor stores its timestamp argument as value and also keeps segment. The other
     * constructor leaves segment at 0.
     */
    public PriceValue(int segment, float timestamp, int exchangeCode) {
        this.segment = segment;
        value = timestamp;
        this.exchangeCode = exchangeCode;
    }

    public PriceValue(float value, int exchangeCode) {
        this.value = value;
        this.exchangeCode = exchangeCode;
    }

    @Override
    public float readValue(String key) {
        return value;
    }

    @Override
    public String formatValue(String key) {
        StringBuilder stringBuilder = new StringBuilder();
        float value = this.value;
        try {
            // Thresholds are strict: 25,000,000 gives "2.50Cr", 250,000 gives "2.50Lk", and
            // exactly 100,000 falls through to "100000.00". Formatting uses the default locale, so
            // the decimal separator can vary.
            if (Math.abs(value) > 10000000) {
                stringBuilder.append(String.format("%.2f", value / 10000000f));
                stringBuilder.append("Cr");
            } else if (Math.abs(value) > 100000) {
                stringBuilder.append(String.format("%.2f", value / 100000f));
                stringBuilder.append("Lk");
            } else {
                if (exchangeCode == Exchanges.RN.getValue() || exchangeCode == Exchanges.RM.getValue()) {
                    stringBuilder.append(String.format("%.4f", value));
                } else {
                    stringBuilder.append(String.format("%.2f", value));
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

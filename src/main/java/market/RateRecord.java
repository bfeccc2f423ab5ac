/*
 * Holds a rate, its text form and a precision; getRate returns a re-rounded value instead of the
 * raw field.
 */
package market;

import app.util.ViewUtils2;

public class RateRecord {

    public float rate;
    public String rateText;
    public int precision;

    public int getPrecision() {
        return precision;
    }

    public String getRateText() {
        return rateText;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    public void setRate(float value) {
        rate = value;
    }

    public void setRateText(String value) {
        rateText = value;
    }

    /**
     * The rate goes through ViewUtils2.formatFloat(rate, 4) and is parsed back, so the result can
     * differ from the value given to setRate.
     */
    public float getRate() {
        return Float.parseFloat(ViewUtils2.formatFloat(rate, 4));
    }
}

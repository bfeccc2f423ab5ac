/*
 * Callback receiving a key code and the field's current text.
 */
package app.chart.order;

public interface KeyActionListener {
    void onKeyAction(int keyCode, String fieldValue);
}

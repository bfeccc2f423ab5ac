/*
 * Callback carrying the last tick timestamp and a color value.
 */
package options;

public interface TickListener
{
    void onTickUpdate(long lastTickTimestamp, int color);
}

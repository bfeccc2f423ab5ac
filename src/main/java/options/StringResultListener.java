/*
 * Callback that hands a single string value back to its caller.
 */
package options;

public interface StringResultListener
{
    void onStringResult(String value);
}

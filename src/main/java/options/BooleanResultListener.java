/*
 * Callback that hands a single boolean outcome back to its caller.
 */
package options;

public interface BooleanResultListener
{
    void onBooleanResult(boolean status);
}

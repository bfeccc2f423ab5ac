/*
 * Declares a single-method listener that receives one boolean result.
 */
package app.callback;

public interface BooleanCallback{
   void onResult(boolean b);
}

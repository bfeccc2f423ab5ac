/*
 * Callback interface with a single no-argument onComplete notification method.
 */
package review;

public interface ReviewCallback {
    void onComplete();
}

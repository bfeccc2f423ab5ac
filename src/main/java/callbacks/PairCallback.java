/*
 * Callback that receives two int values in one onPair call.
 */
package callbacks;

public interface PairCallback {
     void onPair(int first, int second);
}

package app.transform;

import track.PriceSource;

/**
 * Maps a long value to a long value for a given PriceSource.
 */
public interface LongTransform {
  /**
   * Implementations may use src to vary the result; the identity transform ignores it.
   */
  long apply(PriceSource src, long value);
}

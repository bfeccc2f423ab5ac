/*
 * LongTransform that returns the value unchanged and ignores the price source.
 */
package app.transform;

import track.PriceSource;

public class IdentityLongTransform implements LongTransform {
  @Override
  public long apply(PriceSource src, long v) {
    return v;
  }
}

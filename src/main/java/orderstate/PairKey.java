/*
 * Holds an immutable key of two DataCharacter values and a ScanRange, with equality and hashing
 * that accept nulls. equals and hashCode use only those three parts, so two keys that differ only
 * in the enabled flag are equal and share a hash. toString prints the range by its row index, or
 * "null" when there is none.
 */
package orderstate;

import com.google.zxing.oned.rss.DataCharacter;
import scanning.ScanRange;

final class PairKey {
  private final DataCharacter first;
  private final DataCharacter second;
  
  private final ScanRange third;
  
  private final boolean enabled;
  
  PairKey(DataCharacter first, DataCharacter second, ScanRange third, boolean enabled) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.enabled = enabled;
  }
  
  public boolean equals(Object other) {
    if (!(other instanceof PairKey))
      return false; 
    PairKey pairKey = (PairKey)other;
    return (objectsEqual(this.first, pairKey.first) && objectsEqual(this.second, pairKey.second) && objectsEqual(this.third, pairKey.third));
  }
  
  ScanRange getThird() {
    return this.third;
  }
  
  public int hashCode() {
    // XORs the three hashes, with null counting as 0. Swapping first and second gives the same
    // hash, but equals still tells the two keys apart.
    return hashOf(this.first) ^ hashOf(this.second) ^ hashOf(this.third);
  }
  
  DataCharacter getFirst() {
    return this.first;
  }
  
  DataCharacter getSecond() {
    return this.second;
  }
  
  public boolean hasNoSecond() {
    return (this.second == null);
  }
  
  public String toString() {
    return new StringBuilder("[ ")
      .append(this.first)
      .append(" , ")
      .append(this.second)
      .append(" : ")
      .append((this.third == null) ? "null" : Integer.valueOf(this.third.getRowIndex()))
      .append(" ]")
      .toString();
  }
  
  /**
   * Two nulls are equal; otherwise the left value's equals decides.
   */
  private static boolean objectsEqual(Object left, Object right) {
    if (left == null)
      return (right == null); 
    return left.equals(right);
  }
  
  private static int hashOf(Object value) {
    return (value == null) ? 0 : value.hashCode();
  }
}

/*
 * Holds a copy of a list of PairKey items together with a version number and an active flag.
 * Equality and hashing use the items and the active flag but not the version, while sameItems
 * compares only the list.
 */
package orderstate;

import java.util.ArrayList;
import java.util.List;

final class Snapshot {
  private final List<PairKey> items;
  
  private final int version;
  
  private final boolean active;
  
  Snapshot(List<PairKey> items, int version, boolean active) {
    // The list is copied, so later changes to the caller's list do not reach this snapshot.
    // getItems still returns this internal copy, not a new one.
    this.items = new ArrayList<>(items);
    this.version = version;
    this.active = active;
  }
  
  public boolean equals(Object other) {
    if (!(other instanceof Snapshot))
      return false; 
    Snapshot snapshot = (Snapshot)other;
    return (this.items.equals(snapshot.getItems()) && this.active == snapshot.active);
  }
  
  List<PairKey> getItems() {
    return this.items;
  }
  
  public int hashCode() {
    return this.items.hashCode() ^ Boolean.valueOf(this.active).hashCode();
  }
  
  int getVersion() {
    return this.version;
  }
  
  boolean sameItems(List<PairKey> otherItems) {
    return this.items.equals(otherItems);
  }
  
  public String toString() {
    return "{ " + this.items + " }";
  }
}

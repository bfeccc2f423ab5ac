/*
 * Holds one scanned row: its index, its counts array, and two ResultPoints at startX and endX that
 * share the y taken from offset. Identity rests on the row index alone, so equals and hashCode
 * treat two ranges on the same row as the same key.
 */
package scanning;

import com.google.zxing.ResultPoint;

/**
 * Row index, counts and the two end points of a scan
 */
public final class ScanRange {

  private final int rowIndex;

  private final int[] counts;

  private final ResultPoint[] points;

  public ScanRange(final int rowIndex, final int[] counts, final int startX,
      final int endX, final int offset) {
    this.rowIndex = rowIndex;
    // Stored and later returned as the same array, so changes made through getCounts show up here.
    this.counts = counts;
    final float y = offset;
    this.points = new ResultPoint[2];
    this.points[0] = new ResultPoint(startX, y);
    this.points[1] = new ResultPoint(endX, y);
  }

  /**
   * @return points of range
   */
  public ResultPoint[] getPoints() {
    return this.points;
  }

  public int[] getCounts() {
    return this.counts;
  }

  /**
   * @return row index src
   */
  public int getRowIndex() {
    return this.rowIndex;
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof ScanRange)) {
      return false;
    }
    return this.rowIndex == ((ScanRange) obj).rowIndex;
  }

  @Override
  public int hashCode() {
    return this.rowIndex;
  }
}

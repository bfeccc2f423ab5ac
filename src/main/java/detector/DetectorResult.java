/*
 * Holds decode's output. The matrix is the last one searched, so when the first pass finds nothing
 * it is the rotated copy, and the point coordinates refer to it.
 */
package detector;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

/**
 * The searched matrix and the point sets found in it.
 */
public final class DetectorResult {

  private final BitMatrix matrix;
  private final List<ResultPoint[]> points;

  public DetectorResult(BitMatrix matrix, List<ResultPoint[]> points) {
    this.matrix = matrix;
    this.points = points;
  }

  public BitMatrix getMatrix() {
    return matrix;
  }

  public List<ResultPoint[]> getPoints() {
    return points;
  }

}

package detector;

import hd.s_2;

import java.util.List;

/**
 * The searched matrix and the point sets found in it.
 */
public final class DetectorResult {

  private final pd.b_2 matrix;
  private final List<s_2[]> points;

  public DetectorResult(pd.b_2 matrix, List<s_2[]> points) {
    this.matrix = matrix;
    this.points = points;
  }

  public pd.b_2 getMatrix() {
    return matrix;
  }

  public List<s_2[]> getPoints() {
    return points;
  }

}

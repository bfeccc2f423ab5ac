package scanning;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

/**
 * <p>
 * Common state and helpers for readers that match bar and space counts
 * against finder and data patterns.
 * </p>
 */
public abstract class BarcodeRowReader extends OneDReader {

  private final int[] widths = new int[4];

  private final int[] rowCounts = new int[8];

  private final float[] errors = new float[4];

  private final float[] bestScores = new float[4];

  private final int[] leftCounts = new int[rowCounts.length / 2];

  private final int[] rightCounts = new int[rowCounts.length / 2];

  protected BarcodeRowReader() {
    super();
  }

  /**
   * Decrements the count whose error is the lowest.
   */
  protected static void decrementLowest(final int[] errors,
      final float[] overallError) {
    // find the lowest error found
    int currentLowIndex = 0;
    float currentLowError = overallError[currentLowIndex];
    for (int i = 1; i < errors.length; i++) {
      if (overallError[i] < currentLowError) {
        currentLowIndex = i;
        currentLowError = overallError[i];
      }
    }
    errors[currentLowIndex]--;
  }

  /**
   * Increments the count whose error is the highest.
   */
  protected static void incrementHighest(final int[] errors,
      final float[] overallError) {
    // find the highest error found
    int currentHighIndex = 0;
    float currentHighError = overallError[currentHighIndex];
    for (int i = 1; i < errors.length; i++) {
      if (overallError[i] > currentHighError) {
        currentHighIndex = i;
        currentHighError = overallError[i];
      }
    }
    errors[currentHighIndex]++;
  }

  /**
   * Ensure that the ratio of the first two widths to all four lies in the
   * accepted range and that the largest width is under ten times the smallest
   */
  protected static boolean isValidRatio(final int[] errors) {
    final int left = errors[0] + errors[1];
    final int right = left + errors[2] + errors[3];
    final float leftRight = (float) left / right;
    if (!(leftRight >= 0.7916667f && leftRight <= 0.89285713f)) {
      return false;
    }
    int smallest = Integer.MAX_VALUE;
    int largest = Integer.MIN_VALUE;
    for (final int element : errors) {
      if (element > largest) {
        largest = element;
      }
      if (element < smallest) {
        smallest = element;
      }
    }
    return largest < smallest * 10;
  }

  /**
   * Find the index of the first pattern that matches the counts closely enough
   *
   * @throws NotFoundException if no pattern matches
   */
  protected static int findBestMatch(final int[] counts, final int[][] patterns)
      throws NotFoundException {
    for (int i = 0; i < patterns.length; i++) {
      final int[] pattern = patterns[i];
      final float variance = OneDReader.patternMatchVariance(counts, pattern, 0.45f);
      if (variance < 0.2f) {
        return i;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * @return row counts, eight entries
   */
  protected final int[] getRowCounts() {
    return this.rowCounts;
  }

  protected final int[] getWidths() {
    return this.widths;
  }

  protected final int[] getRightCounts() {
    return this.rightCounts;
  }

  protected final float[] getBestScores() {
    return this.bestScores;
  }

  protected final int[] getLeftCounts() {
    return this.leftCounts;
  }

  protected final float[] getErrors() {
    return this.errors;
  }
}

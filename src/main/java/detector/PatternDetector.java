package detector;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternDetector {
  private static final int[] rowPatternsA = { };
  private static final int[] rowPatternsB = { };
  private static final int[] colPatternsA = { };
  private static final int[] colPatternsB = { };

  /**
   * Copy the points from {@code src} to {@code dest}, but at positions specified by {@code pos}.
   *
   * @param dest The destination array to copy points to.
   * @param src The source array to copy points from.
   * @param pos The positions in {@code dest} to set each point of {@code src}.
   */
  private static void assignAt(ResultPoint[] dest, ResultPoint[] src, int[] pos) {
    for (int i = 0; i < pos.length; i++)
      dest[pos[i]] = src[i];
  }

  /**
   * Searches the matrix of {@code image} for patterns. If nothing is found, a transformed
   * copy of the matrix is searched again.
   *
   * @param image The image whose matrix is searched.
   * @param hints Not used.
   * @param multi If more than one pattern should be searched for.
   * @return The searched matrix and the point sets found in it.
   */
  public static DetectorResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multi) throws NotFoundException {
    BitMatrix matrix = image.getBlackMatrix();
    List<ResultPoint[]> points = findPatterns(multi, matrix);

    // If we find nothing, we transform a copy of the matrix and search again.
    if (points.isEmpty()) {
      matrix = matrix.clone();
      matrix.rotate180();
      points = findPatterns(multi, matrix);
    }

    return new DetectorResult(matrix, points);
  }

  /**
   * Scans {@code matrix} row by row and collects the points of each pattern found.
   *
   * @param multi If more than one pattern should be searched for.
   * @param matrix The matrix to search.
   * @return A list of the point sets found.
   */
  private static List<ResultPoint[]> findPatterns(boolean multi, BitMatrix matrix) {
    List<ResultPoint[]> foundPoints = new ArrayList<ResultPoint[]>();

    int from = 0, y = 0;
    boolean foundImage = false;

    while (y < matrix.getHeight()) {

      // Attempt to find the pattern, starting from the given row and column.
      ResultPoint[] points = findBoundary(matrix, y, from);

      if (points[0] == null && points[3] == null) {
        // Nothing more in this row: stop, or go on below the patterns found so far.
        if (!foundImage) {
          break;
        }
        foundImage = false;
        from = 0;
        for (ResultPoint[] center : foundPoints) {
          if (center[1] != null) {
            y = (int) Math.max(y, center[1].getY());
          }
          if (center[3] != null) {
            y = Math.max(y, (int) center[3].getY());
          }
        }
        y += 5;
        continue;
      }

      foundImage = true;
      foundPoints.add(points);

      if (!multi) {
        break;
      }

      // Keep scanning from the end of the pattern just found.
      if (points[2] != null) {
        from = (int) points[2].getX();
        y = (int) points[2].getY();
      } else {
        from = (int) points[4].getX();
        y = (int) points[4].getY();
      }
    }

    return foundPoints;
  }

  /**
   * Scans {@code matrix} downwards from {@code startRow} for a line matching {@code pattern},
   * moves up while the pattern is still found, then follows it down to its last row.
   *
   * @param matrix The matrix to search.
   * @param height The height of the matrix.
   * @param width The width of the matrix.
   * @param startRow The row to start searching at.
   * @param startColumn The column to start searching at.
   * @param pattern The sequence of widths to search for.
   * @return Four points: start and end of the first and of the last matching row. All are
   *   {@code null} if the pattern spans fewer than ten rows.
   */
  private static ResultPoint[] findEdgePoints(BitMatrix matrix, int height, int width, int startRow, int startColumn, int[] pattern) {
    ResultPoint[] edges = new ResultPoint[4];

    // Skip five lines every time the pattern is not found.
    boolean foundTop = false;
    int[] lastLine = new int[pattern.length];
    int[] range;
    while (startRow < height) {
      range = findPatternRange(matrix, startColumn, startRow, width, false, pattern, lastLine);
      if (range != null) {
        // Keep going back up while the pattern is still found.
        while (startRow > 0) {
          startRow--;
          int[] nextLine = findPatternRange(matrix, startColumn, startRow, width, false, pattern, lastLine);
          if (nextLine == null) {
            startRow++;
            break;
          } else {
            range = nextLine;
          }
        }
        edges[0] = new ResultPoint(range[0], startRow);
        edges[1] = new ResultPoint(range[1], startRow);
        foundTop = true;
        break;
      }
      startRow += 5;
    }

    // Find the bottom line.
    int stopRow = startRow + 1;
    int failed = 0, maxFailed = 25;
    if (foundTop) {
      int[] top = { (int)edges[0].getX(), (int)edges[1].getX() };

      // Scan down the image until no matching line can be found.
      while (stopRow < height) {
        int[] nextLine = findPatternRange(matrix, top[0], stopRow, width, false, pattern, lastLine);
        if (nextLine == null || !(Math.abs(top[0] - nextLine[0]) < 5 && Math.abs(top[1] - nextLine[1]) < 5)) {
          if (failed <= maxFailed) {
            failed++;
          } else {
            break;
          }
        } else {
          failed = 0;
          top = nextLine;
        }
        stopRow++;
      }

      // Step back over the rows that did not match.
      stopRow -= failed + 1;
      edges[2] = new ResultPoint(top[0], stopRow);
      edges[3] = new ResultPoint(top[1], stopRow);
    }

    // If no pattern that is ten rows high is found, drop all points.
    if (stopRow - startRow < 10) {
      for (int i = 0; i < 4; i++)
        edges[i] = null;
    }

    return edges;
  }

  /**
   * Searches the matrix from the given start row and column for the pattern sets given by
   * the pattern arrays, and places the points found at their positions in one array.
   *
   * @param matrix The matrix to search.
   * @param row The row to start searching at.
   * @param column The column to start searching at.
   * @return Eight points; points that were not found are {@code null}.
   */
  private static ResultPoint[] findBoundary(BitMatrix matrix, int row, int column) {
    int h = matrix.getHeight(), w = matrix.getWidth();
    ResultPoint[] points = new ResultPoint[8];

    ResultPoint[] corners = findEdgePoints(matrix, h, w, row, column, colPatternsA);
    assignAt(points, corners, rowPatternsA);
    if (points[4] != null) {
      column = (int)points[4].getX();
      row = (int)points[4].getY();
    }
    corners = findEdgePoints(matrix, h, w, row, column, colPatternsB);
    assignAt(points, corners, rowPatternsB);

    return points;
  }

  /**
   * Looks along row {@code h}, from column {@code w} up to {@code white}, for runs whose
   * widths match {@code pattern}. The start column is first moved back over up to three
   * set pixels.
   *
   * @param matrix The matrix to search.
   * @param w The column to start at.
   * @param h The row to search.
   * @param white The column to stop at.
   * @param black The pixel value the first run must differ from.
   * @param pattern The sequence of widths to search for.
   * @param currentLine Work array of the pattern's length for the run widths.
   * @return Start and end column of the match, or {@code null}.
   */
  private static int[] findPatternRange(BitMatrix matrix, int w, int h, int white, boolean black, int[] pattern, int[] currentLine) {
    int lineIdx = 0;
    int lastPos = 0;

    // Find the previous position.
    int maxBacktrack = 3;
    Arrays.fill(currentLine, 0, currentLine.length, 0);
    while (matrix.get(w, h) && w > 0 && lastPos < maxBacktrack)  {
      w--;
      lastPos++;
    }

    int x = w;

    while (x < white) {
      if (matrix.get(x, h) ^ black) {
        currentLine[lineIdx]++;
      } else if (lineIdx == pattern.length-1) {
        if (patternMismatch(currentLine, pattern, 0.80f) < 0.42f)
          return new int[] { w, x };
        // Drop the first two runs and keep looking.
        w += currentLine[0]+currentLine[1];
        System.arraycopy(currentLine, 2, currentLine, 0, pattern.length-2);
        currentLine[pattern.length-2] = 0;
        currentLine[pattern.length-1] = 0;
        lineIdx--;
        currentLine[lineIdx] = 1;
        black = !black;
      } else {
        lineIdx++;
        currentLine[lineIdx] = 1;
        black = !black;
      }
      x++;
    }

    // Catch the "edge-case" when the index reached the end of the loop.
    if (lineIdx == pattern.length-1 && patternMismatch(currentLine, pattern, 0.80f) < 0.42f)
      return new int[] { w, (x-1) };

    return null;
  }

  /**
   * Compares the run widths in {@code estimate} with {@code expected}, scaled to the same total.
   *
   * @param estimate The measured run widths.
   * @param expected The expected run widths.
   * @param threshold The largest difference allowed for a single run, as a share of the scale.
   * @return The summed difference divided by the measured total, or
   *   {@link Float#POSITIVE_INFINITY} if the measured total is too small or a single run
   *   differs too much.
   */
  private static float patternMismatch(int[] estimate, int[] expected, float threshold) {
    float total = 0.0f;
    int estimateTotal = 0, expectedTotal = 0;
    final int patternSize = estimate.length;

    // Compute the sum of each pattern sequence.
    for (int i = 0; i < patternSize; i++) {
      estimateTotal += estimate[i];
      expectedTotal += expected[i];
    }
    if (estimateTotal < expectedTotal)
      return Float.POSITIVE_INFINITY;
    float scale = estimateTotal / (float)expectedTotal;
    float threshDiff = threshold*scale;
    float diff = 0;

    for (int i = 0; i < patternSize; i++) {
      float scaledPoint = expected[i]*scale;
      int point = estimate[i];
      float actualDiff = (point > scaledPoint ? (point-scaledPoint) : (scaledPoint-point));

      if (actualDiff > threshDiff)
        return Float.POSITIVE_INFINITY;
      diff += actualDiff;
    }

    total = diff/(float)(estimateTotal);

    return total;
  }
}

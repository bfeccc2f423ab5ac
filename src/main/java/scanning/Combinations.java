package scanning;

/**
 * <p>
 * Combinatorial helpers for counting encodings of element widths.
 * </p>
 */
public final class Combinations {

  /**
   * Computes the binomial coefficient n choose k.
   */
  private static int binomial(final int n_, final int k_) {
    // use the more efficient one
    int k = k_;
    int n = n_;
    int n_minus_k = n - k;
    if (n_minus_k > k) {
      final int temp = n_minus_k;
      n_minus_k = k;
      k = temp;
    }
    int solution = 1;
    int upper = 1;
    while (n > k) {
      solution *= n;
      if (upper <= n_minus_k) {
        solution /= upper;
        upper++;
      }
      n--;
    }
    while (upper <= n_minus_k) {
      solution /= upper;
      upper++;
    }
    return solution;
  }

  /**
   * Counts the combinations that belong to the given element widths, bounded
   * by the width limit and, when strict, excluding the narrow-only ones.
   */
  public static int countEncodings(final int[] counts, final int limit,
      final boolean strict) {

    // sum of all widths
    int num = 0;
    for (final int count : counts) {
      num += count;
    }

    // starting leftmost and working direction
    int k = 0;
    int mask = 0;
    int result = 0;
    final int length = counts.length;
    while (k < length - 1) {
      mask |= 1 << k;
      // wholeTailSize answers simple question: how many pieces left to
      // place?
      final int wholeTailSize = length - k;
      final int tailSize = wholeTailSize - 2;
      int i = 1;
      for (; i < counts[k]; i++) {
        final int remaining = num - i;

        // tail is combinations of the remaining width, (remaining - 1)
        // choose tailSize
        int tail = Combinations.binomial(remaining - 1, tailSize);

        if (strict && mask == 0 && remaining - wholeTailSize + 1 >= wholeTailSize - 1) {
          tail -= Combinations.binomial(remaining - wholeTailSize, tailSize);
        }

        if (wholeTailSize - 1 > 1) {
          int notTail = 0;

          // subtract the combinations with a piece wider than the limit
          for (int j = remaining - tailSize; j > limit; j--) {
            notTail += Combinations.binomial(remaining - j - 1, wholeTailSize - 3);
          }

          tail -= notTail * (length - 1 - k);
        }
        else if (remaining > limit) {
          // count 1
          tail--;
        }
        result += tail;
        mask &= ~(1 << k);
      }
      num -= i;
      k++;
    }
    return result;
  }

}

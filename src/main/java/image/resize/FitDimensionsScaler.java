/*
 * Scales a size down so its short side fits maxShortSide and its long side fits maxLongSide,
 * keeping the aspect ratio and even dimensions. The one-argument constructor leaves the long side
 * unbounded.
 */
package image.resize;

public class FitDimensionsScaler implements Transform {

    private final int maxShortSide;
    private final int maxLongSide;

    public FitDimensionsScaler(int maxShortSide) {
        this.maxShortSide = maxShortSide;

        this.maxLongSide = Integer.MAX_VALUE;
    }

    public FitDimensionsScaler(int maxShortSide, int maxLongSide) {
        this.maxShortSide = maxShortSide;

        this.maxLongSide = maxLongSide;
    }

    @Override
    public Size fit(Size size){

        // ✅ Early exit (no scaling needed)
        if (size.getShortSide() <= maxShortSide && size.getLongSide() <= maxLongSide) {
            return size;
        }

        // The side with the larger overshoot ratio is clamped and the other is derived from the
        // aspect. For example, with limits 1080 and 1920 and a 4000x3000 input, the ratios are
        // 2.78 short and 2.08 long, so short becomes 1080 and long (int)(1080/0.75)=1440.
        float shortSideRatio = (float) size.getShortSide() / maxShortSide;
        float longSideRatio = (float) size.getLongSide() / maxLongSide;

        float aspect = (float) size.getShortSide() / size.getLongSide();

        int toShortSide, toLongSide;

        if (longSideRatio >= shortSideRatio) {
            toLongSide = maxLongSide;
            toShortSide = (int) (toLongSide * aspect);
        } else {
            toShortSide = maxShortSide;
            toLongSide = (int) (toShortSide / aspect);
        }

        // Round both sides down to even values
        if (toShortSide % 2 != 0 ) {
            toShortSide -= 1;
        }

        if (toLongSide % 2 != 0) {
            toLongSide -= 1;
        }

        return new Size(toShortSide, toLongSide);
    }
}

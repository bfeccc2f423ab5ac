/*
 * Ignores the input and always returns the same Size built from the constructor's width and
 * height.
 */
package image.resize;

public class FixedSizeScaler implements Transform  {
    private final Size fixedSize;

    public FixedSizeScaler(int width, int height) {
        this.fixedSize = new Size(width, height);
    }

    @Override
    public Size fit(Size size){
        return fixedSize;
    }
}

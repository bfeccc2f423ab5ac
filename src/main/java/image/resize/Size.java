/*
 * Stores dimensions without orientation: the larger of width and height becomes the long side, so
 * Size(3000,4000) and Size(4000,3000) hold the same values.
 */
package image.resize;

public class Size {

    private int longSide;
    private int shortSide;

    public Size(int width, int height) {
        longSide = Math.max(width, height);

        shortSide = Math.min(width, height);
    }

    public int getLongSide() {
        return longSide;
    }

    public int getShortSide() {
        return shortSide;
    }
}

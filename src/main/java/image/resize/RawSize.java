/*
 * Extends Size with the width and height exactly as passed, because Size itself keeps only
 * orientation-free long and short sides.
 */
package image.resize;

public class RawSize extends Size {

    private int rawWidth;
    private int rawHeight;

    public RawSize(int rawWidth, int rawHeight) {
        super(rawWidth, rawHeight);

        this.rawWidth = rawWidth;

        this.rawHeight = rawHeight;
    }

    public int getRawHeight() {
        return rawHeight;
    }

    public int getRawWidth() {
        return rawWidth;
    }
}

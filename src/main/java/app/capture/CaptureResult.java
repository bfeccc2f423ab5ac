package app.capture;

/**
 * The result of a camera capture: the encoded image and its size in pixels.
 */
public class CaptureResult {
    public final byte[] data;
    public final int width;
    public final int height;

    public CaptureResult(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}

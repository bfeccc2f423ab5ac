package app.camera;

import android.graphics.Rect;

import app.capture.Size;

/**
 * Choose the preview size that has the aspect ratio most similar to device,
 * scores the difference between actual and preferred ratios to approximate visual
 * difference.
 */
public class AspectRatioPreviewChooser extends PreviewSizeChooser {
    /**
     * Scores are positive for real sizes, and the chooser sorts higher scores first.
     */
    @Override
    protected float computeScore(Size preview, Size preferred) {
        // Sizes with no area score 0, so they sort after every valid size.
        if (preview.width <= 0 || preview.height <= 0) {
            return 0.0f;
        }

        // The width and height factors penalise scaling equally in both directions.
        float widthScore = 1.0f / normalizeRatio(preview.width * 1.0f / preferred.width);
        float heightScore = 1.0f / normalizeRatio(preview.height * 1.0f / preferred.height);

        float previewRatio = preview.width * 1.0f / preview.height;
        float preferredRatio = preferred.width * 1.0f / preferred.height;

        float ratioScore = normalizeRatio(previewRatio / preferredRatio);

        // The aspect mismatch counts cubed. A ratio off by 1.2 divides the score by about 1.73.
        return widthScore * heightScore * (1.0f / ratioScore / ratioScore / ratioScore);
    }

    @Override
    public Rect getPreviewRect(Size imageSize, Size actual) {
        return new Rect(0, 0, actual.width, actual.height);
    }

    /**
     * Input a/b and b/a give the same value, at least 1. For example, 0.5 and 2 both give 2.
     */
    private static float normalizeRatio(float in) {
        if (in < 1) {
            return 1 / in;
        }
        return in;
    }
}

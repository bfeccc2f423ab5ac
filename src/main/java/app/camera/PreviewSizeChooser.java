/*
 * Orders candidate preview sizes by a score that a subclass computes against a preferred size,
 * highest first, and returns the top one.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import image.resize.Size;

/**
 * Sort preview sizes according to their preference, choose the most appropriate one.
 */
public abstract class PreviewSizeChooser {
    private static final String TAG = "l";

    protected abstract float computeScore(Size preview, Size preferred);

    public abstract Rect getPreviewRect(Size imageSize, Size actual);

    public Size chooseBestPreview(List<Size> previews, Size preferred) {
        List<Size> sorted = sortByPreference(previews, preferred);
        Log.i(TAG, "Viewfinder size: " + preferred);
        Log.i(TAG, "Preview in order of preference: " + sorted);

        // An empty list makes get(0) throw.
        return sorted.get(0);
    }

    public List<Size> sortByPreference(List<Size> previews, final Size preferred) {
        if (null == preferred) {
            // With no preferred size, the list comes back in its given order.
            return previews;
        }

        // Sorts the caller's list in place; computeScore runs for both sizes on every comparison.
        Collections.sort(previews, new Comparator<Size>() {
            @Override
            public int compare(Size o1, Size o2) {
                float score1 = computeScore(o1, preferred);
                float score2 = computeScore(o2, preferred);
                // The scores are swapped so that higher scores sort first.
                return Float.compare(score2, score1);
            }
        });
        return previews;
    }
}

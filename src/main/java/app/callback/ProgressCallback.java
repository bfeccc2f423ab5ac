/*
 * Declares a listener that is told a RenkoStudy's progress as a float.
 */
package app.callback;

import indicators.RenkoStudy;

public interface ProgressCallback {
    void onProgress(RenkoStudy renkoStudy, float progress);
}

// Stand-in for the listener of the android-pdf-viewer library (not served by the registry).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}

// Stand-in for the listener of the android-pdf-viewer library (not served by the registry).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

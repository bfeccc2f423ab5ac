// Stand-in for the PDFView of the android-pdf-viewer library (not served by the registry): it
// renders every page of the file with the platform's PdfRenderer into a vertical scrolling list
// and scales the list between the zoom limits. Swipe, double tap, annotation, antialiasing and
// scroll-handle options are accepted and have no separate effect here.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private float minZoom = 1f;
    private float maxZoom = 3f;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void setMinZoom(float zoom) {
        minZoom = zoom;
    }

    /**
     * This stub ignores the value, unlike the library, where the mid zoom is one of the levels a
     * double tap steps through.
     */
    public void setMidZoom(float zoom) {
    }

    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
    }

    public void zoomTo(float zoom) {
        float scale = Math.max(minZoom, Math.min(maxZoom, zoom));
        pages.setPivotX(0);
        pages.setPivotY(0);
        pages.setScaleX(scale);
        pages.setScaleY(scale);
    }

    public void moveTo(float x, float y) {
        scrollTo((int) -x, (int) -y);
    }

    private int render(File file) throws IOException {
        pages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    pages.addView(view);
                }
            }
            return renderer.getPageCount();
        }
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onError;
        private OnLoadCompleteListener onLoad;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        /**
         * This stub ignores the password, unlike the library, which uses it to open an encrypted
         * file; PdfRenderer refuses such a file with a SecurityException, which load hands to
         * onError.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onError = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        /**
         * This stub renders on the calling thread and calls onLoad before returning, unlike the
         * library, which decodes in the background and reports later.
         */
        public void load() {
            try {
                int count = render(file);
                if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
                    post(() -> scrollTo(0, pages.getChildAt(defaultPage).getTop()));
                }
                if (onLoad != null) {
                    onLoad.loadComplete(count);
                }
            } catch (IOException | RuntimeException e) {
                if (onError != null) {
                    onError.onError(e);
                }
            }
        }
    }
}

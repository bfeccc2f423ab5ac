package com.cynolin.uao.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Blurs a bitmap, or a snapshot of a view group laid over it, with a box blur on a scaled-down
 * copy and an optional tint.
 */
public final class Blurr {
    private static final String OVERLAY_TAG = "uao_blur_overlay";

    private Blurr() {
    }

    public static Composer with(Context context) {
        return new Composer(context);
    }

    /** Removes the blur laid over the view group by onto. */
    public static void delete(ViewGroup group) {
        if (group == null) {
            return;
        }
        View overlay = group.findViewWithTag(OVERLAY_TAG);
        if (overlay != null) {
            group.removeView(overlay);
        }
    }

    public static final class Composer {
        private final Context context;
        private int radius = 25;
        private int sampling = 1;
        private int color;
        private boolean async;
        private int animateMillis;
        private Bitmap source;

        private Composer(Context context) {
            this.context = context;
        }

        public Composer radius(int radius) {
            this.radius = Math.max(1, radius);
            return this;
        }

        public Composer sampling(int sampling) {
            this.sampling = Math.max(1, sampling);
            return this;
        }

        public Composer color(int color) {
            this.color = color;
            return this;
        }

        public Composer async() {
            this.async = true;
            return this;
        }

        public Composer animate(int millis) {
            this.animateMillis = millis;
            return this;
        }

        public Composer from(Bitmap bitmap) {
            this.source = bitmap;
            return this;
        }

        /** Shows the blurred source bitmap in the image view. */
        public void into(ImageView view) {
            if (source != null) {
                show(view, blur(source));
            }
        }

        /** Lays a blurred snapshot of the group over its content. */
        public void onto(ViewGroup group) {
            if (group.getWidth() == 0 || group.getHeight() == 0) {
                return;
            }
            Bitmap snapshot = Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888);
            group.draw(new Canvas(snapshot));
            Runnable work = () -> {
                Bitmap blurred = blur(snapshot);
                new Handler(Looper.getMainLooper()).post(() -> {
                    delete(group);
                    ImageView overlay = new ImageView(context);
                    overlay.setTag(OVERLAY_TAG);
                    overlay.setScaleType(ImageView.ScaleType.FIT_XY);
                    group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    show(overlay, blurred);
                });
            };
            if (async) {
                new Thread(work).start();
            } else {
                work.run();
            }
        }

        private void show(ImageView view, Bitmap bitmap) {
            view.setImageBitmap(bitmap);
            if (animateMillis > 0) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(animateMillis).start();
            }
        }

        private Bitmap blur(Bitmap input) {
            int width = Math.max(1, input.getWidth() / sampling);
            int height = Math.max(1, input.getHeight() / sampling);
            Bitmap small = Bitmap.createScaledBitmap(input, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
            int r = Math.max(1, radius / sampling);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            boxBlur(pixels, width, height, r);
            small.setPixels(pixels, 0, width, 0, 0, width, height);
            if (color != 0) {
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                new Canvas(small).drawBitmap(small, 0, 0, paint);
            }
            return small;
        }
    }

    /** One horizontal and one vertical pass of a box blur of the given radius. */
    static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = average(pixels, width, height, x, y, radius, true);
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = average(out, width, height, x, y, radius, false);
            }
        }
    }

    private static int average(int[] pixels, int width, int height, int x, int y, int radius, boolean horizontal) {
        long a = 0, r = 0, g = 0, b = 0;
        int n = 0;
        for (int d = -radius; d <= radius; d++) {
            int px = horizontal ? x + d : x;
            int py = horizontal ? y : y + d;
            if (px < 0 || py < 0 || px >= width || py >= height) {
                continue;
            }
            int c = pixels[py * width + px];
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            n++;
        }
        return (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
    }
}

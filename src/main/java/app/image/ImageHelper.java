package app.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Images chosen from names, for tiles that carry no image of their own.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /**
     * Shows the drawable named ic_category_ followed by the category name in lower case with
     * every run of other characters turned into one underscore ("Large Cap" gives
     * ic_category_large_cap). Without such a drawable the view keeps its image.
     */
    public static void setCategoryImage(ImageView imageView, String categoryName) {
        if (imageView == null || categoryName == null) {
            return;
        }
        Context context = imageView.getContext();
        String name = "ic_category_" + categoryName.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            imageView.setImageResource(id);
        }
    }
}

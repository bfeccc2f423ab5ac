/*
 * Loads a font from app assets and writes it into a named static field of Typeface through
 * reflection, so code reading that field afterwards gets the new font.
 */
package app.trading;

import android.content.Context;
import android.graphics.Typeface;

import app.util.ExceptionLogger;

import java.lang.reflect.Field;

public final class TypefaceLoader {

    // Replaces a static Typeface field (e.g. a default font) through reflection
    private static void setFieldTypeface(String fieldName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * createFromAsset runs outside the try in setFieldTypeface, so a missing asset throws to the
     * caller instead of being logged.
     */
    public static void applyFontFromAsset(Context context, String fieldName, String assetPath) {
        setFieldTypeface(fieldName, Typeface.createFromAsset(context.getAssets(), assetPath));
    }
}

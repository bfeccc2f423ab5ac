package com.cynolin.uao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a raw query into a list of the model class.
 */
public final class AppHelper {
    private AppHelper() {
    }

    /** The rows that are of the given class, in query order; empty when there are none. */
    public static <T> List<T> getItems(Class<T> type, List<?> rows) {
        List<T> items = new ArrayList<>();
        if (rows != null) {
            for (Object row : rows) {
                if (type.isInstance(row)) {
                    items.add(type.cast(row));
                }
            }
        }
        return items;
    }
}

package app.resources;

import com.zenmera.androidsharemobile.R;

/**
 * Style (theme) ids, read from the generated R.
 */
public final class StyleResources {

    public static final int zenmeraBlackStyle_new = R.style.zenmeraBlackStyle_new;
    public static final int zenmeraWhiteStyle_new = R.style.zenmeraWhiteStyle_new;

    private StyleResources() {
    }
}

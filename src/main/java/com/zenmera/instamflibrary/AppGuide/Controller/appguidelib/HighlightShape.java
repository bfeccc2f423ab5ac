package com.zenmera.instamflibrary.AppGuide.Controller.appguidelib;

/**
 * The outline an app-guide showcase cuts around the view it explains.
 */
public enum HighlightShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}

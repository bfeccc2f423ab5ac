package com.cynolin.uao.perms;

/**
 * Where a requested photo may come from; the names are the captions the chooser shows.
 */
public enum ERequestImage {
    Camera,
    Gallery,
    Both
}

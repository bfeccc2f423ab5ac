/*
 * Holds one int, color, set in the static block, so it is read at run time.
 */
package app.resources;

public final class ColorAttr {
  public static final int color;

  static {
    color = 0x7f030023;
  }
}

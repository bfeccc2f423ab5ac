/*
 * Contract for mapping one Size to another; implementations may throw to signal failure.
 */
package image.resize;

public interface Transform {
    Size fit(Size size) throws Exception;
}

/*
 * Mutable holder for a bounds rectangle defaulting to 0..255 on both axes, with x and y scales and
 * an opacity that start at 0.
 */
package unnamed;

class PaintBounds {

    int minX = 0;
    int minY = 0;
    int maxX = 255;
    int maxY = 255;
    float scaleX;
    float scaleY;
    float opacity;
}

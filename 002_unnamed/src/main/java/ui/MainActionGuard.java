package ui;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * What a canvas painter draws on: its size, where the pointer is and whether a button is held.
 */
public interface MainActionGuard {

    Dimension getSize();

    /**
     * @return the pointer's position on the canvas, or null when it is outside
     */
    Point2D getPointerPosition();

    boolean isPressed();
}

package ui;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import unnamed.MouseEvent2;

/**
 * A separator line between the controls of a panel: as wide as the canvas it is drawn on, it takes no events.
 */
public class Outline extends Control {
    private static final int THICKNESS = 1;

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return THICKNESS;
    }

    @Override
    public Rectangle2D computeBounds(Dimension canvasSize) {
        return new Rectangle2D.Double(0, 0, canvasSize.getWidth(), THICKNESS);
    }

    @Override
    protected int getEventMask() {
        return 0;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }

    @Override
    public boolean handleEvent(MouseEvent2 event) {
        return false;
    }

    @Override
    boolean isActive() {
        return false;
    }

    @Override
    protected void consumeClick() {
    }
}

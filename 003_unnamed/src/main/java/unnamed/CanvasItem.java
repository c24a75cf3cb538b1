package unnamed;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/**
 * An item drawn on the capture canvas: a tool's shape while it is placed, then the finished shape.
 */
public interface CanvasItem {

    boolean isActive();

    boolean isHovered();

    boolean isComplete();

    void activate();

    void refresh();

    ToolType getToolType();

    int getCursorType();

    void draw(Graphics g, AffineTransform transform, boolean editMode);

    /**
     * getTool and paint only delegate, so implementers override getToolType and draw instead.
     */
    default ToolType getTool() {
        return getToolType();
    }

    default void paint(Graphics g, AffineTransform transform, boolean editMode) {
        draw(g, transform, editMode);
    }
}

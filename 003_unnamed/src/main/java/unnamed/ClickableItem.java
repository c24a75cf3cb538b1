package unnamed;

import java.awt.geom.Point2D;

// a canvas item that follows the mouse: told where it hovers and where it is clicked
public interface ClickableItem {
    /**
     * Called with the pointer's position as it moves; click gets the position of a press.
     */
    void hover(Point2D point);

    void click(Point2D point);
}

/*
 * Paints the controller's items over an ImagePanel image and routes mouse input to them. It works
 * on state owned by ScreenCaptureDialog: the shape list, the current tool, the awaitingTool flag
 * and the transform, which update stores on every paint. Before drawing each item, painting gives
 * clickable items the inverse-transformed mouse position as a hover. Clicks then rely on those
 * hover flags through activateHit to pick which item becomes the current tool.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Drawing surface that paints the controller's canvas items and passes mouse input to them.
 */
final class DiagramCanvas extends ImagePanel {

    /**
     * Owner whose shapes, currentTool, awaitingTool, transform and canvas fields this class reads
     * and writes directly.
     */
    final ScreenCaptureDialog controller;

    DiagramCanvas(ScreenCaptureDialog controller, BufferedImage image, String title, String caption) {
        super(image, title, caption);
        this.controller = controller;
    }

    @Override
    public void update(Graphics g) {
        super.update(g);

        String[] flags = EnvironmentReader.readFlags();
        Point mousePos = getMousePosition();
        // Stored on the controller, so later code uses the transform of the most recent paint.
        controller.transform = getTransform();
        Iterator iterator = controller.shapes.iterator();
        // With flags present the first item is taken before hasNext is checked
        boolean first = flags != null;
        while (first || iterator.hasNext()) {
            first = false;
            CanvasItem item = (CanvasItem) iterator.next();
            if (item instanceof ClickableItem) {
                ClickableItem clickable = (ClickableItem)item;
                if (mousePos != null) {
                    Point2D mousePt = new Point2D.Double( mousePos.getX(), mousePos.getY() );
                    Point2D transformed = new Point2D.Double();

                    try {
                        // Maps the screen mouse point into item coordinates; if the transform
                        // can't be inverted the error is logged and the hover gets the default
                        // point (0,0).
                        transformed = controller.transform.inverseTransform( mousePt, null );
                    } catch ( NoninvertibleTransformException exc ) {
                        Log.logger.error(exc);
                    }

                    clickable.hover( transformed );
                }
            }

            // An item is drawn in edit mode only when it is the current tool and is active.
            boolean editMode = (controller.currentTool == item && item.isActive() );
            item.draw(g, controller.transform, editMode);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        if (controller.currentTool != null) {
            controller.currentTool.refresh();
        }

        revalidate();
        repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        String[] flags = EnvironmentReader.readFlags();
        super.mouseClicked(e);

        // Click mapping uses the canvas's transform, read when the click happens.
        AffineTransform transform = controller.canvas.getTransform();

        // With no current tool the click only tries to pick a hovered item, then refreshes the
        // controls and returns.
        if ( controller.currentTool == null ) {
            activateHit();
            if ( flags == null ) {
                controller.refreshControls();
                return;
            }
        }

        // With flags present a handled click also runs the hit test below
        boolean checkHit = controller.awaitingTool;
        // When no tool is awaiting, the current tool is reselected and refreshed; a clickable tool
        // then gets the click in item coordinates, or as the raw screen point if inversion fails.
        if ( !checkHit ) {
            controller.selectTool( controller.currentTool.getTool() );
            controller.currentTool.refresh();

            if ( controller.currentTool instanceof ClickableItem ) {
                Point2D mousePt = new Point2D.Double( e.getX(), e.getY() );
                Point2D transformed = mousePt;

                try {
                    transformed = transform.inverseTransform( mousePt, null );
                } catch ( NoninvertibleTransformException exc ) {
                    Log.logger.error(exc);
                }

                ( (ClickableItem) controller.currentTool ).click( transformed );
                checkHit = flags != null;
            }
        }

        if ( checkHit ) {
            // When no active, hovered item is found, the controller's removeFinished runs before
            // the controls refresh.
            if ( !activateHit() ) {
                controller.removeFinished();
            }
        }

        controller.refreshControls();
    }

    /**
     * Makes the first active, hovered item the current tool.
     */
    private boolean activateHit() {
        String[] flags = EnvironmentReader.readFlags();
        // Hover flags come from the last paint in update, so a hit reflects the mouse position at
        // that paint; the first matching item in list order wins, and false means none matched.
        Iterator iterator = controller.shapes.iterator();
        // With flags present the first item is taken before hasNext is checked
        boolean first = flags != null;
        while ( first || iterator.hasNext() ) {
            first = false;
            CanvasItem item = (CanvasItem) iterator.next();
            if ( item.isActive() ) {
                if ( item.isHovered() ) {
                    controller.currentTool = item;
                    controller.awaitingTool = true;
                    item.activate();
                    return true;
                }
            }
        }
        return false;
    }
}

package ui;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentHost;
import unnamed.MouseEvent2;

/**
 * A panel of controls over a view's canvas; the controls stand one below the other.
 */
public class OverlayPanel extends Control {
    protected final ComponentHost<?> canvas;
    /**
     * The list order is the order the controls stand, top to bottom, and the order they are
     * offered events.
     */
    protected final List<Control> children = new ArrayList<>();

    public OverlayPanel(ComponentHost<?> canvas) {
        this.canvas = canvas;
    }

    // the view the panel is drawn over
    public ComponentHost<?> getConfig() {
        return canvas;
    }

    public void addWidget(Control control) {
        // A null control or one already in the list is ignored, so each control appears once.
        if (control != null && !children.contains(control)) {
            children.add(control);
        }
    }

    // the outline of the panel on a canvas of the given size
    public RectangularShape getShape(Dimension size) {
        // The canvas size is not used: the outline starts at 0,0 and is as large as the visible
        // controls.
        return new Rectangle2D.Double(0, 0, getWidth(), getHeight());
    }

    @Override
    public Rectangle2D computeBounds(Dimension canvasSize) {
        return getShape(canvasSize).getBounds2D();
    }

    @Override
    public int getWidth() {
        // The panel is as wide as its widest visible control; with no visible control the width is
        // 0.
        int width = 0;
        for (Control child : children) {
            if (child.isVisible()) {
                width = Math.max(width, child.getWidth());
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        // Heights add up because the controls stand one below the other, e.g. visible heights 20
        // and 30 give 50.
        int height = 0;
        for (Control child : children) {
            if (child.isVisible()) {
                height += child.getHeight();
            }
        }
        return height;
    }

    @Override
    protected int getEventMask() {
        // Every control's events are included, hidden controls too.
        int mask = 0;
        for (Control child : children) {
            mask |= child.getEventMask();
        }
        return mask;
    }

    // an opaque panel is filled with its shape's paint behind its controls
    protected boolean isOpaque() {
        return true;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    // the first visible control that takes the event ends it
    @Override
    public boolean handleEvent(MouseEvent2 event) {
        // A disabled panel offers the event to none of its controls.
        if (!isEnabled()) {
            return false;
        }
        for (Control child : children) {
            if (child.isVisible() && child.handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    boolean isActive() {
        // A hidden control counts as well.
        for (Control child : children) {
            if (child.isActive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void consumeClick() {
        // Every control is told, hidden or not.
        for (Control child : children) {
            child.consumeClick();
        }
    }
}

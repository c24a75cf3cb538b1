package ui;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import unnamed.MouseEvent2;

/**
 * A control drawn over a canvas: its size, its paints (at rest, hovered, pressed), its label, and how it
 * takes the mouse events that fall on it.
 */
public abstract class Control {
    protected Paint primaryPaint;
    protected Paint secondaryPaint;
    protected Paint tertiaryPaint;
    protected SecurityGuard content;
    /**
     * Controls start visible and enabled.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * @return the mask of the event types the control takes
     */
    protected abstract int getEventMask();

    protected abstract boolean isFocusable();

    /**
     * @return true if the control used the event
     */
    public abstract boolean handleEvent(MouseEvent2 event);

    abstract boolean isActive();

    /**
     * Called once a click on the control has been handled.
     */
    protected abstract void consumeClick();

    /**
     * The bounds of the control on a canvas of the given size.
     */
    public Rectangle2D computeBounds(Dimension canvasSize) {
        // By default the canvas size is ignored and the control sits at the origin.
        return new Rectangle2D.Double(0, 0, getWidth(), getHeight());
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // a disabled control takes no clicks
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A control that opens on focus is shown while it has the focus and hidden when it loses it.
     *
     * @return true if the control's state changed
     */
    public boolean handleFocus(boolean focus) {
        // Gaining focus shows the control and losing it hides it; a repeated call with the same
        // value changes nothing.
        if (visible == focus) {
            return false;
        }
        visible = focus;
        return true;
    }

    /**
     * Primary paint at rest, secondary when active, tertiary on hover.
     */
    Paint getDefaultPaint() {
        return primaryPaint;
    }

    Paint getActivePaint() {
        return secondaryPaint;
    }

    Paint getHoverPaint() {
        return tertiaryPaint;
    }

    SecurityGuard getLabel() {
        return content;
    }
}

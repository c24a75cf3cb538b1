/*
 * Shows a message in a transparent, non-focusable popup window owned by another window and keeps
 * it 10 pixels right of and below the mouse. show() registers a toolkit-wide mouse listener and
 * places the popup if the cursor is over the owner. hide() removes that listener and hides the
 * popup, so each show() should be paired with a hide().
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class TooltipOverlay {
    private JWindow window;
    protected JToolTip tooltip;
    /**
     * Kept in a field so that the instance removed in hide() is the same one added in show().
     */
    private final AWTEventListener eventListener = this::onAwtEvent;
    private static final String nullMessage = decrypt();

    public TooltipOverlay(Messages message, Window w) {
        if (message == null) {
            throw new IllegalArgumentException(nullMessage);
        }
        this.window = new JWindow(w);
        // Alpha 0 makes the window background invisible, so only the tooltip shows.
        this.window.setBackground(new Color(1f, 1f, 1f, 0f));
        this.window.setType(Window.Type.POPUP);
        // Prevents the popup from taking focus away from the owner.
        this.window.setFocusableWindowState(false);
        this.tooltip = new JToolTip();
        this.window.getContentPane().add(this.tooltip);
        this.setTip(message);
    }

    public void show() {
        Window owner = this.window.getOwner();
        owner.getToolkit().addAWTEventListener(this.eventListener, AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // This is null when the cursor is outside the owner, and the popup then waits for the next
        // mouse event.
        Point p = owner.getMousePosition();
        if (p != null) {
            SwingUtilities.convertPointToScreen(p, owner);
            this.window.setLocation(p.x + 10, p.y + 10);
            this.window.setVisible(true);
        }
    }

    public void hide() {
        this.window.getOwner().getToolkit().removeAWTEventListener(this.eventListener);
        this.window.setVisible(false);
    }

    public void setTip(Messages message) {
        this.tooltip.setTipText(message.toString());
        // Resizes the window to fit the new text.
        this.window.pack();
    }

    private void onAwtEvent(AWTEvent e) {
        Window owner = this.window.getOwner();
        switch (e.getID()) {
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_ENTERED:
            case MouseEvent.MOUSE_DRAGGED: {
                MouseEvent me = (MouseEvent) e;
                // The listener receives events from all windows, so only components inside the
                // owner move the popup.
                if (owner.isAncestorOf(me.getComponent())) {
                    Point p = me.getLocationOnScreen();
                    this.window.setLocation(p.x + 10, p.y + 10);
                    this.window.setVisible(true);
                }
                break;
            }
            case MouseEvent.MOUSE_EXITED: {
                MouseEvent me = (MouseEvent) e;
                // Exit events also fire when the cursor moves between child components, so the
                // popup hides only when the point is outside the owner.
                Point p = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), owner);
                if (!owner.contains(p)) {
                    this.window.setVisible(false);
                }
            }
        }
    }

    private static String decrypt() {
        char[] target = "".toCharArray();
        int m = target.length;
        char k = 55;
        int i = 0;
        do {
            target[i] ^= k ^ (switch (i % 7) {
                case 0 -> 121;
                case 1 -> 24;
                case 2 -> 83;
                case 3 -> 84;
                case 4 -> 15;
                case 5 -> 59;
                default -> 125;
            });
            i++;
        } while (i < m);
        return new String(target).intern();
    }
}

/*
 * Handles dispatched AWT events for a canvas: Ctrl plus a unit wheel step zooms it, and a release
 * with no drag since the press counts as a click. A zoom scales the canvas radius, logs the old
 * and new values, refreshes the canvas and submits the new view to its dragger. Press, drag and
 * release events share the dragged field, and on release it decides whether the selection is
 * cleared and onCreated is called.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import geometry.Geometry2;
import geometry.Point32;

class ZoomWheelListener implements AWTEventListener
{
    final Sphere2 canvas;
    private final ComboItem options;
    /**
     * Set by a drag event, cleared on press and after a release; only the release path reads it.
     */
    private boolean dragged;
    /**
     * Two interned fragments placed before the old radius and before the new radius in the zoom
     * log line.
     */
    private static final String[] texts = decodeTexts();
    
    ZoomWheelListener(final Sphere2 canvas, final ComboItem options) {
        super();
        this.canvas = canvas;
        this.options = options;
    }
    
    @Override
    public void eventDispatched(final AWTEvent awtEvent) {
        final String[] flags = KeyTable.flags();
        if (awtEvent instanceof MouseWheelEvent) {
            final MouseWheelEvent mouseWheelEvent = (MouseWheelEvent)awtEvent;
            // Zoom happens only for scroll type 0 (WHEEL_UNIT_SCROLL) with Ctrl held; a wheel step
            // without Ctrl returns here unconsumed.
            if (mouseWheelEvent.getScrollType() == 0) {
                if (!mouseWheelEvent.isControlDown()) {
                    return;
                }
                // Negative units grow the radius by 10 percent and zero or positive units shrink
                // it by 10 percent, so a radius of 10 becomes 11 or 9.
                final double n = ((mouseWheelEvent.getUnitsToScroll() < 0) ? 1.1 : 0.9) * this.canvas.getRadius(false);
                // Logged at error level, with the radius read before setRadius runs.
                Log.LOGGER.error(ZoomWheelListener.texts[0] + this.canvas.getRadius(false) + ZoomWheelListener.texts[1] + n);
                this.canvas.setRadius(n, true);
                this.canvas.update();
                this.canvas.dragger.submit(new Point32(this.canvas.getCenter()), this.canvas.getRadius(false), PeriodicUpdater.clampScale(this.canvas.getRadius(false)), Params.dragStep, this.canvas.getProject(), this.options, Manipulator3.getInstance().getConstrainFlags(), this.canvas.pinnedMap, true);
                mouseWheelEvent.consume();
                if (flags != null) {
                    return;
                }
            }
        }
        // A MouseWheelEvent is also a MouseEvent, so a wheel event that gets here has ID 507 and
        // leaves through the default case.
        if (awtEvent instanceof MouseEvent) {
            beforeRelease: {
                beforeDrag: {
                    // The IDs are the AWT MouseEvent constants: 501 pressed, 502 released, 503
                    // moved and 506 dragged; any other ID returns at once.
                    switch (awtEvent.getID()) {
                        case 501: {
                            // A press starts a new gesture with no drag seen yet.
                            this.dragged = false;
                            if (flags == null) {
                                break;
                            }
                            return;
                        }
                        case 502: {
                            break beforeRelease;
                        }
                        case 503: {
                            break;
                        }
                        case 506: {
                            break beforeDrag;
                        }
                        default: {
                            return;
                        }
                    }
                    if (flags != null) {
                        return;
                    }
                }
                // Reached through break beforeDrag on a drag event.
                this.dragged = true;
                if (flags != null) {
                    return;
                }
            }
            // a release without a drag in between counts as a click
            if (!this.dragged) {
                AppContext3.getInstance().select((Object) null);
                this.canvas.onCreated();
            }
            // Reset so that the next release is judged on its own gesture only.
            this.dragged = false;
        }
    }
    
    /**
     * Reads the block in segments: the first is 38 chars and later lengths come from the char
     * after each segment. Each char is XORed with 41 ^ mask, with mask chosen by index % 7.
     */
    private static String[] decodeTexts() {
        final String[] array = new String[2];
        int count = 0;
        final String block = "";
        int length = 38;
        int n = -1;
        while (true) {
            ++n;
            final char[] charArray = block.substring(n, n + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 92;
                        break;
                    }
                    case 1: {
                        mask = 8;
                        break;
                    }
                    case 2: {
                        mask = 26;
                        break;
                    }
                    case 3: {
                        mask = 21;
                        break;
                    }
                    case 4: {
                        mask = 46;
                        break;
                    }
                    case 5: {
                        mask = 10;
                        break;
                    }
                    default: {
                        mask = 95;
                        break;
                    }
                }
                charArray[index] ^= (char)(41 ^ mask);
                ++index;
            } while (index < charArray.length);
            array[count++] = new String(charArray).intern();
            n += length;
            if (n >= block.length()) {
                return array;
            }
            length = block.charAt(n);
        }
    }
}

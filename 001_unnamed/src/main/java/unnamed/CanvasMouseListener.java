package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import geometry2.DoublePoint3;

/**
 * Zooms the canvas on mouse wheel events with the control key down and
 * clears the selection when the mouse is released without a drag.
 */
class CanvasMouseListener implements AWTEventListener {
    final SphereShape canvas;
    private final CoordinateSystem handler;
    private boolean dragging;
    private static final String[] messages;

    CanvasMouseListener(SphereShape canvas, CoordinateSystem handler) {
        this.canvas = canvas;
        this.handler = handler;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        int[] vals = RuntimeFlags.get();
        if (event instanceof MouseWheelEvent) {
            MouseWheelEvent mwe = (MouseWheelEvent) event;
            if (mwe.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                if (!mwe.isControlDown()) {
                    return;
                }
                double s = canvas.getRadiusValue(false);
                if (mwe.getUnitsToScroll() < 0) {
                    s *= 1.1d;
                } else {
                    s *= 0.9d;
                }
                float previous = canvas.getRadiusValue(false);
                Log.LOGGER.error(messages[1] + previous + messages[0] + s);
                canvas.setRadius(s, true);
                canvas.update();
                canvas.dragController.refresh(new DoublePoint3(canvas.getOrigin()), canvas.getRadiusValue(false), DragController.forRadius(canvas.getRadiusValue(false)), Constants.DEFAULT_MODE, canvas.getBundle(), this.handler, ManipulatorController.getInstance().getFixedFlags(), canvas.constraintCache, true);
                mwe.consume();
                if (vals != null) {
                    return;
                }
            }
        }
        if (event instanceof MouseEvent) {
            // without the flags each case falls through into the next one
            switch (((MouseEvent) event).getID()) {
                case 501:
                    this.dragging = false;
                    if (vals != null) {
                        return;
                    }
                case MouseEvent.MOUSE_MOVED:
                    if (vals != null) {
                        return;
                    }
                case MouseEvent.MOUSE_DRAGGED:
                    this.dragging = true;
                    if (vals != null) {
                        return;
                    }
                case MouseEvent.MOUSE_RELEASED:
                    // a release without a drag in between clears the selection
                    if (!this.dragging) {
                        AppContext3.getInstance().select((Object) null);
                        this.canvas.finishCreate();
                    }
                    break;
                default:
                    return;
            }
            this.dragging = false;
        }
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u000f';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            messages = decoded;
            break;
        }
    }
}

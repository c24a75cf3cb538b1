package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import geom.Point32;
import geometry.DoublePoint3;

import org.apache.logging.log4j.Logger;

class CanvasEventListener implements AWTEventListener {

    private boolean dragged;

    final Sphere3 view;

    private final ListItem tool;

    private static final String[] messages;

    // Decodes the message table, each chunk prefixed by its length
    static {
        String[] result = new String[2];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u000f';
        int pos = -1;
        int[] mask = {79, 118, 39, 33, 86, 70, 16};

        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (59 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            result[i++] = new String(chars).intern();
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }

        messages = result;
    }

    CanvasEventListener(Sphere3 view, ListItem tool) {
        this.view = view;
        this.tool = tool;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        int[] state = EventFlags.getState();
        if (event instanceof MouseWheelEvent wheelEvent && wheelEvent.getScrollType() == 0) {
            // Ctrl + wheel zooms the view
            if (!wheelEvent.isControlDown()) {
                return;
            }

            double multiplier = 0.9;
            if (wheelEvent.getUnitsToScroll() < 0) {
                multiplier = 1.1;
            }

            double delta = multiplier * this.view.getRadius(false);
            Logger logger = Log.logger;
            float scale = this.view.getRadius(false);
            logger.error(messages[1] + scale + messages[0] + delta);
            this.view.setRadius(delta, true);
            this.view.updateBounds();
            this.view.editor.solve(new DoublePoint3(new Point32(this.view.getCenter())), this.view.getRadius(false),
                    SolverSession.stepFor(this.view.getRadius(false)), PlaneFitOptions.DEFAULT_SPACING, AppContext3.getProject(),
                    this.tool, ConstraintManager.getInstance().getAxisFlags(), this.view.constraintMap, true);
            wheelEvent.consume();
            if (state != null) {
                return;
            }
        }
        if (event instanceof MouseEvent mouseEvent) {
            release: {
                drag: {
                    switch (mouseEvent.getID()) {
                        case 501:
                            this.dragged = false;
                            if (state == null) {
                                break;
                            }
                            return;
                        case 502:
                            break release;
                        case 503:
                            break;
                        case 506:
                            break drag;
                        default:
                            return;
                    }
                    if (state != null) {
                        return;
                    }
                }
                this.dragged = true;
                if (state != null) {
                    return;
                }
            }
            // a click without dragging
            if (!this.dragged) {
                EventBus.getInstance().post((Object)null);
                this.view.createShapeItem();
            }

            this.dragged = false;
        }
    }

}

package ui;

import unnamed.MouseEvent2;

/**
 * A separator between the controls of a panel: it is drawn but takes no events.
 */
public class Frame2 extends Control {
    /**
     * Width and height are both this value, so the separator is a 2 by 2 square.
     */
    private static final int THICKNESS = 2;

    @Override
    public int getWidth() {
        return THICKNESS;
    }

    @Override
    public int getHeight() {
        return THICKNESS;
    }

    @Override
    protected int getEventMask() {
        // An empty mask: the separator takes no event types.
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

    // a separator is never clicked: there is nothing to reset
    @Override
    protected void consumeClick() {
    }
}

/*
 * Keeps the owner's arrowKeysLocked flag in step with window focus: it is set to true when the
 * window gains focus and to false when the window loses it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Tracks whether the owner window has focus.
 */

class FocusTracker4 implements WindowFocusListener
{
    FocusTracker4(MainWindow7 owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e)
    {
        owner.arrowKeysLocked = true;
    }

    @Override
    public void windowLostFocus(WindowEvent e)
    {
        owner.arrowKeysLocked = false;
    }

    final MainWindow7 owner;
}

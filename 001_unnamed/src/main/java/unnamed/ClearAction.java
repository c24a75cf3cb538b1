/*
 * Clears a frame model or one of two windows when fired; each constructor fixes the target inside
 * the clear Runnable, and actionPerformed only runs it.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ClearAction extends ListenerBase
{
    final FrameModel owner;
    final Runnable clear;

    ClearAction(FrameModel owner, Object value, String key, Component component)
    {
        this.owner = owner;
        this.clear = () -> owner.clear();
        super(value, key, component);
    }

    // the main window's delete button
    ClearAction(MainWindow2 window, String key)
    {
        // Window-backed instances have no FrameModel, so owner stays null, and the base class gets
        // null for value and component.
        this.owner = null;
        this.clear = () -> window.clear();
        super(null, key, null);
    }

    // the item window's clear button
    ClearAction(MainWindow7 window, String key)
    {
        this.owner = null;
        this.clear = () -> window.clear();
        super(null, key, null);
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
      clear.run();
    }
}

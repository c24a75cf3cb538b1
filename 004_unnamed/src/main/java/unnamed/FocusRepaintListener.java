/*
 * Repaints the owning panel on both focus gain and focus loss so its painting can reflect the
 * current focus state.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRepaintListener extends FocusAdapter
{
    final FocusPaintedPanel owner;

    FocusRepaintListener( FocusPaintedPanel panel )
    {
        owner = panel;
    }

    @Override
    public void focusGained( final FocusEvent ev )
    {
        owner.repaint();
    }

    @Override
    public void focusLost( final FocusEvent ev )
    {
        owner.repaint();
    }
}

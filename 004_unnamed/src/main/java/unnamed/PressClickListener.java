/*
 * Hides the window's popup on any mouse press, but only while a popup holder is set.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressClickListener extends MouseAdapter
{
    final MainWindow14 owner;

    PressClickListener( MainWindow14 window )
    {
        owner = window;
    }


    @Override public void mousePressed( final MouseEvent e )
    {
        if( owner.holder != null )
        {
            owner.hidePopup();
        }
    }
}

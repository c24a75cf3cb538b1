/*
 * Reports the confirm dialog to the application each time its component is shown.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownListener extends ComponentAdapter
{
    final ConfirmDialog owner;

    ShownListener( ConfirmDialog dialog )
    {
        owner = dialog;
    }

    @Override public void componentShown( final ComponentEvent e )
    {
        Application.getInstance().dialogShown( owner );
    }
}

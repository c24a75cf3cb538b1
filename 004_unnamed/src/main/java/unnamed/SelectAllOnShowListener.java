/*
 * When the dialog is shown, reports it to the application and selects all input text so typing
 * replaces it.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SelectAllOnShowListener extends ComponentAdapter
{
    final ConfirmDialog2 owner;

    SelectAllOnShowListener( ConfirmDialog2 dialog )
    {
        owner = dialog;
    }

    @Override public void componentShown( final ComponentEvent e )
    {
        Application.getInstance().dialogShown( owner );
        owner.inputField.selectAll();
    }
}

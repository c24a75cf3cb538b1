/*
 * On key release, unless the dialog is filling its fields itself, flags unsaved changes and
 * revalidates the dialog's inputs.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseEnableListener extends KeyAdapter
{
    final SettingsDialog2 owner;

    KeyReleaseEnableListener( SettingsDialog2 dialog )
    {
        owner = dialog;
    }


    @Override
    public void keyReleased( KeyEvent e )
    {
        if( !owner.updating )
        {
            owner.dirty = true;
            owner.validateInputs();
        }
    }
}

/*
 * Key releases outside programmatic updates mark the dialog dirty, note that the install directory
 * changed, and revalidate its inputs.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseHelpListener extends KeyAdapter
{
    final SettingsDialog2 owner;

    KeyReleaseHelpListener( SettingsDialog2 dialog )
    {
        owner = dialog;
    }


    @Override
    public void keyReleased( KeyEvent e )
    {
        if( !owner.updating )
        {
            owner.dirty = true;
            owner.installDirChanged = true;
            owner.validateInputs();
        }
    }
}

/*
 * Key releases outside programmatic updates mark the dialog dirty, note that the data directory
 * changed, and revalidate its inputs.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseGroupListener extends KeyAdapter
{
    final SettingsDialog2 owner;

    KeyReleaseGroupListener( SettingsDialog2 dialog )
    {
        owner = dialog;
    }


    @Override
    public void keyReleased( KeyEvent ev )
    {
        if( !owner.updating )
        {
            owner.dirty = true;
            owner.dataDirChanged = true;
            owner.validateInputs();
        }
    }
}

/*
 * Re-evaluates the import dialog's import button after each key release, so its state tracks the
 * typed text.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseListener extends KeyAdapter
{
    final ImportDialog2 owner;

    KeyReleaseListener( ImportDialog2 owner )
    {
        this.owner = owner;
    }


    @Override
    public void keyReleased( KeyEvent e )
    {
        owner.updateImportButton();
    }
}

/*
 * Asks the owning path field to recompute its status after every key release, keeping it current
 * while typing.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseRefreshListener extends KeyAdapter
{
    final FilePathField owner;

    KeyReleaseRefreshListener( FilePathField field )
    {
        owner = field;
    }


    @Override
    public void keyReleased( KeyEvent ev )
    {
        owner.refreshStatus();
    }
}

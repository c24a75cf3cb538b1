/*
 * Runs the project dialog's input validation after each key release so feedback follows every
 * keystroke.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseUpdateListener extends KeyAdapter
{
    final ProjectDialog owner;

    KeyReleaseUpdateListener( ProjectDialog dialog )
    {
        owner = dialog;
    }


    @Override
    public void keyReleased( KeyEvent ev )
    {
        owner.validateInput();
    }
}

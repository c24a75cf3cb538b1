/*
 * Marks the owner's custom option as selected whenever a key is released in its field, then asks
 * the owner to refresh so the panel reflects the edit.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CheckboxKeyListener extends KeyAdapter
{
    final PathChooserPanel2 owner;

    CheckboxKeyListener( PathChooserPanel2 panel )
    {
        owner = panel;
    }

    @Override
    public void keyReleased( KeyEvent e )
    {
        if( !owner.customButton.isSelected() )
        {
            owner.customButton.setSelected( true );
        }
        owner.refresh();
    }
}

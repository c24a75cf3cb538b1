/*
 * Keyboard handling for the filter panel's query field: a key press clears placeholder text and
 * notifies the host, Ctrl+V release trims the pasted text, and Enter release applies the query.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextFieldKeyListener extends KeyAdapter
{
    final FilterPanel2 owner;

    TextFieldKeyListener( FilterPanel2 owner )
    {
        this.owner = owner;
    }

    @Override public void keyPressed( final KeyEvent e )
    {
        if( owner.queryField.getText().equals( owner.placeholder ) )
        {
            owner.queryField.setText( "" );
        }

        if( owner.host != null )
        {
            owner.host.fieldFocusGained();
        }
    }

    /**
     * Kept empty so typed characters get no extra handling here.
     */
    @Override public void keyTyped( final KeyEvent e )
    {
    }

    @Override public void keyReleased( final KeyEvent e )
    {
        // Trimming on release runs after the paste has inserted its text.
        if( e.getKeyCode() != KeyEvent.VK_ESCAPE &&
            e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V )
        {
            owner.queryField.setText( owner.queryField.getText().trim() );
        }

        if( e.getKeyCode() == KeyEvent.VK_ENTER )
        {
            owner.applyQuery();
        }
    }
}

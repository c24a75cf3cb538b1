/*
 * Gives the owner's query field a placeholder-and-highlight behaviour while it has focus: on
 * gaining focus it stores the current background, switches to the focus colour and clears the
 * placeholder text, and on losing focus it restores both.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FieldFocusListener extends FocusAdapter
{
    final FilterPanel2 owner;

    FieldFocusListener( FilterPanel2 owner )
    {
        this.owner = owner;
    }

    @Override public void focusGained( final FocusEvent e )
    {
        // The saved colour must be taken before it is changed, because focusLost puts back exactly
        // this value.
        owner.foreground = owner.queryField.getBackground();
        owner.queryField.setBackground( Colors.focusBackground );

        if( owner.queryField.getText().equals( owner.placeholder ) )
        {
            owner.queryField.setText( "" );
        }

        // Host is optional, so notification is skipped when none is set.
        if( owner.host != null )
        {
            owner.host.fieldFocusGained();
        }
    }

    @Override public void focusLost( final FocusEvent e )
    {
        // An empty field gets the placeholder back.
        if( owner.queryField.getText().equals( "" ) )
        {
            owner.queryField.setText( owner.placeholder );
        }

        owner.queryField.setBackground( owner.foreground );

        if( owner.host != null )
        {
            owner.host.fieldFocusLost();
        }
    }

    public static FilterPanel2 resolve(FieldFocusListener fieldFocusListener) { return fieldFocusListener.owner; }
}

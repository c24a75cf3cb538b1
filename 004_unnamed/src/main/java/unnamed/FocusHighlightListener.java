/*
 * Swaps a text field's background for the focus colour while focused, notifies the host on focus
 * changes, and restores the saved colour on focus loss.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class FocusHighlightListener extends FocusAdapter
{
    private final JTextField field;
    private final AppContext4 host;

    FocusHighlightListener( JTextField field, AppContext4 host )
    {
        this.field = field;
        this.host = host;
    }

    @Override public void focusGained( final FocusEvent e )
    {
        // The saved colour lives in a static field shared by every instance, so focusLost restores
        // whatever the most recent focusGained stored.
        FormBuilder.highlightColor = field.getBackground();
        field.setBackground( Colors.focusBackground );
        host.fieldFocusGained();
    }

    @Override public void focusLost( final FocusEvent e )
    {
        field.setBackground( FormBuilder.highlightColor );
        host.fieldFocusLost();
    }
}

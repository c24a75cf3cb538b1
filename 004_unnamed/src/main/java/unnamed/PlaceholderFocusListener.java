/*
 * Gives a text field placeholder text: focus gain removes the first label and schedules selection
 * of the field's text, and focus loss on an empty field inserts the second label. Both labels are
 * built once at class load from one packed literal made of length-prefixed chunks, each XOR-ed
 * with a key that cycles through seven values by position.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class PlaceholderFocusListener extends FocusAdapter
{
    final JTextField keyField;
    private static final String[] labels;

    /**
     * The first chunk's length is the constant 29; each later chunk's length is the character just
     * before it.
     */
    static
    {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        int chunkLength = '\u001d';
        int offset = -1;

        // Each chunk is prefixed by its length.
        while( true )
        {
            // Starting at -1 makes the first pass begin at 0; on later passes this step skips the
            // length character.
            offset++;
            final char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch( index % 7 )
                {
                    case 0 : mask = 28; break;
                    case 1 : mask = 74; break;
                    case 2 : mask = 105; break;
                    case 3 : mask = 75; break;
                    case 4 : mask = 105; break;
                    case 5 : mask = 90; break;
                    default: mask = 28; break;
                }
                chars[index] = (char)( chars[index] ^ ( 10 ^ mask ) );
                index++;
            }
            while( index < chars.length );

            decoded[count++] = new String( chars ).intern();
            // After a chunk at offsets 0 to 28, offset becomes 29, the length is read there, and
            // the next chunk starts at 30.
            offset += chunkLength;
            if( offset < packedLength )
            {
                chunkLength = packed.charAt( offset );
                continue;
            }

            break;
        }

        labels = decoded;
    }

    PlaceholderFocusListener( JTextField keyField )
    {
        this.keyField = keyField;
    }

    /**
     * Takes the key field from the given dialog and delegates to the field constructor.
     */
    PlaceholderFocusListener( KeySourceDialog owner )
    {
        this( owner.keyField );
    }

    @Override public void focusGained( final FocusEvent e )
    {
        if( keyField.getText().equals( labels[0] ) )
        {
            keyField.setText( "" );
        }
        // Queued on the event thread, so the task runs after this focus handler has returned.
        SwingUtilities.invokeLater( new SelectAllTask( this ) );
    }

    @Override public void focusLost( final FocusEvent e )
    {
        if( keyField.getText().equals( "" ) )
        {
            keyField.setText( labels[1] );
        }
    }

    static JTextField getField( PlaceholderFocusListener listener )
    {
        return listener.keyField;
    }
}

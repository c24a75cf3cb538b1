/*
 * Switches the owner's link component to a hand cursor while the mouse is over it, records the
 * hover state on the owner, and on exit restores a named cursor looked up in the owner's cursor
 * set.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverCursorListener2 extends MouseAdapter
{
    final ComponentHost owner;
    private static final String hoverCursorName;

    /**
     * Builds the cursor name once at class load by XOR-ing each character of a literal with 79
     * combined with a key that cycles through seven values by position.
     */
    static
    {
        final char[] chars = "".toCharArray();
        int index = 0;
        do
        {
            final int keyByte;
            switch( index % 7 )
            {
                case 0 : keyByte = 117; break;
                case 1 : keyByte = 54; break;
                case 2 : keyByte = 24; break;
                case 3 : keyByte = 107; break;
                case 4 : keyByte = 72; break;
                case 5 : keyByte = 79; break;
                default: keyByte = 56; break;
            }
            chars[index] = (char)( chars[index] ^ ( 79 ^ keyByte ) );
            index++;
        }
        while( index < chars.length );

        hoverCursorName = new String( chars ).intern();
    }

    HoverCursorListener2( ComponentHost renderContext )
    {
        owner = renderContext;
    }


    @Override
    public void mouseEntered( MouseEvent e )
    {
        // The hovered flag is set before the cursor change so the owner sees the hover state as
        // soon as the pointer enters.
        owner.hovered = true;
        owner.linkComponent.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
    }

    @Override
    public void mouseExited( MouseEvent e )
    {
        owner.hovered = false;
        owner.linkComponent.setCursor( owner.cursors.findCursor( HoverCursorListener2.hoverCursorName ).getCursor() );
    }
}

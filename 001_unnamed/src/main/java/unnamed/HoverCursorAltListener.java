/*
 * Shows a hand cursor while the pointer is over the owner's link component and records the hover
 * in its hovered flag. On exit it restores a cursor from the owner's cursor map, found by a key
 * built once when the class loads.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverCursorAltListener extends MouseAdapter {
	final ComponentHost owner;

    HoverCursorAltListener(ComponentHost owner) {
    	this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    	this.owner.hovered = true;
        this.owner.linkComponent.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
    	this.owner.hovered = false;
        this.owner.linkComponent.setCursor(this.owner.cursors.get(cursorKey).getCursor());
    }
    
    private static final String cursorKey;

    // Decodes the obfuscated cursor key
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 34;
                    break;
            }
            // Each character is XORed with 81 combined with the mask for its position, the seven
            // masks repeating every seven characters.
            chars[index] = (char) (chars[index] ^ (81 ^ mask));
            index++;
        } while (index < chars.length);
        // Interned, so the key is the canonical shared instance of that string.
        cursorKey = new String(chars).intern();
    }
}

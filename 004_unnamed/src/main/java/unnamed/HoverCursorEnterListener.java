/*
 * Gives a ComponentHost's link component a hand cursor while the pointer is over it and records
 * the hover in the host's hovered flag. On exit the flag is cleared and the cursor is looked up in
 * the host's cursor table under a key built once in the static initializer, so both handlers write
 * shared state on the host.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverCursorEnterListener extends MouseAdapter {
    HoverCursorEnterListener(final ComponentHost instance) { this.instance = instance; }
    final ComponentHost instance;

    @Override
    public void mouseEntered(final MouseEvent e) {
        final ComponentHost rc1 = instance;
        rc1.hovered = true;
        rc1.linkComponent.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        final ComponentHost rc1 = instance;
        rc1.hovered = false;
        final String crKey = cursorKey;
        // The result of findCursor is used directly, so the key must resolve to an entry in the
        // host's cursor table.
        rc1.linkComponent.setCursor(rc1.cursors.findCursor(crKey).getCursor());
    }

    private final static String cursorKey;
    
    static {
        // decodes the cursor key
        {
            // Each character is XORed with 54 XOR a per-position value that cycles through seven
            // constants by index modulo 7; the result is interned so every use shares one key
            // string.
            char[] ch = "".toCharArray();
            int i = 0;
            do {
                int k;
                switch (i % 7) {
                case 0:
                    k = 87;
                    break;
                case 1:
                    k = 61;
                    break;
                case 2:
                    k = 112;
                    break;
                case 3:
                    k = 30;
                    break;
                case 4:
                    k = 44;
                    break;
                case 5:
                    k = 61;
                    break;
                default:
                    k = 92;
                    break;
                }
                ch[i] ^= 54 ^ k;
                i++;
            } while (i < ch.length);
            cursorKey = new String(ch).intern();
        }
    }
}

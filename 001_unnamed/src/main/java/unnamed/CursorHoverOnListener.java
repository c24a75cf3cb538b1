/*
 * Tracks the pointer over the host's canvas. Entering sets the host's hovered flag and a hand
 * cursor. Leaving clears the flag and restores the cursor that the host's editor finds for a key
 * decoded once, when the class loads.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CursorHoverOnListener extends MouseAdapter {
    final ComponentHost owner;

    CursorHoverOnListener(ComponentHost svc) { owner = svc; }

    /**
     * Key passed to findCursor on every exit; assigned only in the static initializer.
     */
    private static final String cursorKey;

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.hovered = true;
        owner.canvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.hovered = false;
        // The cursor is fetched fresh on each exit rather than cached, so it matches the editor's
        // current mapping.
        owner.canvas.setCursor(owner.editor.findCursor(cursorKey).getCursor());
    }
    static {
        // Decodes the key by XOR with a rotating mask
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // Makes the first loop pass run even when the key has at most one character.
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            int mask;
            // Masks repeat every seven positions; for example index 7 wraps to case 0, and each
            // mask is XORed with 51 before it is applied to the character.
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (51 ^ mask));
            index++;
            decodeFirst = false;
        }
        cursorKey = new String(chars).intern();
    }
}

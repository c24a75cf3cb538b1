/*
 * Gives a host component a hand cursor while the mouse is over it. Entering marks the shared host
 * as hovered and sets the hand cursor. Leaving clears the flag and restores the cursor that the
 * host's cursor registry holds under cursorKey. That key is built once, in the static block, when
 * the class loads.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonHoverCursorListener extends MouseAdapter {
    /**
     * Assigned only by the static block, and used by every instance when the mouse leaves.
     */
    private static final String cursorKey;
    final ComponentHost owner;

    ButtonHoverCursorListener(ComponentHost owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // The hovered flag lives on the host, not here, so it always reflects the last enter or
        // exit seen by this listener.
        this.owner.hovered = true;
        this.owner.linkComponent.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent event) {
        this.owner.hovered = false;
        this.owner.linkComponent.setCursor(this.owner.cursors.findCursor(cursorKey).getCursor());
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;

        // XOR-decodes the characters in place; the first character is always processed
        do {
            int mask;
            // The per-character key repeats every 7 positions; position 8 uses the same key as
            // position 1, since 8 % 7 is 1.
            switch(index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 35;
            }

            // Each character is XORed with a fixed constant and the positional key. Applying the
            // same step again gives back the input character.
            chars[index] = (char)(chars[index] ^ (56 ^ mask));
            index++;
        } while (index < length);

        // The key is interned, so every use shares one canonical String instance.
        cursorKey = (new String(chars)).intern();
    }
}

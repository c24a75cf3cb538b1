/*
 * Makes a component of the about dialog act as a link. Hovering switches the dialog's cursor to a
 * hand, and leaving restores the default cursor. A click opens the stored address through
 * AboutDialog.openBrowserLink, passing messages looked up for two keys decoded when the class
 * loads, and then disposes the dialog. Failures are logged at debug level and leave the dialog
 * open.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

class DialogLinkListener extends MouseAdapter {
    final AboutDialog owner;
    /**
     * Address given unchanged to openBrowserLink on every click.
     */
    private final String url;

    DialogLinkListener(AboutDialog owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            AboutDialog.openBrowserLink(url, Messages2.lookup(linkParts[1]), Messages2.lookup(linkParts[0]));
            // Reached only when openBrowserLink returns normally, so a failed link keeps the
            // dialog on screen.
            owner.dispose();
        } catch (IOException | URISyntaxException ex) {
            Log.logger.debug(Log.describe(ex));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The cursor is set on the whole dialog, not only on the component under the pointer.
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * Two decoded message keys: the message for index 1 goes to openBrowserLink as its second
     * argument, the message for index 0 as its third.
     */
    private static final String[] linkParts;
    static {
        // Splits the packed constant into length-prefixed parts and decodes each by XOR with a rotating mask
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Its char code gives the length of the first part; each later length is read from the
        // packed string itself.
        char partLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            boolean decodeFirst = length <= 1;
            while (decodeFirst || index < length) {
                int mask;
                // Picks one of seven masks by position; for example index 10 gives 10 % 7 = 3, the
                // case 3 value.
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (41 ^ mask));
                index++;
                decodeFirst = false;
            }
            parts[count++] = new String(chars).intern();
            // Advances past the decoded part; while inside the string, the char there is the next
            // part's length, and the loop's offset++ then skips it.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            linkParts = parts;
            break;
        }
    }
}

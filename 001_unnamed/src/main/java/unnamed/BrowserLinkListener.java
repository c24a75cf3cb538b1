/*
 * Opens a web page in the platform's default browser when the component is clicked. The address is
 * built once per click from two strings decoded in the static initializer: part 1 is formatted by
 * UrlFormatter together with the message looked up for part 0. Failures to open the page or to
 * parse the address are logged as errors and not thrown.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class BrowserLinkListener extends MouseAdapter {
    /**
     * Two decoded parts, set only by the static initializer: index 0 is a message key, index 1 the
     * text given to the formatter.
     */
    private static final String[] urlParts;

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            String url = UrlFormatter.formatEncoded(urlParts[1],
                    Messages2.lookup(urlParts[0]), null);
            // A malformed address makes the URI constructor throw URISyntaxException before the
            // browser is asked to open anything.
            Desktop.getDesktop().browse(new URI(url));
        } catch (IOException | URISyntaxException ex) {
            Log.logger.error(Log.describe(ex));
        }
    }
    static {
        // Splits the packed constant into length-prefixed parts and decodes each by XOR with a rotating mask
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The char code of this value, not the digit, is used as the length of the first part.
        char partLength = '1';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // Makes the decoding body run on the first pass when the part has at most one
            // character.
            boolean decodeFirst = length <= 1;
            while (decodeFirst || index < length) {
                int mask;
                // The mask cycles every seven characters by position; for example index 8 gives 8
                // % 7 = 1, so the case 1 value is used.
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (59 ^ mask));
                index++;
                decodeFirst = false;
            }
            // Interned so that equal decoded strings share one instance.
            parts[count++] = new String(chars).intern();
            // Moves past the part just decoded; if characters remain, the one at the new offset
            // gives the next part's length, and the offset++ at the top of the loop skips over it.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            urlParts = parts;
            break;
        }
    }
}

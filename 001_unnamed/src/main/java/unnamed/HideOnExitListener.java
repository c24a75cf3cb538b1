/*
 * Closes a ColorPickerDialog when the mouse leaves it, logging a message for each branch. The
 * dialog stays open only if the pointer is still over its content panel and LocaleRegistry returns
 * no settings. In every other case the dialog is hidden and then disposed. The two log messages
 * are built once in the static initializer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HideOnExitListener extends MouseAdapter {
    /**
     * Holds the two debug messages built by the static initializer, one for the under-mouse branch
     * and one for closing.
     */
    private static final String[] MESSAGES;

    final ColorPickerDialog owner;

    HideOnExitListener(ColorPickerDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // The settings are fetched before the pointer check, and they matter only when the pointer
        // is still over the panel.
        final Settings3[] settings = LocaleRegistry.getAllSettings();
        if (ColorPickerDialog.isComponentUnderMouse(owner.contentPanel)) {
            Log.LOGGER.debug(MESSAGES[0]);
            // When the pointer is over the panel but settings exist, control falls through and the
            // dialog still closes.
            if (settings == null) {
                return;
            }
        }
        Log.LOGGER.debug(MESSAGES[1]);
        // The dialog is hidden before dispose releases its native resources.
        owner.setVisible(false);
        owner.dispose();
    }
    
    static {
        // decodes the log messages
        final String[] messages = new String[2];
        // count indexes the next message slot; exactly two slots exist.
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        // The first chunk is 24 characters long; later lengths are read from the encoded text.
        char chunkLength = '\u0018';
        int position = -1;
        while (true) {
            position++;
            final char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 70;
                        break;
                    }
                    case 1: {
                        mask = 42;
                        break;
                    }
                    case 2: {
                        mask = 126;
                        break;
                    }
                    case 3: {
                        mask = 27;
                        break;
                    }
                    case 4: {
                        mask = 108;
                        break;
                    }
                    case 5: {
                        mask = 113;
                        break;
                    }
                    default: {
                        mask = 87;
                        break;
                    }
                }
                // A fixed key of 98 is combined with the seven-step mask cycle.
                charArray[index] = (char) (charArray[index] ^ (98 ^ mask));
                index++;
            } while (index < charArray.length);
            messages[count++] = new String(charArray).intern();
            position += chunkLength;
            // The loop stops once position reaches the end of the encoded text.
            if (position >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        MESSAGES = messages;
    }
}
